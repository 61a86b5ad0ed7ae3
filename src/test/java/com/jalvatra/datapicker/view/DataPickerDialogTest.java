package com.jalvatra.datapicker.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalvatra.datapicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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

    /** What the wheel reports when the user's scroll comes to rest on this row. */
    private static void pick(DataPickerDialog dialog, int wheel, int row) throws Exception {
        Field listener = WheelView.class.getDeclaredField("onItemSelectListener");
        listener.setAccessible(true);
        ((WheelView.OnItemSelectListener) listener.get(dialog.findViewById(wheel))).onSelected(row);
    }
}
