/*
 * One click handler shared by the calendar popup's controls. It dispatches on the clicked view's
 * id: the month and year arrows and the today control go to the owner's navigation methods.
 */
package com.galletro.penocle;

import android.view.View;

import com.galletro.penocletrial.R;

class DayClickListener implements View.OnClickListener {
    final CalendarPopup owner;

    DayClickListener(CalendarPopup owner) {
        super();
        this.owner = owner;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthPrev:
                this.owner.previousMonth();
                return;
            case R.id.monthNext:
                this.owner.nextMonth();
                return;
            case R.id.yearPrev:
                this.owner.previousYear();
                return;
            case R.id.yearNext:
                this.owner.nextYear();
                return;
            case R.id.today:
                this.owner.resetToToday();
                return;
            // Any other view, including one without an id, is treated as a day cell and passed to
            // onDayClicked.
            default:
                this.owner.onDayClicked(v);
        }
    }
}
