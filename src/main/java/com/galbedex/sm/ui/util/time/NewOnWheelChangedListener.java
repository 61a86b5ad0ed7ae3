package com.galbedex.sm.ui.util.time;

/**
 * Notified with the old and new item indices when a NewWheelView's current item changes.
 */
public interface NewOnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(NewWheelView wheel, int oldValue, int newValue);
}
