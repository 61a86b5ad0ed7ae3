/*
 * Shows one user's profile and lets the viewer follow or unfollow, chat, report, and open that
 * user's question, favorite, reply and fan lists. onCreate reads the target id from the Intent,
 * and 500 ms later myHandler runs loadData, which sends two HTTP requests through MyAsync: one
 * refreshes the logged-in user and one fetches the viewed user. Non-empty responses are parsed by
 * GetUserSystemResponseHandler, which stores loginUser or otherUser; for the viewed user it then
 * sends message 1 so showData fills the views. showData sets otherUser-dependent click listeners
 * and picks the title, medal and threshold tables that MedalGridAdapter and showMedalInfo index by
 * position. Follow and unfollow reuse MyAsync with types 2 and 3 and update otherUser, the local
 * friend table and the button in place.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.DimensUtil;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 查看用户信息界面。
 * 
 */
public class OtherUserInfoActivity extends BaseActivity implements
		View.OnClickListener, DataLoadingView.OnLoadingAgain, AdapterView.OnItemClickListener {
	/** 其他用户的id */
	public static final String OTHER_USER_ID_EXTRA_NAME = "otherUserId";
	/**
	 * Number of signature lines shown while collapsed; the pre-draw listener clamps to it after
	 * measuring, and a second tap on the signature returns to it.
	 */
	private static final int MAX = 2;
	private DataLoadingView loadingView; // 通用的数据加载
	private UserSystem loginUser; // 登录用户
	private UserSystem otherUser; // 另一个用户的信息
	private RoundImageView userHeadImg; // 头像
	private TextView userName; // 昵称
	private TextView userLevel; // 等级
	private TextView followBtn; // 关注
	private ProgressBar followProbar; // 关注的
	private TextView idTag;
	private TextView id; // 用户的id
	private TextView title; // 称谓
	private Button other_ask_btn;
	private TextView adopt; // 采纳
	private LinearLayout fanLayout;
	private TextView fans; // 粉丝
	private TextView sign; // 签名
	private MyGridView medalGrid; // 勋章
	private MyGridView serverGrid;
	/**
	 * Read from the Intent with -1 when absent; loadData sends no request while it is -1.
	 */
	private int otherUserId; // 另一个人Id
	private TextView chatOtherBtn; // 聊天
	private int screenWidth; // 屏幕宽度
	private float density; // 一个单位的像素
	private DisplayImageOptions options2;
	private LinearLayout masterLinear;
	private TextView percentText;
	private TextView maxText;
	private LinearLayout askLinear;
	private TextView askNumText;
	private LinearLayout collectionLinear;
	private TextView collectionText;
	private LinearLayout replayLinear;
	private TextView replayText;
	private RelativeLayout fansLinear;
	private TextView fansText;
	private TextView appellationText;// 我的称谓
	private TextView askText;// 他的提问
	private TextView scText;// 他的收藏
	private TextView replayTxt;// 他的回复
	private TextView fansTxt;// 我的关注
	/**
	 * Per-position tables chosen in showData by appraiseType; the medal image arrays and the two
	 * threshold arrays hold twelve entries each, and titles comes from a string-array resource
	 * read with the same positions.
	 */
	private String[] titles;
	private int[] otherTerams;
	private int[] replyNums;
	private int[] medalDarkImgs;
	private PopupWindow medalInfoPopup;
	private int[] medalBrightImgs;
	private MedalGridAdapter myAdapter;
	private int appraiseType;
	/**
	 * Read only in onDestroy, together with isClickGZ, to decide whether to broadcast the
	 * com.galbedex.usersearch action.
	 */
	private boolean isFromUSR;
	/**
	 * True when the viewed user is the logged-in user; showData then hides follow, chat and the
	 * service grid and uses first-person labels.
	 */
	private boolean isMe = false;
	private ViewGroup parent;
	/**
	 * Keeps the pre-draw listener from measuring more than once, so maxLines holds the unclamped
	 * line count rather than MAX.
	 */
	private boolean hasMesure = false;
	/**
	 * Whether the signature is currently expanded; flipped on each tap in onClick.
	 */
	private boolean isDeplay = false;
	/**
	 * Full signature line count measured before the first clamp; upper bound for the expansion in
	 * toggle.
	 */
	private int maxLines;
	private Thread thread;
	/**
	 * The what codes are: 0 starts loading, 1 means the other user's data is ready to show, and 2
	 * means the returned content was empty or could not be parsed.
	 */
	private Handler myHandler = new Handler() {
		// The Handler is built as a field while the activity is constructed, so these cases run on
		// the main thread even when messages come from the parse step.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0: // 开始加载
				loadData();
				break;
			case 1:
				showData();
				loadingView.endLoading();
				break;
			case 2:
				showErrorMsg("查询用户信息失败！");
				loadingView.endLoading();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set as soon as follow() runs, whatever the request's outcome.
	 */
	private boolean isClickGZ = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_info_layout);

		parent = (ViewGroup) findViewById(R.id.parent);
		isFromUSR = getIntent().getBooleanExtra("isFromUSR", false);
		otherUserId = getIntent().getIntExtra(OTHER_USER_ID_EXTRA_NAME, -1);
		initWidget();
		// Message 0 reaches loadData about 500 ms later; until then the profile views show their
		// layout defaults.
		myHandler.sendEmptyMessageDelayed(0, 500);
	}

	public void onResume() {
		super.onResume();
		// The pulse is attached by a Runnable posted 100 ms after initWidget, so on the first
		// resume there may be no animation yet; this only restarts one already attached.
		if (other_ask_btn.getAnimation() != null)
			other_ask_btn.getAnimation().start();
	};

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pulse while paused; onResume starts it again.
		if (other_ask_btn.getAnimation() != null)
			other_ask_btn.getAnimation().cancel();
	}

	/** 初始化 */
	private void initWidget() {
		// ask_bg and other_ask_btn share one case in onClick and both open OfferRewardActivity.
		findViewById(R.id.ask_bg).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Head image options: the default red head shows while loading, for an empty URL and on
		// failure; results are cached in memory and on disk, decoded as RGB_565 and faded in over
		// 100 ms.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		other_ask_btn = (Button) findViewById(R.id.other_ask_btn);
		other_ask_btn.setOnClickListener(this);
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Scales from 80% to full size around the button's center; at 2000 ms per run,
				// 9999999 repeats last about 231 days, so it pulses for as long as the screen is
				// open.
				Animation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setRepeatCount(9999999);
				scaleAnimation.setDuration(2000);
				other_ask_btn.startAnimation(scaleAnimation);
			}
		}, 100);

		userHeadImg = (RoundImageView) findViewById(R.id.userHeadImg);
		// Square head size in pixels, e.g. a 1080 px screen at density 3 gives 1080 / 3.5 - 96 =
		// 212.57, truncated to 212.
		int headImgSize = (int) (screenWidth / 3.5 - 32 * density);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(headImgSize, headImgSize);
		userHeadImg.setLayoutParams(layoutParams);
		userName = (TextView) findViewById(R.id.userName);
		userLevel = (TextView) findViewById(R.id.userLevel);
		((GradientDrawable) userLevel.getBackground()).setColor(0xFFFB8F01);
		followBtn = (TextView) findViewById(R.id.followBtn);
		followProbar = (ProgressBar) findViewById(R.id.followProbar);
		idTag = (TextView) findViewById(R.id.idTag);
		id = (TextView) findViewById(R.id.id);
		title = (TextView) findViewById(R.id.title);
		adopt = (TextView) findViewById(R.id.adopt);
		fanLayout = (LinearLayout) findViewById(R.id.fanLayout);
		fans = (TextView) findViewById(R.id.fans);
		sign = (TextView) findViewById(R.id.sign);
		medalGrid = (MyGridView) findViewById(R.id.medalGrid);
		serverGrid = (MyGridView) findViewById(R.id.serverGrid);
		chatOtherBtn = (TextView) findViewById(R.id.chatOtherBtn);
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
		masterLinear = (LinearLayout) findViewById(R.id.master_bg);
		percentText = (TextView) findViewById(R.id.ma_percent);
		maxText = (TextView) findViewById(R.id.ma_num);
		askLinear = (LinearLayout) findViewById(R.id.other_ask_linear);
		askNumText = (TextView) findViewById(R.id.other_asknum_text);
		collectionLinear = (LinearLayout) findViewById(R.id.other_collection_linear);
		collectionText = (TextView) findViewById(R.id.other_collection_num_text);
		replayLinear = (LinearLayout) findViewById(R.id.other_replay_linear);
		replayText = (TextView) findViewById(R.id.other_reply_noread_txt);
		fansLinear = (RelativeLayout) findViewById(R.id.other_fans_linear);
		fansText = (TextView) findViewById(R.id.other_fansnum_text);
		appellationText = (TextView) findViewById(R.id.tdcw_txt);
		askText = (TextView) findViewById(R.id.tdtw_txt);
		scText = (TextView) findViewById(R.id.tdsc_txt);
		replayTxt = (TextView) findViewById(R.id.tdhf_txt);
		fansTxt = (TextView) findViewById(R.id.wdgz_txt);
		// The signature is the only text view here that reacts to taps; onClick either runs toggle
		// or collapses it back to MAX.
		sign.setOnClickListener(this);
	}

	/** 监听 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// shadow belongs to the popup inflated in showMedalInfo, which routes its clicks here.
		case R.id.shadow:
			if (medalInfoPopup != null && medalInfoPopup.isShowing()) {
				medalInfoPopup.dismiss();
			}
			break;
		// master_bg only gets this listener in showData when appraiseType is 1.
		case R.id.master_bg:
			Intent masterIntent = new Intent(this, MasterAppraiseActivity.class);
			masterIntent.putExtra("user", otherUser);
			startActivity(masterIntent);
			break;
		case R.id.reportBtn: // 举报
			Intent intents = new Intent(this, ReportActivity.class);
			intents.putExtra("other", otherUser);
			startActivity(intents);
			break;
		case R.id.followBtn: // 关注
			follow();
			break;
		case R.id.chatOtherBtn: // 聊天
			// Chat opens only once the login user is loaded and the viewed id is not the user's
			// own.
			if (null != loginUser && otherUserId != loginUser.getUserId()) {
				Intent intent = new Intent(getApplicationContext(),
						FriendChatActivity.class);
				intent.putExtra("userId", otherUserId);
				startActivity(intent);
			}
			break;
		case R.id.fanLayout: // 粉丝列表
			gz();
			break;
		case R.id.sign:
			// First tap expands line by line through toggle; the next tap collapses to MAX at
			// once.
			if (!isDeplay) {
				toggle();
				isDeplay = true;
			} else {
				sign.setMaxLines(MAX);
				isDeplay = false;
			}
			break;
		case R.id.other_ask_linear:// 提问列表
			Intent askIntent = new Intent(this, UserQuizActivity.class);
			askIntent.putExtra("user", otherUser);
			startActivity(askIntent);
			break;
		// These list entries get their listeners only at the end of showData, so otherUser is set
		// whenever they fire.
		case R.id.other_collection_linear:
			Intent myFavorites = new Intent(this, MyFavoritesActivity.class);
			myFavorites.putExtra("userId", otherUser.getUserId());
			myFavorites.putExtra("isFrom", 1);
			startActivity(myFavorites);
			break;
		case R.id.other_replay_linear:// 回复列表
			Intent myReply = new Intent(this, MyReplyActivity.class);
			myReply.putExtra("userId", otherUser.getUserId());
			myReply.putExtra("isFromOther", true);
			startActivity(myReply);
			break;
		case R.id.other_fans_linear:// 粉丝列表
			gz();
			break;
		case R.id.ask_bg:
		case R.id.other_ask_btn:
			Intent offerintent = new Intent(this, OfferRewardActivity.class);
			startActivity(offerintent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void toggle() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgWhat = msg.what;
				sign.setMaxLines(msgWhat);
				sign.postInvalidate();
			}
		};
		if (null != thread) {
			handler.removeCallbacks(thread);
		}
		thread = new Thread() {
			@Override
			public void run() {
				int count = MAX;
				int total = maxLines;
				// count is compared before it is incremented, so with MAX 2 and maxLines 5 the
				// messages carry 3, 4, 5 and 6; the last value is one above the measured count.
				while (count++ <= total) {
					Message message = new Message();
					message.what = count;
					handler.sendMessage(message);
				}
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Both fanLayout and other_fans_linear lead here; it opens MainTabActivity with intentvalue 1,
	 * the viewed user's id and isCloseBtn true.
	 */
	private void gz() {
		Intent mainTabFans = new Intent(this, MainTabActivity.class);
		mainTabFans.putExtra("intentvalue", 1);
		mainTabFans.putExtra("userId", otherUserId);
		mainTabFans.putExtra("isCloseBtn", true);
		startActivity(mainTabFans);
	}

	/** 重新加载数据 */
	@Override
	public void againLoading() {
		loadData();
	}

	/** grid被点击的监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position goes straight into the medal tables, which showData filled before the adapter
		// existed.
		if (parent == medalGrid) {// 勋章GridAdapter
			medalInfoPopup = showMedalInfo(position, otherUser.getAppraiseType());
			medalInfoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if (parent == serverGrid) {// 服务GridAdapter
			Intent masterServer = new Intent(this,
					AskingMasterServerActivity.class);
			startActivity(masterServer);
		}
	}

	/** 响应系统返回按钮 */
	@Override
	public void onBackPressed() {
		// An open medal popup takes the back press first; only a second press leaves the screen.
		if (null != medalInfoPopup && medalInfoPopup.isShowing()) {
			medalInfoPopup.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/** 加载用户信息 */
	private void loadData() {
		// The login user comes from local storage through the inherited dao; an exception is only
		// logged and leaves loginUser as it was, which on first load is null and leads to the
		// error branch.
		try {
			loginUser = FactoryManager.getUserManager().getUserSystem(dao, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (loginUser != null && otherUserId != -1) {
			loadingView.startLoading("正在加载用户信息...");
			// Both requests run at once and may finish in either order; showData compares ids with
			// whichever loginUser is current when message 1 arrives.
			FactoryManager.getGetObject().getUserById(this, loginUser, new MyAsync(0));
			// 根据userId得到用户信息然后判断否是关注了
			FactoryManager.getGetObject().getUserById(this, otherUserId, loginUser, new MyAsync(1));
		} else {
			showErrorMsg("显示用户信息失败，请稍后重试！");
		}
	}

	/** 显示用户数据 */
	private void showData() {
		// Once set, isMe stays true for the rest of this activity's life.
		if (loginUser.getUserId() == otherUser.getUserId()) {// 如果是登陆用户
			isMe = true;
		}
		// 如果有大神的配置项
		if (otherUser.getAppraiseType() == 1) {
			// Good-opinion share with two decimals, e.g. 45 good, 3 bad and 2 normal give 45 / 50
			// * 100 = 90.00%; with all three at zero the texts keep their layout defaults and no
			// division happens.
			masterLinear.setVisibility(View.VISIBLE);
			masterLinear.setOnClickListener(this);
			int good_num = otherUser.getGoodopinion();
			int badop = otherUser.getBadopinion();
			int normalop = otherUser.getNormalopinion();
			int total_num = good_num + badop + normalop;
			if (total_num != 0) {
				String percentageStr = String.format("%.2f",
						(float) good_num / total_num * 100);
				percentText.setText(percentageStr + "%");
				maxText.setText(good_num + " 次好评");
			}

		} else {
			masterLinear.setVisibility(View.GONE);
		}
		// 昵称
		String name = otherUser.getUserName();
		// 头像
		String userHeadUrl = otherUser.getUserHeadUrl();
		// Relative paths get a fixed media base URL; a null or empty URL reaches the loader
		// unchanged, and options2 then shows the default head.
		if (!TextUtils.isEmpty(userHeadUrl) && !userHeadUrl.startsWith("http")) {
			userHeadUrl = "http://test.example/sm/media/" + userHeadUrl;
		}
		// resume lets queued loads proceed if the shared loader was paused.
		imageLoader.displayImage(userHeadUrl, userHeadImg, options2);
		imageLoader.resume();
		// Displayed account is the user id plus 11111 with an sm prefix, e.g. id 5 shows as
		// sm11116.
		id.setText("sm" + (otherUser.getUserId() + 11111));
		// 我的或者他的
		if (isMe) {
			idTag.setText("我的账号：");
			appellationText.setText("我的称谓：");
			askText.setText("我的提问 : ");
			scText.setText("我的收藏 : ");
			replayTxt.setText("我的回复 : ");
			fansTxt.setText("我的关注 : ");
		} else {
			// Sex 1 gives 他; any other value, including unset, gives 她.
			String sexOther = otherUser.getSex() == 1 ? "他" : "她";
			idTag.setText(sexOther + "的账号：");
			appellationText.setText(sexOther + "的称谓：");
			askText.setText(sexOther + "的提问 : ");
			scText.setText(sexOther + "的收藏 : ");
			replayTxt.setText(sexOther + "的回复 : ");
			fansTxt.setText(sexOther + "的关注 : ");
		}

		// Names failing HasDatas are shown as 匿名.
		String userinfo = HasDatas(name) ? (name) : ("匿名");
		userName.setText(userinfo);
		// 等级
		int level = otherUser.getUserLevel();
		// A level of 0 or below is shown as LV1 and later picks the first title.
		if (level <= 0)
			level = 1;
		userLevel.setText("LV" + level);
		// 是否关注了
		if (isMe) {
			followBtn.setVisibility(View.INVISIBLE);
		} else {
			int gxWme = otherUser.getGxWme();
			// gxWme 1 or 3 counts as followed; follow() uses the same test, so the button text and
			// the request it sends agree.
			if (gxWme == 1 || gxWme == 3) {
				followBtn.setText("已关注");
				followBtn.setCompoundDrawables(null, null, null, null);
				followBtn.setBackgroundResource(R.drawable.agree_press);
				followBtn.setTextColor(Color.parseColor("#ffffff"));
			} else {
				followBtn.setText("关注");
				Drawable followDrawable = getResources().getDrawable(
						R.drawable.other_user_pay_icon);
				followDrawable.setBounds(0, 0,
						followDrawable.getMinimumWidth(),
						followDrawable.getMinimumHeight());
				followBtn.setCompoundDrawables(followDrawable, null, null, null);
				followBtn.setTextColor(Color.parseColor("#D9454E"));
				followBtn.setBackgroundResource(R.drawable.answer_btn_corner);
			}
			followBtn.setOnClickListener(this);
		}
		// 称呼
		appraiseType = otherUser.getAppraiseType();
		// Masters get their own medal images and higher thresholds, e.g. position 3 needs 150 and
		// 30 for a master but 50 and 5 otherwise.
		if (1 == appraiseType) {
			titles = getResources().getStringArray(R.array.master_title);
			medalDarkImgs = new int[] { R.drawable.master_lv1_dark,
					R.drawable.master_lv2_dark, R.drawable.master_lv3_dark,
					R.drawable.master_lv4_dark, R.drawable.master_lv5_dark,
					R.drawable.master_lv6_dark, R.drawable.master_lv7_dark,
					R.drawable.master_lv8_dark, R.drawable.master_lv9_dark,
					R.drawable.master_lv10_dark, R.drawable.master_lv11_dark,
					R.drawable.master_lv12_dark };
			medalBrightImgs = new int[] { R.drawable.master_lv1_bright,
					R.drawable.master_lv2_bright, R.drawable.master_lv3_bright,
					R.drawable.master_lv4_bright, R.drawable.master_lv5_bright,
					R.drawable.master_lv6_bright, R.drawable.master_lv7_bright,
					R.drawable.master_lv8_bright, R.drawable.master_lv9_bright,
					R.drawable.master_lv10_bright,
					R.drawable.master_lv11_bright, R.drawable.master_lv12_bright };
			replyNums = new int[] { 0, 30, 50, 150, 250, 500, 800, 1300, 2000,
					3000, 5000, 8000 };
			otherTerams = new int[] { 0, 5, 10, 30, 50, 70, 100, 150, 250, 500,
					800, 1600 };
		} else {
			titles = getResources().getStringArray(R.array.user_title);
			medalDarkImgs = new int[] { R.drawable.user_lv1_dark,
					R.drawable.user_lv2_dark, R.drawable.user_lv3_dark,
					R.drawable.user_lv4_dark, R.drawable.user_lv5_dark,
					R.drawable.user_lv6_dark, R.drawable.user_lv7_dark,
					R.drawable.user_lv8_dark, R.drawable.user_lv9_dark,
					R.drawable.user_lv10_dark, R.drawable.user_lv11_dark,
					R.drawable.user_lv12_dark };
			medalBrightImgs = new int[] { R.drawable.user_lv1_bright,
					R.drawable.user_lv2_bright, R.drawable.user_lv3_bright,
					R.drawable.user_lv4_bright, R.drawable.user_lv5_bright,
					R.drawable.user_lv6_bright, R.drawable.user_lv7_bright,
					R.drawable.user_lv8_bright, R.drawable.user_lv9_bright,
					R.drawable.user_lv10_bright, R.drawable.user_lv11_bright,
					R.drawable.user_lv12_bright };
			replyNums = new int[] { 0, 10, 30, 50, 150, 250, 500, 800, 1000,
					1300, 1500, 2000 };
			otherTerams = new int[] { 0, 1, 3, 5, 8, 10, 15, 20, 30, 45, 60,
					100 };
		}
		// level is at least 1 here, so the index starts at 0.
		title.setText(titles[level - 1]);
		// 被采纳数
		int accept = otherUser.getCnts();
		// Shows the larger of getCnts and getAcceptCount.
		if (accept < otherUser.getAcceptCount()) {
			accept = otherUser.getAcceptCount();
		}
		adopt.setText(accept + "");
		// 粉丝数量
		fanLayout.setOnClickListener(this);
		fans.setText(otherUser.getFssl() + "");

		collectionText.setText(new StringBuilder().append(otherUser.getCollectionCount()));
		// 签名
		String signStr = otherUser.getFrameOfMind();
		// A null or whitespace-only signature hides the view instead of showing the label alone.
		if (null != signStr && signStr.trim().length() > 0) {
			sign.setText("个性签名 : " + signStr);
		} else {
			sign.setVisibility(View.GONE);
		}

		// Runs before the next draw, after layout, so getLineCount reports the full wrapped count;
		// it is saved once and the view is then clamped to MAX, and returning true lets that draw
		// go ahead.
		ViewTreeObserver vto2 = sign.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMesure) {
					maxLines = sign.getLineCount();
					sign.setMaxLines(MAX);
					hasMesure = true;
				}
				return true;
			}
		});

		// The adapter reads otherUser and the image tables just chosen, so it has to be created
		// after them.
		myAdapter = new MedalGridAdapter();
		medalGrid.setAdapter(myAdapter);
		medalGrid.setOnItemClickListener(this);
		// reportBtn is made visible and clickable only when viewing someone else.
		if (isMe) {
			serverGrid.setVisibility(View.GONE);
			chatOtherBtn.setVisibility(View.GONE);
		} else {
			findViewById(R.id.reportBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.reportBtn).setOnClickListener(this);
			chatOtherBtn.setOnClickListener(this);
		}

		askNumText.setText(new StringBuilder().append(otherUser.getTwCount()));
		replayText.setText(otherUser.getZts() + "");
		fansText.setText(otherUser.getFssl() + "");

		// Registered last so these lists can only open after otherUser exists.
		askLinear.setOnClickListener(this);
		collectionLinear.setOnClickListener(this);
		replayLinear.setOnClickListener(this);
		fansLinear.setOnClickListener(this);
	}

	/** 举报 */
	@SuppressWarnings("unused")
	private void report() {
		FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		if (null == info)
			info = new UserInfo();
		Map<String, String> contact = info.getContact();
		if (null == contact)
			contact = new HashMap<String, String>();
		contact.put("举报人userId", "" + loginUser.getUserId());
		String contact_info1 = loginUser.getUserName();
		contact.put("举报人姓名", contact_info1);
		contact.put("举报人电话", loginUser.getTelephone());
		contact.put("被举报人userId", "" + otherUser.getUserId());
		String contact_info2 = otherUser.getUserName();
		contact.put("被报人姓名", contact_info2);
		contact.put("被报人电话", otherUser.getTelephone());
		info.setContact(contact);
		agent.setUserInfo(info);
		agent.startFeedbackActivity();
	}

	/** 关注或者取消关注 */
	private void follow() {
		// Disabling the button keeps a second request from starting until MyAsync.onFinish
		// re-enables it, whatever the outcome.
		isClickGZ = true;
		followBtn.setEnabled(false);
		followProbar.setVisibility(View.VISIBLE);
		int gxWme = otherUser.getGxWme();
		if (gxWme == 1 || gxWme == 3) {
			FactoryManager.getPostObject().delFriend(OtherUserInfoActivity.this,loginUser.getUserId(), otherUser.getUserId(), new MyAsync(2));
		} else {
			FactoryManager.getPostObject().makeFriend(OtherUserInfoActivity.this,loginUser.getUserId(), otherUser.getUserId(), new MyAsync(3));
		}
	}

	/** 刷新我的信息界面 */
	private void refreshMyInfo() {
		// deskService is static and may be null, so it is checked first; the broadcast then asks
		// listeners of com.myinfo.fragment to refresh with is_refresh 2, after every follow
		// attempt, successful or not.
		if (null != SmBackService.deskService) {
			SmBackService.deskService.setReadMe();
			SmBackService.deskService.setDynamaic();
		}
		Intent intent = new Intent("com.myinfo.fragment");
		intent.putExtra("is_refresh", 2);
		sendBroadcast(intent);
	}

	/**
	 * 获取用户的信息的处理和修改用户关系信息的处理
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		/**
		 * Set only in onSuccess; after a failure it stays null, so onFinish treats it like an
		 * empty body.
		 */
		private String sucContent;
		private int requestType; // 0：获取登录用户信息，1：获取用户的信息，2：取消关注，3：关注
		public MyAsync(int requestType) {
			super();
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			String content = new String(responseBody);
			sucContent = content;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
		}

		@Override
		public void onFinish() {
			// AsyncHttpResponseHandler calls onFinish after either onSuccess or onFailure, so all
			// result handling lives here.
			switch (requestType) {
			case 0: // 获取个人信息——然后保存到数据库
			case 1: // 获取用户信息
				if (!TextUtils.isEmpty(sucContent)) {
					// Parsing is queued on myHandler instead of being done inline.
					myHandler.post(new GetUserSystemResponseHandler(
							requestType, sucContent));
				} else {
					// An empty type 0 response is ignored; only the viewed user's request puts the
					// loading view into retry mode.
					if (1 == requestType) {
						// 显示加载界面失败
						loadingView.failedLoading("用户信息加载失败，请重试！", "正在加载用户信息...",
								OtherUserInfoActivity.this);
					}
				}
				break;
			case 2: // 取消关注
				// Only a body of exactly "1" counts as success.
				if (HasDatas(sucContent) && "1".equals(sucContent)) {
					try {
						// A database error is only logged; otherUser and the button are still
						// updated.
						FactoryManager.getUserFriendsDao(OtherUserInfoActivity.this).deleteByUserId(friendDao, otherUser.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					otherUser.setGxWme(0);
					// The fan count changes locally by one instead of being fetched again.
					otherUser.setFssl(otherUser.getFssl() - 1);
					fans.setText(otherUser.getFssl() + "");
					followBtn.setTextColor(Color.parseColor("#D9454E"));
					followBtn.setText("关注");
					Drawable followDrawable = getResources().getDrawable(
							R.drawable.other_user_pay_icon);
					followDrawable.setBounds(0, 0,
							followDrawable.getMinimumWidth(),
							followDrawable.getMinimumHeight());
					followBtn.setCompoundDrawables(followDrawable, null, null,
							null);
					followBtn
							.setBackgroundResource(R.drawable.answer_btn_corner);
					showSuccessMsg("已取消关注");
				} else {
					showErrorMsg("取消关注失败");
				}
				// Always re-enabled here, so a failure leaves the button usable.
				followBtn.setEnabled(true);
				followProbar.setVisibility(View.INVISIBLE);
				refreshMyInfo();
				break;
			case 3: // 关注好友
				if (HasDatas(sucContent) && "1".equals(sucContent)) {
					try {
						UserFriendsDao ufd = FactoryManager.getUserFriendsDao(OtherUserInfoActivity.this);
						// Any row with the same user id is deleted before insertion, so the friend
						// table keeps one row per user.
						UserFriends uFriends = ufd.copyUserNearToMyFriend(dao, friendDao, otherUser);
						ufd.deleteByUserId(friendDao, uFriends.getUserId());
						ufd.insertInto(friendDao, uFriends);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 1 is one of the values showData and follow() read as followed, so the next
					// tap unfollows.
					otherUser.setGxWme(1);
					otherUser.setFssl(otherUser.getFssl() + 1);
					fans.setText(otherUser.getFssl() + "");
					followBtn.setBackgroundResource(R.drawable.agree_press);
					followBtn.setTextColor(Color.parseColor("#ffffff"));
					followBtn.setText("已关注");
					followBtn.setCompoundDrawables(null, null, null, null);
					showSuccessMsg("关注成功");
				} else {
					showErrorMsg("关注失败");
				}
				followBtn.setEnabled(true);
				followProbar.setVisibility(View.INVISIBLE);
				refreshMyInfo();
				break;
			default:
				break;
			}
		}
	}

	/** 解析数据并存储用户信息 */
	private class GetUserSystemResponseHandler implements Runnable {
		private int requestType; // 请求类型
		private String sucContent; // 网络访问的结果

		public GetUserSystemResponseHandler(int requestType, String sucContent) {
			this.requestType = requestType;
			this.sucContent = sucContent;
		}

		@Override
		public void run() {
			switch (requestType) {
			case 0: // 获取个人信息
				UserSystem userS = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
						sucContent, UserSystem.class);
				if (null != userS) {
					userS.set_id(loginUser.get_id());
					userS.setPassword(loginUser.getPassword());
					try {
					FactoryManager.getUserSystemDao(OtherUserInfoActivity.this).UpdateByIsLoginUser(dao, userS, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loginUser = userS;
				}
				break;
			case 1: // 获取用户信息
				// Type 1 sends message 1 only if the parsed user is non-null. Empty or unparsable
				// content sends message 2.
				if (HasDatas(sucContent)) {
					UserSystem userS1 = (UserSystem) FactoryManager.getFromJson().fromJsonIm(sucContent,UserSystem.class);
					if (null != userS1) {
						try {
						// The friend row is updated by otherUserId; a failure is only logged and
						// the profile still shows.
						FactoryManager.getUserFriendsDao(OtherUserInfoActivity.this).update(friendDao, userS1, otherUserId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						otherUser = userS1;
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(2);
					}
				} else {
					myHandler.sendEmptyMessage(2);
				}
				break;

			default:
				break;
			}

		}
	}

	/** 勋章列表 */
	private class MedalGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Twelve cells, matching the twelve entries in each image and threshold table.
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (null == convertView) {
				convertView = getLayoutInflater().inflate(
						R.layout.user_medal_item, null);
				// Cell height is a sixth of the screen width minus 72 dp, e.g. if 72 dp is 216 px
				// on a 1080 px screen, cells are 144 px tall.
				int size = DimensUtil.getScreenWidth(OtherUserInfoActivity.this)
						- DimensUtil.dip2px(OtherUserInfoActivity.this, 72);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, size / 6);
				convertView.setLayoutParams(param);
				vHolder = new ViewHolder();
				vHolder.medalImg = (ImageView) convertView
						.findViewById(R.id.medalImg);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			// Medals at positions below the user's level are bright, e.g. level 4 lights positions
			// 0 to 3; the raw level is used here, so a level of 0 leaves every medal dark.
			if (position <= otherUser.getUserLevel() - 1) {
				vHolder.medalImg
						.setBackgroundResource(medalBrightImgs[position]);
			} else {
				vHolder.medalImg
						.setBackgroundResource(medalDarkImgs[position]);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView medalImg;
		}
	}

	private class ServerGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (null == convertView) {
				convertView = getLayoutInflater()
						.inflate(
								R.layout.master_personally_fortune_telling_server_item,
								null);
				vHolder = new ViewHolder();
				vHolder.serverName = (TextView) convertView
						.findViewById(R.id.serverName);
				vHolder.serverPrice = (TextView) convertView
						.findViewById(R.id.serverPrice);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.serverName.setText("精准财运预测姻缘桃花");
			vHolder.serverPrice.setText(300 + "");
			return convertView;
		}

		private class ViewHolder {
			TextView serverName;
			TextView serverPrice;
		}
	}

	/** 点击medal后展示的详情 */
	private PopupWindow showMedalInfo(int position, int appraiseType) {
		// Builds the popup without showing it; onItemClick shows it and keeps it in medalInfoPopup
		// so back and the shadow click can dismiss it.
		View view = getLayoutInflater().inflate(R.layout.medal_info_popwin,
				null);
		PopupWindow checkinSucPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		checkinSucPopup.setFocusable(true);
		checkinSucPopup.setBackgroundDrawable(new BitmapDrawable());
		checkinSucPopup.setOutsideTouchable(true);
		((View) view.findViewById(R.id.shadow)).setOnClickListener(this);
		((ImageView) view.findViewById(R.id.medal))
				.setBackgroundResource(medalBrightImgs[position]);

		// Clamped like in showData, so the 已获得 mark agrees with the header, e.g. level 3 marks
		// positions 0 to 2.
		int level = otherUser.getUserLevel();
		if (level <= 0)
			level = 1;
		String title;
		if (position < level) {
			title = titles[position] + " <font color=\"#ff0000\">" + "LV"
					+ (position + 1) + "（已获得）" + "</font>";
		} else {
			title = titles[position] + " <font color=\"#ff0000\">" + "LV"
					+ (position + 1) + "</font>";
		}
		((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(title));

		String tips;
		// Position 0 gets a fixed message; the others combine that position's two thresholds, e.g.
		// a master at position 3 reads 150 and 30.
		if (position == 0) {
			tips = "平凡的你还在等什么？赶快升级吧！";
		} else {
			String reply = String.valueOf(replyNums[position]);
			String other = String.valueOf(otherTerams[position]);
			if (appraiseType == 1) {
				tips = "求测页面解答<font color=\"#ff0000\">" + reply + "</font>"
						+ "个问题，并且采纳数为<font color=\"#ff0000\">" + other
						+ "</font>时，即可获得该勋章";
			} else {
				tips = "活动或求测页发布<font color=\"#ff0000\">" + reply
						+ "</font>条评论，并且发布<font color=\"#ff0000\">" + other
						+ "</font>条提问，即可获得该勋章";
			}
		}
		((TextView) view.findViewById(R.id.tips)).setText(Html.fromHtml(tips));

		return checkinSucPopup;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts only when opened with isFromUSR and follow was tapped at least once, whether
		// or not it succeeded.
		if (isFromUSR && isClickGZ) {
			Intent intent = new Intent("com.galbedex.usersearch");
			sendBroadcast(intent);
		}
	}
}
