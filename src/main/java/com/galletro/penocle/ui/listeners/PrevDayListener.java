/*
 * Steps back by two the period unit held in everyPeriod's tag; clicks are ignored for single
 * occurrences.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class PrevDayListener implements View.OnClickListener {

    final RecurrenceEditor calendar;

    PrevDayListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        if(calendar.isOccurrence)
            return;
        int temp = 1;
        if(calendar.everyPeriod.getTag() != null)
            temp = (Integer)calendar.everyPeriod.getTag();

        // No tag counts as 1 and gives -1; 5 becomes 3 and clears the end date, while 2 becomes 0
        // and keeps it.
        temp -= 2;

        if(temp >= 1)
             calendar.clearEndDate();
        calendar.setPeriodUnit(temp);
    }
}
