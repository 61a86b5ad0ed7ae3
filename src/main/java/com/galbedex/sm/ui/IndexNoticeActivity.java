/*
 * Shows one question with its replies, and lets the user reply by voice or text, save the question
 * as a favorite, share it, and buy a gift package. When the activity gets only a question id, the
 * first request fetches the question and its replies together; when it gets a serialized question,
 * it reloads just the replies. Every data request goes through the single handler asyncHttp, and
 * the fields bean, isSend, ispullUp and pageId decide how a response is read. Voice replies start
 * on a long press and stop through a broadcast, then Voice_task uploads the file and posts the
 * reply. Sharing, red packets and payments are driven by two more handlers and three broadcast
 * receivers.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyDialog_HotPaper;
import com.galbedex.sm.ui.util.MyDialog_SharePapar;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.ui.util.adapter.AnswerAdapter;
import com.galbedex.sm.ui.util.adapter.DrawAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.AppendGoldKeeper;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.RunningTaskUtil;
import com.galbedex.sm.util.TextUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * Recorder callbacks report recording state. onClick handles the header share button and the
 * buttons of the share, red-packet and recharge dialogs. onItemClick turns a grid position into a
 * share platform, and onRefresh reloads the replies.
 */
public class IndexNoticeActivity extends AbListViewActivity implements
		Recorder.OnStateChangedListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private static final int RQF_LOGIN = 3;
	private static final int RQF_PAY = 4;
	private String adName;
	/**
	 * True means the next reply response replaces the list, as on refresh; false means it is a
	 * further page to append, as on load more.
	 */
	private boolean ispullUp;
	private FileHttpManager httpmanager;
	/**
	 * The question id from the intent, or -1 when none is given. It is used only while bean is
	 * still null, and is set back to -1 once a first load returns replies.
	 */
	private int quesId;
	/**
	 * Zero-based page index for load more. onRefresh resets it to 0, and getJsonData steps it back
	 * when a requested page comes back empty.
	 */
	int pageId;
	/**
	 * The row this question holds in the screen that opened it, or -1. Favorite changes are
	 * broadcast only when it is not -1.
	 */
	private int position;
	private String TAG = "IndexNoticeActivity";
	private SwipeRefreshLayout id_swipe_ly = null;
	private ImageButton collectBtn, back_btn;
	private SmAskQuestionManager manager;
	private PullListView listView;
	private AnswerAdapter adapter;
	private TextView speak_text;
	private RelativeLayout speak_btn, listView_bg, record_bg;
	RoundImageView user_head;
	ImageView ask_pic;
	VoiceView voice_view;
	private WebView user_mood;
	private TextView user_mood1;
	private TextView user_mood2;
	private String count;
	TextView user_name;
	TextView notice_title;
	TextView notice_time;
	TextView reply_count;
	TextView look_count;
	private UserSystem user;
	private UserManager userManager;
	/**
	 * Replies on screen. Message 1 hands it to the adapter with an ArrayList cast, so it must be
	 * an ArrayList at that point.
	 */
	private List<SmAskReplyJson> beanlist;
	/**
	 * The last page fetched by load more, waiting for message 7 to append it to beanlist.
	 */
	List<SmAskReplyJson> new_beanlist;
	private LinearLayout answer_bg, linear;
	private View view;
	/**
	 * The question being shown. It stays null until the first response when only an id was passed,
	 * and asyncHttp checks it to tell a full question response from a reply-list response.
	 */
	private SmAskQuestionJson bean;
	private Dialog dialog;
	private Dialog dialog_success;
	private ProgressDialog dialogs;
	/**
	 * Runs on the main thread, so network callbacks and broadcast receivers post here to touch the
	 * list and the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 35 starts onRefresh. init, onActivityResult and RecorderReceiver send it, so
			// every reload goes through the handler.
			if (msg.what == 35) {
				onRefresh();
			} else if (msg.what == 0) {
				Toast.makeText(IndexNoticeActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				closePopup();
				speak_btn.setClickable(true);
				adapter.setBeanlist((ArrayList<SmAskReplyJson>) beanlist);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 3) {
				adapter.setNodata();
				closePopup();
				speak_btn.setClickable(true);
			} else if (msg.what == 6) {
				// The adapter keeps the voice view that is playing under the key "isplay". It is
				// set to state 3 before the per-row states are cleared, so no row still looks as
				// if it is playing.
				if (adapter.getVoiceViewHashMap().get("isplay") != null) {
					adapter.getVoiceViewHashMap().get("isplay")
							.setState(3);
				}
				adapter.getStatesMap().clear();
			} else if (msg.what == 7) {
				// A page is appended only when both the new page and the current list are
				// non-empty; otherwise the message changes nothing. Playback is stopped first so
				// no row plays while the rows shift.
				if (new_beanlist != null && new_beanlist.size() > 0
						&& beanlist != null && beanlist.size() > 0) {
					closePlay_btn();
					beanlist.addAll(new_beanlist);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 9) {
				Button btn = (Button) msg.obj;
				// Message 9 needs a Button in obj and count set beforehand. "-2" shows the
				// already-praised notice instead of a new count.
				if (count.equals("-2")) {
					showErrorMsg("已经称赞过");
				} else {
					btn.setText("赞" + count);
				}
			}
		}
	};
	private RecorderReceiver mReceiver;
	/**
	 * Shared response handler for the first question load, reply refreshes, load more pages and
	 * posted voice replies. It checks isSend first, then whether bean is null.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			// isSend is set by send(), so this response is the result of posting a reply. The
			// handler switches to refresh mode, closes the progress dialog and reloads page 0. The
			// post response then carries on into getJsonData below, because bean is already set.
			if (isSend) {
				isSend = false;
				ispullUp = true;
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				showErrorMsg("评论成功");
				loadData_byVoice();
			}
			// With no bean yet, the body holds the full question and its replies, from the request
			// onRefresh makes by quesId.
			if (bean == null) {
				bean = manager.getAskInfo_Replys(content);

				// A body that parses to no question is read as a deleted question: the screen
				// closes and a toast says so.
				if (bean == null) {
					onBackPressed();
					showErrorMsg("问题已被删除");
				} else {
					isMyFavorites = bean.getIsMyFavorites();
					// If the server flag says the question is not a favorite, the local favorites
					// store is checked, and a local copy is enough to show it as saved.
					if (isMyFavorites == 0) {
						SmAskQuestionJson json = manager.getOneFavoriteAsk(
								IndexNoticeActivity.this, askDao,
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
					// The header was built before the question was known, so it is filled here,
					// once the adapter has the question too.
					loadHeadData();

					beanlist = bean.getSmAskReplyJsons();
					if (beanlist != null && beanlist.size() > 0) {
						quesId = -1;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			} else {

				// Once the question is known, any other response is a reply list, and ispullUp
				// decides whether it replaces or extends the list.
				getJsonData(content);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			showErrorMsg("获取数据失败,请稍后重试");
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
		}

		@Override
		public void onFinish() {
			if (!isSend) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
					}
				}, 100);
			}
			// Long press is turned off in Voice_task.onPreExecute and turned back on here after
			// any request finishes, so only one voice upload can be in progress at a time.
			speak_btn.setLongClickable(true);
		}
	};

	private ActionReciver actionReciver;
	/**
	 * True once the touch listener has seen the finger lift. Voice_task uses it to decide whether
	 * it still has to stop the recorder and close the mic popup.
	 */
	private boolean record_tag;
	private RelativeLayout paper_rel;
	// 活动
	private RelativeLayout action_rel;
	PopupWindow popup;
	private ImageView share_btn;
	private ActivePackageJson activePackageJson;
	private int activityId;
	private SmAskQuestionJson json;
	/**
	 * Set from the finger position during recording: true at or below the top of the record
	 * button, which sends the clip; false above it, which deletes the clip.
	 */
	boolean delet_or_send;
	private SmAskQuestionJson json_update;
	private Button for_text_btn;
	/**
	 * Favorite state, 1 for saved and 0 for not saved. It sets the collect icon and which request
	 * the collect button sends.
	 */
	private int isMyFavorites = 0;
	HashMap<String, Integer> viewMap = new HashMap<String, Integer>();
	HashMap<String, VoiceView> voiceViewHashMap = new HashMap<String, VoiceView>();
	private GridView lbGrid = null;
	private DrawAdapter drawAdapter = null;
	private static final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";
	String content = null;
	/**
	 * True only between onResume and onPause. RecorderReceiver ignores recording broadcasts while
	 * it is false.
	 */
	boolean is_here;
	private Button hotpapar_notice_share_btn;
	private TextView hotpapar_notice_text;
	private TextView noticeText;
	private SmAskQuestionManager smaskQuesmanager;
	private MyDialog_HotPaper hotPaperDialog;
	MyDialog_SharePapar myDialog_sharePapar;

	/**
	 * Reads the question from the intent and creates the recorder before init(), because init
	 * reads isMyFavorites and bean and hands mRecorder to the adapter. The three receivers
	 * registered here are unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerques_layout);
		smaskQuesmanager = new SmAskQuestionManagerImpl();
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://share.appsite.example", RequestType.SOCIAL);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
		setSsoHandler();
		supportPlatform();
		userManager = FactoryManager.getUserManager();
		httpmanager = FactoryManager.getFileHttpManager();
		manager = new SmAskQuestionManagerImpl();
		initImageLoader();
		user = this.getUserSystem(this);
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		position = this.getIntent().getIntExtra("position", -1);
		// Without a bundle only an id is known, and the question is fetched later. With one, the
		// serialized question is shown at once.
		if (bundle == null) {
			quesId = this.getIntent().getIntExtra("quesId", -1);
		} else {
			bean = (SmAskQuestionJson) bundle.getSerializable("bean");
			if (bean != null) {
				quesId = bean.getSmAskQuestionId();
				isMyFavorites = bean.getIsMyFavorites();
			}
			// Uses the local favorites store when the passed question is not marked as a favorite,
			// the same fallback as in asyncHttp.
			if (isMyFavorites == 0) {
				SmAskQuestionJson json = manager.getOneFavoriteAsk(
						IndexNoticeActivity.this, askDao, quesId);
				if (json != null) {
					isMyFavorites = 1;
				}
			}
		}

		activityId = this.getIntent().getIntExtra("activityId", -1);

		mRecorder = new Recorder(this);
		mRecorder.setOnStateChangedListener(this);

		mReceiver = new RecorderReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.galbedex.sm_sm");
		this.registerReceiver(mReceiver, filter1);
		init();
		setListener();
		actionReciver = new ActionReciver();
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.galbedex.packages");
		registerReceiver(actionReciver, filters);

	}

	/**
	 * Binds the views and builds the adapter, passing bean even when it is still null. The first
	 * data load is started through message 35, so it runs after onCreate has set the listeners.
	 */
	private void init() {
		speak_text = (TextView) findViewById(R.id.speak_text);
		listView_bg = (RelativeLayout) findViewById(R.id.listView_bg);
		linear = (LinearLayout) findViewById(R.id.linear);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		collectBtn = (ImageButton) findViewById(R.id.collect_btn);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setVisibility(View.VISIBLE);
		if (isMyFavorites == 1) {
			collectBtn.setBackgroundResource(R.drawable.answer_praise_press_true);
		}
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (PullListView) findViewById(R.id.listView);
		record_bg = (RelativeLayout) findViewById(R.id.record_bg);
		answer_bg = (LinearLayout) findViewById(R.id.answer_bg);
		speak_btn = (RelativeLayout) findViewById(R.id.record_btn);

		// The adapter gets the recorder, the answer views and the activity id, because it plays
		// voice rows and manages the reply popup whose state this class reads.
		adapter = new AnswerAdapter(this, getUserSystem(this), 0, bean,
				imageLoader, options, listView);
		adapter.load(mRecorder, answer_bg, speak_text, activityId);
		// The header has to be added before setAdapter so it shows above the replies.
		listView.addHeaderView(initHeadView());
		listView.setAdapter(adapter);
		for_text_btn = (Button) findViewById(R.id.for_text_btn);
		noticeText = (TextView) findViewById(R.id.answer_txt);
		noticeText.setText("回复参与活动，多重好礼免费送");
		handler.sendEmptyMessage(35);
	}

	/**
	 * Both loaders fetch page 0 of the replies. loadData is called on refresh, and
	 * loadData_byVoice after a voice reply is posted.
	 */
	private void loadData() {

		loadReplyData();
	}

	private void loadData_byVoice() {
		loadReplyData();
	}

	/**
	 * Always asks for page 0, so bean must be non-null; load more sends its own request with
	 * pageId.
	 */
	private void loadReplyData() {
		manager.getAllAskReplysJson(this, this.bean.getSmAskQuestionId() + "",
				user.getUserId(), 0, asyncHttp);
	}

	/**
	 * In refresh mode a reply list replaces beanlist through message 1, or message 3 shows the
	 * empty state, and the swipe spinner stops. In append mode a page goes to new_beanlist for
	 * message 7. An empty page steps pageId back: if page 3 comes back empty, pageId returns to 2,
	 * so the next load more asks for 3 again.
	 */
	private void getJsonData(String result) {
		try {
			if (ispullUp) {
				if (result != null && HasData(result)) {
					beanlist = manager.getAllAskReplys(this, result);
					if (beanlist != null && beanlist.size() > 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					if (adapter != null) {
						adapter.setNodata();
					}
				}
				id_swipe_ly.setRefreshing(false);
			} else {
				if (result != null && HasData(result)) {
					listView.getMoreComplete();
					new_beanlist = manager.getAllAskReplys(this, result);
					handler.sendEmptyMessage(7);
				} else {
					listView.getMoreComplete();
					if (pageId != 0) {
						pageId = pageId - 1;
					}
					showErrorMsg("无更多数据");
				}
			}
		} catch (BearException e) {
			if (ispullUp) {
				id_swipe_ly.setRefreshing(false);
			} else {
				listView.getMoreComplete();
			}
			showErrorMsg("获取数据失败,请稍后重试");

			e.printStackTrace();
		}
	}

	/**
	 * Inflates the question header and wires its views. It fills them only if bean is already
	 * known; otherwise asyncHttp calls loadHeadData later.
	 */
	private View initHeadView() {
		view = getLayoutInflater().inflate(R.layout.index_notice_head, null);
		paper_rel = (RelativeLayout) view.findViewById(R.id.paper_rel);
		action_rel = (RelativeLayout) view.findViewById(R.id.action_rel);
		hotpapar_notice_share_btn = (Button) view
				.findViewById(R.id.hotpapar_notice_share_btn);
		hotpapar_notice_text = (TextView) view
				.findViewById(R.id.hotpapar_notice_text);
		notice_title = (TextView) view.findViewById(R.id.notice_title);
		hotpapar_notice_share_btn.setOnClickListener(this);
		notice_time = (TextView) view.findViewById(R.id.notice_time);
		look_count = (TextView) view.findViewById(R.id.look_count);
		ask_pic = (ImageView) view.findViewById(R.id.big_pic);
		voice_view = (VoiceView) view.findViewById(R.id.notice_voice);
		voice_view.setVisibility(View.GONE);
		voice_view.setSize(true);
		user_head = (RoundImageView) view.findViewById(R.id.user_head);
		user_name = (TextView) view.findViewById(R.id.username);
		user_mood = (WebView) view.findViewById(R.id.mood);
		user_mood.getSettings().setBlockNetworkImage(false);
		reply_count = (TextView) view.findViewById(R.id.reply_count);

		lbGrid = (GridView) view.findViewById(R.id.draw_grid);
		drawAdapter = new DrawAdapter(this, imageLoader, options);
		lbGrid.setAdapter(drawAdapter);

		if (bean != null) {
			loadHeadData();
		}

		return view;
	}

	/**
	 * Fills the header from bean, so bean must be non-null. With the image shown, the photo name
	 * gets "_hd." put in place of every dot; for example "a/b.jpg" becomes "a/b_hd.jpg".
	 */
	private void loadHeadData() {

		look_count.setText(bean.getLookCount() + "");
		if (bean.getIsShowImg() == 0) {
			ask_pic.setVisibility(View.VISIBLE);
			if (ask_pic != null && bean.getPhotoUrl() != null) {
				imageLoader.displayImage(
						"http://files.appsite.example/sm/media/"
								+ bean.getPhotoUrl().replace(".", "_hd."),
						ask_pic, options);
			}
		} else if (bean.getIsShowImg() == 1) {
			ask_pic.setVisibility(View.GONE);
		}
		// The description is shown as HTML. Line breaks become <br/> only when the image is shown
		// and the text has a newline; otherwise the trimmed text is used as it is.
		if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
			content = bean.getQueDes().trim();
			if (bean.getIsShowImg() == 0 && bean.getQueDes().contains("\n")) {
				content = TextUtils.ToDBC(bean.getQueDes().trim()
						.replace("\n", "<br/>"));
			}
			// The WebView loads the text half a second later and reads the content field at that
			// moment, so a later call that changes content also changes what gets shown.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (user_mood != null) {
							user_mood.loadDataWithBaseURL(null, content,
									"text/html", "utf-8", null);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}, 500);
		} else {
			user_mood.setVisibility(View.GONE);
		}
		// controlView makes the voice view visible, so the voice check below must come after it to
		// hide the view again for questions without audio.
		controlView();
		// Uses the type name when there is no title. If both are empty, the title keeps whatever
		// text it had.
		if (bean.getAskTitle() != null && bean.getAskTitle().length() > 0) {
			notice_title.setText(TextUtils.ToDBC(bean.getAskTitle()));
		} else {
			if (bean.getTypeName() != null && bean.getTypeName().length() > 0) {
				notice_title.setText(TextUtils.ToDBC(bean.getTypeName()));
			}
		}

		reply_count.setText(bean.getReplyCount() + "");
		if (bean.getVoiceUrl() != null && bean.getVoiceUrl().length() > 0
				&& bean.getVoiceLength() > 0) {
			voice_view.setVisibility(View.VISIBLE);
			voice_view.setTextViewText(bean.getVoiceLength());
			// The adapter is the click listener for the header voice view. It gets the audio
			// address through setHeadUrl, and the view is tagged "9999" under answer_img_tag.
			voice_view.setTag(R.id.answer_img_tag, 9999 + "");
			adapter.setHeadUrl(bean.getVoiceUrl());
			voice_view.setOnClickListener(adapter);
		} else {
			voice_view.setVisibility(View.GONE);
		}
		notice_time.setText(bean.getAskTime());
		// With exactly one package, the red-packet notice with its claim count is shown and the
		// share text is set for it. With several, the package grid is shown. With none, both are
		// hidden.
		if (bean.getActivepackagejsons() != null
				&& bean.getActivepackagejsons().size() > 0) {
			if (bean.getActivepackagejsons().size() == 1) {
				action_rel.setVisibility(View.VISIBLE);
				paper_rel.setVisibility(View.VISIBLE);
				hotpapar_notice_text.setText("已领取"
						+ bean.getActivepackagejsons().get(0).getReceiveCount()
						+ "次");
				lbGrid.setVisibility(View.GONE);
				setShareContent(
						"http://files.appsite.example/sm/share/testShare/hotpapar_2015.jpg",
						"哇噻！手指轻轻一点分享，竟然有红包拿！小伙伴们快来抢吧！！http://share.appsite.example",
						"http://share.appsite.example");

			} else {
				setShareContent(
						"http://files.appsite.example/sm/share/testShare/libao_2015.jpg",
						"分享资讯：哇，我在知命充值竟然赠送了那么多钱耶，大伙也一起来抢吧！！http://share.appsite.example",
						"http://share.appsite.example");
				action_rel.setVisibility(View.VISIBLE);
				paper_rel.setVisibility(View.GONE);
				lbGrid.setVisibility(View.VISIBLE);
				drawAdapter
						.setActivePackageJsons(bean.getActivepackagejsons());
				drawAdapter.notifyDataSetChanged();
			}

		} else {
			paper_rel.setVisibility(View.GONE);
			lbGrid.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the author's name and avatar. An empty avatar address uses a built-in drawable; an
	 * address not starting with "http" gets the media base address put in front.
	 */
	private void controlView() {
		user_name.setVisibility(View.VISIBLE);
		user_head.setVisibility(View.VISIBLE);
		voice_view.setVisibility(View.VISIBLE);
		user_name.setText(bean.getUserName());
		String headurl = bean.getUserHeadUrl();
		if (android.text.TextUtils.isEmpty(headurl)) {
			imageLoader.displayImage("drawable://2130838174",
					user_head, options);
		} else {
			if (bean.getUserHeadUrl().startsWith("http")) {
				headurl = bean.getUserHeadUrl();
			} else {
				headurl = "http://files.appsite.example/sm/media/"
						+ bean.getUserHeadUrl();
			}
			imageLoader.displayImage(headurl, user_head, options);

		}

	}

	private void setListener() {
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving a favorite: on the reply "1", the question is saved locally with data
				// type 1, the icon changes, and a "news_favorites_refresh" broadcast tells the
				// list screen to update that row.
				if (isMyFavorites == 0) {// 收藏
					Log.d("TestData", "ddd---" + bean.getPtype());
					manager.saveMyFavorite(IndexNoticeActivity.this,
							user.getUserId(), bean.getSmAskQuestionId(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									if (responseBody != null) {
										String content = new String(responseBody);
										if (content != null
												&& "1".equals(content)) {
											// 修改原有状态
											SmAskQuestionJson mbean = bean;
											mbean.setDataType(1);
											mbean.setIsMyFavorites(1);// 收藏状态：1为收藏
											manager.saveOneSmAskQuestionJson(
													IndexNoticeActivity.this,
													askDao, mbean);
											// 修改图标
											collectBtn
													.setBackgroundResource(R.drawable.answer_praise_press_true);
											isMyFavorites = 1;
											showErrorMsg("收藏成功");
											if(position != -1){
												//发送收藏通知,适配器做对应判断
												Intent intent = new Intent("news_favorites_refresh");
												intent.putExtra("position", position);
												intent.putExtra("addOrDel", "add");
												sendBroadcast(intent);
											}
										} else {
											collectBtn.setEnabled(true);
											showErrorMsg("收藏失败，请稍后重试");
											// Any other reply, or a failure, leaves the state at
											// not saved, so the next tap tries to save again.
											isMyFavorites = 0;
										}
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

				} else {
					// 取消收藏
					try {
						manager.deleteFavorites(IndexNoticeActivity.this,
								user.getUserId(), bean.getSmAskQuestionId()
										+ "", new AsyncHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										showErrorMsg("取消收藏失败");
										isMyFavorites = 1;
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {

										String content = new String(responseBody);
										if (content != null
												&& "1".equals(content)) {
											SmAskQuestionJson json_update = manager
													.getOneFavoriteAsk(
															IndexNoticeActivity.this,
															askDao,
															bean.getSmAskQuestionId());
											if (json_update != null) {
												manager.deleteAskById(
														IndexNoticeActivity.this,
														askDao,
														json_update.get_id());

												collectBtn
														.setBackgroundResource(R.drawable.answer_praise_press);
												isMyFavorites = 0;
												showErrorMsg("取消收藏成功！");

											}
											if(position != -1){
												//发送收藏通知,适配器做对应判断
												Intent intent = new Intent("news_favorites_refresh");
												intent.putExtra("position", position);
												intent.putExtra("addOrDel", "del");
												sendBroadcast(intent);
											}
										} else {
											showErrorMsg("取消收藏失败");
											isMyFavorites = 1;

										}
									}
								});
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			}
		});
		user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the author's profile using the author id from bean.
				if (user != null) {
					Intent intent = new Intent(IndexNoticeActivity.this,
							OtherUserInfoActivity.class);
					intent.putExtra("otherUserId", bean.getAppuserId());
					startActivity(intent);
				}

			}
		});

		// Asks for the next page: append mode is set and pageId goes up before the request, and
		// getJsonData steps it back if the page is empty.
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				ispullUp = false;
				pageId = pageId + 1;
				if (bean != null) {
					manager.getAllAskReplysJson(IndexNoticeActivity.this,
							bean.getSmAskQuestionId() + "", user.getUserId(),
							pageId, asyncHttp);
				}

			}

		});

		// Opens the text reply screen with request code 22. While the reply popup is open, the
		// reply goes under the adapter's chosen parent; otherwise it goes to the question and is
		// addressed to its author.
		for_text_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEventDuration(IndexNoticeActivity.this,
						wenben_eventId, wenben_eventtxt, 100);
				MobclickAgent.onEventDuration(IndexNoticeActivity.this,
						wenben_eventId, wenben_eventtxt, 100);
				Intent intent = new Intent(IndexNoticeActivity.this,
						AnswerTextActivity.class);
				intent.putExtra("quesId", bean.getSmAskQuestionId());
				intent.putExtra("userId", user.getUserId());
				if (adapter.getReply_popu() != null
						&& adapter.getReply_popu().isShowing()) {
					intent.putExtra("parentId", adapter.getReply_parentId());
					intent.putExtra("isShow", false);
				} else {
					intent.putExtra("isShow", true);
					adapter.setReply_username(bean.getUserName());
				}
				intent.putExtra("username", adapter.getReply_username());
				startActivityForResult(intent, 22);
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		// Changes the button background on press and release. While recording, it checks the
		// finger's screen Y against the button's top edge. With the top at 1500 px, a finger at
		// 1400 px shows the cancel hint and marks the clip for deletion. Returning false lets the
		// long-click listener still fire.
		speak_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					speak_btn.setBackgroundResource(R.drawable.speak_press_bg);
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					speak_btn
							.setBackgroundResource(R.drawable.speak_normal_bg);
				}
				if (isLongClick) {
					// 按下语音录制按钮时返回false执行长按监听
					// 取得相对于按钮的坐标
					int[] location = new int[2];
					speak_btn.getLocationOnScreen(location);
					int btn_rc_Y = location[1];
					if (e.getRawY() < btn_rc_Y) {
						mic_up.setVisibility(View.VISIBLE);
						mVUMeterLayout.setVisibility(View.GONE);
						delet_or_send = false;
					} else {
						mVUMeterLayout.setVisibility(View.VISIBLE);
						mic_up.setVisibility(View.GONE);
						delet_or_send = true;
					}
					switch (e.getAction()) {
					// Lifting the finger stops the recorder and closes the mic popup. The
					// recorder's broadcast then tells RecorderReceiver to send or delete the clip.
					case MotionEvent.ACTION_UP:
						record_tag = true;
						if (popup != null) {
							speak_btn
									.setBackgroundResource(R.drawable.speak_normal_bg);
							mRecorder.stop();
							popup.dismiss();
						}
						isLongClick = false;
					}

				}
				return false;
			}
		});
		// Recording starts only when isSdCardHere returns true: the mic popup opens in the middle
		// of the screen and the recorder writes an .amr file named from
		// Formater.formatAsNumbShort. Returning false leaves the touch events to the touch
		// listener.
		speak_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongClick = true;
				StatService.onEventDuration(IndexNoticeActivity.this,
						yuyin_eventId, yuyin_eventtxt, 100);
				MobclickAgent.onEventDuration(IndexNoticeActivity.this,
						yuyin_eventId, yuyin_eventtxt, 100);
				if (isSdCardHere()) {
					popup = showMic(mRecorder);
					popup.showAtLocation(linear, Gravity.CENTER, 0, 0);
					String file = Formater.formatAsNumbShort();
					mRecorder.startRecording("/sdcard/sm/" + file + ".amr",
							1000);
				}

				return false;
			}
		});
		// Picks the share text by package count: one package, several, or none. It adds the HD
		// photo only when the question has a photo. Request code 0 is also used by WeChat pay, and
		// onActivityResult grants a gift for result 100.
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEventDuration(IndexNoticeActivity.this,
						share_event_id, share_event_txt, 100);
				MobclickAgent.onEventDuration(IndexNoticeActivity.this,
						share_event_id, share_event_txt, 100);
				Intent intent = new Intent(IndexNoticeActivity.this,
						UMShareActivity.class);
				if (bean.getActivepackagejsons() != null
						&& bean.getActivepackagejsons().size() == 1) {
					intent.putExtra(
							"content",
							"哇噻！手指轻轻一点分享，竟然有红包拿！小伙伴们快来抢吧！！ http://share.appsite.example");
				} else if (bean.getActivepackagejsons() != null
						&& bean.getActivepackagejsons().size() > 1) {
					intent.putExtra("content",
							"分享资讯：哇，我在知命充值竟然赠送了那么多钱耶，大伙也一起来抢吧！！http://share.appsite.example");
				} else {
					intent.putExtra("content",
							"分享资讯：哇塞，刚在“知命”看到一篇让人鼻血纵流的文章，你们赶紧也来看吧，先大饱眼福再说！！http://share.appsite.example");
				}
				if (bean.getPhotoUrl() != null) {
					intent.putExtra("media_url", "http://files.appsite.example/sm/media/"
							+ bean.getPhotoUrl().replace(".", "_hd."));
				}
				String url = new SmAskQuestionManagerImpl().getFxUrl(bean
						.getSmAskQuestionId());
				intent.putExtra("target_url", url);
				intent.putExtra("smAskQuestionId", bean.getSmAskQuestionId());
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
	}

	/**
	 * Closes the adapter's reply popup and sets the reply parent back to -1, so the next reply
	 * goes to the question itself.
	 */
	public void closePopup() {
		if (adapter.getReply_popu() != null
				&& adapter.getReply_popu().isShowing()) {
			speak_text.setText("按住解答");
			adapter.getReply_popu().dismiss();
			adapter.setReply_parentId(-1);
		}
	}

	/**
	 * Stops playback and marks the screen as not in front, so recording broadcasts are ignored
	 * until onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		is_here = false;
		closePlay_btn();
	}

	/**
	 * Resets the header voice view, stops the recorder if it is in state 2, and sends message 6 to
	 * reset the adapter's playing row.
	 */
	private void closePlay_btn() {
		if (voice_view != null) {
			voice_view.setPaused(false);
			voice_view.setState(3);
		}
		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}
		handler.sendEmptyMessage(6);
	}

	/**
	 * When the background service has flagged a return from the network settings opened by the
	 * failed-claim dialog, the claim is retried with the last adName and the flag is cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		is_here = true;
		if (SmBackService.deskService != null
				&& SmBackService.deskService.isResume) {
			addGold(adName);
			SmBackService.deskService.isResume = false;
		}
		if (for_text_btn != null && for_text_btn.getAnimation() != null) {
			for_text_btn.getAnimation().start();
		}
	}

	/**
	 * Result code 22 reloads the replies whatever the request code was. Request 0 with result 100
	 * grants the gift. Result 2 registers the lottery observer if the share lottery has been
	 * shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 22) {
			handler.sendEmptyMessage(35);
		}

		if (requestCode == 0 && resultCode == 100) {
			addGold("wxzfgift");
		}
		if (resultCode == 2) {
			if (LotteryUtil.isShownShareLottery(this)) {
				LotteryService.registeredObserver(this, false);
			}
		}
	}

	/**
	 * Offers a report choice, and item 0 opens the confirm dialog.
	 */
	@SuppressWarnings("unused")
	private void initJbDialog(Context context) {
		new AlertDialog.Builder(context)
				.setItems(new String[] { "举报", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									jbDialog();
									break;
								case 1:
									dialog.dismiss();
									dialog.cancel();
									break;
								}
							}
						}).show();
	}

	/**
	 * Confirms the report. It stops anyone reporting their own question by comparing the user id
	 * with the author id.
	 */
	private void jbDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("确认举报此提问？");
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (bean != null) {
							// 检查是否是给自己的提问举报
							if (user != null
									&& (user.getUserId() == bean.getAppuserId()
											.intValue())) {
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
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Posts the report. AsyncHttp(3) reads the reply codes.
	 */
	private void jb() {
		FactoryManager.getPostObject().twjb(this, getUserSystem(this),
				bean.getSmAskQuestionId(), bean.getAppuserId(),
				new AsyncHttp(3));
	}

	/**
	 * Unregisters the three receivers from onCreate, clears the image and WebView, and stops any
	 * animation. The lottery observer is removed only when its key is above zero.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.receiver != null) {
			this.unregisterReceiver(receiver);
		}
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}
		if (actionReciver != null) {
			this.unregisterReceiver(actionReciver);
		}
		if (ask_pic != null) {
			ask_pic.setImageBitmap(null);
			ask_pic = null;
		}
		if (user_mood != null) {
			user_mood.clearCache(true);
			user_mood.clearHistory();
			user_mood.clearView();
			user_mood = null;
		}
		if (for_text_btn != null && for_text_btn.getAnimation() != null) {
			for_text_btn.getAnimation().cancel();
		}
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	/**
	 * Recorder states 0 and 3 reset the playing row through message 6, and states 1 and 2 only
	 * log. The VU meter is redrawn only while the mic popup is showing.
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
		// Clears the old error text when recording or playback starts.
		if (state == 2 || state == 1) {
			mErrorUiMessage = null;
		}
		updateUi();
	}

	@Override
	public void onError(int error) {
		if (error == 1) {
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Reads the saved gold value and sets isSend, so asyncHttp reads the coming response as a post
	 * result. It runs on Voice_task's worker thread. A null parentId makes a reply to the question
	 * itself, and parentId is passed a second time as text.
	 */
	private void send(String uri, String length, String parentId,
			String quesId) throws BearException {
		int appendGold = AppendGoldKeeper.readAccessToken(this);
		isSend = true;
		System.out.println("..........................IndexNoticeActivity中的append_ask：");
		FactoryManager.getPostObject().askReply(this, null,
				user.getUserId() + "", uri, length, null, parentId,
				quesId + "", "1", appendGold + "", parentId + "", asyncHttp);

	}

	/**
	 * Uploads the recorded clip and posts it as a reply. Success is handled in asyncHttp, which
	 * closes the dialog and reloads. onPostExecute handles only a caught error, by closing the
	 * dialog and turning long press back on.
	 */
	class Voice_task extends AsyncTask<String, Integer, String> {
		private BearException error;

		@Override
		protected void onPreExecute() {
			dialog = CustomProgressDialog.show(
					IndexNoticeActivity.this, null, "正在提交..");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode,
						KeyEvent event) {
					// Back cancels the task only while it runs. Returning false still lets the
					// dialog handle back in its usual way.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (getStatus() == Status.RUNNING)) {
						cancel(true);
						showErrorMsg("已取消评论");
					}
					return false;
				}
			});
			// If the finger has not yet been seen lifting, the recorder is stopped and the mic
			// popup closed here, before the upload.
			if (record_tag == false) {
				if (popup != null) {
					record_tag = false;
					speak_btn.setBackgroundResource(R.drawable.speak_normal_bg);
					mRecorder.stop();
					popup.dismiss();

				}
			}
			// Long press stays off until asyncHttp.onFinish or the error path turns it back on, so
			// a second clip can't start while one uploads.
			speak_btn.setLongClickable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String uri = httpmanager.uploadFileToServerOriginal(mRecorder
						.sampleFile().getAbsolutePath(),
						getApplicationContext(),
						getUserSystem(IndexNoticeActivity.this));
				// While the reply popup is open, the clip is posted under the adapter's parent and
				// question ids; otherwise it goes to the shown question.
				if (adapter.getReply_popu() != null
						&& adapter.getReply_popu().isShowing()) {
					System.out.println("parent_id:"
							+ adapter.getReply_parentId() + ";"
							+ adapter.getReply_quesId());
					send(uri, mRecorder.sampleLength() + "",
							adapter.getReply_parentId() + "",
							adapter.getReply_quesId() + "");
				} else {
					send(uri, mRecorder.sampleLength() + "", null, bean
							.getSmAskQuestionId()
							+ "");
				}
			} catch (BearException e) {
				error = e;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (error != null) {
				showErrorMsg(error);
				if (dialog != null) {
					dialog.dismiss();
				}
				speak_btn.setLongClickable(true);
			}
		}

	}

	private MyReceiver receiver;
	private String share_event_id = "zixunfenxiang";
	private String share_event_txt = "活动分享";
	private String jubao_event_id = "jubao id";
	private String jubao_event_txt = "举报点击";
	private String yuyin_eventId = "reply voice id";
	private String yuyin_eventtxt = "语音回复";
	private String wenben_eventId = "reply text id";
	private String wenben_eventtxt = "文本回复";

	/**
	 * WeChat and WeChat Moments are shared directly. Other platforms share only once authorized:
	 * doOauthVerify returns false while it asks for authorization, and its callback then shares.
	 * The share dialog closes in either case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SHARE_MEDIA platform = platforms[position];
		if (SHARE_MEDIA.WEIXIN.equals(platform)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
		if (myDialog_sharePapar != null) {
			MyDialog_SharePapar.dismiss(myDialog_sharePapar);
		}
	}

	/**
	 * With the question known, it goes back to page 0 in refresh mode. Otherwise it fetches the
	 * question with its replies by quesId, and asyncHttp sees bean as null.
	 */
	@Override
	public void onRefresh() {
		if (this.bean != null) {
			pageId = 0;
			ispullUp = true;
			loadData();
		} else {
			FactoryManager.getGetObject().getAskInfo_Replys(this,
					this.quesId + "", this.user.getUserId(), this.asyncHttp);
		}
	}

	/**
	 * Returns true when the platform is already authorized. Otherwise it starts authorization and
	 * returns false. The callback shares only if the bundle holds a non-empty "uid"; each failure
	 * closes the progress dialog through message 1.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean resbol = true;
		if (!OauthHelper.isAuthenticated(this, platform)) {
			Configuration.mController.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null
									&& !android.text.TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(platform);
							} else {
								shareHandler.sendEmptyMessage(1);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							shareHandler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							shareHandler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权被取消");
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}
					});
			resbol = false;
		}

		return resbol;
	}

	/**
	 * Shows the share progress through message 0. On result code 200 it closes the dialog and asks
	 * for a red packet through message 4; any other code closes it with a failure toast.
	 */
	private void directShare(SHARE_MEDIA platform) {
		shareHandler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

						if (dialogs != null) {
							dialogs.dismiss();
						}
						if (eCode == 200) {
							shareHandler.sendEmptyMessage(1);
							shareHandler.sendEmptyMessage(4);
							Toast.makeText(IndexNoticeActivity.this,
									platform + "分享成功", Toast.LENGTH_SHORT).show();
						} else {
							shareHandler.sendEmptyMessage(1);
							Toast.makeText(IndexNoticeActivity.this,
									platform + "分享失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * If no other screen of the app is running, the app's launch screen is opened with CLEAR_TOP,
	 * so going back lands there.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		boolean result = RunningTaskUtil.isOntherActivyRunning(this);
		// 没有其它界面在运行时，打开应用的启动界面
		if (!result) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}

	// 定义接收分享结果的广播
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialogs != null) {
				dialogs.dismiss();
			}
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					shareHandler.sendEmptyMessage(1);
					shareHandler.sendEmptyMessage(4);
					Toast.makeText(IndexNoticeActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				} else {
					shareHandler.sendEmptyMessage(1);
					Toast.makeText(IndexNoticeActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Message 0 shows the share progress dialog, and 1 closes it and clears the field. 4 asks for
	 * the red packet and shows a new dialog that shareasync.onFinish closes. Callers send 1 before
	 * 4, so the old dialog is gone before the field is replaced.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 0) {
				sharedialogs = CustomProgressDialog.show(
						IndexNoticeActivity.this, null, "分享中...");
			} else if (1 == what) {
				try {
					if (sharedialogs != null && sharedialogs.isShowing()) {
						sharedialogs.dismiss();
						sharedialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (what == 4) {
				// 分享成功后获取红包
				smaskQuesmanager.getHotPapar(IndexNoticeActivity.this,
						MyDialog_SharePapar.pos, getUserSystem(
								IndexNoticeActivity.this).getUserId(),
						shareasync);
				sharedialogs = CustomProgressDialog.show(
						IndexNoticeActivity.this, null, "分享成功,正在获取红包...");
			}
		};
	};

	/**
	 * A "refresh" extra reloads the replies even while the screen is in the background. Recording
	 * state and error codes are used only while the screen is in front.
	 */
	private class RecorderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isRecording;
			if (intent.hasExtra("refresh")) {
				handler.sendEmptyMessage(35);
			}
			if (is_here) {
				if (intent.hasExtra("is_recording")) {
					isRecording = intent.getBooleanExtra("is_recording", false);
					mRecorder.setState(isRecording ? 1 : 0);
					// Once recording stops, a clip of length above 1 is uploaded when the finger
					// ended at or below the button, or its file is deleted when it ended above. A
					// length of 1 or less leaves the file alone.
					if (!isRecording && mRecorder.sampleFile() != null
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
	 * Keeps the package from the broadcast, which payment and addGold read later, and opens the
	 * recharge dialog.
	 */
	private class ActionReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			activePackageJson = (ActivePackageJson) intent
					.getSerializableExtra("ActivePackageJson");
			if (activePackageJson != null) {
				showRechargeDialog();
			}
		}
	}

	private Dialog dialo;

	/**
	 * The SMS option is shown only when the package has a non-empty accounting index. All four
	 * controls go to onClick.
	 */
	private void showRechargeDialog() {
		dialo = new Dialog(this, R.style.bgTransparent);
		dialo.getWindow().setContentView(R.layout.recharge_dialog);
		ImageView close = (ImageView) dialo
				.findViewById(R.id.recharge_close_img);
		LinearLayout smsLinear = (LinearLayout) dialo
				.findViewById(R.id.sms_recharge_linear);
		LinearLayout alipyLinear = (LinearLayout) dialo
				.findViewById(R.id.alipy_recharge_linear);
		LinearLayout wechatLinear = (LinearLayout) dialo
				.findViewById(R.id.wechat_recharge_linear);
		if (activePackageJson.getAccountingIndex() != null
				&& activePackageJson.getAccountingIndex().length() > 0) {
			smsLinear.setVisibility(View.VISIBLE);
		} else {
			smsLinear.setVisibility(View.GONE);
		}
		close.setOnClickListener(IndexNoticeActivity.this);
		smsLinear.setOnClickListener(IndexNoticeActivity.this);
		alipyLinear.setOnClickListener(IndexNoticeActivity.this);
		wechatLinear.setOnClickListener(IndexNoticeActivity.this);
		dialo.show();
	}

	/**
	 * One handler for the header button and the dialog buttons, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the share dialog for the first package's activity. The header button is visible
		// only when there is exactly one package.
		case R.id.hotpapar_notice_share_btn:
			myDialog_sharePapar = MyDialog_SharePapar.createDialog(this,
					bean.getActivepackagejsons().get(0).getAppActivityId());
			break;
		case R.id.share_close_btn:
			if (myDialog_sharePapar != null) {
				MyDialog_SharePapar.dismiss(myDialog_sharePapar);
			}
			break;
		case R.id.hot_paper_close_btn:
			if (hotPaperDialog != null) {
				MyDialog_HotPaper.dismiss(hotPaperDialog);
			}
			break;
		// Opening the red packet shows the amount saved in paparPrice by shareasync, so
		// hotPaperDialog must already exist.
		case R.id.paper_img:
			hotPaperDialog.getDialog()
					.findViewById(R.id.paper_img)
					.setBackgroundResource(R.drawable.openpapar_img);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_txt)
					.setVisibility(View.GONE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_bold_linear)
					.setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_log)
					.setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.openpapar_text)
					.setVisibility(View.GONE);
			((TextView) hotPaperDialog.getDialog().findViewById(
					R.id.hot_paper_price)).setText(paparPrice);
			break;
		// Closes the red-packet and share dialogs, then opens the share dialog again for the same
		// position.
		case R.id.hotpaper_btn:
			if (hotPaperDialog != null) {
				MyDialog_HotPaper.dismiss(hotPaperDialog);
			}
			if (myDialog_sharePapar != null) {
				MyDialog_SharePapar.dismiss(myDialog_sharePapar);
			}
			myDialog_sharePapar = MyDialog_SharePapar.createDialog(this,
					MyDialog_SharePapar.pos);
			break;
		case R.id.recharge_close_img:
			if (dialo != null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			break;
		case R.id.sms_recharge_linear:
			if (dialo != null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			activePackageJson.getAccountingIndex();
			break;
		case R.id.alipy_recharge_linear:
			if (dialo != null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			// Shows a progress dialog and fetches the seller and key text. AsyncHttp(0) splits it
			// and then starts the Alipay payment.
			dialogs = CustomProgressDialog.show(IndexNoticeActivity.this,
					null, "正在初始化信息...");
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil.get(IndexNoticeActivity.this,
							"http://files.appsite.example/sm/mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289",
							new AsyncHttp(0));
				}
			});
			break;
		case R.id.wechat_recharge_linear:
			if (dialo != null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			// 微信支付
			Intent intent = new Intent(this, WXPayActivity.class);
			intent.putExtra("body", activePackageJson.getTitle() + "金币+"
					+ activePackageJson.getContent() + "金币");
			intent.putExtra("total_fee",
					String.valueOf(Integer
							.parseInt(activePackageJson.getTitle()) * 100));
			startActivityForResult(intent, 0);
			break;
		}

	}

	/**
	 * Shown when a gift claim fails, and it can't be cancelled. Retry claims again with the saved
	 * adName. Check network opens wireless settings and sets the service flag, so onResume retries
	 * when the user comes back.
	 */
	private void addGold() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("领取失败");
		builder.setMessage("尊敬的【知命】用户，您领取礼包失败，请检查网络后重新领取，此操作不会重复扣费。");
		builder.setPositiveButton("重新领取",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						addGold(adName);
					}
				});
		builder.setNegativeButton("检查网络",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
						if (SmBackService.deskService != null) {
							SmBackService.deskService.isResume = true;
						}
					}
				});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	/**
	 * from picks how onFinish reads the reply. onSuccess only stores the body, and everything else
	 * runs in onFinish, which also runs after a failure, when succContent is still null.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		// 0:支付宝 1：领取金币 2:领取后刷新页面看红包金额 3:举报
		private String succContent;

		public AsyncHttp(int from) {
			super();
			this.from = from;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			succContent = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					if (dialogs != null) {
						dialogs.dismiss();
					}
					// The reply is "seller#key". For "A#B", DEFAULT_SELLER becomes "A" and PRIVATE
					// becomes "B". For "A#", split returns one part, so setting PRIVATE throws,
					// the catch absorbs it, and PRIVATE keeps its old value.
					if (succContent != null && succContent.contains("#")) {
						try {
							Configuration.DEFAULT_SELLER = succContent
									.split("#")[0];
							Configuration.PRIVATE = succContent.split("#")[1];
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (Configuration.DEFAULT_SELLER != null
								&& Configuration.DEFAULT_SELLER.length() > 0) {
							initAlipay();
						} else {
							showErrorMsg("初始化失败");
						}
					} else {
						showErrorMsg("初始化失败");
					}
				} else if (from == 1) {
					if (dialogs != null) {
						dialogs.dismiss();
					}
					if (succContent != null && succContent.length() > 0) {
						// "1" means the claim worked, and the package list is then fetched again
						// through AsyncHttp(2). Anything else, or an empty reply, opens the retry
						// dialog.
						if (succContent.equals("1")) {
							showSuccessMsg("领取成功！");
							manager.getActivePackages(IndexNoticeActivity.this,
									activePackageJson.getAppActivityId(),
									getUserSystem(IndexNoticeActivity.this)
											.getUserId(), new AsyncHttp(2));
						} else {
							addGold();
							showErrorMsg("领取失败!");
						}
					} else {
						addGold();
						showErrorMsg("领取失败!");
					}
				} else if (from == 2) {
					// 红包刷新
					if (HasDatas(succContent)) {
						List<ActivePackageJson> list = FactoryManager
								.getFromJson().fromJson(succContent,
										"ActivePackageJson");
						if (list != null) {
							drawAdapter.setActivePackageJsons(list);
							drawAdapter.notifyDataSetChanged();
						}
					}
				} else if (from == 3) {
					// 举报
					if (succContent != null && succContent.length() > 0) {
						// "1" shows success and "2" says a report was already made today; any
						// other non-empty reply shows failure. An empty reply shows nothing.
						if (succContent.equals("1")) {
							showSuccessMsg("举报成功！");
						} else if (succContent.equals("2")) {
							showErrorMsg("今天已经举报过！");
						} else {
							showErrorMsg("举报失败！");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set by the long press and cleared when the finger lifts. The touch listener tracks the
	 * finger only while it is true.
	 */
	boolean isLongClick = false;
	String mErrorUiMessage = null;
	private boolean isSend = false;

	/**
	 * Builds and signs the order on a new thread, since PayTask.pay blocks until the payment ends.
	 * The RSA signature is URL-encoded and then added with the sign type. The result goes to the
	 * handlers field as message 4.
	 */
	private void initAlipay() {
		// 订单
		new Thread(new Runnable() {
			public void run() {
				try {
					String info = getNewOrderInfo();

					String sign = Rsa.sign(info, Configuration.PRIVATE);
					sign = URLEncoder.encode(sign);
					info += "&sign=\"" + sign + "\"&" + getSignType();
					final String orderInfo = info;

					// 开始支付
					PayTask alipay = new PayTask(IndexNoticeActivity.this);
					// 调用pay方法获取支付结果
					String result = alipay.pay(getJson(orderInfo));
					Message msg = new Message();
					msg.what = 4;
					msg.obj = result;
					handlers.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * Message 4 counts as paid when the result text contains "9000" and then claims the "zfbgift"
	 * package; otherwise it shows the parsed result. Message 3 only shows the parsed result.
	 */
	private Handler handlers = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 4) {
				com.galbedex.base.model.PayManager.Result resultObj = new com.galbedex.base.model.PayManager.Result((String) msg.obj);
				if (((String) msg.obj).contains("9000")) {
					showErrorMsg("支付成功");
					addGold("zfbgift");
				} else {
					showErrorMsg(resultObj.getResult());
				}
			} else if (msg.what == 3) {
				com.galbedex.base.model.PayManager.Result resultObj = new com.galbedex.base.model.PayManager.Result((String) msg.obj);
				showErrorMsg(resultObj.getResult());
			}
			return false;
		}
	});

	/**
	 * Builds the order as key="value" pairs joined by &. The subject and body use the package
	 * content, the fee is the package title, the notify and return addresses are URL-encoded, and
	 * the seller comes from the text fetched before.
	 */
	private String getNewOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append("送" + activePackageJson.getContent() + "元");
		sb.append("\"&body=\"");
		sb.append(activePackageJson.getTitle() + "金币+"
				+ activePackageJson.getContent() + "金币");
		sb.append("\"&total_fee=\"");
		sb.append(activePackageJson.getTitle());
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://notify.java.jpxx.org/index.jsp"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Configuration.DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * Takes the ten-character MMddHHmmss time and appends a random int, then keeps the first 15
	 * characters: "0314153045" plus "-123456789" gives "0314153045-1234".
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Only text that starts with a UTF-8 byte-order mark is cut down to the span from the first
	 * "{" to the last "}"; any other text is returned as it is.
	 */
	public String getJson(String jsonStr) {
		boolean isUtf8Bom = jsonStr != null && jsonStr.startsWith("\uFEFF");
		if (isUtf8Bom) {
			jsonStr = jsonStr.substring(jsonStr.indexOf("{"),
					jsonStr.lastIndexOf("}") + 1);
		}
		return jsonStr;
	}

	/**
	 * Saves adName so the retry dialog and onResume can claim again. It shows progress and posts
	 * the claim with "14" and the current package id, so activePackageJson must be set.
	 * AsyncHttp(1) reads the reply.
	 */
	private void addGold(String adName) {
		this.adName = adName;
		dialogs = CustomProgressDialog.show(this, null, "领取礼包中...");
		FactoryManager.getPostObject().addYoumi(
				this,
				adName,
				getUserSystem(this).getUserId() + "",
				"14", activePackageJson.getActivePackageId() + "",
				new AsyncHttp(1));
	}

	CustomProgressDialog sharedialogs;

	/**
	 * The reply body is the red-packet amount. An empty reply or "-1" opens nothing; any other
	 * value is saved and shows the red-packet dialog. onFinish closes the progress dialog either
	 * way.
	 */
	AsyncHttpResponseHandler shareasync = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String paparId = new String(responseBody);
			if (paparId != null && paparId.length() > 0) {
				if (!paparId.equals("-1")) {
					paparPrice = paparId;
					hotPaperDialog = MyDialog_HotPaper.createDialog(IndexNoticeActivity.this);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}

		public void onFinish() {
			super.onFinish();
			if (sharedialogs != null && sharedialogs.isShowing()) {
				sharedialogs.dismiss();
				sharedialogs.cancel();
			}
		};
	};
	/**
	 * Amount of the last red packet, set by shareasync and shown when the packet is opened.
	 */
	private String paparPrice;
}
