package com.galbedex.sm.ui.util.time;

/**
 * Adapter for an hour wheel; each item is a prefix from the wheel's formats array followed by the
 * two-digit value, or just the two-digit value when a format string is set.
 */
public class HourWheelAdapter implements WheelAdapter {
	
	// The default max value
	public static final int DEFAULT_MAX_VALUE = 9;

	// The default min value
	private static final int DEFAULT_MIN_VALUE = 0;

	// values to generate
	private int minValue, maxValue;
	
	// format
	private String format;
	/**
	 * Prefixes last given to a constructor, for the no-argument one
	 */
	private static String[] formats;
	/**
	 * Prefixes for the hour items of this instance
	 */
	private String[] prefixes;
	/**
	 * Constructor
	 */
	public HourWheelAdapter() {
		// Passes the static formats; before another constructor has stored an array, items are
		// the plain two-digit values.
		this(formats, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param formates the item prefixes
	 */
	public HourWheelAdapter(int minValue, int maxValue, String[] formates) {
		this(formates, minValue, maxValue);
	}
	
	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public HourWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Constructor
	 *
	 * @param formats the item prefixes
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public HourWheelAdapter(String[] formats, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Writes the static field for the no-argument constructor; this instance keeps its own
		// prefixes.
		HourWheelAdapter.formats = formats;
		this.prefixes = formats;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			String value = null;
			float tt = minValue+index;
			// When a format string is set, or no prefixes were given, only the two-digit value is
			// returned. Index 23 takes the first prefix instead of the halved value.
			if (format != null || prefixes == null) {
				value = String.format("%02d", (int)tt);
			} else if(index == 23){
				value= prefixes[0]+String.format("%02d", (int)tt);
			} else {
				// Picks the prefix by half the value rounded, e.g. value 9 gives round(4.5) = 5,
				// so prefixes needs at least (maxValue + 1) / 2 + 1 entries.
				value= prefixes[Math.round(tt/2)]+String.format("%02d", (int)tt);
			}
			return value;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, e.g. 0 to 9 gives 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Length of the widest bound in digits, plus one for a minus sign when the range goes
		// below zero, e.g. -12 to 5 gives 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
