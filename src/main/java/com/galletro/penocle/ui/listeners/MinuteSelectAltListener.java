package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

class MinuteSelectAltListener implements View.OnClickListener {
	
	//common view fields
	final TimePropertiesEditor owner;
	
	MinuteSelectAltListener(TimePropertiesEditor parentEditor) {
		owner = parentEditor;
	}
	
	@Override
	public void onClick(View button) {
        if (owner.getPickerFlag()) return;
		String temp1;
		// The finish minute is taken straight from the tapped label, with no padding or finish
		// adjustment.
		temp1 = ((TextView) button).getText().toString();
	    	owner.finishMinuteText.setText(temp1);
		owner.setFinishMinute(temp1);
	    	owner.updateDeltaLabel();
		owner.updateSummary();
		return;
	}
}
