/*
 * Receives the calendar chooser's callbacks for a NotificationPopup. A chosen date is copied into
 * the popup's calendar and the day and month labels are refreshed. Closing the chooser reopens the
 * popup's gate.
 */
package com.galletro.penocle.ui.listeners;

import android.widget.LinearLayout;

import com.galletro.penocle.CalendarPopup;

import java.util.Calendar;

class DatePickerDialogListener extends CalendarPopup {
    final DateClickListener dateClickListener;

    @Override
    public void onDateSelected(Calendar c) {
        dateClickListener.popup.calendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
        dateClickListener.popup.calendar.set(Calendar.MONTH, c.get(Calendar.MONTH));
        dateClickListener.popup.calendar.set(Calendar.DATE, c.get(Calendar.DATE));
        // Both label updates read popup.calendar, so they must run after the three set calls
        // above.
        dateClickListener.popup.updateDateDay();
        dateClickListener.popup.updateDateMonth();
    }

    @Override
    public void onPopupDismissed(boolean cancelled) {
        // Closing the calendar, cancelled or confirmed, clears the gate so the popup reacts again.
        dateClickListener.popup.dismissing = false;
    }

    /**
     * dateClickListener is assigned only after the super constructor returns, so it is null for
     * any code that runs inside that constructor.
     */
    DatePickerDialogListener(DateClickListener listener, Calendar calendar, LinearLayout rootView, boolean zeroIsOneBased, boolean indefinite) {
        super(calendar, rootView, zeroIsOneBased, indefinite);
        dateClickListener = listener;
    }
}
