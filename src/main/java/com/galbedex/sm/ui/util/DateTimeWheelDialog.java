package com.galbedex.sm.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galbedex.sm.ui.util.time.NumericWheelAdapter;
import com.galbedex.sm.ui.util.time.OnWheelChangedListener;
import com.galbedex.sm.ui.util.time.WheelView;

import java.util.Calendar;

/**
 * Shared body of the old birth date/time pickers: an optional calendar type choice (solar or
 * lunar), year, month and day wheels, and optional hour and minute wheels, starting at now.
 * The day wheel follows the month's length. Month is reported 1-based, the hour as "08时".
 */
abstract class DateTimeWheelDialog extends Dialog {

    static final int START_YEAR = 1900;

    private final String solarName;
    private final String lunarName;
    private RadioButton solarBtn;
    private final WheelView yearView;
    private final WheelView monthView;
    private final WheelView dayView;
    private WheelView hourView;
    private WheelView minuteView;

    DateTimeWheelDialog(Context context, boolean showType, String lunarName, boolean showHour, boolean showMinute) {
        super(context);
        this.solarName = "阳历";
        this.lunarName = lunarName;
        Calendar now = Calendar.getInstance();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (showType) {
            RadioGroup typeGroup = new RadioGroup(context);
            typeGroup.setOrientation(RadioGroup.HORIZONTAL);
            typeGroup.setGravity(Gravity.CENTER);
            solarBtn = new RadioButton(context);
            solarBtn.setText(solarName);
            RadioButton lunarBtn = new RadioButton(context);
            lunarBtn.setText(lunarName);
            typeGroup.addView(solarBtn);
            typeGroup.addView(lunarBtn);
            solarBtn.setChecked(true);
            root.addView(typeGroup);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels);
        yearView = addWheel(wheels, new NumericWheelAdapter(START_YEAR, now.get(Calendar.YEAR), "%d年"), now.get(Calendar.YEAR) - START_YEAR);
        monthView = addWheel(wheels, new NumericWheelAdapter(1, 12, "%d月"), now.get(Calendar.MONTH));
        dayView = addWheel(wheels, new NumericWheelAdapter(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"), now.get(Calendar.DAY_OF_MONTH) - 1);
        if (showHour) {
            hourView = addWheel(wheels, new NumericWheelAdapter(0, 23, "%02d时"), now.get(Calendar.HOUR_OF_DAY));
        }
        if (showMinute) {
            minuteView = addWheel(wheels, new NumericWheelAdapter(0, 59, "%02d分"), now.get(Calendar.MINUTE));
        }
        OnWheelChangedListener dayRange = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearView.addChangingListener(dayRange);
        monthView.addChangingListener(dayRange);

        Button okBtn = new Button(context);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String type = solarBtn == null || solarBtn.isChecked() ? solarName : lunarName;
                String hour = hourView == null ? "" : hourView.getAdapter().getItem(hourView.getCurrentItem());
                int minute = minuteView == null ? 0 : minuteView.getCurrentItem();
                onConfirm(type, START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem() + 1,
                        dayView.getCurrentItem() + 1, hour, minute);
            }
        });
        root.addView(okBtn);
        setContentView(root);
    }

    private WheelView addWheel(LinearLayout parent, NumericWheelAdapter adapter, int current) {
        WheelView wheel = new WheelView(getContext());
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(current);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayView.getCurrentItem(), days - 1);
        dayView.setAdapter(new NumericWheelAdapter(1, days, "%d日"));
        dayView.setCurrentItem(day);
    }

    protected abstract void onConfirm(String datatype, int year, int monthOfYear, int dayOfMonth, String hour, int minute);
}
