/*
 * Shows a fixed list of text options for picking one, marking the selected option with a red
 * colour and a check image. setSelectedIndex records the choice in a SparseBooleanArray, and
 * getView reads it for each row.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.R;

public class TermAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private TermItemHolder holder;
	
	private String[] options;
	/**
	 * Maps option index to selected state; indexes never set read as false.
	 */
	private SparseBooleanArray selected;

	public TermAdapter(Context context,String[] options) {
		this.context = context;
		this.options = options;
		this.inflater = LayoutInflater.from(context);
		selected = new SparseBooleanArray();
	}

	/**
	 * Writes every index, so exactly one option is marked, or none if selectedIndex is outside the
	 * options. It does not notify the list, so visible rows change only on the next redraw.
	 */
	public void setSelectedIndex(int selectedIndex){
		for (int i = 0; i < options.length ; i ++) {
			if (selectedIndex == i) {
				selected.put(i, true);
			}else{
				selected.put(i, false);
			}
		}
	}
	
	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question_popup, null);
			// Every row is given a fixed height of 45 dp, converted to pixels for this screen.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 45.0F)));
			holder = new TermItemHolder();
			holder.choiceText = (TextView) convertView.findViewById(R.id.item_ques_choice_txt);
			holder.choiceImage = (ImageView) convertView.findViewById(R.id.item_ques_choice_img);
			convertView.setTag(holder);
		} else {
			holder = (TermItemHolder) convertView.getTag();
		}
		
		holder.choiceText.setText(options[position]);
		// Before any call to setSelectedIndex, every row shows as unselected.
		if (selected.get(position)) {
			holder.choiceText.setTextColor(Color.parseColor("#db4852"));
			holder.choiceImage.setVisibility(View.VISIBLE);
		}else{
			holder.choiceText.setTextColor(Color.parseColor("#646464"));
			holder.choiceImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class TermItemHolder {
		TextView choiceText;
		ImageView choiceImage;
	}

}
