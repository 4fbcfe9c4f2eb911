/*
 * Compares one field of a given Calendar with the current time, read afresh on each call.
 */
package com.galletro.penocle;

import java.util.Calendar;

public class CalendarUtils {

    public static boolean isSameYear(Calendar cal) {
        return (Calendar.getInstance().get(Calendar.YEAR) == cal.get(Calendar.YEAR));
    }

    /**
     * Only the day-of-month field is compared, so the 15th of any month or year matches today's
     * 15th.
     */
    public static boolean isSameDayOfMonth(Calendar cal){
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }
}
