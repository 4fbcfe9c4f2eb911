/*
 * Raises the recurrence count shown in everyDigit by one, unless the editor shows a single
 * occurrence or the period tag is 7.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class DayIncrementListener implements View.OnClickListener{

    final RecurrenceEditor calendar;

    DayIncrementListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        if(this.calendar.isOccurrence) return;

        // The field must hold an integer; "5" becomes 6 and clears the end date, while "31"
        // becomes 32 and keeps it.
        int value = Integer.parseInt(this.calendar.everyDigit.getText().toString());
        int period = 0;
        if(this.calendar.everyPeriod.getTag() != null)
            period = (Integer)this.calendar.everyPeriod.getTag();

        if(period != 7){
            if(value < 31)
                this.calendar.clearEndDate();
            this.calendar.setEveryCount(value + 1);
        }
    }
}
