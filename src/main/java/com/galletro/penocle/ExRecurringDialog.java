/*
 * Three-action dialog. Its first, second and third buttons start ExRecurringCurrentTask,
 * ExRecurringFollowingTask and ExRecurringWholeTask respectively. Each handler calls
 * setWorking(false) on the host, clears pending, and anchors the task's spinner at the host
 * layout's progressSpinnerLayout view. choice and window are only carried through to the host's
 * onChangeDone or onChangeRetry.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class ExRecurringDialog extends AlertDialogWindow
    {
    final RecurringChangeDialogs    host;
    final int                       choice;
    final PopupWindow               window;
    
    /**
     * Set through the running task's setBusy: true from onPreExecute until onPostExecute.
     */
    boolean                         busy = false;
    /**
     * True until a button handler starts a task. onDismiss uses it to tell a dismissal after an
     * action from one without, and only the latter asks the host to retry.
     */
    boolean                         pending = true;
    
    ExRecurringDialog (RecurringChangeDialogs   host,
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
        // Cleared before the task starts, so a dismissal that follows this press does not also
        // trigger onChangeRetry.
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        ExRecurringCurrentTask task = new ExRecurringCurrentTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }
    
    @Override
    public void onDismiss ()
        {
        // Hands back the same choice and window that were given when the dialog was created.
        if (pending)
            host.onChangeRetry (choice, window);
        }
    
    @Override
    public void onSecondButton ()
        {
        host.setWorking (false);
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        ExRecurringFollowingTask task = new ExRecurringFollowingTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }
    
    @Override
    public void onThirdButton ()
        {
        host.setWorking (false);
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        ExRecurringWholeTask task = new ExRecurringWholeTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }

    }
