/*
 * Radio selector that only records the chosen index in the owner's typeOption. Nothing else reacts
 * here, so the choice matters only when the owner later reads that field.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class TypeOptionSelectListener extends RadioSelector {
    final NotificationTimeEditor owner;

    TypeOptionSelectListener(NotificationTimeEditor owner, View rootView, int initialSelection, String keyPrefix, int numOptions) {
        super(rootView, initialSelection, keyPrefix, numOptions);
        this.owner = owner;
    }

    @Override
    public void onIndexSelected(int index) {
        this.owner.typeOption = index;
    }
}
