/*
 * Click handler that only closes the owner's popup; saveTime is not called, so the picked time is
 * not stored.
 */
package com.galletro.penocle;

import android.view.View;

class DismissClickListener implements View.OnClickListener
    {
    final DurationPickerPopup owner;
    
    DismissClickListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public void onClick(View v)
        {
        owner.popup.dismiss ();
        }
    }
