/*
 * Shows an array of image paths as square grid cells, each loaded from the media host with
 * caller-supplied options, and opens ImageShower on a tap with the whole array and the tapped
 * index. The cell side is computed once in the constructor from the screen width, which needs the
 * context to be an Activity.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.ImageShower;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int screenWidth;
	private float density;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private String[] urls;
	private int width;
	/**
	 * Shared across calls and overwritten by every getView, so it only means something within one
	 * call.
	 */
	private ViewHolder holder;

	public ImageAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, String[] urls) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.urls = urls;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		density = context.getResources().getDisplayMetrics().density;// 屏幕密度
		// Screen width minus 68 dp and 8 dp, split into three: at 1080 px and density 3 that is
		// (1080 - 204 - 24) / 3 = 284 px per cell.
		width = (int) ((screenWidth - 68 * density - 8 * density) / 3);
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated without a parent, so square AbsListView params are set by hand for the
			// grid.
			view = inflater.inflate(R.layout.comment_img_item, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			view.setLayoutParams(params);
			holder = new ViewHolder();
			holder.img = (YJImageView) view.findViewById(R.id.photo_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String url = urls[position];
		// An empty or null URL clears whatever image the recycled cell already showed.
		if (url != null && url.length() > 0) {
			imageLoader.displayImage("http://media.example/media/"+url, holder.img,
					this.options);
		} else {
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		// A fresh listener each bind keeps a recycled cell pointing at its current position.
		holder.img.setOnClickListener(new ImgOnClick(position));
		return view;
	}

	private class ImgOnClick implements View.OnClickListener {
		private int pos;
		public ImgOnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageShower.class);
			// The raw paths go to ImageShower, without the host prefix added in getView.
			intent.putExtra("urls", urls);
			intent.putExtra("index", pos);
			context.startActivity(intent);
		}

	}

	class ViewHolder {
		YJImageView img;
	}
}
