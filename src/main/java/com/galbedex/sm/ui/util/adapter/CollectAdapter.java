/*
 * Shows collected shares as rows of R.layout.item_collect: the author's head image, name,
 * formatted time and content text. Each row then shows either an image grid (kind 1) or a link
 * preview (kind 2). getView binds the row for the current ShareCollectionJson and attaches new
 * click listeners that carry the position. Tapping the row opens ShareDetailActivity, tapping the
 * head opens UserShareActivity, and a long press posts a message to the Handler set through
 * setHanlder. setUserId supplies the id that is compared with the author's id to choose the extras
 * sent to UserShareActivity.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareCollectionJson;
import com.galbedex.sm.ui.ShareDetailActivity;
import com.galbedex.sm.ui.UserShareActivity;
import com.galbedex.sm.ui.util.ExpandableTextView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class CollectAdapter extends BaseAdapter{
	
	private Context mContext;
	
	private List<ShareCollectionJson>collectionJsons;
	
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Id of the current user. It stays 0 until setUserId is called.
	 */
	private int userId;
	
	
	/**
	 * Receives the long-press messages, so it must be set before any row is long-pressed.
	 */
	private Handler hanlder;
	
	public void setHanlder(Handler hanlder) {
		this.hanlder = hanlder;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public CollectAdapter(Context cContext,ImageLoader imageLoader, DisplayImageOptions options) {
		mContext =cContext;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Only stores the reference; nothing is refreshed here.
	 */
	public void setCollectionJsons(List<ShareCollectionJson> collectionJsons) {
		this.collectionJsons = collectionJsons;
	}

	@Override
	public int getCount() {
		return collectionJsons != null ? collectionJsons.size() : 0;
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
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_collect, null);
			holder = new ViewHolder();
			
			holder.linear = (LinearLayout)convertView.findViewById(R.id.collect_item_linear);
			holder.headImg = (ImageView)convertView.findViewById(R.id.collect_img);
			holder.nameText = (TextView)convertView.findViewById(R.id.collect_name_txt);
			holder.timeText = (TextView)convertView.findViewById(R.id.collect_time_txt);
			holder.contentText = (ExpandableTextView)convertView.findViewById(R.id.collect_share_content_txt);
			holder.relative = (RelativeLayout)convertView.findViewById(R.id.collect_item_share_relative);
			holder.gridView = (MyGridView)convertView.findViewById(R.id.collect_share_img_grid);
			
			holder.linkLinear = (LinearLayout)convertView.findViewById(R.id.collect_link_linear);
			holder.linkImg = (YJImageView)convertView.findViewById(R.id.collect_link_head_img);
			holder.linkText = (TextView)convertView.findViewById(R.id.collect_link_title_txt);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		
		ShareCollectionJson collectionJson = collectionJsons.get(position);
		
		if(collectionJson != null) {
			
			// A null or empty head URL shows the stub. Otherwise an http URL is used as is, and
			// any other value is appended to the fixed media base URL.
			if(collectionJson.getUserHeadUrl() != null && collectionJson.getUserHeadUrl().length() >0) {
				String headUrl = "";
				if(collectionJson.getUserHeadUrl().startsWith("http")) {
					headUrl = collectionJson.getUserHeadUrl();
				}else {
					headUrl = "http://media-host.example/sm/media/"+collectionJson.getUserHeadUrl();
				}
				imageLoader.displayImage(headUrl, holder.headImg, options);
			}else {
				holder.headImg.setImageResource(R.drawable.ic_stub);
			}
			
			if(collectionJson.getFirstname() != null && collectionJson.getFirstname().length() >0) {
				holder.nameText.setText(collectionJson.getFirstname());
			}else {
				// Fixed placeholder name, used when the first name is null or empty.
				holder.nameText.setText("匿名");
			}
			
			// A time that fails to parse is only logged, and the view shows no time.
			holder.timeText.setText("");
			try {
				if(collectionJson.getCreateTime() != null && collectionJson.getCreateTime().length() >0) {
					// Formater.returnCollectTime turns the stored create time into display text
					// and may throw ParseException.
					holder.timeText.setText(Formater.returnCollectTime(collectionJson.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(collectionJson.getQueDes() != null && collectionJson.getQueDes().length() >0) {
				// The content goes through ViewUtil.ToDBC first. Every substring that matches the
				// pattern (f000 to f099, or f100 to f108) is then handed to
				// ExpressionUtil.getExpressionString, which returns the spannable that is shown.
				String str = ViewUtil.ToDBC(collectionJson.getQueDes());
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString  spannableString = ExpressionUtil.getExpressionString(mContext, str, zhengze);
				holder.contentText.setText(spannableString);
			}else {
				// Resets the text so a recycled row does not keep the previous row's content.
				holder.contentText.setText(new SpannableString(""));
			}
			
			
			
			// A null kind, or any kind other than 1 or 2, leaves the grid and link views as they
			// were.
			if(collectionJson.getKind() != null) {
				if(collectionJson.getKind().intValue() == 1) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.linkLinear.setVisibility(View.GONE);
					
					if(collectionJson.getImgUrls() != null && collectionJson.getImgUrls().length() >0) {
						// Image URLs are joined with #, so a.jpg#b.jpg gives two grid cells. A new
						// ImageAdapter is built on every bind.
						String[] urls = collectionJson.getImgUrls().split("#");
						if(urls != null && urls.length > 0) {
							holder.relative.setVisibility(View.VISIBLE);
							ImageAdapter adapter = new ImageAdapter(mContext, imageLoader, options, urls);
							holder.gridView.setAdapter(adapter);
						}else {
							holder.relative.setVisibility(View.GONE);
						}
					}else {
						holder.gridView.setVisibility(View.GONE);
					}
					
				}else if (collectionJson.getKind().intValue() == 2) {  //链接
					holder.gridView.setVisibility(View.GONE);
					
					holder.linkLinear.setVisibility(View.VISIBLE);
					if(collectionJson.getImgUrls() != null && collectionJson.getImgUrls().length() >0) {
						String headUrl = "";
						// For links, the image URL field holds a single picture. A value that does
						// not start with http gets the media base URL in front of it.
						if(!collectionJson.getImgUrls().startsWith("http")) {
							headUrl = "http://media-host.example/sm/media/"+collectionJson.getImgUrls();
						}else {
							headUrl = collectionJson.getImgUrls();
						}
						imageLoader.displayImage(headUrl, holder.linkImg,options);
					}else {
						holder.linkImg.setImageResource(R.drawable.ic_stub);
					}
					
					// A null title clears any text left from a recycled row.
					holder.linkText.setText(collectionJson.getTitle() != null ? ""+collectionJson.getTitle() : "");
				}
			}
		}
		
		
		// Listeners are replaced on every bind, because a recycled row would otherwise carry the
		// position of the row it showed before.
		holder.headImg.setOnClickListener(new ImgOnClick(position));
		holder.linear.setOnClickListener(new ImgOnClick(position));
		holder.linear.setOnLongClickListener(new LongClick(position));
		return convertView;
	}
	
	private class ImgOnClick implements View.OnClickListener{

		private int pos;
		public ImgOnClick(int position) {
			pos = position;
		}
		@Override
		public void onClick(View v) {
			// One listener class serves both the row and the head image, and tells them apart by
			// view id.
			switch (v.getId()) {
			case R.id.collect_item_linear:
				Intent detail=new Intent(mContext, ShareDetailActivity.class);  

				detail.putExtra("usersShareId", collectionJsons.get(pos).getUsersShareId());

				mContext.startActivity(detail); 
				break;
				
			case R.id.collect_img:
				Intent intents = new Intent(mContext, UserShareActivity.class);
				int appuser = userId;
				// If the author is the current user, only isLoginUser is sent. Otherwise the
				// author's id goes in the userid extra. getAppUserId is unboxed here.
				if(appuser == collectionJsons.get(pos).getAppUserId().intValue()) {
					intents.putExtra("isLoginUser", true);
				}else {
					intents.putExtra("userid", collectionJsons.get(pos).getAppUserId());
				}
				mContext.startActivity(intents);
				break;
			default:
				break;
			}
		}
		
	}
	
	
	private class LongClick implements View.OnLongClickListener{

		private int pos;
		public LongClick(int pos) {
			this.pos = pos;
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			// what = 5 marks a long press, and arg1 carries the row position for the handler.
			Message msg = new Message();
			msg.what = 5;
			msg.arg1 = pos;
			hanlder.sendMessage(msg);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		
	}
	
	
	
	class ViewHolder{
		LinearLayout linear;
		ImageView headImg;
		TextView nameText;
		TextView timeText;
		ExpandableTextView contentText;
		RelativeLayout relative;
		MyGridView gridView;
		
		LinearLayout linkLinear;
		YJImageView linkImg;
		TextView linkText;
	}
}
