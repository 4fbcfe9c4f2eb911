/*
 * Uses preferences.dirty the same way as the duration listener: sets it, calls hideOptionLayouts,
 * inflates the notification time layout and passes it to LayoutPopupCallback together with this
 * listener.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

// opens the default notification time popup for preferences
class EditDefaultTimeClickListener implements View.OnClickListener {
	final PreferencesAA preferences;
	EditDefaultTimeClickListener(PreferencesAA preferences) { this.preferences = preferences; }
	@Override public void onClick(View view)
	{
		// The flag is shared with the duration popup and the option rows, so while any of those
		// popups is open this click does nothing.
		if(!this.preferences.dirty)
		{
			// Set before anything else so that option row clicks are blocked as soon as the popup
			// starts opening.
			this.preferences.dirty = true;
			this.preferences.hideOptionLayouts();
			// create the popup view
			LayoutInflater inflater = (LayoutInflater) this.preferences.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout editDefaultNotificationTimePopupLayout = (LinearLayout)inflater.inflate(R.layout.edit_default_notification_time_popup, (LinearLayout) this.preferences.findViewById(R.id.editDefaultNotificationTimePopupLayout));
			new LayoutPopupCallback(this, editDefaultNotificationTimePopupLayout);
		}
	}
	
}
