package com.galletro.penocle;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.galletro.penocle.analytics.EventTracker;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private Context appContext;
	
	/**
	 * Creates PenocleDBHelper object to handle operations with database
	 * @param context Used to obtain SharedPreferences object and to report install/update events
	 * @param name Database name
	 * @param factory Cursor factory for Sqlite
	 * @param version Database version
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		this.appContext = context;
	}
	
	/**
	 * Maps a stored reminder option to the value used by the new reminder columns
	 * @param reminderOption Integer number defining chosen reminder option (counted from 1-10)
	 * @return New reminder value; 0 for any other option
	 */
	private int mapReminderOption(int reminderOption)
	{
		// Option numbers outside 1-10, including 0, map to 0. For example, option 3 becomes 6 and
		// option 10 becomes 10081.
		int timeOption = 0;
		switch (reminderOption)
		{
			case 1:
				timeOption = 1;
				break;
			case 2:
				timeOption = 2;
				break;
			case 3:
				timeOption = 6;
				break;
			case 4:
				timeOption = 11;
				break;
			case 5:
				timeOption = 31;
				break;
			case 6:
				timeOption = 61;
				break;
			case 7:
				timeOption = 121;
				break;
			case 8:
				timeOption = 1441;
				break;
			case 9:
				timeOption = 2881;
				break;
			case 10:
				timeOption = 10081;
				break;
		}
		
		return timeOption;
	}
	
	/**
	 * Rebuilds activities table, if updating from version 1. <br />
	 * The table rebuilding sequence is usual for SQLite: renaming the old table to a temporary table (temp_activities_trial); making a table with proper structure (activities);
	 * filling in this table with data from temp_activities_trial; deleting the temporary table
	 * @param database Database to apply changes
	 */
	private void rebuildActivitiesTable(SQLiteDatabase database)
	{
		try
		{
			// SQLite refuses to rename onto an existing table name, so a temp table left over from
			// an interrupted run is dropped before the rename.
			dropTempActivitiesTable(database);
			
			database.execSQL("alter table activities rename to temp_activities_trial;");
			database.execSQL("create table activities (id text not null, date text not null, start_time int, finish_time int, no_date boolean, no_time boolean, tag_id int, start_reminder int, start_n_options text, finish_reminder int, finish_n_options text, recurrence text, reference_id text, graphic_note BLOB, text_note text, status int);");
			// The old body column becomes graphic_note. start_n_options, finish_n_options and
			// text_note are left null.
			database.execSQL("insert into activities (id, date, start_time, finish_time, no_date, no_time, tag_id, start_reminder, finish_reminder, recurrence, reference_id, graphic_note, status) " +
							 "select id, date, start_time, finish_time, no_date, no_time, tag_id, start_reminder, finish_reminder, recurrence, reference_id, body, status from temp_activities_trial;");
			database.execSQL("drop table temp_activities_trial;");
		}
		catch (SQLiteException ex)
		{
			// Failures are logged and rethrown, so the upgrade stops and its changes are rolled back.
			ErrorLog.logException("PenocleDBHelper.updateDB_From_1", ex);
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Adds properties table and fills it with values from the default SharedPreferences, using default values where none are stored
	 * @param database Database to apply changes
	 */
	private void addDefaultProperties(SQLiteDatabase database)
	{
		try
		{
    		SharedPreferences params = PreferenceManager.getDefaultSharedPreferences(appContext);
    		database.execSQL("create table properties (name text primary key, value text);");
    		
    		String keys[] = {"hourFormat", "firstDayOfWeek", "showWeekOfYearNumber",
    						 "localizeDates", "editActivityCancel", "editActivityBack", "tipsCommonVisibility", 
    						 "defaultNoteType", "defaultFingerWriting", "undatedSorting", 
    						 "licenseResponse", "tipVisibilityNotes", 
    						 "tipVisibilityTags", "tipVisibilityDayView",
    						 "penType", "brushColor", "brushWidth", 
    						 "markerColor", "markerWidth", "markerAlpha",
    						 "pencilColor", "pencilWidth",
    						 "solidColor", "solidWidth",
    						 "zenbrushColor", "zenbrushWidth", "eraserWidth"};
    		
    		// This array is matched to keys by index and must stay the same length and order. A
    		// shorter array throws ArrayIndexOutOfBoundsException, which the SQLiteException
    		// handler does not catch.
    		int defaultValues[] = {0, 0, 0,
    						 	   1, 0, 0, 1,
    						 	   0, 0, 3,
    						 	   256,
    						 	   0, 0, 0,
    						 	   0, -16777216, 1, 
    						 	   -16777216, 1, 0,
    						 	   -16777216, 1,
    						 	   -16777216, 1,
    						 	   -16777216, 1, 10};
    			
    		// getInt throws ClassCastException if a key was stored as a non-int preference. A
    		// duplicate key violates the primary key, and the inserts stop at that key.
    		for (int i = 0; i < keys.length; i++) database.execSQL("insert into properties (name, value) values ('" + keys[i] + "', '" + params.getInt(keys[i], defaultValues[i]) + "');");
		}
		catch (SQLiteException ex)
		{
			ErrorLog.logException("PenocleDBHelper.updateDB_From_2", ex);
		}
	}
	
	/**
	 * Rebuilds activities table and converts the reminder options of every timed activity with reminders
	 * to the new reminder values.
	 * @param database Database to apply changes
	 */
	private void migrateReminders(SQLiteDatabase database)
	{
		try
		{
			dropTempActivitiesTable(database);
			
			database.execSQL("alter table activities rename to temp_activities_trial;");
			database.execSQL("create table activities (id text not null, date text not null, start_time int, finish_time int, no_date boolean, no_time boolean, tag_id int, start_reminder int, start_n_options text, finish_reminder int, finish_n_options text, recurrence text, reference_id text, graphic_note BLOB, text_note text, status int);");
			database.execSQL("insert into activities (id, date, start_time, finish_time, no_date, no_time, tag_id, start_reminder, finish_reminder, recurrence, reference_id, graphic_note, text_note, status) " +
							 "select id, date, start_time, finish_time, no_date, no_time, tag_id, start_reminder, finish_reminder, recurrence, reference_id, graphic_note, text_note, status from temp_activities_trial;");
			database.execSQL("drop table temp_activities_trial;");
			
			// Rows are collected first and updated only after the cursor is closed, so the table
			// is not changed while the query is still being read.
			ArrayList<String> idList = new ArrayList<String>();
			ArrayList<Integer> startTimeList = new ArrayList<Integer>();
			ArrayList<Integer> finishTimeList = new ArrayList<Integer>();
			
			try
			{
				// getting reminder options stored in the old format
				Cursor cursor = database.rawQuery("select * from activities where no_time = 0 and (start_reminder > 0 or finish_reminder > 0)", null);
				cursor.moveToFirst();
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs.
				while (!cursor.isAfterLast())
				{
					String currentID = cursor.getString(0);
					// Columns are read by position (7 = start_reminder, 9 = finish_reminder),
					// which relies on the column order of the activities table created above.
					// Reordering that create statement shifts these indexes.
					int currentStartTime = mapReminderOption(cursor.getInt(7));
					int currentFinishTime = mapReminderOption(cursor.getInt(9));
					
					idList.add(currentID);
					startTimeList.add(currentStartTime);
					finishTimeList.add(currentFinishTime);
					
					cursor.moveToNext();
				}
				cursor.close();
				
				// writing converted reminder values back
				if (idList.size() == startTimeList.size() && startTimeList.size() == finishTimeList.size())
				{
					for (int k = 0; k < idList.size(); k++)
					{
		    			String currentID = idList.get(k);
		    			int currentStartTime = startTimeList.get(k);
		    			int currentFinishTime = finishTimeList.get(k);
		    			
		    			ContentValues cv = new ContentValues();
		    			cv.put("start_reminder", currentStartTime);
		    			cv.put("finish_reminder", currentFinishTime);

		    			// id is not declared unique. Rows sharing an id all get the values written
		    			// last for that id.
		    			database.update("activities", cv, "id = ?", new String[]{currentID});
					}
				}
			}
			catch (SQLiteException ex)
			{
				ErrorLog.logException("PenocleDBHelper.updateDB_From_3.1", ex);
			}
		}
		catch (SQLiteException ex)
		{
			// Rethrown like the version 1 rebuild, so the upgrade is rolled back with the data kept.
			ErrorLog.logException("PenocleDBHelper.updateDB_From_3", ex);
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Drops temp_activities_trial if it is already in database
	 * @param database Database to check
	 */
	private void dropTempActivitiesTable(SQLiteDatabase database)
	{
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery("select name from sqlite_master where type='table' and name='temp_activities_trial';", null);
			if (cursor.getCount() > 0) database.execSQL("drop table temp_activities_trial;");
		}
		catch (SQLiteException ex)
		{
			ErrorLog.logException("PenocleDBHelper.checkTempActivitiesTable", ex);
		}
		finally
		{
			// The cursor is closed whether or not the query or the drop failed.
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}

	/**
	 * Creates basic structure of database (version 4 structure) in empty database
	 * @param database Database to apply changes
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		try
		{
			// A new database gets the version 4 schema directly, so onUpgrade never runs for it.
			database.execSQL("create table activities (id text not null, date text not null, start_time int, finish_time int, no_date boolean, no_time boolean, tag_id int, start_reminder int, start_n_options text, finish_reminder int, finish_n_options text, recurrence text, reference_id text, graphic_note BLOB, text_note text, status int);");
			database.execSQL("create table tags (id int not null, name text not null, color text);");
			database.execSQL("create table properties (name text primary key, value text);");
			
			EventTracker.initTracker(appContext);
			EventTracker.sendEvent("Penocle Trial install/update", "Penocle Trial new installation", String.format("Penocle Trial new installation (app version %d, DB version %d)", PenocleUtil.getAppVersionCode(appContext), 4));
			PenocleUtil.storeAppVersion(appContext);
		}
		catch (SQLiteException ex)
		{
			ErrorLog.logException("PenocleDBHelper.onCreate", ex);
		}
	}

	/**
	 * Runs the appropriate migrations to move data from version [oldVersion] to version [newVersion]
	 * @param database Database to apply changes
	 * @param oldVersion Version of the existing database
	 * @param newVersion Version to upgrade to
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		try
		{
			EventTracker.initTracker(appContext);
			
			// Each older version runs only the steps it lacks. Version 4 and higher run no
			// migration but still send the update event.
			if (oldVersion == 1)
	        {
	        	// The rebuild must come first. migrateReminders copies graphic_note and text_note,
	        	// which the version 1 table does not have until rebuilt from its body column.
	        	rebuildActivitiesTable(database);
	        	addDefaultProperties(database);
	        	migrateReminders(database);
	        }
	        else if (oldVersion == 2)
	        {
	        	addDefaultProperties(database);
	        	migrateReminders(database);
	        }
			else if (oldVersion == 3)
			{
				migrateReminders(database);
			}
			
			// The event reads the previously stored app version, so storeAppVersion must run after
			// it.
			EventTracker.sendEvent("Penocle Trial install/update", "Penocle Trial update with DB update", String.format("Penocle Trial update from app version %d to app version %d, from DB version %d to DB version %d", PenocleUtil.getStoredAppVersionCode(appContext), PenocleUtil.getAppVersionCode(appContext), oldVersion, newVersion));
			PenocleUtil.storeAppVersion(appContext);
		}
		catch (SQLiteException ex)
		{
			ErrorLog.logException("PenocleDBHelper.onUpgrade", ex);
		}
	}
}
