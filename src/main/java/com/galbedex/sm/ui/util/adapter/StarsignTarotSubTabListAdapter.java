/*
 * Lists questions for a sub-tab, with a row layout chosen by kind: kind 9 shows description, user
 * name, reply count and ask time, and any other kind shows only the title. When isReal4ListSize is
 * false the first list element is hidden, so getCount reports one fewer and getItem shifts every
 * position up by one. The first visible row gets a header background and the rest a centre
 * background.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.List;

/**
 * 星座塔罗 子标签列表 示例
 * 
 */
public class StarsignTarotSubTabListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<SmAskQuestionJson> jsonList;

	/**
	 * False hides jsonList's first element from the list.
	 */
	private boolean isReal4ListSize;

	/**
	 * Fixed at construction, so every inflated row uses the same section and recycled views always
	 * match.
	 */
	private int kind;

	/**
	 * 
	 * @param context
	 * @param isReal4ListSize
	 *            是否 不处 理 list 的size
	 * @param kind 类型
	 */
	public StarsignTarotSubTabListAdapter(Context context,
			boolean isReal4ListSize,int kind) {
		this.context = context;
		
		inflater = LayoutInflater.from(context);
		
		this.isReal4ListSize = isReal4ListSize;
		
		this.kind=kind;
	}
	
	/**
	 * Only stores the reference; the caller must call notifyDataSetChanged to refresh.
	 */
	public void setJsonList(List<SmAskQuestionJson> jsonList) {
		this.jsonList = jsonList;
	}

	@Override
	public int getCount() {
		int count=0;
		
		if (jsonList != null) {
			count=jsonList.size();
			if(!isReal4ListSize && count>0){
				// For example, 5 elements give 4 rows. An empty list gives 0 rows.
				count--;
			}
		}
		
		return count;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		SmAskQuestionJson smje=null;
		
		if (jsonList != null) {
			// Moves to the list index: with the first element hidden, row 0 reads element 1.
			if(!isReal4ListSize){
				position++;
			}
			
			// Positions past the end return null instead of throwing.
			if(jsonList.size()>position){
				smje=jsonList.get(position);
			}
		}
		
		return smje;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_starsign_tarot_subtab_normal_list, parent,false);
			
			holder=new ViewHolder();
			
			holder.ll_parent=(LinearLayout) convertView.findViewById(R.id.ll_parent);
			
			// Only the section for this kind is looked up and made visible; the other section's
			// holder fields stay null and are never read.
			if(kind==9){
				holder.ll_starsign_tarot_expert_answer=(LinearLayout) convertView.findViewById(R.id.ll_starsign_tarot_expert_answer);
				
				holder.tv_des=(TextView) convertView.findViewById(R.id.tv_des);
				
				holder.tv_user_name=(TextView) convertView.findViewById(R.id.tv_user_name);
				
				holder.tv_reply_count=(TextView) convertView.findViewById(R.id.tv_reply_count);
				
				holder.tv_reply_date=(TextView) convertView.findViewById(R.id.tv_reply_date);
				
				holder.ll_starsign_tarot_expert_answer.setVisibility(View.VISIBLE);
			}else{
				holder.ll_starsign_tarot=(LinearLayout) convertView.findViewById(R.id.ll_starsign_tarot);
				
				holder.tv_starsign_tarot_text=(TextView) convertView.findViewById(R.id.tv_starsign_tarot_text);
				
				holder.ll_starsign_tarot.setVisibility(View.VISIBLE);
			}
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, since a recycled view may have been row 0 before.
		if(position==0){
			holder.ll_parent.setBackgroundResource(R.drawable.selector_starsign_tarot_item_header_bg);
		}else{
			holder.ll_parent.setBackgroundResource(R.drawable.selector_starsign_tarot_item_center_bg);
		}

		SmAskQuestionJson smje=getItem(position);
		
		if(smje!=null){
			if(kind==9){
				// Concatenating with "" shows null values as the text null.
				holder.tv_des.setText(""+smje.getQueDes());
				
				holder.tv_user_name.setText(""+smje.getUserName());
				
				holder.tv_reply_count.setText(""+smje.getReplyCount());
				
				holder.tv_reply_date.setText(""+smje.getAskTime());
			}else{
				holder.tv_starsign_tarot_text.setText(smje.getAskTitle());
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_parent;
		
		LinearLayout ll_starsign_tarot;
		
		TextView tv_starsign_tarot_text;
		
		// 专家解答
		LinearLayout ll_starsign_tarot_expert_answer;

		TextView tv_des;

		TextView tv_user_name;

		TextView tv_reply_count;

		TextView tv_reply_date;

	}

}
