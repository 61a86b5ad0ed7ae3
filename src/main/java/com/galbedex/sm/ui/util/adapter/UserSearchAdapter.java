/*
 * Shows user search results as list rows, each with an avatar, a name and a follow button that is
 * styled by the user's follow flag. Rows are inflated once and their child views are cached in a
 * holder that is reused on recycling. Tapping the follow button on a user who is not yet followed
 * sends a message with what 5 and the row position to the supplied handler; a followed user gets a
 * toast instead.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索用户结果的适配器
 */
public class UserSearchAdapter extends BaseAdapter {
	/**
	 * Combined with the position, this gives each row's follow view a tag such as "attention3" for
	 * position 3.
	 */
	public String attentionTag = "attention";

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<UserSystem> userSystems;
	public void setUserSystems(List<UserSystem> userSystems) {
		this.userSystems = userSystems;
	}
	private Context context;
	/**
	 * Shared by all getView calls and overwritten on each one, so it only holds the row currently
	 * being bound.
	 */
	private ViewHolder holder;
	private Handler handler;
	public UserSearchAdapter(Context context, Handler handler,ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		this.handler = handler;

		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for positions before a list is
		// set.
		return (userSystems == null) ? 0 : userSystems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the UserSystem at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchuser_item, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.search_user_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.search_username_txt);
			holder.gzText = (TextView) convertView
					.findViewById(R.id.user_gz_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row still carries the tag of its previous position.
		holder.gzText.setTag(attentionTag + position);

		UserSystem user = userSystems.get(position);
		if(user!=null){
			if(user.getUserHeadUrl()!=null){
				String headurl;
				// A value starting with "http" is used as is; any other value, such as "a.jpg", is
				// appended to the media base path.
				if(user.getUserHeadUrl().startsWith("http")){
					headurl=user.getUserHeadUrl();
				}else {
					headurl= "http://test.media.example/sm/media/"+user.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, holder.headImg, options);
			}else {
				// Without the stub, a recycled row would keep the previous user's avatar.
				holder.headImg.setImageResource(R.drawable.ic_stub);
			}
			// Appending "" makes a null name show as the text "null".
			holder.nameText.setText(user.getUserName()+"");
			//0未关注 1已关注
			if(user.getGxWme()==1){
				holder.gzText.setBackgroundResource(R.drawable.agree_press);
				holder.gzText.setTextColor(Color.parseColor("#ffffff"));
				holder.gzText.setText("已关注");
				// replace a listener left over from a recycled row
				holder.gzText.setOnClickListener(new TextOnClick(position));
			}else{
				// Every value other than 1 gets the unfollowed style.
				holder.gzText.setTextColor(Color.parseColor("#D9454E"));
				holder.gzText.setText("+关注");
				holder.gzText.setBackgroundResource(R.drawable.answer_btn_corner);
				holder.gzText.setOnClickListener(new TextOnClick(position));
			}
		}
		
		return convertView;
	}

	private class TextOnClick implements View.OnClickListener {
		private int  pos;

		public TextOnClick(int position) {
			this.pos=position;
		}

		@Override
		public void onClick(View v) {
			// Reads the flag from the list at tap time, not at bind time.
			if(userSystems.get(pos).getGxWme()==1){
				Toast.makeText(context,"已关注此用户", Toast.LENGTH_SHORT).show();
			}else {
				Message msg = new Message();
				msg.what=5;
				msg.arg1=pos;
				handler.sendMessage(msg);
			}
		}
	}

	class ViewHolder {
		ImageView headImg;
		TextView nameText;
		TextView gzText;
	}
}
