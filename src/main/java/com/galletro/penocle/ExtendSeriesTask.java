/*
 * Background task for ExtendSeriesDialog. It saves host.current through PenocleDB with mode 6 on
 * the worker thread, then on the UI thread calls setWorking(true) and onChangeDone with the
 * dialog's choice and window. Unlike the ExRecurring tasks, it leaves current's series id
 * untouched.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

class ExtendSeriesTask extends ProgressSpinnerTask
    {
    final ExtendSeriesDialog owner;
    
    ExtendSeriesTask (ExtendSeriesDialog owner,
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
        database.saveActivity (owner.host.current, 6);
        return true;
        }

    @Override
    public void onFinished()
        {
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
