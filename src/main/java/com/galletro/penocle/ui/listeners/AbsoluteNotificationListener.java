/*
 * Opens the absolute notification popup when a reminder control is tapped. The picker flag is
 * raised before anything else. Until the popup's onDismissed lowers it, a second tap or any other
 * guarded listener of the editor does nothing.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class AbsoluteNotificationListener implements View.OnClickListener {

	//common view fields
	final TimePropertiesEditor owner;

	AbsoluteNotificationListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View b) {
		if (owner.getPickerFlag()) return;
		owner.setPickerFlag(true);
		View alarmButton;
		if (b instanceof TextView) {
			LinearLayout temp = (LinearLayout) b.getParent();
			alarmButton = temp.getChildAt(1);
		}
		else alarmButton = b;
		LayoutInflater inflater = (LayoutInflater) owner.context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		// A non-null root makes inflate attach the layout to that root and return the root.
		View layout = inflater.inflate(R.layout.absolute_notification_popup,
				(LinearLayout) owner.rootView2.findViewById(R.id.absoluteNotificationPopupLayout));
		new AbsoluteNotificationPopupListener(this, owner.activity2, layout,
				owner.activityTimes);
	}
}
