package com.galbedex.sm.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/** The 紫微斗数 chart: the birth time entered, 开始排盘 tapped, the palaces of the grid. */
@RunWith(RobolectricTestRunner.class)
public class PurpleStarAstrologyTest {

    @Test
    public void ziWeiStandsWhereTheBureauAndTheLunarDayPutIt() throws Exception {
        PurpleStarAstrologyActivity activity = chart("", R.id.male);
        assertEquals("水二局", ((TextView) activity.findViewById(R.id.fiveElementsTv)).getText().toString());
        // 水二局, lunar day 2: 紫薇 stands in 寅
        assertEquals("寅", palaceOf(activity, R.id.ziWeisTv, "紫薇"));
    }

    @Test
    public void lianZhenStandsFourPalacesAfterZiWei() throws Exception {
        // 紫薇 in 寅: 天机 丑, 太阳 亥, 武曲 戌, 天同 酉, two palaces empty, 廉贞 午
        assertEquals("午", palaceOf(chart("", R.id.male), R.id.ziWeisTv, "廉贞"));
    }

    @Test
    public void lingXingCountsFromMaoInAHorseYear() throws Exception {
        // a 午 year counts 铃星 from 卯 at 子 hour, so the 午 hour puts it in 酉
        assertEquals("酉", palaceOf(chart("", R.id.male), R.id.lingTv, "铃星"));
    }

    @Test
    public void tianCaiAndTianShouCountTheYearFromZiInTheLifeAndBodyPalaces() throws Exception {
        // life and body palace 申, a 午 year: 子 in 申 puts 午 in 寅
        PurpleStarAstrologyActivity activity = chart("", R.id.male);
        assertEquals("寅", palaceOf(activity, R.id.tianCaiTv, "天才"));
        assertEquals("寅", palaceOf(activity, R.id.tianShouTv, "天寿"));
    }

    @Test
    public void theTypedNameHeadsTheChart() throws Exception {
        PurpleStarAstrologyActivity activity = chart("李明", R.id.male);
        assertEquals("李明", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
    }

    @Test
    public void smallLimitsRunForwardForAManAndBackForAWoman() throws Exception {
        // a 午 year's small limit starts in 辰 at age 1
        assertEquals(" 1 13 25 37 49 61 73 85 97", xiaoXianOf(chart("", R.id.male), "辰"));
        assertEquals(" 2 14 26 38 50 62 74 86 98", xiaoXianOf(chart("", R.id.male), "巳"));
        assertEquals(" 2 14 26 38 50 62 74 86 98", xiaoXianOf(chart("", R.id.female), "卯"));
    }

    /** Types the name, checks the sex and keeps 1990-01-28 (正月初二 of 庚午) at noon, then taps 开始排盘. */
    private static PurpleStarAstrologyActivity chart(String name, int sexButton) throws Exception {
        PurpleStarAstrologyActivity activity = Robolectric.buildActivity(PurpleStarAstrologyActivity.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        activity.findViewById(sexButton).performClick();
        // what the birth picker keeps: the life palace is 甲申
        Field birth = PurpleStarAstrologyActivity.class.getDeclaredField("birth");
        birth.setAccessible(true);
        birth.set(activity, new SimpleDateFormat("yyyy-MM-dd HH").parse("1990-01-28 12"));
        activity.findViewById(R.id.startTest).performClick();
        JobTests.idle();
        return activity;
    }

    /** The branch of the palace whose view starId shows the star, or null. */
    private static String palaceOf(PurpleStarAstrologyActivity activity, int starId, String star) {
        ViewGroup grid = JobTests.layOut((ViewGroup) activity.findViewById(R.id.gridView));
        String palace = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (star.contentEquals(((TextView) cell.findViewById(starId)).getText())) {
                palace = ((TextView) cell.findViewById(R.id.diZhiTv)).getText().toString();
            }
        }
        return palace;
    }

    /** The small-limit ages of the palace of that branch. */
    private static String xiaoXianOf(PurpleStarAstrologyActivity activity, String branch) {
        ViewGroup grid = JobTests.layOut((ViewGroup) activity.findViewById(R.id.gridView));
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (branch.contentEquals(((TextView) cell.findViewById(R.id.diZhiTv)).getText())) {
                return ((TextView) cell.findViewById(R.id.xiaoXianTv)).getText().toString();
            }
        }
        return null;
    }
}
