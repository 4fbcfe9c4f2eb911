package com.galletro.penocle.androidactivities;

import android.widget.PopupWindow;

import java.util.Calendar;

class PopupDismissListener implements PopupWindow.OnDismissListener
	{
		final GoToMonthPopupListener owner;
		PopupDismissListener(GoToMonthPopupListener owner) { this.owner = owner; }

		@Override public void onDismiss()
		{
			// Cleared on every dismissal, whichever branch follows.
			this.owner.calendar.clickLocked = false;

			// Only when dateChanged is false is currentMonth overwritten with the owner's picked
			// year, month and day.
			if (!this.owner.dateChanged)
			{
				this.owner.calendar.currentMonth.set(Calendar.YEAR, this.owner.pickedYear);
				this.owner.calendar.currentMonth.set(Calendar.MONTH, this.owner.pickedMonth);
				this.owner.calendar.currentMonth.set(Calendar.DAY_OF_MONTH, this.owner.pickedDay);
			}

		}
	}
