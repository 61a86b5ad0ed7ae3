/*
 * Shows deposit options as grid cells, each with a name and, when present, a gift line. getView
 * picks an activity background and shows the gift line when freegift is neither empty nor "-1",
 * and applyGiftSpan styles part of the gift text, falling back to plain text when it finds no part
 * to style.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.PrepaidJsonB;

import java.util.List;

public class DepositGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PrepaidJsonB> items;
 
	public DepositGridAdapter(Context context, LayoutInflater inflater,List<PrepaidJsonB> items) {
		this.context = context;
		this.inflater = inflater;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Reports one fewer than the list size, so the last entry in items is never requested for
		// a cell.
		return items != null ? items.size() - 1: 0;
	}

	@Override
	public Object getItem(int position) {
		return getPrepaid(position);
	}
	
	public PrepaidJsonB getPrepaid(int position){
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepositItemHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_deposit_gird,
					parent, false);
			
			holder = new DepositItemHolder();
			
			holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.freeGiftText = (TextView) convertView.findViewById(R.id.tv_free_gift);
			
			convertView.setTag(holder);
		}else{
			holder = (DepositItemHolder) convertView.getTag();
		}
		
		PrepaidJsonB itemData = items.get(position);
		
		if(itemData != null){
			String freegift = itemData.getFreegift();
			// An empty freegift or "-1" means no gift: the plain background is used and the gift
			// line is hidden.
			if (!TextUtils.isEmpty(freegift) && !"-1".equals(freegift)) {
				holder.background.setBackgroundResource(R.drawable.deposit_activity_item_bg);
				
				if (!applyGiftSpan(holder, freegift)) {
					holder.freeGiftText.setText(freegift);
				}
				holder.freeGiftText.setVisibility(View.VISIBLE);
			}else{
				holder.background.setBackgroundResource(R.drawable.deposit_item_bg);
				holder.freeGiftText.setVisibility(View.GONE);
			}
			holder.nameText.setText(itemData.getName());
		}
		return convertView;
	}
	
	/**
	 * Returns true only if it set styled text. With at least two double quotes it styles from the
	 * first quote up to, but not including, the last one: for 'get "50" more' that is offsets 4 to
	 * 7, the opening quote plus 50. With no quote it styles everything after the first "送", and
	 * returns false when that character is absent.
	 */
	private boolean applyGiftSpan(DepositItemHolder holder,String freegift){
		SpannableString ss = new SpannableString(freegift);
		int begin = freegift.indexOf("\"");
		if (begin != -1) {
			int end = freegift.lastIndexOf("\"");
			// A single quote makes end equal to begin, so nothing is styled and the caller sets
			// plain text.
			if (end > begin) {
				ss.setSpan(new TextAppearanceSpan(context,R.style.deposit_activity_gift), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.freeGiftText.setText(ss,BufferType.SPANNABLE);
				return true;
			}
		}else{
			begin = freegift.contains("送") ? freegift.indexOf("送") + 1 : 0;
			if (begin > 0) {
				ss.setSpan(new TextAppearanceSpan(context,R.style.deposit_activity_gift), begin, freegift.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.freeGiftText.setText(ss,BufferType.SPANNABLE);
				return true;
			}
		}
		return false;
	}

	private class DepositItemHolder{
		RelativeLayout background;
		TextView nameText;
		TextView freeGiftText;
	}
}
