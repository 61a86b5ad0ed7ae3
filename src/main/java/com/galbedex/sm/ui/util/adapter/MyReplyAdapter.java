/*
 * Binds a list of the user's replies to rows that show the reply time, either a voice marker or
 * the reply text with expression codes rendered, and the type name in brackets. The list comes
 * from the constructor or from setList. Rows alternate between two background selectors by
 * position parity, and each row reuses its ViewHolder through the view tag.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.util.ExpressionUtil;

import java.util.ArrayList;

public class MyReplyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SmAskReplyJson> jsonList;
	private LayoutInflater inflater;
	
	public MyReplyAdapter(Context context, ArrayList<SmAskReplyJson> jsonList){
		this.context = context;
		this.jsonList = jsonList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return jsonList != null ? jsonList.size() : 0;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		// getView calls this only for positions below getCount, which is 0 when the list is null.
		return jsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	public void setList(ArrayList<SmAskReplyJson> beanList) {
		this.jsonList = beanList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with a null root, so the layout_* attributes on the XML root
			// element are not applied.
			convertView = inflater.inflate(R.layout.reply_item, null);
			holder = new ViewHolder();
			holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
			holder.ques_content = (TextView) convertView.findViewById(R.id.mood);
			holder.ques_type = (TextView) convertView.findViewById(R.id.questype);
			holder.rel_layout = (RelativeLayout) convertView.findViewById(R.id.rel_layout);
			holder.voice_tag = (ImageView) convertView.findViewById(R.id.voice_tag);
			holder.ques_time = (TextView) convertView.findViewById(R.id.user_birthday);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions use list_bg_selector1 and odd ones use list_bg_selector2, so rows 0, 2
		// and 4 share one background.
		if (position % 2 == 0) {
			holder.rel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_selector1));
		} else {
			holder.rel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_bg_selector2));
		}
		SmAskReplyJson bean = getItem(position);
		if (bean.getReplyTime() != null)
			holder.ques_time.setText(bean.getReplyTime());
		
		// A voice reply hides the text. If a reply has neither voice nor text, the row shows
		// empty text and no voice tag.
		if (bean.getVoiceUrl() != null && bean.getVoiceLength() != null && bean.getVoiceLength().intValue() > 0) {
			holder.voice_tag.setVisibility(View.VISIBLE);
			holder.ques_content.setVisibility(View.GONE);
		} else if (bean.getReplyDes() != null && bean.getReplyDes().toString().trim().length() > 0) {
			holder.ques_content.setVisibility(View.VISIBLE);
			// The pattern matches the codes f000 through f099 and f100 through f108. It is passed
			// to ExpressionUtil with the reply text, and the spannable it returns is shown.
			String zhengze = "f0[0-9]{2}|f10[0-8]";
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, bean.getReplyDes(), zhengze);
			holder.ques_content.setText(spannableString);
			holder.voice_tag.setVisibility(View.GONE);
		} else {
			holder.ques_content.setText("");
			holder.voice_tag.setVisibility(View.GONE);
		}
		holder.ques_type.setText("[" + bean.getTypeName() + "]");
		
		return convertView;
	}

	class ViewHolder {
		TextView ques_time, ques_content, ques_type;
		RelativeLayout rel, rel_layout;
		ImageView voice_tag;
	}
}
