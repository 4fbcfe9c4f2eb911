/*
 * Links the panel's radio images to tag selection. When the radio at a list position is chosen,
 * that row's tag id becomes the selection, the activity's tag is reloaded and the header is
 * refreshed.
 */
package com.galletro.penocle.ui.listeners;

import com.galletro.penocle.RadioSelector;

import java.util.ArrayList;

class TagSelectionCallback extends RadioSelector {

    final TagSelector tagPanel;

    TagSelectionCallback(TagSelector tagPanel, final ArrayList radioButtons, final int defaultSelection, final int minSelections) {
    super(radioButtons, defaultSelection, minSelections);
        this.tagPanel = tagPanel;
    }

@Override
public void onIndexSelected(int index) {
    // index is a position in radioButtons; getTagIdAt turns it into the row's tag id, which is 0
    // for the no-tag row.
    tagPanel.selectedIndex = tagPanel.getTagIdAt(index);
    tagPanel.activity.setTag(tagPanel.tagRepository.getActivityTag(tagPanel.selectedIndex));
    tagPanel.updateHeader();
}
}
