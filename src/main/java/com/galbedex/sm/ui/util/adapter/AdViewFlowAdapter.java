/*
 * Adapter for a strip of top advertisement images, each opening its target link when tapped. Row
 * height is derived once from the screen width and the ad of the first row created, and images
 * load through the ImageLoader and options passed in. Call setTopAdList before use; an empty or
 * null list yields no rows.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.TopAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdViewFlowAdapter extends BaseAdapter {
	private Context context;
	private List<TopAd> topAdList;
	private int photoHeight;
	private int screenWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	public AdViewFlowAdapter(Context context,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		// The context is cast to Activity to read the display width, so a context of any other
		// kind fails here.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}
	
	private void onItemClicked(int position){
		// The bounds check covers a list replaced by a shorter one after the row was bound.
		if((topAdList != null && position < topAdList.size())){
			if(!TextUtils.isEmpty(topAdList.get(position).getSmTopAdGotoUrl())){
				try {
					// Any failure, such as no app able to open the link, is printed and ignored.
					Uri uri = Uri.parse(topAdList.get(position).getSmTopAdGotoUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTopAdList(List<TopAd> topAdList) {
		this.topAdList =topAdList;
	}

	@Override
	public int getCount() {
		return topAdList!=null?topAdList.size():0;
	}
	
	@Override
	public TopAd getItem(int position) {
		return topAdList != null ? topAdList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
		TopAd topAd = getItem(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.asking_ques_photos_item, null);
			// Height scales a 720-wide design: on a 1080-pixel screen types 1 and 3 get 180 and
			// type 2 gets 337; other types leave 0, so the next new row tries again.
			if(photoHeight==0&&topAd!=null) {
				int adType = topAd.getSmTopAdType();
				if(adType==1||adType==3){
					photoHeight = screenWidth * 120 / 720;
				}else if(adType==2) {
					photoHeight = screenWidth * 225 / 720;
				}
			}
			// Only newly inflated rows get these parameters; recycled rows keep the height they
			// were created with.
			convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, photoHeight));
			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(topAd!=null) {
			String url = topAd.getSmTopAdImgUrl();
			if (url != null) {
				try {
					imageLoader.displayImage(url, viewHolder.photo, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The listener is replaced on every bind so a recycled row opens the link for its current
		// position.
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClicked(position);
				
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		ImageView photo;
	}

	
	
}
