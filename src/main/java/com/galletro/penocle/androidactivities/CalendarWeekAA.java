package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galletro.penocle.CalendarViewHolder;
import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.NoteIndex;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.SwipeTouchListener;
import com.galletro.penocle.TaskViewItem;
import com.galletro.penocle.WeekViewItem;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Week view activity which template can be controlled by preference.
 * View mode 0 uses two columns, 1 uses three columns, any other value seven columns.
 */
public class CalendarWeekAA extends Activity implements OnClickListener {

	/** Calendar object for keeping track of selected week and today's date. */
	Calendar displayCalendar, todayCalendar;

	/** The current week view style */
	int viewMode;

	/** Touch listeners for the toolbar buttons and the week label. */
	private OnTouchListener weekPrevTouchListener = new CalendarWeekPrevTouchListener(this),
			weekNextTouchListener = new CalendarWeekNextTouchListener(this),
			weekLabelTouchListener = new WeekDayTextTouchListener(this),
			weekViewButtonTouchListener = new WeekButtonPressListener(this);

	/** Click listeners for the cells, the week view button and the week label. */
	private OnClickListener cellClickListener = new WeekDayClickListener(this),
			weekViewButtonClickListener = new WeekOptionPopupListener(this),
			weekLabelClickListener = new GoToWeekPopup(this);

	/** Gesture touch listener attached to the cells and the scroll view. */
	SwipeTouchListener gestureHandler;

	/** Week view toolbar button. */
	private ImageView weekViewButton;

	/** Week label. */
	private TextView weekLabel;

	/** Holder of the week's cell views. */
	CalendarViewHolder views = new CalendarViewHolder();

	/** Keep track of changes and update underlaying activity if any. */
	private boolean hasChanges = false;

	/** When set, pressed cells are not highlighted. */
	boolean busy = false;

	/** Preference if start date is Sunday or Monday. */
	boolean startsOnSunday;

	/** Info keeper which is passed to this activity by intents */
	private Bundle extras;

	/** Keep track of event views for recycling bitmaps later */
	private ArrayList<WeekViewItem> eventViews = new ArrayList<WeekViewItem>();

	/** Offset handed from one event view to the next when loading their images. */
	private int eventOffset = 0;

	/** Keep track of available height for displaying events. */
	private int availableHeight;

	/** Default activity task color. */
	private int defaultNoteColor;

	/** Scroll view holding the week cells. */
	private ScrollView weekScrollView;

	/** Preference object for retrieving settings. */
	private PenocleDB settings;

	/**
	 * Distribute the available height so that short rows are stretched to an even share.
	 * @param rowHeights - Arraylist of measured row heights; consumed by this method
	 * @param numberOfRows - number of rows sharing the height
	 * @return Arraylist with the height to stretch each row to, or 0 where the row keeps its height
	 */
	private ArrayList<Integer> distributeHeights(ArrayList<Integer> rowHeights, int numberOfRows) {

		// Lazy height calculator
		if (availableHeight == 0) {
			// The bottom toolbar height is measured once and cached in availableHeight. measure(0,
			// 0) passes an unspecified spec, so the result is the toolbar's natural content
			// height. Later calls skip this block while the cached value is non-zero.
			LinearLayout bottomToolbar = (LinearLayout) weekViewButton.getParent();
			bottomToolbar.measure(0, 0);
			availableHeight = PenocleUtil.getUsableHeight(this) - bottomToolbar.getMeasuredHeight();
		}
		// Work on a local copy so that subtracting tall rows never shrinks the cached
		// availableHeight for later weeks.
		int totalHeight = availableHeight;

		// Create an empty list of heights
		ArrayList<Integer> distributedHeights = new ArrayList<Integer>();
		// One slot per row, all starting at 0. A 0 tells the caller to leave that row at its
		// natural height. An empty list skips both loops and returns an empty list.
		for (Integer rowHeight : rowHeights) {
			distributedHeights.add(0);
		}

		// Determine allowance per row
		for (int i = 0; i < rowHeights.size(); i++) {

			// Find the greatest of the row heights
			int tallestHeight = rowHeights.get(0).intValue();
			// Each pass takes the tallest unprocessed row. Ties go to the lowest index because the
			// comparison is strict. Processed rows are set to -1, so they never win again, given
			// that measured heights are never negative.
			int tallestIndex = 0;
			for (int j = 0; j < rowHeights.size(); j++) {
				if (rowHeights.get(j).intValue() > tallestHeight) {
					tallestHeight = rowHeights.get(j).intValue();
					tallestIndex = j;
				}
			}

			// Rows below an even share are stretched to it, taller rows keep their height
			if (tallestHeight < (totalHeight / numberOfRows) - numberOfRows + 1) {
				// Worked example with 1000 px and heights [300, 100, 120, 80]. Pass 1: share is
				// 1000/4 - 4 + 1 = 247, and 300 exceeds it, so 700 px and 3 rows remain. Later
				// passes: share is 700/3 - 3 + 1 = 231, so rows 2, 1 and 3 get 231. The result is
				// [0, 231, 231, 231].
				distributedHeights.set(tallestIndex, (totalHeight / numberOfRows) - numberOfRows + 1);
			} else {
				// A row taller than the share keeps its height and leaves the pool. The share is
				// then recomputed over the remaining height and rows. Division happens before this
				// decrement, so numberOfRows must be at least rowHeights.size() or the last pass
				// divides by zero.
				totalHeight -= tallestHeight;
				numberOfRows--;
			}
			// Zap the winner component
			rowHeights.set(tallestIndex, -1);
		}
		// Rows come out in descending height order, so once one row falls below the share, every
		// later row does too. They all receive the same share, because stretched rows do not
		// reduce totalHeight or numberOfRows.
		return distributedHeights;
	}

	/**
	 * Update name of days at header.
	 * @param startingDate - first day of the week
	 */
	private void updateDayNames(int startingDate) {
		// The seven column layout uses abbreviated names. Both helpers must return at least 7
		// entries.
		String[] datesStr = (viewMode == 2) ?
				PenocleUtil.getAbbrevWeekdayNames(startingDate, 3, startsOnSunday) :
					PenocleUtil.getWeekdayNames(startingDate, startsOnSunday);
				for (int i = 0; i < 7; i++) {
					views.headerCells[i].setText(datesStr[i].toUpperCase());
				}
	}

	/**
	 * Highlight the view that has been pressed.
	 * @param target - View currently pressed
	 */
	void highlightCell(View target) {
		// While busy is set, pressed cells get no highlight. onActivityResult clears the flag.
		if (!busy) {
			// Targets must carry a String tag. Cells, labels and headers get the date key when a
			// week is loaded.
			String key = (String) target.getTag();
			for (int i = 0; i < 7; i++) {
				// Rows are untagged until the first week is loaded, so those are skipped. Date
				// keys are unique within a week, so the loop stops at the first match.
				if (!(views.weekRows[i].getTag() == null) && key.equals(views.weekRows[i].getTag())) {
					views.weekRows[i].setBackgroundColor(getResources().getColor(R.color.pressed_color));
					// The seven column layout colors the date label itself. The other layouts
					// color the label's parent.
					if (viewMode == 2) {
						views.weekdayLabels[i].setBackgroundColor(getResources().getColor(R.color.pressed_color));
					} else {
						((LinearLayout) views.weekdayLabels[i].getParent()).setBackgroundColor(getResources().getColor(R.color.pressed_color));
					}
					break;
				}
			}
		}
	}

	/**
	 * Remove highlight.
	 * @param target - View to remove highlight
	 */
	final void clearHighlight(View target) {
		// This must mirror highlightCell so that the same row and label lose the pressed color.
		String key = (String) target.getTag();
		for (int z = 0; z < 7; z++) {
			if ((!(views.weekRows[z].getTag() == null) && key.equals(views.weekRows[z].getTag()))) {
				views.weekRows[z].setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
				if (viewMode == 2) {
					views.weekdayLabels[z].setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
				} else {
					((LinearLayout) views.weekdayLabels[z].getParent()).setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
				}
				break;
			}
		}
	}

	/**
	 * Switch this activity to two column layout mode.
	 */
	final void useTwoColumnLayout() {
		// setContentView replaces every view. bindViews must run before the title or the events
		// touch the new widgets.
		setContentView(R.layout.calendar_week_2_columns);
		bindViews();
		updateWeekTitle();
		loadTwoColumnEvents();
	}

	/**
	 * Reset view State.
	 * @param target - cell to clear
	 */
	final void resetViewBackground(View target) {
		// Any exception is swallowed. A view missing from the current layout leaves the colors
		// unchanged.
		try {
			if (!busy) {
				int color = getResources().getColor(R.color.calendar_common_background);

				// In 7 column layout mode, textNote and tag fields tuck into different layout
				if (viewMode == 2) {
					// The ids touched depend on viewMode, so viewMode must match the layout that
					// is currently set.
					target.findViewById(R.id.task_time).setBackgroundColor(color);
					((LinearLayout) target.findViewById(R.id.task_tag).getParent()).setBackgroundColor(color);
				} else {
					((LinearLayout) target.findViewById(R.id.tag).getParent().getParent()).setBackgroundColor(color);
					target.findViewById(R.id.textNote).setBackgroundColor(color);
					((LinearLayout) target.findViewById(R.id.graphicNote).getParent()).setBackgroundColor(color);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Switch this activity to three column layout mode.
	 */
	final void useThreeColumnLayout() {
		setContentView(R.layout.calendar_week_3_columns);
		bindViews();
		updateWeekTitle();
		loadThreeColumnEvents();
	}

	/**
	 * Set specified cell to the color stored in its tag.
	 * @param target - cell to highlight
	 */
	final void applyBackgroundColor(View target) {
		try {
			// This reads the tag as an Integer color, unlike the String date key on the week
			// cells. A tag of another type throws, and the catch below ignores it.
			int color = (Integer) target.getTag();

			// In 7 column layout mode, textNote and tag fields tuck into different layout
			if (viewMode == 2) {
				target.findViewById(R.id.task_time).setBackgroundColor(color);
				((LinearLayout) target.findViewById(R.id.task_tag).getParent()).setBackgroundColor(color);
			} else {
				((LinearLayout) target.findViewById(R.id.tag).getParent().getParent()).setBackgroundColor(color);
				target.findViewById(R.id.textNote).setBackgroundColor(color);
				((LinearLayout) target.findViewById(R.id.graphicNote).getParent()).setBackgroundColor(color);
			}
		} catch (Exception e) {}
	}

	/**
	 * Switch this activity to seven column layout mode.
	 */
	final void useSevenColumnLayout() {
		setContentView(R.layout.calendar_week_7_columns);
		bindViews();
		updateWeekTitle();
		loadSevenColumnEvents();
	}

	/**
	 * Process touch view press event for back button.
	 * @param target - View that the press is coming from
	 */
	final void showBackButtonPressed(View target) {
		((ImageView) target).setImageResource(R.drawable.back_button_pressed);
	}

	/**
	 * Let every row of the two column layout wrap its content again.
	 */
	private void resetTwoColumnRowWeights() {
		// availableHeight is still 0 until the first balancing pass, so on the first load there
		// are no weights to undo. The balancing step only ever sets weights and never clears them.
		// Without this reset, a row stretched for an earlier week would stay stretched.
		if (availableHeight > 0) {
			for (int l = 0; l < 7; l = l + 2) {
				LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
				LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
				settings.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				settings.weight = 0;
			}
		}
	}

	/**
	 * Revert the image back to original state.
	 * @param target - View that the press is coming from
	 */
	final void showBackButton(View target) {
		((ImageView) target).setImageResource(R.drawable.back_button);
	}

	/**
	 * Let every row of the three column layout wrap its content again.
	 */
	private void resetThreeColumnRowWeights() {
		if (availableHeight > 0) {
			// Resets the same rows, cells 0, 3 and 6, that balanceThreeColumnRows samples.
			for (int l = 0; l < 7; l = l + 3) {
				LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
				LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
				settings.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				settings.weight = 0;
			}
		}
	}

	/**
	 * Process touch view press event for forward button.
	 * @param target - View that the press is coming from
	 */
	final void showForwardButtonPressed(View target) {
		((ImageView) target).setImageResource(R.drawable.forward_button_pressed);
	}

	/**
	 * Stretch short rows of the two column layout to fill the available height.
	 */
	private void balanceTwoColumnRows() {
		ArrayList<Integer> rowHeights = new ArrayList<Integer>();
		// Stepping by 2 samples cells 0, 2, 4 and 6, and each cell's grandparent is taken as its
		// row. That gives the 4 entries that the count passed below must match.
		for (int l = 0; l < 7; l = l + 2) {
			LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
			// Rows are measured at their wrap-content height before any weight is applied. This
			// relies on the row weights having been reset first. The width is the screen's, so
			// that long notes wrap as they will on screen.
			cellLayout.measure(View.MeasureSpec.makeMeasureSpec(PenocleUtil.getScreenWidth(this), View.MeasureSpec.EXACTLY), 0);
			rowHeights.add(cellLayout.getMeasuredHeight());
		}
		rowHeights = distributeHeights(rowHeights, 4);
		for (int l = 0, b = 0; l < 7; l = l + 2, b++) {
			LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
			// A verdict of 0 never exceeds a measured height, so only rows below the share are
			// changed. The share itself is not applied. It only decides which rows get a weight.
			if (cellLayout.getMeasuredHeight() < rowHeights.get(b)) {
				LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
				// Height 0 with weight 1 makes the chosen rows split the leftover space of the
				// parent equally.
				settings.height = 0;
				settings.weight = 1;
			}
		}
	}

	/**
	 * Revert the image back to original state.
	 * @param target - View that the press is coming from
	 */
	final void showForwardButton(View target) {
		((ImageView) target).setImageResource(R.drawable.forward_button);
	}

	/**
	 * Stretch short rows of the three column layout to fill the available height.
	 */
	private void balanceThreeColumnRows() {
		ArrayList<Integer> rowHeights = new ArrayList<Integer>();
		// Stepping by 3 samples cells 0, 3 and 6, one per row. That gives the 3 entries matched by
		// the row count passed below.
		for (int l = 0; l < 7; l = l + 3) {
			LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
			cellLayout.measure(View.MeasureSpec.makeMeasureSpec(PenocleUtil.getScreenWidth(this), View.MeasureSpec.EXACTLY), 0);
			rowHeights.add(cellLayout.getMeasuredHeight());
		}
		// The row count must equal the number of sampled rows, or distributeHeights divides by
		// zero or misjudges the share.
		rowHeights = distributeHeights(rowHeights, 3);
		for (int l = 0, b = 0; l < 7; l = l + 3, b++) {
			LinearLayout cellLayout = ((LinearLayout) views.weekRows[l].getParent().getParent());
			if (cellLayout.getMeasuredHeight() < rowHeights.get(b)) {
				LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
				settings.height = 0;
				settings.weight = 1;
			}
		}
	}

	/**
	 * Process touch view press event for week view button.
	 * @param target - View that the press is coming from
	 */
	final void showWeekViewPressed(View target) {
		((ImageView) target).setImageResource(R.drawable.week_view_pressed);
	}

	/**
	 * Bind the views of the current layout to this activity and attach the listeners to them.
	 */
	private void bindViews() {

		// Each layout switch creates a new gesture handler, shared by every cell, label and the
		// scroll view bound below.
		gestureHandler = new CalendarWeekTouchListener(this, this);

		// today is taken when the layout is bound, not on every week change.
		todayCalendar = Calendar.getInstance();

		// Configure navigational button and text.
		weekLabel = (TextView) findViewById(R.id.week);
		weekLabel.setOnClickListener(weekLabelClickListener);
		weekLabel.setOnTouchListener(weekLabelTouchListener);

		ImageView weekPrev = (ImageView) findViewById(R.id.weekPrev);
		weekPrev.setOnTouchListener(weekPrevTouchListener);
		weekPrev.setOnClickListener(this);

		ImageView weekNext = (ImageView) findViewById(R.id.weekNext);
		weekNext.setOnTouchListener(weekNextTouchListener);
		weekNext.setOnClickListener(this);

		weekViewButton = (ImageView) findViewById(R.id.weekViewBtn);
		weekViewButton.setOnTouchListener(weekViewButtonTouchListener);
		weekViewButton.setOnClickListener(weekViewButtonClickListener);

		// Configure weekRows cells
		for (int i = 0; i < 7; i++) {
			// Every week layout must define the ids cell0 to cell6, date_0 to date_6 and
			// day_name_0 to day_name_6. A missing id makes the lookups below fail.
			int id = getResources().getIdentifier("cell" + i, "id", getApplicationInfo().packageName);
			views.weekRows[i] = (LinearLayout) findViewById(id);
			views.weekRows[i].setOnClickListener(cellClickListener);
			views.weekRows[i].setOnTouchListener(gestureHandler);
		}

		// Configure week header
		for (int i = 0; i < 7; i++) {
			int id = getResources().getIdentifier("date_" + (i), "id", getApplicationInfo().packageName);
			views.weekdayLabels[i] = (TextView) findViewById(id);
			views.weekdayLabels[i].setOnClickListener(cellClickListener);
			views.weekdayLabels[i].setOnTouchListener(gestureHandler);
		}
		for (int i = 0; i < 7; i++) {
			int id = getResources().getIdentifier("day_name_" + (i), "id", getApplicationInfo().packageName);
			views.headerCells[i] = (TextView) findViewById(id);
			views.headerCells[i].setOnClickListener(cellClickListener);
			views.headerCells[i].setOnTouchListener(gestureHandler);
		}
		weekScrollView = (ScrollView) findViewById(R.id.weekScrollView);
		// The scroll view and the parent of the rows also get the gesture handler. Swipes that
		// start between cells are then still handled.
		weekScrollView.setOnTouchListener(gestureHandler);
		((LinearLayout) views.weekRows[0].getParent()).setOnTouchListener(gestureHandler);
	}

	/**
	 * Revert the week view button image back to original state.
	 * @param target - View that the press is coming from
	 */
	final void showWeekViewButton(View target) {
		((ImageView) target).setImageResource(R.drawable.week_view);
	}

	/**
	 * Update week label text.
	 */
	final void updateWeekTitle() {

		// Move back to the first day of the displayed week
		Date backupDate = displayCalendar.getTime();
		// The value must be a Calendar.DAY_OF_WEEK constant. Otherwise the loop below never
		// matches and never ends. With a valid value it steps back at most 6 days.
		int startingDate = PenocleUtil.getFirstDayOfWeek(displayCalendar, this);
		int currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		while (currentDayOfWeek != startingDate) {
			displayCalendar.add(Calendar.DATE, -1);
			currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		}

		// Create header string
		String start = PenocleUtil.formatMonthDay(displayCalendar.getTime(), startsOnSunday, false).toUpperCase();
		// Six days after the first day is the last day of the seven-day week, both ends inclusive.
		displayCalendar.add(Calendar.DATE, 6);
		String end = PenocleUtil.formatMonthDay(displayCalendar.getTime(), startsOnSunday, false).toUpperCase();
		weekLabel.setText(start + " - " + end);
		// displayCalendar keeps the selected date, not the week start. It is restored so that week
		// navigation and later loads see the date unchanged.
		displayCalendar.setTime(backupDate);
	}

	/**
	 * Update week according to the current calendar date. Render date and new arrangement of event in the weekRows.
	 */
	final void refreshWeek() {
		if (viewMode == 1) {
			loadThreeColumnEvents();
		} else if (viewMode == 0) {
			loadTwoColumnEvents();
		} else {
			loadSevenColumnEvents();
		}
	}

	/**
	 * Render notes over seven weekRows.
	 */
	private void loadSevenColumnEvents() {

		clearWeekCells();
		ArrayList<Note> lookAheadNotes = new ArrayList<Note>();

		// Variable for processing notes
		Note[] timedNotes, donePositionedNotes;
		Note[] allNotes;

		// Variables for rendering all notes for the week
		int startingDate = PenocleUtil.getFirstDayOfWeek(displayCalendar, this);
		updateDayNames(startingDate);
		// The loop below moves displayCalendar to the week start and then through all seven days.
		// This copy restores it at the end.
		Date backupDate = displayCalendar.getTime();
		// Only the day of month is kept. It counts as today only together with the month and year
		// check below.
		int today = todayCalendar.get(Calendar.DATE);

		// Verify the date is at begin of week, if not move it back.
		int currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		while (currentDayOfWeek != startingDate) {
			displayCalendar.add(Calendar.DATE, -1);
			currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		}

		// Setup XML layouter
		LayoutInflater noteLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Render events one week at a time
		int dateOfWeek = displayCalendar.get(Calendar.DATE);

		// The week index is loaded with the key of the first day, so this must run after the walk
		// back. The open and done lookups below read from this index.
		NoteIndex.setWeekIndex(settings.getActivitiesOfWeek(PenocleUtil.toDateKey(displayCalendar)));

		for (int i = 0; i < 7; i++) {

			// Two-digit day of month
			String day;
			// Pads the day to two digits, for example 7 becomes "07". The lookup key is rebuilt
			// from the first two parts of the date key plus this day.
			if (dateOfWeek < 10) {
				day = "0" + dateOfWeek;
			} else {
				day = String.valueOf(dateOfWeek);
			}

			// Determine format of day label on this column
			String dateHeader = PenocleUtil.formatMonthDay(displayCalendar.getTime(), startsOnSunday, false);

			// Set label for the date
			views.weekdayLabels[i].setText(dateHeader);

			// Highlight today's date
			boolean isCurrentMonth = (todayCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH)) && (todayCalendar.get(Calendar.YEAR) == displayCalendar.get(Calendar.YEAR));
			if (isCurrentMonth && (today == dateOfWeek)) {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_today_text));
			} else {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_date_font));
			}

			// Create a DateKey for all cells
			String dateKey = PenocleUtil.toDateKey(displayCalendar);
			String[] keys = dateKey.split("_");

			// For the beginning column add the lingering activity from prior day
			if (i == 0) {
				// Only the first column looks back one day. For later columns the carry-over comes
				// from the open notes of the column before.
				String lookAhead = PenocleUtil.previousDayKey(keys[0] + "_" + keys[1] + "_" + day);
				Note[] candidates = settings.getActivitiesWithTimeByDate(lookAhead);
				if ((candidates != null) && (candidates.length > 0)) {
					for (Note note : candidates) {
						int endTime = note.getFinishTime();
						// An end key above 1440 marks a note running past midnight. Such a note is
						// shown again at the top of the next column.
						if (endTime > 1440) {
							lookAheadNotes.add(note);
						}
					}
				}
			}

			// Notes of this day from the open part of the week index
			timedNotes = NoteIndex.getWeekTimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Notes of this day from the done part of the week index
			allNotes = NoteIndex.getWeekUntimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Organize final display order of those notes
			donePositionedNotes = PenocleUtil.sortByPosition(allNotes);

			// Notes carried over from the previous day
			if (lookAheadNotes.size() > 0) {
				// The sorted list is returned and reassigned, and it is cleared after use. Each
				// carried note therefore appears in one following column only.
				lookAheadNotes = PenocleUtil.sortByDate(lookAheadNotes, false);
				for (Note timedNote : lookAheadNotes) {
					// The view is inflated with the row as parent only for its layout params. It
					// is attached explicitly by addView at the end of this loop.
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_layout_small, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
							PenocleUtil.formatTimeAuto(this, timedNote.getFinishTime());
					TaskViewItem view = new WeekScrollGuardA(this, this, extras, cellView, defaultNoteColor);
					view.setFirstLineStarred(true);
					view.setTaskId(timedNote.getId());
					view.setTime(fragment);
					view.setStatus(timedNote.getStatus());
					if (timedNote.getTag() != null) {
						view.setColorFromHex(timedNote.getTag().getColor());
						view.setTag(timedNote.getTag().getName());
					} else {
						if ((timedNote.getNote() != null) && (timedNote.getNote().length() > 0)) {
							String text = timedNote.getNote();
							// With no tag, the note text stands in as the tag label, cut to its
							// first 12 characters.
							if (text.length() > 12) {
								text = text.substring(0, 12);
							}
							view.setTag(text);
							view.resetColor();
						} else {
							view.resetColor();
						}
					}
					view.setHighlighted(false);
					views.weekRows[i].addView(cellView);
				}
				lookAheadNotes.clear();
			}

			// Notes from the open index, sorted; those running past midnight carry over to the next day
			if (timedNotes != null) {
				allNotes = PenocleUtil.sortByStartTime(timedNotes, false);
				if ((allNotes != null) && (allNotes.length > 0)) {
					for (Note timedNote : allNotes) {
						LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_layout_small, views.weekRows[i], false);
						cellView.setOnTouchListener(gestureHandler);
						TaskViewItem view = new WeekScrollGuardB(this, this, extras, cellView, defaultNoteColor);
						int endTime = timedNote.getFinishTime();
						// The note is added to the carry-over list while this day is still being
						// processed. The list is drained at the start of the next column.
						if (endTime > 1440) {
							view.setSecondLineStarred(true);
							lookAheadNotes.add(timedNote);
						}
						String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
								PenocleUtil.formatTimeAuto(this, endTime);
						view.setTaskId(timedNote.getId());
						view.setTime(fragment);
						view.setStatus(timedNote.getStatus());
						if (timedNote.getTag() != null) {
							view.setColorFromHex(timedNote.getTag().getColor());
							view.setTag(timedNote.getTag().getName());
						} else {
							if ((timedNote.getNote() != null) && (timedNote.getNote().length() > 0)) {
								String text = timedNote.getNote();
								if (text.length() > 12) {
									text = text.substring(0, 12);
								}
								view.setTag(text);
								view.resetColor();
							} else {
								view.resetColor();
							}
						}
						view.setHighlighted(false);
						views.weekRows[i].addView(cellView);
					}
				}
			}

			// Display the notes from the done index without a time
			if (donePositionedNotes != null) {
				for (Note note : donePositionedNotes) {
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_layout_small, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					TaskViewItem view = new WeekScrollGuardC(this, this, extras, cellView, defaultNoteColor);
					view.setTaskId(note.getId());
					view.setTime(null);
					view.setStatus(note.getStatus());
					if (note.getTag() != null) {
						view.setColorFromHex(note.getTag().getColor());
						view.setTag(note.getTag().getName());
					} else {
						if ((note.getNote() != null) && (note.getNote().length() > 0)) {
							String text = note.getNote();
							if (text.length() > 12) {
								text = text.substring(0, 12);
							}
							view.setTag(text);
							view.resetColor();
						} else {
							view.resetColor();
							// A done note with neither a tag nor text gets a placeholder label, so
							// its cell is not blank.
							String label = getResources().getString(R.string.calendar_week_empty_note_text);
							view.setTag(label);
						}
					}
					view.setHighlighted(false);
					views.weekRows[i].addView(cellView);
				}
			}

			// Tag the cell with its date key for the listeners
			views.weekRows[i].setTag(dateKey);

			// Tag the labels with the same date key
			views.weekdayLabels[i].setTag(dateKey);
			// The row, date label and header all carry the same date key. A press on any of them
			// is matched back to the row by that key.
			views.headerCells[i].setTag(dateKey);

			// Increment calendar to next date
			displayCalendar.add(Calendar.DATE, 1);
			dateOfWeek = displayCalendar.get(Calendar.DATE);
		}

		// Restore the displayed date
		displayCalendar.setTime(backupDate);
	}

	/**
	 * Render notes of the seven days over three columns.
	 */
	private void loadThreeColumnEvents() {

		resetThreeColumnRowWeights();
		clearWeekCells();
		ArrayList<Note> lookAheadNotes = new ArrayList<Note>();

		// Variable for processing notes
		Note[] timedNotes, donePositionedNotes;
		Note[] allNotes;

		// Variables for rendering all notes for the week
		int startingDate = PenocleUtil.getFirstDayOfWeek(displayCalendar, this);
		updateDayNames(startingDate);
		Date backupDate = displayCalendar.getTime();
		int today = todayCalendar.get(Calendar.DATE);

		// Verify the date is at begin of week, if not move it back.
		int currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		while (currentDayOfWeek != startingDate) {
			displayCalendar.add(Calendar.DATE, -1);
			currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		}

		// Setup XML layouter
		LayoutInflater noteLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Render events one week at a time
		int dateOfWeek = displayCalendar.get(Calendar.DATE);

		NoteIndex.setWeekIndex(settings.getActivitiesOfWeek(PenocleUtil.toDateKey(displayCalendar)));

		for (int i = 0; i < 7; i++) {

			// Two-digit day of month
			String day;
			if (dateOfWeek < 10) {
				day = "0" + dateOfWeek;
			} else {
				day = String.valueOf(dateOfWeek);
			}

			// Determine format of day label on this column
			String dateHeader = PenocleUtil.formatMonthDay(displayCalendar.getTime(), startsOnSunday, true).toUpperCase();
			views.weekdayLabels[i].setText(dateHeader);

			// Highlight today's date
			boolean isCurrentMonth = (todayCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH)) && (todayCalendar.get(Calendar.YEAR) == displayCalendar.get(Calendar.YEAR));
			if (isCurrentMonth && (today == dateOfWeek)) {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_today_text));
				views.headerCells[i].setTextColor(getResources().getColor(R.color.calendar_today_text));
			} else {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_date_font));
				views.headerCells[i].setTextColor(getResources().getColor(R.color.calendar_date_font));
			}

			// Create a DateKey for all cells
			String dateKey = PenocleUtil.toDateKey(displayCalendar);
			String[] keys = dateKey.split("_");

			// For the beginning column add the lingering activity from prior day
			if (i == 0) {
				String lookAhead = PenocleUtil.previousDayKey(keys[0] + "_" + keys[1] + "_" + day);
				Note[] candidates = settings.getActivitiesWithTimeByDate(lookAhead);
				if ((candidates != null) && (candidates.length > 0)) {
					for (Note note : candidates) {
						int endTime = note.getFinishTime();
						if (endTime > 1440) {
							lookAheadNotes.add(note);
						}
					}
				}
			}

			// Notes of this day from the open part of the week index
			timedNotes = NoteIndex.getWeekTimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Notes of this day from the done part of the week index
			allNotes = NoteIndex.getWeekUntimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Organize final display order of those notes
			donePositionedNotes = PenocleUtil.sortByPosition(allNotes);

			// Notes carried over from the previous day
			if (lookAheadNotes.size() > 0) {
				lookAheadNotes = PenocleUtil.sortByDate(lookAheadNotes, false);
				for (Note timedNote : lookAheadNotes) {
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_3_columns_layout, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
							PenocleUtil.formatTimeAuto(this, timedNote.getFinishTime());
					WeekViewItem view = new WeekFlingGuardA(this, this, extras, cellView, defaultNoteColor, 3);
					view.setFirstLineStarred(true);
					view.setTaskId(timedNote.getId());
					view.setDescription(fragment);
					view.bindTask(timedNote);
					if (timedNote.getTag() != null) {
						view.setColorFromHex(timedNote.getTag().getColor());
						view.setTagText(timedNote.getTag().getName());
					} else {
						view.resetColor();
					}
					view.setHighlighted(false);
					// The offset returned by each image load is handed to the next one.
					// clearEventViews resets it to 0 for every new week.
					eventOffset = view.loadImage(timedNote, eventOffset);
					view.setTitle(timedNote.getNote());
					view.updateVisibility();
					// Every item is kept here so that its bitmap can be recycled when the cells
					// are cleared or the activity finishes.
					eventViews.add(view);
					views.weekRows[i].addView(cellView);
				}
				lookAheadNotes.clear();
			}

			// Notes from the open index, sorted; those running past midnight carry over to the next day
			if (timedNotes != null) {
				allNotes = PenocleUtil.sortByStartTime(timedNotes, false);
				if ((allNotes != null) && (allNotes.length > 0)) {
					for (Note timedNote : allNotes) {
						LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_3_columns_layout, views.weekRows[i], false);
						cellView.setOnTouchListener(gestureHandler);
						WeekViewItem view = new WeekFlingGuardB(this, this, extras, cellView, defaultNoteColor, 3);
						int endTime = timedNote.getFinishTime();
						if (endTime > 1440) {
							view.setSecondLineStarred(true);
							lookAheadNotes.add(timedNote);
						}
						String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
								PenocleUtil.formatTimeAuto(this, endTime);
						view.setTaskId(timedNote.getId());
						view.setDescription(fragment);
						view.bindTask(timedNote);
						if (timedNote.getTag() != null) {
							view.setColorFromHex(timedNote.getTag().getColor());
							view.setTagText(timedNote.getTag().getName());
						} else {
							view.resetColor();
						}
						view.setHighlighted(false);
						eventOffset = view.loadImage(timedNote, eventOffset);
						view.setTitle(timedNote.getNote());
						view.updateVisibility();
						eventViews.add(view);
						views.weekRows[i].addView(cellView);
					}
				}
			}

			// Display the notes from the done index without a time
			if (donePositionedNotes != null) {
				for (Note note : donePositionedNotes) {
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_3_columns_layout, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					WeekViewItem view = new WeekFlingGuardC(this, this, extras, cellView, defaultNoteColor, 3);
					view.setTaskId(note.getId());
					view.setDescription(null);
					view.bindTask(note);
					if (note.getTag() != null) {
						view.setColorFromHex(note.getTag().getColor());
						view.setTagText(note.getTag().getName());
					} else {
						view.resetColor();
						// In this layout the note text is shown as the title. The placeholder is
						// used only when there is neither an attachment nor text.
						if ((note.getAttachment() == null) && (note.getNote() == null)) {
							String label = getResources().getString(R.string.calendar_week_empty_note_text);
							view.setTagText(label);
						}
					}
					view.setHighlighted(false);
					eventOffset = view.loadImage(note, eventOffset);
					view.setTitle(note.getNote());
					view.updateVisibility();
					eventViews.add(view);
					views.weekRows[i].addView(cellView);
				}
			}

			// Tag the cell with its date key for the listeners
			views.weekRows[i].setTag(dateKey);

			// Tag the labels with the same date key
			views.weekdayLabels[i].setTag(dateKey);
			views.headerCells[i].setTag(dateKey);

			// Increment calendar to next date
			displayCalendar.add(Calendar.DATE, 1);
			dateOfWeek = displayCalendar.get(Calendar.DATE);
		}
		// Balancing runs after all seven cells are filled, so the measured heights include the new
		// notes.
		balanceThreeColumnRows();

		// Restore the displayed date
		displayCalendar.setTime(backupDate);
	}

	/**
	 * Render notes of the seven days over two columns.
	 */
	private void loadTwoColumnEvents() {

		// Weights are reset before the cells are cleared and refilled, so the rows are measured at
		// their natural height.
		resetTwoColumnRowWeights();
		// Old note views are removed and their bitmaps recycled before any new ones are inflated.
		clearWeekCells();
		ArrayList<Note> lookAheadNotes = new ArrayList<Note>();

		// Variable for processing notes
		Note[] timedNotes, donePositionedNotes;
		Note[] allNotes;

		// Variables for rendering all notes for the week
		int startingDate = PenocleUtil.getFirstDayOfWeek(displayCalendar, this);
		updateDayNames(startingDate);
		Date backupDate = displayCalendar.getTime();
		int today = todayCalendar.get(Calendar.DATE);

		// Verify the date is at begin of week, if not move it back.
		int currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		while (currentDayOfWeek != startingDate) {
			displayCalendar.add(Calendar.DATE, -1);
			currentDayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK);
		}

		// Setup XML layouter
		LayoutInflater noteLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Render events one week at a time
		int dateOfWeek = displayCalendar.get(Calendar.DATE);

		NoteIndex.setWeekIndex(settings.getActivitiesOfWeek(PenocleUtil.toDateKey(displayCalendar)));

		for (int i = 0; i < 7; i++) {

			// Two-digit day of month
			String day;
			if (dateOfWeek < 10) {
				day = "0" + dateOfWeek;
			} else {
				day = String.valueOf(dateOfWeek);
			}

			// Determine format of day label on this column
			String dateHeader = PenocleUtil.formatMonthDay(displayCalendar.getTime(), startsOnSunday, true).toUpperCase();
			views.weekdayLabels[i].setText(dateHeader);

			// Highlight today's date
			boolean isCurrentMonth = (todayCalendar.get(Calendar.MONTH) == displayCalendar.get(Calendar.MONTH)) && (todayCalendar.get(Calendar.YEAR) == displayCalendar.get(Calendar.YEAR));
			if (isCurrentMonth && (today == dateOfWeek)) {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_today_text));
				views.headerCells[i].setTextColor(getResources().getColor(R.color.calendar_today_text));
			} else {
				views.weekdayLabels[i].setTextColor(getResources().getColor(R.color.calendar_date_font));
				views.headerCells[i].setTextColor(getResources().getColor(R.color.calendar_date_font));
			}

			// Create a DateKey for all cells
			String dateKey = PenocleUtil.toDateKey(displayCalendar);
			String[] keys = dateKey.split("_");

			// For the beginning column add the lingering activity from prior day
			if (i == 0) {
				String lookAhead = PenocleUtil.previousDayKey(keys[0] + "_" + keys[1] + "_" + day);
				Note[] candidates = settings.getActivitiesWithTimeByDate(lookAhead);
				if ((candidates != null) && (candidates.length > 0)) {
					for (Note note : candidates) {
						int endTime = note.getFinishTime();
						if (endTime > 1440) {
							lookAheadNotes.add(note);
						}
					}
				}
			}

			// Notes of this day from the open part of the week index
			timedNotes = NoteIndex.getWeekTimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Notes of this day from the done part of the week index
			allNotes = NoteIndex.getWeekUntimedNotes(keys[0] + "_" + keys[1] + "_" + day);

			// Organize final display order of those notes
			donePositionedNotes = PenocleUtil.sortByPosition(allNotes);

			// Notes carried over from the previous day
			if (lookAheadNotes.size() > 0) {
				lookAheadNotes = PenocleUtil.sortByDate(lookAheadNotes, false);
				for (Note timedNote : lookAheadNotes) {
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_2_columns_layout, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
							PenocleUtil.formatTimeAuto(this, timedNote.getFinishTime());
					WeekViewItem view = new WeekFlingGuardD(this, this, extras, cellView, defaultNoteColor, 2);
					view.setFirstLineStarred(true);
					view.setTaskId(timedNote.getId());
					view.setDescription(fragment);
					view.bindTask(timedNote);
					if (timedNote.getTag() != null) {
						view.setColorFromHex(timedNote.getTag().getColor());
						view.setTagText(timedNote.getTag().getName());
					} else {
						view.resetColor();
					}
					view.setHighlighted(false);
					eventOffset = view.loadImage(timedNote, eventOffset);
					view.setTitle(timedNote.getNote());
					view.updateVisibility();
					eventViews.add(view);
					views.weekRows[i].addView(cellView);
				}
				lookAheadNotes.clear();
			}

			// Notes from the open index, sorted; those running past midnight carry over to the next day
			if (timedNotes != null) {
				allNotes = PenocleUtil.sortByStartTime(timedNotes, false);
				if ((allNotes != null) && (allNotes.length > 0)) {
					for (Note timedNote : allNotes) {
						LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_2_columns_layout, views.weekRows[i], false);
						cellView.setOnTouchListener(gestureHandler);
						WeekViewItem view = new WeekFlingGuardE(this, this, extras, cellView, defaultNoteColor, 2);
						int endTime = timedNote.getFinishTime();
						if (endTime > 1440) {
							view.setSecondLineStarred(true);
							lookAheadNotes.add(timedNote);
						}
						String fragment = PenocleUtil.formatTimeAuto(this, timedNote.getStartTime()) + "\n" +
								PenocleUtil.formatTimeAuto(this, endTime);
						view.setTaskId(timedNote.getId());
						view.setDescription(fragment);
						view.bindTask(timedNote);
						if (timedNote.getTag() != null) {
							view.setColorFromHex(timedNote.getTag().getColor());
							view.setTagText(timedNote.getTag().getName());
						} else {
							view.resetColor();
						}
						view.setHighlighted(false);
						eventOffset = view.loadImage(timedNote, eventOffset);
						view.setTitle(timedNote.getNote());
						view.updateVisibility();
						eventViews.add(view);
						views.weekRows[i].addView(cellView);
					}
				}
			}

			// Display the notes from the done index without a time
			if (donePositionedNotes != null) {
				for (Note note : donePositionedNotes) {
					LinearLayout cellView = (LinearLayout) noteLayoutInflater.inflate(R.layout.activity_weekly_view_2_columns_layout, views.weekRows[i], false);
					cellView.setOnTouchListener(gestureHandler);
					WeekViewItem view = new CalendarWeekBusyFlagTask(this, this, extras, cellView, defaultNoteColor, 2);
					view.setTaskId(note.getId());
					view.setDescription(null);
					view.bindTask(note);
					if (note.getTag() != null) {
						view.setColorFromHex(note.getTag().getColor());
						view.setTagText(note.getTag().getName());
					} else {
						view.resetColor();
						if ((note.getAttachment() == null) && (note.getNote() == null)) {
							String label = getResources().getString(R.string.calendar_week_empty_note_text);
							view.setTagText(label);
						}
					}
					view.setHighlighted(false);
					eventOffset = view.loadImage(note, eventOffset);
					view.setTitle(note.getNote());
					view.updateVisibility();
					eventViews.add(view);
					views.weekRows[i].addView(cellView);
				}
			}

			// Tag the cell with its date key for the listeners
			views.weekRows[i].setTag(dateKey);

			// Tag the labels with the same date key
			views.weekdayLabels[i].setTag(dateKey);
			views.headerCells[i].setTag(dateKey);

			// Increment calendar to next date
			displayCalendar.add(Calendar.DATE, 1);
			dateOfWeek = displayCalendar.get(Calendar.DATE);
		}
		// Heights are balanced over the rows of the freshly filled week.
		balanceTwoColumnRows();

		// Restore the displayed date
		displayCalendar.setTime(backupDate);
	}

	/**
	 * Free up recycled images. This method is should be run when all note views are detached from view framework.
	 */
	private void clearEventViews() {
		// Recycles the bitmap of every item created since the last clear, in any layout mode.
		for (WeekViewItem event : eventViews) {
			event.recycleBitmap();
		}
		eventViews.clear();
		// The next load starts its image offsets from 0 again.
		eventOffset = 0;
		ErrorLog.logMessage("CalendarWeekAA.cleanUpBitmaps");
	}

	/**
	 * Move the calendar back by one week and redraw the week.
	 */
	final void goToPreviousWeek() {
		// A shift of exactly 7 days keeps the weekday. Both the title and the refresh then derive
		// the new week start from the same date.
		displayCalendar.add(Calendar.DATE, -7);
		updateWeekTitle();
		refreshWeek();
	}

	/**
	 * Move the calendar forward by one week and redraw the week.
	 */
	final void goToNextWeek() {
		displayCalendar.add(Calendar.DATE, 7);
		updateWeekTitle();
		refreshWeek();
	}

	/**
	 * Ask the gesture handler whether it consumes the current tap.
	 * @return result of the gesture handler
	 */
	public boolean isSwipeEnabled() {
		// Reports whether the gesture handler consumes the tap.
		return gestureHandler.consumeTap();
	}

	/**
	 * Remove all embedded notes in all cells.
	 */
	public void clearWeekCells() {
		// Views are detached before clearEventViews recycles their bitmaps, as that method
		// requires.
		for (int i = 0; i < 7; i++) {
			views.weekRows[i].removeAllViews();
			views.weekRows[i].setBackgroundColor(getResources().getColor(R.color.calendar_common_background));

			// In 7 column layout mode, header and date fields tuck into different layout
			if (viewMode == 2) {
				views.weekdayLabels[i].setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
			} else {
				((LinearLayout) views.weekdayLabels[i].getParent()).setBackgroundColor(getResources().getColor(R.color.calendar_common_background));
			}
		}
		// This also resets eventOffset, so image loading for the next week starts from 0.
		clearEventViews();
	}

	@Override
	public void finish() {
		// RESULT_OK is reported only after a child activity returned a change. The intent carries
		// no data.
		if (hasChanges) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		// Bitmaps are recycled whether or not a result is set.
		clearEventViews();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestKey, int resultCode, Intent data) {
		super.onActivityResult(requestKey, resultCode, data);

		// busy is cleared for any result, including a cancel.
		busy = false;
		// Redraw the week when request 0 or 1 has returned a result
		if ((resultCode == RESULT_OK) && (requestKey == 0 || requestKey == 1) && (data != null)) {
			// The redraw happens only for requests 0 and 1 with RESULT_OK and data. Only then is
			// the change reported back through finish.
			refreshWeek();
			hasChanges = true;
		}
	}

	@Override
	public void onClick(View target) {
		// Only the previous and next buttons route clicks here. The other views have their own
		// listeners.
		switch (target.getId()) {

			// Go back to previous week
			case R.id.weekPrev:
				goToPreviousWeek();
				break;

				// Progress to next week
			case R.id.weekNext:
				goToNextWeek();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Load preferences.
		settings = PenocleDB.getInstance(this);
		defaultNoteColor = settings.getDefaultColorOfNotes();
		// A localize-dates value of 0 means weeks start on Sunday.
		startsOnSunday = settings.getLocalizeDates() == 0;

		// Parse out extra information sent in
		extras = getIntent().getExtras();
		// The starting intent must carry extras with the Calendar "virtualCalendar". Without
		// extras, this line throws.
		displayCalendar = (Calendar) extras.get("virtualCalendar");

		// 0 selects two columns and 1 selects three. Any other value selects seven columns,
		// matching refreshWeek.
		viewMode = settings.getDefaultWeekView();
		if (viewMode == 1) {
			useThreeColumnLayout();
		} else if (viewMode == 0) {
			useTwoColumnLayout();
		} else {
			useSevenColumnLayout();
		}
	}
}
