/*
 * Shows a one-to-one chat with the friend whose id comes in the "userId" intent extra, loads the
 * stored conversation, and lets the user send text or recorded voice messages. onCreate builds the
 * views, asks for the friend's profile over HTTP, and reads the history from the local message
 * DAO. Results go to two main-thread Handlers: handler rebinds the list and switches the loading
 * and voice-icon states, while hand reloads the history after a send (6) and hides (8) or shows
 * (7) the failed-send marker. Recording goes through Recorder, and the broadcast with action
 * "com.galbedex.sm_sm" reports when a recording ends, so the file can be sent or deleted. The
 * inner adapter places each message left or right by type and wires voice playback clicks. Those
 * clicks share statueMap, typeMap and oldMap with handler so the previously playing bubble can be
 * reset.
 */
package com.galbedex.sm.ui;

import com.galbedex.sm.ui.views.login.LoginActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.VoiceEntry;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.ExpressionUtils;
import com.galbedex.sm.ui.util.InputLinearLayout;
import com.galbedex.sm.ui.util.MyListView;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.RecorderLoader;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.BubbleUtils;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.RunningTaskUtil;
import com.galbedex.sm.util.SDCardUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/*聊天界面*/
public class FriendChatActivity extends AbListViewActivity implements Recorder.OnStateChangedListener {
	private ImageButton backButton, expressButton, sendButton;
	private EditText chatEdit;							//输入页面
	private ScrollView chatScroll;						//主容器
	private TextView nameText;							//标题名称
	public MyListView chatList;							//聊天信息
	private FriendChatAdapter adapter;
	private Intent intent;
	private UserSystem us;								//自己
	private String mmsString;							//文字信息内容
	private LinearLayout editLinear;
	/**
	 * Static so getHeUserId can report the open chat's friend id without an instance; each new
	 * instance overwrites it, and it is 0 when the extra is missing.
	 */
	private static int userId;					//好友id
	/**
	 * Set only when AsyncHttp(0) succeeds; until then returnMsg leaves the friend's name, head and
	 * contact fields empty on outgoing messages.
	 */
	private UserSystem otherUserSystem;					//好友信息
	private boolean flag;
	private AnimationDrawable drawable;
	private PopupWindow popup;
	/**
	 * Position of the last tapped voice bubble; handler case 9 uses pos + "" as the typeMap key to
	 * pick the idle icon to restore.
	 */
	private int pos;
	/** 文字和语音切换布局 */
	RelativeLayout btnrel;
	/** The btn_tag. */
	String record_btn_tag;
	LinkedList<VoiceEntry> tagsList;
	private Recorder mRecorder;
	ImageButton record_btn, text_btn;
	/** 录音按钮 */
	RelativeLayout speak_btn;
	/**
	 * Set to null after unregistering on the back paths, so onDestroy skips a second
	 * unregisterReceiver.
	 */
	RecorderReceiver mReceiver;
	/** 发送的特殊文字,每一位来做区分，表达语音，图片文字共存 */
	String F100 = "f110", F101 = "f109";
	/** 存放所有此用户询问消息 */
	private List<Messages> messList = null;
	/**
	 * isLongClick is true only between a long press on speak_btn and the finger lifting.
	 * delet_or_send records whether the finger is at or below the button's top edge, and
	 * RecorderReceiver reads it to choose sending or deleting the file.
	 */
	boolean isLongClick, delet_or_send;
	/**
	 * The resize listener sets isCloseInput when this layout shrinks, and the record toggle uses
	 * it to decide whether to hide the soft keyboard.
	 */
	private InputLinearLayout chatLinear;
	private boolean isCloseInput = false;
	/**
	 * Cleared whenever the recorder enters state 1 or 2; updateUi shows it as a toast on states 0
	 * and 3 if it is non-null.
	 */
	private String mErrorUiMessage = null;
	/**
	 * Any non-empty text forces text-input mode: the edit box, send button and voice toggle are
	 * shown, and the text toggle and speak button are hidden.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				editLinear.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				record_btn.setVisibility(View.VISIBLE);
				text_btn.setVisibility(View.GONE);
				speak_btn.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The order of steps matters: the layout must be set before initView looks up views, and
	 * loadMsgThread posts handler messages that touch those views. Click and touch listeners are
	 * attached only through handler cases 1 and 2, so the buttons stay inert until the first
	 * history load reports back. hand is passed to SmBackService.deskService only when that
	 * instance exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendchat);
		intent = getIntent();
		userId = intent.getIntExtra("userId", 0);								//好友id
		initImageLoader();
		initView();
		startLoad();
		loadMsgThread();
		if (SmBackService.deskService != null) {
			SmBackService.deskService.createReceiverHandler(hand);
		}
	}

	public static int getHeUserId() {
		return userId;
	}

	/**
	 * Registers mReceiver here, so every exit path (back key, back button, onDestroy) has to
	 * unregister it exactly once.
	 */
	private void initView() {
		initImageLoader();
		tagsList = new LinkedList<VoiceEntry>();
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		mReceiver = new RecorderReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction("com.galbedex.sm_sm");
		registerReceiver(mReceiver, f);
		chatScroll = (ScrollView) findViewById(R.id.chat_scroll);
		// 切换文字和语音布局
		btnrel = (RelativeLayout) findViewById(R.id.relativeLayout1);
		record_btn = (ImageButton) findViewById(R.id.record_btn);// 切换为语音输入
		text_btn = (ImageButton) findViewById(R.id.text_btn);// 切换为文本输入
		speak_btn = (RelativeLayout) findViewById(R.id.speak_btn);
		chatLinear = (InputLinearLayout) findViewById(R.id.chatlinear1);
		chatLinear.setOnResizeListener(new InputLinearLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				
				// A shrinking height is taken as the keyboard opening; for example, a change from
				// 1200 to 700 pixels sets isCloseInput to true, and growing back clears it.
				if (h < oldh) {
					isCloseInput = true;
				} else {
					isCloseInput = false;
				}
			}

		});
		backButton = (ImageButton) findViewById(R.id.back_btn);
		expressButton = (ImageButton) findViewById(R.id.frichatmp_image);
		sendButton = (ImageButton) findViewById(R.id.frichatsend_button);
		nameText = (TextView) findViewById(R.id.titlename_text);
		chatList = (MyListView) findViewById(R.id.frichat_list);
		chatEdit = (EditText) findViewById(R.id.friuser_text);
		chatEdit.addTextChangedListener(mTextWatcher);
		editLinear = (LinearLayout) findViewById(R.id.frichatedit_linear);
		editLinear.setFocusable(true);
		editLinear.setFocusableInTouchMode(true);
	}

	/**
	 * Stops any bubble animation, calls stop only when the recorder reports state 2, forces state
	 * 0, then posts 9 so the playing icon is reset and the play maps are cleared. It runs on pause
	 * and before each recording.
	 */
	private void closePlay_Btn() {
		this.stopAnim();
		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}
		mRecorder.setState(0);
		handler.sendEmptyMessage(9);
	}

	@Override
	public void onPause() {
		super.onPause();
		closePlay_Btn();
	}

	/**
	 * Called from handler cases 1 and 2, so it runs after every history reload; each
	 * setOn...Listener call replaces the previous listener, so listeners do not pile up.
	 */
	private void setListener() {
		backButton.setOnClickListener(new MyOnClick());
		expressButton.setOnClickListener(new MyOnClick());
		sendButton.setOnClickListener(new MyOnClick());
		record_btn.setOnClickListener(new MyOnClick());
		text_btn.setOnClickListener(new MyOnClick());
		// Recording starts only when isSdCardHere is true. The file name comes from
		// Formater.formatAsNumbShort and is placed under the app's SD card path with an ".amr"
		// suffix.
		speak_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClick = true;
				if (isSdCardHere()) {
					closePlay_Btn();
					popup = showMic(mRecorder);
					popup.showAtLocation(chatLinear, Gravity.CENTER, 0, 0);
					// 此处的name必须是唯一的,这里取当前系统时间
					String name = Formater.formatAsNumbShort();
					mRecorder.startRecording(SDCardUtil.getInstance().getAppPath() + name + ".amr", 1000L);
				}
				return false;
			}
		});
		// The press and normal backgrounds switch on every down and up event. Returning false
		// leaves the event unconsumed, so the view's own touch handling can still detect the long
		// press that starts recording.
		speak_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					speak_btn.setBackgroundResource(R.drawable.speak_press_bg);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					speak_btn.setBackgroundResource(R.drawable.speak_normal_bg);
				}
				if (isLongClick) {
					int[] location = new int[2];
					speak_btn.getLocationOnScreen(location);
					// 获取录音按钮的y坐标
					int btn_rc_Y = location[1];
					// 手指移到按钮上方时取消发送
					if (event.getRawY() < btn_rc_Y) {
						mic_up.setVisibility(View.VISIBLE);
						mVUMeterLayout.setVisibility(View.GONE);
						delet_or_send = false;
					} else {
						mVUMeterLayout.setVisibility(View.VISIBLE);
						mic_up.setVisibility(View.GONE);
						delet_or_send = true;
					}
					switch (event.getAction()) {
					// Lifting the finger only stops the recorder and dismisses the popup; the
					// send-or-delete decision happens later in RecorderReceiver, when the
					// broadcast reports that recording has ended.
					case MotionEvent.ACTION_UP:
						if (popup != null) {
							speak_btn.setBackgroundResource(R.drawable.speak_normal_bg);
							mRecorder.stop();
							popup.dismiss();
						}
						isLongClick = false;
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * State 1 resets mPreviousVUMax to 0. States 0 and 3 post 9 to reset playback icons and toast
	 * any pending error. The VU meter is refreshed only while the mic popup is showing.
	 */
	protected void updateUi() {
		switch (mRecorder.state()) {
		case 1:
			mPreviousVUMax = 0;
			break;
		case 0:
		case 3:
			handler.sendEmptyMessage(9);
			if (mErrorUiMessage != null) {
				Toast.makeText(this, mErrorUiMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		if (popup != null) {
			if (popup.isShowing()) {
				updateVUMeterView();
			}
		}
	}

	@Override
	public void onStateChanged(final int state) {
		if ((state == 2) || (state == 1)) {
			mErrorUiMessage = null;
		}
		updateUi();
	}

	/**
	 * Runs on the calling thread. The profile request returns through AsyncHttp(0), while the
	 * message query is synchronous. A non-empty result is ordered by BubbleUtils.ComparisonTime
	 * and bound with 1, and an empty result, a ParseException or an SQLException posts 2 to stop
	 * loading and attach listeners.
	 */
	private void loadMsgThread() {
		try {
			(FactoryManager.getGetObject()).getUserById(this, userId, getUserSystem(this), new AsyncHttp(0));
			// us is assigned here, and returnMsg, the adapter's own-head image and hand's reload
			// all read it afterwards.
			us = getUserSystem(this);
			List<Messages> list = FactoryManager.getMessagesDao(this).getMessagesWithHe(messDao, userId,
					us.getUserId());
			if (list != null && list.size() > 0) {
				try {
					messList = BubbleUtils.ComparisonTime(list);
					if (messList != null && messList.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				} catch (ParseException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Acts only when getUserWin does not return 10. With a network, it checks again and opens
	 * LoginActivity; without one, it opens the wireless settings and shows an error. The caller's
	 * send carries on in both cases.
	 */
	private void isnet(Context context) {
		if (FactoryManager.getUserManager().getUserWin(context, getUserSystem(this)) != 10) {
			if (FactoryManager.getNetCheckUtil().isNetWorkAvailable(context)) {
				int win = FactoryManager.getUserManager().getUserWin(context, getUserSystem(this));
				if (win != 10) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				showErrorMsg("请检查网络");
			}
		}
	}

	/** 发送语音 */
	private void sendMedia() {
		isnet(this);
		// The upload runs on a worker thread and needs sampleFile non-null with length() above 1.
		// The message text is the sample length, then "s", then F101: a length of 5 gives "5s"
		// plus F101, which the adapter strips back to "5s" and shows with a voice icon. hand then
		// gets 6 to reload the history.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mRecorder.sampleFile() != null&&mRecorder.sampleFile().length()>1){
				handler.sendEmptyMessage(3);
				try {
					FactoryManager.getMessagesManager().sendMpYy(
							FriendChatActivity.this,
							messDao, 
							friendDao, 
							otherUserSystem, 
							mRecorder.sampleFile().toString(), 
							mRecorder.sampleLength() + "", 
							mRecorder.sampleLength() +"s"+ F101, 
							getUserSystem(FriendChatActivity.this));
				} catch (BearException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				hand.sendEmptyMessage(6);
				}
			}
		}).start();
	}

	/**
	 * msgType 1 marks the message as the user's own, which the adapter right-aligns. The message
	 * needs us to be set, and the friend's details are copied only once the profile has arrived.
	 */
	private Messages returnMsg() {
		Messages mess = new Messages();
		mess.setUserId(userId);
		if (otherUserSystem != null) {
			mess.setUserName(otherUserSystem.getUserName());
			mess.setUserHeadUrl(otherUserSystem.getUserHeadUrl());
			mess.setUserSex(otherUserSystem.getSex());
			mess.setLoginName(otherUserSystem.getLoginName());
			mess.setTelephone(otherUserSystem.getTelephone());
		}
		mess.setMyUserId(us.getUserId());
		mess.setMsgType(1);
		mess.setDoTime(Formater.returnNowTime());
		return mess;
	}
	/** 发送文本 */
	private void send(final Activity context) {
		isnet(context);
		// Reads and trims the EditText inside the worker thread. A string that is only whitespace,
		// such as "   ", trims to empty and shows "内容不能为空" instead of sending.
		new Thread(new Runnable() {
			public void run() {
				mmsString = chatEdit.getText().toString().trim();
				if ((mmsString != null) && (mmsString.length() > 0)) {
					Messages mess = returnMsg();
					mess.setMessage(mmsString);
					handler.sendEmptyMessage(3);
					try {
						(FactoryManager.getPostObject()).sendMp(mess, context, getUserSystem(FriendChatActivity.this),
								messDao);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
					hand.sendEmptyMessage(6);
				} else {
					showErrorMsg("内容不能为空");
				}
			}
		}).start();
	}

	/**
	 * Holds the message last saved by baiduSend; AsyncHttp(1) marks this object's id as succeeded
	 * or failed when the response arrives.
	 */
	private Messages messages2;

	/** 发送文本 */
	private void baiduSend(Activity context) {
		// Saves the message locally as sending first, so it has an id, then posts it with
		// AsyncHttp(1). Input like "  hi " is trimmed to "hi" before saving, and an empty result
		// only shows an error.
		isnet(context);
		mmsString = chatEdit.getText().toString().trim();
		try {
			if ((mmsString != null) && (mmsString.length() > 0)) {
				Messages mess = returnMsg();
				mess.setMessage(mmsString);
				handler.sendEmptyMessage(3);
				messages2 = FactoryManager.getMessagesDao(context).sendMessagesSendding(messDao, mess);
				FactoryManager.getPostObject().sendPrivateChat(messages2, context, getUserSystem(this), messDao,
						new AsyncHttp(1));
			} else {
				showErrorMsg("内容不能为空");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recorder state follows the broadcast: 1 while is_recording is true, 0 otherwise. A recording
	 * with sampleLength of 1 or less is neither sent nor deleted. Sending disables long-click on
	 * speak_btn until hand's reload re-enables it.
	 */
	private class RecorderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context localContext, Intent intent) {
			if (intent.hasExtra("is_recording")) {
				boolean isRecording = intent.getBooleanExtra("is_recording", false);
				mRecorder.setState(isRecording ? 1 : 0);
				if (!isRecording) {
					if (mRecorder.sampleLength() > 1) {
						if (delet_or_send) {
							sendMedia();
							speak_btn.setLongClickable(false);
						} else {
							if (mRecorder.sampleFile() != null && mRecorder.sampleFile().exists())
								mRecorder.sampleFile().delete();
						}
					}
				}
			} else if (intent.hasExtra("error_code")) {
				// The error code defaults to 0 when the extra has no int value and is passed to
				// the recorder as is.
				int error = intent.getIntExtra("error_code", 0);
				mRecorder.setError(error);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key unregisters the receiver and nulls the field, so onDestroy does not
		// unregister it again, then stops the recorder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}
			mRecorder.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	private String file = "";

	/**
	 * file is the path of the last downloaded voice clip; only error 1 with a non-empty path
	 * resets the playing icon through message 9.
	 */
	@Override
	public void onError(int error) {
		getResources();
		if (error == 1 && file.length() != 0) {
			handler.sendEmptyMessage(9);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		boolean tasktag = RunningTaskUtil.isOntherActivyRunning(this);
		if (!tasktag) {
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Message codes: 0 shows the friend's name, 1 binds a new adapter and scrolls to the bottom, 2
	 * only attaches listeners and stops loading, 3 starts the loading indicator, 9 resets the
	 * playing voice icon, and 7 plays the downloaded file in msg.obj.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Posted only after otherUserSystem has been assigned, so the name lookup has a
				// profile to read.
				nameText.setText(otherUserSystem.getUserName());
				break;
			case 1:
				stopAnim();
				// A fresh adapter is built over the current messList on every reload. The scroll
				// is posted so it runs after the list has laid out its new rows.
				adapter = new FriendChatAdapter(FriendChatActivity.this, messList);
				chatList.setAdapter(adapter);
				chatScroll.post(new Runnable() {
					public void run() {
						chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				setListener();
				stopLoad();
				break;
			case 2:
				setListener();
				stopLoad();
				break;
			case 3:
				startLoad();
				break;
			case 9:
				// Restores the idle icon on the image stored under "isplay", using the message
				// type saved for pos, then empties statueMap and typeMap so no row is considered
				// playing.
				if (oldMap.get("isplay") != null && typeMap.get(pos + "") != null) {
					oldMap.get("isplay").setTag(R.id.answer_img_state, 0);
					if (typeMap.get(pos + "") == 1) {
						oldMap.get("isplay").setBackgroundResource(R.drawable.f109);
					} else if (typeMap.get(pos + "") == 2) {
						oldMap.get("isplay").setBackgroundResource(R.drawable.f110);
					}
				}
				statueMap.clear();
				typeMap.clear();
				break;
			case 7: {
				String file = (String) msg.obj;
				// Starts playback of the downloaded file from the recorder's current playProgress.
				mRecorder.only_Playback(file, mRecorder.playProgress());
				break;
			}
			}
			return false;
		}
	});

	/** 播放状态 */
	private HashMap<String, Integer> statueMap = new HashMap<String, Integer>();
	/**
	 * Uses the single key "isplay", which maps to the image of the bubble most recently put into
	 * the playing state.
	 */
	private HashMap<String, ImageView> oldMap = new HashMap<String, ImageView>();
	final String ISPALY = "isplaying";
	/** 正在播放的语音的消息类型 */
	private HashMap<String, Integer> typeMap = new HashMap<String, Integer>();

	class FriendChatAdapter extends BaseAdapter {
		private FriendChatActivity context;
		private List<Messages> messList;
		private LayoutInflater inflater;

		public FriendChatAdapter(FriendChatActivity context, List<Messages> messList) {
			super();
			this.context = context;
			this.messList = messList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty, so the list shows no rows instead of failing.
			return messList != null ? messList.size() : 0;
		}

		@Override
		public Messages getItem(int position) {
			return messList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through ViewHolder. The answer_img_tag is written only when a row is
		 * inflated, so it keeps the position of its first use, and play state is restored only
		 * where that tag still equals the current position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Messages messages = messList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_item, null);
				holder = new ViewHolder();
				holder.chat_layout = (RelativeLayout) convertView.findViewById(R.id.chatfri_relative);
				holder.image = (ImageView) convertView.findViewById(R.id.userchathead_image);
				holder.text = (TextView) convertView.findViewById(R.id.chatmess_text);
				holder.unSendText = (TextView) convertView.findViewById(R.id.unchat_text);
				holder.unSendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.timeText = (TextView) convertView.findViewById(R.id.timechat_text);
				holder.linear = (LinearLayout) convertView.findViewById(R.id.timelinear);
				holder.messRelative = (RelativeLayout) convertView.findViewById(R.id.messrelative);
				holder.messImg = (ImageView) convertView.findViewById(R.id.mess_img);
				holder.messImg.setTag(R.id.answer_img_tag, position + "");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams rl_chat_left = (RelativeLayout.LayoutParams) holder.chat_layout
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_tv_msg_left = (RelativeLayout.LayoutParams) holder.messRelative
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_iv_headicon_left = (RelativeLayout.LayoutParams) holder.image
					.getLayoutParams();
			RelativeLayout.LayoutParams rl_tv_send_left = (RelativeLayout.LayoutParams) holder.unSendText
					.getLayoutParams();
			// Type 1 rows are right-aligned. Each rule of the opposite side is reset to 0 because
			// recycled rows keep the layout params from their last binding.
			if (messages.getMsgType() == 1) {
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, 0);
				rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, R.id.userchathead_image);
				holder.messRelative.setBackgroundResource(R.drawable.balloon_r_selector);
				rl_tv_send_left.addRule(RelativeLayout.RIGHT_OF, 0);
				rl_tv_send_left.addRule(RelativeLayout.LEFT_OF, R.id.messrelative);
				// A head URL that does not start with "http" is prefixed with the server's media
				// base.
				if (us != null && us.getUserHeadUrl() != null && us.getUserHeadUrl().length() > 0) {
					String headurl;
					if (us.getUserHeadUrl() != null && us.getUserHeadUrl().startsWith("http")) {
						headurl = us.getUserHeadUrl();
					} else {
						headurl = "http://test.app.example/sm/media/" + us.getUserHeadUrl();
					}
					imageLoader.displayImage(headurl, holder.image, options);
				}
				
				// A status of -1 shows the underlined resend label. Its tag is the message id,
				// which hand later finds with findViewWithTag.
				if (messages.getStatus() == -1) {
					holder.unSendText.setVisibility(View.VISIBLE);
					holder.unSendText.setTag(messages.get_id());
					holder.unSendText.setOnClickListener(new OnClickItem(position));
				} else {
					holder.unSendText.setVisibility(View.GONE);
				}
			} else if (messages.getMsgType() == 2) {
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, R.id.userchathead_image);
				rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, 0);
				holder.messRelative.setBackgroundResource(R.drawable.balloon_l_selector);
				rl_tv_send_left.addRule(RelativeLayout.RIGHT_OF, R.id.messrelative);
				rl_tv_send_left.addRule(RelativeLayout.LEFT_OF, 0);
				String headurl = messages.getUserHeadUrl();
				if (headurl != null && !headurl.startsWith("http")) {
					headurl = "http://test.app.example/sm/media/" + messages.getUserHeadUrl();
				}
				if (headurl == null)
					headurl = "http://test.app.example/sm/upload/ic_stub.png";
				imageLoader.displayImage(headurl, holder.image, options);
			}
			String tag = holder.messImg.getTag(R.id.answer_img_tag) + "";
			String str = messages.getMessage();
			// Matches "f0" followed by two digits, or "f100" to "f108"; for example "f012" and
			// "f105" match, but "f109" does not.
			String zhengze = "f0[0-9]{2}|f10[0-8]";
			if (str != null) {
				if (messages.getMsgType() == 1) {
					// The voice marker is removed from the shown text. If statueMap holds a 1 for
					// this row's tag, the animating background is applied again and the image is
					// re-registered in oldMap, because scrolling rebinds rows.
					if (str.contains(F101)) {
						str = str.replace(F101, "");
						if (statueMap.get(tag) != null) {
							if (tag.equals(position + "")) {
								if (statueMap.get(tag) == 0) {
									holder.messImg.setTag(R.id.answer_img_state, 0);
									holder.messImg.setBackgroundResource(R.drawable.f109);
								} else if (statueMap.get(tag) == 1) {
									oldMap.put("isplay", holder.messImg);
									holder.messImg.setTag(R.id.answer_img_state, 1);
									holder.messImg.setBackgroundResource(R.anim.right_play);
									startAnim(holder.messImg);
								}
							}
						} else {
							holder.messImg.setTag(R.id.answer_img_state, 0);
							holder.messImg.setBackgroundResource(R.drawable.f109);
						}
						holder.messImg.setVisibility(View.VISIBLE);
					} else {
						holder.messImg.setVisibility(View.GONE);
					}
				} else if (messages.getMsgType() == 2) {
					if (str.contains(F101)) {
						str = str.replace(F101, "");
						if (statueMap.get(tag) != null) {
							if (tag.equals(position + "")) {
								if (statueMap.get(tag) == 0) {
									holder.messImg.setTag(R.id.answer_img_state, 0);
									holder.messImg.setBackgroundResource(R.drawable.f110);
								} else if (statueMap.get(tag) == 1) {
									oldMap.put("isplay", holder.messImg);
									holder.messImg.setTag(R.id.answer_img_state, 1);
									holder.messImg.setBackgroundResource(R.anim.re_paly);
									startAnim(holder.messImg);
								}
							}
						} else {
							holder.messImg.setTag(R.id.answer_img_state, 0);
							holder.messImg.setBackgroundResource(R.drawable.f110);
						}
						holder.messImg.setVisibility(View.VISIBLE);
					} else {
						holder.messImg.setVisibility(View.GONE);
					}
				}
				// 替换新表情
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
				holder.text.setText(spannableString);
			}

			try {
				// An empty or null time clears both the corner background and the text, so a
				// recycled row does not keep an earlier time.
				if (messages.getDoTime() != null && messages.getDoTime().length() > 0) {
					holder.linear.setBackgroundResource(R.drawable.timecorner);
					holder.timeText.setText(Formater.returnTimeDesStr(messages.getDoTime()));
				} else {
					holder.linear.setBackgroundResource(0);
					holder.timeText.setText(null);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only voice rows get a play listener; other rows have it cleared because a recycled
			// view could still carry one.
			if (getItem(position).isVoice()) {
				holder.messRelative.setOnClickListener(new PlayOnClick(holder.messImg, position, getItem(position).getVoiceUrl(),
						getItem(position).msgType));
			} else {
				holder.messRelative.setOnClickListener(null);
			}
			return convertView;
		}

		/** 播放语音监听 */
		class PlayOnClick implements View.OnClickListener {
			ImageView image;
			int record_position;
			int msgtype;
			String uri;

			/**
			 * 
			 * @param image
			 * @param position
			 * @param uri
			 * @param msgtype
			 *            消息类型 1是自己发送的 2是对方发送的
			 */
			public PlayOnClick(ImageView image, int position, String uri, int msgtype) {
				record_position = position;
				this.image = image;
				this.msgtype = msgtype;
				this.uri = uri;

			}

			/**
			 * The first tap only remembers the image. For a later tap, the check is true exactly
			 * when the tag differs from record_btn_tag, because equal strings always share a
			 * prefix; for example, "3" against "13" differs. In that case the previous bubble's
			 * icons are reset by their saved type and playback is closed if the state is 2.
			 */
			@Override
			public void onClick(View v) {
				if (oldView == null) {
					oldView = this.image;
				} else {
					String tag = (String) this.image.getTag(R.id.answer_img_tag) + "";
					if ((!record_btn_tag.equals(tag) || !tag.startsWith(record_btn_tag))) {
						stopAnim();
						if (typeMap.get(record_btn_tag) != null) {
							oldView.setTag(R.id.answer_img_state, 0);
							oldMap.get("isplay").setTag(R.id.answer_img_state, 0);
							if (typeMap.get(record_btn_tag) == 1) {
								oldView.setBackgroundResource(R.drawable.f109);
								oldMap.get("isplay").setBackgroundResource(R.drawable.f109);
							} else if (typeMap.get(record_btn_tag) == 2) {
								oldView.setBackgroundResource(R.drawable.f110);
								oldMap.get("isplay").setBackgroundResource(R.drawable.f110);
							}

						}
						if (mRecorder.state() == 2) {
							mRecorder.ClosePlayback();
						}
					}
					statueMap.clear();
					oldView = this.image;
				}
				record_btn_tag = "" + this.image.getTag(R.id.answer_img_tag);
				pos = this.record_position;
				final int state = (Integer) this.image.getTag(R.id.answer_img_state);
				// State 0 starts the animation, records this row in statueMap, typeMap and oldMap,
				// then downloads the clip on a worker thread and posts 7 with the path. State 1
				// restores the idle icon and pauses playback.
				if (state == 0) {
					if (msgtype == 1)// 自己发送的
						this.image.setBackgroundResource(R.anim.right_play);
					else if (msgtype == 2) {// 对方发送的
						this.image.setBackgroundResource(R.anim.re_paly);
					}
					this.image.setTag(R.id.answer_img_state, 1);
					startAnim(this.image);
					statueMap.put(record_btn_tag, 1);
					oldMap.put("isplay", this.image);
					typeMap.put(record_btn_tag, msgtype);
					new Thread(new Runnable() {
						public void run() {
							try {
								file = RecorderLoader.getInstance().getSoundByUri(uri, FriendChatActivity.this);
								Message msg = new Message();
								msg.obj = file;
								msg.what = 7;
								handler.sendMessage(msg);
							} catch (BearException e) {
								e.printStackTrace();
								showErrorMsg(e);
							}
						}
					}).start();
				} else if (state == 1) {
					flag = true;
					stopAnim();
					this.image.setTag(R.id.answer_img_state, 0);
					if (msgtype == 1)// 自己发送的
						this.image.setBackgroundResource(R.drawable.f109);
					else if (msgtype == 2) {// 对方发送的
						this.image.setBackgroundResource(R.drawable.f110);
					}
					mRecorder.pausePlayback();
				}
			}
		}

		/**
		 * Resends a failed message. It posts 8 to hide the marker and show loading, then waits one
		 * second on a worker thread and sends. On an exception it posts 7 with the id to show the
		 * marker again. An interruption skips both the send and 7, and 2 is always posted at the
		 * end to stop loading.
		 */
		private class OnClickItem implements View.OnClickListener{
			int position;
			
			private OnClickItem(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				Message message=new Message();
				Bundle bundle=new Bundle();
				bundle.putInt("id", messList.get(position).get_id());
				message.setData(bundle);
				message.what=8;
				context.hand.sendMessage(message);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000L);
							(FactoryManager.getPostObject()).sendPrivateChat(messList.get(position),context, getUserSystem(FriendChatActivity.this),messDao);
							hand.sendEmptyMessage(6);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							if(context!=null){
								Message msg=new Message();
								Bundle data=new Bundle();
								data.putInt("id", messList.get(position).get_id());
								msg.setData(data);
								msg.what=7;
								context.hand.sendMessage(msg);
							}
						}
						if(context!=null) 
							context.handler.sendEmptyMessage(2);
					}
				}).start();
				
			
			}
		
		
		}
	}

	/**
	 * Caches the row's child views so getView looks them up only once per inflated row.
	 */
	static class ViewHolder {
		RelativeLayout chat_layout;
		ImageView image;
		TextView text, timeText, unSendText;
		LinearLayout linear;
		RelativeLayout messRelative;
		ImageView messImg;
	}

	/**
	 * Image of the previously tapped voice bubble; it stays null until the first playback tap.
	 */
	private ImageView oldView;

	private class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// onBackPressed finishes the activity. The handler registered with deskService is then
			// removed, the receiver is unregistered, and the recorder is stopped.
			case R.id.back_btn:
				onBackPressed();
				if (SmBackService.deskService != null) {
					SmBackService.deskService.deleteReceiverHandler();
				}
				if (mReceiver != null) {
					unregisterReceiver(mReceiver);
					mReceiver = null;
				}
				mRecorder.stop();
				break;
			case R.id.record_btn:
				// The keyboard is hidden only when the last resize shrank the layout. This needs a
				// focused view to get a window token from.
				if (isCloseInput) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				expressButton.setVisibility(View.GONE);
				editLinear.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				record_btn.setVisibility(View.GONE);
				text_btn.setVisibility(View.VISIBLE);
				speak_btn.setVisibility(View.VISIBLE);
				break;
			case R.id.text_btn:
				editLinear.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				record_btn.setVisibility(View.VISIBLE);
				expressButton.setVisibility(View.VISIBLE);
				text_btn.setVisibility(View.GONE);
				speak_btn.setVisibility(View.GONE);
				break;
			case R.id.frichatmp_image:
				ExpressionUtils.getInstance().createExpressisonDialog(FriendChatActivity.this, chatEdit);
				break;
			// The send button goes through baiduSend, which saves the message first and reports
			// its result through AsyncHttp(1).
			case R.id.frichatsend_button:
				baiduSend(FriendChatActivity.this);
				break;
			}
		}
	}

	/**
	 * from selects the request: 0 is the friend profile, and 1 is the result of a text send for
	 * messages2.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;

		public AsyncHttp(int from) {
			this.from = from;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (responseBody != null) {
				try {
					String content = new String(responseBody);
					if (from == 0) {
						// The body is parsed only when HasDatas accepts it. A parsed profile
						// updates otherUserSystem, the title and the stored friend record.
						if (HasDatas(content)) {
							// 其他人的个人信息
							UserSystem user = (UserSystem) FactoryManager.getFromJson().fromJsonIm(content, UserSystem.class);
							if (user != null) {
								otherUserSystem = user;
								// 更新好友信息
								if (otherUserSystem != null) {
									handler.sendEmptyMessage(0);
								}
								FactoryManager.getUserFriendsDao(FriendChatActivity.this).update(friendDao, us, userId);
							}
						}
					} else if (from == 1) {
						// Only a body that is exactly "1" counts as success, and any other body
						// marks the message as failed.
						if ((content != null) && (content.length() > 0) && (content.equals("1"))) {
							(FactoryManager.getMessagesDao(FriendChatActivity.this)).sendMessagesSuccess(messDao,
									messages2.get_id());
						} else {
							FactoryManager.getMessagesDao(FriendChatActivity.this).sendMessagesFailing(messDao,
									messages2.get_id());
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			try {
				// A failed profile request ends the chat; a failed send marks messages2 as failed.
				if (from == 0) {
					showErrorMsg("获取用户信息失败，请重新获取！");
					finish();
				} else if (from == 1) {
					FactoryManager.getMessagesDao(FriendChatActivity.this).sendMessagesFailing(messDao,
							messages2.get_id());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// After a send, 6 is posted on success and failure alike, so the list reloads with the
			// message's new status.
			super.onFinish();
			if (from == 1)
				hand.sendEmptyMessage(6);
		}
	}

	

	public Handler hand = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Clears the input, re-enables long-press recording, and reloads the history; an empty
			// history posts 2 instead of rebinding.
			if (msg.what == 6) {// 重新加载聊天记录
				chatEdit.setText("");
				speak_btn.setLongClickable(true);
				List<Messages> list;
				try {
					list = FactoryManager.getMessagesDao(FriendChatActivity.this).getMessagesWithHe(messDao, userId,
							us.getUserId());
					if (list != null && list.size() > 0) {
						messList = BubbleUtils.ComparisonTime(list);
						if (messList != null && messList.size() > 0) {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(msg.what==8){//重发时隐藏发送失败标记
				startLoad();
				int msgId = msg.getData().getInt("id");
				// The int id is boxed to an Integer and compared with equals against the tag set
				// on the resend label in getView, so only the row of that message matches.
				if (chatList.findViewWithTag(msgId) != null) {
					chatList.findViewWithTag(msgId).setVisibility(View.GONE);
				}
			}else if(msg.what==7){
				int msgId = msg.getData().getInt("id");
				if (chatList.findViewWithTag(msgId) != null)
					chatList.findViewWithTag(msgId).setVisibility(View.VISIBLE);
			}
			return false;
		}
	});
}
