package com.galbedex.base.util.chinesealmanac;

import com.jalvatra.datapicker.view.CalendarTransform;

import java.util.Calendar;
import java.util.Date;

/**
 * The lunar date of a solar day, for the almanac grid and the test forms that send lunar dates.
 */
public class CalendarUtil {

    private final int mLuchYear;
    private final int mLuchMonth;
    private final int mLuchDay;
    private final boolean leap;

    public CalendarUtil(Calendar calendar) {
        CalendarTransform.Solar solar = new CalendarTransform.Solar();
        solar.solarYear = calendar.get(Calendar.YEAR);
        solar.solarMonth = calendar.get(Calendar.MONTH) + 1;
        solar.solarDay = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarTransform.Lunar lunar = CalendarTransform.solarToLunar(solar);
        mLuchYear = lunar.lunarYear;
        mLuchMonth = lunar.lunarMonth;
        mLuchDay = lunar.lunarDay;
        leap = lunar.isleap;
    }

    public int getmLuchYear() {
        return mLuchYear;
    }

    public int getmLuchMonth() {
        return mLuchMonth;
    }

    public int getmLuchDay() {
        return mLuchDay;
    }

    /** Same calendar day. */
    public static boolean compareEquals(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** The grid's lunar label: the month name ("正月", "闰四月") on its first day, else the day ("初二"). */
    @Override
    public String toString() {
        if (mLuchDay == 1) {
            return CalendarTransform.getLunarMonthByNumber(mLuchMonth, leap);
        }
        return CalendarTransform.getLunarDayByNumber(mLuchDay);
    }
}
