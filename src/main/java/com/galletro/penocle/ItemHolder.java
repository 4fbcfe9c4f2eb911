/*
 * Pairs a tab's TextView with the popup host it controls, and stores itself as the view's tag so
 * code holding only the view can get the pair back. Selecting gives the tab one background color
 * and shows the host's popup layout. Deselecting or collapsing gives it the other color and hides
 * the layout.
 */
package com.galletro.penocle;

import android.view.View;
import android.widget.TextView;

import com.galletro.penocle.ui.listeners.PopupHost;
import com.galletro.penocle.ui.listeners.TimePropertiesEditor;
import com.galletro.penocletrial.R;

public class ItemHolder {
    private PopupHost item;
    private TextView view;

    public ItemHolder(PopupHost propertyItem, TextView tabTextView) {
        item = propertyItem;
        view = tabTextView;
        attachTag();
    }

    private void attachTag() {
        view.setTag(this);
    }

    public boolean hasDayItem() {
        return item instanceof TimePropertiesEditor;
    }

    public void select() {
        view.setBackgroundResource(R.color.calendar_common_background);
        item.getPopupLayout().setVisibility(View.VISIBLE);
    }

    public void deselect() {
        view.setBackgroundResource(R.color.activity_properties_popup_footer_color);
        item.getPopupLayout().setVisibility(View.GONE);
    }

    /**
     * Returns true only when the popup was showing and has now been hidden, so the caller can tell
     * whether the collapse used up the action.
     */
    public boolean tryCollapse() {
        if (item.isPopupShowing()) {
            //collapse first
            view.setBackgroundResource(R.color.activity_properties_popup_footer_color);
            item.getPopupLayout().setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    public boolean isCollapsible() {
        return item.isPopupShowing();
    }
}
