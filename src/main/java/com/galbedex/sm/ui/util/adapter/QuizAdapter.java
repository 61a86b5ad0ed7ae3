/*
 * Binds a list of asked questions. Each row shows the date part of the ask time, the trimmed
 * description or a default string, the reward, the reply count and an action button. Rows whose
 * status is not 2 show the button. Clicking it sends a Message with what 0 and the row position in
 * arg1 to the Handler given through setHandler, which has to be set before any click.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SmAskQuestionJson> listData;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Handler handler;

	public void setListData(ArrayList<SmAskQuestionJson> listData) {
		this.listData = listData;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public QuizAdapter(final Context context,
			final ArrayList<SmAskQuestionJson> listData) {
		this.listData = listData;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the question object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quiz_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView
					.findViewById(R.id.quiz_time_txt);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.quiz_content_txt);
			holder.goldText = (TextView) convertView
					.findViewById(R.id.quiz_gold_txt);
			holder.replyNumText = (TextView) convertView
					.findViewById(R.id.quiz_replynum_txt);
			holder.txBtn = (TextView) convertView
					.findViewById(R.id.quiz_tx_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SmAskQuestionJson bean = listData.get(position);

		if (bean.getAskTime() != null) {
			// Keeps the text before the first space; a value "day time" shows "day", and a value
			// without a space is shown whole.
			holder.timeText.setText(bean.getAskTime().split(" ")[0]);
		}
		if (bean.getQueDes() != null
				&& bean.getQueDes().length() > 0) {
			holder.contentText.setText(bean.getQueDes().trim());
		} else {
			// A null or empty description shows the default string resource.
			holder.contentText.setText(R.string.default_mood);
		}
		// The reward text is set only when the amount is non-zero. A row with a zero amount has
		// its reward text cleared.
		if (bean.getPayPoint() != 0) {
			holder.goldText.setText("悬赏 : " + bean.getPayPoint() + "金币");
		} else {
			holder.goldText.setText("");
		}
		holder.replyNumText.setText("回复 : " + bean.getReplyCount());

		// Status 2 hides the button; every other status shows it and binds a new listener carrying
		// this row's position.
		if (bean.getStatus() == 2) {
			holder.txBtn.setVisibility(View.GONE);
		} else {
			holder.txBtn.setVisibility(View.VISIBLE);
			holder.txBtn.setOnClickListener(new TextOnClick(position));
		}

		return convertView;
	}

	private class TextOnClick implements View.OnClickListener {
		private int position;

		public TextOnClick(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			// The receiving Handler reads arg1 as the index into the list this adapter holds.
			Message msg = new Message();
			msg.arg1 = position;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	class ViewHolder {
		TextView timeText;
		TextView contentText;
		TextView goldText;
		TextView replyNumText;
		TextView txBtn;
	}

}
