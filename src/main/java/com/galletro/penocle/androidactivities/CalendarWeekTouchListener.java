/*
 * Routes taps and swipes on the week screen through the SwipeTouchListener base. Swipes go to the
 * previous or next week. Taps are sorted by view type and tag: LinearLayouts tagged with a String
 * are highlighted and cleared, LinearLayouts tagged with an Integer have their background reset
 * and reapplied, and TextViews with a tag highlight the matching row among the seven week rows.
 */
package com.galletro.penocle.androidactivities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.SwipeTouchListener;

class CalendarWeekTouchListener extends SwipeTouchListener{

	final CalendarWeekAA weekView;
	
	CalendarWeekTouchListener(CalendarWeekAA s, Context context) {
		super(context);
		weekView = s;
	}
	
	@Override
	public void onTap(View view, MotionEvent event) {
		
		if (view instanceof LinearLayout
	    		&& view.getTag() instanceof String) {
	    	
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
				weekView.highlightCell(view);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				weekView.clearHighlight(view);
			}
	    	
	    } else if (view instanceof LinearLayout
	            && view.getTag() instanceof Integer) {
	    	
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
				weekView.resetViewBackground(view);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				weekView.applyBackgroundColor(view);
			}
	        
	    } else if (view instanceof TextView
	    		&& view.getTag() != null) {
        	
        	// A TextView reaching this branch must carry a String tag, which is compared with the
        	// tag of each week row.
        	String taskId = (String) view.getTag();
        	
			for (int i = 0; i < 7; i++) {
				if (weekView.views.weekRows[i].getTag() != null
						&& taskId.equals(weekView.views.weekRows[i].getTag())) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						weekView.highlightCell(weekView.views.weekRows[i]);
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {
						weekView.clearHighlight(weekView.views.weekRows[i]);
					}
					// Only the first row whose tag matches is updated.
					break;
				}
			}
            
        }
		
	}
	
	@Override
	public void onSwipePrevious() {
		weekView.goToPreviousWeek();
	}
	
	@Override
	public void onSwipeNext() {
		weekView.goToNextWeek();
	}
	
}
