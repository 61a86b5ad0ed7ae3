package com.galbedex.sm.ui.util.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of the question feed list: a list whose item clicks go to its own OnItemClickListener
 * (position counted with the header rows, as the list reports them).
 */
public abstract class PLA_AdapterView<T extends ListAdapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(PLA_AdapterView.this, view, position, id);
            }
        });
    }
}
