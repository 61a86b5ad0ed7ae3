package com.galbedex.comment.paipan;

import com.nlf.calendar.Solar;

import java.util.Date;

/**
 * The stem-branch (干支) names of a date by the lunar calendar: the year turns at the lunar new
 * year, the month follows the lunar month (正月 is a 寅 month), the day runs in its sixty-day cycle.
 */
public class Lunar {

    static final String[] TIAN_GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    static final String[] DI_ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private final com.nlf.calendar.Lunar lunar;

    public Lunar(Date date) {
        lunar = Solar.fromDate(date).getLunar();
    }

    public String getCyclicaYear() {
        return lunar.getYearInGanZhi();
    }

    /** 五虎遁: the 寅 month of a 甲 or 己 year is 丙寅, of a 乙 or 庚 year 戊寅, and so on. */
    public String getCyclicaMonth() {
        int month = Math.abs(lunar.getMonth());
        int gan = (lunar.getYearGanIndex() % 5 * 2 + 2 + month - 1) % 10;
        int zhi = (month + 1) % 12;
        return TIAN_GAN[gan] + DI_ZHI[zhi];
    }

    public String getCyclicaDay() {
        return lunar.getDayInGanZhi();
    }
}
