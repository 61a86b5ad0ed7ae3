package com.galbedex.sm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstellationUtilTest {

    @Test
    public void signSplitsEachMonthAtItsCutoffDay() {
        assertEquals("魔羯座", ConstellationUtil.JudgeByTime(1, 19));
        assertEquals("水瓶座", ConstellationUtil.JudgeByTime(1, 20));
        assertEquals("魔羯座", ConstellationUtil.JudgeByTime(12, 22));
        assertNull(ConstellationUtil.JudgeByTime(13, 1));
    }

    @Test
    public void zodiacFollowsTheTwelveYearCycle() {
        assertEquals("鼠", ConstellationUtil.getZodiac(2020));
        assertEquals(ConstellationUtil.getZodiac(2020), ConstellationUtil.getZodiac(2032));
    }
}
