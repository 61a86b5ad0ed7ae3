/*
 * Shows a fixed set of eight share targets as grid cells, each cell holding an icon from
 * platform_img and a label from platform_name at the same index. The constructor takes a cell
 * height from the screen width, and getView applies it to every newly inflated cell. The cell
 * count follows platform_img, so both arrays must keep the same length and order.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;

public class ShareGridAdpter extends BaseAdapter{
	private Context context;
	
	/**
	 * Labels matched by index to platform_img below. getView reads both arrays at the same
	 * position, so a shorter label array would throw there.
	 */
	private String[] platform_name = {"新浪微博","QQ好友","微信","朋友圈","QQ空间","腾讯微博","人人网","豆瓣网"};
	private int[] platform_img = {R.drawable.umeng_socialize_sina_on,
								R.drawable.umeng_socialize_qq_on,
								R.drawable.umeng_socialize_wechat,
								R.drawable.umeng_socialize_wxcircle,
								R.drawable.umeng_socialize_qzone_on,
								R.drawable.umeng_socialize_tx_on,
								R.drawable.umeng_socialize_renren_on,
								R.drawable.umeng_socialize_douban_on};
	
	private float density;
	private int screenWidth;
	/**
	 * Cell height in pixels, a quarter of the screen width: for example 1080 / 4 = 270. It stays 0
	 * if the constructor fails.
	 */
	private int photoSize;
	
	public ShareGridAdpter(Context context) {
		this.context = context;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;
			// The cast needs an Activity context. Any other Context throws here, the catch below
			// swallows it and photoSize stays 0.
			screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
			photoSize = screenWidth/4;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewHolder{
		RelativeLayout share_girde_item;
		ImageView share_img;
		TextView  share_textView;
	}
	@Override
	public int getCount() {
		// The count comes from the icon array, so adding a target means adding an entry to both
		// arrays.
		return platform_img.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer, not the label.
		return platform_img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent the inflated root gets no grid layout params, which is why the
			// height is set by hand just below.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_gridview_item, null,false);
			// When photoSize is 0 the cell keeps whatever size the grid gives it, instead of the
			// computed height.
			if (photoSize!=0) {
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, photoSize);
				convertView.setLayoutParams(param);
			}
			holder = new ViewHolder();
			holder.share_girde_item = (RelativeLayout) convertView.findViewById(R.id.share_gride_item);
			holder.share_img = (ImageView) convertView.findViewById(R.id.share_img);
			holder.share_textView = (TextView) convertView.findViewById(R.id.share_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icons and labels are set on every call, whether the view is new or recycled, so a reused
		// cell never keeps another position's content.
		holder.share_img.setBackgroundResource(platform_img[position]);
		holder.share_textView.setText(platform_name[position]);
		return convertView;
	}

}
