/*
 * Lists a user's friends with an avatar, a name and a checkbox, for picking people to mention.
 * setList loads the friends and resets every position to unchecked. setMap then checks the
 * positions whose user id matches an already chosen user. getView reads the checked state from the
 * static isSelected map, so setList must run before setMap or any row is drawn.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AtFansAdapter extends BaseAdapter {
	private ArrayList<UserFriends> list;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Static, so it is shared by every instance; keys are row positions, not user ids, and the map
	 * is rebuilt on each setList call.
	 */
	public static Map<Integer, Boolean> isSelected;

	public AtFansAdapter(Context mContext, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super();
		this.mContext = mContext;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Every position from 0 to size-1 gets an entry, which getView relies on when it reads the
	 * checkbox state.
	 */
	public void setList(ArrayList<UserFriends> list) {
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		if (this.list != null && this.list.size() > 0) {
			int size = this.list.size();
			for (int i = 0; i < size; i++) {
				isSelected.put(i, false);
			}
		}
	}

	/**
	 * Compares each chosen user against each friend and marks every matching position, duplicates
	 * included. It only adds true marks and never clears existing ones; it reads list.size(), so
	 * setList must have been called first.
	 */
	public void setMap(ArrayList<UserBase> userBases) {
		if (userBases != null && userBases.size() > 0) {
			int size1 = userBases.size();
			int size2 = this.list.size();
			for (int i = 0; i < size1; i++) {
				for (int j = 0; j < size2; j++) {
					if (userBases.get(i).getUserId() == list.get(j).getUserId()) {
						isSelected.put(j, true);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the friend; callers needing the UserFriends must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field and overwritten on every getView call, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.at_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.user_head);
			holder.masterLinear = (LinearLayout) convertView
					.findViewById(R.id.at_master_linear);
			holder.fansText = (TextView) convertView
					.findViewById(R.id.at_fans_name_txt);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.at_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserFriends friends = list.get(position);
		if (friends != null) {
			if (friends.getUserHeadUrl() != null) {
				String headurl = "";
				if (friends.getUserHeadUrl().startsWith("http")) {
					headurl = friends.getUserHeadUrl();
				} else {
					headurl = "http://test.sm-media.example/sm/media/"
							+ friends.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, holder.headImg, options);
			} else {
				// A null avatar path shows the local stub drawable instead of loading anything.
				holder.headImg.setImageResource(R.drawable.ic_stub);
			}
			holder.masterLinear.setVisibility(View.GONE);
			if (friends.getUserName() != null) {
				holder.fansText.setVisibility(View.VISIBLE);
				holder.fansText.setText(friends.getUserName());
			} else {
				// A null name clears the text but keeps the visibility from an earlier bind.
				holder.fansText.setText("");
			}
		
				// Restores the checked state from the map on every bind, so recycled rows do not
				// carry over another friend's check.
				holder.checkBox.setChecked(isSelected.get(position));	
		
		}

		return convertView;
	}

	public static class ViewHolder {
		ImageView headImg;
		LinearLayout masterLinear;
		TextView fansText;
		/**
		 * Public so that outside code can reach the checkbox through the view's tag.
		 */
		public CheckBox checkBox;
	}
}
