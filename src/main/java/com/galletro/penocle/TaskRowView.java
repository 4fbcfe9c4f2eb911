/*
 * Fills a row layout's tag, time and note text views, either with a label for a group or with one
 * task's data, and colors the tag view's parent. Views are looked up in the container on first use
 * and cached. For a task, the day view mode decides whether time, tag and note get separate views
 * or share one. isHidden reports when the task left nothing to show.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/*
 * helper for binding a task's data into a row layout
 */

public class TaskRowView {
	/**
	 * openStart and openEnd mark a time range cut off at its start or end; that time is shown as
	 * an ellipsis.
	 */
	private boolean openStart;
	private boolean openEnd;
	private Note task;
	private Context context;
	private LinearLayout container;
	private TextView taskTimeView;
	private TextView tagView;
	private TextView noteView;
	private int defaultColor;
	/**
	 * Set only by the task constructor, when no text would be shown.
	 */
	private boolean hidden = false;
	
	public TaskRowView(int undefinedCount, Context context, LinearLayout container, int defaultColor) {
		this.context = context;
		this.container = container;
		this.defaultColor = defaultColor;
		
		// Counts above 1 use the plural label; 0 and 1 use the singular one.
		if (undefinedCount > 1) {
			getTagView().setText(context.getString(R.string.calendar_month_undefined_activities_label, undefinedCount));
		} else {
			getTagView().setText(context.getString(R.string.calendar_month_undefined_activity_label, undefinedCount));
		}
		applyDefaultColor();
	}
	
	

	public TaskRowView(String dateTag, Context context, LinearLayout container, int defaultColor) {
		this.context = context;
		this.container = container;
		this.defaultColor = defaultColor;
		getTagView().setText(dateTag);
		applyDefaultColor();
	}

	public TaskRowView(Note task, boolean openStart, boolean openEnd, int dayView, Context context, LinearLayout container, int defaultColor) {
		this.task = task;
		this.openStart = openStart;
		this.openEnd = openEnd;
		this.context = context;
		this.container = container;
		this.defaultColor = defaultColor;
		// Modes 1 and 2 show each part in its own view; any other value shows a single view.
		switch(dayView) {
			// time, tag and note
			case 1:
			case 2:
				bindTime();
				bindTag();
				bindNote();
				// Only a null note counts as missing here, so a task with an empty note keeps the
				// row visible in this mode.
				if(task.isUntimed() && task.getTag() == null && task.getNote() == null) {
					hidden = true;
				}
				break;
			default:
				// tag, time or note
				bindTagOrFallback();
				break;
		}
	}
	
	/**
	 * Colors the parent of the tag view and stores the same int as the container's view tag. Any
	 * exception, such as the parent not being a LinearLayout, is ignored.
	 */
	private void applyColor(int intColor) {
		try {
			LinearLayout parent = (LinearLayout) getTagView().getParent();
			parent.setBackgroundColor(intColor);
			container.setTag(intColor);
		} catch (Exception e) {
			
		}
	}

	private void applyColorString(String colorString) {
		// Only strings starting with "#" are parsed; anything else, or a parse failure, falls back
		// to the default color.
		if(colorString != null && colorString.length() > 0 && colorString.startsWith("#")) {
			try {
				int intColor = Color.parseColor(colorString);
				LinearLayout parent = (LinearLayout) getTagView().getParent();
				parent.setBackgroundColor(intColor);
				container.setTag(intColor);
			} catch (Exception e) {
				applyDefaultColor();
			}
		} else {
			applyDefaultColor();
		}
	}

	private TextView getTaskTimeView() {
		TextView timeView;
		if (taskTimeView == null) {
			timeView = (TextView) container.findViewById(R.id.task_time);
			taskTimeView = timeView;
		} else {
			timeView = taskTimeView;
		}
		return timeView;
	}

	private TextView getTagView() {
		TextView tagView;
		if (this.tagView == null) {
			tagView = (TextView) container.findViewById(R.id.task_tag);
			this.tagView = tagView;
		} else {
			tagView = this.tagView;
		}
		return tagView;
	}

	private TextView getNoteView() {
		TextView noteView;
		if (this.noteView == null) {
			noteView = (TextView) container.findViewById(R.id.textNote);
			this.noteView = noteView;
		} else {
			noteView = this.noteView;
		}
		return noteView;
	}
	
	

	private void bindTime() {
		TextView timeView = getTaskTimeView();
		if(task.isUntimed()) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(formatTimeRange());
		}
	}

	private String formatTimeRange() {
		String start = PenocleUtil.formatTimeAuto(context, task.getStartTime());
		String finish = PenocleUtil.formatTimeAuto(context, task.getFinishTime());
		String timeSpanStr;
		// Example: with openStart and a finish of "10:00" this gives "…-10:00". With no open end,
		// a start of "9:00" and a finish of "10:00" give "9:00-10:00". A start ending in the AM or
		// PM string is shown alone, without the finish.
		if (openStart) {
			timeSpanStr = "…-" + finish;
		} else if (openEnd) {
			timeSpanStr = start + "-…";
		} else if (!start.endsWith(context.getResources().getString(R.string.am_uppercase)) && !start.endsWith(context.getResources().getString(R.string.pm_uppercase) ) ) {
			timeSpanStr = start + "-" + finish;
		} else {
			timeSpanStr = start;
		}
		return timeSpanStr;
	}
	
	private void bindTag() {
		TextView tagView = getTagView();
		if(task.getTag() != null) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setText(task.getTag().getName());
			applyColorString(task.getTag().getColor());
		} else {
			tagView.setVisibility(View.GONE);
			applyDefaultColor();
		}
	}
	
	private void bindNote() {
		TextView noteView = getNoteView();
		String note = task.getNote();
		if(note != null && note.length() > 0) {
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(note);
		} else {
			noteView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the tag name on its color if the task has a tag. Otherwise it shows the time range on
	 * the default color, and otherwise the note with no color applied. With none of these, the
	 * view is removed and the row is marked hidden.
	 */
	private void bindTagOrFallback() {
		TextView tagView = getTagView();
		tagView.setVisibility(View.VISIBLE);
		if(task.getTag() != null) {
			tagView.setText(task.getTag().getName());
			applyColorString(task.getTag().getColor());
		} else if(!task.isUntimed()) {
			tagView.setText(formatTimeRange());
			applyDefaultColor();
		} else {
			if(task.getNote() == null || task.getNote().length() <= 0) {
				tagView.setVisibility(View.GONE);
				hidden = true;
			} else {
				tagView.setText(task.getNote());
			}
		}
	}

	private void applyDefaultColor() {
		applyColor(defaultColor);
	}



	/**
	 * True only when the task constructor found nothing to display; label rows always return
	 * false.
	 */
	public boolean isHidden() {
		return hidden;
	}
}
