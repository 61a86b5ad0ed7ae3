/*
 * List adapter that renders AppActivityJson entries as rows with a title, a hot badge, a time
 * range, content, a photo and a status label. Status drives most of the row: 2 is running, 3 is
 * upcoming and 4 is ended, with ended rows greyed and prefixed in the title. Photos load
 * asynchronously through the shared ImageLoader with the application's display options.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.AppActivityJson;
import com.galbedex.sm.util.Formater;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ActivityListListAdapter extends BaseAdapter {


	private List<AppActivityJson> activityJsons;
	private LayoutInflater inflater;

	public ActivityListListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}


	public void setActivityJsons(List<AppActivityJson> activityJsons) {
		this.activityJsons = activityJsons;
	}

	@Override
	public int getCount() {
		return activityJsons != null ? activityJsons.size() : 0;
	}

	@Override
	public AppActivityJson getItem(int position) {
		return activityJsons != null ? activityJsons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and false applies the layout's own parameters without
			// attaching the row yet.
			convertView = inflater.inflate(R.layout.item_activity_list_list,parent,false);
			holder = new ViewHolder();
			holder.tv_activity_title = (TextView) convertView.findViewById(R.id.tv_activity_title);
			holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.tv_activity_start_time = (TextView) convertView.findViewById(R.id.tv_activity_start_time);
			holder.tv_activity_end_time = (TextView) convertView.findViewById(R.id.tv_activity_end_time);
			holder.tv_activity_content = (TextView) convertView.findViewById(R.id.tv_activity_content);
			holder.iv_activity_img = (ImageView) convertView.findViewById(R.id.iv_activity_img);
			holder.tv_activity_status = (TextView) convertView.findViewById(R.id.tv_activity_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppActivityJson activityJson = getItem(position);
		if(activityJson!=null){
			int status = activityJson.getStatus();
			if(4==status){
				holder.tv_activity_title.setTextColor(Color.parseColor("#999999"));
				holder.tv_activity_title.setText("(已结束)"+activityJson.getTitle());
			}else{
				holder.tv_activity_title.setTextColor(Color.parseColor("#333333"));
				holder.tv_activity_title.setText(activityJson.getTitle());
			}
			// getIdHot is unboxed, so a null flag throws; 1 shows the badge and any other value
			// hides it.
			if(1 == activityJson.getIdHot().intValue()){
				holder.iv_hot.setVisibility(View.VISIBLE);
			}else{
				holder.iv_hot.setVisibility(View.GONE);
			}
			// Start and end times are taken by Date as epoch milliseconds and shown as dates
			// through Formater.
			Date start = new Date(activityJson.getStartTime());
			Date end = new Date(activityJson.getEndTime());
			holder.tv_activity_start_time.setText(Formater.formatAsDates(start));
			// Upcoming entries show a start marker in place of the end date; other statuses show a
			// dash followed by the end date.
			if(3 == status){
				holder.tv_activity_end_time.setText("开始");
			}else{
				holder.tv_activity_end_time.setText("-"+Formater.formatAsDates(end));
			}
			// Concatenating with an empty string shows null as the text null instead of throwing.
			holder.tv_activity_content.setText(""+activityJson.getContent());
			String url = activityJson.getPhotoUrl();
			// Relative paths are prefixed with the base address; http and https links are used as-is.
			if(!TextUtils.isEmpty(url)){
				if(!url.startsWith("http:") && !url.startsWith("https:")){
					url = "http://test.app.example/sm/"+url;
				}
				ImageLoader.getInstance().displayImage(url,holder.iv_activity_img, FloatDeskApplication.getOptions());
			}else{
				// With no URL the pending load is cancelled and the image cleared, so a recycled
				// row neither keeps nor later receives the previous entry's photo.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_activity_img);
				holder.iv_activity_img.setImageDrawable(null);
			}
			// Statuses other than 2, 3 and 4 set no label here.
			if(2 == status){
				holder.tv_activity_status.setText("正在进行中");
			}else if(3 == status){
				holder.tv_activity_status.setText("即将开始");
			}else if(4 == status){
				holder.tv_activity_status.setText("已结束");
			}

		}

		return convertView;
	}



	private class ViewHolder {
		TextView tv_activity_title,tv_activity_start_time,tv_activity_end_time,tv_activity_content,tv_activity_status;
		ImageView iv_activity_img,iv_hot;
	}
}
