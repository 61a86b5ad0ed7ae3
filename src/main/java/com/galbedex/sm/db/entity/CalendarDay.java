/*
 * Wraps a fixed Date and sets its inherited calendar flags when it is built.
 */
package com.galbedex.sm.db.entity;

import android.support.annotation.NonNull;

import java.util.Date;

public class CalendarDay extends CalendarJson {
    @NonNull
    private final Date mDate;
    /**
     * Every day built here is marked current, and a day built as today also starts selected.
     */
    public CalendarDay(@NonNull Date date, boolean isToday) {
        mDate = date;
        setToday(isToday);
        setCurrent(true);
        setSelected(isToday);
    }

    @NonNull
    public Date getmDate() {
        return mDate;
    }
}
