/*
 * Binds a list of UserSystem entries to rows of R.layout.at_item, each row showing a head image, a
 * name and a check box. setList stores the list and rebuilds the static isSelected map with false
 * for every index. getView reads that map to set each row's check box, so setList must run before
 * any row is drawn. Recycled rows keep their child views in a ViewHolder stored as the view's tag,
 * so they are not looked up again.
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
import com.galbedex.sm.db.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AtMasterAdapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<UserSystem>list;
	
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently. getView overwrites it on every call, so it only holds
	 * the right row within a single call.
	 */
	private ViewHolder holder;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	// checked state of each row, keyed by position
	public static Map<Integer,Boolean>isSelected;
	public AtMasterAdapter(Context cContext,ImageLoader imageLoader, DisplayImageOptions options) {
		mContext =cContext;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the data and discards every earlier selection. The map is static, so all instances
	 * of this adapter share it, and a call on any of them resets it. A null or empty list leaves
	 * the map empty.
	 */
	public void setList(ArrayList<UserSystem>list){
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		if(this.list != null && this.list.size() >0) {
			int count = this.list.size();
			for(int i = 0;i < count; i++) {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UserSystem at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.at_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView)convertView.findViewById(R.id.user_head);
			holder.masterLinear = (LinearLayout)convertView.findViewById(R.id.at_master_linear);
			holder.nameText = (TextView)convertView.findViewById(R.id.at_name_txt);
			holder.fansText = (TextView)convertView.findViewById(R.id.at_fans_name_txt);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.at_checkbox);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		UserSystem friends = list.get(position);
		if(friends != null) {
			
			if(friends.getUserHeadUrl() != null) {
				String headurl = "";
				// A URL starting with http is used as is. Any other value, for example u/1.png, is
				// appended to the fixed media base URL, and an empty string also takes that path.
				if(friends.getUserHeadUrl().startsWith("http")) {
					headurl = friends.getUserHeadUrl();
				}else {
					headurl = "http://media-host.example/sm/media/"+friends.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, holder.headImg, options);
			}else {
				holder.headImg.setImageResource(R.drawable.ic_stub);
			}
			
			holder.masterLinear.setVisibility(View.VISIBLE);
			holder.fansText.setVisibility(View.GONE);
			
			// A null name clears the text left from whatever row this recycled view showed before.
			if(friends.getUserName() != null) {
				holder.nameText.setText(friends.getUserName());
			}else {
				holder.nameText.setText("");
			}
			// Unboxes the flag that setList stored for this index.
			holder.checkBox.setChecked(isSelected.get(position));
		}
		
		
		
		
		return convertView;
	}

	public static class ViewHolder{
		ImageView headImg;
		LinearLayout masterLinear;
		TextView nameText;
		TextView fansText;
		/**
		 * Public, unlike the other holder fields, so it can be reached from outside the package.
		 */
		public CheckBox checkBox;
	}
}
