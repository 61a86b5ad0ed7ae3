/*
 * Supplies banner images for a flowing view of promoted apps, one image per AppTj entry. The width
 * is measured once from the hosting Activity's display, and the image height is derived from a
 * fixed aspect ratio when the first row is created. Taps are forwarded by position to the listener
 * given to the constructor. setTopAdList replaces the data, and the caller must refresh the view
 * itself.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.ui.AskingQuesActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppTjViewFlowAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AskingQuesActivity.AppTjViewFlowItemClickListener itemClick;
	private LayoutInflater inflater;

	/**
	 * Stays 0 until the first row is created with a non-null item, then is reused for every later
	 * row.
	 */
	private int photoHeight;
	private int screenWidth;

	private class ViewHolder {
		ImageView photo;
	}

	private List<AppTj> appTjList;

	public AppTjViewFlowAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options,
			AskingQuesActivity.AppTjViewFlowItemClickListener itemClick) {
		super();
		this.context = context;
		// Density converts dp to pixels, and the added 0.5f rounds to the nearest pixel: at
		// density 2.0, 32dp gives 64 pixels taken off the display width. The context must be an
		// Activity for the cast.
		float scale = context.getResources().getDisplayMetrics().density;
		// screen width minus 16dp of padding on each side
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - (int) (16*2 * scale + 0.5f);
		this.imageLoader = imageLoader;
		this.options = options;
		this.itemClick = itemClick;
		inflater = LayoutInflater.from(context);
	}

	public void setTopAdList(List<AppTj> topAdList) {
		appTjList = topAdList;
	}

	@Override
	public int getCount() {
		return (appTjList != null) ? appTjList.size() : 0;
	}

	@Override
	public AppTj getItem(int position) {
		return (appTjList != null) ? appTjList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AppTj topAd = getItem(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.asking_ques_photos_item, null);

			// banner images use a 660x185 aspect ratio
			if (photoHeight == 0 && topAd != null) {
				// Integer math truncates: a 656-pixel width gives 656*185/660 = 183 pixels.
				photoHeight = screenWidth * 185 / 660;
			}

			convertView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, photoHeight));

			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (topAd != null) {
			String url = topAd.getPhotoUrl();

			if (url != null) {
				try {
					imageLoader.displayImage(url, viewHolder.photo, options);
					// Resumes the loader in case it was paused elsewhere, so this request actually
					// starts.
					imageLoader.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The listener is attached on every bind, so a recycled view reports its current position
		// and not the one it was created for.
		viewHolder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (itemClick != null)
					itemClick.OnAppTjViewFlowItemClick(position);
			}
		});

		return convertView;
	}

}
