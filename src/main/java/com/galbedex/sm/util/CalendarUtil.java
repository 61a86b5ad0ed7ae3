package com.galbedex.sm.util;

import java.util.Calendar;

/**
 * Month facts for the check-in calendar grid.
 */
public class CalendarUtil {

    /** Days of the month (1-12). */
    public static int getActualMaximum(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day, 0 = Sunday … 6 = Saturday: the blank cells before day 1. */
    public static int getDayOfWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
