/*
 * Background task started by RecurringUpdateDialog's second button. It saves host.current through
 * PenocleDB with mode 2 off the UI thread, without changing its series id. When it finishes, the
 * host is re-enabled and onChangeDone receives the dialog's choice and window. Busy state is
 * stored on the owning dialog.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

class RecurringFollowingTask extends ProgressSpinnerTask
    {
    final RecurringUpdateDialog     owner;
    
    RecurringFollowingTask (RecurringUpdateDialog owner,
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
        database.saveActivity (owner.host.current, 2);
        return true;
        }

    @Override
    public void onFinished()
        {
        // Runs on the UI thread after the spinner popup has been dismissed.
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
