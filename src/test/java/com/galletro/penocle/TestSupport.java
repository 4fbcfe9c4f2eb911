package com.galletro.penocle;

import android.content.Context;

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
        note.setLabel(dateKey);
        note.setSortKey(start);
        note.setSortKeyAlt(finish);
        note.setNote(text);
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** An untimed (pinned) text note on dateKey. */
    public static Note savePinnedNote(Context context, String dateKey, String text) {
        Note note = new Note();
        note.setLabel(dateKey);
        note.setPinned(true);
        note.setNote(text);
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }

    /** An undated text note. */
    public static Note saveUndatedNote(Context context, String text) {
        Note note = new Note();
        note.setArchived(true);
        note.setPinned(true);
        note.setLabel(PenocleUtil.toDateKey(java.util.Calendar.getInstance()));
        note.setNote(text);
        return PenocleDB.getInstance(context).saveActivity(note, 0);
    }
}
