/*
 * Drives the search screen end to end under Robolectric: each UI test seeds notes through
 * TestSupport and PenocleDB, opens CalendarMonthAA, follows its searchButton intent into SearchAA,
 * then works the option popups, the search button and the result rows. Searches finish off the
 * main thread, so every search is followed by polling until searchBtn is enabled again while the
 * main looper is drained. The last two tests skip the screen and call PenocleDB.searchActivities
 * and SearchResults.getPageResults directly, pinning down the filter codes and the four sort
 * orders. setUp calls TestSupport.reset and fetches the database instance again before every test.
 */
package com.galletro.penocle.androidactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.SearchResults;
import com.galletro.penocle.TestSupport;
import com.galletro.penocletrial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/** The search screen, opened from the month's searchButton. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Context context;
    private PenocleDB db;
    /**
     * Set by open(); each call replaces the month screen and the intent it sent.
     */
    private CalendarMonthAA month;
    private Intent started;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        db = PenocleDB.getInstance(context);
    }

    /**
     * Builds the date key for the given day of the month the test runs in, so every seeded day
     * shares one month; days 10 to 12 exist in every month.
     */
    private static String key(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, day);
        return PenocleUtil.toDateKey(c);
    }

    /**
     * Runs the tasks already queued on the main looper so posted UI work takes effect before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The popup most recently shown anywhere in the application; the option, tag, status and
     * delete popups are all reached through it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Resolves a view id from its resource name, for radio buttons whose ids the tests spell as
     * strings such as searchTypeOption_1.
     */
    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Opens search the way a user does and returns the new SearchAA; the target class and request
     * code 16 are checked, so a change in how the month launches search fails here.
     */
    private SearchAA open() {
        month = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        month.findViewById(R.id.searchButton).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(month).getNextStartedActivityForResult();
        started = sent.intent;
        assertEquals(SearchAA.class.getName(), started.getComponent().getClassName());
        assertEquals(16, sent.requestCode);
        // The search activity is built from the intent the month sent, and idle lets its setup
        // work run.
        SearchAA screen = Robolectric.buildActivity(SearchAA.class, TestSupport.delivered(started)).setup().get();
        idle();
        return screen;
    }

    /** The search thread hands back through the main looper; wait (bounded) until it has. */
    private static void awaitSearch(SearchAA s) throws InterruptedException {
        View btn = s.findViewById(R.id.searchBtn);
        // At most 1000 rounds of 10 ms, about ten seconds; each round drains the main looper so a
        // result posted back by the search thread can re-enable the button.
        for (int i = 0; i < 1000 && !btn.isEnabled(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("search finished", btn.isEnabled());
    }

    /** Opens the options if a search collapsed them, sets the text, presses searchBtn and waits. */
    private static void search(SearchAA s, String text) throws InterruptedException {
        // A nonzero optionsOpen means the last search collapsed the options, and then searchBtn
        // re-opens them instead of searching, so it is pressed once before the text is set.
        if (s.optionsOpen != 0) s.findViewById(R.id.searchBtn).performClick();
        ((EditText) s.findViewById(R.id.searchOptionTextNote)).setText(text);
        s.findViewById(R.id.searchBtn).performClick();
        awaitSearch(s);
    }

    /**
     * Reads the note text of each laid-out list child, top to bottom; only rows the ListView has
     * created are seen, which covers the few results these tests produce.
     */
    private static List<String> rows(SearchAA s) {
        ListView list = s.findViewById(R.id.searchListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textNote)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first laid-out row whose note text matches exactly, failing the test when none
     * does.
     */
    private static View row(SearchAA s, String text) {
        ListView list = s.findViewById(R.id.searchListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (((TextView) v.findViewById(R.id.textNote)).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens an option's popup and clicks its radio with this id. */
    private void pick(SearchAA s, int option, String radio) {
        s.findViewById(option).performClick();
        popup().getContentView().findViewById(id(radio)).performClick();
        // Choosing a radio must also dismiss the popup.
        assertFalse(popup().isShowing());
    }

    /**
     * Each child of searchTagContainer is a LinearLayout whose second child holds the label;
     * labels read with a leading '#', so a tag saved as work is found as #work.
     */
    private void pickTag(SearchAA s, String label) {
        s.findViewById(R.id.searchOptionTag).performClick();
        LinearLayout rows = popup().getContentView().findViewById(R.id.searchTagContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View text = ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
            if (((TextView) text).getText().toString().equals(label)) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no tag row " + label);
    }

    /**
     * Saves a named tag with a fixed color; callers keep the returned record because its id is
     * read later.
     */
    private ItemRecord tag(String name) {
        ItemRecord tag = new ItemRecord();
        tag.setName(name);
        tag.setColor("#336699");
        db.saveActivityTag(tag);
        return tag;
    }

    /**
     * A null tag leaves the note untagged; the note is saved with the tag and status and the saved
     * note is returned.
     */
    private Note with(Note note, ItemRecord tag, int status) {
        note.setTag(tag);
        note.setStatus(status);
        return db.saveActivity(note, 0);
    }

    /** Tag, type, status, text and sort from their popups; searchBtn lists the matches or "no items". */
    @Test
    public void searchListsMatchesInChosenSort() throws Exception {
        ItemRecord work = tag("work");
        with(TestSupport.saveNote(context, key(10), 540, 600, "apple pie"), work, 3);
        TestSupport.saveUntimedNote(context, key(12), "apple tart");
        TestSupport.saveUndatedNote(context, "apple note");
        TestSupport.saveNote(context, key(11), 600, 660, "pear");
        SearchAA s = open();

        pick(s, R.id.searchOptionType, "searchTypeOption_1"); // calendar notes only
        // apple note is undated and pear lacks the text, leaving tart on day 12 and pie on day 10.
        search(s, "apple");
        assertEquals(Arrays.asList("apple tart", "apple pie"), rows(s)); // stored default: newest first
        // The label takes the count and a plural suffix, here 2 and s.
        assertEquals(context.getString(R.string.items_found_label, 2, "s"), s.itemsFoundLabel.getText().toString());
        // A finished search collapses the options panel.
        assertEquals(View.GONE, s.findViewById(R.id.searchOptionsLayout).getVisibility());

        s.findViewById(R.id.searchBtn).performClick(); // re-opens the options
        pick(s, R.id.searchOptionSortBy, "search_sort_by_popup_option_0"); // oldest first
        search(s, "apple");
        assertEquals(Arrays.asList("apple pie", "apple tart"), rows(s));

        // pie is the only calendar apple carrying the work tag, so with the done status it alone
        // remains.
        pickTag(s, "#work");
        pick(s, R.id.searchOptionStatus, "searchStatusOption_4"); // done
        search(s, "apple");
        assertEquals(Arrays.asList("apple pie"), rows(s));

        pick(s, R.id.searchOptionStatus, "searchStatusOption_2"); // not started
        search(s, "apple");
        // pie, the only candidate, is not in the not-started state, so the list is empty and the
        // no-items label shows.
        assertEquals(0, rows(s).size());
        assertEquals(context.getString(R.string.no_items_found_label), s.itemsFoundLabel.getText().toString());
    }

    /** A tapped result opens the editor; on return the search runs again at that position; delete works in place. */
    @Test
    public void resultOpensEditorAndReturnRerunsSearch() throws Exception {
        Note pie = TestSupport.saveNote(context, key(10), 540, 600, "apple pie");
        TestSupport.saveUntimedNote(context, key(12), "apple tart");
        SearchAA s = open();
        search(s, "apple");

        // In the default newest-first order tart sits at position 0 and pie at 1, which is the
        // searchItemLastPosition handed to the editor.
        row(s, "apple pie").findViewById(R.id.searchItemInnerLayout).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(EditActivityAA.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(pie.getId(), edit.intent.getStringExtra("taskId"));
        assertEquals(1, edit.intent.getIntExtra("searchItemLastPosition", -1));
        EditActivityAA editor = Robolectric.buildActivity(EditActivityAA.class, TestSupport.delivered(edit.intent)).setup().get();
        ((EditText) editor.findViewById(R.id.textNoteInput)).setText("apple crumble");
        editor.findViewById(R.id.editTaskSaveButton).performClick();
        idle();
        // Delivers the editor's result back to search as if it had returned; that starts a fresh
        // search, so the test waits again.
        shadowOf(s).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        awaitSearch(s);
        // crumble, the edited pie, is still on day 10 and so stays second, at the remembered
        // position 1.
        assertEquals(Arrays.asList("apple tart", "apple crumble"), rows(s));
        assertEquals(1, s.lastPosition);

        // Delete asks for confirmation in a popup; alertDialogButton1 confirms, and the search
        // runs again after the note is removed.
        row(s, "apple tart").findViewById(R.id.deleteBtn).performClick();
        idle();
        popup().getContentView().findViewById(R.id.alertDialogButton1).performClick();
        awaitSearch(s);
        assertEquals(Arrays.asList("apple crumble"), rows(s));
        assertEquals(0, db.getActivities(key(12)).length);
    }

    /** Back reports RESULT_OK to the month only after a change (here a status set in place). */
    @Test
    public void backReportsChangeToMonth() throws Exception {
        Note pie = TestSupport.saveNote(context, key(10), 540, 600, "apple pie");
        SearchAA s = open();
        search(s, "apple");
        // Back with nothing changed finishes the screen without RESULT_OK.
        s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // A fresh month and search screen, so the earlier back carries no state over.
        s = open();
        search(s, "apple");
        // The row's status view opens a status popup; noteStatusOption_3 writes status 3 straight
        // to the database while search stays open.
        row(s, "apple pie").findViewById(R.id.statusView).performClick();
        popup().getContentView().findViewById(id("noteStatusOption_3")).performClick();
        idle();
        assertEquals(3, db.getActivity(pie.getId()).getStatus());
        s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertNotNull(shadowOf(s).getResultIntent());
    }

    /**
     * Passes the criteria in tag, type, status, text order and collects page 1 of sort 0 into a
     * sorted set, so these checks ignore result order.
     */
    private TreeSet<String> find(String tag, String type, String status, String text) {
        TreeSet<String> out = new TreeSet<>();
        for (Note n : db.searchActivities(new String[] {tag, type, status, text}).getPageResults(0, 1)) {
            out.add(n.getNote());
        }
        return out;
    }

    private static TreeSet<String> set(String... s) {
        return new TreeSet<>(Arrays.asList(s));
    }

    /** PenocleDB.searchActivities: "*" skips a criterion; tag "0" = untagged; type "1" = undated; status; text part. */
    @Test
    public void searchQueryCriteria() {
        ItemRecord work = tag("work");
        with(TestSupport.saveNote(context, key(10), 540, 600, "apple pie"), work, 3);
        with(TestSupport.saveUntimedNote(context, key(12), "apple tart"), null, 0);
        with(TestSupport.saveUndatedNote(context, "apple note"), work, 0);
        with(TestSupport.saveNote(context, key(11), 600, 660, "pear"), null, 1);
        String tagId = String.valueOf(work.getId());

        assertEquals(set("apple pie", "apple tart", "apple note", "pear"), find("*", "*", "*", ""));
        assertEquals(set("apple pie", "apple note"), find(tagId, "*", "*", ""));
        assertEquals(set("apple tart", "pear"), find("0", "*", "*", ""));
        // Type 0 keeps the dated notes, including the untimed apple tart.
        assertEquals(set("apple pie", "apple tart", "pear"), find("*", "0", "*", ""));
        assertEquals(set("apple note"), find("*", "1", "*", ""));
        assertEquals(set("apple pie"), find("*", "*", "3", ""));
        assertEquals(set("pear"), find("*", "*", "1", ""));
        assertEquals(set("apple pie", "apple tart", "apple note"), find("*", "*", "*", "app"));
        // Only apple pie is tagged work, dated, at status 3 and contains pie.
        assertEquals(set("apple pie"), find(tagId, "0", "3", "pie"));
        // The only undated work note, apple note, has status 0, so adding status 3 leaves nothing.
        assertEquals(set(), find(tagId, "1", "3", ""));
    }

    /**
     * Builds an unsaved note with a fixed start time, so only the date key, tag name and undated
     * flag decide the sort.
     */
    private static Note item(String id, String date, String tag, boolean undated) {
        Note n = new Note();
        n.setId(id);
        n.setDateKey(date);
        n.setStartTime(600);
        n.setUndated(undated);
        if (tag != null) {
            ItemRecord t = new ItemRecord();
            t.setName(tag);
            n.setTag(t);
        }
        return n;
    }

    /**
     * SearchResults.getPageResults' four sorts: date oldest/newest first with undated notes last
     * (0, 1), tag then date oldest/newest first with untagged notes last (2, 3); a page past the
     * end gives the last page.
     */
    @Test
    public void searchResultsSortsAndPages() {
        // Mode 0 orders by date T 01, Q 05, P 10, S 15 with undated R last; mode 1 gives S P Q T
        // then R; mode 2 groups alpha (T, S), beta (P), then untagged (Q, R); mode 3 gives alpha
        // S, T, beta P, then untagged R, Q.
        String[] expected = {"TQPSR", "SPQTR", "TSPQR", "STPRQ"};
        for (int mode = 0; mode < 4; mode++) {
            Note[] items = {
                item("P", "2024_01_10", "beta", false), item("Q", "2024_01_05", null, false),
                item("R", "2024_01_20", null, true), item("S", "2024_01_15", "alpha", false),
                item("T", "2024_01_01", "alpha", false)};
            SearchResults results = new SearchResults(items, items.length);
            StringBuilder got = new StringBuilder();
            for (Note n : results.getPageResults(mode, 1)) got.append(n.getId());
            assertEquals("mode " + mode, expected[mode], got.toString());
            // Page 2 lies past the end for five items, yet still returns all five.
            assertEquals(5, results.getPageResults(mode, 2).size());
        }
    }
}
