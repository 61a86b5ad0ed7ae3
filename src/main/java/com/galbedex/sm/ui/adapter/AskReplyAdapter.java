/*
 * Binds reply rows through SparseArrayViewHolder, which looks up views by id. Each row shows the
 * reply time, the head image, the asker's name, a quoted source and the reply text. contentType,
 * fixed in the constructor, picks the source: 0 shows getAskques with expression spans, 1 shows
 * plain getAskTitle, and any other value leaves the recycled text unchanged. otherSide picks the
 * prefix "TA" or "我"; setOtherSide does not refresh rows that are already bound.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;

import java.text.ParseException;

public class AskReplyAdapter extends BaseRVAdapter<SmAskReplyJson> {
	private Fragment fragment;
	/**
	 * false prefixes each reply with "我", true with "TA".
	 */
	private boolean otherSide;
	private int contentType;// 内容类型 0是纯文本内容 1是文章类型

	public AskReplyAdapter(Fragment fragment, int contentType) {
		this.fragment = fragment;
		this.contentType = contentType;
	}

	public void setOtherSide(boolean otherSide) {
		this.otherSide = otherSide;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.new_replay_item_two, parent, false);

		return new SparseArrayViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
		SmAskReplyJson sReplyJson = getData().get(position);
		SparseArrayViewHolder wrapperView = (SparseArrayViewHolder) holder;
		if (sReplyJson != null) {
			try {
				// A null time leaves whatever text a recycled row last held; a ParseException is
				// printed and clears the time.
				if (sReplyJson.getReplyTime() != null) {
					wrapperView.setText(R.id.reply_time_txt, Formater.returnTime(sReplyJson.getReplyTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
				wrapperView.setText(R.id.reply_time_txt, "");
			}
			ImageView image = (ImageView) wrapperView.getView(R.id.reply_head_img);

			ImageLoader.getInstance().loadCircle(fragment, HttpStringUtil.getImageRealUrl(sReplyJson.getTouserHeadUrl()), image, R.drawable.icon_head_circle_default);

			if (sReplyJson.getAskusername() != null) {
				wrapperView.setText(R.id.reply_name_txt, "" + sReplyJson.getAskusername());
			} else {
				// Cleared explicitly so a recycled row does not keep another reply's name.
				wrapperView.setText(R.id.reply_name_txt, "");
			}
			// 根据内容类型来加载不同的内容

			TextView ques_content_txt = (TextView) wrapperView.getView(R.id.ques_content_txt);
			if (this.contentType == 0) {
				String splitedStr = SMTextUtils.splitAndFilterString(sReplyJson.getAskques());
				ques_content_txt.setText(ExpressionUtil.getExpressionString(fragment.getContext(), splitedStr));
			} else if (1 == this.contentType) {
				ques_content_txt.setText(SMTextUtils.splitAndFilterString(sReplyJson.getAskTitle()));
			}
			// 回复的主要内容
			TextView reply_content_txt = (TextView) wrapperView.getView(R.id.reply_content_txt);
			//支持语音回复
			if (!TextUtils.isEmpty(sReplyJson.getVoiceUrl())) {
				// A non-empty voice URL replaces the text; with otherSide false the row reads 我的回复
				// : " [语音回复] ".
				String sb = (otherSide ? "TA" : "我") +
						"的回复 : \" " +
						"[语音回复] \"";
				reply_content_txt.setText(sb);
			}else{

				// Quotes the reply text. For example, with otherSide true and "hi" it gives TA的回复
				// : " hi ", which is then passed through expression parsing.
				CharSequence cs = ExpressionUtil.getExpressionString(fragment.getContext(), "" + (otherSide ? "TA" : "我") + "的回复 : \" " + sReplyJson.getReplyDes() + " \"");
				reply_content_txt.setText(cs);
			}

		}
	}
}
