/*
 * Opens the relative notification popup for either the start or the finish reminder, choosing
 * which one from the tapped control. The picker flag is raised here and lowered by the popup's
 * onDismissed.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class RelativeNotificationListener implements View.OnClickListener {

	//listener fields
	private boolean relativeAnchor;
	
	//common view fields
	final TimePropertiesEditor owner;
	
	RelativeNotificationListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View b) {
		if (owner.getPickerFlag()) return;
		owner.setPickerFlag(true);
		View alarmButton;
		// A tapped text label stands for its row, and the row's second child is taken as the
		// reminder button.
		if (b instanceof TextView) {
			LinearLayout temp = (LinearLayout) b.getParent();
			alarmButton = temp.getChildAt(1);
		}
		else alarmButton = b;
		// True only when that button is startReminderImage. The value is handed to the popup as
		// useUnique.
		relativeAnchor = (alarmButton == owner.startReminderImage);
		LayoutInflater inflater = (LayoutInflater) owner.context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		View layout = inflater.inflate(R.layout.relative_notification_popup,
				(LinearLayout) owner.rootView2.findViewById(R.id.setNotificationPopupLayout));
		new RelativeNotificationPopupListener(this, owner.activity2, layout,
				owner.activityTimes, relativeAnchor);
	}
}
