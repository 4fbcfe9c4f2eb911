/*
 * Two-action dialog. Its first button runs MakeUndatedLeaveTask and its second runs
 * MakeUndatedDeleteTask, each after disabling the host and clearing pending. The spinner is
 * anchored at the host layout's progressSpinnerLayout view. If the dialog is dismissed while
 * pending is still true, the host gets onChangeRetry with the same choice and window this dialog
 * was built with.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class MakeUndatedDialog extends AlertDialogWindow
    {
    final RecurringChangeDialogs    host;
    final int                       choice;
    final PopupWindow               window;
    
    /**
     * Set through the running task's setBusy from onPreExecute until onPostExecute.
     */
    boolean                         busy = false;
    /**
     * Stays true until one of the two action buttons starts a task; only then does a dismissal
     * stop triggering a retry.
     */
    boolean                         pending = true;
    
    MakeUndatedDialog (RecurringChangeDialogs   host,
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
        // Cleared before the task is started, so a dismissal that follows this press does not also
        // send a retry to the host.
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        MakeUndatedLeaveTask task = new MakeUndatedLeaveTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }
    
    @Override
    public void onDismiss ()
        {
        if (pending)
            host.onChangeRetry (choice, window);
        }
    
    @Override
    public void onSecondButton ()
        {
        host.setWorking (false);
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        MakeUndatedDeleteTask task = new MakeUndatedDeleteTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }

    }
