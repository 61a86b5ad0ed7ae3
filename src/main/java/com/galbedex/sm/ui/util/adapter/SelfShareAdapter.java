/*
 * Lists six fixed share targets, each a label paired with an icon. Labels and icons sit in two
 * parallel arrays indexed by row position, and the row count comes from the label array. The label
 * color is chosen on each bind: white after setFromShare(true), otherwise the color resource given
 * to the constructor, or the default self-name color.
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

public class SelfShareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Entry i here must line up with entry i in resIds; both hold six items.
	 */
	private String[] shareNames = { "微信分享", "QQ空间", "QQ好友", "微信朋友圈", "新浪微博", "腾讯微博" };
	private int[] resIds = { R.drawable.share_wechat, R.drawable.share_qzone,
			R.drawable.share_qq, R.drawable.share_circle,
			R.drawable.share_sina, R.drawable.share_tencent };
	private boolean isFromShare = false;
	/**
	 * Holds a color resource id, not a color value; it is resolved through the Resources on each
	 * bind.
	 */
	private int colorId = R.color.self_name_color;
	class ViewHolder {
		ImageView img;
		TextView name;
	}

	public SelfShareAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public SelfShareAdapter(Context context, int colorId) {
		mContext = context;
		this.colorId = colorId;
		inflater = LayoutInflater.from(mContext);
	}

	public void setFromShare(boolean isFromShare){
		this.isFromShare = isFromShare;
	}
	
	@Override
	public int getCount() {
		return shareNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a label, so callers map a click to a target by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.self_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.self_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.self_item_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(resIds[position]);
		holder.name.setText(shareNames[position]);
		// Both branches set a color, so a recycled row never keeps the color from its previous
		// use.
		if (isFromShare) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.White));
		}else {
			holder.name.setTextColor(mContext.getResources().getColor(colorId));
		}
		return convertView;
	}

}
