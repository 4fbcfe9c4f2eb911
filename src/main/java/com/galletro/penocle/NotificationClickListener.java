package com.galletro.penocle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

/**
 * Opens a notification popup for a row. Archived or pinned notes get the relative editor; all
 * others get the time editor.
 */
class NotificationClickListener implements View.OnClickListener {
	
	final SearchResultAdapter host;
	
	// the selected item
	private Note selectedItem;
	Note editedCopy;
	
	NotificationClickListener(SearchResultAdapter host) {
		this.host = host;
	}
	
	/**
	 * Unlike TimePopupClickListener, this always compares and has no "popup not showing" shortcut.
	 */
	final int computeResult() {
		int result = PenocleUtil.compareNotes(selectedItem, editedCopy);
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Ignored while another header action is in progress.
		if (!host.headersEnabled) {
			return;
		}
		
		// Marked pending here and fired either just below or in the handler's onDismissed.
		PenocleUtil.markAlarmsPending();
		
		String taskId = (String)v.getTag();
		selectedItem = host.getDatabase().getActivity(taskId);
		
		// Notes without a graphic note skip the popup. Their alarms fire immediately and the click
		// goes to the parent row.
		if (!host.hasGraphicNote(selectedItem)) {
			PenocleUtil.fireAlarms(host.context, selectedItem.getId());
			host.clickParentItem(v);
			return;
		}
		
		editedCopy = PenocleUtil.copyNote(selectedItem); // copy activity for modification
		
		// specifies whether the item is done or passed
		boolean done = selectedItem.getStartReminder() != 0;
		
		View layout;
		LayoutInflater layoutInflater = (LayoutInflater)host.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Dated notes get the relative layout and the time editor, which receives the done flag;
		// undated or timeless notes get the absolute layout and its editor.
		if (!selectedItem.isUndated() && !selectedItem.isUntimed()) {
			layout = layoutInflater.inflate(R.layout.relative_notification_popup,
	                (LinearLayout)v.findViewById(R.id.setNotificationPopupLayout));
		    // The handler is created for its side effects. No reference to it is kept here.
		    new SetNotificationPopupHandler(this, null, layout, selectedItem, done, v);
		}
		else {
			layout = layoutInflater.inflate(R.layout.absolute_notification_popup,
	                (LinearLayout)v.findViewById(R.id.setNotificationPopupLayout));
			new RelativeNotificationPopupHandler(this, null, layout, selectedItem, v);
			
		}
		
	}

}
