/*
 * Lists the user's private-message conversations and lets the user open a chat, open a sender's
 * profile, or delete a conversation. onResume, when SmBackService.deskService reports isDynamaic,
 * reads up to count messages on a worker thread and hands them to handler, which installs them in
 * LetterAdapter or shows the empty notice. Taps on rows and head images mark that user's messages
 * read through the messages DAO, send the unread broadcast, and record the row in maps so getView
 * stops drawing the unread background. The delete icon, toggled by setShow, posts message 6, which
 * asks for confirmation and then deletes by user id.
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

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class LetterActivity extends AbListViewActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this instance, so a
	 * newer instance's reference survives the destruction of an older one.
	 */
	public static LetterActivity letter = null;
	private ListView newsList = null;
	private TextView toastText = null;
	public List<Messages> msgList = null;
	public LetterAdapter adapter = null;
	private int start = 0;
	private int count = 200;
	/**
	 * Keyed by message _id; an entry means that row was opened, and getView then draws it without
	 * the unread background. The LetterAdapter constructor creates it, so it stays null until init
	 * has run.
	 */
	private HashMap<Integer, View> maps;
	private boolean isShowDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		letter = this;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (letter == this) {
			letter = null;
		}
	}

	/**
	 * Flips the flag and redraws the rows so getView shows or hides every delete icon.
	 */
	public void setShow() {
		if (isShowDelete) {
			isShowDelete = false;
		} else {
			isShowDelete = true;
		}
		adapter.setShowDelete(isShowDelete);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Message 1 calls setDynamaic on the service and then onResume, which reloads only when
	 * isDynamaic reports true; other codes are ignored.
	 */
	public Handler reciveMsgHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (SmBackService.deskService != null) {
					SmBackService.deskService.setDynamaic();
					onResume();
				}
				break;
			}
			return false;
		}
	});

	private void init() {
		initImageLoader();
		newsList = (ListView) findViewById(R.id.news_list);
		newsList.setOnItemClickListener(this);
		adapter = new LetterAdapter(this);
		newsList.setAdapter(adapter);
		toastText = (TextView) findViewById(R.id.toast_text);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a service, or while isDynamaic is false, the current list is left as it is.
		if (SmBackService.deskService != null
				&& SmBackService.deskService.isDynamaic()) {
			startLoad();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Runs off the main thread, fetching at most 200 messages from offset 0;
						// the result goes to the UI, which takes it as msgList, through handler
						// what 0 (has rows) or 1 (empty).
						List<Messages> list = FactoryManager.getMessagesDao(
								LetterActivity.this).getMessagesMsg(messDao,
								start, count, 0,
								getUserSystem(LetterActivity.this).getUserId());
						if (list != null && list.size() > 0) {
							handler.obtainMessage(0, list).sendToTarget();
						} else {
							handler.obtainMessage(1, list).sendToTarget();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				msgList = (List<Messages>) msg.obj;
				// The adapter now holds this same list object, so a later removal from msgList
				// shows up after notifyDataSetChanged.
				adapter.msgList = msgList;
				adapter.notifyDataSetChanged();
				toastText.setVisibility(View.GONE);
				stopLoad();
				break;
			case 1:
				msgList = (List<Messages>) msg.obj;
				toastText.setText("暂时没有私信");
				toastText.setVisibility(View.VISIBLE);
				stopLoad();
				break;
			case 3:
				// Only an unread incoming (type 2) row has its highlight cleared; the row view is
				// found through the userId tag that getView sets.
				if (msgList.get(msg.arg1).getIsRead() == 0
						&& msgList.get(msg.arg1).getMsgType() == 2) {
					if (newsList.findViewWithTag(msgList.get(msg.arg1)
							.getUserId()) != null) {
						newsList.findViewWithTag(
								msgList.get(msg.arg1).getUserId())
								.setBackgroundResource(0);
					}
				}
				break;
			// The row position is kept in pos, since msg is recycled once this call returns.
			case 6:
				final int pos = msg.arg1;
				AlertDialog.Builder builder = new AlertDialog.Builder(LetterActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("是否删除此私信？");
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Deletes by the row's user id, then removes just this entry
									// from msgList and marks that user read; any exception is
									// printed, and the dialog is still dismissed.
									FactoryManager.getMessagesDao(letter)
											.deleteByUserId(
													messDao,
													msgList.get(pos)
															.getUserId());
									// Kept before removal so its user id is still available for
									// marking read.
									Messages deleted = msgList.get(pos);
									msgList.remove(deleted);
									adapter.notifyDataSetChanged();
									showSuccessMsg(getResources().getString(
											R.string.deletesuccess));
									try {
										FactoryManager
												.getMessagesDao(LetterActivity.this)
												.setHadReadOfTheUser(
														messDao,
														deleted.getUserId());
										FloatDeskApplication
												.sendNoReadMessageBroadcast();
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}

						});
				builder.setNegativeButton(getString(R.string.dialog_right),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (msgList.get(arg2).getIsRead() == 0
				&& msgList.get(arg2).getMsgType() == 2) {
			if (newsList.findViewWithTag(msgList.get(arg2).getUserId()) != null) {
				newsList.findViewWithTag(msgList.get(arg2).getUserId())
						.setBackgroundResource(0);
			}
		}
		// Recording the row under its _id makes later getView calls draw it with the normal
		// selector background.
		maps.put(msgList.get(arg2).get_id(),
				newsList.findViewWithTag(msgList.get(arg2).getUserId()));
		try {
			FactoryManager.getMessagesDao(this).setHadReadOfTheUser(messDao,
					msgList.get(arg2).getUserId());
			FloatDeskApplication.sendNoReadMessageBroadcast();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, FriendChatActivity.class);
		intent.putExtra("userId", msgList.get(arg2).getUserId());
		startActivity(intent);
	}

	class LetterAdapter extends BaseAdapter {
		private Context context;
		private List<Messages> msgList;
		private boolean isShowDelete = false;
		private LayoutInflater inflater;

		public LetterAdapter(Context context) {
			this.context = context;
			// maps belongs to the activity; it is built here, so it exists once init has created
			// the adapter.
			maps = new HashMap<Integer, View>();
			inflater = LayoutInflater.from(context);
		}

		public void setShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
		}

		public List<Messages> getMsgList() {
			return msgList;
		}

		public void setMsgList(List<Messages> msgList) {
			this.msgList = msgList;
		}

		@Override
		public int getCount() {
			return msgList != null ? msgList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a message object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.news_item, null);
			LinearLayout bjLinear = (LinearLayout) view.findViewById(R.id.newsbj_linear);
			ImageView headImage = (ImageView) view.findViewById(R.id.newshead_image);
			TextView nameText = (TextView) view.findViewById(R.id.newsname_text);
			TextView contentText = (TextView) view.findViewById(R.id.newscontent_text);
			TextView timeText = (TextView) view.findViewById(R.id.newstime_text);
			ImageView img = (ImageView) view.findViewById(R.id.see_btn);
			img.setImageResource(R.drawable.draft_box_delete);
			if (isShowDelete)
				img.setVisibility(View.VISIBLE);
			else
				img.setVisibility(View.GONE);
			Messages msg = msgList.get(position);
			String headurl = msg.getUserHeadUrl();
			// A non-blank path without an http prefix is appended to the media base; a null URL
			// falls back to the stub image, and a blank one passes through unchanged.
			if (headurl != null && headurl.trim().length() > 0&&!headurl.startsWith("http")) {
				headurl = "http://test.app.example/sm/media/"+ msg.getUserHeadUrl();
			}
			if(headurl==null){
				headurl="http://test.app.example/sm/upload/ic_stub.png";
			}
			imageLoader.displayImage(headurl, headImage, options);
			imageLoader.resume();
			if (msg.getUserName() != null && msg.getUserName().length() > 0) {
					nameText.setText(msg.getUserName());
			}
			if (msg.getMessage() != null && msg.getMessage().length() > 0) {
				String message = msg.getMessage();
				// expression codes f000-f099 and f100-f109
				String zhengze = "f0[0-9]{2}|f10[0-9]";
				System.out.println(msg.getMsgType() + "<==>" + message);
				try {
					// Type 1 messages containing f110 have every f109 turned into f110, and type 2
					// messages containing f109 have every f110 turned into f109; f110 itself is
					// not matched by zhengze.
					if (msg.getMsgType() == 1) {
						if (message.contains("f110")) {
							message = message.replace("f109", "f110");
						}
					} else if (msg.getMsgType() == 2) {
						if (message.contains("f109")) {
							message = message.replace("f110", "f109");
						}
					}
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(letter, message,
									zhengze);
					contentText.setText(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			try {
				if (msg.getDoTime() != null) {
					timeText.setText(Formater.returnTimeDesStr(msg.getDoTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// This userId tag lets findViewWithTag locate the row from handler case 3 and from
			// onItemClick.
			bjLinear.setTag(msg.getUserId());

			// Unread incoming messages keep the highlight background until their _id appears in
			// maps.
			if (msg.getIsRead() == 0 && msg.getMsgType() == 2) {
				if (maps.get(msg.get_id()) == null) {
					bjLinear.setBackgroundResource(R.drawable.newitembj);
				} else if (maps.get(msg.get_id()) != null) {
					bjLinear.setBackgroundResource(R.drawable.list_bg_selector);
				}
			} else {
				bjLinear.setBackgroundResource(R.drawable.list_bg_selector);
			}
			headImage.setOnClickListener(new ViewOnClick(position));
			img.setOnClickListener(new ImgOnClick(position));
			return view;
		}

		/**
		 * Keeps the position captured at bind time; the confirmation and deletion run in handler
		 * case 6.
		 */
		private class ImgOnClick implements View.OnClickListener {

			private int pos;

			public ImgOnClick(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.arg1 = pos;
				msg.what = 6;
				handler.sendMessage(msg);
			}

		}

		private class ViewOnClick implements View.OnClickListener {
			private int position;

			public ViewOnClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				// The cast holds because this listener is set only on the head ImageView.
				ImageView iv = (ImageView) arg0;
				// Storing the view under the message _id and then posting message 3 clears the
				// highlight now and keeps it cleared when the row is bound again.
				maps.put(msgList.get(position).get_id(), iv);
				Message mess = new Message();
				mess.what = 3;
				mess.arg1 = position;
				handler.sendMessage(mess);
				try {
					FactoryManager.getMessagesDao(context)
							.setHadReadOfTheUser(messDao,
									msgList.get(position).getUserId());
					FloatDeskApplication.sendNoReadMessageBroadcast();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("otherUserId", msgList.get(position).getUserId());
				startActivity(intent);
			}

		}
	}
}
