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
        if (owner.isPickerFlag()) return;
		String temp1;
		int temp;
		// applyChanges must run before the text changes. Its result is handed to updateHourLabel.
		temp = owner.applyChanges();
		temp1 = ((TextView) button).getText().toString();
	    	// The tapped label is used as is, with no padding.
	    	owner.startMinuteText.setText(temp1);
		owner.selectStartMinute(temp1);
		owner.updateHourLabel(temp, false);
		owner.onTimeChanged();
		owner.updateSummary();
		return;
	}
}
