/*
 * Lowers the repeat count on the recurrence editor by one. It does nothing when the editor is in
 * occurrence mode or when the period's tag equals 7.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class DecrementListener implements View.OnClickListener {

    final RecurrenceEditor picker;

    DecrementListener(RecurrenceEditor picker) {

        this.picker = picker;
    }

    @Override
    public void onClick(View v) {

        if (!picker.isOccurrence) {
            // The count is read back from the displayed digit text; text that is not an integer
            // makes parseInt throw NumberFormatException.
            final int number = Integer.parseInt(picker.everyDigit.getText().toString());
            // A period view with no tag counts as 0.
            final int period = (picker.everyPeriod.getTag() != null) ? (int) picker.everyPeriod.getTag() : 0;
            if (period != 7) {
                // Example: a count of 3 clears the end date and sets the count to 2.
                if (number > 1) {
                    picker.clearEndDate();
                }
                picker.setEveryCount(number - 1);
            }
        }
    }
}
