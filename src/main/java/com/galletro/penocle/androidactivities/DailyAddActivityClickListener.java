/*
 * Opens EditActivityAA to create a new event on the day the daily view shows, but only when the
 * activity is idle and the record-limit check passes. It reuses the activity's shared intentExtras
 * bundle, so keys left over from editing an existing event are removed first.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galletro.penocle.PenocleUtil;

import java.util.Calendar;

class DailyAddActivityClickListener implements OnClickListener {
	DailyNotEditableAA activity;
	@Override
	public void onClick(View v) {
		if (!activity.isBusy && PenocleUtil.checkRecordLimit(activity, (LinearLayout) activity.dateView.getParent(), PenocleUtil.toDateKey(activity.displayedCalendar))) {
			activity.isBusy = true;
			//create a new event
			Intent i = new Intent(activity.getApplicationContext(), EditActivityAA.class);
			//put event parameters
			if (activity.intentExtras.containsKey("taskNumber")) {
				// Removing these keys keeps an earlier task number or finish cell from carrying
				// over into the new-event intent.
				activity.intentExtras.remove("taskNumber");
			}
			if (activity.intentExtras.containsKey("finishTimeCellNumber")) {
				activity.intentExtras.remove("finishTimeCellNumber");
			}
			activity.intentExtras.putString("taskId", null);
			activity.intentExtras.putInt("date", activity.displayedCalendar.get(Calendar.DAY_OF_MONTH));
			// Calendar.MONTH is zero-based, so one is added; March is read as 2 and sent as 3.
			activity.intentExtras.putInt("month", activity.displayedCalendar.get(Calendar.MONTH) + 1);
			activity.intentExtras.putInt("year", activity.displayedCalendar.get(Calendar.YEAR));
			i.putExtras(activity.intentExtras);
			activity.clearTasks();
			activity.startActivityForResult(i, 0);
			// isBusy only guards this handler; it is cleared once the editor has been started.
			activity.isBusy = false;
		}
	}
	
	DailyAddActivityClickListener(DailyNotEditableAA activity) {
		this.activity = activity;
	}
}
