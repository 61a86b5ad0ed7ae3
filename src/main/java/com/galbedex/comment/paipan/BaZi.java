package com.galbedex.comment.paipan;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * The four pillars (八字) of a birth time: year from 立春, month from the solar terms (节), day,
 * and the hour pillar of a given hour branch.
 */
public class BaZi {

    private final EightChar eightChar;
    private final int dayGanIndex;

    public BaZi(Calendar calendar) {
        com.nlf.calendar.Lunar lunar = Solar.fromCalendar(calendar).getLunar();
        eightChar = lunar.getEightChar();
        dayGanIndex = lunar.getDayGanIndexExact();
    }

    /**
     * "年柱,月柱,日柱,时柱"; the hour pillar is that of hour branch hourIndex (0 = 子) on this day
     * (五鼠遁: a 甲 or 己 day starts at 甲子).
     */
    public String getYearGanZhi(int hourIndex) {
        int zhi = ((hourIndex % 12) + 12) % 12;
        int gan = (dayGanIndex % 5 * 2 + zhi) % 10;
        return eightChar.getYear() + "," + eightChar.getMonth() + "," + eightChar.getDay() + ","
                + Lunar.TIAN_GAN[gan] + Lunar.DI_ZHI[zhi];
    }
}
