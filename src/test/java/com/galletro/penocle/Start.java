/*
 * Produces a screenshot of the month screen from a known state. It clears the data layer, saves
 * three timed notes in the current month and starts the month activity through its full setup. It
 * then draws the window's decor view into a bitmap and writes it as a PNG file. Native graphics
 * mode is needed so the drawing yields real pixels.
 */
package com.galletro.penocle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galletro.penocle.androidactivities.CalendarMonthAA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The program's start (README: mvn -q test -Pstart): launches the launcher activity the way the
 * system does, on a database holding three notes put in as the editor saves them, and saves a PNG
 * of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Context context = RuntimeEnvironment.getApplication();
        // A date key is "yyyy_MM_dd", so its first eight characters "yyyy_MM_" are this month's
        // prefix, to which the day numbers 10 and 20 are appended.
        String month = PenocleUtil.toDateKey(Calendar.getInstance()).substring(0, 8);
        // Times are minutes from midnight: 9*60 = 540 is 09:00 and 10*60+30 = 630 is 10:30.
        TestSupport.saveNote(context, month + "10", 9 * 60, 10 * 60 + 30, "Dentist");
        TestSupport.saveNote(context, month + "10", 14 * 60, 15 * 60, "Team call");
        // 22:00 to 02:00 the next morning: carried into the 21st.
        TestSupport.saveNote(context, month + "20", 22 * 60, 26 * 60, "Night train");
        Activity activity = Robolectric.buildActivity(CalendarMonthAA.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; createBitmap throws
        // if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes to the build.dir system property when it is set, else to "target" relative
        // to the working directory.
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the month view: " + png.getAbsolutePath());
    }
}
