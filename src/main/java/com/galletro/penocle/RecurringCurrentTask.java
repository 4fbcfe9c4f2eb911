/*
 * Background task started by RecurringUpdateDialog's first button. It saves host.current through
 * PenocleDB with mode 0 on the worker thread and leaves its series id as it is. On completion it
 * re-enables the host and calls onChangeDone with the dialog's choice and window. The busy flag is
 * the owning dialog's busy field.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

class RecurringCurrentTask extends ProgressSpinnerTask
    {
    final RecurringUpdateDialog     owner;
    
    RecurringCurrentTask (RecurringUpdateDialog owner,
                          Context context,
                          View anchorView,
                          String message,
                          int delay)
        {
        super (context, anchorView, message, delay);
        this.owner = owner;
        }
    
    @Override
    protected Object performInBackground (String ... params)
        {
        PenocleDB database = PenocleDB.getInstance (owner.host.context);
        database.saveActivity (owner.host.current, 0);
        return true;
        }

    @Override
    public void onFinished()
        {
        // Re-enables the host that the dialog disabled before starting this task.
        owner.host.setWorking (true);
        owner.host.onChangeDone (owner.choice, owner.window);
        }

    @Override
    public void setBusy(boolean busy)
        {
        owner.busy = busy;
        }

    @Override
    public boolean isBusy()
        {
        return owner.busy;
        }
    }
