/*
 * Binds question summaries to list rows, each showing the ask date, a voice marker, the reply
 * count, the description, a reward and a type label. The list comes from the first constructor or
 * later from setListData. With the context-only constructor nothing shows until then, because
 * getCount returns 0 for a null list. getView reuses a ViewHolder stored as the view tag and sets
 * each marker's visibility on every bind, so recycled rows do not keep the previous item's
 * markers.
 */
package com.galbedex.sm.ui.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.ArrayList;

public class No3gAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private ArrayList<SmAskQuestionJson> listData;
	Context mContext;

	public No3gAdapter(Context context, ArrayList<SmAskQuestionJson> listData) {
		this.listData = listData;
		this.inflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	public No3gAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	public void setListData(ArrayList<SmAskQuestionJson> listData) {
		this.listData = listData;
	}
	
	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * This only suppresses the lint check about passing a resource id where a color is expected
	 * and does not change behavior.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_item_no3g, null);
			holder = new ViewHolder();
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			holder.ques_content = (TextView) convertView.findViewById(R.id.mood);
			holder.ques_type = (TextView) convertView.findViewById(R.id.questype);
			holder.user_reward = (TextView) convertView.findViewById(R.id.tv_reward);
			holder.rel_layout = (RelativeLayout) convertView.findViewById(R.id.rel_layout);
			holder.voice_tag = (ImageView) convertView.findViewById(R.id.voice_tag);
			holder.ques_time = (TextView) convertView.findViewById(R.id.user_birthday);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.reply_look_count = (TextView)convertView.findViewById(R.id.reply_look_count);
			holder.img_tag = (ImageView)convertView.findViewById(R.id.img_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position % 2 == 0) {
			holder.rel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_bg_selector1));
		} else {
			holder.rel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_bg_selector2));
		}
		SmAskQuestionJson bean = getItem(position);
		// Status is a boxed Short. A value of 2 shows the img_tag marker, and any other value
		// hides it.
		if(bean.getStatus().shortValue() == 2) holder.img_tag.setVisibility(View.VISIBLE);
		else holder.img_tag.setVisibility(View.GONE);
		if (bean.getAskTime() != null) {
			// Only the text before the first space is kept, so a value holding a date and a time
			// shows just the date part, while a value without a space is shown whole.
			holder.ques_time.setText(bean.getAskTime().split(" ")[0]);
		}

		if (bean.getVoiceUrl() != null && bean.getVoiceLength() != null && bean.getVoiceLength().intValue() > 0) {
			holder.voice_tag.setVisibility(View.VISIBLE);
		} else {
			holder.voice_tag.setVisibility(View.GONE);
		}
		holder.reply_look_count.setText(" "+bean.getReplyCount());
		// The length check runs before trim, so a description of only spaces shows as empty text
		// rather than the default_mood string.
		if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
			holder.ques_content.setText(bean.getQueDes().trim());
		} else {
			holder.ques_content.setText(R.string.default_mood);
		}
		
		// A nonzero pay point shows the reward value together with tv1, and negative values also
		// count as nonzero.
		if (bean.getPayPoint() != 0) {
			holder.user_reward.setText("" + bean.getPayPoint());
			holder.user_reward.setVisibility(View.VISIBLE);
			holder.tv1.setVisibility(View.VISIBLE);
		} else {
			holder.user_reward.setVisibility(View.GONE);
			holder.tv1.setVisibility(View.GONE);
		}
		// When an ask type is present it takes priority, and it also hides the reward shown above.
		// If both types are null, the label is cleared.
		if(bean.getSmAskType() != null && bean.getSmAskType().length() > 0){
			holder.ques_type.setText("[" + bean.getSmAskType() + "]");
			holder.user_reward.setVisibility(View.GONE);
			holder.tv1.setVisibility(View.GONE);
		}else{
			if(bean.getTypeName() != null){
				holder.ques_type.setText("[" + bean.getTypeName() + "]");
			} else {
				holder.ques_type.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView ques_time, ques_content, user_reward, ques_type, tv1,reply_look_count;
		RelativeLayout rel, rel_layout;
		ImageView voice_tag,img_tag;
	}
}
