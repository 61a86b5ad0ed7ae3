package com.galbedex.comment.paipan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class BaZiTest {

    @Test
    public void pillarsOfNoonFirstJanuary2000() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, Calendar.JANUARY, 1, 12, 0);
        // before 立春: still the 己卯 year and the 丙子 month; 戊 day, so noon is 戊午
        assertEquals("己卯,丙子,戊午,戊午", new BaZi(c).getYearGanZhi(12 / 2));
    }

    @Test
    public void ownChartMonthStartsAtItsSolarTerm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1990, Calendar.MAY, 1, 8, 0);
        // after 清明, before 立夏: a 辰 month, though the lunar month is 四月
        assertEquals("庚午,庚辰,丙寅,壬辰", new BaZi(c).getYearGanZhi(8 / 2));
        c.set(1984, Calendar.MARCH, 15, 14, 0);
        assertEquals("甲子,丁卯,戊申,己未", new BaZi(c).getYearGanZhi(14 / 2));
    }

    @Test
    public void lunarCalendarCycles() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1990, Calendar.JANUARY, 27);
        Lunar lunar = new Lunar(c.getTime());
        assertEquals("庚午", lunar.getCyclicaYear());
        // 正月 of a 庚 year is 戊寅
        assertEquals("戊寅", lunar.getCyclicaMonth());
    }

    @Test
    public void ziWeiChartIndexes() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1990, Calendar.JANUARY, 27, 8, 30);
        com.galbedex.sm.util.BaZi bazi = new com.galbedex.sm.util.BaZi(c.getTime());
        assertEquals(6, bazi.getTianGanYear());   // 庚
        assertEquals(2, bazi.getDiZhiMonth());    // 寅
        assertEquals(4, bazi.getTianGanMonth());  // 戊
        assertEquals(0, bazi.getDiZhiHour(23));   // 子
        assertEquals("阳男", bazi.getYinYangSex(1));
        assertEquals("一九九〇年正月初一", bazi.getLunarDateString());
    }
}
