package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocletrial.R;

class CalendarNavListener implements View.OnClickListener{

    final RecurrenceEditor calendar;

    CalendarNavListener(RecurrenceEditor calendar){
        this.calendar = calendar;
    }

    @Override
    public void onClick(View button) {
        // Each navigation button id has its own case.
        switch (button.getId()){
            case R.id.recCalMonthPrev:
                calendar.previousMonth();
                break;
            case R.id.recCalMonthNext:
                calendar.nextMonth();
                break;
            case R.id.recCalToday:
                calendar.resetToToday();
                break;
            case R.id.recCalYearPrev:
                calendar.previousYear();
                break;
            case R.id.recCalYearNext:
                calendar.nextYear();
                break;
            // Any id not listed, such as a month cell, is taken as a day click on that view; new
            // buttons need their own case.
            default:
                calendar.onDayClicked(button);
                break;
        }
    }
}
