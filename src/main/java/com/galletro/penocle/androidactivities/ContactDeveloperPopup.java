/*
 * Replaces the host's menu popup with a full-screen contact popup when clicked, and wires its
 * three buttons. The menu popup is dismissed, the contact layout is shown centered in a focusable
 * PopupWindow, and each later dismissal goes to ContactPopupDismissListener. The email button's
 * listener reads the popup field, so popup has to be assigned before any button can be tapped,
 * which this method does.
 */
package com.galletro.penocle.androidactivities;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.analytics.EventTracker;
import com.galletro.penocletrial.R;

class ContactDeveloperPopup implements View.OnClickListener {
    final CalendarMonthMoreMenuClickListener host;
    final LayoutInflater inflater;
    private View.OnTouchListener touchListener;
    PopupWindow popup;

    ContactDeveloperPopup(CalendarMonthMoreMenuClickListener host, LayoutInflater inflater) {
        this.host = host;
        this.inflater = inflater;
        this.touchListener = new ButtonTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        host.popupWindow.dismiss();
        View listLayout = inflater.inflate(R.layout.contact_developer_popup, (LinearLayout)this.host.calendarMonth.findViewById(R.id.contactDeveloperPopupLayout));
        this.popup = new PopupWindow(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popup.setOnDismissListener(new ContactPopupDismissListener(this));
        // The popup gets a background drawable so that, on platform versions that need one, the
        // focusable popup can be closed by outside touches and the back key.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        this.popup.showAtLocation(listLayout, Gravity.CENTER, 0, 0);
        listLayout.setOnTouchListener(new PopupDismissTouchListener(this));
        // Touches on the outer layout dismiss the popup. The inner layout consumes its own
        // touches, so taps inside the card are never passed up to that dismiss listener.
        listLayout.findViewById(R.id.contactDeveloperPopupInternalLayout).setOnTouchListener(new ConsumeTouchListener(this));
        TextView tv = (TextView) listLayout.findViewById(R.id.composeEmailBtn);
        // All three buttons share the single touch listener built in the constructor; only their
        // click listeners differ.
        tv.setOnTouchListener(this.touchListener);
        tv.setOnClickListener(new EmailDeveloperClickListener(this));
        TextView twitter = (TextView) listLayout.findViewById(R.id.twitterBtn);
        twitter.setOnTouchListener(this.touchListener);
        twitter.setOnClickListener(new TwitterMenuClickListener(host));
        TextView googlePlay = (TextView) listLayout.findViewById(R.id.googlePlayBtn);
        googlePlay.setOnTouchListener(this.touchListener);
        googlePlay.setOnClickListener(new PlayStoreMenuClickListener(host));
        EventTracker.sendEvent("Penocle Trial menu: contact developer", "Penocle Trial menu: contact developer", "Penocle Trial menu: contact developer");
    }
}
