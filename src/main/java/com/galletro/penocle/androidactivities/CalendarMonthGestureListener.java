/*
 * Handles taps and horizontal swipes on the month grid through the SwipeTouchListener base. Swipes
 * move the calendar to the previous or next month. Taps on a day cell highlight it on touch-down
 * and restore its text on any other action.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.SwipeTouchListener;

class CalendarMonthGestureListener extends SwipeTouchListener {

	final CalendarMonthAA calendar;
	
	CalendarMonthGestureListener(CalendarMonthAA s, Context context) {
		super(context);
		calendar = s;
	}
	
	@Override
	public void onTap(View view, MotionEvent event) {
		// Only a LinearLayout whose first child is a TextView is treated as a day cell.
		if (view instanceof LinearLayout
				&& ((LinearLayout)view).getChildAt(0) instanceof TextView) {
    		
			TextView day = (TextView)((LinearLayout)view).getChildAt(0);
            
            String dateStr = null;
    				
            if (day.getText() != null) {
                dateStr = day.getText().toString();
            }
				
            // Cells whose text is empty are skipped, so taps on them change nothing.
            if (dateStr != null && dateStr.length() > 0) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					calendar.highlightCell(view);
				} else {
					calendar.setCellTextNormal(view);
				}
            }
		}
		
	}
	
	@Override
	public void onSwipePrevious() {
		calendar.previousMonth();
	}
	
	@Override
	public void onSwipeNext() {
		calendar.nextMonth();
	}
	
}
