/*
 * Click handler that reads the Integer tag of the owner's hourDigit and passes one less to
 * setHour. No bound is checked here, so a tag of 0 gives setHour(-1).
 */
package com.galletro.penocle;

import android.view.View;

class DecrementTagClickListener implements View.OnClickListener
    {
    final DurationPickerPopup owner;
    
    DecrementTagClickListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public void onClick(View v)
        {
        // Unboxing the tag throws if hourDigit has no tag or its tag is not an Integer.
        int current = (Integer) owner.hourDigit.getTag ();
        owner.setHour (current - 1);
        }

    }
