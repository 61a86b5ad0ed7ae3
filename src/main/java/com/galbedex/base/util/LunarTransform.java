package com.galbedex.base.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * One birth date told both ways for the test results: the lunar year in stems and branches, the
 * lunar month and day in Chinese, the hour branch; and the solar date with its weekday.
 */
public class LunarTransform {

    private final Solar solar;
    private final Lunar lunar;

    /**
     * @param isSolar year, month (1-12) and day are a solar date; false: a lunar date
     */
    public LunarTransform(int year, int month, int day, boolean isSolar) {
        if (isSolar) {
            solar = Solar.fromYmd(year, month, day);
            lunar = solar.getLunar();
        } else {
            lunar = Lunar.fromYmd(year, month, day);
            solar = lunar.getSolar();
        }
    }

    /** "庚午" */
    public String getChinaYearStrs() {
        return lunar.getYearInGanZhi();
    }

    /** "正", "闰四" … the caller adds "月" */
    public String getChinaMonthStrs() {
        return lunar.getMonthInChinese();
    }

    /** "初一" */
    public String getChinaDayStrings() {
        return lunar.getDayInChinese();
    }

    /** "子时" for 23:00-0:59, "丑时" for 1:00-2:59 … */
    public String getChinaTime(int hour) {
        return com.jalvatra.datapicker.view.CalendarTransform.getDiZhiByIndex((hour + 1) / 2);
    }

    public int getNowYears() {
        return solar.getYear();
    }

    public int getNowMonths() {
        return solar.getMonth();
    }

    public int getNowDays() {
        return solar.getDay();
    }

    /** "08:05" */
    public String getNowTime(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    /** "星期六" */
    public String getWeek() {
        return "星期" + solar.getWeekInChinese();
    }
}
