package com.jalvatra.datapicker.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalvatra.datapicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The picker's wheels: what confirm reports for the rows picked. */
@RunWith(RobolectricTestRunner.class)
public class DataPickerDialogTest {

    @Test
    public void aSecondLevelRowLongerThanTheFirstLevelKeepsThePickedItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] confirmed = new String[1];
        DataPickerDialog dialog = new DataPickerDialog.Builder(activity)
                .setData(new String[]{"甲", "乙"}, new String[][]{{"甲一"}, {"乙一", "乙二", "乙三"}}, null)
                .setOnCitySelectListener((result, position) -> confirmed[0] = result + " " + position[1])
                .create();
        dialog.show();
        pick(dialog, R.id.data_view_1, 1);
        pick(dialog, R.id.data_view_2, 2);
        dialog.findViewById(R.id.data_confirm_txt).performClick();
        assertEquals("乙 乙三 2", confirmed[0]);
    }

    @Test
    public void aCyclingWheelLetGoPastItsFirstRowSettlesOnTheNearerRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] confirmed = new String[1];
        DataPickerDialog dialog = new DataPickerDialog.Builder(activity)
                .setData(new String[]{"甲", "乙", "丙", "丁", "戊"}, null, null)
                .isCircle(true)
                .setOnCitySelectListener((result, position) -> confirmed[0] = result)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // the finger drags 甲 down a row and three fifths and lets go at rest: two rows back, 丁
        WheelView wheel = dialog.findViewById(R.id.data_view_1);
        int dy = wheel.getHeight() / WheelView.MAX_ITEM_COUNT * 8 / 5;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.data_confirm_txt).performClick();
        assertEquals("丁", confirmed[0]);
    }

    /** What the wheel reports when the user's scroll comes to rest on this row. */
    private static void pick(DataPickerDialog dialog, int wheel, int row) throws Exception {
        Field listener = WheelView.class.getDeclaredField("onItemSelectListener");
        listener.setAccessible(true);
        ((WheelView.OnItemSelectListener) listener.get(dialog.findViewById(wheel))).onSelected(row);
    }
}
