package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galletro.penocle.PenocleUtil;

import java.util.Calendar;

/** The OnClickListener for onscreen day cells. Text cells forward the click to
    the matching week cell; other cells open the read-only daily activity,
    unless the activity is busy or a swipe is in progress. */
class WeekDayClickListener implements View.OnClickListener {

	/**
	 * Tags must be String date keys; untagged cells, a busy activity or a tap that ended a swipe
	 * are ignored.
	 */
	final CalendarWeekAA weekActivity;
	
	WeekDayClickListener(CalendarWeekAA weekActivity) {
		this.weekActivity = weekActivity;
	}

	@Override
	public void onClick(View v) {
		int i;
		String selDate;
		Calendar c;
		Intent i2;

		if (weekActivity.busy || v.getTag() == null
				|| weekActivity.gestureHandler.isSwiped())
			return;

		if (v instanceof TextView && ((TextView) v).getText() != null) {
			selDate = ((String) v.getTag());
			// If no week cell carries the same date key, the click does nothing.
			for (i = 0; i < 7; i++) {
				if (weekActivity.views.weekRows[i].getTag() != null
						&& selDate.equals(weekActivity.views.weekRows[i]
								.getTag())) {
					weekActivity.views.weekRows[i].performClick();
					return;
				}
			}
		} else {
			if (!weekActivity.gestureHandler.consumeTap()) {
				weekActivity.clearHighlight(v);
				return;
			}
			
			// Set before launching so further taps are ignored while the daily activity opens.
			weekActivity.busy = true;
			
			c = PenocleUtil.parseDateKey((String) v.getTag());

			i2 = new Intent(v.getContext(), DailyNotEditableAA.class);
			i2.putExtra("date", c.get(Calendar.DATE));
			// Calendar.MONTH is 0-based, so March (2) is sent as 3.
			i2.putExtra("month", c.get(Calendar.MONTH) + 1);
			i2.putExtra("year", c.get(Calendar.YEAR));
			i2.putExtra("virtualCalendar", c);
			
			weekActivity.startActivityForResult(i2, 0);
			weekActivity.clearHighlight(v);
		}
	}
}
