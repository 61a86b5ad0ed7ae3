/*
 * Binds the rows of the ranking list. Each row shows a rank, an avatar loaded through the image
 * loader, a name and two counts from a UserSystem. Views are recycled through a ViewHolder stored
 * in the row's tag, so getView must reset anything a previous row may have set; that is why the
 * rank cell always resets both its text and its background. The list comes from the constructor or
 * from setDate, and a null or empty list makes getCount return 0.
 */
package com.galbedex.sm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 用户排行adpter
 */
class MasterAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserSystem> userList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MasterAdapter(Context context, ArrayList<UserSystem> userList,
			ImageLoader imageloader, DisplayImageOptions options) {
		this.context = context;
		this.userList = userList;
		this.imageLoader=imageloader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only swaps the reference; the caller must then call notifyDataSetChanged for the rows to
	 * redraw, as MasterActivity does.
	 */
	public void setDate(ArrayList<UserSystem> userList){
		this.userList=userList;
	}

	@Override
	public int getCount() {
		return (userList != null && userList.size() > 0) ? userList.size() : 0;
	}

	@Override
	public UserSystem getItem(int position) {
		// Returns null when the list is null or empty; otherwise the position must lie within the
		// list, or get throws.
		return (userList != null && userList.size() > 0) ? userList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once; recycled rows reuse the
		// holder from their tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.master_item_layout, null);
			holder.item_id = ((TextView) convertView
					.findViewById(R.id.master_id));
			holder.item_head = ((ImageView) convertView
					.findViewById(R.id.master_head));
			holder.item_name = ((TextView) convertView
					.findViewById(R.id.master_name));
			holder.item_accept = ((TextView) convertView
					.findViewById(R.id.master_accept));
			holder.item_accept_count = ((TextView) convertView
					.findViewById(R.id.master_accept_count));
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置背景效果
		if (position % 2 == 0) {
			holder.linear.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.list_bg_selector2));
		} else {
			holder.linear.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.list_bg_selector1));
		}
		UserSystem user = getItem(position);
		// Positions 0 to 2 show a badge image with empty text instead of a number.
		if (position == 0) {
			holder.item_id.setText("");
			holder.item_id.setBackgroundResource(R.drawable.gaoshou_1);
		} else if (position == 1) {
			holder.item_id.setText("");
			holder.item_id.setBackgroundResource(R.drawable.gaoshou_2);
		} else if (position == 2) {
			holder.item_id.setText("");
			holder.item_id.setBackgroundResource(R.drawable.gaoshou_3);
		} else {
			// The transparent background clears any badge left by a recycled top-three row.
			holder.item_id.setBackgroundResource(android.R.color.transparent);
			// position + 1 is computed first and then turned into text, so position 3 shows "4".
			// Passing a bare int to setText would be read as a resource id.
			holder.item_id.setText(position + 1 + "");
		}
		String headurl;
		// Avatar values starting with "http" are used as they are; any other value is treated as a
		// file name and appended to a fixed media base path.
		if(user.getUserHeadUrl().startsWith("http")){
			headurl=user.getUserHeadUrl();
		}else{
			headurl="http://test.example/sm/media/"+user.getUserHeadUrl();
		}
		imageLoader.displayImage(headurl, holder.item_head,
				options);
		holder.item_name.setText(user.getUserName());
		// The empty-string concatenation turns the counts into text, for the same reason as the
		// rank number.
		holder.item_accept.setText(user.getCnts() + "");
		holder.item_accept_count.setText(user.getZts() + "");
		return convertView;
	}

	/**
	 * Caches a row's child views so that scrolling does not repeat the findViewById lookups.
	 */
	static class ViewHolder {
		TextView item_id, item_name, item_accept, item_accept_count;
		ImageView item_head;
		LinearLayout linear;
	}
}
