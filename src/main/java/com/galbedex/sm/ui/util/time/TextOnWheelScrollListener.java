package com.galbedex.sm.ui.util.time;

/**
 * Notified once when a TextWheelView starts scrolling and once when scrolling stops.
 */
public interface TextOnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(TextWheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(TextWheelView wheel);
}
