// Stand-in for com.gongwen.marqueen.MarqueeFactory (marqueen, not on Maven Central): turns each data item
// into one row view through the app's generateMarqueeItemView and hands the rows to its MarqueeView.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    final List<T> views = new ArrayList<>();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        views.clear();
        if (datas != null) {
            for (E data : datas) {
                views.add(generateMarqueeItemView(data));
            }
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    void attach(MarqueeView<T, E> marqueeView) {
        this.marqueeView = marqueeView;
    }
}
