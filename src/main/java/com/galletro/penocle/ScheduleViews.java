/*
 * Holder of public view references for a schedule screen: two 24-slot TextView arrays and growable
 * lists of DayViewItem and Note, all starting empty.
 */
package com.galletro.penocle;

import android.widget.TextView;

import java.util.ArrayList;

public class ScheduleViews {

    public TextView[] hourHeaders = new TextView[24];
    public TextView[] hourCells = new TextView[24];
    public ArrayList<DayViewItem> eventItems = new ArrayList<>();
    public ArrayList<Note> tagItems = new ArrayList<>();

    public ScheduleViews() {
    }

}
