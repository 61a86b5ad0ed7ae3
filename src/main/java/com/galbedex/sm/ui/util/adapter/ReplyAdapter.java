/*
 * Binds a list of question replies. Each row shows the reply time formatted by Formater.returnTime
 * and the asker's avatar and name. It then shows either the question text or the title, chosen by
 * replyType, and the reply text. The question text and the reply are passed through ExpressionUtil
 * with a pattern for expression codes, so matching tokens are turned into spans. The reply gets a
 * "他" or "我" prefix depending on isFromOther.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter{

	private Context context; // 运行上下文
	private ViewHolder holder; // 自定义
	private ArrayList<SmAskReplyJson> jsonList; // 数据源
	private LayoutInflater inflater; // 视图容器
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 0 shows the question text with expression spans, 1 shows the plain title; any other value
	 * leaves the content text of a recycled view as it was.
	 */
	private int replyType; // 0:问题

	/**
	 * Read during each getView call, so rows already bound keep their prefix until they are bound
	 * again.
	 */
	private boolean isFromOther; // 是否为他人的回复 true：是，false：否


	public ReplyAdapter(final Context context,
			final ArrayList<SmAskReplyJson> jsonList,
			final ImageLoader imageLoader, final DisplayImageOptions options,
			final int replyType) {
		this.context = context;
		this.jsonList = jsonList;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(this.context);
		this.replyType = replyType;
	}

	public void setFromOther(boolean isFromOther) {
		this.isFromOther = isFromOther;
	}

	@Override
	public int getCount() {
		return jsonList != null ? jsonList.size() : 0;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		return jsonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void setList(ArrayList<SmAskReplyJson> beanList) {
		// Replaces the data list; the owner still has to notify the adapter for the rows to be
		// redrawn.
		jsonList = beanList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_reply_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView
					.findViewById(R.id.reply_time_txt);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.reply_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.reply_name_txt);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.ques_content_txt);
			holder.replyText = (TextView) convertView
					.findViewById(R.id.reply_content_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SmAskReplyJson bean = getItem(position);

		// A null element leaves a recycled row showing its previous content.
		if (bean != null) {

			try {
				if (bean.getReplyTime() != null) {

					// A reply time that cannot be parsed is logged, and the row's time text is
					// cleared.
					holder.timeText.setText(Formater.returnTime(bean
							.getReplyTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
				holder.timeText.setText("");
			}
			if (bean.getAskuserhead() != null) {
				String headurl;
				// Values starting with "http" are used as full URLs; others are appended to the
				// media base, so "a.png" loads from the base URL followed by "a.png".
				if (bean.getAskuserhead().startsWith("http")) {
					headurl = bean.getAskuserhead();
				} else {
					headurl = "http://media.example/sm/media/" + bean.getAskuserhead();
				}
				imageLoader.displayImage(headurl, holder.headImg, options);
			} else {
				// Without an avatar value the default icon drawable is shown, so a recycled row
				// does not keep another user's image.
				holder.headImg.setImageResource(R.drawable.icon);
			}

			if (bean.getAskusername() != null) {
				holder.nameText.setText("" + bean.getAskusername());
			} else {
				holder.nameText.setText("");
			}
			if (replyType == 0) {
				String str = TextUtils.splitAndFilterString(bean.getAskques());
				// Matches "f0" followed by two digits, or "f100" through "f108"; ExpressionUtil
				// replaces each match in the text with a span.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(context, str, zhengze);
				holder.contentText.setText(spannableString);
			} else if (1 == replyType) {
				holder.contentText.setText(TextUtils.splitAndFilterString(bean
						.getAskTitle()));
			}

			// A null reply, or one that is blank after trimming, clears the reply text.
			if (bean.getReplyDes() != null
					&& bean.getReplyDes().toString().trim().length() > 0) {
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				// The reply is wrapped as prefix, the literal "的回复 : \" ", the reply text and "
				// \"", so the expression pattern is applied to the whole wrapped string.
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(
								context,
								(isFromOther ? "他" : "我") + "的回复 : \" "+bean.getReplyDes()+" \"",
								zhengze);
				holder.replyText.setText(spannableString);
			} else {
				holder.replyText.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder { // 存储器
		TextView timeText;
		ImageView headImg;
		TextView nameText;
		TextView contentText;
		TextView replyText;
	}

}
