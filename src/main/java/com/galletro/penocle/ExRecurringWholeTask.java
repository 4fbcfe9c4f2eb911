/*
 * Background task started by ExRecurringDialog's third button. It saves host.current through
 * PenocleDB with mode 4, with saved's series id set on current only during that call. It then
 * re-enables the host and reports completion through onChangeDone. The task's busy flag is the
 * owning dialog's busy field.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.View;

class ExRecurringWholeTask extends ProgressSpinnerTask
    {
    final ExRecurringDialog     owner;
    
    ExRecurringWholeTask (ExRecurringDialog owner,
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
        // The id must be set before saveActivity and is reset to null right after it.
        owner.host.current.setSeriesId (owner.host.saved.getSeriesId ());
        PenocleDB database = PenocleDB.getInstance (owner.host.context);
        database.saveActivity (owner.host.current, 4);
        owner.host.current.setSeriesId (null);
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
