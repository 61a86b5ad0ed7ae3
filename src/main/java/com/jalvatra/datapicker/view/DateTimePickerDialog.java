/*
 * Shows a bottom-anchored dialog of year, month, day, hour and minute wheels. The user picks a
 * date and time in either solar or lunar terms, and the choice is reported to a listener. A
 * Builder fills one BuilderParams object, which the dialog keeps and changes: showSolarOrLunar
 * flips whenever the mode is switched. Wheel choices are held as zero-based positions. The year
 * and month listeners rebuild the month and day wheels so their item counts fit the chosen year
 * and month. On confirm, calucateLunarAndSolar turns the positions into Solar and Lunar values
 * through CalendarTransform, then an optional future-time check runs and the listener receives an
 * int array and a text label.
 */
package com.jalvatra.datapicker.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalvatra.datapicker.R;
import com.jalvatra.datapicker.util.DataPickUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the confirm and cancel views registered in initView both
 * route through onClick.
 */
@SuppressWarnings("WeakerAccess")
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    private WheelView hourView;
    private WheelView minituneView;
    /**
     * Months with 31 days, held as strings because setupDayWheel tests them with
     * String.valueOf(month); entries must therefore stay unpadded, e.g. "3" and not "03".
     */
    private String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
    /**
     * Months with 30 days; a month found in neither list (only 2) falls through to the leap-year
     * test in setupDayWheel.
     */
    private String[] months_little = {"4", "6", "9", "11"};
    private List<String> list_big;
    private List<String> list_little;
    private int[] date = new int[5];
    /**
     * Replaced in initView by the result of CalendarTransform.solarToLunar, and replaced again on
     * every solar-mode calucateLunarAndSolar call, so other objects should not keep a reference to
     * it.
     */
    private CalendarTransform.Lunar mLunar = new CalendarTransform.Lunar();
    private CalendarTransform.Solar mSolar = new CalendarTransform.Solar();
    private Calendar mCalendar;
    /**
     * Zero-based wheel positions, which are what calucateLunarAndSolar and onClick read; the year
     * position is an offset from params.starTime, e.g. 2024 with starTime 1910 is position 114.
     */
    private int selectYearPosition;
    private int selectMonthPosition;
    private int selectDayPosition;
    private int selectHourPosition;
    private int selectMinutePosition;
    /**
     * When no custom lunar year or hour adapter is registered, the lunar field points at the same
     * instance as its solar counterpart.
     */
    private WheelView.WheelAdapter lunarYearWheelAdapter;
    private WheelView.WheelAdapter lunarMonthWheelAdapter;
    private WheelView.WheelAdapter lunarDayWheelAdapter;
    private WheelView.WheelAdapter lunarHourWheelAdapter;
    private WheelView.WheelAdapter solarYearWheelAdapter;
    private WheelView.WheelAdapter solarMonthWheelAdapter;
    private WheelView.WheelAdapter solarDayWheelAdapter;
    private WheelView.WheelAdapter solarHourWheelAdapter;
    private WheelView.WheelAdapter minuteWheelAdapter;
    /**
     * Stays false until the first refreshTimeWheels finishes; the month listener ignores changes
     * and the year listener skips the day refresh until then.
     */
    private boolean loadFinished;
    /**
     * The same object the Builder filled; show(DATA_TYPE), refreshMonthWheel and refreshDayWheel
     * all write showSolarOrLunar on it.
     */
    private BuilderParams params;

    /**
     * Reached only through Builder.create; the views are built at once, so the wheels and adapters
     * exist before any show call.
     */
    private DateTimePickerDialog(Context context, BuilderParams params) {
        super(context);
        mContext = context;
        this.params = params;
        initView(mContext);
    }

    private void initView(Context mContext) {
        setContentView(R.layout.fhs_date_time_picker);
        RadioGroup timeRadioGroup = (RadioGroup) findViewById(R.id.time_radio_group);
        // With lunar hidden only the YANGLI button stays visible; with lunar shown but no switch,
        // only the YINLI button stays. In each case the remaining button receives the radio
        // background.
        if (!params.showLunar) {
            //不显示阴历直接隐藏
            findViewById(R.id.time_yin_btn).setVisibility(View.GONE);
            findViewById(R.id.time_yang_btn).setBackgroundResource(R.drawable.picker_radio_bg);
        } else {
            if (!params.showSolarSwitchButton) {
                //不是通过按钮切换的话，默认显示阴历
                findViewById(R.id.time_yang_btn).setVisibility(View.GONE);
                findViewById(R.id.time_yin_btn).setBackgroundResource(R.drawable.picker_radio_bg);
            }
        }
        // Switching calls show(DATA_TYPE), which first recomputes both calendars from the current
        // positions in the old mode, so the picked moment carries over into the other calendar.
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.time_yang_btn) {
                    show(DATA_TYPE.YANGLI);
                } else {
                    show(DATA_TYPE.YINLI);
                }
            }
        });
        findViewById(R.id.time_confirm_txt).setOnClickListener(this);
        findViewById(R.id.time_confirm_cancel).setOnClickListener(this);
        yearView = (WheelView) findViewById(R.id.time_year_view);
        monthView = (WheelView) findViewById(R.id.time_month_view);
        dayView = (WheelView) findViewById(R.id.time_day_view);
        hourView = (WheelView) findViewById(R.id.time_hour_view);
        minituneView = (WheelView) findViewById(R.id.time_branch_view);
        // The starting selection is the current moment; Calendar.MONTH is zero-based, hence the +1
        // for solarMonth.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(System.currentTimeMillis()));
        mSolar.solarYear = mCalendar.get(Calendar.YEAR);
        mSolar.solarMonth = mCalendar.get(Calendar.MONTH) + 1;
        mSolar.solarDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mSolar.hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mSolar.mins = mCalendar.get(Calendar.MINUTE);
        // Hour and minutes are copied explicitly onto the returned lunar value so both calendars
        // hold the same time of day.
        mLunar = CalendarTransform.solarToLunar(mSolar);
        mLunar.hour = mSolar.hour;
        mLunar.mins = mSolar.mins;
        // Year position is an offset from starTime; month and day positions are value minus one,
        // e.g. the 5th of March gives month 2 and day 4.
        if (params.showSolarOrLunar) {
            selectYearPosition = mSolar.solarYear - params.starTime;
            selectMonthPosition = mSolar.solarMonth - 1;
            selectDayPosition = mSolar.solarDay - 1;
        } else {
            selectYearPosition = mLunar.lunarYear - params.starTime;
            selectMonthPosition = mLunar.lunarMonth - 1;
            selectDayPosition = mLunar.lunarDay - 1;
        }
        // Provisional values: refreshTimeWheels always reassigns the minute position, and
        // reassigns the hour position in every branch except a lunar-mode custom hour adapter that
        // is not an HourWheelAdapter.
        selectHourPosition = mSolar.hour - 1;
        selectMinutePosition = mSolar.mins - 1;
        refreshTimeWheels();
        // The radio check is set only when both buttons are visible, so the radio state matches
        // the mode the wheels were built in.
        if (params.showSolarSwitchButton && params.showLunar) {
            timeRadioGroup.check(params.showSolarOrLunar ? R.id.time_yang_btn : R.id.time_yin_btn);
        }
    }

    /**
     * Hiding is cascading: turning off a coarser field also hides every finer one, e.g. showDay
     * false hides the day, hour and minute wheels. The wheels are only ever hidden here, never
     * made visible again.
     */
    private void refreshTimeWheels() {
        if (!params.showYear) {
            yearView.setVisibility(View.GONE);
            monthView.setVisibility(View.GONE);
            dayView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            minituneView.setVisibility(View.GONE);
        }
        if (!params.showMonth) {
            monthView.setVisibility(View.GONE);
            dayView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            minituneView.setVisibility(View.GONE);
        }
        if (!params.showDay) {
            dayView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            minituneView.setVisibility(View.GONE);
        }
        if (!params.showHour) {
            hourView.setVisibility(View.GONE);
            minituneView.setVisibility(View.GONE);
        }
        if (!params.showMin) {
            minituneView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) hourView.getLayoutParams()).weight = 0.9f;
        }
        // Must be set before setupDayWheel, which tests the month against these lists.
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        //year
        setupYearWheel();
        setupMonthWheel();
        setupDayWheel();
        //hour
        solarHourWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_SOLAR_HOUR);
        if (solarHourWheelAdapter == null) {
            solarHourWheelAdapter = new HourWheelAdapter();
        }
        lunarHourWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_LUNAR_HOUR);
        if (lunarHourWheelAdapter == null) {
            lunarHourWheelAdapter = solarHourWheelAdapter;
        }
        hourView.setWheelCycle(true);
        hourView.setOnItemSelectListener(onHourSelectListener);
        if (!params.showSolarOrLunar) {
            //显示阴历
            hourView.setAdapter(lunarHourWheelAdapter);
            // In twelve-slot mode the position is hour/2, rounded up for odd hours, e.g. hour 15
            // gives 7+1 = 8 and hour 14 gives 7; onHourSelectListener maps position 8 back to hour
            // 16.
            if (!params.showMin && lunarHourWheelAdapter instanceof HourWheelAdapter) {
                //显示地支，没有最小时间模式
                ((HourWheelAdapter) lunarHourWheelAdapter).setShowZHI(true);
                int selectHourPosition = mSolar.hour / 2;
                this.selectHourPosition = (mSolar.hour % 2 == 0) ? selectHourPosition : (selectHourPosition + 1);
            } else if (lunarHourWheelAdapter instanceof HourWheelAdapter) {
                //显示24小时
                ((HourWheelAdapter) lunarHourWheelAdapter).setShowZHI(false);
                selectHourPosition = mSolar.hour;
            }
        } else {
            //显示阳历
            hourView.setAdapter(solarHourWheelAdapter);
            selectHourPosition = mSolar.hour;
        }
        hourView.setCurrentItem(selectHourPosition);
        // One minute adapter serves both modes; the default spans 0 to 59, so the position equals
        // the minute.
        minuteWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_LUNAR_MINUTE);
        if (minuteWheelAdapter == null) {
            minuteWheelAdapter = new NumberWheelAdapter(0, 59, "分");
        }
        minituneView.setAdapter(minuteWheelAdapter);
        minituneView.setWheelCycle(true);
        minituneView.setOnItemSelectListener(onMinuteSelectListener);
        selectMinutePosition = mSolar.mins;
        minituneView.setCurrentItem(selectMinutePosition);
        // From here on, the month and year listeners rebuild dependent wheels on user changes.
        loadFinished = true;
    }

    /**
     * Rebuilds the day wheel for the current mode, sizing it to the month held in mSolar or mLunar
     * and clamping the selected position into the new range.
     */
    private void setupDayWheel() {
        //day
        solarDayWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_SOLAR_DAY);
        if (solarDayWheelAdapter == null) {
            solarDayWheelAdapter = new NumberWheelAdapter("日");
        }
        lunarDayWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_LUNAR_DAY);
        if (lunarDayWheelAdapter == null) {
            lunarDayWheelAdapter = new NongDayWheelAdapter(CalendarTransform.LUNAR_TEN, CalendarTransform.LUNAR_NUMBER, 30);
        }
        int days;
        if (params.showSolarOrLunar) {
            // Range tests and setRange apply only to a NumberWheelAdapter; a custom solar day
            // adapter keeps its own count.
            if (list_big.contains(String.valueOf(mSolar.solarMonth)) && solarDayWheelAdapter instanceof NumberWheelAdapter) {
                ((NumberWheelAdapter) solarDayWheelAdapter).setRange(1, 31);
            } else if (list_little.contains(String.valueOf(mSolar.solarMonth)) && solarDayWheelAdapter instanceof NumberWheelAdapter) {
                ((NumberWheelAdapter) solarDayWheelAdapter).setRange(1, 30);
            } else {
                // Gregorian leap rule, year divisible by 4 but not 100, or by 400, e.g. 2000 gives
                // 29 days and 1900 gives 28.
                if (((mSolar.solarYear % 4 == 0 && mSolar.solarYear % 100 != 0) || (mSolar.solarYear % 400 == 0))
                        && solarDayWheelAdapter instanceof NumberWheelAdapter) {
                    ((NumberWheelAdapter) solarDayWheelAdapter).setRange(1, 29);
                } else {
                    if (solarDayWheelAdapter instanceof NumberWheelAdapter) {
                        ((NumberWheelAdapter) solarDayWheelAdapter).setRange(1, 28);
                    }
                }
            }
            dayView.setAdapter(solarDayWheelAdapter);
            dayView.setWheelCycle(true);
            dayView.setOnItemSelectListener(onDaySelectListener);
            // Clamps a day past the new month's end, e.g. day 31 moved to April (30 items) gives
            // min(31, 30) - 1 = 29, the last item.
            selectDayPosition = Math.min(mSolar.solarDay, solarDayWheelAdapter.getItemCount()) - 1;
            dayView.setCurrentItem(selectDayPosition);
        } else {
            //阴历
            days = CalendarTransform.monthDays(mLunar.lunarYear, mLunar.lunarMonth, mLunar.isleap);
            if (lunarDayWheelAdapter instanceof NongDayWheelAdapter) {
                ((NongDayWheelAdapter) lunarDayWheelAdapter).setItemCount(days);
            }
            dayView.setAdapter(lunarDayWheelAdapter);
            dayView.setWheelCycle(true);
            dayView.setOnItemSelectListener(onDaySelectListener);
            // The same clamp as the solar branch, e.g. day 30 moved into a 29-day lunar month ends
            // at position 28.
            selectDayPosition = Math.min(mLunar.lunarDay, lunarDayWheelAdapter.getItemCount()) - 1;
            dayView.setCurrentItem(selectDayPosition);
        }
    }

    /**
     * Rebuilds the month wheel for the current mode; in lunar mode the list and the selected
     * position both depend on the year's leap month.
     */
    private void setupMonthWheel() {
        solarMonthWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_SOLAR_MONTH);
        if (solarMonthWheelAdapter == null) {
            solarMonthWheelAdapter = new NumberWheelAdapter(1, 12, "月");
        }
        lunarMonthWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_LUNAR_MONTH);
        if (lunarMonthWheelAdapter == null) {
            lunarMonthWheelAdapter = new NongMonthWheelAdapter();
        }
        monthView.setWheelCycle(true);
        if (params.showSolarOrLunar) {
            monthView.setAdapter(solarMonthWheelAdapter);
            monthView.setOnItemSelectListener(onMonthSelectListener);
            selectMonthPosition = mSolar.solarMonth - 1;
            monthView.setCurrentItem(selectMonthPosition);
        } else {
            //阴历
            int leapMonth = CalendarTransform.getLeapMonth(mLunar.lunarYear);
            if (leapMonth != -1) {
                List<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(CalendarTransform.LUNAT_MONTH));
                String newMonth = "闰" + list.get(leapMonth - 1);
                list.add(leapMonth, newMonth);
                if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter) {
                    ((NongMonthWheelAdapter) lunarMonthWheelAdapter).setData(mLunar.lunarYear, list.toArray(new String[list.size()]));
                }
            } else {
                if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter) {
                    ((NongMonthWheelAdapter) lunarMonthWheelAdapter).setData(mLunar.lunarYear, CalendarTransform.LUNAT_MONTH);
                }
            }
            // Stored even when -1, so getLunarMonthWithPosition and the position logic below can
            // tell that the year has no leap month.
            if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter) {
                ((NongMonthWheelAdapter) lunarMonthWheelAdapter).setLeapMonth(leapMonth);
            }
            monthView.setAdapter(lunarMonthWheelAdapter);
            monthView.setOnItemSelectListener(onMonthSelectListener);
            // Months after the leap entry shift by one. With leap month 4: lunarMonth 6 goes to
            // position 6, the leap month itself (isleap, 4) goes to 4, and the regular fourth
            // month goes to 3.
            if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter && ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth() != -1 && mLunar.lunarMonth > ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth()) {
                selectMonthPosition = mLunar.lunarMonth;
                monthView.setCurrentItem(selectMonthPosition);
            } else {
                //闰月，需要把闰月这一项加上
                selectMonthPosition = mLunar.isleap ? mLunar.lunarMonth : (mLunar.lunarMonth - 1);
                monthView.setCurrentItem(selectMonthPosition);
            }
        }
    }


    /**
     * Rebuilds the year wheel; the default adapter spans starTime through endTime, and lunar mode
     * reuses it unless a custom lunar year adapter is registered.
     */
    private void setupYearWheel() {
        //year
        solarYearWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_SOLAR_YEAR);
        if (solarYearWheelAdapter == null) {
            solarYearWheelAdapter = new NumberWheelAdapter(params.starTime, params.endTime, "年");
        }
        lunarYearWheelAdapter = params.wheelAdapterMap.get(BuilderParams.WHEEL_ADAPTER_LUNAR_YEAR);
        if (lunarYearWheelAdapter == null) {
            lunarYearWheelAdapter = solarYearWheelAdapter;
        }
        yearView.setWheelCycle(true);
        yearView.setOnItemSelectListener(onYearSelectListener);
        if (params.showSolarOrLunar) {
            yearView.setAdapter(solarYearWheelAdapter);
            selectYearPosition = mSolar.solarYear - params.starTime;
            yearView.setCurrentItem(selectYearPosition);
        } else {
            yearView.setAdapter(lunarYearWheelAdapter);
            selectYearPosition = mLunar.lunarYear - params.starTime;
            yearView.setCurrentItem(selectYearPosition);
        }
    }

    /**
     * Rebuilds the month wheel on every year pick, since the lunar leap month varies by year. The
     * day wheel is refreshed only in YANGLI mode, and only after loading when the year actually
     * changed, so February's length follows the new year.
     */
    private WheelView.OnItemSelectListener onYearSelectListener = new WheelView.OnItemSelectListener() {
        @Override
        public void onSelected(int index) {
            boolean yearChanged = index != selectYearPosition;
            selectYearPosition = index;
            DATA_TYPE type = params.showSolarOrLunar ? DATA_TYPE.YANGLI : DATA_TYPE.YINLI;
            getYearByPosition(type);
            refreshMonthWheel(type);
            if (yearChanged && loadFinished && type == DATA_TYPE.YANGLI) {
                // Copies the current day position into mSolar so setupDayWheel can clamp it
                // against the new month length.
                mSolar.solarDay = selectDayPosition + 1;
                refreshDayWheel(type);
            }
        }
    };

    /**
     * Turns the year position into a year in the current mode. A position past endTime is
     * remapped, e.g. starTime 1910, endTime 2099, position 190 gives 2100, then position 2100 -
     * 2099 - 1 = 0 and year 1910.
     */
    private void getYearByPosition(DATA_TYPE type) {
        if (type == DATA_TYPE.YANGLI) {
            mSolar.solarYear = params.starTime + selectYearPosition;
            if (mSolar.solarYear > params.endTime) {
                selectYearPosition = (mSolar.solarYear - params.endTime) - 1;
            }
            mSolar.solarYear = params.starTime + selectYearPosition;
        } else {
            mLunar.lunarYear = params.starTime + selectYearPosition;
            if (mLunar.lunarYear > params.endTime) {
                selectYearPosition = (mLunar.lunarYear - params.endTime) - 1;
            }
            mLunar.lunarYear = params.starTime + selectYearPosition;
        }
    }

    /**
     * The mode is written into params first because setupMonthWheel reads params.showSolarOrLunar
     * to pick its branch.
     */
    private void refreshMonthWheel(DATA_TYPE type) {
        params.showSolarOrLunar = ((type == DATA_TYPE.YANGLI));
        setupMonthWheel();
    }

    /**
     * As with refreshMonthWheel, the mode is set on params before setupDayWheel reads it.
     */
    private void refreshDayWheel(DATA_TYPE type) {
        params.showSolarOrLunar = ((type == DATA_TYPE.YANGLI));
        setupDayWheel();
    }

    /**
     * Acts only on a real change after loading. The month is converted into mSolar or mLunar and
     * the current day position is copied over before the day wheel is rebuilt, so that day can be
     * clamped to the new month.
     */
    private WheelView.OnItemSelectListener onMonthSelectListener = new WheelView.OnItemSelectListener() {
        @Override
        public void onSelected(int index) {
            if (index != selectMonthPosition && loadFinished) {
                selectMonthPosition = index;
                DATA_TYPE type = params.showSolarOrLunar ? DATA_TYPE.YANGLI : DATA_TYPE.YINLI;
                if (type == DATA_TYPE.YANGLI) {
                    mSolar.solarMonth = selectMonthPosition + 1;
                    mSolar.solarDay = selectDayPosition + 1;
                } else {
                    getLunarMonthWithPosition(selectMonthPosition);
                    mLunar.lunarDay = selectDayPosition + 1;
                }
                refreshDayWheel(type);
            } else {
                selectMonthPosition = index;
            }
        }
    };

    /**
     * Only stores the position; the calendar values are derived from it when the mode is switched
     * or confirm is pressed.
     */
    private WheelView.OnItemSelectListener onDaySelectListener = new WheelView.OnItemSelectListener() {
        @Override
        public void onSelected(int index) {
            selectDayPosition = index;
        }
    };
    /**
     * In lunar mode without minutes the wheel has twelve slots, so position p means hour 2p, e.g.
     * position 8 means 16; otherwise the position is the hour itself.
     */
    private WheelView.OnItemSelectListener onHourSelectListener = new WheelView.OnItemSelectListener() {
        @Override
        public void onSelected(int index) {
            selectHourPosition = index;
            if (!params.showSolarOrLunar && !params.showMin) {
                mLunar.hour = selectHourPosition * 2;
                mSolar.hour = mLunar.hour;
            } else {
                mLunar.hour = selectHourPosition;
                mSolar.hour = selectHourPosition;
            }

        }
    };
    /**
     * With the default 0 to 59 adapter the position is the minute itself, and the same value goes
     * into both calendars.
     */
    private WheelView.OnItemSelectListener onMinuteSelectListener = new WheelView.OnItemSelectListener() {
        @Override
        public void onSelected(int index) {
            selectMinutePosition = index;
            mLunar.mins = selectMinutePosition;
            mSolar.mins = selectMinutePosition;
        }
    };


    /**
     * Inverse of the position mapping in setupMonthWheel. With leap month 4: index 4 gives leap
     * month 4, index 6 gives month 6, index 2 gives month 3. With no leap month (-1), the result
     * is index + 1.
     */
    private void getLunarMonthWithPosition(int index) {
        if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter && index == ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth()) {
            mLunar.lunarMonth = ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth();
            mLunar.isleap = true;
        } else if (lunarMonthWheelAdapter instanceof NongMonthWheelAdapter && ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth() != -1 && index >= ((NongMonthWheelAdapter) lunarMonthWheelAdapter).getLeapMonth()) {
            mLunar.lunarMonth = index;
            mLunar.isleap = false;
        } else {
            mLunar.lunarMonth = index + 1;
            mLunar.isleap = false;
        }
    }

    /**
     * Order matters: calucateLunarAndSolar reads positions in the old mode, then the mode flips,
     * then the wheels are rebuilt from the converted values.
     */
    public void show(DATA_TYPE data_type) {
        calucateLunarAndSolar();
        if (data_type == DATA_TYPE.YINLI) {
            params.showSolarOrLunar = false;
        } else {
            params.showSolarOrLunar = true;
        }
        refreshTimeWheels();
        this.show();
    }

    /**
     * Styles the window as a full-width panel anchored to the bottom, with a transparent
     * background, before the platform show.
     */
    @Override
    public void show() {
        if (getWindow() != null) {
            setCancelable(params.cancelFromOutside);
            getWindow().setWindowAnimations(R.style.Animation_Popwindow_anim_bottom);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layoutParams);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_confirm_txt) {
            // Brings mSolar and mLunar in line with the current positions before any text or array
            // is built.
            calucateLunarAndSolar();
            String prefix;
            String outputText = "";
            String tempOutPut = "";
            if (params.showSolarOrLunar) {
                // Fields are not zero-padded, e.g. "2024-3-5 9:7"; each numeric field is bounded
                // by a separator, so the pattern below still parses it.
                outputText = mSolar.solarYear + "-" + mSolar.solarMonth + "-" + mSolar.solarDay + " " + mSolar.hour + ":" + mSolar.mins;
                prefix = "阳历";
                // The label is built from each enabled wheel's getOutputText at its current
                // position. Solar mode puts two spaces after the day; lunar mode puts one space
                // after the day, hour and minute.
                if (params.showYear) {
                    tempOutPut += solarYearWheelAdapter.getOutputText(selectYearPosition);
                }
                if (params.showMonth) {
                    tempOutPut += solarMonthWheelAdapter.getOutputText(selectMonthPosition);
                }
                if (params.showDay) {
                    tempOutPut += solarDayWheelAdapter.getOutputText(selectDayPosition) + "  ";
                }
                if (params.showHour) {
                    tempOutPut += solarHourWheelAdapter.getOutputText(selectHourPosition);
                }
                if (params.showMin) {
                    tempOutPut += minuteWheelAdapter.getOutputText(selectMinutePosition);
                }
            } else {
                outputText = mSolar.solarYear + "-" + mSolar.solarMonth + "-" + mSolar.solarDay + " " + mSolar.hour + ":" + mSolar.mins;
                prefix = "阴历";
                if (params.showYear) {
                    tempOutPut += lunarYearWheelAdapter.getOutputText(selectYearPosition);
                }
                if (params.showMonth) {
                    tempOutPut += lunarMonthWheelAdapter.getOutputText(selectMonthPosition);
                }
                if (params.showDay) {
                    tempOutPut += lunarDayWheelAdapter.getOutputText(selectDayPosition) + " ";
                }
                if (params.showHour) {
                    tempOutPut += lunarHourWheelAdapter.getOutputText(selectHourPosition) + " ";
                }
                if (params.showMin) {
                    tempOutPut += minuteWheelAdapter.getOutputText(selectMinutePosition) + " ";
                }
            }
            // Uses the default-locale date instance but replaces its pattern, so only the time
            // zone and locale carry over.
            SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
            format.applyPattern("yyyy-MM-dd HH:mm");
            try {
                Date selectedDate = format.parse(outputText);
                // In lunar mode outputText holds the converted solar date, so this comparison
                // uses solar time in both modes.
                if (!params.selectFutureTime && selectedDate.getTime() > System.currentTimeMillis()) {
                    Toast.makeText(mContext, "您选择了未来的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Index 5 carries the lunar leap flag, 1 or 0; in solar mode it stays 0.
            int[] times = new int[6];
            if (params.showSolarOrLunar) {
                times[0] = mSolar.solarYear;
                times[1] = mSolar.solarMonth;
                times[2] = mSolar.solarDay;
                times[3] = mSolar.hour;
                times[4] = mSolar.mins;
            } else {
                times[0] = mLunar.lunarYear;
                times[1] = mLunar.lunarMonth;
                times[2] = mLunar.lunarDay;
                times[3] = mLunar.hour;
                times[4] = mLunar.mins;
                times[5] = mLunar.isleap ? 1 : 0;
            }
            // The listener is optional; the dialog dismisses whether or not one is set.
            if (params.listener != null) {
                params.listener.onTime(times, prefix + " " + tempOutPut, params.showSolarOrLunar);
            }
            dismiss();
        } else if (v.getId() == R.id.time_confirm_cancel) {
            dismiss();
        }
    }

    /**
     * Derives both calendars from the wheel positions, using whichever mode is active as the
     * source and converting to the other through CalendarTransform.
     */
    private void calucateLunarAndSolar() {
        if (params.showSolarOrLunar) {
            //阳历展示情况下
            mSolar.solarYear = params.starTime + selectYearPosition;
            if (mSolar.solarYear > BuilderParams.MAX_YEAR) {
                mSolar.solarYear = BuilderParams.MAX_YEAR;
            } else if (mSolar.solarYear < BuilderParams.MIN_YEAR) {
                mSolar.solarYear = BuilderParams.MIN_YEAR;
            }
            mSolar.solarMonth = selectMonthPosition + 1;
            mSolar.solarDay = selectDayPosition + 1;
            mLunar = CalendarTransform.solarToLunar(mSolar);
            mLunar.mins = mSolar.mins;
            mLunar.hour = mSolar.hour;
        } else {
            //阴历展示情况下
            mLunar.lunarYear = params.starTime + selectYearPosition;
            //初始化阴历闰月，先确定年份
            if (mLunar.lunarYear > BuilderParams.MAX_YEAR) {
                mLunar.lunarYear = BuilderParams.MAX_YEAR;
            } else if (mLunar.lunarYear < BuilderParams.MIN_YEAR) {
                mLunar.lunarYear = BuilderParams.MIN_YEAR;
            }
            // The month must be resolved after the year is settled, because the leap layout in the
            // month adapter was built for that year.
            getLunarMonthWithPosition(selectMonthPosition);
            int days = CalendarTransform.monthDays(mLunar.lunarYear, mLunar.lunarMonth, mLunar.isleap);
            // The day wheel may still hold a position from a longer month; it is capped at the
            // chosen lunar month's last day, e.g. position 29 in a 29-day month becomes day 29.
            mLunar.lunarDay = Math.min(selectDayPosition + 1, days);
            // The time of day is copied back after conversion so both calendars keep the wheel's
            // hour and minutes.
            mSolar = CalendarTransform.lunarToSolar(mLunar);
            mSolar.mins = mLunar.mins;
            mSolar.hour = mLunar.hour;
        }
    }

    /**
     * Hour wheel with 24 items labelled by number, or 12 items from
     * CalendarTransform.getDiZhiByIndex when showZHI is set; the index is taken modulo 12 in that
     * mode.
     */
    class HourWheelAdapter implements WheelView.WheelAdapter {

        private boolean showZHI;

        @Override
        public int getItemCount() {
            return showZHI ? 12 : 24;
        }

        @Override
        public String getItemText(int index) {
            return showZHI ? CalendarTransform.getDiZhiByIndex(index % 12) : index + "时";

        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }

        @Override
        public String getOutputText(int index) {
            return getItemText(index);
        }

        public void setShowZHI(boolean showZHI) {
            this.showZHI = showZHI;
        }
    }

    /**
     * Numeric wheel from min to max inclusive, with the string in ceil appended to each item; the
     * text is formed by wrapping the index into range and adding min.
     */
    class NumberWheelAdapter implements WheelView.WheelAdapter {

        private int min;
        private int max;
        private String ceil;

        public NumberWheelAdapter(int min, int max, String ceil) {
            this.min = min;
            this.max = max;
            this.ceil = ceil;
        }

        /**
         * Leaves min and max at 0, giving one item until setRange is called; setupDayWheel always
         * calls setRange on this type.
         */
        public NumberWheelAdapter(String ceil) {
            this.ceil = ceil;
        }

        public void setRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemCount() {
            // Inclusive count, e.g. setRange(1, 31) gives 31 items.
            return max - min + 1;
        }

        @Override
        public String getItemText(int index) {
            // Wraps and offsets, e.g. min 1, max 12, index 12 gives 12 % 12 + 1 = 1; the number is
            // passed through DataPickUtil.autoGenericCode before the suffix is added.
            return DataPickUtil.autoGenericCode(index % getItemCount() + min + "") + ceil;
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }

        @Override
        public String getOutputText(int index) {
            return getItemText(index);
        }
    }

    /**
     * Day labels made of two parts: a tens entry from firstData and a units entry from
     * secondedData. The item count starts at the constructor value and is changed by setItemCount.
     */
    class NongDayWheelAdapter implements WheelView.WheelAdapter {
        private String[] firstData;
        private String[] secondedData;
        private int day;

        public NongDayWheelAdapter(String[] firstData, String[] secondedData, int day) {
            this.firstData = firstData;
            this.secondedData = secondedData;
            this.day = day;
        }

        public void setItemCount(int day) {
            this.day = day;
        }

        @Override
        public int getItemCount() {
            return day;
        }

        @Override
        public String getItemText(int index) {
            // When the units digit is 9 and tens is non-zero, tens is advanced, e.g. index 19 uses
            // firstData[2] and secondedData[9], and index 9 uses firstData[0]; a 30-day month
            // therefore needs at least four entries in firstData.
            int indexFirst = index / 10;
            int indexSecond = index % 10;
            if ((indexFirst != 0 && indexSecond == 9)) {
                indexFirst = indexFirst + 1;
            }
            return firstData[indexFirst] + secondedData[indexSecond];
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }

        @Override
        public String getOutputText(int index) {
            return getItemText(index);
        }
    }

    /**
     * Month labels for one year; with no data it reports zero items and a single space for its
     * text.
     */
    class NongMonthWheelAdapter implements WheelView.WheelAdapter {
        private String[] data;
        private int year;
        /**
         * -1 means no leap month; otherwise it is both the number of the month that repeats and
         * the list index of the inserted leap entry.
         */
        private int leapMonth = -1;

        public void setData(int year, String[] data) {
            this.data = data;
            this.year = year;
        }

        public int getYear() {
            return this.year;
        }

        @Override
        public int getItemCount() {
            return data != null ? data.length : 0;
        }

        @Override
        public String getItemText(int index) {
            return data == null ? " " : data[index];
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }

        @Override
        public String getOutputText(int index) {
            return getItemText(index);
        }

        public void setLeapMonth(int leapMonth) {
            this.leapMonth = leapMonth;
        }

        public int getLeapMonth() {
            return leapMonth;
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * YANGLI is paired with showSolarOrLunar true throughout the dialog, and YINLI with false.
     */
    public enum DATA_TYPE {
        YINLI,
        YANGLI
    }

    /**
     * date holds year, month, day, hour, minute and a leap flag in that order; value is the mode
     * prefix, a space and the wheel label; isSolar is the mode at confirm.
     */
    public interface OnTimeSelectListener {
        void onTime(int[] date, String value, boolean isSolar);
    }


    /**
     * Holds all Builder settings, with defaults of solar mode, every wheel shown, future times
     * allowed and years MIN_YEAR to MAX_YEAR. It also holds the map of custom adapters.
     */
    private static class BuilderParams {

        public static final String WHEEL_ADAPTER_LUNAR_YEAR = "lunar_year";
        public static final String WHEEL_ADAPTER_LUNAR_MONTH = "lunar_month";
        public static final String WHEEL_ADAPTER_LUNAR_DAY = "lunar_day";
        public static final String WHEEL_ADAPTER_LUNAR_HOUR = "lunar_hour";
        public static final String WHEEL_ADAPTER_SOLAR_YEAR = "solar_year";
        public static final String WHEEL_ADAPTER_SOLAR_MONTH = "solar_month";
        public static final String WHEEL_ADAPTER_SOLAR_DAY = "solar_day";
        public static final String WHEEL_ADAPTER_SOLAR_HOUR = "solar_hour";
        public static final String WHEEL_ADAPTER_LUNAR_MINUTE = "adapter_minute";
        public static int MAX_YEAR = 2099;
        public static int MIN_YEAR = 1910;
        public Context mContext;
        public boolean showSolarOrLunar = true;
        public boolean showSolarSwitchButton = true;
        public boolean showLunar = true;
        public boolean showYear = true;
        public boolean showMonth = true;
        public boolean showDay = true;
        public boolean showHour = true;
        public boolean showMin = true;
        public boolean selectFutureTime = true;
        public boolean cancelFromOutside = true;
        public int starTime = MIN_YEAR;
        public int endTime = MAX_YEAR;
        public OnTimeSelectListener listener;
        /**
         * Keyed by the WHEEL_ADAPTER constants above; any missing key falls back to the dialog's
         * built-in adapter for that wheel.
         */
        public Map<String, WheelView.WheelAdapter> wheelAdapterMap = new ArrayMap<>();
    }

    /**
     * Each setter returns the Builder for chaining; create passes this same params object to the
     * dialog, which then changes it.
     */
    public static class Builder {
        BuilderParams params;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
            params = new BuilderParams();
        }

        /**
         * 显示阳历（true）或阴历（false）
         */
        public Builder showSolarOrLunar(boolean s) {
            params.showSolarOrLunar = s;
            return this;
        }

        /**
         * 是否显示阳历切换按钮，不显示时默认显示阴历
         */
        public Builder showSolar(boolean s) {
            // Turning the switch off forces lunar visible and lunar mode; a later showLunar(false)
            // undoes this, so the last of these calls wins.
            params.showSolarSwitchButton = s;
            if (!s) {
                //不显示阳历切换按钮，则默认直接显示阴历
                params.showLunar = true;
                params.showSolarOrLunar = false;
            }
            return this;
        }

        /**
         * 显示阴历
         */
        public Builder showLunar(boolean s) {
            // Turning lunar off forces the switch flag on and solar mode, e.g. showSolar(false)
            // followed by showLunar(false) ends in solar mode.
            params.showLunar = s;
            if (!s) {
                //不显示阴历则直接显示阳历
                params.showSolarSwitchButton = true;
                params.showSolarOrLunar = true;
            }
            return this;
        }


        /**
         * 显示年份
         */
        public Builder showYearWheelView(boolean s) {
            params.showYear = s;
            return this;
        }

        /**
         * 显示月份
         */
        public Builder showMonthWheelView(boolean s) {
            params.showMonth = s;
            return this;
        }

        /**
         * 显示日期
         */
        public Builder showDayWheelView(boolean s) {
            params.showDay = s;
            return this;
        }

        /**
         * 显示小时
         */
        public Builder showHourWheelView(boolean s) {
            params.showHour = s;
            return this;
        }

        /**
         * 显示分钟
         */
        public Builder showMinWheelView(boolean s) {
            params.showMin = s;
            return this;
        }

        /**
         * 点击外部取消，默认true
         */
        public Builder cancelFromOutside(boolean s) {
            params.cancelFromOutside = s;
            return this;
        }


        /**
         * 可选择未来时间
         */
        public Builder selecetFutureTime(boolean s) {
            params.selectFutureTime = s;
            return this;
        }

        /**
         * 设置自定义Adapter
         *
         * @param key     Adapter的id，必须按照{@link BuilderParams#WHEEL_ADAPTER_LUNAR_YEAR,WHEEL_ADAPTER_LUNAR_DAY, WHEEL_ADAPTER_LUNAR_HOUR, WHEEL_ADAPTER_LUNAR_MONTH, WHEEL_ADAPTER_LUNAR_MINUTE, WHEEL_ADAPTER_SOLAR_DAY, WHEEL_ADAPTER_SOLAR_HOUR, WHEEL_ADAPTER_SOLAR_MONTH, WHEEL_ADAPTER_SOLAR_YEAR}
         *                设置
         * @param adapter 自定义
         */
        public Builder setWheelAdapters(String key, WheelView.WheelAdapter adapter) {
            params.wheelAdapterMap.put(key, adapter);
            return this;
        }

        /**
         * 时间选择监听
         */
        public Builder setOnTimeListener(OnTimeSelectListener listener) {
            params.listener = listener;
            return this;
        }

        /**
         * 设置时间控件结束时间
         */
        public Builder setEndTime(int time) {
            // An out-of-range value is replaced by MAX_YEAR rather than clamped, so
            // setEndTime(1800) also gives 2099.
            if (time > BuilderParams.MAX_YEAR || time < BuilderParams.MIN_YEAR) {
                params.endTime = BuilderParams.MAX_YEAR;
            } else {
                params.endTime = time;
            }

            return this;
        }

        /**
         * 设置时间控件开始时间
         */
        public Builder setStarTime(int time) {
            // An out-of-range value is replaced by MIN_YEAR rather than clamped, so
            // setStarTime(2200) also gives 1910.
            if (time < BuilderParams.MIN_YEAR || time > BuilderParams.MAX_YEAR) {
                params.starTime = BuilderParams.MIN_YEAR;
            } else {
                params.starTime = time;
            }
            return this;
        }

        /**
         * The dialog builds its views immediately, so all settings must be made before this call.
         */
        public DateTimePickerDialog create() {
            return new DateTimePickerDialog(mContext, params);
        }
    }
}
