package com.galbedex.sm.ui.util.time;

/**
 * Notified once when a NewWheelView starts scrolling and once when scrolling stops.
 */
public interface NewOnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(NewWheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(NewWheelView wheel);
}
