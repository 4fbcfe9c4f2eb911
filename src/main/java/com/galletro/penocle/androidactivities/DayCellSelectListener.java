/*
 * Turns a drag across the 24 hour cells of the day view into a highlighted hour range and, on
 * release, opens the event editor with that range preset. dragStartIndex carries the drag between
 * events: down records the first cell, move re-highlights the span from it to the cell under the
 * finger, and up or cancel resets it. While the activity is busy every event is swallowed.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galletro.penocle.PenocleUtil;

import java.util.Calendar;

class DayCellSelectListener implements View.OnTouchListener {
	
	final DailyNotEditableAA activity;
	/**
	 * Index of the hour cell where the current drag began, or -1 when no drag is in progress.
	 */
	int dragStartIndex;

	DayCellSelectListener(DailyNotEditableAA activity) {
		this.activity = activity;
		this.dragStartIndex = -1;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = true;
		
		if(activity.isBusy) {
			consume = true;
		} else {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// A second down while a drag is still open is passed on unconsumed instead of
				// starting a new range.
				if(dragStartIndex > -1) {
					consume = false;
				} else {
					activity.highlightCell(v);
					for(int i = 0; i < 24; i++) {
						if(v == activity.dayModel.hourCells[i]) {
							dragStartIndex = i;
							break;
						}
					}
				}

			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				int viewHit = -1;
				for(int i = 0; i < 24; i++) {
					Rect viewRect = new Rect();
					activity.dayModel.hourCells[i].getGlobalVisibleRect(viewRect);
					if(viewRect.contains((int)event.getRawX(), (int)event.getRawY())) {
						viewHit = i;
						break;
					}
				}
				// Outside every cell the span collapses back to the start cell.
				if(viewHit == -1) viewHit = dragStartIndex;
				
				int highlightStartIndex = 0;
				int highlightEndIndex = 0;
				
				// Orders the range either way: dragging from cell 9 up to cell 6 highlights 6
				// through 9 and unhighlights all other cells.
				highlightStartIndex = (dragStartIndex <= viewHit) ? dragStartIndex : viewHit;
				highlightEndIndex = (viewHit <= dragStartIndex) ? dragStartIndex : viewHit;
				
				for(int i = 0; i < highlightStartIndex; i++) {
					activity.unhighlightCell(activity.dayModel.hourCells[i]);					
				}
				
				for(int i = highlightStartIndex; i <= highlightEndIndex; i++) {
					activity.highlightCell(activity.dayModel.hourCells[i]);
				}
				
				for(int i = highlightEndIndex + 1; i < 24; i++) {
					activity.unhighlightCell(activity.dayModel.hourCells[i]);					
				}
				
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				dragStartIndex = -1;				
				if(PenocleUtil.checkRecordLimit(activity, (LinearLayout)activity.dateView.getParent().getParent(), PenocleUtil.toDateKey(activity.displayedCalendar))) {
					activity.isBusy = true;
					//Launch create window, preset start time, and end time
					int startIndex = -1;
					for(int i = 0; i < 24; i++) {
						// The range is read back from each cell's Boolean tag rather than from the
						// drag indices.
						if((Boolean)activity.dayModel.hourCells[i].getTag()) {
							startIndex = i;
							break;
						}
					}

					int endIndex = -1;
					for(int i = 23; i >= 0; i--) {
						if((Boolean)activity.dayModel.hourCells[i].getTag() && startIndex < i) {
							// endIndex is one past the last tagged cell after the start, so cells
							// 9 to 11 give start 9 and end 12, sent as 540 and 720 minutes. A
							// single cell leaves it -1, so no finish time is passed.
							endIndex = i + 1;
							break;
						}
					}

					if(startIndex < 0 || startIndex > 23) return true;

					Intent intent = new Intent(activity.getApplicationContext(), EditActivityAA.class);
					activity.intentExtras.putInt("taskNumber", startIndex * 60);
					if(endIndex > startIndex) {
						activity.intentExtras.putInt("finishTimeCellNumber", endIndex * 60);
					} else {
						activity.intentExtras.remove("finishTimeCellNumber");
					}
					activity.intentExtras.putString("taskId", null);
					activity.intentExtras.putInt("date", activity.displayedCalendar.get(Calendar.DAY_OF_MONTH));
					activity.intentExtras.putInt("month", activity.displayedCalendar.get(Calendar.MONTH)+1);
					activity.intentExtras.putInt("year", activity.displayedCalendar.get(Calendar.YEAR));
					intent.putExtras(activity.intentExtras);
					activity.clearTasks();
					for(int i = 0; i < 24; i++) {
						activity.unhighlightCell(activity.dayModel.hourCells[i]);					
					}
					activity.startActivityForResult(intent, 0);
					// Returned unconsumed after launching the editor with the activity left busy.
					return false;
				} else {
					for(int i = 0; i < 24; i++) {
						activity.unhighlightCell(activity.dayModel.hourCells[i]);					
					}
					consume = true;
				}				
			} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				dragStartIndex = -1;
				consume = true;
			}
		}
		return consume;
	}
}
