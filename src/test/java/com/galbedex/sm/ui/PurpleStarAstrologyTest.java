package com.galbedex.sm.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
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
        PurpleStarAstrologyActivity activity = Robolectric.buildActivity(PurpleStarAstrologyActivity.class).setup().visible().get();
        // what the birth picker keeps: 1990-01-28 (正月初二) at noon, so the life palace is 甲申
        Field birth = PurpleStarAstrologyActivity.class.getDeclaredField("birth");
        birth.setAccessible(true);
        birth.set(activity, new SimpleDateFormat("yyyy-MM-dd HH").parse("1990-01-28 12"));
        activity.findViewById(R.id.startTest).performClick();
        JobTests.idle();
        assertEquals("水二局", ((TextView) activity.findViewById(R.id.fiveElementsTv)).getText().toString());
        // 水二局, lunar day 2: 紫薇 stands in 寅
        ViewGroup grid = JobTests.layOut((ViewGroup) activity.findViewById(R.id.gridView));
        String palace = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("紫薇".contentEquals(((TextView) cell.findViewById(R.id.ziWeisTv)).getText())) {
                palace = ((TextView) cell.findViewById(R.id.diZhiTv)).getText().toString();
            }
        }
        assertEquals("寅", palace);
    }
}
