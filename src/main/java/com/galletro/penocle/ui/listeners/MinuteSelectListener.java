package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class MinuteSelectListener implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	MinuteSelectListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		String temp1;
		int temp;
		// The start must be read before the text changes. It is handed to adjustFinishTime.
		temp = owner.getStartMinutes();
		temp1 = ((TextView) button).getText().toString();
	    	// The tapped label is used as is, with no padding.
	    	owner.startMinuteText.setText(temp1);
		owner.setStartMinute(temp1);
		owner.adjustFinishTime(temp, false);
		owner.updateDeltaLabel();
		owner.updateSummary();
		return;
	}
}
