/*
 * Gathers name, sex, birth date and time plus two spinner choices for a paid test, and builds the
 * request map from them. The type argument is read once at setup; it decides how the second
 * spinner is filled and which spinner keys postInfo sends. Date input works through one shared
 * picker that fills the fields and the year-to-minute state. checkInput sets the name and fills
 * unset date parts, and postInfo, which relies on checkInput having run, converts a solar date
 * with CalendarUtil. postInfo also adds the user id, or 0 when no user is logged in.
 */
package com.galbedex.sm.module.quesnews.test.paytest;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvatra.datapicker.view.DateTimePickerDialog;
import com.galbedex.base.util.chinesealmanac.CalendarUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.ques.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class FengshuiFragment extends BaseFragment implements View.OnClickListener, IPayTestImpl {
    public FengshuiFragment() {
    }

    /**
     * Read from the fragment arguments under the key type. Values 3 and 4 change the spinners and
     * the map; any other value leaves both spinners on the chaoxiang list and sends no spinner
     * keys.
     */
    private int payType;

    EditText testInputNameEt;
    RadioButton testInputMaleRb;
    RadioButton testInputFemaleRb;
    RadioButton testInputLunarRb;
    RadioButton testInputCalendarRb;
    EditText testInputYearEt;
    EditText testInputMonthEt;
    EditText testInputDayEt;
    EditText testInputTimeEt;
    LinearLayout testInputBirthdayLayout;

    String[] chaoxiangStrs;
    AppCompatSpinner testInputChaoxiangEt;
    TextView testInputFangweiTip;
    AppCompatSpinner testInputFangweiEt;
    String[] fangweiStrs;
    /**
     * chaoxiangInt and fangweiInt are one-based spinner positions, with fangwei's ninth item sent
     * as 0. Both stay 0 until a selection callback fires.
     */
    int chaoxiangInt;
    int fangweiInt;

    private String name;
    private int year, month, day, hour, minute, sex;
    private boolean isLunar = true;
    private DateTimePickerDialog.Builder dateTimeDialog;

    @Override
    public int getLayoutID() {
        return R.layout.include_input_type3;
    }

    @Override
    protected void initViewsAndEvents(View mContentView) {
        findView(mContentView);
        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle or this line throws NullPointerException.
        payType = getArguments().getInt("type");

        dateTimeDialog = new DateTimePickerDialog.Builder(getContext()).selecetFutureTime(false);

        chaoxiangStrs = getResources().getStringArray(R.array.fengshui_chaoxiang);
        testInputChaoxiangEt.setPrompt("大门朝向");
        // The closed spinner shows the resource array in a simple item row; the drop-down uses
        // single-choice rows.
        ArrayAdapter<String> chaoxiangAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item,
                Arrays.asList(chaoxiangStrs));
        chaoxiangAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        testInputChaoxiangEt.setAdapter(chaoxiangAdapter);
        testInputChaoxiangEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Gives a one-based code, so the first item is 1 and the third is 3. With nothing
                // selected the code falls back to 1.
                chaoxiangInt = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                chaoxiangInt = 1;
            }
        });
        // For type 3 the fangwei spinner is hidden, but it is still given the fengshui_fangwei
        // list.
        if (payType == 3) {
            mContentView.findViewById(R.id.test_input_fangwei_tip).setVisibility(View.GONE);
            mContentView.findViewById(R.id.test_input_fangwei_et).setVisibility(View.GONE);

            fangweiStrs = getResources().getStringArray(R.array.fengshui_fangwei);
            // This prompt is replaced by the setPrompt call that follows the branch.
            testInputFangweiEt.setPrompt("大门朝向");
            ArrayAdapter<String> fangweiAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item,
                    Arrays.asList(fangweiStrs));
            fangweiAdapter
                    .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            testInputFangweiEt.setAdapter(fangweiAdapter);
        } else {
            // For any other type the fangwei spinner reuses the same adapter, so both spinners
            // list the chaoxiang entries.
            testInputFangweiEt.setAdapter(chaoxiangAdapter);
        }
        testInputFangweiEt.setPrompt("大门方位");
        testInputFangweiEt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // For example, position 0 gives 1, and position 8 gives 9, which is then sent as
                // 0. A nothing-selected callback sets 1.
                fangweiInt = position + 1;
                if (fangweiInt == 9)
                    fangweiInt = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                fangweiInt = 1;
            }
        });


        testInputLunarRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLunar = isChecked;
            }
        });
    }

    private void findView(View mContentView) {
        testInputNameEt = (EditText) mContentView.findViewById(R.id.test_input_name_et);
        testInputMaleRb = (RadioButton) mContentView.findViewById(R.id.test_input_male_rb);
        testInputFemaleRb = (RadioButton) mContentView.findViewById(R.id.test_input_female_rb);
        testInputLunarRb = (RadioButton) mContentView.findViewById(R.id.test_input_lunar_rb);
        testInputCalendarRb = (RadioButton) mContentView.findViewById(R.id.test_input_calendar_rb);
        testInputYearEt = (EditText) mContentView.findViewById(R.id.test_input_year_et);
        testInputMonthEt = (EditText) mContentView.findViewById(R.id.test_input_month_et);
        testInputDayEt = (EditText) mContentView.findViewById(R.id.test_input_day_et);
        testInputTimeEt = (EditText) mContentView.findViewById(R.id.test_input_time_et);
        testInputBirthdayLayout = (LinearLayout) mContentView.findViewById(R.id.test_input_birthday_layout);

        // The spinners and tip are bound here because initViewsAndEvents configures them right
        // after this returns.
        testInputChaoxiangEt = (AppCompatSpinner) mContentView.findViewById(R.id.test_input_chaoxiang_et);
        testInputFangweiTip = (TextView) mContentView.findViewById(R.id.test_input_fangwei_tip);
        testInputFangweiEt = (AppCompatSpinner) mContentView.findViewById(R.id.test_input_fangwei_et);

        mContentView.findViewById(R.id.test_input_birthday_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_year_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_month_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_day_et).setOnClickListener(this);
        mContentView.findViewById(R.id.test_input_time_et).setOnClickListener(this);
    }


    @Override
    public void onTestClick(SmPayTest test) {
    }

    @Override
    public boolean checkInput() {
        name = testInputNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            name = "匿名";

        // Same fallback as the date fields elsewhere: a zero part takes the field hint, which must
        // parse as an int or NumberFormatException is thrown.
        if (year == 0)
            year = Integer.parseInt(testInputYearEt.getHint().toString().trim());
        if (month == 0)
            month = Integer.parseInt(testInputMonthEt.getHint().toString().trim());
        if (day == 0)
            day = Integer.parseInt(testInputDayEt.getHint().toString().trim());

        // The radio is reread here, so the checked button decides whether postInfo converts the
        // date.
        isLunar = testInputLunarRb.isChecked();
        sex = testInputMaleRb.isChecked() ? 1 : 0;
        return true;
    }

    @Override
    public Map<String, String> postInfo() {
        // uid stays 0 when there is no logged-in user.
        int uid = 0;
        if (getLoginUser() != null)
            uid = getLoginUser().getUserId();
        int year1 = year;
        int month1 = month;
        int day1 = day;
        // Solar dates go through a Calendar with a zero-based month. For example, 2000, 5, 1 is
        // set as month index 4, and CalendarUtil's year, month and day are sent instead.
        if (!isLunar) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            CalendarUtil calendarUtil = new CalendarUtil(calendar);
            year1 = calendarUtil.getmLuchYear();
            month1 = calendarUtil.getmLuchMonth();
            day1 = calendarUtil.getmLuchDay();
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("un", name);
        map.put("year", String.valueOf(year1));
        map.put("month", String.valueOf(month1));
        map.put("day", String.valueOf(day1));
        map.put("hour", String.valueOf(hour));
        map.put("minute", String.valueOf(minute));
        map.put("sex", String.valueOf(sex));

        // Type 3 sends only zhaimw, taken from the visible chaoxiang spinner.
        if (payType == 4) {
            // Example for type 4: choosing the third chaoxiang item and the ninth fangwei item
            // gives zhaicx 3 and zhaimw 0.
            map.put("zhaicx", String.valueOf(chaoxiangInt));
            map.put("zhaimw", String.valueOf(fangweiInt));
        } else if (payType == 3)
                map.put("zhaimw", String.valueOf(chaoxiangInt));

        return map;
    }

    @Override
    public void onClick(View v) {
        // The picker mode follows the calendar radio. The callback syncs both radios, the edits
        // and the five int fields.
        dateTimeDialog.showSolarOrLunar(testInputCalendarRb.isChecked())
                .setOnTimeListener(new DateTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTime(int[] time, String timeStr, boolean isSolar) {
                        isLunar = !isSolar;
                        testInputCalendarRb.setChecked(isSolar);
                        testInputLunarRb.setChecked(isLunar);
                        testInputYearEt.setText(time[0] + "");
                        year = time[0];
                        testInputMonthEt.setText(StringUtil.numberComplement(time[1]) + "");
                        month = time[1];
                        if (testInputDayEt != null)
                            testInputDayEt.setText(StringUtil.numberComplement(time[2]) + "");
                        day = time[2];
                        if (testInputTimeEt != null)
                            testInputTimeEt.setText(StringUtil.numberComplement(time[3]) + "时" + StringUtil.numberComplement(time[4]) + "分");
                        hour = time[3];
                        minute = time[4];
                    }
                }).create().show();
    }
}
