package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The twelve star signs of the fortune screen, in the order its click handler reads them.
 */
public class FortuneAdapter extends BaseAdapter {

    private static final String[] CONSTELLATIONS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座"};

    private final Context context;

    public FortuneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CONSTELLATIONS.length;
    }

    @Override
    public Object getItem(int position) {
        return CONSTELLATIONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(CONSTELLATIONS[position]);
        return textView;
    }
}
