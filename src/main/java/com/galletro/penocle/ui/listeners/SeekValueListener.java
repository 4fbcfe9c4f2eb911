/*
 * Radio group whose chosen index is stored as the host's timeEnabled, with the onChange list
 * passed through to RadioSelector.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

import java.util.ArrayList;

class SeekValueListener extends RadioSelector{

    final NotificationSettingsEditor host;

    SeekValueListener(NotificationSettingsEditor host, View container, int init, String idBase, int optCount, ArrayList onChange){
        super(container, init, idBase, optCount, onChange);
        this.host = host;
    }

    @Override
    public void onIndexSelected(int index) {
        host.timeEnabled = index;
        // Index 0 passes true to setRowsHidden; any other index passes false.
        host.setRowsHidden(index == 0);
    }
}
