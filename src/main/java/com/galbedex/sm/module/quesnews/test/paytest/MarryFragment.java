/*
 * Collects birth data for two people and turns it into a parameter map. For each person it gathers
 * a name, a birth date and time, and a calendar type. findView binds both sets of views, and
 * clicks on the date views reach onClick, which opens that person's own date-time picker. The
 * picker's callback writes the displayed text, the calendar radios, the lunar flag and the int
 * date fields together. checkInput must run before postInfo: it fills a blank name with a
 * placeholder and fills unpicked date parts from hints. postInfo then sends a date marked lunar
 * unchanged and passes a solar date through CalendarUtil first.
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

/**
 * 配对
 */
public class MarryFragment extends BaseFragment implements View.OnClickListener, IPayTestImpl {

    /**
     * Second person's views, whose ids carry the female suffix; findView binds them, and
     * checkInput and the second picker callback read or write them.
     */
    LinearLayout testInputBirthdayFemaleLayout;
    EditText testInputTimeFemaleEt;
    EditText testInputMonthFemaleEt;
    EditText testInputYearFemaleEt;
    EditText testInputDayFemaleEt;
    RadioButton testInputCalendarFemaleRb;
    RadioButton testInputLunarFemaleRb;
    EditText testInputFemaleNameEt;
    LinearLayout testInputBirthdayLayout;
    EditText testInputTimeEt;
    EditText testInputDayEt;
    EditText testInputMonthEt;
    EditText testInputYearEt;
    RadioButton testInputCalendarRb;
    RadioButton testInputLunarRb;
    EditText testInputNameEt;
    /**
     * First person's date parts from the picker; 0 means not picked yet, and checkInput then falls
     * back to the matching field's hint.
     */
    private int year;
    private int month;
    private int day;
    private String name;
    private String name02;
    /**
     * Kept in step by the lunar radio listener, the picker callback and checkInput; postInfo reads
     * it to decide whether the date goes through CalendarUtil.
     */
    private boolean isLunar = true;//true-农历 false公历
    private boolean isFemaleLunar=true;
    /**
     * Only the picker sets hour and minute, so if it was never used postInfo sends 0 for both.
     */
    private int hour;
    private int minute;
    /**
     * One builder per person, built once and reused; each click gives it a fresh listener and
     * creates a new dialog from it.
     */
    private DateTimePickerDialog.Builder dateTimeDialog;
    private DateTimePickerDialog.Builder dateTimeDialog02;
    /**
     * Second person's counterparts of year, month, day, hour and minute, with the same rule that 0
     * means not picked.
     */
    private int year02;
    private int month02;
    private int day02;
    private int hour02;
    private int minute02;
    @Override
    public int getLayoutID() {
        return R.layout.include_input_type2;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        findView(view);
        dateTimeDialog = new DateTimePickerDialog.Builder(getContext())
                .selecetFutureTime(false);
        dateTimeDialog02 = new DateTimePickerDialog.Builder(getContext())
                .selecetFutureTime(false);
        // Only the lunar buttons get a listener, so each flag follows its lunar button's checked
        // state alone.
        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLunar = isChecked;
            }
        });
        testInputLunarFemaleRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFemaleLunar = isChecked;
            }
        });
    }

    /**
     * Binds both people's views by id and registers this fragment as click listener on the first
     * person's four date fields and birthday layout and on the second person's four date fields;
     * onClick tells them apart by id.
     */
    private void findView(View view) {
        testInputNameEt = (EditText) view.findViewById(R.id.test_input_name_et);
        testInputLunarRb = (RadioButton) view.findViewById(R.id.test_input_lunar_rb);
        testInputCalendarRb = (RadioButton) view.findViewById(R.id.test_input_calendar_rb);
        testInputYearEt = (EditText) view.findViewById(R.id.test_input_year_et);
        testInputMonthEt = (EditText) view.findViewById(R.id.test_input_month_et);
        testInputDayEt = (EditText) view.findViewById(R.id.test_input_day_et);
        testInputTimeEt = (EditText) view.findViewById(R.id.test_input_time_et);
        testInputBirthdayLayout = (LinearLayout) view.findViewById(R.id.test_input_birthday_layout);

        testInputFemaleNameEt = (EditText) view.findViewById(R.id.test_input_female_name_et);
        testInputLunarFemaleRb = (RadioButton) view.findViewById(R.id.test_input_lunar_female_rb);
        testInputCalendarFemaleRb = (RadioButton) view.findViewById(R.id.test_input_calendar_female_rb);
        testInputYearFemaleEt = (EditText) view.findViewById(R.id.test_input_year_female_et);
        testInputMonthFemaleEt = (EditText) view.findViewById(R.id.test_input_month_female_et);
        testInputDayFemaleEt = (EditText) view.findViewById(R.id.test_input_day_female_et);
        testInputTimeFemaleEt = (EditText) view.findViewById(R.id.test_input_time_female_et);
        testInputBirthdayFemaleLayout = (LinearLayout) view.findViewById(R.id.test_input_birthday_female_layout);

        view.findViewById(R.id.test_input_year_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_month_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_day_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_time_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_birthday_layout).setOnClickListener(this);

        view.findViewById(R.id.test_input_year_female_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_month_female_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_day_female_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_time_female_et).setOnClickListener(this);
    }

    @Override
    public void onTestClick(SmPayTest payTest) {

    }

    /**
     * Never rejects input and always returns true; it fills blanks instead. A blank name becomes a
     * fixed placeholder string, and any date part still 0 is parsed from its field's hint. A hint
     * that is not a plain integer makes parseInt throw NumberFormatException. Values already set
     * by the picker are kept.
     */
    @Override
    public boolean checkInput() {
        name = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name = "匿名";
        }
        // Example: if no year was picked, year is still 0 and the year field's trimmed hint text
        // becomes the year.
        if (year == 0) {
            year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
        }
        if (month == 0) {
            month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        }
        if (day == 0) {
            day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
        }
        // Re-read from the radio so postInfo sees the button's current state even if neither the
        // listener nor the picker ran.
        isLunar = testInputLunarRb.isChecked();

        name02 = testInputFemaleNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name02)) {
            name02 = "匿名";
        }
        if (year02 == 0) {
            year02 = Integer.parseInt(testInputYearFemaleEt.getHint().toString().trim());
        }
        if (month02 == 0) {
            month02 = Integer.parseInt(testInputMonthFemaleEt.getHint().toString().trim());
        }
        if (day02 == 0) {
            day02 = Integer.parseInt(testInputDayFemaleEt.getHint().toString().trim());
        }
        isFemaleLunar = testInputLunarFemaleRb.isChecked();
        return true;
    }

    /**
     * Depends on checkInput running first, since only it sets name and name02, which would
     * otherwise go into the map as null. Each person's date is sent as entered when that person's
     * lunar flag is set. Otherwise the date goes through CalendarUtil, whose three getters supply
     * the year, month and day.
     */
    @Override
    public Map<String, String> postInfo() {
        int mLuchYear;
        int mLuchMonth;
        int mLuchDay;
        int mLuchYear02;
        int mLuchMonth02;
        int mLuchDay02;
        if (!isLunar) {
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, so a birth date of 1990-03-05 becomes cal.set(1990,
            // 2, 5); the time of day stays as getInstance left it.
            cal.set(year, month - 1, day);
            CalendarUtil calendarUtil = new CalendarUtil(cal);
            mLuchYear = calendarUtil.getmLuchYear();
            mLuchMonth = calendarUtil.getmLuchMonth();
            mLuchDay = calendarUtil.getmLuchDay();
        }else{
            mLuchYear = year;
            mLuchMonth = month;
            mLuchDay = day;
        }

        // First person's keys carry no suffix.
        Map<String, String> map = new ArrayMap<>();
        map.put("un", name);
        map.put("year", String.valueOf(mLuchYear));
        map.put("month", String.valueOf(mLuchMonth));
        map.put("day", String.valueOf(mLuchDay));
        map.put("hour", String.valueOf(hour));
        map.put("minute", String.valueOf(minute));
        // The first person is always sent with sex 1 and the second with 0; 1 is also what
        // NameFragment sends when its male button is checked.
        map.put("sex", String.valueOf(1));

        if (!isFemaleLunar) {
            Calendar cal2 = Calendar.getInstance();
            cal2.set(year02, month02 - 1, day02);
            CalendarUtil calendarUtil2 = new CalendarUtil(cal2);
            mLuchYear02 = calendarUtil2.getmLuchYear();
            mLuchMonth02 = calendarUtil2.getmLuchMonth();
            mLuchDay02 = calendarUtil2.getmLuchDay();
        }else{
            mLuchYear02 = year02;
            mLuchMonth02 = month02;
            mLuchDay02 = day02;
        }
        // Second person uses the same keys with a 1 suffix.
        map.put("un1", name02);
        map.put("year1", String.valueOf(mLuchYear02));
        map.put("month1", String.valueOf(mLuchMonth02));
        map.put("day1", String.valueOf(mLuchDay02));
        map.put("hour1", String.valueOf(hour02));
        map.put("minute1", String.valueOf(minute02));
        map.put("sex1", String.valueOf(0));
        return map;
    }

    /**
     * Routes by view id: the first person's ids open dateTimeDialog and the second person's ids
     * open dateTimeDialog02; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.test_input_year_et
                || i == R.id.test_input_month_et
                || i == R.id.test_input_day_et
                || i == R.id.test_input_time_et
                || i == R.id.test_input_birthday_layout) {
            // Opens the picker in the mode the calendar radio shows. The callback reads values
            // positions 0 to 4 as year, month, day, hour and minute, and it updates the flag, both
            // radios, the texts and the ints, so checkInput no longer needs the hints.
            dateTimeDialog.showSolarOrLunar(testInputCalendarRb.isChecked())
                    .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                        @Override
                        public void onTime(int[] values, String dateTime, boolean isSolar) {
                            isLunar = !isSolar;
                            // Checking the lunar radio fires its listener, which writes the value
                            // isLunar already holds.
                            testInputCalendarRb.setChecked(isSolar);
                            testInputLunarRb.setChecked(isLunar);

                            testInputYearEt.setText("" + StringUtil.numberComplement(values[0]));
                            year = values[0];
                            testInputMonthEt
                                    .setText("" + StringUtil.numberComplement(values[1]));
                            month = values[1];
                            if (testInputDayEt != null) {
                                testInputDayEt.setText("" + StringUtil.numberComplement(values[2]));
                            }
                            day = values[2];
                            if (testInputTimeEt != null) {
                                // Shows the hour, a separator character, then the minute, each
                                // formatted by StringUtil.numberComplement.
                                testInputTimeEt.setText(StringUtil.numberComplement(values[3]) + "时"
                                        + StringUtil.numberComplement(values[4]));
                            }
                            hour = values[3];
                            minute = values[4];
                        }
                    }).create().show();
        } else if(i == R.id.test_input_year_female_et
                || i == R.id.test_input_month_female_et
                || i == R.id.test_input_day_female_et
                || i == R.id.test_input_time_female_et
                || i == R.id.test_input_birthday_female_layout){
            // Same flow for the second person, writing only the 02 fields and the female-suffixed
            // views.
            dateTimeDialog02.showSolarOrLunar(testInputCalendarFemaleRb.isChecked())
                    .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                        @Override
                        public void onTime(int[] values, String dateTime, boolean isSolar) {
                            isFemaleLunar = !isSolar;
                            testInputCalendarFemaleRb.setChecked(isSolar);
                            testInputLunarFemaleRb.setChecked(isFemaleLunar);

                            testInputYearFemaleEt.setText("" + StringUtil.numberComplement(values[0]));
                            year02 = values[0];
                            testInputMonthFemaleEt.setText("" + StringUtil.numberComplement(values[1]));
                            month02 = values[1];
                            if (testInputDayFemaleEt != null) {
                                testInputDayFemaleEt.setText("" + StringUtil.numberComplement(values[2]));
                            }
                            day02 = values[2];
                            if (testInputTimeFemaleEt != null) {
                                testInputTimeFemaleEt.setText(StringUtil.numberComplement(values[3]) + "时"
                                        + StringUtil.numberComplement(values[4]));
                            }
                            hour02 = values[3];
                            minute02 = values[4];
                        }
                    }).create().show();
        }
    }

}
