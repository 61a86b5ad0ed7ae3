package com.galbedex.sm.ui.util.time;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the newer pickers: a {@link WheelView} that reports to NewOnWheelChangedListener.
 */
public class NewWheelView extends WheelView {

    private final List<NewOnWheelChangedListener> newChangingListeners = new ArrayList<>();

    public NewWheelView(Context context) {
        super(context);
    }

    public NewWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(NewOnWheelChangedListener listener) {
        newChangingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (NewOnWheelChangedListener listener : new ArrayList<>(newChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
