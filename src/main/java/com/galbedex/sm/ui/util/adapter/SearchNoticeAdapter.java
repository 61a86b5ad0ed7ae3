/*
 * Adapts a list of SmAskTypeJson beans to list rows that show each bean's type name and an image
 * fetched through the injected ImageLoader with the given DisplayImageOptions. Rows are recycled
 * with the same layout and ViewHolder pattern as the string-based search adapter. setList swaps
 * the backing list without notifying the view, so the caller refreshes it.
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
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchNoticeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SmAskTypeJson> userList;
	private LayoutInflater inflater;
	int[] ids = {};
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public SearchNoticeAdapter(Context ctx, ArrayList<SmAskTypeJson> userList,ImageLoader imageLoader,DisplayImageOptions options) {
		this.userList = userList;
		this.context = ctx;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	public void setList(ArrayList<SmAskTypeJson> list){
		this.userList = list;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows, so getView is never asked for a
		// position in either case.
		return userList != null && userList.size() > 0 ? userList.size() : 0;
	}

	@Override
	public SmAskTypeJson getItem(int position) {
		return userList != null && userList.size() > 0 ? userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_foot_item, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.user_text = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SmAskTypeJson bean = getItem(position);
		// Image URLs starting with "http" are used as they are; any other value is treated as a
		// path under the media base, so "a.png" becomes the base URL followed by "a.png".
		String headurl;
		if(bean.getImgurl() != null && bean.getImgurl().startsWith("http")){
			headurl = bean.getImgurl();
		}else{
			headurl = "http://images.example/sm/media/"+bean.getImgurl();
		}
		// The loader fetches and sets the image itself, so a recycled row's ImageView is pointed
		// at the new URL on every bind.
		imageLoader.displayImage(headurl, holder.user_head, options);
		holder.user_text.setText(getItem(position).getTypeName());
		return convertView;
	}
	
	static class ViewHolder{
		ImageView user_head;
		TextView user_text;
	}

}
