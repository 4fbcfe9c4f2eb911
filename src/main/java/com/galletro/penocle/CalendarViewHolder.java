/*
 * Plain holder of public view arrays for a calendar grid. The arrays start filled with nulls, and
 * their fixed sizes limit how many views callers can store.
 */
package com.galletro.penocle;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarViewHolder {

    public TextView[] headerCells = new TextView[7];
    public TextView[] dayCells = new TextView[41];
    public TextView[] dayCellsFull = new TextView[42];

    public LinearLayout[] weekRows = new LinearLayout[7];
    public TextView[] weekdayLabels = new TextView[7];
    public TextView[] weekLabels = new TextView[6];

    public CalendarViewHolder() {
    }
}
