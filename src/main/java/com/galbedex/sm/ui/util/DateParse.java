package com.galbedex.sm.ui.util;

import com.jalvatra.datapicker.view.CalendarTransform;

/**
 * "yyyy-MM-dd" dates of the old test forms turned from solar to lunar and back (leap months are
 * taken as the ordinary month of that number).
 */
public class DateParse {

    public static String getLunarCalendar(String solarDate) {
        int[] ymd = split(solarDate);
        CalendarTransform.Solar solar = new CalendarTransform.Solar();
        solar.solarYear = ymd[0];
        solar.solarMonth = ymd[1];
        solar.solarDay = ymd[2];
        CalendarTransform.Lunar lunar = CalendarTransform.solarToLunar(solar);
        return format(lunar.lunarYear, lunar.lunarMonth, lunar.lunarDay);
    }

    public static String getGregorianCalendar(String lunarDate) {
        int[] ymd = split(lunarDate);
        CalendarTransform.Lunar lunar = new CalendarTransform.Lunar();
        lunar.lunarYear = ymd[0];
        lunar.lunarMonth = ymd[1];
        lunar.lunarDay = ymd[2];
        CalendarTransform.Solar solar = CalendarTransform.lunarToSolar(lunar);
        return format(solar.solarYear, solar.solarMonth, solar.solarDay);
    }

    private static int[] split(String date) {
        String[] parts = date.trim().split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private static String format(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
