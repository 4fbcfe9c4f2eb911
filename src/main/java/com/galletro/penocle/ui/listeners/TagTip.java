/*
 * Tip shown at the top of the tag area. Hiding it rebuilds the panel, which drops the tip view and
 * adds it again only if TipController.shouldShowTip still allows it.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

import com.galletro.penocle.TipController;

class TagTip extends TipController {

    final TagSelector tagPanel;

    TagTip(TagSelector tagPanel, LinearLayout container, String tipName) {
        super(container, tipName);
        this.tagPanel = tagPanel;
    }

    @Override
    public void onTipHidden() {
        // rebuild removes all views first, so the tip disappears unless its check passes again.
        tagPanel.rebuild();
    }
}
