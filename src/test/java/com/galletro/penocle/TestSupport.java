/*
 * Gives the tests three things: an empty data layer before each test, notes inserted through the
 * same PenocleDB.saveActivity call the app uses, and intents copied the way delivery to another
 * screen copies them. Each note helper builds a Note and sets only the fields its kind needs. It
 * returns what saveActivity returns, and the tests take the stored id from that.
 */
package com.galletro.penocle;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.lang.reflect.Field;

/**
 * Shared by the tests: a fresh data layer for each test, and notes put in the way the editor stores
 * them (PenocleDB.saveActivity).
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Robolectric gives each test a fresh database file, but the data layer's singletons outlive a
     * test: release PenocleDB and forget DatabaseQueries' connection to the previous test's file.
     */
    public static void reset() {
        PenocleDB.release();
        try {
            // Clearing the private static field makes the next DatabaseQueries access create a new
            // instance. If the field is renamed, the AssertionError turns that into a test
            // failure.
            Field instance = DatabaseQueries.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A timed text note on dateKey ("yyyy_MM_dd"), from start to finish minutes, saved as the editor saves it. */
    public static Note saveNote(Context context, String dateKey, int start, int finish, String text) {
        Note note = new Note();
        note.setDateKey(dateKey);
        note.setStartTime(start);
        note.setFinishTime(finish);
        note.setNote(text);
        // Every helper saves with a second argument of 0; the series test in EditorTest passes 1
        // when it saves a recurrence.
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** An untimed (pinned) text note on dateKey, keyed as the editor keys the n-th of its day: start -1000·n, finish 0. */
    public static Note saveUntimedNote(Context context, String dateKey, String text) {
        Note note = new Note();
        note.setDateKey(dateKey);
        note.setUntimed(true);
        // Example: with two untimed notes already on the day, the next one gets start -1000 * 3 =
        // -3000.
        note.setStartTime(-1000 * (PenocleDB.getInstance(context).getActivitiesWithoutTimeByDate(dateKey).length + 1));
        note.setFinishTime(0);
        note.setNote(text);
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** An undated text note; saveActivity keys it as it keys the editor's (start now, finish 0). */
    public static Note saveUndatedNote(Context context, String text) {
        Note note = new Note();
        note.setUndated(true);
        note.setUntimed(true);
        // An undated note still carries today's date key.
        note.setDateKey(PenocleUtil.toDateKey(java.util.Calendar.getInstance()));
        note.setNote(text);
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** The intent as the system hands it to the started screen: a copy through a Parcel, extras included. */
    public static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it is rewound to 0 before the intent is
            // read back.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the Parcel to its pool whether or not reading succeeds.
            parcel.recycle();
        }
    }
}
