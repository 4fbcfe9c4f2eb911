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
			this.owner.calendar.popupOpen = false;

			// Only when dateChanged is false is selectedDate overwritten with the owner's picked
			// year, month and day.
			if (!this.owner.dateChanged)
			{
				this.owner.calendar.selectedDate.set(Calendar.YEAR, this.owner.pickedYear);
				this.owner.calendar.selectedDate.set(Calendar.MONTH, this.owner.pickedMonth);
				this.owner.calendar.selectedDate.set(Calendar.DAY_OF_MONTH, this.owner.pickedDay);
			}

		}
	}
