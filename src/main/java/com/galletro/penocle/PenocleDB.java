/*
 * Keeps dated and undated notes, their tags and the app's settings in one SQLite database, through
 * a shared static handle. getInstance opens the database, wraps it in a DatabaseQueries helper,
 * loads every tag into an in-memory cache and starts an update check on a background thread;
 * release drops the cache and the instance so the next getInstance builds them again. Reads turn
 * cursor rows into Note objects through readActivity or readActivityWithoutGraphic. saveActivity
 * is the single write path for notes: it settles ids and dates, writes the row, builds or edits a
 * recurring series through updateSeries and the generate*Repeats methods, and reschedules
 * reminders. All state is static, so getInstance must run before any instance method is used.
 */
package com.galletro.penocle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.galletro.penocle.analytics.EventTracker;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PenocleDB {
	/**
	 * The one shared instance; null before the first getInstance and again after release, which is
	 * all isOpen checks.
	 */
	private static PenocleDB instance = null;
	/**
	 * Opened by the constructor; the raw queries in this class use it directly, while dataStore
	 * wraps the same handle for property, tag and some note operations.
	 */
	private static SQLiteDatabase database;
	/**
	 * Built over database in the constructor and cleared by release; every preference getter and
	 * setter goes through it, so calling them after release fails until getInstance runs again.
	 */
	private static DatabaseQueries dataStore;
	/**
	 * The context given to the call that created the instance; used for reminder cancelling and
	 * rescheduling, week-start lookups and the search error strings.
	 */
	private static Context context;
	
	/**
	 * Every tag read in this class comes from this cache rather than the tags table, so each tag
	 * write or delete below also updates it to keep the two in step.
	 */
	private static ItemRecordCache tagCache = null;
	
	/**
	 * Only getInstance calls this, so tracking, the database and dataStore are set up once per
	 * instance.
	 */
	private PenocleDB(Context ctx) {
		EventTracker.initTracker(ctx);
		context = ctx;
		DatabaseHelper helper = new DatabaseHelper(context, "penocletrial_db", null, 4);
		// If the writable open throws SQLiteException, the readable handle is used instead, so the
		// instance is still built and reads keep working.
		try {
			database = helper.getWritableDatabase();
		} catch (SQLiteException sqle) {
			database = helper.getReadableDatabase();
		}
		
		dataStore = DatabaseQueries.getInstance(database);
	}

	/**
	 * Creates the instance lazily; a later call returns the existing one and its ctx is ignored,
	 * even if it differs from the stored context.
	 */
	public static PenocleDB getInstance(Context ctx) {
		if (instance == null) {
			ErrorLog.logMessage("PenocleDB.getInstance");
			instance = new PenocleDB(ctx);
			// Loaded after the constructor has finished, because it needs dataStore to read the
			// tag rows.
			tagCache = ItemRecordCache.getInstance(dataStore.getAllActivityTags());

			// The update check starts once per created instance, and getInstance returns without
			// waiting for it.
			Thread t = new Thread(new UpdateCheckRunnable(ctx));
			t.start();
		}
		return instance;
	}

	public static boolean isOpen() {
		return (instance != null);
	}

	/**
	 * Drops the cache, the instance and dataStore so the next getInstance reloads tags and builds
	 * a new helper; database and context are left for that call to replace.
	 */
	public static void release() {
		ErrorLog.logMessage("PenocleDB.cleanUpCache");

		if (tagCache != null) {
			tagCache.clear();
			tagCache = null;
		}

		if (instance != null) instance = null;
		if (dataStore != null) dataStore = null;
        SoundUtil.releaseCursors();

        PenocleUtil.resetState();
	}

	/**
	 * Builds the tags row; a tag with id 0 is given the next free id first, and the id is written
	 * back into the tag, so the caller's object and the cache entry hold the same id as the row.
	 */
	private ContentValues activityTagToValues(ItemRecord tag) {
		ContentValues values = new ContentValues();
		if (tag.getId() == 0) tag.setId(getNextActivityTagID());
		values.put("id", tag.getId());
		values.put("name", tag.getName());
		values.put("color", tag.getColor());
		return values;
	}

	/**
	 * Served only from the cache, so a tag is visible here only after it was loaded at startup or
	 * passed through saveActivityTag.
	 */
	public ItemRecord getActivityTag(int id) {
        return tagCache.getById(id);
	}

	public ItemRecord[] getAllActivityTags() {
		ErrorLog.logMessage("PenocleDB.getAllActivityTags()");
		return tagCache.toArray();
	}

	/**
	 * Takes the largest id in the cache and adds one. Example: cached ids 1, 4 and 2 give 5; an
	 * empty cache gives 1; ids freed by deletion below the maximum are not reused.
	 */
	private int getNextActivityTagID() {
		ItemRecord[] tags = getAllActivityTags();
		int id = 0;
		for (ItemRecord tag: tags) {
			if (id < tag.getId()) id = tag.getId();
		}
		id++;
		return id;
	}
	
	/**
	 * A null tag is ignored. The id is checked here, before activityTagToValues assigns one, so a
	 * new tag takes the insert branch; both branches then put the tag, now carrying its id, into
	 * the cache.
	 */
	public void saveActivityTag(ItemRecord tag) {
		ErrorLog.logMessage("PenocleDB.saveSOActivityTag(PenocleActivityTag tag)");
		if (tag != null) {
			if (tag.getId() == 0) {
				// insertion
				ContentValues values = activityTagToValues(tag);
                dataStore.insertActivityTag(values);
                tagCache.update(tag);
			} else {
				// update
				ContentValues values = activityTagToValues(tag);
                dataStore.updateActivityTag(values);
                tagCache.update(tag);
			}
		}
	}

	/**
	 * Deletes the tag row, and if exactly one row went, clears the tag from every note that used
	 * it except the note whose id equals idToBypass. Returns the number of tag rows deleted, or -1
	 * on an SQLite error.
	 */
	public int deleteActivityTag(int id, String idToBypass) {
		ErrorLog.logMessage("PenocleDB.deleteActivityTag(int id, String activityId)");
		int numDeleted;
		String[] args = {String.valueOf(id)};
		try {
			numDeleted = database.delete("tags", "id = ?", args);
			if (numDeleted == 1) {
                try {
                    String[] args2 = {String.valueOf(id)};
                    // The dependent notes are all read into an array and the cursor is closed
                    // before any of them is saved, so the saves below never run against an open
                    // cursor on the same rows.
                    Cursor cursor = database.query("activities", null, "tag_id = ?", args2, null, null, null);
                    Note[] dependentActivityAry = new Note[cursor.getCount()];
                    cursor.moveToFirst();
                    int i = 0;
                    while (!cursor.isAfterLast()) {
                        // readActivity resolves each note's tag through the cache, which still
                        // holds the deleted tag here because the cache entry is removed only
                        // further down.
                        dependentActivityAry[i] = readActivity(cursor);
                        i++;
                        cursor.moveToNext();
                    }
                    cursor.close();

                    // remove the tag id from dependent activities:
                    for (Note activity : dependentActivityAry) {
                        if (activity.getId() != null) {
                            if (idToBypass == null || !activity.getId().equals(idToBypass)) {
                                activity.setTag(null);
                                // Saved with edit criterion 0, so no series work is done.
                                // saveActivity deletes a note that has no attachment, blank text
                                // and no tag, so a note whose only content was this tag is removed
                                // rather than updated.
                                saveActivity(activity, 0);
                            }
                        }
                    }
                } catch (SQLiteException e) {
                    // An SQLite error here returns -1 before the cache entry is removed, although
                    // the tag row has already been deleted.
                    return -1;
                }
			}

            // Also runs when no row was deleted, so an id missing from the table is dropped from
            // the cache as well.
            tagCache.removeById(id);
			return numDeleted;
		} catch (SQLiteException sqle) {
			ErrorLog.logException("PenocleDB.deleteActivityTag(int, String)", sqle);
			return -1;
		}
	}
	
	/**
	 * The count, and how idToBypass is excluded from it, come from dataStore.
	 */
	public int countOtherActivitiesWithNoteUsingTag(String idToBypass, int tagId) {
		ErrorLog.logMessage("PenocleDB.getNumberOfOtherActivitiesWithNoteUsingTag(String activityId, int tagId)");
		return dataStore.countActivitiesWithNotes(idToBypass, tagId);
	}

	public int countOtherActivitiesWithoutNoteUsingTag(String idToBypass, int tagId) {
		ErrorLog.logMessage("PenocleDB.getNumberOfOtherActivitiesWithoutNoteUsingTag(String activityId, int tagId)");
		return dataStore.countActivitiesWithoutNotes(idToBypass, tagId);
	}

	/*
	 * Denotes the default pen type
	 */
	public void setPenType(int penType) { dataStore.setIntProperty("penType", penType); }
	
	/**
	 * Each drawing-tool getter returns the integer stored under its key, or the caller's
	 * defaultValue when none is stored; the matching setter writes the same key, so a getter and
	 * setter pair must keep identical key strings.
	 */
	public int getPenType(int defaultValue) { return dataStore.getIntProperty("penType", defaultValue); }

	/*
	 * Brush preferences
	 */
	public void setBrushColor(int value) { dataStore.setIntProperty("brushColor", value); }
	
	public int getBrushColor(int defaultValue) { return dataStore.getIntProperty("brushColor", defaultValue); }

	public void setBrushWidth(int value) { dataStore.setIntProperty("brushWidth", value); }
	
	public int getBrushWidth(int defaultValue) { return dataStore.getIntProperty("brushWidth", defaultValue); }

	/*
	 * Pencil preferences
	 */
	public void setPencilColor(int value) { dataStore.setIntProperty("pencilColor", value); }
	
	public int getPencilColor(int defaultValue) { return dataStore.getIntProperty("pencilColor", defaultValue); }

	public void setPencilWidth(int value) { dataStore.setIntProperty("pencilWidth", value); }
	
	public int getPencilWidth(int defaultValue) { return dataStore.getIntProperty("pencilWidth", defaultValue); }

	/*
	 * Solid preferences
	 */
	public void setSolidColor(int value) { dataStore.setIntProperty("solidColor", value); }
	
	public int getSolidColor(int defaultValue) { return dataStore.getIntProperty("solidColor", defaultValue); }

	public void setSolidWidth(int value) { dataStore.setIntProperty("solidWidth", value); }
	
	public int getSolidWidth(int defaultValue) { return dataStore.getIntProperty("solidWidth", defaultValue); }

	/*
	 * Zen Brush preferences
	 */
	public void setZenbrushColor(int value) { dataStore.setIntProperty("zenbrushColor", value); }
	
	public int getZenbrushColor(int defaultValue) { return dataStore.getIntProperty("zenbrushColor", defaultValue); }

	public void setZenbrushWidth(int value) { dataStore.setIntProperty("zenbrushWidth", value); }
	
	public int getZenbrushWidth(int defaultValue) { return dataStore.getIntProperty("zenbrushWidth", defaultValue); }

	/*
	 * Marker preferences
	 */
	public void setMarkerColor(int value) { dataStore.setIntProperty("markerColor", value); }
	
	public int getMarkerColor(int defaultValue) { return dataStore.getIntProperty("markerColor", defaultValue); }

	public void setMarkerWidth(int value) { dataStore.setIntProperty("markerWidth", value); }
	
	public int getMarkerWidth(int defaultValue) { return dataStore.getIntProperty("markerWidth", defaultValue); }

	public void setMarkerAlpha(int value) { dataStore.setIntProperty("markerAlpha", value); }
	
	public int getMarkerAlpha(int defaultValue) { return dataStore.getIntProperty("markerAlpha", defaultValue); }
	
	/*
	 * Eraser preferences
	 */
	public void setEraserWidth(int value) { dataStore.setIntProperty("eraserWidth", value); }
	
	public int getEraserWidth(int defaultValue) { return dataStore.getIntProperty("eraserWidth", defaultValue); }

	/**
	 * Builds the activities row and gives a note without an id a new one: undated notes get a
	 * plain number from nextUndatedId, dated notes get their date key, an underscore and a
	 * counter. The id is written back into the note, which later checks for "_" in the id depend
	 * on.
	 */
	private ContentValues activityToValues(Note activity) {
		ContentValues values = new ContentValues();
		if (activity.getId() != null && activity.getId().length() > 0)
		{
			values.put("id", activity.getId());
		} else {
			if (activity.isUndated()) {
				String id = nextUndatedId();
				values.put("id", id);
				activity.setId(id);
			} else {
				// Example: a date key D that already has rows D_1 and D_3 gives D_4.
				String id = nextActivityIdForDate(activity.getDateKey());
				values.put("id", id);
				activity.setId(id);
			}
		}
		values.put("date", activity.getDateKey());
		values.put("start_time", activity.getStartTime());
		values.put("finish_time", activity.getFinishTime());
		// Booleans are stored as 1 or 0, matching the == 1 tests in the readers and the no_date =
		// 0 filters in the queries.
		values.put("no_date", (activity.isUndated()) ? 1 : 0);
		values.put("no_time", (activity.isUntimed()) ? 1 : 0);
		if (activity.getTag() != null) {
			int tagId = activity.getTag().getId();
			values.put("tag_id", tagId);
		} else values.putNull("tag_id");
		values.put("start_reminder", activity.getStartReminder());
		NoteDisplayOptions opts = activity.getStartReminderOptions();
		if (opts != null) values.put("start_n_options", opts.toString());
		else values.putNull("start_n_options");
		values.put("finish_reminder", activity.getFinishReminder());
		opts = activity.getFinishReminderOptions();
		if (opts != null) values.put("finish_n_options", opts.toString());
		else values.putNull("finish_n_options");
		SemicolonRecord rt = activity.getRecurrence();
		if (rt != null) {
			values.put("recurrence", rt.toSerializedIfValid(true));
			// A recurring note with no series id becomes the head of its own series, its series id
			// set to its own id; this is also how updateSeries later passes activity.getId() as
			// the series id of the generated copies.
			if (activity.getSeriesId() == null) activity.setSeriesId(activity.getId());
		}
		else values.putNull("recurrence");
		values.put("reference_id", activity.getSeriesId());
		byte[] attachment = activity.getAttachment();
		if (attachment != null) values.put("graphic_note", attachment);
		else values.putNull("graphic_note");
		values.put("text_note", activity.getNote());
		values.put("status", activity.getStatus());
		return values;
	}

    /**
     * Reads a row of a "select *" query by position, so indexes 0 to 15 must stay in step with the
     * activities table's column order; they follow the order in which activityToValues puts its
     * keys, with graphic_note at 13.
     */
    private Note readActivity(Cursor cursor) {
        Note activity = new Note();
        activity.setId(cursor.getString(0));
        activity.setDateKey(cursor.getString(1));
        activity.setStartTime(cursor.getInt(2));
        activity.setFinishTime(cursor.getInt(3));
        activity.setUndated(cursor.getInt(4) == 1);
        activity.setUntimed(cursor.getInt(5) == 1);
        // The tag is resolved through the cache by id; the Note never holds a tag that is not in
        // the cache.
        activity.setTag(getActivityTag(cursor.getInt(6)));
        activity.setStartReminder(cursor.getInt(7));
        // A new options object is built for every row, whatever the column holds.
        activity.setStartReminderOptions(new NoteDisplayOptions(cursor.getString(8)));
        activity.setFinishReminder(cursor.getInt(9));
        activity.setFinishReminderOptions(new NoteDisplayOptions(cursor.getString(10)));
        activity.setRecurrenceFromString(cursor.getString(11));
        activity.setSeriesId(cursor.getString(12));
        activity.setAttachment(cursor.getBlob(13));
        activity.setNote(cursor.getString(14));
        activity.setStatus(cursor.getInt(15));
        return activity;
    }

    /**
     * Matches the fifteen-column projection in searchActivities, which leaves out graphic_note, so
     * the text note and status move down to indexes 13 and 14 and the attachment is set to null.
     */
    private Note readActivityWithoutGraphic(Cursor cursor) {
        Note activity = new Note();
        activity.setId(cursor.getString(0));
        activity.setDateKey(cursor.getString(1));
        activity.setStartTime(cursor.getInt(2));
        activity.setFinishTime(cursor.getInt(3));
        activity.setUndated(cursor.getInt(4) == 1);
        activity.setUntimed(cursor.getInt(5) == 1);
        activity.setTag(getActivityTag(cursor.getInt(6)));
        activity.setStartReminder(cursor.getInt(7));
        activity.setStartReminderOptions(new NoteDisplayOptions(cursor.getString(8)));
        activity.setFinishReminder(cursor.getInt(9));
        activity.setFinishReminderOptions(new NoteDisplayOptions(cursor.getString(10)));
        activity.setRecurrenceFromString(cursor.getString(11));
        activity.setSeriesId(cursor.getString(12));
        activity.setAttachment(null);
        activity.setNote(cursor.getString(13));
        activity.setStatus(cursor.getInt(14));
        return activity;
    }

    /**
     * Returns the dated notes whose date key shares the part before the last underscore, or null
     * on an SQLite error. Example: key A_B_C gives the pattern A_B%. In LIKE, the underscore in
     * the pattern matches any one character as well as itself. A key with no underscore makes
     * substring throw before any query runs.
     */
    public Note[] getActivitiesOfMonth(String dateKey) {
        ErrorLog.logMessage("PenocleDB.getActivitiesOfMonth(String date)");
        String substring = dateKey.substring(0, dateKey.lastIndexOf("_"));
        String val = substring + "%";
        String sql = "select * from activities where date like ? and no_date = 0";
        Note[] records = null;
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{val});
            records = new Note[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            // The array is sized from the cursor count; on an empty cursor moveToFirst leaves it
            // after the last row, so the loop is skipped and an empty array is returned.
            while (!cursor.isAfterLast()) {
                records[index] = readActivity(cursor);
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivitiesOfMonth(String)", sqle);
            records = null;
        }
        return records;
    }

    /**
     * Returns the undated-excluded notes of seven consecutive days starting at day1Date, or null
     * on an SQLite error.
     */
    public Note[] getActivitiesOfWeek(String day1Date) {
        ErrorLog.logMessage("PenocleDB.getActivitiesOfWeek(String firstDayDate)");
        StringBuilder sb = new StringBuilder();
        sb.append("select * from activities where date in (");
        Calendar dc = PenocleUtil.parseDateKey(day1Date);
        for (int i = 0; i < 7; i++) {
            // The date keys are written into the SQL text as double-quoted literals rather than
            // bound as arguments.
            sb.append("\"" + PenocleUtil.toDateKey(dc) + "\"");
            if (i != 6) {
                sb.append(", ");
                // The calendar advances only between keys, so it ends on the seventh day and the
                // list closes after exactly seven entries.
                dc.add(Calendar.DATE, 1);
            } else sb.append(") and no_date = 0");
        }
        String sql = sb.toString();

        Note[] records = null;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            records = new Note[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                records[index] = readActivity(cursor);
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivitiesOfWeek(String)", sqle);
            records = null;
        }
        return records;
    }

    /**
     * Exact match on the date key with no_date bound as "0"; nextActivityIdForDate relies on this
     * to find the ids already used on a date.
     */
    public Note[] getActivities(String date) {
        ErrorLog.logMessage("PenocleDB.getActivities(String date)");
        String[] values = {date, "0"};
        Note[] records = null;
        try {
            Cursor cursor = database.query("activities", null, "date = ? and no_date = ?", values, null, null, null);
            records = new Note[cursor.getCount()];
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                records[i] = readActivity(cursor);
                i++;
                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivities(String)", sqle);
            records = null;
        }
        return records;
    }

    public Note[] getActivitiesWithTimeByDate(String date) {
        ErrorLog.logMessage("PenocleDB.getActivitiesWithTimeByDate(String date)");
        // Timed notes are picked out by a non-zero finish_time here, not by the no_time flag.
        String sql = "select * from activities where date = ? and finish_time <> 0 and no_date = 0";
        Note[] records = null;
        try {
            // a null date is matched as the text "null"
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(date)});
            records = new Note[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                records[index] = readActivity(cursor);
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivitiesWithTimeByDate(String)", sqle);
            records = null;
        }
        return records;
    }

    /**
     * Untimed notes of one date; a null date returns null without a query, and an SQLite error
     * also returns null.
     */
    public Note[] getActivitiesWithoutTimeByDate(String date) {
        ErrorLog.logMessage("PenocleDB.getActivitiesWithoutTimeByDate(String date)");
        Note[] records = null;
        if (date != null) {
            String sql = "select * from activities where date = ? and no_time = 1 and no_date = 0";
            try {
                Cursor cursor = database.rawQuery(sql, new String[]{date});
                records = new Note[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    records[index] = readActivity(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException sqle) {
                ErrorLog.logException("PenocleDB.getActivitiesWithoutTimeByDate(String)", sqle);
                records = null;
            }
        }
        return records;
    }

    /**
     * Reads every note with any reminder set and keeps it if either its start or its finish alarm
     * time, as computed by ReminderUtil, is later than now. Returns null on an SQLite error,
     * otherwise an array that may be empty.
     */
    public Note[] getActivitiesWithFutureNotifications(Calendar now) {
        ErrorLog.logMessage("PenocleDB.getActivitiesWithFutureNotifications(Calendar cal)");
        long nowMillis = now.getTimeInMillis();
        String sql = "select * from activities where start_reminder <> 0 or finish_reminder <> 0";
        Note[] records = null;
        try {
            Cursor cursor = database.rawQuery(sql, null);
            List<Note> eventList = new ArrayList<>();
            Note activity;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                activity = readActivity(cursor);
                long startAlarmTime = ReminderUtil.getAlarmTime(activity, true);
                long finishAlarmTime = ReminderUtil.getAlarmTime(activity, false);
                if (startAlarmTime > nowMillis || finishAlarmTime > nowMillis) eventList.add(activity);
                cursor.moveToNext();
            }
            cursor.close();
            records = eventList.toArray(new Note[eventList.size()]);
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivitiesWithFutureNotifications(Calendar)", sqle);
        }
        return records;
    }

    public Note getActivity(String id) {
        ErrorLog.logMessage("PenocleDB.getActivity(String id)");
        Note activity = dataStore.getActivity(id);
        return activity;
    }

    /**
     * A null date counts the whole table, undated notes included; otherwise counts rows with that
     * exact date key whatever their no_date flag. An SQLite error counts as 0.
     */
    public int getActivityCount(String date) {
        ErrorLog.logMessage("PenocleDB.getActivityCount(String date)");
        String sql;
        String[] args;
        if (date == null) {
            sql = "select COUNT(*) from activities";
            args = null;
        } else {
            sql = "select COUNT(*) from activities where date=?";
            args = new String[]{date};
        }
        int count;
        try {
            Cursor cursor = database.rawQuery(sql, args);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getActivityCount", sqle);
            count = 0;
        }
        return count;
    }

    /**
     * args holds four entries: tag id, "*" for any tag or "0" for no tag; a no_date value or "*";
     * a status or "*"; and keyword text, empty for none. The clauses are joined with "and" and
     * their values bound in the same order. Example: {"0", "*", "2", "milk"} gives "tag_id is null
     * and status = ? and text_note like ?" with arguments "2" and "%milk%".
     */
    public SearchResults searchActivities(String[] args) {
        ErrorLog.logMessage("PenocleDB.getSearchResults(String[] args)");

        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        // args: tag, undated flag, status, keywords
        if (!"*".equals(args[0])) {
            selection.append("tag_id");
            if ("0".equals(args[0])) {
                selection.append(" is null");
            } else {
                selection.append(" = ?");
                selectionArgs.add(args[0]);
            }
        }

        if (!"*".equals(args[1])) {
            if (selection.length() != 0) selection.append(" and ");

            selection.append("no_date");
            selection.append(" = ?");
            selectionArgs.add(args[1]);
        }

        if (!"*".equals(args[2])) {
            if (selection.length() != 0) selection.append(" and ");

            selection.append("status");
            selection.append(" = ?");
            selectionArgs.add(args[2]);
        }

        // args[3] is used unchecked; a null there throws NullPointerException, which the general
        // catch below turns into the unknown-error result.
        if (!args[3].isEmpty()){
            if (selection.length() != 0) selection.append(" and ");

            selection.append("text_note");
            selection.append(" like ?");
            selectionArgs.add("%" + args[3] + "%");
        }

        // With no filters both where and its arguments are null, so every row matches.
        String where = selection.length() > 0 ? selection.toString() : null;
        String[] whereArgs = !selectionArgs.isEmpty() ? new String[selectionArgs.size()] : null;
        if (whereArgs != null) selectionArgs.toArray(whereArgs);

        Note[] records = null;
        String columns[] = new String[]{
                "id",
                "date",
                "start_time",
                "finish_time",
                "no_date",
                "no_time",
                "tag_id",
                "start_reminder",
                "start_n_options",
                "finish_reminder",
                "finish_n_options",
                "recurrence",
                "reference_id",
                "text_note",
                "status"
        };
        try {
            // Only ids are fetched first, to learn the match count cheaply before reading the
            // wider rows.
            Cursor idCursor = database.query("activities", new String[] {"id"}, where, whereArgs, null, null, null);

            // Up to 50 matches are read in one query.
            if (idCursor.getCount() <= 50) {
                idCursor.close();

                Cursor cursor = database.query("activities", columns, where, whereArgs, null, null, null);
                records = new Note[cursor.getCount()];
                int index = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    records[index] = readActivityWithoutGraphic(cursor);
                    index++;
                    cursor.moveToNext();
                }
                cursor.close();
                return new SearchResults(records, records.length);
            } else {
                int idCount = idCursor.getCount();
                idCursor.close();
                // More than 1000 matches return no notes, the real count and a formatted message
                // built from that count and the 1000 limit.
                if (idCount > 1000) {
                    return new SearchResults(new Note[0], idCount, context.getString(R.string.search_sql_select_limit_exceeded, idCount, 1000));
                } else {
                    records = new Note[idCount];
                    // Reads in pages of 50 with an "offset,count" limit into one preallocated
                    // array, page i filling slots from i. Example: 120 matches use offsets 0, 50
                    // and 100; with exactly 100 matches a final page at offset 100 returns no
                    // rows.
                    for (int i = 0; i <= idCount; i += 50) {
                        String limit = i + ",50";
                        // read the next batch
                        Cursor cursor = database.query("activities", columns, where, whereArgs, null, null, null, limit);
                        int index = i;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            records[index] = readActivityWithoutGraphic(cursor);
                            index++;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    return new SearchResults(records, idCount);
                }
            }
        } catch (SQLiteException sqle) {
            ErrorLog.logException("PenocleDB.getSearchResults.sqlite", sqle);
            return new SearchResults(new Note[0], 0, context.getString(R.string.search_unknown_sql_error));
        } catch (Exception e) {
            ErrorLog.logException("PenocleDB.getSearchResults", e);
            return new SearchResults(new Note[0], 0, context.getString(R.string.search_unknown_error));
        }
    }

    public Note[] getUndatedActivities() {
        ErrorLog.logMessage("PenocleDB.getUndatedActivities()");
        return dataStore.getUndatedActivities();
    }

    /**
     * An undated note is stamped with the current date and start time, and its finish time, finish
     * reminder and recurrence are cleared. An id shaped for the other kind (an undated note whose
     * id contains "_", or a dated one whose id lacks it) has its old row deleted and is replaced
     * by a copy with no id, so activityToValues assigns the right kind of id. Callers must use the
     * returned object.
     */
    private Note normalizeNoDate(Note activity) {
        if (activity.isUndated()) {
            Calendar cal = Calendar.getInstance();
            activity.setDateKey(PenocleUtil.toDateKey(cal));
            activity.setStartTime(PenocleUtil.toMinutes(cal));
            activity.setFinishTime(0);
            activity.setFinishReminder(0);
            activity.setFinishReminderOptions(null);
            activity.clearRecurrence();
            if (activity.getId() != null && activity.getId().contains("_")) {
                // The flag is flipped only for the delete call, so the note is deleted as the
                // dated row it was stored as, and then restored.
                activity.setUndated(false);
                deleteActivity(activity);
                activity.setUndated(true);
                Note rec2 = PenocleUtil.copyNote(activity);
                rec2.setId(null);
                activity = rec2;
            }
        } else {
            if (activity.getId() != null && !activity.getId().contains("_")) {
                activity.setUndated(true);
                deleteActivity(activity);
                activity.setUndated(false);
                Note rec2 = PenocleUtil.copyNote(activity);
                rec2.setId(null);
                activity = rec2;
            }
        }
        return activity;
    }

    /**
     * Takes the largest numeric suffix after the last underscore among the date's notes and adds
     * one. Example: D_2 and D_5 on date D give D_6; an empty date gives D_1. A suffix that is not
     * a number makes parseInt throw.
     */
    private String nextActivityIdForDate(String tempDate) {
        int inc = 0;
        Note[] matches = this.getActivities(tempDate);
        for (Note match: matches) {
            String id = match.getId();
            int sub = Integer.parseInt(id.substring(id.lastIndexOf("_") + 1));
            if (inc < sub) inc = sub;
        }
        inc++;
        return tempDate + "_" + inc;
    }

    /**
     * Undated ids are plain integers, so the largest is found and one added. Example: ids 2 and 7
     * give 8; an empty array gives 1, while a null result leaves inc at 0 and returns 0.
     */
    private String nextUndatedId() {
        int inc = 0;
        Note[] matches = this.getUndatedActivities();
        if (matches != null) {
            for (Note match: matches) {
                String id =match.getId();
                int sub = Integer.parseInt(id);
                if (inc < sub) inc = sub;
            }
            inc++;
        }
        return String.valueOf(inc);
    }

	/**
	 * These settings go through the same property store as the drawing preferences, but their
	 * defaults are fixed here instead of supplied by the caller.
	 */
	public int getHourFormat() {
		return dataStore.getIntProperty("hourFormat", 0);
	}
	
	public void setHourFormat(int format) {
		dataStore.setIntProperty("hourFormat", format);
	}

	public int getFirstDayOfWeek() {
		return dataStore.getIntProperty("firstDayOfWeek", 0);
	}

	public void setFirstDayOfWeek(int value) {
		dataStore.setIntProperty("firstDayOfWeek", value);
	}

	public int getShowWeekOfYearNumber() { return dataStore.getIntProperty("showWeekOfYearNumber", 0); }

	public void setShowWeekOfYearNumber(int value) { dataStore.setIntProperty("showWeekOfYearNumber", value); }

	public int getLocalizeDates() {
		return dataStore.getIntProperty("localizeDates", 1);
	}

	public void setLocalizeDates(int value) {
		dataStore.setIntProperty("localizeDates", value);
	}

	public int getEditActivityBack() { return dataStore.getIntProperty("editActivityBack", 0); }

    public void setEditActivityBack(int value) { dataStore.setIntProperty("editActivityBack", value); }

    public int getEditActivityCancel() { return dataStore.getIntProperty("editActivityCancel", 0); }

    public void setEditActivityCancel(int value) { dataStore.setIntProperty("editActivityCancel", value); }

	public int getDefaultWeekView() {
		return dataStore.getIntProperty("defaultWeekView", 2);
	}

	public void setDefaultWeekView(int value) {
		dataStore.setIntProperty("defaultWeekView", value);
	}

    /**
     * Stored and returned as strings with no default; what comes back for a key never set depends
     * on dataStore.getProperty.
     */
    public String getDefaultShortSound() {
        return dataStore.getProperty("defaultShortSound");
    }

    public void setDefaultShortSound(String value) {
        dataStore.setProperty("defaultShortSound", value);
    }

    public String getDefaultLongSound() {
        return dataStore.getProperty("defaultLongSound");
    }

    public void setDefaultLongSound(String value) {
        dataStore.setProperty("defaultLongSound", value);
    }

	public int getTipsCommonVisibility() {
		return dataStore.getIntProperty("tipsCommonVisibility", 1);
	}

	public void setTipsCommonVisibility(int value) {
		dataStore.setIntProperty("tipsCommonVisibility", value);
	}

	public int getTipVisibilityDayView() {
		return dataStore.getIntProperty("tipVisibilityDayView", 0);
	}

	public void setTipVisibilityDayView(int value) {
		dataStore.setIntProperty("tipVisibilityDayView", value);
	}

	public int getTipVisibilityTags() {
		return dataStore.getIntProperty("tipVisibilityTags", 0);
	}

	public void setTipVisibilityTags(int value) {
		dataStore.setIntProperty("tipVisibilityTags", value);
	}

	public int getTipVisibilityNotes() {
		return dataStore.getIntProperty("tipVisibilityNotes", 0);
	}

	public void setTipVisibilityNotes(int value) {
		dataStore.setIntProperty("tipVisibilityNotes", value);
	}

	public int getDisplayTaskStatisticsOnMonth() {
		return dataStore.getIntProperty("displayTaskStatisticsOnMonth", 0);
	}

	public void setDisplayTaskStatisticsOnMonth(int value) {
		dataStore.setIntProperty("displayTaskStatisticsOnMonth", value);
	}

	public int getDisplayMaxMonthDetails() {
		return dataStore.getIntProperty("displayMaxMonthDetails", 0);
	}

	public void setDisplayMaxMonthDetails(int value) {
		dataStore.setIntProperty("displayMaxMonthDetails", value);
	}

	public int getDefaultNoteType() {
		return dataStore.getIntProperty("defaultNoteType", 0);
	}

	public void setDefaultNoteType(int value) {
		dataStore.setIntProperty("defaultNoteType", value);
	}

	/**
	 * The two note-color defaults come from Colors constants rather than literal numbers.
	 */
	public int getDefaultNoteColor() {
		return dataStore.getIntProperty("defaultNoteColor", Colors.defaultColor);
	}

	public void setDefaultNoteColor(int value) {
		dataStore.setIntProperty("defaultNoteColor", value);
	}

	public int getDefaultColorOfNotes() {
		return dataStore.getIntProperty("defaultColorOfNotes", Colors.secondaryColor);
	}

	public void setDefaultColorOfNotes(int value) {
		dataStore.setIntProperty("defaultColorOfNotes", value);
	}

    public int getDefaultFingerWriting() {
        return dataStore.getIntProperty("defaultFingerWriting", 0);
    }

    public void setDefaultFingerWriting(int value) {
        dataStore.setIntProperty("defaultFingerWriting", value);
    }

    public int getSortSearchResults() {
        return dataStore.getIntProperty("sortSearchResults", 1);
    }

    public void setSortSearchResults(int value) {
        dataStore.setIntProperty("sortSearchResults", value);
    }

    public int getUndatedSorting() {
        return dataStore.getIntProperty("undatedSorting", 3);
    }

    public void setUndatedSorting(int value) {
        dataStore.setIntProperty("undatedSorting", value);
    }

    public int getDefaultActivityDuration() {
        return dataStore.getIntProperty("defaultActivityDuration", 60);
    }

    public void setDefaultActivityDuration(int value) {
        dataStore.setIntProperty("defaultActivityDuration", value);
    }

    public int getDefaultNotificationType() {
        return dataStore.getIntProperty("defaultNotificationType", 0);
    }

    public void setDefaultNotificationType(int value) {
        dataStore.setIntProperty("defaultNotificationType", value);
    }

    public int getDefaultNotificationSoundLength() {
        return dataStore.getIntProperty("defaultNotificationSoundLength", 0);
    }

    public void setDefaultNotificationSoundLength(int value) {
        dataStore.setIntProperty("defaultNotificationSoundLength", value);
    }

    public int getDefaultNotificationTimeBefore() {
        return dataStore.getIntProperty("defaultNotificationTimeBefore", 6);
    }

    public void setDefaultNotificationTimeBefore(int value) {
        dataStore.setIntProperty("defaultNotificationTimeBefore", value);
    }

    public int getAllowTurnOnScreen() {
        return dataStore.getIntProperty("allowTurnOnScreen", 2);
    }

    public void setAllowTurnOnScreen(int value) {
        dataStore.setIntProperty("allowTurnOnScreen", value);
    }

	/**
	 * Start and finish are handled alike. A source value below 1000000 is copied with its options;
	 * a value of 1000000 or more is never copied, and with excludeRecurrences the target's value
	 * is set to 0 and its options to null, otherwise the target keeps its own. Example: source
	 * start 1500000 with excludeRecurrences true leaves the target start at 0.
	 */
	private void copyReminders(Note target, Note source, boolean excludeRecurrences) {
		if (source.getStartReminder() >= 1000000) {
			if (excludeRecurrences) {
				target.setStartReminder(0);
				target.setStartReminderOptions(null);
			}
		}
		else {
			target.setStartReminder(source.getStartReminder());
			target.setStartReminderOptions(source.getStartReminderOptions());
		}
		if (source.getFinishReminder() >= 1000000) {
			if (excludeRecurrences) {
				target.setFinishReminder(0);
				target.setFinishReminderOptions(null);
			}
		}
		else {
			target.setFinishReminder(source.getFinishReminder());
			target.setFinishReminderOptions(source.getFinishReminderOptions());
		}
	}

	/**
	 * Saves copies every freq months after the note's date, making at most 201 copies and stopping
	 * as soon as compareDates(finishDate, dc) returns 2. Each copy has no id, so saveActivity
	 * assigns one under its new date, and carries originatingId as its series id. Example: freq 2
	 * from month M gives copies in M+2, M+4 and so on.
	 */
	private void generateMonthlyRepeats(Note activity, String originatingId) {
		SemicolonRecord rt = activity.getRecurrence();
		int freq = rt.getCount();
		Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
		Calendar finishDate = PenocleUtil.parseDateKey(rt.getEndDate());
		List<Note> events = new ArrayList<Note>();
		events.add(activity);
		if (dc != null) {
			dc.add(Calendar.MONTH, freq);
			for (int i = 0; i <= 200; i++) {
				int rcmp = PenocleUtil.compareDates(finishDate, dc);
				if (rcmp == 2) break;
				Note rec2 = PenocleUtil.copyNote(activity);
				copyReminders(rec2, activity, true);
				rec2.setDateKey(PenocleUtil.toDateKey(dc));
				rec2.setId(null);
				rec2.setSeriesId(originatingId);
				// Saved with criterion 0, so updateSeries returns at once and a copy never spawns
				// a series of its own.
				saveActivity(rec2, 0);
				events.add(rec2);
				dc.add(Calendar.MONTH, freq);
			}
		}
	}

	/**
	 * The weekdays string holds one digit per chosen day, compared with Calendar.DAY_OF_WEEK, so
	 * it must use Calendar's 1 to 7 numbering. Each weekday runs its own chain of copies every
	 * freq weeks, all counted against the shared limit, and the calendar is reset to the note's
	 * date before the next weekday.
	 */
	private void generateWeeklyRepeats(Note activity, String originatingId) {
		// shared by all weekdays, so at most 201 repeats are made in total
		int count = 0;
		SemicolonRecord rt = activity.getRecurrence();
		int freq = rt.getCount();
		String weekInfo = rt.getWeekdays();
		Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
		Calendar finishDate = PenocleUtil.parseDateKey(rt.getEndDate());
		List<Note> events = new ArrayList<Note>();
		events.add(activity);
		if (dc != null) {
			int[] weekDays = new int[weekInfo.length()];
			for (int i = 0; i < weekDays.length; i++) {
				weekDays[i] = Integer.parseInt(weekInfo.substring(i, i + 1));
			}

			for (int i = 0; i < weekDays.length; i++) {
				if (dc.get(Calendar.DAY_OF_WEEK) == weekDays[i]) {
					// reorder the week array so its cycle starts from the start date's weekday
					int jump = weekDays[0];
					weekDays[0] = weekDays[i];
					weekDays[i] = jump;
					break;
				}
			}

			// The last day of the week is derived from its first day, so "next week" below follows
			// the first-day-of-week setting: a Monday start ends on Sunday, a Sunday start on
			// Saturday, any other start on Friday.
			int uniqueWeekStart = PenocleUtil.getFirstDayOfWeek(
					finishDate, context);
			int uniqueWeekEnd;
			if (uniqueWeekStart == Calendar.MONDAY) {
				uniqueWeekEnd = Calendar.SUNDAY;
			} else if (uniqueWeekStart == Calendar.SUNDAY) {
				uniqueWeekEnd = Calendar.SATURDAY;
			} else uniqueWeekEnd = Calendar.FRIDAY;

			for (int i = 0; i < weekDays.length; i++) {
				if (i == 0) {
					// it's a new week
					dc.add(Calendar.DATE, freq * 7);
				}
				else {
					// check if we need to skip ahead to the next day of the week
					while (dc.get(Calendar.DAY_OF_WEEK) != weekDays[i]
							&& dc.get(Calendar.DAY_OF_WEEK) != uniqueWeekEnd) dc.add(Calendar.DATE, 1);
					// When the week's last day is reached before the target weekday, the target
					// lies in a later week, so after reaching it the calendar moves on (freq - 1)
					// more weeks. Example: start Tuesday, weekdays 3 and 5, freq 1, Monday-first
					// week: the Thursday chain starts two days after the start date.
					if (dc.get(Calendar.DAY_OF_WEEK) != weekDays[i]
							&& dc.get(Calendar.DAY_OF_WEEK) == uniqueWeekEnd) {
						while (dc.get(Calendar.DAY_OF_WEEK) != weekDays[i]) dc.add(Calendar.DATE, 1);
						dc.add(Calendar.DATE, (freq - 1) * 7);
					}
				}
				// count is not reset per weekday, so once 201 copies exist, the later weekdays
				// make none.
				for (; count <= 200; count++) {
					int rcmp = PenocleUtil.compareDates(finishDate, dc);
					if (rcmp == 2) break;
					Note rec2 = PenocleUtil.copyNote(activity);
					copyReminders(rec2, activity, true);
					rec2.setDateKey(PenocleUtil.toDateKey(dc));
					rec2.setId(null);
					rec2.setSeriesId(originatingId);
					saveActivity(rec2, 0);
					events.add(rec2);
					dc.add(Calendar.DATE, freq * 7);
				}
				dc = PenocleUtil.parseDateKey(activity.getDateKey());
			}
		}
	}

	/**
	 * Same scheme as the monthly generator, stepping freq days.
	 */
	private void generateDailyRepeats(Note activity, String originatingId) {
		SemicolonRecord rt = activity.getRecurrence();
		int freq = rt.getCount();
		Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
		Calendar finishDate = PenocleUtil.parseDateKey(rt.getEndDate());
		List<Note> events = new ArrayList<Note>();
		events.add(activity);
		if (dc != null) {
			dc.add(Calendar.DATE, freq);
			for (int i = 0; i <= 200; i++) {
				int rcmp = PenocleUtil.compareDates(finishDate, dc);
				if (rcmp == 2) break;
				Note rec2 = PenocleUtil.copyNote(activity);
				copyReminders(rec2, activity, true);
				rec2.setDateKey(PenocleUtil.toDateKey(dc));
				rec2.setId(null);
				rec2.setSeriesId(originatingId);
				saveActivity(rec2, 0);
				events.add(rec2);
				dc.add(Calendar.DATE, freq);
			}
		}
	}

	/**
	 * Same scheme as the monthly generator, stepping freq years.
	 */
	private void generateYearlyRepeats(Note activity, String originatingId) {
		SemicolonRecord rt = activity.getRecurrence();
		int freq = rt.getCount();
		Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
		Calendar finishDate = PenocleUtil.parseDateKey(rt.getEndDate());
		List<Note> events = new ArrayList<Note>();
		events.add(activity);
		if (dc != null) {
			dc.add(Calendar.YEAR, freq);
			for (int i = 0; i <= 200; i++) {
				int rcmp = PenocleUtil.compareDates(finishDate, dc);
				if (rcmp == 2) break;
				Note rec2 = PenocleUtil.copyNote(activity);
				copyReminders(rec2, activity, true);
				rec2.setDateKey(PenocleUtil.toDateKey(dc));
				rec2.setId(null);
				rec2.setSeriesId(originatingId);
				saveActivity(rec2, 0);
				events.add(rec2);
				dc.add(Calendar.YEAR, freq);
			}
		}
	}

	/**
	 * duration is the edit criterion. 3 only tidies the series; 4 copies this note's fields to
	 * every other member and detaches them; 5 does so for members dated later than this note, then
	 * tidies; 6 puts the new recurrence on every member and extends the series; 1 copies the
	 * fields to every other member and keeps them in the series; 2 does so only for later members.
	 * A null date does nothing.
	 */
	private void applyRecurrenceEdit(Note activity, Note[] series, Calendar dc, int duration) {
		if (dc != null) {
			if (duration == 3) {
				checkRemainingActivitiesInSeries(activity);
			} else if (duration == 4) {
				for (Note tmp: series) {
					if (!activity.getId().equals(tmp.getId())) {
						tmp.setStartTime(activity.getStartTime());
						tmp.setFinishTime(activity.getFinishTime());
						tmp.setTag(activity.getTag());
						tmp.setUndated(activity.isUndated());
						copyReminders(tmp, activity, false);
						tmp.setAttachment(activity.getAttachment());
						tmp.setNote(activity.getNote());
						tmp.setStatus(activity.getStatus());
						// Clearing the series id and recurrence turns each member into a
						// standalone note once saved.
						tmp.setSeriesId(null);
						tmp.clearRecurrence();
						saveActivity(tmp, 0);
					}
				}
			} else if (duration == 5) {
				long time = dc.getTimeInMillis();
				for (Note tmp: series) {
					Calendar itemDate = PenocleUtil.parseDateKey(tmp.getDateKey());
					// Members whose date key does not parse are skipped; only those later than the
					// edited note's parsed date change.
					if (itemDate != null && itemDate.getTimeInMillis() > time) {
						tmp.setStartTime(activity.getStartTime());
						tmp.setFinishTime(activity.getFinishTime());
						tmp.setTag(activity.getTag());
						tmp.setUndated(activity.isUndated());
						copyReminders(tmp, activity, false);
						tmp.setAttachment(activity.getAttachment());
						tmp.setNote(activity.getNote());
						tmp.setStatus(activity.getStatus());
						tmp.setSeriesId(null);
						tmp.clearRecurrence();
						saveActivity(tmp, 0);
					}
				}
				checkRemainingActivitiesInSeries(activity);
			} else if (duration == 6) {
				SemicolonRecord rt = activity.getRecurrence();
				// apply the new recurrence to the series, then extend it from its latest instance
				Note[] sorted = PenocleUtil.sortNotesByDateTime(series, false);
				for (Note tmp: series) {
					tmp.setRecurrence(rt);
					saveActivity(tmp, 0);
				}
				switch (rt.getType())
				{
				case 1:
				case 2:
					generateDailyRepeats(sorted[sorted.length - 1], activity.getSeriesId());
					break;
				case 3:
				case 4:
					generateWeeklyRepeats(sorted[sorted.length - 1], activity.getSeriesId());
					break;
				case 5:
				case 6:
					generateMonthlyRepeats(sorted[sorted.length - 1], activity.getSeriesId());
					break;
				case 7:
					generateYearlyRepeats(sorted[sorted.length - 1], activity.getSeriesId());
					break;
				}
			} else if (duration == 1) {
				for (Note tmp: series) {
					if (!activity.getId().equals(tmp.getId())) {
						tmp.setStartTime(activity.getStartTime());
						tmp.setFinishTime(activity.getFinishTime());
						tmp.setTag(activity.getTag());
						tmp.setUndated(activity.isUndated());
						copyReminders(tmp, activity, false);
						tmp.setAttachment(activity.getAttachment());
						tmp.setNote(activity.getNote());
						tmp.setStatus(activity.getStatus());
						saveActivity(tmp, 0);
					}
				}
			} else if (duration == 2) {
				long time = dc.getTimeInMillis();
				for (Note tmp: series) {
					Calendar itemDate = PenocleUtil.parseDateKey(tmp.getDateKey());
					if (itemDate != null && itemDate.getTimeInMillis() > time) {
						tmp.setStartTime(activity.getStartTime());
						tmp.setFinishTime(activity.getFinishTime());
						tmp.setTag(activity.getTag());
						tmp.setUndated(activity.isUndated());
						copyReminders(tmp, activity, false);
						tmp.setAttachment(activity.getAttachment());
						tmp.setNote(activity.getNote());
						tmp.setStatus(activity.getStatus());
						saveActivity(tmp, 0);
					}
				}
			}
		}
	}

	/**
	 * Criterion 0 does nothing. 3, 4 and 5 apply the edit to the series found by series id; 7
	 * deletes every row of that series. Any other criterion acts only when the note recurs: if the
	 * series has at most one row, new repeats are generated with this note's own id as series id,
	 * else the edit is applied to the existing members.
	 */
	private void updateSeries(Note activity, int editCriteria) {
		if (editCriteria != 0) {
			// update the series
			SemicolonRecord rt = activity.getRecurrence();
			String id = activity.getSeriesId();
			if (editCriteria == 3
					|| editCriteria == 4
					|| editCriteria == 5) {
				Note[] tmpList = getActivitySeries(id);
				Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
				applyRecurrenceEdit(activity, tmpList, dc, editCriteria);
			} else if (editCriteria == 7) {
				deleteSeries(activity, 1);
			} else if (rt != null) {
				int type = rt.getType();
				Calendar dc = PenocleUtil.parseDateKey(activity.getDateKey());
				Note[] tmpList = getActivitySeries(id);
				// Types 1 and 2 are daily, 3 and 4 weekly, 5 and 6 monthly and 7 yearly; any other
				// type changes nothing.
				switch (type)
				{
				case 1:
				case 2:
					if (tmpList == null || tmpList.length <= 1) {
						generateDailyRepeats(activity, activity.getId());
					} else {
						applyRecurrenceEdit(activity, tmpList, dc, editCriteria);
					}
					break;
				case 3:
				case 4:
					if (tmpList == null || tmpList.length <= 1) {
						generateWeeklyRepeats(activity, activity.getId());
					} else {
						applyRecurrenceEdit(activity, tmpList, dc, editCriteria);
					}
					break;
				case 5:
				case 6:
					if (tmpList == null || tmpList.length <= 1) {
						generateMonthlyRepeats(activity, activity.getId());
					} else {
						applyRecurrenceEdit(activity, tmpList, dc, editCriteria);
					}
					break;
				case 7:
					if (tmpList == null || tmpList.length <= 1) {
						generateYearlyRepeats(activity, activity.getId());
					} else {
						applyRecurrenceEdit(activity, tmpList, dc, editCriteria);
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns early without a series id, when the lookup is empty, or when the first row's series
	 * id differs from the note's. With one member left, that member becomes a standalone note;
	 * with more, if compareNotesByDate(series[0], activity) returns 1, every member's recurrence
	 * end date is set to series[0]'s date.
	 */
	public void checkRemainingActivitiesInSeries(Note activity) {
		ErrorLog.logMessage("PenocleDB.checkRemainingActivitiesInSeries(PenocleActivity activity)");
		if (activity.getSeriesId() != null) {
			Note[] series = getActivitySeries(activity.getSeriesId());
			if (series == null || series.length <= 0 
					|| !activity.getSeriesId().equals(series[0].getSeriesId())) return;
			PenocleUtil.sortNotesByDateTime(series, true);
	
			String firstActivityMovedDate = null;
			if (series.length > 1 
					&& PenocleUtil.compareNotesByDate(series[0], activity) == 1) {
				firstActivityMovedDate = series[0].getDateKey();
			}
			
			if (series.length == 1) {
				series[0].setSeriesId(null);
				series[0].clearRecurrence();
				saveActivity(series[0], 0);
			} else if (firstActivityMovedDate != null) {
				for (Note tmp: series) {
					tmp.getRecurrence().setEndDate(firstActivityMovedDate);
					saveActivity(tmp, 0);
				}
			}
		}
	}

	/**
	 * duration 1 deletes every row with the note's series id, 0 only this note, and 2 every member
	 * whose start-reminder time is at or after this note's; any other value deletes nothing. The
	 * series is tidied afterwards in all cases and the result is always 0.
	 */
	public int deleteSeries(Note activity, int duration) {
		ErrorLog.logMessage("PenocleDB.deleteSeries(PenocleActivity activity, int key)");
		Note[] series = getActivitySeries(activity.getSeriesId());
		if (duration == 1) {
			if (series != null && series.length > 0) {
				for (Note tmp: series) {
					deleteActivity(tmp);
				}
			}
		} else if (duration == 0) {
			deleteActivity(activity);
		} else if (duration == 2) {
			long from = ReminderUtil.getStartReminderTime(activity).getTimeInMillis();
			if (series != null && series.length > 0) {
				for (Note tmp: series) {
					Calendar cal = ReminderUtil.getStartReminderTime(tmp);
					long time = cal.getTimeInMillis();
					if (time >= from) {
						deleteActivity(tmp);
					}
				}
			}
		}
		checkRemainingActivitiesInSeries(activity);
		return 0;
	}

	/**
	 * Reminders are cancelled only when a row was actually deleted. For an untimed note the
	 * remaining untimed notes are renumbered on the date read from the id, not the date key, so it
	 * is the date the row was stored under even when the note has since been moved.
	 */
	public int deleteActivity(Note activity) {
		ErrorLog.logMessage("PenocleDB.deleteActivity(PenocleActivity activity)");
        int result = dataStore.deleteActivity(activity);
        if (result > 0) {
            ReminderUtil.cancelReminder(activity, context, true);
            ReminderUtil.cancelReminder(activity, context, false);
        }
        if (activity.isUntimed()) {
            reorderNoTimeActivities(PenocleUtil.toDateKey(PenocleUtil.parseDateKeySafe(activity.getId())));
        }
		return result;
	}

    /**
     * Untimed notes keep their order as negative start times: -1000, -2000, -3000 and so on,
     * assigned in sorted start-time order. Example: after -2000 is deleted, -1000, -3000 and -4000
     * become -1000, -2000 and -3000, and only the last two rows are rewritten. Writes go straight
     * to dataStore, so no reminder or series work runs.
     */
    private void reorderNoTimeActivities(String date) {
        Note[] dependents = getActivitiesWithoutTimeByDate(date);
        PenocleUtil.sortByStartTime(dependents, true);
        if (dependents != null) {
            int sortKey = -1000;
            for (Note tmp: dependents) {
                if (tmp.getStartTime() != sortKey) {
                    tmp.setStartTime(sortKey);
                    ContentValues values = activityToValues(tmp);
                    dataStore.updateActivity(values);
                }
                sortKey -= 1000;
            }
        }
    }

    /**
     * The central write path; the returned note may be a different object from the one passed in
     * and has its final id. A null note is returned as is.
     */
    public Note saveActivity(Note activity, int editCriteria) {
		if (activity == null) return activity;

        // Only a note without an id saved with criterion 1 is reported to the tracker.
        if (activity.getId() == null && editCriteria == 1) {
            EventTracker.sendEvent(
                    "Penocle Trial record",
                    "Penocle Trial record added",
                    "Penocle Trial record added");
        }

        activity = normalizeNoDate(activity);
		
		String originatingId = null;
		// For these criteria the row is written without the old series id (activityToValues may
		// make a recurring note the head of its own series); the old id is put back after the
		// write so updateSeries can still find the rest of the old series.
		if (editCriteria == 3 ||
				editCriteria == 4 || 
				editCriteria == 5 || 
				editCriteria == 7) {
			originatingId = activity.getSeriesId();
			activity.setSeriesId(null);
		}
		// A dated id that does not start with the note's date key means the date was changed; the
		// old row is deleted and a copy with no id is written, so the id is rebuilt under the new
		// date. Example: id D1_2 with date key D2 becomes D2_n.
		if (!activity.isUndated() && activity.getId() != null 
				&& activity.getId().contains("_") && !activity.getId().startsWith(activity.getDateKey())) {
			deleteActivity(activity);
			Note rec2 = PenocleUtil.copyNote(activity);
			rec2.setId(null);
			activity = rec2;
		}

        // A note with no attachment, blank text and no tag is deleted instead of saved, and
        // updateSeries is skipped for it.
        if (activity.getAttachment() == null && (activity.getNote() == null || activity.getNote().trim().equals(""))
                && activity.getTag() == null) {
            deleteActivity(activity);
        } else if (activity.getId() != null) {
			// update
			ContentValues values = activityToValues(activity);
			dataStore.updateActivity(values);
			if (originatingId != null) activity.setSeriesId(originatingId);
            updateSeries(activity, editCriteria);
		} else {
			// insertion
			ContentValues values = activityToValues(activity);
			dataStore.insertActivity(values);
			if (originatingId != null) activity.setSeriesId(originatingId);
            updateSeries(activity, editCriteria);
		}
        // Runs on every path, the delete branch included, so reminders always follow the note's
        // final state.
        ReminderUtil.rescheduleReminders(activity, context);
        return activity;
	}

	/**
	 * Series members are the rows whose reference_id matches, as looked up by dataStore.
	 */
	public Note[] getActivitySeries(String seriesId) {
		ErrorLog.logMessage("PenocleDB.getActivitySeries(String referenceID)");
		return dataStore.getActivitiesByReferenceId(seriesId);
	}
}
