/*
 * Removes the recurrence end date and hides its clear button. For a single occurrence it does so
 * only when the task still loosely matches its series and is not hidden; the start date then moves
 * to the last calendar of the sorted series. In any other case it shows an unsaved-changes error.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

class ExtendEndDateListener implements View.OnClickListener {

    final RecurrenceEditor calendar;

    ExtendEndDateListener(RecurrenceEditor calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        if(!calendar.isOccurrence){
            calendar.clearEndDate();
            calendar.clearEndDateButton.setVisibility(View.GONE);
        }else if(PenocleUtil.notesMatchLoose(calendar.task, calendar.seriesTask)
                && !calendar.task.isHidden()){
            calendar.clearError();
            calendar.usesOccurrences = true;
            // The series is loaded from the repository once and reused on later clicks.
            if(calendar.occurrences == null)
                calendar.occurrences = calendar.taskRepository.getActivitySeries(calendar.task.getSeriesId());
            // The series must hold at least one occurrence, because the last element of the sorted
            // array becomes the new start date.
            Calendar[] temp = PenocleUtil.getSortedCalendars(calendar.occurrences, false);
            calendar.startDate = temp[temp.length - 1];
            calendar.clearEndDate();
            calendar.clearEndDateButton.setVisibility(View.GONE);
        }else{
            calendar.showError(R.string.error_extend_end_date_unsaved_modifications);
        }
    }
}
