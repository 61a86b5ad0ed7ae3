/*
 * Collects one person's surname, given name, sex, birth date and time, and calendar type, and
 * builds a parameter map from them. Clicking any of the five registered date views opens a single
 * date-time picker, whose callback fills the date texts, the radios and the int fields. checkInput
 * must succeed before postInfo, since it rejects a blank surname or given name with a toast. On
 * success it joins the two names, fills unpicked date parts from hints, and reads the sex and the
 * calendar flag. postInfo passes a solar date through CalendarUtil and sends the joined name and
 * both of its parts.
 */
package com.galbedex.sm.module.quesnews.test.paytest;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.util.chinesealmanac.CalendarUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.Calendar;
import java.util.Map;

public class NameFragment extends BaseFragment implements View.OnClickListener, IPayTestImpl {

    LinearLayout testInputBirthdayLayout;
    EditText testInputTimeEt;
    EditText testInputMonthEt;
    EditText testInputYearEt;
    RadioButton testInputCalendarRb;
    RadioButton testInputLunarRb;
    /**
     * Given-name field; testInputNameEt holds the surname.
     */
    EditText testInputName2Et;
    EditText testInputNameEt;
    private int year;
    private int month;
    private int day;
    private String name;
    /**
     * Trimmed given name and surname; name is their concatenation, so surname A and given name B
     * give AB.
     */
    private String ming;
    private String xing;
    /**
     * 1 when the male radio is checked at checkInput time, otherwise 0.
     */
    private int sex;
    private boolean isLunar = true;//true-农历 false公历
    /**
     * Only the picker sets hour and minute, so they are sent as 0 if it was never used.
     */
    private int hour;
    private int minute;
    private DateTimePickerDialog.Builder dateTimeDialog;
    EditText testInputDayEt;
    RadioButton testInputMaleRb;
    RadioButton testInputFemaleRb;

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type4;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        findView(view);
        dateTimeDialog = new DateTimePickerDialog.Builder(getContext())
                .selecetFutureTime(false);
        // The flag follows the lunar button alone; the calendar button's state is read only when
        // the picker opens.
        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLunar = isChecked;
            }
        });
    }

    private void findView(View view) {
        testInputNameEt = (EditText) view.findViewById(R.id.test_input_name_et);
        testInputName2Et = (EditText) view.findViewById(R.id.test_input_name2_et);
        testInputMaleRb = (RadioButton) view.findViewById(R.id.test_input_male_rb);
        testInputFemaleRb = (RadioButton) view.findViewById(R.id.test_input_female_rb);
        testInputLunarRb = (RadioButton) view.findViewById(R.id.test_input_lunar_rb);
        testInputCalendarRb = (RadioButton) view.findViewById(R.id.test_input_calendar_rb);
        testInputYearEt = (EditText) view.findViewById(R.id.test_input_year_et);
        testInputMonthEt = (EditText) view.findViewById(R.id.test_input_month_et);
        testInputDayEt = (EditText) view.findViewById(R.id.test_input_day_et);
        testInputTimeEt = (EditText) view.findViewById(R.id.test_input_time_et);
        testInputBirthdayLayout = (LinearLayout) view.findViewById(R.id.test_input_birthday_layout);

        // All five registered views open the same picker, and onClick does not check the id.
        view.findViewById(R.id.test_input_birthday_layout).setOnClickListener(this);
        view.findViewById(R.id.test_input_year_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_month_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_day_et).setOnClickListener(this);
        view.findViewById(R.id.test_input_time_et).setOnClickListener(this);
    }

    @Override
    public void onTestClick(SmPayTest payTest) {

    }

    /**
     * On the first blank field, surname before given name, it shows a toast and returns false, and
     * the steps after it don't run. In that case name, the date and sex keep their earlier values.
     * On success, date parts still 0 are parsed from the field hints, and a hint that is not a
     * plain integer makes parseInt throw NumberFormatException.
     */
    @Override
    public boolean checkInput() {
        boolean flag = false;
        xing = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(xing)) {
            Toast.makeText(getContext(), "请输入您的姓氏", Toast.LENGTH_SHORT).show();
        } else {
            ming = testInputName2Et.getText().toString().trim();
            if (TextUtils.isEmpty(ming)) {
                Toast.makeText(getContext(), "请输入您的名字", Toast.LENGTH_SHORT).show();
            } else {
                name = xing + ming;
                if (year == 0) {
                    year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
                }
                if (month == 0) {
                    month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
                }
                if (day == 0) {
                    day = Integer.parseInt(testInputDayEt.getHint().toString().trim());
                }
                isLunar = testInputLunarRb.isChecked();
                sex = testInputMaleRb.isChecked() ? 1 : 0;
                flag = true;
            }
        }
        return flag;
    }

    /**
     * A date marked lunar is sent as entered. A solar date goes through CalendarUtil with a
     * zero-based month, so March is set as 2. Expects a successful checkInput first, because name,
     * xing and ming are set only there.
     */
    @Override
    public Map<String, String> postInfo() {
        int mLuchYear;
        int mLuchMonth;
        int mLuchDay;
        if (!isLunar) {
            Calendar cal = Calendar.getInstance();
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
        Map<String, String> map = new ArrayMap<>();
        map.put("un", name);
        map.put("year", String.valueOf(mLuchYear));
        map.put("month", String.valueOf(mLuchMonth));
        map.put("day", String.valueOf(mLuchDay));
        map.put("hour", String.valueOf(hour));
        map.put("minute", String.valueOf(minute));
        map.put("sex", String.valueOf(sex));
        // Sends the surname and given name separately, in addition to the joined un value.
        map.put("xing", xing);
        map.put("ming",ming);
        return map;
    }

    @Override
    public void onClick(View v) {
        // The callback reads values 0 to 4 as year, month, day, hour and minute. It shows the year
        // as a plain number, while month, day and time go through StringUtil.numberComplement.
        dateTimeDialog.showSolarOrLunar(testInputCalendarRb.isChecked())
                .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTime(int[] values, String dateTime, boolean isSolar) {
                        isLunar = !isSolar;
                        testInputCalendarRb.setChecked(isSolar);
                        testInputLunarRb.setChecked(isLunar);

                        testInputYearEt.setText("" + values[0]);
                        year = values[0];
                        testInputMonthEt
                                .setText("" + StringUtil.numberComplement(values[1]));
                        month = values[1];
                        if (testInputDayEt != null) {
                            testInputDayEt.setText("" + StringUtil.numberComplement(values[2]));
                        }
                        day = values[2];
                        if (testInputTimeEt != null) {
                            testInputTimeEt.setText(StringUtil.numberComplement(values[3]) + "时"
                                    + StringUtil.numberComplement(values[4]));
                        }
                        hour = values[3];
                        minute = values[4];
                    }
                }).create().show();
    }

}
