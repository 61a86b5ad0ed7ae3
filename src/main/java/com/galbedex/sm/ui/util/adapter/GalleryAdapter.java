/*
 * Supplies image cells from a list of URL strings. Each URL is loaded into the user_head ImageView
 * of R.layout.gallery_img through the given ImageLoader. Rows are reused through a ViewHolder tag,
 * and several methods print trace lines to standard output.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galbedex.sm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, which may be null; getCount then reports 0.
	 */
	ArrayList<String> reply_list = new ArrayList<String>();
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public GalleryAdapter(Context mcontext, ArrayList<String> list,ImageLoader imageLoader, DisplayImageOptions options) {
		context = mcontext;
		reply_list = list;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	
	@Override
	public int getCount() {
		System.out.println("2:" + (reply_list != null ? reply_list.size() : 0));
		return reply_list != null && reply_list.size() > 0 ? reply_list.size() : 0;
	}

	
	@Override
	public Object getItem(int position) {
		
		System.out.println("3");
		// Returns the URL string, or null when the list is null or empty.
		return reply_list != null && reply_list.size() > 0 ? reply_list.get(position) : null;
	}

	
	@Override
	public long getItemId(int position) {
		
		System.out.println("4");
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("5");
		System.out.println("position:" + position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_img, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.user_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The string is passed to the loader unchanged, with no base URL added in front.
		imageLoader.displayImage(reply_list.get(position), viewHolder.img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}

}
