/*
 * Three-action dialog. Its first, second and third buttons start RecurringCurrentTask,
 * RecurringFollowingTask and RecurringWholeTask respectively. Each handler disables the host,
 * clears pending, and anchors the task's spinner at progressSpinnerLayout inside the host layout.
 * A dismissal while pending is still true returns choice and window to the host through
 * onChangeRetry.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class RecurringUpdateDialog extends AlertDialogWindow
    {
    final RecurringChangeDialogs    host;
    final int                       choice;
    final PopupWindow               window;
    
    /**
     * Set through the running task's setBusy: true from onPreExecute until onPostExecute.
     */
    boolean                         busy = false;
    /**
     * True until an action button starts a task. It is what keeps onDismiss from requesting a
     * retry after an action was chosen.
     */
    boolean                         pending = true;
    
    RecurringUpdateDialog (RecurringChangeDialogs   host,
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
        // call onChangeRetry.
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        RecurringCurrentTask task = new RecurringCurrentTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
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
        RecurringFollowingTask task = new RecurringFollowingTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }
    
    @Override
    public void onThirdButton ()
        {
        host.setWorking (false);
        pending = false;
        
        String message = host.context.getString (R.string.progress_spinner_updating_series);
        RecurringWholeTask task = new RecurringWholeTask (this, host.context, host.dialogLayout.findViewById (R.id.progressSpinnerLayout), message, 100);
        task.execute ();
        }

    }
