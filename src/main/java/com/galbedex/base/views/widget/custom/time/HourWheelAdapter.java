package com.galbedex.base.views.widget.custom.time;

import com.galbedex.sm.ui.util.time.WheelAdapter;

/**
 * 小时滚轮适配器，每项显示为两位数字加"时"
 */
public class HourWheelAdapter implements WheelAdapter {

    /**
     * The default max value
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    /**
     * The default min value
     */
    private static final int DEFAULT_MIN_VALUE = 0;
    

    private static String[] formats;
    // Values
    private int minValue;
    private int maxValue;


    // format
    private String format;

    /**
     * Default constructor
     */
    public HourWheelAdapter() {
        this(formats, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }


    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public HourWheelAdapter(int minValue, int maxValue,String[] formats) {
        this(formats, minValue, maxValue);
    }

    public HourWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Constructor
     *
     * @param formats  the format strings
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public HourWheelAdapter(String[] formats, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Formats is static, so every adapter built through this constructor replaces the array
        // for all instances.
        HourWheelAdapter.formats = formats;
    }


    @Override
    public String getItem(int index) {

        String 	format = null;
        // Indexes outside the item range return null rather than throwing.
        if (index >=0 && index < getItemsCount()) {
            float value = minValue + index;
            if (index == 23){
               // Two-digit zero padding, so index 5 with min 0 yields "05时"; both branches build
               // the same text.
               format=(String.format("%02d", (int) value))+"时";
            }else {
               format= (String.format("%02d", (int) value))+"时";
            }
            return format;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range, so the defaults 0 to 9 give 10 items; a max below min makes the count
        // zero or negative.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Width is the digit count of the larger magnitude plus one for a minus sign, so -12 to 5
        // gives 3.
        int max = Integer.toString(Math.max(Math.abs(maxValue),Math.abs(minValue))).length();
        if (minValue < 0) {
            max++;
        }
        return max;
    }
	
}
