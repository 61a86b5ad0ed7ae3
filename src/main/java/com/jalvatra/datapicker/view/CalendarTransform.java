package com.jalvatra.datapicker.view;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;

/**
 * Solar (Gregorian) and lunar (Chinese) dates of the date picker, converted both ways with the
 * lunar tables of cn.6tail:lunar; plus the names of lunar months, days and hour branches.
 */
public class CalendarTransform {

    /** Lunar month names, month 1 first. */
    public static final String[] LUNAT_MONTH = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    /** Tens part of a lunar day name (see the picker's day wheel). */
    public static final String[] LUNAR_TEN = {"初", "十", "廿", "三"};
    /** Units part of a lunar day name, day 1 first. */
    public static final String[] LUNAR_NUMBER = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    public static final String[] DI_ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;
        public int hour;
        public int mins;
    }

    public static class Lunar {
        public int lunarYear;
        public int lunarMonth;
        public int lunarDay;
        /** lunarMonth is the leap (repeated) month of the year */
        public boolean isleap;
        public int hour;
        public int mins;
    }

    public static Lunar solarToLunar(Solar solar) {
        com.nlf.calendar.Lunar l = com.nlf.calendar.Solar.fromYmd(solar.solarYear, solar.solarMonth, solar.solarDay).getLunar();
        Lunar lunar = new Lunar();
        lunar.lunarYear = l.getYear();
        lunar.lunarMonth = Math.abs(l.getMonth());
        lunar.isleap = l.getMonth() < 0;
        lunar.lunarDay = l.getDay();
        lunar.hour = solar.hour;
        lunar.mins = solar.mins;
        return lunar;
    }

    /**
     * A leap flag on a month that has no leap copy that year is ignored.
     */
    public static Solar lunarToSolar(Lunar lunar) {
        int month = lunar.isleap && getLeapMonth(lunar.lunarYear) == lunar.lunarMonth ? -lunar.lunarMonth : lunar.lunarMonth;
        com.nlf.calendar.Solar s = com.nlf.calendar.Lunar.fromYmd(lunar.lunarYear, month, lunar.lunarDay).getSolar();
        Solar solar = new Solar();
        solar.solarYear = s.getYear();
        solar.solarMonth = s.getMonth();
        solar.solarDay = s.getDay();
        solar.hour = lunar.hour;
        solar.mins = lunar.mins;
        return solar;
    }

    /** The month (1-12) the lunar year repeats as its leap month, or -1 when it has none. */
    public static int getLeapMonth(int lunarYear) {
        int leap = LunarYear.fromYear(lunarYear).getLeapMonth();
        return leap == 0 ? -1 : leap;
    }

    /** Days (29 or 30) of a lunar month. */
    public static int monthDays(int lunarYear, int lunarMonth, boolean isLeap) {
        int month = isLeap && getLeapMonth(lunarYear) == lunarMonth ? -lunarMonth : lunarMonth;
        return LunarMonth.fromYm(lunarYear, month).getDayCount();
    }

    /** "正月", or "闰四月" for a leap month. */
    public static String getLunarMonthByNumber(int month, boolean isLeap) {
        return (isLeap ? "闰" : "") + LUNAT_MONTH[month - 1];
    }

    /** "初一" … "初十", "十一" … "二十", "廿一" … "三十". */
    public static String getLunarDayByNumber(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return LUNAR_TEN[(day - 1) / 10] + LUNAR_NUMBER[(day - 1) % 10];
    }

    /** The hour branch name, 0 = "子时" (23:00-1:00), 1 = "丑时" … */
    public static String getDiZhiByIndex(int index) {
        return DI_ZHI[((index % 12) + 12) % 12] + "时";
    }
}
