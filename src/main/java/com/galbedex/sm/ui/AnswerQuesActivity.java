/*
 * Shows one question's detail screen: a header with the asker, photos, voice clip and reward, a
 * paged list of replies, and controls to reply by voice or text, favorite the question or report
 * it. onCreate takes the question from the launching bundle, or only its id. init then posts
 * message 35, which runs onRefresh: it loads the detail or the first reply page. Every network
 * reply goes through the shared asyncHttp handler, which routes by the activity-wide flags
 * isgetGold, isSend, bean and ispullUp. Results reach the views through handler message codes. A
 * voice reply flows from long press to Recorder to a broadcast to RecorderReceiver, then
 * Voice_task, send and asyncHttp.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.ui.util.adapter.AnswerAdapter;
import com.galbedex.sm.ui.util.adapter.AskQuesPhotosGridAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAdapterView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;
import com.galbedex.sm.util.AppendGoldKeeper;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.RunningTaskUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 问题详情
 */
@SuppressLint("NewApi")
public class AnswerQuesActivity extends AbListViewActivity implements
		Recorder.OnStateChangedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		TwoWayAdapterView.OnItemClickListener {
	private SwipeRefreshLayout id_swipe_ly = null;
	private PullListView listView;
	private RelativeLayout listView_bg;
	private RelativeLayout record_bg;
	private LinearLayout answer_bg;
	private ImageButton back_btn;
	private Button for_text_btn;
	private TextView speak_text;
	private AnswerAdapter adapter;
	private int activityId;
	/**
	 * Replies currently shown; replaced on refresh (message 1) and extended with new_beanlist on
	 * load-more (message 7).
	 */
	private List<SmAskReplyJson> beanlist;
	/**
	 * Page returned by the latest load-more request, merged into beanlist by message 7.
	 */
	List<SmAskReplyJson> new_beanlist;
	private SmAskQuestionJson bean;
	/**
	 * Reply page index for load-more: reset to 0 on refresh, raised by one per load-more when
	 * replies exist, and stepped back when a page comes back empty.
	 */
	int pageId;
	private View view;
	/**
	 * True when the pending reply response comes from a refresh and should replace the list; false
	 * when it comes from load-more and should be appended.
	 */
	private boolean ispullUp;
	private int position;// 详情对应的position,没有传入时为-1
	private int quesId;// 问题的id(是从小助手的页面点击跳转过来的)
	/**
	 * Set true when the finger lifts off the record button; Voice_task reads false as "recording
	 * still running" and stops it itself.
	 */
	private boolean record_tag;// 录音按钮状态
	private String count;
	/**
	 * True between onResume and onPause; RecorderReceiver ignores recording broadcasts while it is
	 * false.
	 */
	boolean is_here;
	PopupWindow popup;

	public LinearLayout linear;

	/**
	 * Stays 0 until the status response returns "2", after which messages 1 and 3 show accept_tag.
	 */
	private int status;// 问题的状态
	private Dialog dialog;
	private RelativeLayout speak_btn;
	private TextView user_mood;
	private String TAG = "AnswerQuesActivity";
	// ---------------------统计--------------------------
	private String kantu_eventId = "kantu";// 查看图片计数Id
	private String kantu_event_txt = "查看提问大图";// 查看图片计数事件内容
	private String yuyin_eventId = "reply voice id";// 语音回复计数Id
	private String yuyin_eventtxt = "语音回复";// 语音回复事件内容
	private String wenben_eventId = "reply text id";// 文字回复计数Id
	private String wenben_eventtxt = "文本回复";// 文字回复事件内容
	/**
	 * 1 when the question is a favorite, either flagged on the bean or found in the local
	 * favorites table; 0 otherwise.
	 */
	private int isMyFavorites=0;//判断当前问题是否为我的收藏 
	/**
	 * Every UI update from network callbacks and recorder events is funnelled through this handler
	 * by msg.what, so views are touched on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// 35 restarts loading through onRefresh; it is used for the first load, after a text
			// reply returns, and on the "refresh" broadcast.
			if (msg.what == 35) {
				AnswerQuesActivity.this.onRefresh();
			} else if (msg.what == 0) {
				Toast.makeText(AnswerQuesActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// 1 means a fresh reply list arrived: close any reply popup, re-enable voice input
				// and rebind the whole list.
				closePopup();
				if (status == 2) {
					accept_tag.setVisibility(View.VISIBLE);
				} else {
					accept_tag.setVisibility(View.GONE);
				}
				speak_btn.setClickable(true);
				adapter.setBeanlist((ArrayList<SmAskReplyJson>) beanlist);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				accept_tag.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				// 已回复完
				adapter.setNodata();
				closePopup();
				if (status == 2) {
					accept_tag.setVisibility(View.VISIBLE);
				} else {
					accept_tag.setVisibility(View.GONE);
				}
				speak_btn.setClickable(true);
			} else if (msg.what == 6) {
				// 6 resets the voice view stored under "isplay" to state 3 and clears the
				// adapter's per-row play states, ending any playback display.
				Log.d(TAG, "播放结束处理位置-->");
				if (adapter.getVoiceViewHashMap().get("isplay") != null) {
					Log.d(TAG, "播放结束处理位置修改-->");
					((VoiceView) adapter.getVoiceViewHashMap().get("isplay"))
							.setState(3);
				}
				adapter.getStatesMap().clear();
			} else if (msg.what == 7) {
				// 7 merges a load-more page; playback is stopped and reset before rows are added,
				// and an empty or missing page changes nothing.
				if (new_beanlist != null && new_beanlist.size() > 0) {
					if (beanlist != null && beanlist.size() > 0) {
						closePlay_btn();
						beanlist.addAll(new_beanlist);
					} else {
						beanlist = new_beanlist;
					}
					adapter.setBeanlist((ArrayList<SmAskReplyJson>) beanlist);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 8) {

			} else if (msg.what == 9) {
				Button btn = (Button) msg.obj;
				// A count of "-2" is treated as already praised; any other value becomes the
				// button label.
				if (count.equals("-2")) {
					showErrorMsg("已经称赞过");
				} else {
					btn.setText("赞" + count);
				}
			} else if (msg.what == 10) {
				// 查看提问大图
				if(bean.getKind()!=2){
					String[] urls = null;
					if (bean.getPhotoUrls() != null
							&& bean.getPhotoUrls().length() > 0) {
						urls = bean.getPhotoUrls().split("#");
					} else if (bean.getPhotoUrl() != null
							&& bean.getPhotoUrl().length() > 0) {
						urls = new String[] { bean.getPhotoUrl() };
					}
					Intent intent = new Intent(getApplicationContext(),
							ImageShower.class);
					intent.putExtra("urls", urls);
					intent.putExtra("index", msg.arg1);
					startActivity(intent);
				}
			}
		};
	};

	private UserSystem user;
	private RecorderReceiver mReceiver;
	private AskQuesPhotosGridAdapter headAdapter;
	private TwoWayGridView gridView;
	// ----------------------------------控件部分----------------------
	LinearLayout infoLinear, nameInfoLinear;
	// 用户头像
	RoundImageView user_head;
	// 问题详情
	RelativeLayout context_rel;
	TextView user_name2, user_name1, user_sex, user_reward, ask_time,
			user_birthday, user_city, reply_count;
	private TextView look_count;
	RelativeLayout nameRel, birthRel, cityRel;
	// 悬赏
	ImageView reward_img, accept_tag;
	LinearLayout at_users;
	TextView tv_name, tv_day, tv_sex;
	// 语音回复
	VoiceView voice_view;
	boolean delet_or_send;
	private ImageButton collectBtn;// 收藏

	FileHttpManager httpmanager;

	/**
	 * Dismisses the adapter's reply popup and resets its parent id to -1 and the speak label.
	 * Afterwards the next voice or text reply counts as a top-level answer, because Voice_task and
	 * the text buttons choose by whether that popup is showing.
	 */
	public void closePopup() {
		if (adapter.getReply_popu() != null && adapter.getReply_popu().isShowing()) {
			speak_text.setText("按住语音解答");
			if (this != null) {
				adapter.getReply_popu().dismiss();
				adapter.setReply_parentId(-1);
			}
		}
	}

	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerques_layout);
		initImageLoader();
		// 获取分辨率
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		httpmanager = FactoryManager.getFileHttpManager();
		manager = new SmAskQuestionManagerImpl();
		initImageLoader();
		// 获取应用的上下文,生命周期是整个应用,应用摧毁才消失
		user = getUserSystem(getApplicationContext());
		// With no bundle only quesId is known, bean stays null and onRefresh fetches the full
		// detail first. With a bundle the bean is used directly, and a local favorites lookup can
		// raise isMyFavorites to 1.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle == null) {
			quesId = getIntent().getIntExtra("quesId", -1);
		} else {
			bean = (SmAskQuestionJson) bundle.getSerializable("bean");
			if(bean!=null){
				isMyFavorites = bean.getIsMyFavorites();
			}
			if (isMyFavorites == 0) {
				SmAskQuestionJson json = manager.getOneFavoriteAsk(this,askDao,bean.getSmAskQuestionId());
				if (json != null) {
					isMyFavorites = 1;
				}
			}
		}
		// -1 when the caller passed no list position; favorite changes are broadcast to the list
		// only when a position exists.
		position = this.getIntent().getIntExtra("position", -1);
		activityId = this.getIntent().getIntExtra("activityId", -1);
		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);
		mReceiver = new RecorderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.sm_sm");
		// The receiver gets recording state, errors and refresh requests on action
		// "com.galbedex.sm_sm"; it is unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
		// init must run before setListener, because the listeners attach to views that init and
		// initHeadView look up.
		init();
		setListener();
	}

	private void init() {
		speak_text = (TextView) findViewById(R.id.speak_text);
		listView_bg = (RelativeLayout) findViewById(R.id.listView_bg);
		linear = (LinearLayout) findViewById(R.id.linear);
		collectBtn = (ImageButton) findViewById(R.id.collect_btn);
		if (isMyFavorites == 1) {
			collectBtn.setBackgroundResource(R.drawable.answer_praise_press_true);
		}
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		// 刷新控件Id
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// 刷新监听事件
		id_swipe_ly.setOnRefreshListener(this);
		// 刷新时的颜色变化
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (PullListView) findViewById(R.id.listView);
		record_bg = (RelativeLayout) findViewById(R.id.record_bg);
		answer_bg = (LinearLayout) findViewById(R.id.answer_bg);
		speak_btn = (RelativeLayout) findViewById(R.id.record_btn);
//===============================设置adapter==============================
		adapter = new AnswerAdapter(AnswerQuesActivity.this, getUserSystem(this), status,
				bean, imageLoader, options, listView);
		adapter.load(mRecorder, answer_bg, speak_text, activityId);
		// 头部view
		listView.addHeaderView(initHeadView());
		listView.setSelectionAfterHeaderView();
		listView.setHeaderDividersEnabled(false);
		listView.setAdapter(adapter);
//========================================================================
		for_text_btn = (Button) findViewById(R.id.for_text_btn);
		// Opens the text reply screen. While the reply popup is showing it replies to that parent
		// (isShow false); otherwise it answers the question, addressed to the asker. The result
		// comes back in onActivityResult.
		answer_bg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//计数
				StatService.onEventDuration(AnswerQuesActivity.this, wenben_eventId, wenben_eventtxt, 100);
				MobclickAgent.onEventDuration(AnswerQuesActivity.this, wenben_eventId, wenben_eventtxt, 100);
				Intent intent = new Intent(AnswerQuesActivity.this, AnswerTextActivity.class);
				intent.putExtra("quesId", bean.getSmAskQuestionId());
				intent.putExtra("userId", user.getUserId());
				if (adapter.getReply_popu() != null
						&& adapter.getReply_popu().isShowing()) {
					intent.putExtra("isShow", false);
					intent.putExtra("parentId", adapter.getReply_parentId());
				} else {
					intent.putExtra("isShow", true);
					adapter.setReply_username(bean.getUserName());
				}
				intent.putExtra("username", adapter.getReply_username());
				intent.putExtra("append_ask", adapter.getAppend_ask());
				startActivityForResult(intent, 22);
			}
		});
		// 触发首次刷新
		handler.sendEmptyMessage(35);
	}

	private SmAskQuestionManager manager;

	/**
	 * Both requests share asyncHttp and may answer in either order; with ispullUp true, both land
	 * in the refresh branch of getJsonData.
	 */
	public void loadData() {
		loadReplyData();
		manager.getAskStatus(this, bean.getSmAskQuestionId(), asyncHttp);
	}

	/**
	 * Used after a voice reply is accepted, to reload the replies from page 0 as a refresh.
	 */
	private void loadData_byVoice() {
		pageId = 0;
		ispullUp = true;
		loadReplyData();
	}

	/**
	 * Always requests page 0; later pages are requested only by the load-more listener, using
	 * pageId.
	 */
	private void loadReplyData() {
		manager.getAllAskReplysJson(this, bean.getSmAskQuestionId() + "",
				user.getUserId(), 0, asyncHttp);
	}

	/**
	 * Handles reply and status responses outside the detail, gold and send cases. On refresh, "2"
	 * marks the question as rewarded, a parsed list triggers message 1 or 3, and no data shows the
	 * empty state. On load-more, data triggers message 7; otherwise pageId steps back, so with
	 * pageId 2 and an empty page the next attempt asks for page 2 again.
	 */
	private void getJsonData(String content) {
		try {
			if (ispullUp) {
				if (content != null && HasData(content)) {
					if (content.equals("2")) { // 悬赏完成
						status = 2;
					} else {
						beanlist = manager.getAllAskReplys(this, content);
						if (beanlist != null && beanlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} else {
					adapter.setNodata();
				}
				// The refresh spinner is stopped for every refresh outcome, including the status
				// response.
				id_swipe_ly.setRefreshing(false);
			} else {
				// 上拉操作.
				if (content != null && HasData(content)) {
					new_beanlist = manager.getAllAskReplys(this, content);
					handler.sendEmptyMessage(7);
				} else {
					if (pageId != 0) {
						pageId--;
					}
					showErrorMsg("无更多数据");
				}
				listView.getMoreComplete();
			}
		} catch (BearException e) {
			e.printStackTrace();
			showErrorMsg(e);
			// On a parse error, the indicator for whichever gesture started the request is
			// stopped, so the list doesn't stay stuck loading.
			if (ispullUp) {
				id_swipe_ly.setRefreshing(false);
			} else {
				listView.getMoreComplete();
			}
		}
	}

	// =======================headr View===========================
	private View initHeadView() {
		view = getLayoutInflater().inflate(R.layout.answerlayout_head, null);
		gridView = (TwoWayGridView) view.findViewById(R.id.gv_askques_photos);
		// The photo grid is one row with one column per photo (set in loadHeadData); row height is
		// set here from the screen width.
		gridView.setStretchMode(0);
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// 根据分辨率设置图片的高度
		int itemHeight = (int) ((screenWidth - getResources()
				.getDisplayMetrics().density * 16 * 4) / 3.5);
		gridView.setRowHeight(itemHeight);
		headAdapter = new AskQuesPhotosGridAdapter(this, gridView);
		gridView.setAdapter(headAdapter);
		gridView.setOnItemClickListener(this);
		accept_tag = (ImageView) view.findViewById(R.id.accept_tag);
		
		voice_view = (VoiceView) view.findViewById(R.id.item_pic_voice_bg);
		voice_view.setSize(true);
		at_users = (LinearLayout) view.findViewById(R.id.at_users);
		user_mood = (TextView) view.findViewById(R.id.mood);
		infoLinear = (LinearLayout) view.findViewById(R.id.answer_info);
		user_head = (RoundImageView) view.findViewById(R.id.user_head);
		//根据屏幕计算相应头像的宽高
		if(screenWidth>=1440){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth/6, screenWidth/6);
			user_head.setLayoutParams(params);
		}else if(screenWidth>=1200 && screenWidth<1440){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth/8, screenWidth/8);
			user_head.setLayoutParams(params);
		}else {
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth/5, screenWidth/5);
			user_head.setLayoutParams(params);
		}
		
		ask_time = (TextView) view.findViewById(R.id.ask_time);
		reply_count = (TextView) view.findViewById(R.id.reply_count);
		nameInfoLinear = (LinearLayout) view
				.findViewById(R.id.answer_userinfo_linear);
		context_rel = (RelativeLayout) view.findViewById(R.id.content_rel);
		look_count = (TextView) view.findViewById(R.id.look_count);
		user_name2 = (TextView) view.findViewById(R.id.username1);
		nameRel = (RelativeLayout) view.findViewById(R.id.nameRel);
		user_name1 = (TextView) view.findViewById(R.id.username);
		user_sex = (TextView) view.findViewById(R.id.sex);
		birthRel = (RelativeLayout) view.findViewById(R.id.birthRel);
		user_birthday = (TextView) view.findViewById(R.id.user_birthday);
		cityRel = (RelativeLayout) view.findViewById(R.id.cityRel);
		user_city = (TextView) view.findViewById(R.id.user_city);
		reward_img = (ImageView) view.findViewById(R.id.reward_img);
		user_reward = (TextView) view.findViewById(R.id.tv_reward);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		// Without a bean the header and input areas stay hidden until the detail response calls
		// loadHeadData.
		if (bean != null) {
			loadHeadData();
		} else {
			setNoData();
		}
		return view;
	}

	/**
	 * 点击图片放大
	 */
	@Override
	public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
			long id) {
		// The tap is forwarded as message 10 with the item index in arg1, so the viewer opens at
		// that photo.
		Message msg = new Message();
		msg.arg1 = position;
		msg.what = 10;
		handler.sendMessage(msg);
	}

	/**
	 * 字体加粗
	 * 
	 * @param v
	 */
	private void setFakeBold(TextView v) {
		v.getPaint().setFakeBoldText(true);
	}

	/**
	 * Reveals the input bars, header and favorite button; asyncHttp's onFinish calls it after
	 * every response.
	 */
	private void setDataMode() {
		record_bg.setVisibility(View.VISIBLE);
		answer_bg.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
		collectBtn.setVisibility(View.VISIBLE);
		
	}

	private void setNoData() {
		Log.d(TAG, "执行进来-->");
		record_bg.setVisibility(View.GONE);
		answer_bg.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		collectBtn.setVisibility(View.GONE);
	}

	/**
	 * Fills the header from bean. joinUsers is a '#'-separated list of "name=id" entries, and each
	 * becomes a clickable name whose view id is its index. Names longer than 5 characters are
	 * shown as their first 6 plus "..."; for example "abcdefgh=12" shows "abcdef... " and stores
	 * "12" in userId[0].
	 */
	private void loadHeadData() {
		setDataMode();
		// 分割字符串,每项为"用户名=用户id"
		if (bean.getJoinUsers() != null && bean.getJoinUsers().length() > 0) {
			String[] joinUserIds = bean.getJoinUsers().split("#");
			userId = new String[joinUserIds.length];
			if (at_users != null) {
				for (int i = 0; i < joinUserIds.length; i++) {
					TextView textView = new TextView(this);
					userId[i] = joinUserIds[i].split("=", -1)[1];
					textView.setTextSize(14);
					textView.setSingleLine(true);
					textView.setTextColor(Color.parseColor("#ee8531"));
					String nameStr = joinUserIds[i].split("=", -1)[0];
					if (nameStr.length() > 5) {
						textView.setText(joinUserIds[i].split("=", -1)[0].substring(
								0, 6)
								+ "... ");
					} else {
						textView.setText(joinUserIds[i].split("=", -1)[0] + " ");
					}
					// onClick maps this index back to userId to open that user's profile.
					textView.setId(i);
					textView.setOnClickListener(this);
					at_users.addView(textView);
				}
			}
		}
		look_count.setText(bean.getLookCount() + "");// 浏览次数
		user_name2.setText(bean.getUserName());
		// 图像资源
		String headurl = "";
		// Head URLs not starting with "http" are treated as relative paths and prefixed with the
		// media server base.
		if (bean.getUserHeadUrl() != null
				&& bean.getUserHeadUrl().startsWith("http")) {
			headurl = bean.getUserHeadUrl();
		} else {
			headurl = "http://media-server.example/sm/media/"
					+ bean.getUserHeadUrl();
		}
		imageLoader.displayImage(headurl, user_head, options);
		String[] urls = null;
		if (bean.getPhotoUrls() != null && bean.getPhotoUrls().length() > 0) {
			Log.d("AnswerQuesActivity", "bean.getPhotoUrls() "
					+ bean.getPhotoUrls());
			urls = bean.getPhotoUrls().split("#");
		} else if (bean.getPhotoUrl() != null && bean.getPhotoUrl().length() > 0) {
			Log.d("AnswerQuesActivity", "bean.getPhotoUrl() "
					+ bean.getPhotoUrl());
			urls = new String[] { bean.getPhotoUrl() };
		}

		if (urls != null && urls.length > 0) {
			for (int i = 0; i < urls.length; i++) {
				Log.d("AnswerQuesActivity", "url " + urls[i]);
			}
			// When the first URL is the default question picture, the grid is hidden instead of
			// showing it.
			if (!"default/questionDefault.jpg".equals(urls[0])) {
				gridView.setNumColumns(urls.length);
				headAdapter.setUrls(urls);
				headAdapter.notifyDataSetChanged();
			} else {
				gridView.setVisibility(View.GONE);
			}
		}
		// 问题描述
		if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
			user_mood.setText(ViewUtil.ToDBC(bean.getQueDes().trim()));
			context_rel.setMinimumHeight(90);
		} else {
			user_mood.setText(R.string.default_mood);
			user_mood.setVisibility(View.GONE);
			context_rel.setMinimumHeight(60);
		}
		if (bean.getStatus() != null && bean.getStatus().shortValue() == 2) { // 已采纳
			accept_tag.setVisibility(View.VISIBLE);
		} else {
			accept_tag.setVisibility(View.GONE);
		}
		controlView();
		// 回复个数
		if (bean.getReplyCount() != null && bean.getReplyCount() != 0) {
			reply_count.setText(bean.getReplyCount() + "");
		} else {
			reply_count.setText(0 + "");
		}
		// 语音
		if (bean.getVoiceUrl() != null && bean.getVoiceUrl().length() > 0
				&& bean.getVoiceLength() > 0) {
			voice_view.setVisibility(View.VISIBLE);
			voice_view.setTextViewText(bean.getVoiceLength());
			voice_view.setTag(R.id.answer_img_tag, "" + "9999");
			adapter.setHeadUrl(bean.getVoiceUrl());
			voice_view.setOnClickListener(adapter);
		} else {
			voice_view.setVisibility(View.GONE);
		}
		// 提问时间
		try {
			// If the ask time can't be parsed, the time label keeps its previous text.
			ask_time.setText(Formater.returnTimeDesChange(bean.getAskTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kind 2 questions hide the asker's profile fields and the reward. For other kinds, each field
	 * is filled or its row hidden when empty, and the reward is set only when payPoint is nonzero.
	 */
	private void controlView() {
		if(bean.getKind()!=2){
			// 悬赏金币
			if (bean.getPayPoint() != 0) {
				user_reward.setText(bean.getPayPoint() + "");
				checkbackGrondImg(bean.getPayPoint(), user_reward, reward_img);
			}
			// 性别
			if (bean.getAskUserSex() != null && bean.getAskUserSex().length() > 0) {
				user_sex.setText(bean.getAskUserSex());
			} else {
				user_sex.setVisibility(View.GONE);
				tv_sex.setVisibility(View.GONE);
			}
			// 昵称
			if (bean.getAskUserName() != null && bean.getAskUserName().length() > 0) {
				user_name1.setText(bean.getAskUserName());
			} else {
				nameRel.setVisibility(View.GONE);
			}
			// 时间
			String bir = bean.getAskUserRq();
			// A value containing '#' is cut after the first "分", loses its first '#', has the
			// remaining '#' turned into '-', and loses its last '-'. For example "#a#b#c分d"
			// becomes "#a#b#c分", then "a#b#c分", "a-b-c分" and finally "a-bc分". If a step throws,
			// bir keeps the result of the last completed step.
			if (bir != null && bir.length() > 0) {
	
				try {
					if (bir.contains("#")) {
	
						int fenIndex = bir.indexOf("分");
						System.out.println(fenIndex);
						bir = bir.substring(0, fenIndex + 1);
						bir = bir.replaceFirst("#", "");
	
						bir = bir.replace("#", "-");
						int dashIndex = bir.lastIndexOf("-");
						bir = bir.substring(0, dashIndex)
								+ bir.substring(dashIndex + 1, bir.length());
	
						System.out.println(bir);
	
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				user_birthday.setText(bir);
			} else {
				birthRel.setVisibility(View.GONE);
			}
			// 城市
			if (bean.getCity() != null && bean.getCity().length() > 0) {
				user_city.setText(bean.getCity());
				cityRel.setVisibility(View.VISIBLE);
			} else {
				cityRel.setVisibility(View.GONE);
			}
		}else{
			user_name1.setVisibility(View.GONE);
			user_birthday.setVisibility(View.GONE);
			user_sex.setVisibility(View.GONE);
			user_reward.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_day.setVisibility(View.GONE);
			tv_sex.setVisibility(View.GONE);
		}
	}

	private String[] userId;

	private void setListener() {
		// 收藏
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMyFavorites == 0){ //没有收藏过
					manager.saveMyFavorite(AnswerQuesActivity.this, user.getUserId(), bean.getSmAskQuestionId(), new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String content = new String(responseBody);
							if(content != null && "1".equals(content)){
								// mbean is the same object as bean, so the dataType and favorite
								// flags are also set on the displayed question.
								SmAskQuestionJson mbean = bean;
								mbean.setDataType(1);//表明这条数据是我的收藏
								mbean.setIsMyFavorites(1);
								manager.saveOneSmAskQuestionJson(AnswerQuesActivity.this, askDao, mbean);
								collectBtn.setBackgroundResource(R.drawable.answer_praise_press_true);
								isMyFavorites = 1;
								showErrorMsg("收藏成功");
								if(position != -1){
									// 发送广播,通知收藏列表刷新
									Intent intent = new Intent("ask_favorites_refresh");
									intent.putExtra("position", position);
									intent.putExtra("addOrDel", "add");
									sendBroadcast(intent);
								}
								
							}else{
								collectBtn.setEnabled(true);
								showErrorMsg("收藏失败，请稍后重试");
								isMyFavorites = 0;
							}
							
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							collectBtn.setEnabled(true);
							showErrorMsg("收藏失败，请稍后重试");
							isMyFavorites = 0;
						}
					});
				}else{
					//由收藏状态变为非收藏状态 需要删除掉本地数据库
					try {
						manager.deleteFavorites(AnswerQuesActivity.this, user.getUserId(), bean.getSmAskQuestionId()+"", new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String content = new String(responseBody);
								if(content != null && "1".equals(content)){
									//取消收藏成功，本地数据库中存的也不一样了
									SmAskQuestionJson json_update = manager.getOneFavoriteAsk(AnswerQuesActivity.this,askDao,bean.getSmAskQuestionId());
									if (json_update != null) {
										//删除本地库中的数据
										manager.deleteAskById(AnswerQuesActivity.this, askDao,json_update.get_id());
									}
									collectBtn.setBackgroundResource(R.drawable.answer_praise_press);
									isMyFavorites = 0;
									showErrorMsg("取消收藏成功");
									if(position != -1){
										Intent intent = new Intent("ask_favorites_refresh");
										intent.putExtra("position", position);
										intent.putExtra("addOrDel", "del");
										sendBroadcast(intent);
									}
								}else{
									showErrorMsg("取消收藏失败");
									isMyFavorites = 1;
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								
							}
						});
					} catch (BearException e) {
						e.printStackTrace();
					}
				}

			}
		});
		// 提问者菜单
		user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user != null) {
					Intent intent1 = new Intent(AnswerQuesActivity.this,
							OtherUserInfoActivity.class);
					intent1.putExtra("otherUserId", bean.getAppuserId());
					AnswerQuesActivity.this.startActivity(intent1);
				}
			}
		});
		
		// ispullUp false sends the response into the append branch of getJsonData; with no replies
		// loaded yet, the request starts from page 0.
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				ispullUp = false;
				if (beanlist != null && beanlist.size() > 0) {
					pageId++;
				} else {
					pageId = 0;
				}
				// 获取评论信息.
				manager.getAllAskReplysJson(AnswerQuesActivity.this, bean
								.getSmAskQuestionId()
								+ "", user.getUserId(), pageId, asyncHttp);
			}
		});

		// Same text-reply launch as the answer_bg click; the + "" turns a null user name into text
		// rather than passing null.
		for_text_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEventDuration(AnswerQuesActivity.this, wenben_eventId, wenben_eventtxt, 100);
				MobclickAgent.onEventDuration(AnswerQuesActivity.this, wenben_eventId, wenben_eventtxt, 100);
				Intent intent = new Intent(AnswerQuesActivity.this,	AnswerTextActivity.class);
				intent.putExtra("quesId", bean.getSmAskQuestionId());
				intent.putExtra("userId", user.getUserId());
				if (adapter.getReply_popu() != null
						&& adapter.getReply_popu().isShowing()) {
					intent.putExtra("isShow", false);
					intent.putExtra("parentId", adapter.getReply_parentId());
				} else {
					intent.putExtra("isShow", true);
					adapter.setReply_username(bean.getUserName() + "");
				}
				intent.putExtra("username", adapter.getReply_username() + "");
				intent.putExtra("append_ask", adapter.getAppend_ask());
				startActivityForResult(intent, 22);
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerQuesActivity.this.onBackPressed();
			}
		});
		// Swaps the pressed background. During a long-press recording it tracks whether the finger
		// is above the button's top edge. For example, with the top at screen y 1700, a finger at
		// 1650 selects cancel (delet_or_send false) and one at 1750 selects send. Returns false so
		// the button's own long-click detection still receives events.
		speak_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					speak_btn.setBackgroundResource(R.drawable.speak_press_bg);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					speak_btn.setBackgroundResource(R.drawable.speak_normal_bg);
				}
				if (isLongClick) {
					int[] btn_location = new int[2];
					speak_btn.getLocationOnScreen(btn_location);
					int btn_rc_Y = btn_location[1];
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
					case MotionEvent.ACTION_UP:
						// Releasing the finger stops the recorder; whether the clip is sent or
						// deleted is decided later in RecorderReceiver from delet_or_send.
						record_tag = true;
						if (popup != null) {
							speak_btn
									.setBackgroundResource(R.drawable.speak_normal_bg);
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
		speak_btn.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				isLongClick = true;
				//计数
				StatService.onEventDuration(AnswerQuesActivity.this, yuyin_eventId, yuyin_eventtxt, 100);
				MobclickAgent.onEventDuration(AnswerQuesActivity.this, yuyin_eventId, yuyin_eventtxt, 100);
				// Recording starts only when isSdCardHere passes. The file name comes from
				// Formater.formatAsNumbShort with an .amr suffix, and the popup is centred over
				// linear.
				if (isSdCardHere()) {
					popup = showMic(mRecorder);
					popup.showAtLocation(linear,
							Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
							0);
					String file = Formater.formatAsNumbShort();
					mRecorder.startRecording(
							"/sdcard/sm/" + file + ".amr", 1000L);
				}
				return false;
			}
		});
	}

	/**
	 * Leaving the screen makes the receiver ignore recording broadcasts and stops any playback.
	 */
	public void onPause() {
		// stop playing
		super.onPause();
		is_here = false;
		closePlay_btn();
	}

	/**
	 * Clears the adapter's playback, stops the recorder when its state is 2, and posts message 6
	 * to reset the voice views.
	 */
	private void closePlay_btn() {
		if (adapter != null) {
			adapter.clear();
		}
		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}

		handler.sendEmptyMessage(6);
	}

	public void onResume() {
		super.onResume();
		is_here = true;
		if (for_text_btn != null && for_text_btn.getAnimation() != null) {
			for_text_btn.getAnimation().start();
		}
	}

	/**
	 * Branches on resultCode, not requestCode. 22 reloads the replies. 88 sets isgetGold so the
	 * next asyncHttp success is parsed as changed gold values, with a progress dialog until then.
	 * 1314 reloads the user after a successful recharge and closes the adapter's gold and reward
	 * popups.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, requestCode + "<--->" + resultCode);
		if (resultCode == 22) {
			handler.sendEmptyMessage(35);
		}
		if (resultCode == 88) {// 当回复他人之后生成金币加减
			isgetGold = true;
			FactoryManager.getGetObject().getMyChangeValue(this, user,
					asyncHttp);
			dialog = CustomProgressDialog.show(this, null, "正在同步金额");
		}
		if (resultCode == 1314) {
			final boolean is_suc = data.getBooleanExtra("isSucRecharge", false);
			if (is_suc) {
				user = getUserSystem(this);
			}
			if (adapter.getGold_pop() != null
					&& adapter.getGold_pop().isShowing()) {
				adapter.getGold_pop().dismiss();
			}
			if (adapter.getDashang_pop() != null
					&& adapter.getDashang_pop().isShowing()) {
				adapter.dashang_pop.dismiss();
			}
		}
	}

	/**
	 * Two-item menu where "举报" goes to the confirmation dialog and "取消" just closes it.
	 */
	private void initJbDialog(Context context) {
		new AlertDialog.Builder(context).setItems(new String[] { "举报", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:	// 举报
							jbDialog();
							break;
						case 1:	//取消
								dialog.dismiss();
								dialog.cancel();
								break;
						}
					}

				}).show();
	}

	private void jbDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AnswerQuesActivity.this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("确认举报此提问？");
		builder.setPositiveButton(getString(R.string.yes),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reporting one's own question is refused by comparing the user id with
						// the asker's appuserId.
						if (bean != null) {
							if (user != null
									&& user.getUserId() == bean.getAppuserId()) {
								showErrorMsg("不能举报自己的提问");
								dialog.dismiss();
								dialog.cancel();
							} else {
								jb();
							}
						}
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_right),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * The server answers "1" for a report accepted, "2" for already reported today, and anything
	 * else for failure; an empty body or a network failure shows nothing.
	 */
	private void jb() {
		FactoryManager.getPostObject().twjb(AnswerQuesActivity.this, user,
				bean.getSmAskQuestionId(), bean.getAppuserId(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							if (content != null && content.length() > 0) {
								if (content.equals("1")) {
									showSuccessMsg("举报成功！");
								} else if (content.equals("2")) {
									showErrorMsg("今天已经举报过！");
								} else {
									showErrorMsg("举报失败！");
								}
							}
						}
					}
				});
	}

	/**
	 * Unregisters the receiver registered in onCreate and cancels any running animation on
	 * for_text_btn.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (for_text_btn != null && for_text_btn.getAnimation() != null) {
			for_text_btn.getAnimation().cancel();
		}
	}

	/**
	 * A "refresh" extra reloads the list even while the screen is paused. Recording extras are
	 * handled only while is_here is true: a finished sample longer than 1 is uploaded when
	 * delet_or_send is true and its file deleted otherwise, and an error code is passed to the
	 * recorder.
	 */
	private class RecorderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("refresh")) {
				handler.sendEmptyMessage(35);
			}
			if (is_here) {
				if (intent.hasExtra("is_recording")) {
					boolean is_recording = intent.getBooleanExtra(
							"is_recording", false);
					mRecorder.setState(is_recording ? 1 : 0);
					if (!is_recording && mRecorder.sampleFile() != null
							&& mRecorder.sampleLength() > 1) {
						if (delet_or_send) {
							Voice_task task = new Voice_task();
							task.execute();
						} else {
							if (mRecorder.sampleFile() != null
									&& mRecorder.sampleFile().exists()) {
								mRecorder.sampleFile().delete();
							}
						}
					}
				} else if (intent.hasExtra("error_code")) {
					int error = intent.getIntExtra("error_code", 0);
					mRecorder.setError(error);
				}
			}
		}
	}

	/**
	 * Uploads the recorded file, then posts it as a reply or comment. The send's own response is
	 * handled by asyncHttp (isSend branch), which closes the dialog and reloads.
	 */
	class Voice_task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// 显示Dialog
			dialog = CustomProgressDialog.show(AnswerQuesActivity.this, null, "正在提交...");
			// Consuming every key, including back, keeps the progress dialog up until a response
			// closes it.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					return true;
				}
			});
			// If the finger was never lifted (record_tag false), the recording and popup are
			// stopped here before uploading.
			if (!record_tag && popup != null) {
				record_tag = false;
				speak_btn.setBackgroundResource(R.drawable.speak_normal_bg);
				mRecorder.stop();
				popup.dismiss();
			}
			record_tag = false;
			// Long press stays disabled until asyncHttp's onFinish or a failed upload re-enables
			// it, preventing a second recording during the send.
			speak_btn.setLongClickable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String uri = httpmanager.uploadFileToServerOriginal(
						mRecorder.sampleFile().getAbsolutePath(),
						getApplicationContext(), user);
				// A showing reply popup makes this a reply to that parent; otherwise it is a
				// top-level comment on the question, with parentId null.
				if (uri != null && uri.length() > 0) {
					if (adapter.getReply_popu() != null
							&& adapter.getReply_popu().isShowing()) {
						System.out.println("answer回复");
						send(uri, mRecorder.sampleLength() + "",
								adapter.getReply_parentId() + "",
								adapter.getReply_quesId() + "");
					} else {
						System.out.println("answer评论");
						send(uri, mRecorder.sampleLength() + "", null,
								bean.getSmAskQuestionId() + "");
					}
				} else {
					result = "0";
				}
			} catch (BearException e) {
				showErrorMsg(e);
				e.printStackTrace();
				result = "0";
			}
			// The result stays null after a successful send; only "0" (empty URI or exception)
			// makes onPostExecute report a failure.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				isSend = false;
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				showErrorMsg("提交失败");
				speak_btn.setLongClickable(true);
			}
			super.onPostExecute(result);
		}
	}

	boolean isLongClick = false;
	private boolean isgetGold = false;//是否正在同步金币

	/**
	 * Recorder states 0 and 3 reset voice views via message 6, while 1 and 2 only log; the level
	 * meter is refreshed whenever the mic popup is showing.
	 */
	private void updateUi() {

		switch (mRecorder.state()) {
		case 0:
		case 3:
			handler.sendEmptyMessage(6);
			break;
		case 1:
			System.out.println("进入录音状态");
			break;
		case 2:
			System.out.println("播放状态->");
			break;
		}
		if (popup != null && popup.isShowing()) {
			updateVUMeterView();
		}
	}

	@Override
	public void onStateChanged(int state) {
		// Entering state 1 or 2 clears any stored error text before the UI update.
		if (state == 2 || state == 1) {
			mErrorUiMessage = null;
		}
		updateUi();
	}

	String mErrorUiMessage = null;

	@Override
	public void onError(int error) {
		// Error 1 resets the voice views the same way as finished playback.
		if (error == 1) {
			handler.sendEmptyMessage(6);
		}
	}

	// -----------------------------------工具方法---------------------------------
	
	//异步请求自己封装的接口
	AsyncHttpResponseHandler asyncHttp=new AsyncHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failure clears the gold flag and reports a failed comment while a send is pending,
			// or a generic data error otherwise; the dialog is closed either way.
			isgetGold = false;
			if (isSend) {
				isSend = false;
				showErrorMsg("评论失败");
			} else {
				showErrorMsg("数据处理失败");
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (isgetGold) {
				isgetGold = false;
				if (content != null) {
					// The gold response is '#'-separated values, stored through the user manager.
					// The adapter then refreshes with the reloaded user and receives the open
					// progress dialog.
					String[] sts = content.split("#");
					try {
						FactoryManager.getUserManager().getMyChangeValue(
								AnswerQuesActivity.this, sts, dao);
						if (adapter != null) {
							adapter.refresh(dialog,
									getUserSystem(AnswerQuesActivity.this));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			} else if (isSend) {
				isSend = false;
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				showSuccessMsg("评论成功");
				loadData_byVoice();
			} else if (bean == null) {
				if (content != null && HasData(content)) {
					bean = manager.getAskInfo_Replys(content);
					if (bean == null) {
						onBackPressed();
						showErrorMsg("问题已被删除");
					} else {
						if(bean!=null){
							isMyFavorites = bean.getIsMyFavorites();
						}
						if (isMyFavorites==0) {
							SmAskQuestionJson json = manager
									.getOneFavoriteAsk(AnswerQuesActivity.this,askDao,
											bean.getSmAskQuestionId());
							if (json != null) {
								isMyFavorites = 1;
							}
						}
						if (isMyFavorites == 1) {
							collectBtn
									.setBackgroundResource(R.drawable.answer_praise_press_true);
						}
						adapter.setSmAskQuestionJson(bean);
						loadHeadData();
						beanlist = bean.getSmAskReplyJsons();
						if (beanlist != null && beanlist.size() > 0) {
							// quesId is set to -1 once replies arrive with the detail.
							quesId = -1;
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				}
			} else {
				getJsonData(content);
			}
			
		}
		@Override
		public void onFinish() {
			setDataMode();
			speak_btn.setLongClickable(true);
		}
	};

	/**
	 * 将帖子、回复放入server当中
	 * 如果是回复,parentId为非空,反之为空
	 * 
	 * @throws BearException
	 */
	private boolean isSend = false;
	/**
	 * Sets isSend before posting, so asyncHttp treats the response as a send result. The gold
	 * amount comes from AppendGoldKeeper, and parentId is null for a top-level comment.
	 */
	private void send(String uri, String length, String parentId,
			String quesId) throws BearException {
		int appendGold = AppendGoldKeeper.readAccessToken(this);
		isSend = true;
		System.out.println("AnsweQuesActivity中的。。。。。。。。。。。。。。。。。:"
				+ adapter.getAppend_ask() + "............." + parentId);
		FactoryManager.getPostObject().askReply(this, null, user.getUserId()+"", uri, length, null, parentId, quesId, "1", parentId+"",appendGold+"", asyncHttp);
	}

	@Override
	public void onClick(View v) {
		// Only the join-user names with ids 0, 1 and 2 open a profile; each id is the index into
		// userId filled in loadHeadData.
		if (v instanceof TextView) {
			switch (v.getId()) {
			case 0:
				Intent intent1 = new Intent(AnswerQuesActivity.this,
						OtherUserInfoActivity.class);
				intent1.putExtra("otherUserId", Integer.parseInt(userId[0]));
				AnswerQuesActivity.this.startActivity(intent1);
				break;
			case 1:
				Intent intent2 = new Intent(AnswerQuesActivity.this,
						OtherUserInfoActivity.class);
				intent2.putExtra("otherUserId", Integer.parseInt(userId[1]));
				AnswerQuesActivity.this.startActivity(intent2);
				break;
			case 2:
				Intent intent3 = new Intent(AnswerQuesActivity.this,
						OtherUserInfoActivity.class);
				intent3.putExtra("otherUserId", Integer.parseInt(userId[2]));
				AnswerQuesActivity.this.startActivity(intent3);
				break;
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When RunningTaskUtil reports no other activity running, the app's launch intent is
		// started with CLEAR_TOP, so backing out lands on the app's start screen instead of
		// leaving it.
		if(!RunningTaskUtil.isOntherActivyRunning(AnswerQuesActivity.this)){
			Intent i = getBaseContext()
					.getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	};

	/**
	 * Exposes startActivityForResult through a public method on this activity.
	 */
	public void ForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Picks the reward colour and icons by amount: 0–49 low, 50–299 middle, 300 and above high.
	 * For example 120 gets the middle set, and negative amounts leave the views unchanged.
	 */
	public void checkbackGrondImg(int gold_count, TextView payPoint, ImageView img) {
		if (gold_count >= 0 && gold_count < 50) {
			payPoint.setTextColor(getResources().getColor(R.color.gold_color));
			img.setImageResource(R.drawable.low_head_gold);
			payPoint.setBackgroundResource(R.drawable.low_gold);

		} else if (gold_count >= 50 && gold_count < 300) {
			payPoint.setTextColor(getResources()
					.getColor(R.color.gold_color_higth));
			img.setImageResource(R.drawable.middle_head_gold);
			payPoint.setBackgroundResource(R.drawable.middle_gold);
		} else if (gold_count >= 300) {
			payPoint.setTextColor(getResources()
					.getColor(R.color.gold_color_higth));
			img.setImageResource(R.drawable.higth_head_gold);
			payPoint.setBackgroundResource(R.drawable.higth_gold);
		}
	}

	//===========================刷新方法============================
	/**
	 * 下拉刷新，如果bean 为空，先请求详情
	 */
	@Override
	public void onRefresh() {
		if(bean != null){
			// A refresh restarts at page 0 with ispullUp true, so the replies replace the list
			// rather than extend it.
			pageId = 0;//清零
			ispullUp = true;	// 刷新
			loadData();
		}else{
			// 只有问题id时先请求问题详情
			FactoryManager.getGetObject().getAskInfo_Replys(this, quesId+"", user.getUserId(), asyncHttp);
		}
	
	}
	//===========================刷新方法============================

}
