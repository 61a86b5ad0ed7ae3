/*
 * Collects a name, sex, birth date and time, and calendar kind for a paid test, then builds a
 * request map from them. A tap on the birthday row or any date field opens one shared date-time
 * picker, whose callback fills the fields and the year-to-minute state. postInfo relies on
 * checkInput having run first: checkInput sets the name and fills any unpicked year, month or day
 * from the field hints, and postInfo reads that state and converts a solar date through
 * CalendarUtil.
 */
package com.galbedex.sm.module.quesnews.test.paytest;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.util.chinesealmanac.CalendarUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.Calendar;
import java.util.Map;

public class CommentFragment extends BaseFragment implements View.OnClickListener, IPayTestImpl {
    public CommentFragment() {
    }

    private SmPayTest smPayTest;

    EditText testInputNameEt;
    RadioButton testInputLunarRb;
    RadioButton testInputCalendarRb;
    EditText testInputYearEt;
    EditText testInputMonthEt;
    EditText testInputDayEt;
    EditText testInputTimeEt;
    LinearLayout testInputBirthdayLayout;
    RadioButton testInputMaleRb;
    RadioButton testInputFemaleRb;

    private String name;
    /**
     * These stay 0 until the picker callback sets them. checkInput treats a 0 year, month or day
     * as not chosen, but hour and minute have no fallback and are sent as 0.
     */
    private int year, month, day, hour, minute, sex;
    /**
     * Starts true and is written from three places: the lunar radio listener, the picker callback
     * and checkInput. checkInput rereads the radio, so the checked button has the last word.
     */
    private boolean isLunar = true;
    private DateTimePickerDialog.Builder dateTimeDialog;

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type1;
    }

    @Override
    protected void initViewsAndEvents(View mContentView) {
        setAnalyze(false);
        findView(mContentView);

        // Built once and reused, so each click chains the mode and listener onto this same builder
        // before create.
        dateTimeDialog = new DateTimePickerDialog.Builder(getContext()).selecetFutureTime(false);
        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLunar = isChecked;
            }
        });
    }

    private void findView(View mContentView) {
        testInputNameEt = (EditText) mContentView.findViewById(R.id.test_input_name_et);
        testInputLunarRb = (RadioButton) mContentView.findViewById(R.id.test_input_lunar_rb);
        testInputCalendarRb = (RadioButton) mContentView.findViewById(R.id.test_input_calendar_rb);
        testInputYearEt = (EditText) mContentView.findViewById(R.id.test_input_year_et);
        testInputMonthEt = (EditText) mContentView.findViewById(R.id.test_input_month_et);
        testInputDayEt = (EditText) mContentView.findViewById(R.id.test_input_day_et);
        testInputTimeEt = (EditText) mContentView.findViewById(R.id.test_input_time_et);
        testInputBirthdayLayout = (LinearLayout) mContentView.findViewById(R.id.test_input_birthday_layout);
        testInputMaleRb = (RadioButton) mContentView.findViewById(R.id.test_input_male_rb);
        testInputFemaleRb = (RadioButton) mContentView.findViewById(R.id.test_input_female_rb);

        // The birthday row and the four date fields share this fragment as listener, so a tap on
        // any of them opens the same picker.
        mContentView.findViewById(R.id.test_input_birthday_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_year_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_month_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_day_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_time_et).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the picker in solar mode when the calendar radio is checked, otherwise in lunar
        // mode; which view was tapped makes no difference.
        dateTimeDialog.showSolarOrLunar(testInputCalendarRb.isChecked())
                .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTime(int[] time, String timeStr, boolean isSolar) {
                        // The picker reports the mode it was used in, and both radios are synced
                        // to it. For example, a solar pick sets isLunar false, checks the calendar
                        // radio and unchecks the lunar one.
                        isLunar = !isSolar;
                        isLunar = !isSolar;
                        testInputCalendarRb.setChecked(isSolar);
                        testInputLunarRb.setChecked(isLunar);
                        // time holds year, month, day, hour and minute at indices 0 to 4. The int
                        // fields keep the raw values, while the edits show the numberComplement
                        // text.
                        testInputYearEt.setText(time[0] + "");
                        year = time[0];
                        testInputMonthEt.setText(StringUtil.numberComplement(time[1]) + "");
                        month = time[1];
                        if (testInputDayEt != null)
                            testInputDayEt.setText(StringUtil.numberComplement(time[2]) + "");
                        day = time[2];
                        if (testInputTimeEt != null)
                            testInputTimeEt.setText(StringUtil.numberComplement(time[3]) + "时" + StringUtil.numberComplement(time[4]));
                        hour = time[3];
                        minute = time[4];
                    }
                }).create().show();
    }


    @Override
    public void onTestClick(SmPayTest test) {
    }

    @Override
    public Map<String, String> postInfo() {
        int year1 = year;
        int month1 = month;
        int day1 = day;
        // A solar date is converted. Calendar months are zero-based, so month 3 is set as index 2,
        // and CalendarUtil's year, month and day replace the entered ones. A lunar date is sent as
        // entered.
        if (!isLunar) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            year1 = calendarUtil.getmLuchYear();
            month1 = calendarUtil.getmLuchMonth();
            day1 = calendarUtil.getmLuchDay();
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("un", name);
        map.put("year", String.valueOf(year1));
        map.put("month", String.valueOf(month1));
        map.put("day", String.valueOf(day1));
        map.put("hour", String.valueOf(hour));
        map.put("minute", String.valueOf(minute));
        map.put("sex", String.valueOf(sex));
        return map;
    }

    @Override
    public boolean checkInput() {
        name = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            name = "匿名";

        // A zero date part falls back to the field's hint, which must parse as an int or parseInt
        // throws NumberFormatException. A nonzero value from the picker is kept.
        if (year == 0)
            year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
        if (month == 0)
            month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        if (day == 0)
            day = Integer.parseInt(testInputDayEt.getHint().toString().trim());

        isLunar = testInputLunarRb.isChecked();
        // Gives 1 for male, and 0 when female or neither radio is checked.
        sex = testInputMaleRb.isChecked() ? 1 : 0;
        return true;
    }
}
