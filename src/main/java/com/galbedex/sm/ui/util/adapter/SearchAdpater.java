/*
 * Adapts a string array to list rows, each showing one string beside a fixed drawable chosen by
 * the row's position from ids. The caller supplies the array at construction or through setList,
 * and getView reuses recycled rows through a ViewHolder stored as the row's tag.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;

public class SearchAdpater extends BaseAdapter {
	private Context context;
	private String[] userList;
	private LayoutInflater inflater;
	/**
	 * Icons are chosen by row position, so row 0 shows the first drawable and row 5 the last; the
	 * array holds six entries.
	 */
	int[] ids = {R.drawable.askquestype_item0_1,
		 R.drawable.askquestype_item1_1,R.drawable.askquestype_item2_1,
		 R.drawable.askquestype_item3_1,R.drawable.askquestype_item4_1,
		 R.drawable.askquestype_item5_1};
	public SearchAdpater(Context ctx, String[] userList) {
		this.userList = userList;
		this.context = ctx;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the array reference; nothing here tells the list view to redraw, so the caller
	 * does that.
	 */
	public void setList(String[] list){
		this.userList = list;
	}
	@Override
	public int getCount() {
		// A null array and an empty array both report zero rows.
		return userList != null && userList.length > 0 ? userList.length : 0;
	}

	@Override
	public String getItem(int position) {
		return userList != null && userList.length > 0 ? userList[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_foot_item, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.user_text = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// run once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.user_head.setBackgroundResource(ids[position]);
		holder.user_text.setText(getItem(position));
		return convertView;
	}
	
	static class ViewHolder{
		ImageView user_head;
		TextView user_text;
	}

}
