/*
 * Shows stored messages in a list, loads them on a worker thread, and lets the user open, mark
 * read or delete them. onResume starts a load only when Configuration.isResufeNews is set, and
 * passes the result to handler on the UI thread. Handler code 0 puts the list into both msgList
 * and NewsAdapter, and handler code 1 shows the empty text. Row, head-image and delete-button taps
 * mark messages read through the messages DAO, broadcast the unread change, and either start
 * another activity or go through handler codes 3, 2 and 6. The shared maps records clicked unread
 * rows so they redraw with the normal background.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.Logger;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class NewsActivity extends AbListViewActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so it
	 * is null before creation and after destruction; it serves as the context for some DAO calls
	 * and intents.
	 */
	public static NewsActivity news = null;

	private ListView newsList = null;
	private TextView toastText = null;

	public NewsAdapter adapter;
	// 加载通知类表
	public List<Messages> msgList = null;

	private boolean isShowDelete = false;
	/**
	 * Keyed by message id. An entry means that unread row was clicked. It is created in the
	 * NewsAdapter constructor, so it exists only after init has built the adapter.
	 */
	private HashMap<Integer, View> maps;

	/**
	 * Handles code 0 (non-empty load), 1 (empty load), 2 (stop loading), 3 (head image tapped) and
	 * 6 (confirm deletion of the row at arg1).
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Message 0 only carries a non-empty list. The same list object becomes both
				// msgList and the adapter's list, so a later remove on msgList also removes the
				// row the adapter shows.
				msgList = (List<Messages>) msg.obj;
				adapter.setMsgList(msgList);
				adapter.notifyDataSetChanged();
				toastText.setVisibility(View.GONE);
				stopLoad();
				break;
			case 1:
				// The adapter is not given this list, so it keeps the rows it already had; only
				// the text overlay changes.
				msgList = (List<Messages>) msg.obj;
				toastText.setText("暂时没有通知");
				toastText.setVisibility(View.VISIBLE);
				stopLoad();
				break;
			case 2:
				stopLoad();
				break;
			case 3:
				// Sent by the head-image click, which later sends code 2 to stop this loading
				// indicator.
				startLoad();
				// The row is found by the tag getView set to the message id, and it switches from
				// the unread background to the normal one.
				if (msgList.get(msg.arg1).getIsRead() == 0 && msgList.get(msg.arg1).getMsgType() == 2) {
					newsList.findViewWithTag(msgList.get(msg.arg1).get_id()).setBackgroundResource(R.drawable.list_bg_selector);
				}
				break;
			// 删除消息记录
			case 6:
				final int pos = msg.arg1;
				// 确定删除信息记录对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("是否删除此通知？");

				builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 删除记录
						try {
							// pos is the list position captured when the row was drawn; the
							// same index is read again here, so the list must not change between
							// showing the dialog and tapping yes.
							if (msgList.get(pos).getMrVideoId() > 0) {
								// Messages with a positive mrVideoId are deleted by that id; the
								// others are deleted by their own _id.
								FactoryManager.getMessagesDao(news).deleteByMrVideoId(messDao, msgList.get(pos).getMrVideoId());
							} else {
								FactoryManager.getMessagesDao(news).deleteById(messDao, msgList.get(pos).get_id());
							}
							// Removes by object, which is the element at pos read just above.
							msgList.remove(msgList.get(pos));
							adapter.notifyDataSetChanged();
							showSuccessMsg(NewsActivity.this.getResources().getString(R.string.deletesuccess));
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();
				break;
			}
			return false;
		}
	});

	// 收到刷新消息时重新加载通知列表
	public Handler receiverHandlerInDH = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				Configuration.isResufeNews = true;
				onResume();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		news = this;
		initImageLoader();
		// 初始化列表
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (news == this) {
			news = null;
		}
	}

	private void init() {
		newsList = (ListView) findViewById(R.id.news_list);
		newsList.setOnItemClickListener(this);
		adapter = new NewsAdapter(this);
		newsList.setAdapter(adapter);
		toastText = (TextView) findViewById(R.id.toast_text);
	}

	/**
	 * Flips delete mode and redraws, so each row's button becomes a delete icon or goes back to
	 * its normal state.
	 */
	public void setShow() {
		if (isShowDelete)
			isShowDelete = false;
		else
			isShowDelete = true;
		adapter.setShow(isShowDelete);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared as soon as the thread starts, not when it finishes, so a later
		// onResume does not load again unless something sets the flag.
		if (Configuration.isResufeNews) {
			startLoad();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// This runs on a worker thread, so results go back through handler;
						// msgList itself is replaced on the UI thread when the message is handled.
						final List<Messages> list = FactoryManager.getMessagesDao(NewsActivity.this).getAllMessages(messDao, 10);
						if (list != null && list.size() > 0) {
							handler.obtainMessage(0, list).sendToTarget();
							// Kind 15 messages are marked read in the database after the list has
							// already been sent, so the displayed objects keep the isRead value
							// they were loaded with.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getKind() == 15) {
									FactoryManager.getMessagesDao(NewsActivity.this).setHadRead(messDao, list.get(i).get_id());
								}
							}
							FloatDeskApplication.sendNoReadMessageBroadcast();
						} else {
							handler.obtainMessage(1, list).sendToTarget();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}).start();
			Configuration.isResufeNews = false;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Messages with a positive mrVideoId are marked read by that id; others are marked
			// read by _id. The unread broadcast follows in both cases.
			if (msgList.get(position).getMrVideoId() > 0) {
				FactoryManager.getMessagesDao(this).setHadReadByMrVideoId(messDao, msgList.get(position).getMrVideoId());
				FloatDeskApplication.sendNoReadMessageBroadcast();
			} else {
				FactoryManager.getMessagesDao(this).setHadRead(messDao, msgList.get(position).get_id());
				FloatDeskApplication.sendNoReadMessageBroadcast();
			}
			Logger.d("com.myinfo.noread", "sendNoReadMessageBroadcast");
		} catch (SQLException e) {
			e.printStackTrace();
		}// 改变消息的isRead值

		// The loaded object's isRead is not changed by the DAO update, so this still sees 0 for a
		// first click and repaints the row.
		if (msgList.get(position).getIsRead() == 0 && msgList.get(position).getMsgType() == 2) {
			newsList.findViewWithTag(msgList.get(position).get_id()).setBackgroundResource(R.drawable.list_bg_selector);
		}

		// Recording the row here makes getView keep the normal background for this message when
		// the list is redrawn.
		maps.put(msgList.get(position).get_id(), newsList.findViewWithTag(msgList.get(position).get_id()));
		// 问答消息
		if (msgList.get(position).getKind() == 11) {
			Intent intent = new Intent(news, AnswerQuesActivity.class);
			intent.putExtra("quesId", msgList.get(position).getMrVideoId());
			startActivity(intent);
			// 系统消息
		} else if (msgList.get(position).getKind() == 12) {
			Intent intent = new Intent(news, IndexNoticeActivity.class);
			intent.putExtra("quesId", msgList.get(position).getMrVideoId());
			startActivity(intent);
		} else if (msgList.get(position).getKind() == 21) {
			Intent intent = new Intent(news, WaterDetailActivity.class);
			intent.putExtra("mrVideoId", msgList.get(position).getMrVideoId());
			intent.putExtra("isFromNews", true);
			startActivity(intent);
		}

	}

	/**
	 * Builds one row per message from its own msgList, which handler code 0 sets. The adapter
	 * reads the activity's maps and handler.
	 */
	class NewsAdapter extends BaseAdapter {

		private List<Messages> msgList;

		private boolean isShow = false;

		private Context context;

		LayoutInflater inflater;

		public NewsAdapter(Context context) {
			this.context = context;
			maps = new HashMap<Integer, View>();
			inflater = LayoutInflater.from(context);
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

		public List<Messages> getMsgList() {
			return msgList;
		}

		public void setMsgList(List<Messages> msgList) {
			this.msgList = msgList;
		}

		@Override
		public int getCount() {
			// Returns 0 until the first non-empty load, so the list is empty before that.
			return msgList != null ? msgList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Messages object; getItemId does the
			// same.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each visible
			// message has its own views and tag.
			View view = inflater.inflate(R.layout.news_item, null);
			final LinearLayout bjLinear = (LinearLayout) view.findViewById(R.id.newsbj_linear);
			final ImageView headImage = (ImageView) view.findViewById(R.id.newshead_image);
			TextView nameText = (TextView) view.findViewById(R.id.newsname_text);
			TextView contentText = (TextView) view.findViewById(R.id.newscontent_text);
			TextView timeText = (TextView) view.findViewById(R.id.newstime_text);
			final ImageView seeBtn = (ImageView) view.findViewById(R.id.see_btn);

			final Messages msg = msgList.get(position);

			// In delete mode every row shows the delete icon. Otherwise only kind 11 shows a
			// non-clickable arrow, and the other rows hide the button.
			if (isShow) {
				seeBtn.setVisibility(View.VISIBLE);
				seeBtn.setImageResource(R.drawable.draft_box_delete);
				seeBtn.setClickable(true);
			} else {
				// 问答消息显示箭头
				if (msg.getKind() == 11) {
					seeBtn.setBackgroundResource(R.drawable.jiantou);
					seeBtn.setVisibility(View.VISIBLE);
					seeBtn.setClickable(false);
				} else
					seeBtn.setVisibility(View.GONE);
			}
			if (msg.getUserHeadUrl() != null && msg.getUserHeadUrl().length() > 0) {
				String headurl;
				// Values that start with "http" are used as they are. Any other value is appended
				// to a fixed media base URL.
				if (msg.getUserHeadUrl().startsWith("http")) {
					headurl = msg.getUserHeadUrl();
				} else {
					headurl = "http://test.example/sm/media/" + msg.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, headImage, options);
			}
			if (msg.getUserName() != null && msg.getUserName().length() > 0) {
				nameText.setText(msg.getUserName());
			}
			if (msg.getMessage() != null && msg.getMessage().length() > 0) {
				String message = msg.getMessage();
				// Matches f000 to f099 and f100 to f108. ExpressionUtil turns each match into a
				// span in the displayed text.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(NewsActivity.this, message, zhengze);
				contentText.setText(spannableString);
			}
			try {
				// If the time string cannot be parsed, the exception is printed and the time text
				// stays as inflated.
				if (msg.getDoTime() != null) {
					timeText.setText(Formater.returnTimeDesss(msg.getDoTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// This tag is the message id, which lets onItemClick and handler code 3 find the row
			// with findViewWithTag.
			bjLinear.setTag(msg.get_id());
			// 未读且msgType为2的消息在未点击过时使用未读背景
			if (msg.getIsRead() == 0 && msg.getMsgType() == 2) {
				// Rows that are unread, have msgType 2 and have no maps entry get the unread
				// background. Once clicked, they get the normal one.
				if (maps.get(msg.get_id()) == null) {
					bjLinear.setBackgroundResource(R.drawable.newitembj);
				} else if (maps.get(msg.get_id()) != null) {
					bjLinear.setBackgroundResource(R.drawable.list_bg_selector);
				}
			} else {
				bjLinear.setBackgroundResource(R.drawable.list_bg_selector);
			}
			// 知命助手不执行点击事件
			if (msg.getUserName() != null && !"知命助手".equals(msg.getUserName())) {
				headImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageView iv = (ImageView) v;
						// Storing the view marks this message as clicked, so later getView calls
						// use the normal background.
						maps.put(msg.get_id(), iv);
						Message mess = new Message();
						mess.what = 3;
						mess.arg1 = position;
						handler.sendMessage(mess);
						try {
							if (msg.getMrVideoId() > 0) {
								FactoryManager.getMessagesDao(context).setHadReadByMrVideoId(messDao, msg.getMrVideoId());
							} else {
								FactoryManager.getMessagesDao(context).setHadRead(messDao, msg.get_id());
							}
							FloatDeskApplication.sendNoReadMessageBroadcast();
						} catch (SQLException e) {
							e.printStackTrace();
						}// 改变消息的isRead值
						Intent intent = new Intent(context, OtherUserInfoActivity.class);
						// position indexes the adapter's list captured when the row was drawn,
						// which is the same list object as the activity's msgList after a load.
						intent.putExtra("otherUserId", msgList.get(position).getUserId());
						startActivity(intent);
						// Stops the loading indicator that code 3 started, right after the profile
						// activity is launched.
						handler.sendEmptyMessage(2);
					}
				});
			}
			// In delete mode this button sends message 6 to ask for confirmation; when delete mode
			// is off it gets no listener, so it is hidden or, as the kind 11 arrow, not clickable.
			if (isShow) {
				seeBtn.setOnClickListener(new ImgOnClick(position));
			}
			return view;
		}

		/**
		 * Keeps the row position so message 6 carries it in arg1 to the deletion dialog.
		 */
		private class ImgOnClick implements View.OnClickListener {
			private int pos;

			public ImgOnClick(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.arg1 = this.pos;
				msg.what = 6;
				handler.sendMessage(msg);

			}
		}
	}

}
