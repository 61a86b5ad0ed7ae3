/*
 * Binds a list of user share records to list rows, each showing a creation time split into two
 * parts, a description with expression codes turned into spans, and either an image grid or a link
 * preview chosen by the record's kind. setShareJsons supplies the list that both getView and the
 * click listener read, so it must still hold the same records when a tap arrives. Rows are
 * recycled through a ViewHolder kept in each row view's tag. Tapping a row opens
 * ShareDetailActivity with that record's share id.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.ui.ShareDetailActivity;
import com.galbedex.sm.ui.util.ExpandableTextView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UsersShareAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<UsersShareJson> shareJsons;
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound at that moment;
	 * each row's own holder lives in its view tag.
	 */
	private ViewHolder holder;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	 public UsersShareAdapter(Context c,ImageLoader imageLoader,DisplayImageOptions options) {
		this.mContext = c;
		this.imageLoader = imageLoader;
		this.options = options;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller must do
	 * that for the list to redraw.
	 */
	public void setShareJsons(List<UsersShareJson> shareJsons) {
		this.shareJsons = shareJsons;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data is set.
		return shareJsons!=null?shareJsons.size():0;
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
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.user_share_item, null);
			holder = new ViewHolder();
			holder.linear = (LinearLayout) convertView.findViewById(R.id.usi_linear);
			holder.timeText = (TextView) convertView.findViewById(R.id.us_time_txt);
			holder.monthText = (TextView) convertView.findViewById(R.id.us_month_txt);
			holder.contentText = (ExpandableTextView) convertView.findViewById(R.id.us_content_txt);
			holder.itemRelative = (RelativeLayout) convertView.findViewById(R.id.item_us_relative);
			holder.imgGrid = (MyGridView) convertView.findViewById(R.id.us_img_grid);
			holder.linkLinear = (LinearLayout) convertView.findViewById(R.id.us_link_linear);
			holder.linkImg = (YJImageView) convertView.findViewById(R.id.us_link_head_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.us_link_title_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		UsersShareJson shareJson = shareJsons.get(position);
		if(shareJson!=null){
			// Both time fields are cleared first so a recycled row never keeps the previous
			// record's time when this record has none.
			holder.timeText.setText("");
			holder.monthText.setText("");
			if(shareJson.getCreateTime()!=null&&shareJson.getCreateTime().length()>0){
				String time = Formater.returnShareTime(shareJson.getCreateTime());
				if(time!=null&&time.length()>0){
					// The formatted time is split on "#": part 0 fills timeText and part 1
					// monthText, so "a#b" shows "a" and "b".
					String[] times = time.split("#");
					if(times!=null&&times.length>0){
						holder.timeText.setText(times[0]);
						holder.monthText.setText(times[1]);
					}
				}
			}
			if(shareJson.getQueDes()!=null&&shareJson.getQueDes().length()>0){
				// The description passes through ViewUtil.ToDBC, then ExpressionUtil turns text
				// matching the pattern below into spans; an empty description clears the field for
				// recycled rows.
				String str = ViewUtil.ToDBC(shareJson.getQueDes());
				// Matches f000 to f099 and f100 to f108, 109 codes in all; "f042" matches while
				// "f109" does not.
				String zhengze = "f0[0-9]{2}|f10[0-8]"; // 正则表达式，用来判断消息内是否有表情  
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(mContext, str, zhengze);
				holder.contentText.setText(spannableString);
			}else{
				holder.contentText.setText("");
			}
			// Kind 1 shows the image grid and hides the link block, kind 2 does the reverse, and
			// any other value changes neither block.
			if(shareJson.getKind()!=null){
				if(shareJson.getKind().intValue()==1){//图片
					holder.imgGrid.setVisibility(View.VISIBLE);
					holder.linkLinear.setVisibility(View.GONE);
					if(shareJson.getImgUrls()!=null&&shareJson.getImgUrls().length()>0){
						// Image URLs arrive as one "#"-joined string; "a.jpg#b.jpg" gives a fresh
						// ImageAdapter with two cells.
						String[] urls = shareJson.getImgUrls().split("#");
						if(urls!=null&&urls.length>0){
							holder.itemRelative.setVisibility(View.VISIBLE);
							ImageAdapter adapter = new ImageAdapter(mContext,imageLoader,options,urls);
							holder.imgGrid.setAdapter(adapter);
						}else{
							holder.itemRelative.setVisibility(View.GONE);
						}
					}else{
						// With no URLs both the surrounding container and the grid are hidden.
						holder.itemRelative.setVisibility(View.GONE);
						holder.imgGrid.setVisibility(View.GONE);
					}
				}else if(shareJson.getKind().intValue()==2){//链接
					holder.imgGrid.setVisibility(View.GONE);
					holder.linkLinear.setVisibility(View.VISIBLE);
					if(shareJson.getImgUrls()!=null&&shareJson.getImgUrls().length()>0){
						String headUrl;
						// Relative paths get the fixed server media prefix; values already
						// starting with "http" are used as given.
						if(!shareJson.getImgUrls().startsWith("http")){
							headUrl = "http://test.example/sm/"
									+ "media/" + shareJson.getImgUrls();
						}else{
							headUrl = shareJson.getImgUrls();
						}
						imageLoader.displayImage(headUrl, holder.linkImg, options);
					}else{
						// Cancelling the pending load before setting the stub stops an earlier
						// request from a recycled row from replacing the placeholder.
						imageLoader.cancelDisplayTask(holder.linkImg);
						holder.linkImg.setImageResource(R.drawable.ic_stub);
					}
					holder.titleText.setText(shareJson.getTitle()!=null?""+shareJson.getTitle():"");
				}
			}
		}
		// A new listener is attached on every bind so it carries this call's position, not one the
		// recycled view showed before.
		holder.linear.setOnClickListener(new OnClick(position));
		return convertView;
	}

	private class OnClick implements View.OnClickListener{

		private int pos;
		
		public OnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent detail = new Intent(mContext,ShareDetailActivity.class);
			// The record is looked up by position at click time, so the list must still line up
			// with the displayed rows.
			detail.putExtra("usersShareId", shareJsons.get(pos).getUsersShareId());
			mContext.startActivity(detail);
		}
		
	}
	
	class ViewHolder{
		LinearLayout linear;
		TextView timeText,monthText;
		ExpandableTextView contentText;
		RelativeLayout itemRelative;
		MyGridView imgGrid;
		LinearLayout linkLinear;
		TextView titleText;
		YJImageView linkImg;
	}
	
}
