/*
 * Click handler that stores the picked time with saveTime, closes the owner's popup, and only then
 * calls onTimeSelected, so that callback runs after the value has been saved.
 */
package com.galletro.penocle;

import android.view.View;

class DismissAndRefreshClickListener implements View.OnClickListener
    {
    final DurationPickerPopup owner;
    
    DismissAndRefreshClickListener (DurationPickerPopup owner)
        {
        this.owner = owner;
        }
    
    @Override
    public void onClick(View v)
        {
        owner.saveTime ();
        owner.popup.dismiss ();
        owner.onTimeSelected ();
        }
    }
