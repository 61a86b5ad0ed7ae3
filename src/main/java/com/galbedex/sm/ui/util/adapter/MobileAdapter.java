/*
 * Supplies one centered white TextView per SfPzG entry, showing its price followed by 元, for a
 * price selection layout.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.sm.sf.SfPzG;

import java.util.List;

/**
 * 充值界面的金额选择布局Adapter
 */
public class MobileAdapter extends BaseAdapter {

	private Context context;
	private List<SfPzG> mobileList;

	public MobileAdapter(Context mContext) {
		this.context = mContext;
	}

	public List<SfPzG> getMobileList() {
		return mobileList;
	}

	public void setMobileList(List<SfPzG> mobileList) {
		this.mobileList = mobileList;
	}

	@Override
	public int getCount() {
		return mobileList != null ? mobileList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SfPzG entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is not reused, so there is no
		// recycled state to reset.
		TextView nameText = new TextView(context);
		nameText.setTextColor(Color.WHITE);
		nameText.setTextSize(16F);
		nameText.setGravity(Gravity.CENTER);
		nameText.setText(mobileList.get(position).getPrice()+"元");

		return nameText;
	}

}
