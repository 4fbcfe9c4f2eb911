/*
 * Toggles a weekday button's selection and background, then rebuilds the recurrence rule's weekday
 * string from all seven buttons and refreshes the occurrence highlights; ignored for single
 * occurrences.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocletrial.R;

class WeekdayToggleListener implements View.OnClickListener {

    final RecurrenceEditor calendar;

    WeekdayToggleListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        if(calendar.isOccurrence) return;

        if(view.isSelected()){
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.calendar_t);
        }else{
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.bg_dayweek_selected);
        }

        // The string is rebuilt from scratch by joining the tags of the selected views in index
        // order 0 to 6; with none selected it is empty. weekdayViews needs at least seven entries.
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<7;i++)
            if(calendar.weekdayViews[i].isSelected())
                stringBuilder.append(calendar.weekdayViews[i].getTag());
        calendar.recurrenceRule.setWeekdays(stringBuilder.toString(), false);
        // Highlighting runs after the rule is updated, so it shows the new weekdays.
        calendar.highlightOccurrences(); 
    }
}
