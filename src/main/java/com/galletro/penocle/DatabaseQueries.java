/*
 * Maps rows of the activities, tags and properties tables in one SQLite database to Note and
 * ItemRecord objects, writes caller-built ContentValues back, and stores named string or integer
 * settings. Reads run a query, walk the returned Cursor from the first row to past-the-end,
 * convert each row through a private reader, and close the Cursor in a finally block. Each method
 * that talks to the database directly catches SQLiteException. Most of them log it through
 * ErrorLog and return null, -1, 0 or a caller-given default instead of throwing.
 */
package com.galletro.penocle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * A class that allows this application to read, add, delete, and update data contained within
 * the local SQLITE database.  It handles converting data between the database and the product-
 * specific structures (Note, ItemRecord).  It is a singleton.
 */
public class DatabaseQueries {

    /**
     * Static, so it is shared by every instance; the constructor writes it, so the handle passed
     * to the first getInstance call is the one every later query uses.
     */
    private static SQLiteDatabase database; //Used to communicate with the SQLite database
    private static DatabaseQueries instance = null;

    /**
     * Private so that getInstance is the only way to build an instance.
     */
    private DatabaseQueries(SQLiteDatabase childDatabase) {
        super();
        this.database = childDatabase;

    }

    /**
     * Reads the tag row at the Cursor's current position by column index: 0 is the id, 1 the name
     * and 2 the color. The caller must already have moved the Cursor onto a row. The indexes
     * depend on the table's column order, since the queries here request all columns.
     */
    private ItemRecord readActivityTag(Cursor input) {
        ItemRecord acttag = new ItemRecord();
        acttag.setId(input.getInt(0));
        acttag.setName(input.getString(1));
        acttag.setColor(input.getString(2));
        return acttag;
    }

    /**
     * Creates the instance on the first call only; the database argument of every later call is
     * ignored, so the first caller decides which database is used.
     */
    public static DatabaseQueries getInstance(SQLiteDatabase database) {
        if (instance == null) {
            instance = new DatabaseQueries(database);
        }
        return instance;
    }

    /**
     * Converts the activity row at the Cursor's current position, reading columns 0 to 15 by index
     * in the table's order. Columns 4 and 5 are flags where only the value 1 means true. Column 6
     * holds a tag id that is resolved with a separate query through getActivityTag, which yields
     * null if no such tag exists.
     */
    private Note readActivity(Cursor input) {
        Note act = new Note();
        act.setId(input.getString(0));
        act.setDateKey(input.getString(1));
        act.setStartTime(input.getInt(2));
        act.setFinishTime(input.getInt(3));
        act.setUndated(input.getInt(4) == 1);
        act.setUntimed(input.getInt(5) == 1);
        act.setTag(getActivityTag(input.getInt(6)));
        act.setStartReminder(input.getInt(7));
        act.setStartReminderOptions(new NoteDisplayOptions(input.getString(8)));
        act.setFinishReminder(input.getInt(9));
        act.setFinishReminderOptions(new NoteDisplayOptions(input.getString(10)));
        act.setRecurrenceFromString(input.getString(11));
        act.setSeriesId(input.getString(12));
        act.setAttachment(input.getBlob(13));
        act.setNote(input.getString(14));
        act.setStatus(input.getInt(15));
        return act;
    }

    /**
     * True only when exactly one row has this name; zero rows, two or more rows, or a database
     * error all give false.
     */
    private boolean propertyExists(String name) {
        Cursor result = null;
        boolean output;
        try {
            result = database.query("properties", null, "name = ?",
                    new String[]{name}, null, null, null);
            output = (result.getCount() == 1);
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.propertyExists", e);
            output = false;
        } finally{
            if (result != null) result.close();
        }
        return output;
    }

    /**
     * Returns the number of rows whose id matched and were removed, or -1 if the delete throws.
     */
    public int deleteActivity(Note afd) {
        int output;
        try {
            /*
             * Delete the activity itself.
             */
            output = database.delete("activities", "id = ?",
                    new String[]{afd.getId()});
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.deleteActivity", e);
            output = -1;
        }
        return output;

    }

    /**
     * Use this method to get a count of activities from the same tag that have graphic or text notes.
     * If the parent id is null or blank, all activities of the tag are counted; on a database error
     * 0 is returned.
     *
     * @param parentId The id of the activity to exclude from the count.
     * @param tagId The tag's id.
     * @return Returns the number of activities that have a graphic or text note.
     */
    public int countActivitiesWithNotes(String parentId, int tagId) {
        Cursor res = null;
        int output;
        try {
            String[] requestData;
            String searchString;
            // A blank id such as "  " is treated like null, so no row is excluded from the count.
            if (parentId == null || "".equals(parentId.trim())) {
                searchString = "tag_id = ? and "
                        + "(graphic_note is not null or text_note is not null)";
                requestData = new String[]{String.valueOf(tagId)};
            } else {
                searchString = "id != ? and tag_id = ? and "
                        + "(graphic_note is not null or text_note is not null)";
                requestData = new String[]{parentId, String.valueOf(tagId)};
            }
            res = database.query("activities", null,
                    searchString, requestData, null, null, null);
            // The answer is the row count of the Cursor; the row data itself is never read.
            output = res.getCount();
        } catch (SQLiteException e) {
            output = 0;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return output;
    }

    /**
     * Looks up one tag by id. Null means either no matching row or a database error, so callers
     * cannot tell the two apart.
     */
    public ItemRecord getActivityTag(int id) {
        Cursor res = null;
        ItemRecord output;
        try {
            res = database.query("tags", null, "id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            // On an empty result moveToFirst leaves the Cursor past the end, which is how the next
            // line detects that no row matched.
            res.moveToFirst();
            if (res.isAfterLast()) {
                output = null;
            } else {
                output = readActivityTag(res);
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getActivityTag", e);
            output = null;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return output;
    }

    /**
     * Inserts the caller's values as given; a failure is only logged, and the caller gets no
     * return value to check.
     */
    public void insertActivityTag(ContentValues acttagvals) {
        try {
            database.insert("tags", null, acttagvals);
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.createActivityTag", e);
        }
    }

    /**
     * Updates the value when exactly one row carries the name, and otherwise inserts a new
     * name/value row. Because propertyExists also returns false for duplicate names or on a query
     * error, those cases take the insert branch.
     */
    public void setProperty(String name, String value) {
        ContentValues new_prop = new ContentValues();
        if (propertyExists(name)) {
            try {
                new_prop.put("value", value);
                database.update("properties", new_prop, "name = ?",
                        new String[]{name});
            } catch (SQLiteException e) {
                ErrorLog.logException("PenocleDBQueries.setProperty(String, String)", e);
            }
        } else {
            try {
                new_prop.put("name", name);
                new_prop.put("value", value);
                database.insert("properties", null, new_prop);
            } catch (SQLiteException e) {
                ErrorLog.logException("PenocleDBQueries.setProperty(String, String).1", e);
            }
        }
    }

    /**
     * Returns every activity whose reference_id equals refid, an empty array when none match, or
     * null on a database error.
     */
    public Note[] getActivitiesByReferenceId(String refid) {
        Note[] output;
        Cursor res = null;
        try {
            res = database.query("activities", null, "reference_id = ?",
                    new String[]{refid}, null, null, null);
            // Sizing the array from getCount lets the loop fill it by position, with count kept in
            // step with the Cursor's current row.
            output = new Note[res.getCount()];
            int count = 0;
            res.moveToFirst();
            while (!res.isAfterLast()) {
                output[count] = readActivity(res);
                count++;
                res.moveToNext();
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getActivitySeries", e);
            output = null;
        } finally {
            // Don't forget to close the Cursor
            if (res != null) {
                res.close();
            }
        }
        return output;
    }

    /**
     * Same walk as getActivitiesByReferenceId but over the whole tags table, in the order the
     * query returns its rows.
     */
    public ItemRecord[] getAllActivityTags() {
        Cursor res = null;
        ItemRecord[] output;
        try {
            res = database.query("tags", null, null,
                    null, null, null, null);
            output = new ItemRecord[res.getCount()];
            int count = 0;
            res.moveToFirst();
            while (!res.isAfterLast()) {
                output[count] = readActivityTag(res);
                count++;
                res.moveToNext();
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getAllActivityTags", e);
            output = null;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return output;
    }

    /**
     * Use this method to get a count of activities from the same tag that have neither graphic nor
     * text notes. If the parent id is null or blank, all activities of the tag are counted; on a
     * database error 0 is returned.
     *
     * @param parentId The id of the activity to exclude from the count.
     * @param tagId The tag's id.
     * @return Returns the number of activities that have no graphic and no text note.
     */
    public int countActivitiesWithoutNotes(String parentId, int tagId) {
        Cursor res = null;
        int output;
        try {
            String[] requestData;
            String searchString;
            // Null and blank ids drop the id clause; any other id leaves that one activity out of
            // the count.
            if (parentId == null || "".equals(parentId.trim())) {
                searchString = "tag_id = ? and "
                        + "graphic_note is null and text_note is null";
                requestData = new String[]{String.valueOf(tagId)};
            } else {
                searchString = "id != ? and tag_id = ? and "
                        + "graphic_note is null and text_note is null";
                requestData = new String[]{parentId, String.valueOf(tagId)};
            }

            res = database.query("activities", null,
                    searchString, requestData, null, null, null);
            output = res.getCount();
        } catch (SQLiteException e) {
            output = 0;
        } finally {
            if (res != null) {
                res.close();
            }
        }
        return output;
    }

    /**
     * Looks up a single activity by id; null covers both a missing row and a database error.
     */
    public Note getActivity(String activityId) {
        Cursor res = null;
        Note output;
        try {
            res = database.query("activities", null, "id = ?",
                    new String[]{activityId}, null, null, null);
            res.moveToFirst();
            if (res.isAfterLast()) {
                output = null;
            } else {
                output = readActivity(res);
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getActivity", e);
            output = null;
        } finally{
            if (res != null) res.close();
        }
        return output;
    }

    /**
     * The tag to change is found by the id entry in tagvals, and all of its entries, id included,
     * are written to that row.
     */
    public void updateActivityTag(ContentValues tagvals) {
        try {
            String idOfTag = tagvals.getAsString("id");
            String[] whereParams = new String[]{idOfTag};
            database.update("tags", tagvals, "id = ?", whereParams);
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.updateActivityTag", e);
        }
    }

    /**
     * Collects the activities whose no_date column equals 1, giving an empty array when none match
     * and null on a database error.
     */
    public Note[] getUndatedActivities() {
        Note[] output;
        Cursor res = null;
        try {
            res = database.query("activities", null, "no_date = 1",
                    null, null, null, null);
            output = new Note[res.getCount()];
            int count = 0;
            res.moveToFirst();
            while (!res.isAfterLast()) {
                output[count] = readActivity(res);
                count++;
                res.moveToNext();
            }
            res.close();

        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getUndatedActivities", e);
            output = null;
        } finally{
            if (res != null) res.close();
        }
        return output;
    }

    /**
     * Returns the text in column 1 of the single row with this name. No row, several rows or a
     * database error give null.
     */
    public String getProperty(String name) {
        Cursor result = null;
        String output;
        try {
            result = database.query("properties", null, "name = ?",
                    new String[]{name}, null, null, null);
            if (result.getCount() != 1) {
                output = null;
            } else {
                result.moveToFirst();
                try {
                    output = result.getString(1);
                } catch (NumberFormatException e) {
                    ErrorLog.logException("PenocleDBQueries.getProperty(String).1", e);
                    output = null;
                }
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getProperty(String)", e);
            output = null;
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return output;
    }

    public void insertActivity(ContentValues actvals) {
        try {
            database.insert("activities", null, actvals);
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.createActivity", e);
        }
    }

    /**
     * Stores the number as its decimal string, so 42 becomes "42", which getIntProperty parses
     * back.
     */
    public void setIntProperty(String name, int value) {
        setProperty(name, String.valueOf(value));
    }

    /**
     * Returns default_value when the name has zero or several rows, when the stored text is not an
     * integer, or on a database error. For example, a stored "42" returns 42, while "abc" makes
     * parseInt throw and the default is returned.
     */
    public int getIntProperty(String name, int default_value) {
        Cursor result = null;
        int output;
        try {
            result = database.query("properties", null, "name = ?",
                    new String[]{name}, null, null, null);
            if (result.getCount() != 1) {
                output = default_value;
            } else {
                result.moveToFirst();
                try {
                    output = Integer.parseInt(result.getString(1));
                } catch (NumberFormatException e) {
                    ErrorLog.logException("PenocleDBQueries.getProperty(String, int).1", e);
                    output = default_value;
                }
            }
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.getProperty(String, int)", e);
            output = default_value;
        } finally {
            if (result != null) {
                result.close();
            }
        }
        return output;
    }

    /**
     * Works like updateActivityTag: the row is chosen by the id entry in actvals, and all entries,
     * id included, are written to it.
     */
    public void updateActivity(ContentValues actvals) {
        try {
            String idOfActivity = actvals.getAsString("id");
            String[] whereParams = new String[]{idOfActivity};
            database.update("activities", actvals, "id = ?", whereParams);
        } catch (SQLiteException e) {
            ErrorLog.logException("PenocleDBQueries.updateActivity", e);
        }
    }
}
