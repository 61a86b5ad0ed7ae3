/*
 * Shows the reply avatars of one question in a grid. Each cell inflates a reply item, gives its
 * round image a square size worked out once in the constructor from screen width and density, and
 * passes the reply's head URL to the shared ImageLoader with the caller's display options. The
 * reply list, loader and options all come from the caller, and this adapter only reads the list.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexAskingQuesGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SmAskReplyJson> listData;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private int screenWidth;
	private float density;
	private int headImgSize;

	public IndexAskingQuesGridAdapter(Context context, LayoutInflater inflater,
			float density, int screenWidth, List<SmAskReplyJson> listData,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.density = density;
		this.screenWidth = screenWidth;
		// Eight avatars share the width left after 96dp of padding, so a 1080px screen at density
		// 3 gives (1080 - 288) / 8 = 99px per side.
		headImgSize = (int) ((screenWidth - 96 * density) / 8);
		this.inflater = inflater;
		this.listData = listData;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero cells, so getView is never asked for a position.
		return listData != null && listData.size() > 0 ? listData.size() : 0;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		// A position past the end gives null instead of throwing, and getView then returns the
		// view without binding it.
		return listData != null && listData.size() > 0
				&& position < listData.size() ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_askingques_reply_item,
					null);
			holder = new ViewHolder();
			holder.replyHeadUrl = (RoundImageView) convertView.findViewById(R.id.replyHeadUrl);
			// The square size is set only when a view is first inflated; recycled views keep the
			// size they already have.
			holder.replyHeadUrl.setLayoutParams(new LinearLayout.LayoutParams(headImgSize, headImgSize));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SmAskReplyJson askReply = getItem(position);
		if (askReply != null) {
			String photoUrl = askReply.getUserHeadUrl();
			// Blank, "null" and "(null)" head URLs load nothing, and the recycled view is cleared.
			if(photoUrl != null && !"".equals(photoUrl) && !"null".equals(photoUrl) && !"(null)".equals(photoUrl)){
				if(!photoUrl.startsWith("http")){
					photoUrl = "http://media.example/sm/media/" + photoUrl;
				}
				imageLoader.displayImage(photoUrl, holder.replyHeadUrl, options);
			} else {
				// Cancelling first stops an earlier load for another reply from landing on this
				// recycled image after it has been cleared.
				imageLoader.cancelDisplayTask(holder.replyHeadUrl);
				holder.replyHeadUrl.setImageDrawable(null);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		RoundImageView replyHeadUrl;
	}
}
