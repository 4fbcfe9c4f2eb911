/*
 * Answers a click on a feature locked in the trial with a dialog offering the full version, and
 * logs an analytics event for each click.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.analytics.EventTracker;
import com.galletro.penocletrial.R;

class TrialLimitListener implements View.OnClickListener{

    final RecurrenceEditor calendar;

    TrialLimitListener(RecurrenceEditor calendar){
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        // The dialog goes on the calendar's root view; GetFullVersionDialog reaches back through
        // this listener's calendar for its context.
        AlertDialogWindow dialogWindow = new GetFullVersionDialog(this, calendar.rootView, 1);
        dialogWindow.setTitle(R.string.dialog_not_available_in_trial_version_warning_message);
        dialogWindow.setFirstButton(R.string.get_full_version_button);
        dialogWindow.setSecondButton(R.string.ok_button);
        EventTracker.sendEvent(
                "Penocle Trial limit: functionality",
                "Penocle Trial limit: functionality",
                "Penocle Trial limit: functionality");
    }
}
