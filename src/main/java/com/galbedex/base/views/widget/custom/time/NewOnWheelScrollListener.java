package com.galbedex.base.views.widget.custom.time;

/**
 * Wheel scrolled listener interface.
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
