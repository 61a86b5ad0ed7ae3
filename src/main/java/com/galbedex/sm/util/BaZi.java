package com.galbedex.sm.util;

import com.jalvatra.datapicker.view.CalendarTransform;
import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.Date;

/**
 * A birth time for the 紫微斗数 chart: its four pillars (八字, from 立春 and the solar terms), its
 * lunar date with the stem-branch names by the lunar calendar, and the name tables of the chart.
 * Stems count from 甲 = 0, branches from 子 = 0.
 */
public class BaZi {

    public static final String[] tianGan = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] diZhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /** The twelve palaces, counted from the life palace. */
    public static final String[] zodiac = {"命宫", "兄弟", "夫妻", "子女", "财帛", "疾厄", "迁移", "奴仆",
            "官禄", "田宅", "福德", "父母"};
    /** 命主 by the chart's index of the life palace branch. */
    public static final String[] lifeZhu = {"贪狼", "巨门", "禄存", "文曲", "破军", "廉贞", "武曲"};
    /** 身主 by the chart's index of the year branch. */
    public static final String[] bodyZhu = {"火星", "天相", "天梁", "天同", "文昌", "天机"};
    /** The five-element bureaus; bureau i starts its decades at age i + 2. */
    public static final String[] fiveElementsStrs = {"水二局", "木三局", "金四局", "土五局", "火六局"};
    /** 博士十二神, from the palace of 禄存. */
    public static final String[] DrTwelveGods = {"博士", "力士", "青龙", "小耗", "将军", "奏书", "飞廉",
            "喜神", "病符", "大耗", "伏兵", "官府"};
    /** 长生十二神, from the palace of 长生. */
    public static final String[] TwelveLongevitySpot = {"长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病",
            "死", "墓", "绝", "胎", "养"};

    private final Date birth;
    private final Lunar lunar;
    private final EightChar eightChar;

    public BaZi(Date birth) {
        this.birth = birth;
        this.lunar = Solar.fromDate(birth).getLunar();
        this.eightChar = lunar.getEightChar();
    }

    public int getLunarMonth() {
        return Math.abs(lunar.getMonth());
    }

    public int getLunarDay() {
        return lunar.getDay();
    }

    public int getTianGanYear() {
        return lunar.getYearGanIndex();
    }

    public int getDiZhiYear() {
        return lunar.getYearZhiIndex();
    }

    /** 五虎遁 on the lunar month: 正月 of a 甲 or 己 year is 丙寅. */
    public int getTianGanMonth() {
        return (getTianGanYear() % 5 * 2 + 2 + getLunarMonth() - 1) % 10;
    }

    /** 正月 is the 寅 month. */
    public int getDiZhiMonth() {
        return (getLunarMonth() + 1) % 12;
    }

    /** The branch of an hour of the day: 23 and 0 are 子 (0), 1 and 2 丑 (1) … */
    public int getDiZhiHour(int hours) {
        return (hours + 1) / 2 % 12;
    }

    public String getYearGanZhi() {
        return eightChar.getYear();
    }

    public String getMonthGanZhi() {
        return eightChar.getMonth();
    }

    public String getDayGanZhi() {
        return eightChar.getDay();
    }

    public String getHourGanZhi() {
        return eightChar.getTime();
    }

    public String getCyclicaYear() {
        return lunar.getYearInGanZhi();
    }

    public String getCyclicaMonth() {
        return tianGan[getTianGanMonth()] + diZhi[getDiZhiMonth()];
    }

    public String getCyclicaDay() {
        return lunar.getDayInGanZhi();
    }

    /** "一九九〇年正月初一" */
    public String getLunarDateString() {
        return lunar.getYearInChinese() + "年"
                + CalendarTransform.getLunarMonthByNumber(getLunarMonth(), lunar.getMonth() < 0)
                + CalendarTransform.getLunarDayByNumber(getLunarDay());
    }

    /** "子时" */
    public String getLunarHourString() {
        Calendar c = Calendar.getInstance();
        c.setTime(birth);
        return diZhi[getDiZhiHour(c.get(Calendar.HOUR_OF_DAY))] + "时";
    }

    /** Nominal age (虚岁): the lunar year of birth counts as 1. */
    public String calculateDatePoor() {
        int nowLunarYear = Solar.fromDate(new Date()).getLunar().getYear();
        return (nowLunarYear - lunar.getYear() + 1) + "岁";
    }

    /** "阳男", "阴男", "阳女" or "阴女": yang years have an odd-numbered stem (甲 丙 戊 庚 壬); sex 1 is male. */
    public String getYinYangSex(int sex) {
        String yinYang = getTianGanYear() % 2 == 0 ? "阳" : "阴";
        return yinYang + (sex == 1 ? "男" : "女");
    }
}
