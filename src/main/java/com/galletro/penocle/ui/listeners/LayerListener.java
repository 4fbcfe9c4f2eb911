/*
 * Radio group over the container's options that writes the chosen index to the host's typeOption;
 * the initial index, id base and option count go to RadioSelector.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.RadioSelector;

class LayerListener extends RadioSelector{

    final NotificationSettingsEditor host;

    LayerListener(NotificationSettingsEditor host, View container, int init, String idBase, int optCount){
        super(container, init, idBase, optCount);
        this.host = host;
    }

    @Override
    public void onIndexSelected(int index) {
        host.typeOption = index;
    }
}
