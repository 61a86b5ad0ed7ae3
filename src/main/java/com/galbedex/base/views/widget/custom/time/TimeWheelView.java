package com.galbedex.base.views.widget.custom.time;

import android.content.Context;
import android.util.AttributeSet;

import com.galbedex.sm.ui.util.time.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the base date and place dialogs: a {@link WheelView} that reports to
 * OnTimeWheelChangedListener.
 */
public class TimeWheelView extends WheelView {

    private final List<OnTimeWheelChangedListener> timeChangingListeners = new ArrayList<>();

    public TimeWheelView(Context context) {
        super(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(OnTimeWheelChangedListener listener) {
        timeChangingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnTimeWheelChangedListener listener : new ArrayList<>(timeChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
