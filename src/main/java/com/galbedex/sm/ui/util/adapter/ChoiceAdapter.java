package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the sort / filter choice popup, one text a row.
 */
public class ChoiceAdapter extends BaseAdapter {

    private final Context context;
    private String[] strs = new String[0];

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

    public void setStrs(String[] strs) {
        this.strs = strs == null ? new String[0] : strs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(strs[position]);
        return textView;
    }
}
