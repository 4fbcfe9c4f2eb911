/*
 * Binds one note or activity to an inflated row layout in a day or list view. The constructor
 * looks up the row's child views and attaches listener objects that each hold a back reference to
 * this item. It then fills the tag label, time label and the reminder, recurrence and status icons
 * from the Note. Those listeners later call back into the package-visible members (task,
 * tagSnapshot, extras, clickable, the update methods and onResult) after popups or dialogs change
 * the task. setContent fills the text and image rows, and release recycles the bitmap and detaches
 * the row from its parent; onRowsChanged, onSelected and onUpdate have empty bodies here and
 * canEdit returns a constant.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

import java.util.Calendar;

//-----DayViewItem-----
public class DayViewItem {
	//instance data members
    /* package internal */
    boolean clickable = true;
    /* package internal */
    Bundle extras;
    /* package internal */
	Note task;
    /* package internal */
	Note tagSnapshot;
    /* package internal */
	LinearLayout rowView;
    /* package internal */
	Context context;
    /* package internal */
	int defaultColor;
    /**
     * Listener fields are initialised before the constructor body runs, so each receives this
     * while task and the views are still unset; they read them only when an event fires.
     */
    private final OnClickListener rowClickListener = new EditActivityClickListener2(
            this);
	private ImageView deleteButton;
    private final OnClickListener deleteClickListener = new DeleteClickListener(
            this);
	private TextView tagLabel;
	private TextView timeLabel;
	private ImageView statusIcon;
	private ImageView recurrenceIcon;
	private ImageView reminderIcon;
	/**
	 * Set once by the constructor; when true, updateTimeLabel shifts the finish time back one day
	 * and puts an asterisk after the start time.
	 */
	private boolean startsPreviousDay;
	/**
	 * Only adds an asterisk after the end time; the time values themselves are not shifted for it.
	 */
	private boolean endsNextDay;
	private OnClickListener tagClickListener = new TagPickerClickListener(this);
    private OnClickListener statusClickListener = new NoteStatusClickListener2(this);
	private OnClickListener timeClickListener = new TimeEditClickListener(this);
    private OnClickListener reminderClickListener = new NotificationClickListener2(this);
	private OnTouchListener deleteTouchListener = new ImageButtonTouchListener(
            this);
	private OnTouchListener statusTouchListener = new CancelTouchListener(this);
    private OnTouchListener recurrenceTouchListener = new SecondaryTouchListener(this);
    private OnTouchListener reminderTouchListener = new ReminderTouchListener(
            this);
    private OnTouchListener timeTouchListener = new TimeTouchListener(this);
	/**
	 * The same params object the row holds, kept so setTopMargin can change the row's margin
	 * later.
	 */
	private MarginLayoutParams layoutParams;
	private LinearLayout headerLayout;
    /**
     * Set to true only by showDate; showLastModified writes to the same label without setting it.
     */
    private boolean modifiedDateShown;
	/**
	 * Start and end in minutes of the day as computed by updateTimeLabel; both stay 0 for untimed
	 * tasks.
	 */
	private int startTime;
	private int endTime;
    /**
     * Bitmap decoded by setContent, returned by getImage and recycled in release.
     */
    private Bitmap image;
	/**
	 * Last colour applied to the row, written by setBackgroundColor, setTagColor and
	 * resetBackground and read by getBackgroundColor.
	 */
	private int backgroundColor;
	
	//constructor
	public DayViewItem(Note task, boolean startsPreviousDay,
			boolean endsNextDay, Context context, Bundle extras, LinearLayout rowView, int defaultTagColor) {
		
		this.task = task;
		this.startsPreviousDay = startsPreviousDay;
		this.endsNextDay = endsNextDay;
		this.context = context;
		this.rowView = rowView;
		
		// Tags the row view with the task id so the view can be matched back to its task.
		rowView.setTag(task.getId());
		
		// headerLayout is needed later by showStatusIcon and hideStatusIcon, which change its left
		// padding.
		headerLayout = (LinearLayout) rowView
				.findViewById(R.id.dayViewHeaderLayout);
		
		//rowView layout could be either inside
		//RelativeLayout or LinearLayout
		if(rowView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
			layoutParams = (RelativeLayout.LayoutParams) rowView.getLayoutParams();
		}else{			
			// Only the LinearLayout case sets gravity, centring the row horizontally; both
			// branches keep the row's own params object, so the width set below applies to either.
			layoutParams = (LinearLayout.LayoutParams) rowView.getLayoutParams();
			((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
		}
		//when top-level layout is clicked, edit task
		rowView.setOnClickListener(rowClickListener);
		
		// Row width is fixed to the note content width, the same limit setContent uses to scale
		// down wide images.
		layoutParams.width = PenocleUtil.getNoteContentWidth(context);
		
		this.extras = extras;


		// defaultColor is the fallback for resetBackground and also the swatch colour of the
		// no-tag row in the tag picker.
		this.defaultColor = defaultTagColor;
		
		deleteButton = (ImageView)rowView
				.findViewById(R.id.deleteActivityButton);
		// Delete is wired whether or not the task is editable; DeleteClickListener checks canEdit
		// itself.
		deleteButton
				.setOnClickListener(deleteClickListener);
		deleteButton.setOnTouchListener(deleteTouchListener);
		
		tagLabel = (TextView)rowView.findViewById(R.id.task_tag);
		// Each header view starts hidden; the update calls at the end of the constructor show
		// those that have content.
		tagLabel.setVisibility(View.GONE);
		// Tag, time, status, recurrence and reminder listeners are attached only when the task has
		// an attachment or a text note.
		if(isEditable()){
			// The tag label reuses the time label's touch listener, which recolours its text while
			// pressed.
			tagLabel.setOnTouchListener(timeTouchListener);
			tagLabel.setOnClickListener(tagClickListener);			
		}
		
		timeLabel = (TextView)rowView.findViewById(R.id.timeView);
		timeLabel.setVisibility(View.GONE);
		if(isEditable()){
			timeLabel.setOnTouchListener(timeTouchListener);
			timeLabel.setOnClickListener(timeClickListener);			
		}
		
		statusIcon = (ImageView)rowView.findViewById(R.id.task_status);
		statusIcon.setVisibility(View.GONE);
		if(isEditable()){
			statusIcon.setOnTouchListener(statusTouchListener);
			statusIcon.setOnClickListener(statusClickListener);			
		}
		
		
		recurrenceIcon = (ImageView)rowView
				.findViewById(R.id.task_recurrence);
		recurrenceIcon.setVisibility(View.GONE);
		if(isEditable()){
			recurrenceIcon.setOnTouchListener(recurrenceTouchListener);
			//clicking this icon shows the same time popup
			recurrenceIcon.setOnClickListener(timeClickListener);			
		}
		
		reminderIcon = (ImageView)rowView.findViewById(R.id.task_reminder);
		reminderIcon.setVisibility(View.GONE);
		if(isEditable()){
			reminderIcon.setOnTouchListener(reminderTouchListener);
			reminderIcon.setOnClickListener(reminderClickListener);			
		}
		
		// These run last because each one reads a view found above.
		updateTagLabel();
		updateTimeLabel();
		updateAlarmIcon();
		updateRecurrenceIcon();
		updateStatusIcon();
	}

    /* package internal */
	void onResult(int menu, PopupWindow popup) {
		
		// Any menu value other than 1 to 4 has no effect. The two flags passed to onRowsChanged
		// say whether the tag and recurrence popups need refreshing; the reminder case leaves the
		// popup open and asks for neither.
		switch(menu){
		
		//status changed
		case 1:
			updateStatusIcon();			
			if(popup != null){
				popup.dismiss();				
			}
			onRowsChanged(false,true);
			break;
		
		//tag changed
		case 2:
			updateTagLabel();
			// requestLayout lets the label resize to fit the new tag name.
			tagLabel.requestLayout();
			
			if(popup != null){
				popup.dismiss();				
			}			
			onRowsChanged(true,true);
			break;
			
		//reminder changed
		case 4:
			updateAlarmIcon();
			onRowsChanged(false,false);
			break;
			
		//popup closed
		case 3:
			if(popup != null){
				popup.dismiss();				
			}
			onRowsChanged(true,true);
			
			break;
		}
	}

    /* package internal */
	void finishAction(PopupWindow popup) {
		// Passes task and tagSnapshot to PenocleUtil.copyNoteInto. tagSnapshot is assigned when
		// the tag picker opens, so the picker must have opened before this is called.
		PenocleUtil.copyNoteInto(task, tagSnapshot);
		if(popup != null){
			popup.dismiss();			
		}
	}
	
	/**
	 * Only hides rows, never shows them. The horizontal ruler is hidden only when both the text
	 * and the image rows are hidden, so (true, false) keeps it.
	 */
	private void hideEmptyRows(boolean hideTextNote, boolean hideImage){
		LinearLayout textNoteRow = (LinearLayout)
				rowView.findViewById(R.id.dailyViewTextNoteRow);
		LinearLayout imageRow = (LinearLayout)rowView.findViewById(R.id.dailyViewImgRow);
		if(hideTextNote){
			textNoteRow.setVisibility(View.GONE);
		}
		if(hideImage){
			imageRow.setVisibility(View.GONE);
		}
		if(hideTextNote && hideImage){
			TextView ruler = (TextView)rowView.findViewById(R.id.dailyViewHorizontalRuler);
			ruler.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A task with neither an attachment nor a text note gets no header listeners.
	 */
	private boolean isEditable(){
		return (task.getAttachment() != null || task.getNote() != null);
	}

	private void updateTimeLabel() {
		// For untimed tasks nothing runs, so the label stays hidden and startTime and endTime stay
		// 0.
		if (!task.isUntimed()) {
			timeLabel.setVisibility(View.VISIBLE);
			
			final int start = task.getStartTime();
			final int end;
			
			//start and end time marks
			startTime = start;
			// For example, with startsPreviousDay and getFinishTime 1500, the end becomes 60.
			if(startsPreviousDay){
				end = task.getFinishTime() - 1440;
			}else{
				end = task.getFinishTime();
			}
			endTime = end;
			
			String from = PenocleUtil.formatTimeAuto(context, start);
			String to = PenocleUtil.formatTimeAuto(context, end);
			// The label reads from, an optional *, " - ", to, an optional *, then the duration in
			// parentheses.
			String fromMark = startsPreviousDay ? "*" : "";
			String toMark = endsNextDay ? "*" : "";
			
			String duration;
			// For a previous-day start the duration is measured from 0. Start 1320 and finish 1500
			// give end 60 and a length of 60 + (1440 - 1320) = 180, so formatDuration(0, 180) is
			// called.
			if(startsPreviousDay){
				duration = PenocleUtil.formatDuration(0, end + (1440 - start), context);
			} else{
				duration = PenocleUtil.formatDuration(start, end, context);						
			}
			
			timeLabel.setText(from + fromMark + " - " + to + toMark + 
					" (" + duration + ")");
			
		}
	}
	
	private void updateTagLabel() {
		// With no tag, the text is cleared and the row falls back to defaultColor, so removing a
		// tag also removes its colour.
		if (task.getTag() != null) {
			tagLabel.setVisibility(View.VISIBLE);
			tagLabel.setText("#" + task.getTag().getName());			
			setTagColor(task.getTag().getColor());
		} else {
			tagLabel.setVisibility(View.GONE);
			tagLabel.setText("");
			resetBackground();
		}
	}
	
    /* package internal */
	final void updateAlarmIcon() {
		// Either reminder being nonzero shows the alarm icon; for example, start 0 with finish 15
		// still counts as active.
		boolean active = task.getStartReminder() != 0 || task.getFinishReminder() != 0;
		if (active) {
			reminderIcon.setVisibility(View.VISIBLE);
			reminderIcon.setImageResource(R.drawable.alarm_active);			
		} else {
			reminderIcon.setVisibility(View.GONE);
			// ReminderTouchListener also calls this method to restore the icon after showing its
			// pressed image.
			reminderIcon.setImageBitmap(null);			
		}
	}
	
    /* package internal */
	final void updateRecurrenceIcon() {
		// The icon needs both a recurrence and a series id; DeleteClickListener, by contrast,
		// treats either one as recurring.
		if (task.getRecurrence() == null || task.getSeriesId() == null) {
			recurrenceIcon.setVisibility(View.GONE);
			recurrenceIcon.setImageBitmap(null);
		} else {
			recurrenceIcon.setVisibility(View.VISIBLE);
			recurrenceIcon.setImageResource(R.drawable.recurrence);
		}
	}
	
    /* package internal */
	final void updateStatusIcon() {
		
		int status = task.getStatus();
		
		// Statuses 1 to 4 each pick an icon and any other value hides it. Showing and hiding also
		// switch the header's left padding between two dimensions, shifting the header content to
		// make room for the icon.
		switch(status){
		
		case 1:
			showStatusIcon();
			statusIcon.setImageResource(R.drawable.undone);
			break;
		case 2:
			showStatusIcon();
			statusIcon.setImageResource(R.drawable.in_progress);            
			break;
		case 3:
			showStatusIcon();
			statusIcon.setImageResource(R.drawable.done);
			break;
		case 4:
			showStatusIcon();
			statusIcon.setImageResource(R.drawable.failed);
			break;
		default:
			hideStatusIcon();			
		}
		
	}
	
	private void showStatusIcon(){
		statusIcon.setVisibility(View.VISIBLE);
		int leftPadding = context.getResources()
				.getDimensionPixelSize(R.dimen.day_view_header_status_padding_left);
		headerLayout.setPadding(leftPadding, 0, 0, 0);		
	}
	
	private void hideStatusIcon(){
		statusIcon.setVisibility(View.GONE);
		int leftPadding = context.getResources()
				.getDimensionPixelSize(R.dimen.day_view_header_padding_left);
		headerLayout.setPadding(leftPadding, 0, 0, 0);
	}
	
	public String getTaskId(){
		return task.getId();
	}
	
	public void setTopMargin(int margin){
		// Changes the shared params in place, so the row picks up the margin on its next layout
		// pass.
		layoutParams.topMargin = margin;
	}
	
	public void showErrorMessage(String error){
		// Builds the error, a blank line, then the out-of-memory string; a null or empty error
		// leaves only the out-of-memory string.
		String errorMsg = "";
		if(error != null && error.length() > 0){
			errorMsg = error + "\n\n";						
		}
		errorMsg += context.getString(
				R.string.error_not_enough_memory);
		
		//show error message to user
		setContent(errorMsg,null);
		
		//hide the unused image row
		hideEmptyRows(false,true);
	}
	
	public void setContent(String text, byte[] imageBytes){
		TextView textNote = (TextView)rowView.findViewById(R.id.textNoteView);
		ImageView img = (ImageView)rowView.findViewById(R.id.taskImg);
		
		// Null or empty text leaves the text view untouched, and its row is hidden at the end.
		if (text != null && text.length() > 0) {
			textNote.setText(text);
		} 
		if (imageBytes != null) {
			//decode with a lower colour depth to save memory
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// ARGB_4444 uses two bytes per pixel instead of four.
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			// decodeByteArray returns null for bytes it cannot decode, and the width check is
			// then skipped.
			Bitmap bm = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length, opt);
			
			// Only images wider than the content width get a new height, which keeps the aspect
			// ratio: 1200x900 with a content width of 600 gives 600 * 900 / 1200 = 450.
			if (bm != null && bm.getWidth() > PenocleUtil.getNoteContentWidth(context)) {
				int newHeight = PenocleUtil.getNoteContentWidth(context) * bm.getHeight()
						/ bm.getWidth();
				img.getLayoutParams().height = newHeight;
			}
			
			img.setImageBitmap(bm);
			// The bitmap is kept so that release can recycle it.
			image = bm;
		}
		// Rows are hidden based on what was passed in, not on whether decoding worked, so an
		// undecodable image still keeps its row visible.
		hideEmptyRows(text == null || text.length() == 0,imageBytes == null);
	}
	
	public void showDate(boolean showYear){
		
		// The task's date key becomes a Calendar; only the month and day, plus the year if asked
		// for, are shown.
		Calendar date = PenocleUtil.parseDateKey(task.getDateKey());
		
		String dateText = PenocleUtil.formatMonthDay(date.getTime(), showYear, false);
		
		// Marks that the time label now holds a date rather than a time range.
		modifiedDateShown = true;
		timeLabel.setVisibility(View.VISIBLE);
		timeLabel.setText(dateText);
	}
	
	public void showLastModified(boolean showLastModified, boolean showYear){
		
		// When false, nothing changes. When true, the label reads the last-modified string, the
		// date, a comma and the task's start time, which is used here as the modification time.
		if(showLastModified){
			final int hours = task.getStartTime();
			String time = PenocleUtil.formatTimeAuto(context, hours);
			Calendar date = PenocleUtil.parseDateKey(task.getDateKey());
			String dateText = PenocleUtil.formatMonthDay(date.getTime(), showYear, false);
			String label = context.getString(R.string.undated_activities_last_modified_label);			
			label = label + " " + dateText + ", " + time;
			
			timeLabel.setVisibility(View.VISIBLE);
			timeLabel.setText(label);
			
		}
	}
	
	public void setBackgroundColor(int color){
		try{
			// The field is written before the view call, so getBackgroundColor returns the
			// requested colour even if the view call throws.
			this.backgroundColor = color;
			rowView.setBackgroundColor(color);
		}catch(Exception e){
			
		}
	}
	
	public void setTagColor(String imgColor){
		// Only strings starting with # are parsed; Color.parseColor throws on malformed values
		// such as "#12", and that case also falls back to defaultColor.
		if (imgColor != null && imgColor.length() > 0
				&& imgColor.startsWith("#")) {
			try{
				backgroundColor = Color.parseColor(imgColor);
				rowView.setBackgroundColor(backgroundColor);
			}catch(Exception e){
				resetBackground();
			}
		} else{
			resetBackground();
		}
	}
	
	public void setClickable(boolean value){
		// clickable is checked by EditActivityClickListener2. RecurringDeleteDialog clears it
		// while a series deletion runs, and the delete tasks set it back.
		clickable = value;
	}
	
	public void onRowsChanged(boolean refreshTagPopup, boolean refreshRecurrencePopup){

	}

	public boolean isModifiedDateShown() {
		return modifiedDateShown;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}
	
	public Bitmap getImage(){
		return image;
	}

	public boolean isStartsPreviousDay() {
		return startsPreviousDay;
	}

	public boolean isEndsNextDay() {
		return endsNextDay;
	}

	public void resetBackground(){
		setBackgroundColor(defaultColor);
		this.backgroundColor = defaultColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public void release(){
		// After recycle the bitmap is unusable, so the field is cleared and getImage returns null
		// from then on.
		if(image != null){
			image.recycle();
			image = null;
		}
		
		// Removing the row from its parent takes it off screen; the delete dialogs and tasks call
		// this after deleting the task.
		if(rowView.getParent() != null){
			((ViewGroup)rowView.getParent()).removeView(rowView);
		}
	}
	
	public ImageView getMoveUpDownIcon(){
		return (ImageView)rowView.findViewById(R.id.move_up_down);
	}

	public void onSelected() {
		
	}

	/**
	 * Returns true here; DeleteClickListener, EditActivityClickListener2 and
	 * TagPickerClickListener check it before acting.
	 */
	public boolean canEdit() {
		return true;
	}

	public void onUpdate() {
		
	}

}
