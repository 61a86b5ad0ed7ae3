/*
 * Wraps a fixed Calendar and sets its inherited today flag.
 */
package com.galbedex.sm.db.entity;

import android.support.annotation.NonNull;

import java.util.Calendar;

public class CalendarMonth extends CalendarJson {
    @NonNull
    private final Calendar mCalendar;

    /**
     * Unlike CalendarDay, this sets neither the current flag nor the selected flag.
     */
    public CalendarMonth(@NonNull Calendar calendar, boolean isToday) {
        mCalendar = calendar;
        setToday(isToday);
    }

    @NonNull
    public Calendar getmCalendar() {
        return mCalendar;
    }
}
