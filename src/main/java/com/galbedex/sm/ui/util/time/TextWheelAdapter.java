/*
 * Serves a fixed string array as wheel items by index, returning null outside 0 to length - 1 and
 * always reporting a maximum length of 3.
 */
package com.galbedex.sm.ui.util.time;

public class TextWheelAdapter implements WheelAdapter {

	private String[] infos;

	public TextWheelAdapter(String[] infos) {
		this.infos = infos;
	}

	@Override
	public int getItemsCount() {
		return infos.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return infos[index];
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return 3;
	}

}
