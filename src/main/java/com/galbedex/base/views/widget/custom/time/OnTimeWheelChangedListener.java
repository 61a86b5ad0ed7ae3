package com.galbedex.base.views.widget.custom.time;

/**
 * Told when the current item of a {@link TimeWheelView} changes.
 */
public interface OnTimeWheelChangedListener {

    void onChanged(TimeWheelView wheel, int oldValue, int newValue);
}
