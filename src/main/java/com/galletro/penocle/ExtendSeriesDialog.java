/*
 * One-action dialog. Its first button disables the host and runs ExtendSeriesTask under a spinner
 * placed in the host layout's progressSpinnerLayout. A dismissal while pending is still true, that
 * is without the first button having been pressed, sends choice and window back through the host's
 * onChangeRetry.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class ExtendSeriesDialog extends AlertDialogWindow
    {
    final RecurringChangeDialogs    host;
    final int                       choice;
    final PopupWindow               window;
    
    /**
     * Written by ExtendSeriesTask through setBusy while the save is running.
     */
    boolean                         busy = false;
    boolean                         pending = true;
    
    ExtendSeriesDialog (RecurringChangeDialogs  host,
                        View relativeToWhat,
                        int numberOfButtons,
                        int choice,
                        PopupWindow window)
        {
        super (relativeToWhat, numberOfButtons);
        this.host = host;
        this.choice = choice;
        this.window = window;
        }
    
    @Override
    public void onFirstButton ()
        {
        host.setWorking (false);
        // Cleared before the task starts, so a later dismissal does not also ask for a retry.
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        ExtendSeriesTask task = new ExtendSeriesTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }
    
    @Override
    public void onDismiss ()
        {
        if (pending)
            host.onChangeRetry (choice, window);
        }

    }
