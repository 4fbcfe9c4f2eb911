/*
 * Lets the user drag an untimed note's frame along the task area by its move handle, shifting a
 * crossed neighbour aside and auto-scrolling near the scroll view's edges. Down records the finger
 * position, the frame's bounds and the ruler bottom in fields; move repositions the frame from
 * them; up or cancel snaps the frame beside a neighbour and has the activity rechain the views. A
 * move therefore depends on a preceding down.
 */
package com.galletro.penocle.androidactivities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

import java.util.ArrayList;

class TaskMoveTouchListener implements View.OnTouchListener {
	
	final DailyNotEditableAA activity;
	private int startY;
	private int grabTop;
	private int grabBottom;
	private int rulerBottom;
	private int scrollStep;
	private int[] screenLocation;
	private double edgeRatio;
	private int topEdge;
	private int bottomEdge;
	boolean autoScrolling;
	private int scrollOffsetAtStart;
	
	TaskMoveTouchListener(DailyNotEditableAA activity) {
		this.activity = activity;
		this.scrollStep = 20;
		screenLocation = new int[] {0,0};
		edgeRatio = 0.1;
		topEdge = 0;
		bottomEdge = 0;
		autoScrolling = false;
		scrollOffsetAtStart = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean consume = true;
		// The handle sits three levels inside the note frame that is actually moved.
		LinearLayout frame = (LinearLayout)v.getParent().getParent().getParent();

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = (int)event.getRawY();
			grabTop = frame.getTop();
			grabBottom = frame.getBottom();
			// The ruler is found by tag; its bottom is the highest point the frame may be moved
			// to.
			rulerBottom = activity.taskArea.findViewWithTag("ruler_xxx666").getBottom();
			frame.bringToFront();
			
			int[] scrollViewLocation = new int[] {0,0};
			activity.scrollView.getLocationOnScreen(scrollViewLocation);
			
			if(activity.scrollView.getScrollY() > 0) autoScrolling = true;
			
			// The edge bands are computed once, on the first down: with the scroll view at screen
			// y 100 and 800 high, they sit at 180 and 820.
			if(topEdge == 0) {
				activity.scrollView.getLocationOnScreen(screenLocation);
				topEdge = Double.valueOf(screenLocation[1] + edgeRatio * activity.scrollView.getHeight()).intValue();
				bottomEdge = Double.valueOf(screenLocation[1] + (1.0-edgeRatio) * activity.scrollView.getHeight()).intValue();
			}
			
			scrollOffsetAtStart = activity.scrollView.getScrollY();
			
			ImageView move = (ImageView)v;
			move.setImageResource(R.drawable.updown_pressed);
			
			
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			ArrayList<View> tasks = activity.getUntimedNoteViews();

			for(int i = 0; i < tasks.size(); i++) {
				if(frame == tasks.get(i)) {
					if(i < tasks.size()-1) {
						// On release the frame snaps into the slot above the next task, or below
						// the previous task when it is last. It keeps the height it had when
						// grabbed, and timeMarkOffset is used as the gap.
						frame.setBottom(tasks.get(i+1).getTop() + activity.timeMarkOffset);
						frame.setTop(frame.getBottom() - grabBottom + grabTop);
					} else if(i > 0) {
						frame.setTop(tasks.get(i-1).getBottom() + activity.timeMarkOffset);
						frame.setBottom(frame.getTop() + grabBottom - grabTop);
					}
				}
			}
			
			activity.chainViews();

			activity.taskArea.requestDisallowInterceptTouchEvent(false);
			ImageView move = (ImageView)v;
			move.setImageResource(R.drawable.updown);
			
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			int movement = (int)event.getRawY();
			int newTop = grabTop + movement - startY;
			int newBottom = grabBottom + movement - startY;
			
			if(movement < topEdge) {
				activity.scrollView.scrollBy(0, -1*scrollStep);
				autoScrolling = false;
			}
				
			if(movement > bottomEdge) {
				activity.scrollView.scrollBy(0, scrollStep);
				autoScrolling = false;
			}
			
			// autoScrolling starts true only when the view was already scrolled at down; the first
			// edge scroll clears it, and from then on the scroll made since the grab is added to
			// the frame position.
			newTop += (!autoScrolling) ? activity.scrollView.getScrollY() - scrollOffsetAtStart : 0;
			newBottom += (!autoScrolling) ? activity.scrollView.getScrollY() - scrollOffsetAtStart : 0;

			// A frame above the ruler's bottom is not repositioned and the event is left
			// unconsumed.
			if(newTop < rulerBottom) return false;
			
			ArrayList<View> tasks = activity.getUntimedNoteViews();
			
			//find the task which is crossed by frame & resize
			for(int i = 0; i < tasks.size(); i++) {
				if(frame == tasks.get(i)) { 
					continue; 
				}
				// Only the first crossed task is shifted on each move event, by the grabbed
				// frame's height plus timeMarkOffset.
				if(activity.isCrossedDown(newTop, newBottom, tasks.get(i))) {
					// isCrossedDown moves the neighbour up and isCrossedUp moves it down, each by
					// the same amount.
					tasks.get(i).setTop(tasks.get(i).getTop() - grabBottom - activity.timeMarkOffset + grabTop);
					tasks.get(i).setBottom(tasks.get(i).getBottom() - grabBottom - activity.timeMarkOffset + grabTop);
					break;
				}
				if(activity.isCrossedUp(newTop, newBottom, tasks.get(i))) {
					tasks.get(i).setTop(tasks.get(i).getTop() + grabBottom + activity.timeMarkOffset - grabTop);
					tasks.get(i).setBottom(tasks.get(i).getBottom() + grabBottom + activity.timeMarkOffset - grabTop);				
					break;
				}
			}
			
			// Stops the task area's parents from intercepting the gesture, such as for scrolling,
			// while the frame is dragged; release re-enables interception.
			activity.taskArea.requestDisallowInterceptTouchEvent(true);
			frame.setTop(newTop);
			frame.setBottom(newBottom);
		}

		return consume;
	}

}
