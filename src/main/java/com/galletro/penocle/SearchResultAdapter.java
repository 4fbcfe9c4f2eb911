package com.galletro.penocle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class populates <code>ListView</code> with search result items.
 * 
 */
public class SearchResultAdapter extends ArrayAdapter<Note> {
	final Context context;

	boolean headersEnabled = true;
	/**
	 * Holds getDefaultColorOfNotes() and is the row background whenever the tag is null or has no
	 * colour.
	 */
	int weekStart;
	private boolean use24Hour;
	private OnTouchListener deleteTouchListener = new DeleteTouchListener(this);
	private OnTouchListener statusTouchListener = new StatusTouchListener(this);
	private OnTouchListener notificationTouchListener = new NotificationTouchListener(
			this);
	private OnTouchListener recurrenceTouchListener = new ImageTouchListener(
			this);
	private OnTouchListener textTouchListener = new TextColorTouchListener(this);
	private OnClickListener statusClickListener = new NoteStatusClickListener(
			this);
	private OnClickListener tagClickListener = new TagClickListener(this);
	private OnClickListener dateClickListener = new TimePopupClickListener(this);
	private OnClickListener notificationClickListener = new NotificationClickListener(
			this);

	/**
	 * Helper method which dismisses a pop-up window, if there is one.
	 * 
	 * @param sourceViewId
	 *            Id of the View the popup was opened from
	 * @param window
	 *            A <code>PopupWindow</code> to be dismissed
	 */
	void dismissPopup(int sourceViewId,
			PopupWindow window) {
		if (window != null)
			window.dismiss();
	}

	/**
	 * Helper method which simulates a click on the row's main layout
	 * 
	 * @param v
	 *            The View whose parent will be clicked
	 */
	void clickParentItem(View v) {
		// Does nothing if no ancestor has the searchItemInnerLayout id.
		View itemLayout = findItemLayout(v);
		if (itemLayout != null)
			itemLayout.performClick();
	}

	/**
	 * Assumes the icon's grandparent is a LinearLayout. Its left padding alternates with the one
	 * set in hideStatusIcon.
	 */
	private void showStatusIcon(ImageView thisImage) {
		thisImage.setVisibility(View.VISIBLE);
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.day_view_header_status_padding_left);
		((LinearLayout) thisImage.getParent().getParent())
				.setPadding(padding, 0, 0, 0);
	}

	/**
	 * Visualizes note's status on an ImageView
	 * 
	 * @param thisImage
	 *            ImageView to be populated
	 * @param statusCode
	 *            Status code of the Task
	 */
	void setStatusIcon(ImageView thisImage, int statusCode) {
		// Only codes 1 to 4 show an icon; any other code, including 0, hides it and restores the
		// plain header padding.
		switch (statusCode) {
		case 1: // pending
			showStatusIcon(thisImage);
			thisImage.setImageResource(R.drawable.undone);
			break;
		case 2: // in progress
			showStatusIcon(thisImage);
			thisImage.setImageResource(R.drawable.in_progress);
			break;
		case 3: // done
			showStatusIcon(thisImage);
			thisImage.setImageResource(R.drawable.done);
			break;
		case 4: // failed
			showStatusIcon(thisImage);
			thisImage.setImageResource(R.drawable.failed);
			break;
		default:
			hideStatusIcon(thisImage);
			break;
		}
	}

	/**
	 * Fills the notification icon for a Task, updating it accordingly
	 * 
	 * @param imageView
	 *            ImageView to be populated
	 * @param task
	 *            Task to take notification information from
	 */
	private void setNotificationVisibility(ImageView imageView, Note task) {
		boolean visible = false;
		// Status and priority are the two fields NotificationTimePicker writes to, so a non-zero
		// value in either counts as a notification.
		if (task.getStartReminder() != 0 || task.getFinishReminder() != 0)
			visible = true;

		if (visible) {
			imageView.setVisibility(View.VISIBLE);
		} else
			imageView.setVisibility(View.GONE);
	}

	/**
	 * Show or hide the View on the row's layout
	 * 
	 * @param view
	 *            View to make visible or invisible
	 * @param visible
	 *            Visibility flag
	 */
	private void setIconVisible(ImageView view, boolean visible) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.GONE);
	}

	private void setDateText(TextView thisDateView, Note item) {
		// Archived rows show no date. A year other than the current one is appended in
		// parentheses.
		if (item.isUndated())
			thisDateView.setVisibility(View.GONE);
		else {
			thisDateView.setVisibility(View.VISIBLE);

			Calendar calendar = PenocleUtil.toCalendar(item);

			int year = calendar.get(Calendar.YEAR);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);

			String dateTime = PenocleUtil.formatMonthDay(calendar.getTime(), use24Hour,
					false);
			if (year != currentYear)
				dateTime += " (" + year + ")";

			// Pinned items show only the date; others also show start and end from the two sort
			// keys.
			if (item.isUntimed())
				thisDateView.setText(dateTime);
			else {
				String startTime = PenocleUtil.formatTimeAuto(context,
						item.getStartTime());
				String endDate = "";
				// An end value above 1440 is marked with a trailing "*".
				if (item.getFinishTime() > 1440)
					endDate = "*";
				String endTime = PenocleUtil.formatTimeAuto(context,
						item.getFinishTime());
				thisDateView.setText(dateTime + ", " + startTime + " - "
						+ endTime + endDate);
			}
		}
	}

	/**
	 * Fills displayed text on tag views
	 * 
	 * @param thisTagView
	 *            Tag view to be populated
	 * @param tag
	 *            Tag to take information from
	 */
	private void setTagText(TextView thisTagView, ItemRecord tag) {
		// The coloured row layout sits four parents above the tag view, so changing the layout
		// nesting breaks this cast. The description must be a colour string that Color.parseColor
		// accepts, or parseColor throws.
		LinearLayout upperLayout = (LinearLayout) thisTagView.getParent()
				.getParent().getParent().getParent();

		if (tag != null) {
			thisTagView.setVisibility(View.VISIBLE);
			thisTagView.setText("#" + tag.getName());

			String color = tag.getColor();
			if (color != null && color.length() > 0)
				upperLayout.setBackgroundColor(Color.parseColor(color));
			else
				upperLayout.setBackgroundColor(weekStart);
		} else {
			thisTagView.setVisibility(View.GONE);
			upperLayout.setBackgroundColor(weekStart);
		}
	}

	/**
	 * Fills the view which displays the content of a text note
	 * 
	 * @param views
	 *            Holder of the row's Views
	 * @param textNote
	 *            Text content, if any
	 */
	private void setNoteText(NoteRowViews views, String textNote) {
		// Both null and empty text hide the text-note container.
		if (textNote != null && textNote.length() > 0) {
			views.secondaryContainer.setVisibility(View.VISIBLE);
			views.secondaryLabel.setText(textNote);
		} else
			views.secondaryContainer.setVisibility(View.GONE);
	}

	/**
	 * When an underlying data is changed from a popup, redraw will usually be
	 * necessary. Here we decide whether a complete redraw is necessary or just
	 * updating one row will suffice.
	 * 
	 * @param newItem
	 *            New value of the Task
	 * @param oldItem
	 *            Old value of the Task
	 * @param actionType
	 *            Kind of change that was made
	 */
	private void applyChange(Note newItem, Note oldItem, int actionType) {
		// Items are matched by title, so titles must be non-null and act as the key. A changed
		// title or a body on either version forces a full update. That path selects the row of the
		// old title, or -1 if none matches. Otherwise only the fields for actionType are copied
		// into the first matching item, and an unknown actionType copies nothing.
		onItemsChanged();

		int length = getCount();
		boolean fullUpdate = !oldItem.getId().equals(newItem.getId());

		if (oldItem.getSeriesId() != null || newItem.getSeriesId() != null)
			fullUpdate = true;

		if (fullUpdate) {
			boolean found = false;
			int i = 0;
			int selected = -1;

			while (!found && i < length) {
				if (getItem(i).getId().equals(oldItem.getId())) {
					selected = i;
					found = true;
				}
				i++;
			}

			onItemSelected(selected);

		} else {
			switch (actionType) {
			case 1: // status change
				for (int i = 0; i < length; i++) {
					Note item = getItem(i);
					if (item.getId().equals(newItem.getId())) {
						item.setStatus(newItem.getStatus());
						break;
					}
				}
				break;
			case 2: // tag change
				for (int i = 0; i < length; i++) {
					Note item = getItem(i);
					if (item.getId().equals(newItem.getId())) {
						item.setTag(newItem.getTag());
						break;
					}
				}
				break;
			case 3: // date change
				for (int i = 0; i < length; i++) {
					Note item = getItem(i);
					if (item.getId().equals(newItem.getId())) {
						item.setUndated(newItem.isUndated());
						item.setDateKey(newItem.getDateKey());
						item.setUntimed(newItem.isUntimed());
						item.setStartTime(newItem.getStartTime());
						item.setFinishTime(newItem.getFinishTime());
						item.setStartReminder( newItem.getStartReminder());
						item.setStartReminderOptions(
								newItem.getStartReminderOptions());
						item.setFinishReminder( newItem
								.getFinishReminder());
						item.setFinishReminderOptions( newItem
								.getFinishReminderOptions());
						item.setRecurrence(newItem.getRecurrence());
						item.setSeriesId(newItem.getSeriesId());
						break;
					}
				}
				break;
			case 4: // notification change
				for (int i = 0; i < length; i++) {
					Note item = getItem(i);
					if (item.getId().equals(newItem.getId())) {
						item.setStartReminder( newItem.getStartReminder());
						item.setStartReminderOptions(
								newItem.getStartReminderOptions());
						item.setFinishReminder( newItem
								.getFinishReminder());
						item.setFinishReminderOptions( newItem
								.getFinishReminderOptions());
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Updates the row's View after a popup has changed a Task, dismisses the
	 * popup and applies the change to the adapter's data.
	 * 
	 * @param newItem
	 *            New value of the Task
	 * @param oldItem
	 *            Old value of the Task
	 * @param actionType
	 *            Kind of change that was made
	 * @param v
	 *            The View that opened the popup
	 * @param popupWindow
	 *            A <code>PopupWindow</code> to be dismissed
	 */
	final void onPopupAction(Note newItem, Note oldItem,
			int actionType, View v, PopupWindow popupWindow) {
		// The type of v depends on actionType: 1 is the status ImageView, 2 the tag TextView, 3
		// the date text or recurrence icon, and 4 the notification ImageView. The row is redrawn
		// and the popup dismissed before the data changes. An unknown actionType does neither.
		switch (actionType) {
		case 1: // status change
			setStatusIcon((ImageView) v, newItem.getStatus());
			if (popupWindow != null)
				popupWindow.dismiss();

			applyChange(newItem, oldItem, actionType);

			break;
		case 2: // tag change
			setTagText((TextView) v, newItem.getTag());
			v.requestLayout();

			if (popupWindow != null)
				popupWindow.dismiss();

			applyChange(newItem, oldItem, actionType);

			break;
		case 3: // date change

			// The date text and the recurrence icon share a parent LinearLayout, so whichever was
			// tapped, the other is found through that parent.
			if (v instanceof TextView) {
				setDateText((TextView) v, newItem);
				setIconVisible((ImageView) ((LinearLayout) v.getParent())
						.findViewById(R.id.recurrenceView),
						newItem.getSeriesId() != null);
			} else {
				setDateText((TextView) ((LinearLayout) v.getParent())
						.findViewById(R.id.dateTimeView), newItem);
				setIconVisible((ImageView) v, newItem.getSeriesId() != null);
			}

			if (popupWindow != null)
				popupWindow.dismiss();

			applyChange(newItem, oldItem, actionType);
			break;
		case 4: // notification change

			setNotificationVisibility((ImageView) v, newItem);

			if (popupWindow != null)
				popupWindow.dismiss();

			applyChange(newItem, oldItem, actionType);
			break;
		}
	}

	/**
	 * Checks the item to see if it has an attachment or a note
	 * 
	 * @param item
	 *            Note to check the content of
	 * @return True if there's some attachment or note in the
	 *         <code>Note</code>, otherwise false
	 */
	boolean hasGraphicNote(Note item) {
		// A non-null attachment counts even if empty, and so does non-null note text.
		boolean attachmentExists = false;
		byte[] attachment = item.getAttachment();
		if (attachment != null || item.getNote() != null)
			attachmentExists = true;

		return attachmentExists;
	}

	/**
	 * Takes in a View and returns the LinearLayout which resembles the complete
	 * row item
	 * 
	 * @param v
	 *            View whose parent search should be done on
	 * @return Parent item view if found, otherwise null
	 */
	private View findItemLayout(View v) {
		// Walks up the parents recursively and returns null once a parent is no longer a View,
		// which is at the root.
		View viewToReturn = null;
		if (v != null && v.getParent() instanceof View) {
			View nextSibling = (View) v.getParent();
			if (nextSibling.getId() == R.id.searchItemInnerLayout) {
				viewToReturn = nextSibling;
			} else {
				viewToReturn = findItemLayout(nextSibling);
			}
		}
		return viewToReturn;
	}

	/**
	 * Returns the application's settings
	 * 
	 * @return PenocleDB object which contains general application settings
	 */
	final PenocleDB getDatabase() {
		return PenocleDB.getInstance(context);
	}

	private void hideStatusIcon(ImageView thisImage) {
		thisImage.setVisibility(View.GONE);
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.day_view_header_padding_left);
		((LinearLayout) thisImage.getParent().getParent())
				.setPadding(padding, 0, 0, 0);
	}

	/**
	 * Fills the view which displays the content of a graphic note
	 * 
	 * @param viewHolder
	 *            Holder which contains all the Views to be edited
	 * @param noteId
	 *            Id of the note to take information from
	 */
	private void setGraphicNote(NoteRowViews viewHolder, String noteId) {
		// The note is re-read from the settings store by title each time the row is bound.
		// ARGB_4444 uses half the memory per pixel of ARGB_8888.
		Note note = getDatabase().getActivity(noteId);
		boolean hasImportedContent = false;
		byte[] attachment = note.getAttachment();
		if (attachment != null) {
			viewHolder.tertiaryContainer.setVisibility(View.VISIBLE);
			hasImportedContent = true;

			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap photo = BitmapFactory.decodeByteArray(attachment, 0,
					attachment.length, options);
			viewHolder.tertiaryIcon.setImageBitmap(photo);

		} else {
			viewHolder.tertiaryContainer.setVisibility(View.GONE);
		}
		// The itemRuler label shows whenever there is note text or an attachment.
		if (note.getNote() != null || hasImportedContent) {
			viewHolder.tertiaryLabel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tertiaryLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a new ListAdapter
	 * 
	 * @param context
	 *            Context the adapter works in
	 * @param results
	 *            The objects to represent in the ListView.
	 */
	public SearchResultAdapter(final Context context, ArrayList<Note> results) {
		super(context, R.layout.search_result_item_layout, results);
		this.context = context;
		// Both settings are read once here, so later changes show only in a new adapter. use24Hour
		// is true when getLocalizeDates() returns 0.
		weekStart = PenocleDB.getInstance(this.context)
				.getDefaultColorOfNotes();
		use24Hour = PenocleDB.getInstance(this.context)
				.getLocalizeDates() == 0;
	}

	/**
	 * Hook called after a full update with the matched position, or -1 if no row matched.
	 */
	public void onItemSelected(int position) {

	}

	/**
	 * Hook called at the start of every applyChange.
	 */
	public void onItemsChanged() {

	}

	/**
	 * Populates the adapter's <code>ListView</code> with data from
	 * <code>Note</code>s
	 */
	@Override
	public View getView(int position, View thisView, ViewGroup parent) {
		Note item = getItem(position);
		NoteRowViews viewHolder = null;

		// The holder is built only when a row is inflated and is reused through the view's tag
		// after that. Every setter below covers both the shown and hidden state, because recycled
		// rows still carry the previous item's state.
		if (thisView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			thisView = inflater.inflate(R.layout.search_result_item_layout,
					parent, false);

			viewHolder = new NoteRowViews();
			viewHolder.container = (LinearLayout) thisView
					.findViewById(R.id.searchItemInnerLayout);
			viewHolder.title = (TextView) thisView
					.findViewById(R.id.dateTimeView);
			viewHolder.icon = (ImageView) thisView
					.findViewById(R.id.statusView);
			viewHolder.iconAlt = (ImageView) thisView
					.findViewById(R.id.notificationView);
			viewHolder.iconExtra = (ImageView) thisView
					.findViewById(R.id.recurrenceView);
			viewHolder.label = (TextView) thisView.findViewById(R.id.tagView);
			viewHolder.secondaryContainer = (LinearLayout) thisView
					.findViewById(R.id.textNoteLayout);
			viewHolder.secondaryLabel = (TextView) thisView
					.findViewById(R.id.textNote);
			viewHolder.tertiaryContainer = (LinearLayout) thisView
					.findViewById(R.id.graphicNoteLayout);
			viewHolder.tertiaryIcon = (ImageView) thisView
					.findViewById(R.id.graphicNote);
			viewHolder.tertiaryLabel = (TextView) thisView
					.findViewById(R.id.itemRuler);
			viewHolder.tertiaryIconAlt = (ImageView) thisView
					.findViewById(R.id.deleteBtn);

			thisView.setTag(viewHolder);
		} else {
			viewHolder = (NoteRowViews) thisView.getTag();
		}

		// Each clickable child carries the item's title as its tag, and the listeners use it to
		// identify the note.
		viewHolder.label.setTag(item.getId());
		setTagText(viewHolder.label, item.getTag());
		viewHolder.label.setOnTouchListener(textTouchListener);
		viewHolder.label.setOnClickListener(tagClickListener);

		viewHolder.title.setTag(item.getId());
		setDateText(viewHolder.title, item);
		viewHolder.title.setOnTouchListener(textTouchListener);
		viewHolder.title.setOnClickListener(dateClickListener);

		viewHolder.icon.setTag(item.getId());
		setStatusIcon(viewHolder.icon, item.getStatus());
		viewHolder.icon.setOnTouchListener(statusTouchListener);
		viewHolder.icon.setOnClickListener(statusClickListener);

		viewHolder.iconAlt.setTag(item.getId());
		setNotificationVisibility(viewHolder.iconAlt, item);
		viewHolder.iconAlt.setOnTouchListener(notificationTouchListener);
		viewHolder.iconAlt.setOnClickListener(notificationClickListener);

		viewHolder.iconExtra.setTag(item.getId());
		setIconVisible(viewHolder.iconExtra, item.getSeriesId() != null);
		viewHolder.iconExtra.setOnTouchListener(recurrenceTouchListener);
		viewHolder.iconExtra.setOnClickListener(dateClickListener);

		setNoteText(viewHolder, item.getNote());
		setGraphicNote(viewHolder, item.getId());

		// A new listener is created on every bind because it captures this item and position,
		// which change when the row is recycled.
		viewHolder.container.setOnClickListener(new EditActivityClickListener(
				this, item, position));

		viewHolder.tertiaryIconAlt.setOnTouchListener(deleteTouchListener);
		viewHolder.tertiaryIconAlt
				.setOnClickListener(new DeleteActivityClickListener(this, item,
						viewHolder, position));

		return thisView;
	}
}
