/*
 * Steps forward the period unit held in everyPeriod's tag; clicks are ignored for single
 * occurrences.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class NextDayListener implements View.OnClickListener {

    final RecurrenceEditor calendar;

    NextDayListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        if(calendar.isOccurrence)
            return;
        int temp = 1;
        if(calendar.everyPeriod.getTag() != null)
            temp = (Integer)calendar.everyPeriod.getTag();

        // Two steps are added except from 6, which gets one: 1 becomes 3, 5 becomes 7, 6 becomes
        // 7, and no tag counts as 1.
        if(temp != 6)
            temp++;
        temp++;

        // The end date is cleared only when the new unit is below 8.
        if(temp < 8)
            calendar.clearEndDate();
        calendar.setPeriodUnit(temp);
    }
}
