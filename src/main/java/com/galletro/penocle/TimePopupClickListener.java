/*
 * Opens a full-screen time editor popup for a search-result row and holds the state its helper
 * listeners share. onClick reloads the note by the id in the view's tag, makes an editable copy
 * and inflates the popup with save and cancel buttons. Save compares the two copies through
 * computeResult, and the dismiss listener re-enables host headers and fires alarms. A note without
 * a graphic note gets no popup; the tap becomes a click on the parent row instead.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ui.listeners.TimePropertiesEditor;
import com.galletro.penocletrial.R;

/**
 * 
 * Shows the time edit popup window for the clicked item
 * 
 *
 */
class TimePopupClickListener implements View.OnClickListener {
	
	final SearchResultAdapter host;
	
	/**
	 * Both are created once in the constructor and reused for every popup this listener opens.
	 */
	private PopupWindow.OnDismissListener dismissListener;
	private View.OnTouchListener touchEventHandler;
	
	/**
	 * Original note and working copy for the popup currently open. Each click overwrites them, and
	 * TimeSaveCallback may replace selectedItem with the copy on retry.
	 */
	Note selectedItem;
	Note editedCopy;
	
	private TimePropertiesEditor timeEditor;
	
	// the popup window which this click listener creates
	PopupWindow popupWindow;
	
	TimePopupClickListener(SearchResultAdapter host) {
		this.host = host;
		dismissListener = new TimePopupDismissListener(this);
		touchEventHandler = new ButtonHighlightTouchListener(this);
	}
	
	/**
	 * Determines the changes made to the date and returns a value that represents
	 * the nature of those changes
	 */
	final int computeResult() {
		// Gives 0 when the editor reports no popup showing; otherwise it returns the code from
		// compareNotes.
		if (!timeEditor.isPopupShowing()) {
			return 0;
		}
		
		// Otherwise, determine the change
		return PenocleUtil.compareNotes(selectedItem, editedCopy);
	}
	
	final void highlight(View v) {
		v.setBackgroundResource(R.drawable.bg_button_selected);
	}
	
	final void unhighlight(View v) {
		v.setBackgroundResource(R.drawable.bg_button);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the host has headers disabled.
		if (!host.headersEnabled) {
			return;
		}
		
		// Alarms are marked pending here. They are fired again either on the early-return path
		// below or by the dismiss listener.
		PenocleUtil.markAlarmsPending();
		String taskId = (String)v.getTag();
		selectedItem = host.getDatabase().getActivity(taskId);
		
		// Without a graphic note there is no popup: the alarms fire at once and the tap is passed
		// to the parent row.
		if (!host.hasGraphicNote(selectedItem)) {
			PenocleUtil.fireAlarms(host.context, selectedItem.getId());
			host.clickParentItem(v);
			return;
		}
		
		// All edits go to this copy, so selectedItem keeps the stored values for comparison.
		editedCopy = PenocleUtil.copyNote(selectedItem); // copy activity for modification	

	 	LayoutInflater layoutInflater = (LayoutInflater)v.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.edit_activity_time_popup,
                (LinearLayout)v.findViewById(R.id.timeViewPopupLayout));
	 	
	 	// The stub is made visible before the editor is built on the layout.
	 	layout.findViewById(R.id.timeLayoutStub).setVisibility(View.VISIBLE);
	 	timeEditor = new TimePropertiesEditor(layout, selectedItem, editedCopy);
	 	
	 	// save click
	 	TextView timeSaveBtn = (TextView)layout.findViewById(R.id.timeViewSaveBtn);
	 	timeSaveBtn.setOnTouchListener(touchEventHandler);
	 	timeSaveBtn.setOnClickListener(new TimeSaveClickListener(this, v));
	 	
	 	// cancel click
	 	TextView timeCancelBtn = (TextView)layout.findViewById(R.id.timeViewCancelBtn);
	 	timeCancelBtn.setOnTouchListener(touchEventHandler);
	 	timeCancelBtn.setOnClickListener(new TimeCancelClickListener(this));
	 	
	 	// The popup is focusable and full-screen; no soft keyboard is requested for it.
	 	popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, 
			LayoutParams.MATCH_PARENT, true);
	 	
	 	popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	 	// Every dismissal, from save or cancel, goes through this listener, which restores
	 	// headers.
	 	popupWindow.setOnDismissListener(dismissListener);
	 	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	 	popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

}
