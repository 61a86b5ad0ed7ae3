package com.jalvatra.datapicker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalendarTransformTest {

    private static CalendarTransform.Solar solar(int y, int m, int d) {
        CalendarTransform.Solar s = new CalendarTransform.Solar();
        s.solarYear = y;
        s.solarMonth = m;
        s.solarDay = d;
        return s;
    }

    @Test
    public void springFestivalIsFirstDayOfFirstMonth() {
        CalendarTransform.Lunar l = CalendarTransform.solarToLunar(solar(1990, 1, 27));
        assertEquals(1990, l.lunarYear);
        assertEquals(1, l.lunarMonth);
        assertEquals(1, l.lunarDay);
        // the day before still belongs to the old year's last month
        CalendarTransform.Lunar eve = CalendarTransform.solarToLunar(solar(1990, 1, 26));
        assertEquals(1989, eve.lunarYear);
        assertEquals(12, eve.lunarMonth);
    }

    @Test
    public void leapMonthRoundTrip() {
        assertEquals(4, CalendarTransform.getLeapMonth(2020));
        assertEquals(-1, CalendarTransform.getLeapMonth(2021));
        CalendarTransform.Lunar l = CalendarTransform.solarToLunar(solar(2020, 5, 23));
        assertEquals(4, l.lunarMonth);
        assertTrue(l.isleap);
        assertEquals(1, l.lunarDay);
        CalendarTransform.Solar back = CalendarTransform.lunarToSolar(l);
        assertEquals(2020, back.solarYear);
        assertEquals(5, back.solarMonth);
        assertEquals(23, back.solarDay);
        assertEquals(29, CalendarTransform.monthDays(2020, 4, true));
    }

    @Test
    public void names() {
        assertEquals("闰四月", CalendarTransform.getLunarMonthByNumber(4, true));
        assertEquals("初十", CalendarTransform.getLunarDayByNumber(10));
        assertEquals("廿一", CalendarTransform.getLunarDayByNumber(21));
        assertEquals("午时", CalendarTransform.getDiZhiByIndex(6));
    }
}
