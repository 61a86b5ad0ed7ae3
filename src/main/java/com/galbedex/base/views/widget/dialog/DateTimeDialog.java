/*
 * Shows a bottom-anchored dialog with year, month, day, hour and minute wheels plus solar/lunar
 * radio buttons, configured through the nested Builder. init inflates the layout and calls
 * refreshTimeWheels, which hides disabled wheels, clamps the year range, moves each wheel to the
 * current time and attaches year and month listeners that rebuild the day range through
 * setupNumberwheel. The static TimeData holds the calendar type and the last confirmed values.
 * Confirm writes TimeData, checks the pick against the clock and fills dateTime and date. The
 * radio buttons rerun the refresh through show(DATA_TYPE).
 */
package com.galbedex.base.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.views.widget.custom.time.HourWheelAdapter;
import com.galbedex.sm.ui.util.time.NumericWheelAdapter;
import com.galbedex.base.views.widget.custom.time.OnTimeWheelChangedListener;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.base.views.widget.custom.time.TimeWheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 重写Dialog<br>
 * describe:时间转盘Dialog
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener {

    //十二地支
    private static String[] Zhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    //大月（31天）
    private static String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};

    //小月（30天）
    private static String months_little[] = {"4", "6", "9", "11"};

    //开始年（包括）
    private static int START_YEAR = 1936;
    //截止年（包括）
    private static int END_YEAR = 2026;

    private Context mContext;
    private View rootView;
    private RadioButton yangRadio;
    private RadioButton yinRadio;
    private TimeWheelView yearView;
    private TimeWheelView monthView;
    private TimeWheelView dayView;
    private TimeWheelView hourView;
    private TimeWheelView minituneView;

    /**
     * Filled on confirm as year, month 1-12, day, hour index 0-23 and minute; it holds zeros until
     * a pick is accepted, and getDate returns this same array.
     */
    private int[] date = new int[5];

    private NumericWheelAdapter dayWheelAdapter, yearWheelAdapter, monthWheelAdapter;

    /**
     * Set only when confirm passes the future-time check; init resets it to null, so getDateTime
     * returns null until then.
     */
    private String dateTime;

    private List<String> list_big;

    private List<String> list_little;

    /**
     * 日历
     */
    private Calendar mCalendar;

    /**
     * 设置参数
     */
    private BuilderParams params;

    /**
     * In show(DATA_TYPE), YINLI sets TimeData.datatype to 0 (lunar) and YANGLI sets it to 1
     * (solar).
     */
    public enum DATA_TYPE{YINLI, YANGLI}

    /**
     * Private, so instances come only from Builder.create; params is the builder's own object, so
     * the clamps in refreshTimeWheels also change it.
     */
    private DateTimeDialog(Context context, BuilderParams params){
        super(context);
        mContext = context;
        this.params = params;
        init(mContext);

    }

    /**
     * Binds the radios, the confirm text and the five wheels by id, installs the layout, fills the
     * wheels and clears any earlier result.
     */
    private void init(Context context){
        //获得rootview
        rootView = LayoutInflater.from(context).inflate(R.layout.dearcount_time, null, false);
        //设置阳历和阴历
        yangRadio = (RadioButton) rootView.findViewById(R.id.time_yang_btn);
        yinRadio = (RadioButton) rootView.findViewById(R.id.time_yin_btn);
        yangRadio.setOnClickListener(this);
        yinRadio.setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.time_confirm_txt)).setOnClickListener(this);

        yearView = (TimeWheelView) rootView.findViewById(R.id.time_year_view);
        monthView = (TimeWheelView) rootView.findViewById(R.id.time_month_view);
        dayView = (TimeWheelView) rootView.findViewById(R.id.time_day_view);
        hourView = (TimeWheelView) rootView.findViewById(R.id.time_hour_view);
        minituneView = (TimeWheelView) rootView.findViewById(R.id.time_branch_view);

        setContentView(rootView);
        refreshTimeWheels();
        dateTime = null;
    }

    /**
     * Runs on init and again on each show(DATA_TYPE); disabled wheels are only ever set GONE here,
     * never back to visible.
     */
    private void refreshTimeWheels(){
        //是否显示年
        if(!params.showYear){
            yearView.setVisibility(View.GONE);
        }
        //是否显示月
        if(!params.showMonth){
            monthView.setVisibility(View.GONE);
        }
        //是否显示日
        if(!params.showDay){
           dayView.setVisibility(View.GONE);
        }
        //是否显示时间
        if(!params.showTime){
            hourView.setVisibility(View.GONE);
            minituneView.setVisibility(View.GONE);
        }
        mCalendar = Calendar.getInstance();
        final int curr_year = mCalendar.get(Calendar.YEAR);

        int curr_month = mCalendar.get(Calendar.MONTH);
        int curr_date = mCalendar.get(Calendar.DATE);

        int curr_hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int curr_minute = mCalendar.get(Calendar.MINUTE);


        // Month numbers are kept as strings, so setupNumberwheel matches them through
        // String.valueOf(month).
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);

        //选中哪类历法 0阴历，1阳历
        if(params.showSolarOrLunar){
            // The radio state comes from the static TimeData.datatype, so it reflects the last
            // calendar choice stored there by any instance.
            if (TimeData.datatype == 0) {
                yinRadio.setChecked(true);
            } else {
                yangRadio.setChecked(true);
            }
        }

        //年
        if(params.starTime < START_YEAR){
            params.starTime = START_YEAR;
        }
        if(params.endTime > END_YEAR || params.endTime < params.starTime){
            params.endTime = END_YEAR;
        }
        // The year adapter is created only once, so later refreshes reuse the range from the first
        // run.
        if(yearWheelAdapter == null){
            yearWheelAdapter = new NumericWheelAdapter(params.starTime, params.endTime);
        }
        yearView.setAdapter(yearWheelAdapter);// 设置"年"的显示数据
        yearView.setCyclic(true);// 可循环滚动
        // Wheel positions are offsets from the start year: with start 1936 and current year 2000,
        // the index is 64.
        yearView.setCurrentItem(curr_year - params.starTime);// 初始化时显示的数据
        //月， 日
        setupNumberwheel(curr_year, curr_month + 1);//初始化时显示的数据

        dayView.setCyclic(true);
        // Day of month 1-31 maps to index 0-30 on a wheel whose first item is 1.
        dayView.setCurrentItem(curr_date - 1);

        monthView.setCyclic(true);
        //月份
        monthView.setCurrentItem(curr_month);

        //时辰
        hourView.setAdapter(new HourWheelAdapter(0, 23, Zhi));
        hourView.setCyclic(true);
        hourView.setCurrentItem(curr_hour);

        //分
        minituneView.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
        minituneView.setCyclic(true);
        minituneView.setCurrentItem(curr_minute);
        //年
        OnTimeWheelChangedListener yearListener = new OnTimeWheelChangedListener() {//设置"年"的监听
            // Recomputes the day range for the new year with the month currently shown, so
            // February switches between 28 and 29 days.
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                int n_year = params.starTime + newValue;//year
                int n_month = monthView.getCurrentItem() + 1;//month
                setupNumberwheel(n_year, n_month);
            }
        };
        //月
        OnTimeWheelChangedListener monthListener = new OnTimeWheelChangedListener() {//设置"月"的监听
            // Index 0 is January, so newValue + 1 is the calendar month passed on.
            public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
                int n_year = yearView.getCurrentItem() + params.starTime;//year
                int n_month = newValue + 1;//month
                setupNumberwheel(n_year, n_month);
            }
        };

        yearView.addChangingListener(yearListener);
        monthView.addChangingListener(monthListener);
    }

    /**
     * Creates the month adapter on first use and reuses a single day adapter, changing only its
     * range before attaching it to dayView. Lunar mode (datatype 0) always gives 30 days. In solar
     * mode, months in months_big get 31 and months in months_little get 30. February is in neither
     * list and follows the Gregorian leap rule: 2024 gives 29, 1900 gives 28 (divisible by 100 but
     * not 400), 2000 gives 29.
     */
    private void setupNumberwheel(int year, int month) {
        if(monthWheelAdapter == null){
            monthWheelAdapter = new NumericWheelAdapter(1, 12, "%02d月");
            monthView.setAdapter(monthWheelAdapter);
        }
        if(dayWheelAdapter == null){
            dayWheelAdapter = new NumericWheelAdapter("%02d日");
        }
        if (TimeData.datatype == 0) {
            dayWheelAdapter.setRange(1, 30);
        } else {
            if (list_big.contains(String.valueOf(month))) {
                dayWheelAdapter.setRange(1, 31);
            } else if (list_little.contains(String.valueOf(month))) {
                dayWheelAdapter.setRange(1, 30);
            } else {
                if (((year % 4 == 0 && year % 100 != 0) || year % 400 == 0))
                    dayWheelAdapter.setRange(1, 29);
                else
                    dayWheelAdapter.setRange(1, 28);
            }
        }
        dayView.setAdapter(dayWheelAdapter);
    }


    public RadioButton getYinRadio() {
        return yinRadio;
    }

    public RadioButton getYangRadio() {
        return yangRadio;
    }

    @Override
    public void onClick(View v) {
        // Confirm path: stores wheel indexes in TimeData, turning year, month and day indexes back
        // into values, then checks the time and builds the result.
        if (v.getId() == R.id.time_confirm_txt) {
            TimeData.curr_year = yearView.getCurrentItem() + params.starTime;
            TimeData.curr_month = monthView.getCurrentItem() + 1;
            TimeData.curr_day = dayView.getCurrentItem() + 1;
            // Pairs a Zhi entry with the raw hour: hour 23 uses Zhi[0], and any other hour uses
            // index round(hour / 2) with float division. For example, hour 5 gives 2.5, rounded to
            // 3, and hour 22 gives 11, the last entry.
            String seleceted_hour = hourView.getCurrentItem() == 23 ? Zhi[0].trim() + "时" + hourView.getCurrentItem() +"点" : Zhi[Math.round((float) hourView.getCurrentItem() / 2)].trim() + "时" + hourView.getCurrentItem() +"点";
            TimeData.curr_hour_tag = hourView.getCurrentItem();
            TimeData.curr_minute = minituneView.getCurrentItem();
            String calendar;
            if (yinRadio.isChecked()) {
                calendar = "农历";
                // Writes the shared static TimeData.datatype, which later refreshes read to
                // choose the day range.
                TimeData.datatype  = 0;
            } else {
                calendar = "公历";
                TimeData.datatype = 1;
            }

            //输入选择的时间
            String s = TimeData.curr_year + "-"
                    + TimeData.curr_month + "-"
                    + TimeData.curr_day + " "
                    + hourView.getCurrentItem() +":"+ change(TimeData.curr_minute);
            // The default date instance is cast to SimpleDateFormat so that applyPattern can swap
            // its locale pattern for a fixed one.
            SimpleDateFormat df = (SimpleDateFormat) DateFormat
                    .getDateInstance();
            df.applyPattern("yyyy-MM-dd HH:mm");
            try {
                Date d = df.parse(s);
               //是否允许选择未来的时间
                if(!params.selectFutureTime){
                    if (d.getTime() > System.currentTimeMillis()){
                         Toast.makeText(mContext,"您选择了未来的时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The result is the calendar name, then the year with padded month and day, then the
            // branch-and-hour label, then the padded minute and 分.
            dateTime = calendar + TimeData.curr_year + "-"
                    + change(TimeData.curr_month) + "-" + change(TimeData.curr_day)
                     + seleceted_hour +change(TimeData.curr_minute) + "分";
            date[0] = TimeData.curr_year;
            date[1] = TimeData.curr_month;
            date[2] = TimeData.curr_day;
            date[3] = TimeData.curr_hour_tag;
            date[4] = TimeData.curr_minute;
            dismiss();
        } else if(v.getId() == R.id.time_yang_btn){
            // Switching calendar type rebuilds the wheels with the new day range and shows the
            // dialog again.
            show(DATA_TYPE.YANGLI);
        } else if(v.getId() == R.id.time_yin_btn){
            show(DATA_TYPE.YINLI);
        }
    }

    /**
     * Pads to at least two digits: 7 becomes 07, and 100 stays 100.
     */
    private static String change(int x) {
        return String.format("%02d", x);
    }

    public String getDateTime() {
        return dateTime;
    }
    public int[] getDate() {
        return date;
    }

    /**
     * 用于获取时辰
     * @param hour
     * @return
     */
    public static String getZHIHour(int hour){
        // Uses integer division, so hour 3 maps to Zhi[1] and hour 4 to Zhi[2]; hour 23 maps to
        // Zhi[0].
        return (hour == 23 ? Zhi[0].trim() : Zhi[Math.round(hour / 2)]);
    }

    /**
     * 根据传入的支获取其时间区间 >
     * @param branch
     * @return
     */
    public String getHourIntervalByZHI(String branch){
        // Each branch covers two hours starting at twice its index, so the entry at index 1 gives
        // 02:00-03:59; an empty or unmatched branch gives an empty string.
        if(!TextUtils.isEmpty(branch)){
            for(int i = 0; i < Zhi.length; ++i){
                if(TextUtils.equals(Zhi[i], branch)){
                    return change(i * 2) + ":00-" + change(i * 2 + 1) + ":59";
                }
            }
            return  "";
        } else{
            return "";
        }
    }

    /**
     * 根据传入整时间点获取时辰 自定义的<br/>
     * 例如：03:00-03:59 丑时
     * @param hour
     * @return
     */
    public static String getIntactHourInterval(int hour){
        // Hour 3 yields 03:00-03:59, a space, the getZHIHour branch and 时.
        String h = change(hour);
        return h + ":00-" + h + ":59"  + " " + getZHIHour(hour) + "时";
    }

    /**
     * 强制显示阴阳时，必须类型
     */
    public void show(DATA_TYPE data){
        // Writes TimeData.datatype before refreshing, so setupNumberwheel applies the matching day
        // range.
        if(data == DATA_TYPE.YINLI){
            yinRadio.setChecked(true);
            TimeData.datatype = 0;
        } else{
            yangRadio.setChecked(true);
            TimeData.datatype = 1;
        }
        refreshTimeWheels();
        show();
    }

    @Override
    public void show() {
        // init normally runs in the constructor, so this branch runs only when rootView is still
        // null.
        if(rootView == null){
            init(mContext);
        }
        if(getWindow() != null){
            //设置是否可以从外面点击事件
            setCancelable(params.cancelFromOutside);

            // Sets the layout again, then gives the window a bottom-sheet style: an animation
            // style, a transparent background, full screen width and bottom gravity.
            getWindow().setContentView(rootView);
            getWindow().setWindowAnimations(R.style.Animation_Popwindow_anim_bottom);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    /**
     * Builder类 设置参数
     */
    static private class BuilderParams{
        public Context mContext;
        public boolean showSolarOrLunar = true;
        public boolean showYear = true;
        public boolean showMonth = true;
        public boolean showDay = true;
        public boolean showTime = true;
        public boolean selectFutureTime = true;
        public boolean cancelFromOutside = true;
        public int endTime;
        public int starTime;
    }

    /**
     * Each setter writes into one BuilderParams and returns the builder for chaining; create
     * passes that same object to every dialog it makes.
     */
    public static class Builder {
        private Context mContext;
        BuilderParams params;
        public Builder(Context context){
            mContext = context;
            params = new BuilderParams();
        }

        public Builder showSolarOrLunar(boolean flag){
            params.showSolarOrLunar = flag;
            return this;
        }

        public Builder showYearWheelView(boolean flag){
            params.showYear = flag;
            return this;
        }
        public Builder showMonthWheelView(boolean flag){
            params.showMonth = flag;
            return this;
        }
        public Builder showDayWheelView(boolean flag){
            params.showDay = flag;
            return this;
        }
        public Builder showTimeWheelView(boolean flag){
            params.showTime = flag;
            return this;
        }
        public Builder cancelFromOutside(boolean flag){
            params.cancelFromOutside = flag;
            return this;
        }
        /**
         * Passing false makes confirm reject any time later than the current clock with a toast
         * instead of closing.
         */
        public Builder selecetFutureTime(boolean flag){
            params.selectFutureTime = flag;
            return this;
        }

        public Builder setEndTime(int end){
            params.endTime = end;
            return this;
        }

        public Builder setStarTime(int star){
            params.starTime = star;
            return this;
        }

        /**
         * 创建DateTimeDialog
         * @return
         */
        public DateTimeDialog create(){
            return new DateTimeDialog(mContext, params);
        }

    }
}
