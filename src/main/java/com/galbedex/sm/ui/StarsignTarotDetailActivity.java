/*
 * Shows one detail page that, depending on the kind extra, holds a fortune, a tarot draw, a
 * step-by-step exam or an activity, with a paged reply list below it. onCreate reads the kind and
 * ids from the launching intent, then defers setup by 100 ms. The data request runs on a new
 * thread through the manager objects. Each MyAsyncHttpResponseHandler parses its response into the
 * shared smAskQuestionJson and sends numbered messages to mHandler, whose handleMessage updates
 * the views. Most clicks and callbacks read smAskQuestionJson, so they expect a load to have
 * finished first.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.db.entity.AnswerJson;
import com.galbedex.sm.db.entity.Exam;
import com.galbedex.sm.db.entity.ExamResult;
import com.galbedex.sm.db.entity.ExamTopic;
import com.galbedex.sm.db.entity.ExamTopicOption;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.Tarot;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.manager.MyFavoriteManager;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.adapter.DrawAdapter;
import com.galbedex.sm.ui.util.adapter.StarsignOrZodiacTwoWayGridAdapter;
import com.galbedex.sm.ui.util.adapter.StarsignTarotDetailReplyListAdapter;
import com.galbedex.sm.ui.util.myimageloader.MyImageLoader;
import com.galbedex.sm.ui.util.tarot.RotateTarotImageView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 星座 塔罗 生日星座运势详情
 */
public class StarsignTarotDetailActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, StarsignTarotDetailReplyListAdapter.ItemWidgetClickCallbaceInterface,
		StarsignOrZodiacTwoWayGridAdapter.ItemWidgetClickCallback, LotteryService.LotterServiceObserver,
		RotateTarotImageView.ScaleAnimationEndCallback, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "StarsignTarotDetailActivity";
	/**
	 * Intent extra key for the item id; it is also put on the reply screen intent so that screen
	 * gets the same id.
	 */
	public static final String STID_EXTRA_NAME = "stId";
	/**
	 * 生日运势的类型
	 */
	public static final String FORTUNE_TYPE = "fortuneType";
	/**
	 * 生日运势的时间类型
	 */
	public static final String FORTUNE_TIME_TYPE = "fortuneTimeType";
	/*********************************************
	 * 类型 (private various)
	 *********************************************/
	private HeaderViewHolder headerViewHolder;
	private FooterViewHolder footerViewHolder;

	/*********************************************
	 * 数量 (private various)
	 *********************************************/
	private int page = 1;

	/*********************************************
	 * 布尔 (private various)
	 *********************************************/
	private boolean isShowResult;//塔罗是否显示解释
	/**
	 * Key handed back by LotteryService after registration; it stays -1 until
	 * allotKeyAfterRegisted runs, and onDestroy unregisters only positive keys.
	 */
	protected int lotteryServiceKey = -1;
	
	/**
	 * Last footer inflated; kept so setAdapter can remove it before adding a fresh one on each
	 * full reload.
	 */
	private View footerView;
	/*********************************************
	 * 对象类型 (private various)
	 *********************************************/
	private int stId, kind, fortuneTimeType, fortuneType;
	/**
	 * Handler with this activity as callback; every numbered message in handleMessage goes through
	 * it, and it also queues the reply-list merge when paging.
	 */
	private Handler mHandler;
	private UserSystem userSystem;
	private Intent intent;
	private LayoutInflater inflater;
	private StarsignTarotManager starsignTarotManager;
	private MyFavoriteManager myFavoriteManager;
	private SmAskQuestionManager smAskQuestionManager;
	/**
	 * Detail from the last successful load; replaced as a whole on refresh and extended in place
	 * when more replies arrive.
	 */
	private SmAskQuestionJson smAskQuestionJson;
	/**
	 * 存放答案的列表
	 */
	private List<AnswerJson> answerJsons;
	/**
	 * Topics of the loaded exam in order; list position is the index used for sequential advance
	 * and for jump targets, where jump n means index n - 1.
	 */
	private List<ExamTopic> examTopics;
	private CheckBox cbFavorite;
	private SwipeRefreshLayout srlDetail;
	private ListView lvReplys;
	private TextView tvDataLoadTip;
	private StarsignTarotDetailReplyListAdapter replyListAdapter;
	/**
	 * Horizontal 12-column grid, shown only for kind 7, or for kind 8 when both fortune extras are
	 * set.
	 */
	private TwoWayGridView twGridView;
	/**
	 * 宫格适配器
	 */
	private StarsignOrZodiacTwoWayGridAdapter twGridAdapter;

	/**
	 * Share image; taken from the detail's photo when the image is shown, else startToShare picks
	 * a default for the kind.
	 */
	private String ivPhotoUrl;
	
	/**
	 * Card view picked last; btn_again clicks it again to replay its animation.
	 */
	private View selectedTarot;
	/**
	 * Gift-package grid adapter, created only for kind 4 when there is not exactly one package;
	 * the reqType 6 response refreshes it.
	 */
	private DrawAdapter drawAdapter;

	/*********************************************
	 * Methods for/from SuperClass/Interfaces
	 *********************************************/
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 deferred setup, 1 stop spinner, 2 show loaded detail, 3 load failed, 4
		// more replies merged, 5 no more replies, 6 paging failed, 7 empty detail, 8 exam answer
		// picked, 9 header body rendered.
		switch (msg.what) {
		case 0:
			afterCreate();
			break;
		case 1:
			srlDetail.setRefreshing(false);
			break;
		case 2:
			setHeaderView();
			setAdapter();
			tvDataLoadTip.setVisibility(View.GONE);
			break;
		case 3:
			// While the full-screen tip is still visible nothing has loaded yet, so the failure
			// shows there; otherwise the old content stays and only a toast appears.
			if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setText(R.string.str_data_failed);
			} else {
				Toast.makeText(this, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			moreData();
			break;
		case 5:
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
			break;
		case 6:
			// Undoes the page++ of the failed request, so the next tap asks for the same page
			// again.
			page--;
			Toast.makeText(this, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			break;
		case 7:
			tvDataLoadTip.setText(R.string.str_data_empty);
			break;
		case 8:
			onTopicOptionChecked(msg);
			break;
		case 9:
			afterHeaderViewContentShowFinished();
			break;
		}
		return true;
	}

	/**
	 * Reads the launch extras (kind defaults to 5, the id and both fortune types to -1) and finds
	 * the fixed views; the rest of setup waits for message 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_detail);
		
		intent = getIntent();
		kind = intent.getIntExtra("kind", 5);
		stId = intent.getIntExtra(STID_EXTRA_NAME, -1);
		fortuneTimeType = intent.getIntExtra(FORTUNE_TIME_TYPE, -1);
		fortuneType = intent.getIntExtra(FORTUNE_TYPE, -1);
		
		mHandler = new Handler(this);
		inflater = LayoutInflater.from(this);
		
		findViewById(R.id.ib_back).setOnClickListener(this);
		cbFavorite = (CheckBox) findViewById(R.id.cb_favorite);
		
		srlDetail = (SwipeRefreshLayout) findViewById(R.id.srl_starsign_tarot_detail);
		lvReplys = (ListView) findViewById(R.id.lv_starsign_tarot_detail);
		twGridView = (TwoWayGridView) findViewById(R.id.twgv_starsign_or_zodiac);
		findViewById(R.id.btn_reply).setOnClickListener(this);
		
		tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
		// afterCreate runs from message 0, 100 ms after onCreate returns.
		mHandler.sendEmptyMessageDelayed(0,100);
	}

	/*********************************************
	 * methods for/from myself
	 *********************************************/
	private void afterCreate() {
		// Same test as in pullDownToRefresh: the fortune grid is used for kind 7, and for kind 8
		// only when both fortune extras were given.
		if (kind == 7 || (kind == 8 && fortuneTimeType != -1 && fortuneType != -1)) {
			twGridView.setStretchMode(0);
			twGridView.setRowHeight(ScreenUtils.dip2px(this, 40));
			twGridView.setNumColumns(12);
			twGridAdapter = new StarsignOrZodiacTwoWayGridAdapter(this, kind, twGridView, this);
			twGridView.setAdapter(twGridAdapter);
			twGridView.setVisibility(View.VISIBLE);
			if (fortuneTimeType != -1) {
				// fortuneType is 1-based and the grid's status index 0-based; for example,
				// fortuneType 3 marks grid cell 2.
				twGridAdapter.setStatusHashMap(fortuneType - 1);
			}
		}
		
		// The login user is read once here; every later request sends its id.
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		myFavoriteManager = FactoryManager.getMyFavoriteManager();
		
		srlDetail.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		srlDetail.setOnRefreshListener(this);
		// The header is added before any adapter is set on the list.
		lvReplys.addHeaderView(createHeaderView());
		startLoadDetail();
	}

	/**
	 * Inflates the header and fills HeaderViewHolder. Only the views for the current kind are
	 * looked up, so fields for other kinds stay null and are touched only under the same kind
	 * checks.
	 */
	private View createHeaderView() {
		headerViewHolder = new HeaderViewHolder();
		View headerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_header, null);
		headerViewHolder.tv_starsign_tarot_ask = (TextView) headerView.findViewById(R.id.tv_starsign_tarot_ask);
		headerViewHolder.tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		headerViewHolder.riv_user_head = (RoundImageView) headerView.findViewById(R.id.riv_user_head);
		headerViewHolder.tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
		headerViewHolder.tv_notice_time = (TextView) headerView.findViewById(R.id.tv_notice_time);
		headerViewHolder.iv_single_image = (ImageView) headerView.findViewById(R.id.iv_single_image);
		headerViewHolder.wv_content = (WebView)headerView.findViewById(R.id.wv_content);
		
		WebSettings webSettings = headerViewHolder.wv_content.getSettings();
		// JavaScript is enabled for the HTML body that setHeaderView loads into this WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		if(kind == 4){
			headerViewHolder.ll_activity_giftbag = (LinearLayout) headerView.findViewById(R.id.ll_activity_giftbag);
			headerViewHolder.ll_red_packet = (LinearLayout) headerView.findViewById(R.id.ll_red_packet);
			headerViewHolder.btn_red_packet_share = (Button) headerView.findViewById(R.id.btn_red_packet_share);
			headerViewHolder.tv_red_packet_size = (TextView) headerView.findViewById(R.id.tv_red_packet_size);
			headerViewHolder.grid_recharge_rebate = (GridView) headerView.findViewById(R.id.grid_recharge_rebate);
		}else{
			if(kind == 10){
				//你的塔罗猜
				headerViewHolder.ll_tarot = (LinearLayout) headerView.findViewById(R.id.ll_tarot);
				headerViewHolder.ll_tarot_test = (LinearLayout) headerView.findViewById(R.id.ll_tarot_test);
				//412/233	tlzp
				int height = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this, 56)) / 3 * 412 / 233;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				layoutParams.setMargins(0, ScreenUtils.dip2px(this, 16), 0, ScreenUtils.dip2px(this, 16));
				headerViewHolder.ll_tarot_test.setLayoutParams(layoutParams);
				headerViewHolder.rtiv_first = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_first);
				headerViewHolder.rtiv_second = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_second);
				headerViewHolder.rtiv_third = (RotateTarotImageView) headerView.findViewById(R.id.rtiv_third);
				headerViewHolder.ll_tarot_result = (LinearLayout) headerView.findViewById(R.id.ll_tarot_result);
				headerViewHolder.tv_tarot_name = (TextView) headerView.findViewById(R.id.tv_tarot_name);
				headerViewHolder.tv_tarot_related_word = (TextView) headerView.findViewById(R.id.tv_tarot_related_word);
				headerViewHolder.tv_tarot_horoscope = (TextView) headerView.findViewById(R.id.tv_tarot_horoscope);
				headerViewHolder.tv_tarot_des = (TextView) headerView.findViewById(R.id.tv_tarot_des);
				headerViewHolder.btn_again = (Button) headerView.findViewById(R.id.btn_again);
			}else if(kind == 11){
				//心理测试
				headerViewHolder.ll_exam = (LinearLayout) headerView.findViewById(R.id.ll_exam);
				headerViewHolder.ll_exam_topic = (LinearLayout) headerView.findViewById(R.id.ll_exam_topic);
				headerViewHolder.tv_topic_count = (TextView) headerView.findViewById(R.id.tv_topic_count);
				headerViewHolder.ll_topic = (LinearLayout) headerView.findViewById(R.id.ll_topic);
				headerViewHolder.ll_exam_result = (LinearLayout) headerView.findViewById(R.id.ll_exam_result);
				headerViewHolder.tv_exam_result_content = (TextView) headerView.findViewById(R.id.tv_exam_result_content);
				headerViewHolder.btn_again = (Button) headerView.findViewById(R.id.btn_again);
			}
			
			// The share bar and the reply-size line exist for every kind except 4.
			headerViewHolder.ll_normal_share = (LinearLayout) headerView.findViewById(R.id.ll_normal_share);
			headerViewHolder.btn_share = (Button)headerView.findViewById(R.id.btn_share);
			headerViewHolder.tv_reply_size = (TextView)headerView.findViewById(R.id.tv_reply_size);
		}
		// Counters that every kind shows.
		headerViewHolder.tv_reply_count = (TextView) headerView.findViewById(R.id.tv_reply_count);
		headerViewHolder.tv_look_count = (TextView) headerView.findViewById(R.id.tv_look_count);
		return headerView;
	}

	/**
	 * Inflates a new footer on each call; onClick and messages 4, 5 and 6 switch which of
	 * load-more, loading and no-more is visible.
	 */
	private View createFooterView() {
		footerViewHolder = new FooterViewHolder();
		footerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_footer, null);
		footerViewHolder.ll_load_more = (LinearLayout) footerView.findViewById(R.id.ll_load_more);
		footerViewHolder.ll_load_more.setOnClickListener(this);
		footerViewHolder.ll_loading = (LinearLayout) footerView.findViewById(R.id.ll_loading);
		footerViewHolder.ll_no_more = (LinearLayout) footerView.findViewById(R.id.ll_no_more);
		
		return footerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.riv_user_head:
			Intent intent = new Intent(this, OtherUserInfoActivity.class);
			// Opens the author's profile, using the author id from the loaded detail.
			intent.putExtra("otherUserId", smAskQuestionJson.getAppuserId());
			startActivity(intent);
			break;
		case R.id.cb_favorite:
			// The checkbox has already toggled when this runs, so isChecked is the state the user
			// asked for. It is set back at once, and only the server reply in reqType 3 or 4 sets
			// the final state.
			if (cbFavorite.isChecked()) {// 添加收藏
				cbFavorite.setChecked(false);
				myFavoriteManager.addStarsignTarotFavorite(this, userSystem.getUserId(), stId, 1,
						new MyAsyncHttpResponseHandler(3));
			} else {// 删除收藏
				cbFavorite.setChecked(true);
				myFavoriteManager.delStarsignTarotFavorite(this, userSystem.getUserId(), stId, 1,
						new MyAsyncHttpResponseHandler(4));
			}
			break;
		case R.id.btn_reply:
			Intent replyIntent = new Intent(this, StarsignTarotDetailReplyActivity.class);
			// Parent id 0 makes this a top-level reply; onReply passes a reply's id instead.
			// Result code 22 from that screen reloads the detail.
			replyIntent.putExtra("parentsId", 0);
			replyIntent.putExtra("appUserId", userSystem.getUserId());
			replyIntent.putExtra("userName", userSystem.getUserName());
			replyIntent.putExtra(STID_EXTRA_NAME, stId);
			startActivityForResult(replyIntent, 0);
			break;
		case R.id.btn_again:
			if (10 == kind) {
				// Kind 10 retry hides the reading and allows card clicks again, then clicks the
				// last picked card so its animation runs once more.
				headerViewHolder.ll_tarot_result.setVisibility(View.GONE);
				headerViewHolder.btn_again.setVisibility(View.GONE);
				isShowResult = false;

				if (selectedTarot != null) {
					selectedTarot.performClick();
				}
			} else if (11 == kind) {
				// Kind 11 retry goes back to the first topic and clears the answers collected so
				// far.
				if (View.GONE == headerViewHolder.ll_topic.getVisibility() || answerJsons.size() != 0) {
					answerJsons.clear();
					headerViewHolder.ll_exam_result.setVisibility(View.GONE);
					headerViewHolder.ll_topic.removeAllViews();
					headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(0)));
					headerViewHolder.ll_exam_topic.setVisibility(View.VISIBLE);
				}
			}

			break;
		case R.id.ll_load_more:
			// Switches the footer to its loading state before the background request starts.
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			pullUpToLoadMore();
			break;
		case R.id.rtiv_first:
			// Picking a card rotates it to show its image and calls startScale with its index on
			// the other two; card clicks are ignored while a reading is shown.
			if (!isShowResult) {
				Tarot tarot = smAskQuestionJson.getTarots().get(0);
				headerViewHolder.rtiv_first.startRotate(tarot.getTarotimage());
				headerViewHolder.rtiv_second.startScale(0);
				headerViewHolder.rtiv_third.startScale(0);

				selectedTarot = v;
			}
			break;
		case R.id.rtiv_second:
			if (!isShowResult) {
				Tarot tarot = smAskQuestionJson.getTarots().get(1);
				headerViewHolder.rtiv_second.startRotate(tarot.getTarotimage());
				headerViewHolder.rtiv_first.startScale(1);
				headerViewHolder.rtiv_third.startScale(1);

				selectedTarot = v;
			}
			break;
		case R.id.rtiv_third:
			if (!isShowResult) {
				Tarot tarot = smAskQuestionJson.getTarots().get(2);
				headerViewHolder.rtiv_third.startRotate(tarot.getTarotimage());
				headerViewHolder.rtiv_first.startScale(2);
				headerViewHolder.rtiv_second.startScale(2);

				selectedTarot = v;
			}
			break;
		case R.id.btn_red_packet_share:
			// Request code 1 marks a share from the red-packet section, and onActivityResult then
			// checks the first gift package.
			startToShare(1);
			break;
		case R.id.btn_share:
			startToShare(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 * @param requestCode
	 */
	private void startToShare(int requestCode) {
		// Builds the share screen intent; request code 0 or 1 comes back in onActivityResult.
		Intent share = new Intent(this, StarsignTarotShareActivity.class);
		// With no photo from the detail, a fixed image is chosen for kinds 5 to 11; other kinds
		// leave it empty.
		if (TextUtils.isEmpty(ivPhotoUrl)) {
			switch (kind) {
			case 5:
				ivPhotoUrl = "http://test.media.example/sm/media/default/test4/10.png";
				break;
			case 6:
				ivPhotoUrl = "http://test.media.example/sm/media/default/test4/16.png";
				break;
			case 7:
				ivPhotoUrl = "http://test.media.example/sm/share/testShare/xzys.jpg";
				break;
			case 8:
				ivPhotoUrl = "http://test.media.example/sm/media/smTesting/1225/xzys.jpg";
				break;
			case 9:
				ivPhotoUrl = "http://test.media.example/sm/media/default/test4/18.png";
				break;
			case 10:
				ivPhotoUrl = "http://test.media.example/sm/share/testShare/tlzp.jpg";
				break;
			case 11:
				ivPhotoUrl = "http://test.media.example/sm/media/default/test4/15.png";
				break;
			default:
				break;
			}
		}
		share.putExtra("shareMediaUrl", ivPhotoUrl);
		share.putExtra("shareContent", smAskQuestionJson.getAskTitle());
		// The target link is built from the question id by a new SmAskQuestionManagerImpl.
		share.putExtra("shareTargetUrl", (new SmAskQuestionManagerImpl()).getFxUrl(smAskQuestionJson.getSmAskQuestionId()));
		share.putExtra("smAskQuestionId", smAskQuestionJson.getSmAskQuestionId());
		startActivityForResult(share, requestCode);
		// Share screen slides in from the bottom.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	private void startLoadDetail() {
		// The spinner is started through post, so it runs from the view's message queue rather
		// than inside this call; the request starts at once.
		srlDetail.post(new Runnable() {
			@Override
			public void run() {
				srlDetail.setRefreshing(true);
			}
		});
		pullDownToRefresh();
	}

	@Override
	public void onRefresh() {
		// Only the tip text changes while the tip is visible; otherwise the spinner alone shows
		// progress.
		if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
			tvDataLoadTip.setText(R.string.str_data_loading);
		}
		pullDownToRefresh();
	}

	/**
	 * Likes the reply at the given list position. The user's own replies are refused before any
	 * request, and any exception, such as a missing detail or position, becomes a failure toast.
	 */
	@Override
	public void onPraise(int position) {
		try {
			int loginUserId = userSystem.getUserId();
			SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
			int replyUserId = smAskReplyJson.getAppuserId();
			if (loginUserId == replyUserId) {
				Toast.makeText(this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
			} else {
				// Reply id is sent as a string; the handler keeps the position so reqType 2 can
				// update that row.
				FactoryManager.getGetObject().czReply(this, smAskReplyJson.getSmAskReplyId() + "", userSystem,
						new MyAsyncHttpResponseHandler(2, position));
			}
		} catch (Exception e) {
			Log.e(TAG, "赞 " + position, e);
			Toast.makeText(this, "称赞失败,请重试!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReply(int position) {
		// Works like btn_reply but puts this reply's id in as parent, so the new reply is nested
		// under it.
		SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
		Intent replyIntent = new Intent(this, StarsignTarotDetailReplyActivity.class);
		replyIntent.putExtra("parentsId", smAskReplyJson.getSmAskReplyId());
		replyIntent.putExtra("appUserId", userSystem.getUserId());
		replyIntent.putExtra("userName", userSystem.getUserName());
		replyIntent.putExtra(STID_EXTRA_NAME, stId);
		startActivityForResult(replyIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes come from the screens started here: 22 after a posted reply reloads
		// everything, 33 follows a reply or a share, 44 follows a claimed gift package.
		if (resultCode == 22) {// 回复成功
			startLoadDetail();
		} else if (resultCode == 33) {
			if (requestCode == 0) {// 回复
				// After a reply, the lottery observer is registered only when LotteryUtil allows
				// the share lottery; observerLotteryDataLoaded opens the wheel later.
				if (LotteryUtil.isShownShareLottery(this)) {
					LotteryService.registeredObserver(this, false);
				}
			} else if (requestCode == 1) {// 分享
				// A share from the red packet looks only at the first gift package: status 1 opens
				// the claim popup, 2 shows an already-claimed toast, and other values do nothing.
				ActivePackageJson activePackageJson = smAskQuestionJson.getActivepackagejsons().get(0);
				if (activePackageJson != null) {
					int status = activePackageJson.getStatus();
					if (1 == status) {//可领取
						Intent redPacket = new Intent(this, ActivityListDetailPopupActivity.class);
						redPacket.putExtra("popupKind", 0);
						redPacket.putExtra("activePackage", activePackageJson);
						startActivity(redPacket);
					}else if(2 == status){//已领取
						Toast.makeText(this, "您已领取过改活动礼包了",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "活动已结束或未满足条件!",Toast.LENGTH_SHORT).show();
				}
			}
		}else if(resultCode == 44){//领取活动礼包成功
			// The claimed package is read back from the result, and the package list for its
			// activity is reloaded through reqType 6.
			ActivePackageJson activePackageJson = (ActivePackageJson)data.getSerializableExtra("activePackage");
			if(activePackageJson != null){
				smAskQuestionManager.getActivePackages(this, activePackageJson.getAppActivityId(), userSystem.getUserId(),
						new MyAsyncHttpResponseHandler(6));
			}
		}
	}

	@Override
	public void itemWidgetClick(int position) {
		// Grid positions are 0-based and fortuneType is 1-based, so tapping position 4 requests
		// fortuneType 5 and then reloads the detail.
		fortuneType = position + 1;
		startLoadDetail();
	}

	/**
	 * 塔罗动画执行完成
	 */
	@Override
	public void onScaleEnd(int visibility, int callbackIndex) {
		// Each card view calls this with its own index when its scale animation ends. A card going
		// GONE while no reading is shown fills the result for that index; a card coming back
		// VISIBLE while the result is shown hides it.
		if (View.GONE == visibility && !isShowResult) {
			try{
				Tarot tarot = smAskQuestionJson.getTarots().get(callbackIndex);
				if (tarot != null) {
					String resultsTextFormat = getResources().getString(R.string.str_tarot_name_kind);
					// Tarot kind 1 reads as upright (正位); any other value reads as reversed (逆位).
					String resultsText = String.format(resultsTextFormat,tarot.getTarotname(), tarot.getKind() == 1 ? "正位" : "逆位");
					headerViewHolder.tv_tarot_name.setText(resultsText);
					
					resultsTextFormat = getResources().getString(R.string.str_tarot_relatedwords);
					resultsText = String.format(resultsTextFormat, tarot.getRelatedwords());
					headerViewHolder.tv_tarot_related_word.setText(resultsText);

					resultsTextFormat = getResources().getString(R.string.str_tarot_horoscope);
					resultsText = String.format(resultsTextFormat,tarot.getHoroscope());
					headerViewHolder.tv_tarot_horoscope.setText(resultsText);
					headerViewHolder.tv_tarot_des.setText(tarot.getMoral());
				}
			}catch(Exception e){
				Log.e(TAG, "onScaleEnd " + callbackIndex, e);
			}
			// The result block and the retry button appear even if filling the texts threw.
			headerViewHolder.ll_tarot_result.setVisibility(View.VISIBLE);
			isShowResult = true;
			headerViewHolder.btn_again.setVisibility(View.VISIBLE);
		} else if (visibility == View.VISIBLE && View.VISIBLE == headerViewHolder.ll_tarot_result.getVisibility()) {
			headerViewHolder.ll_tarot_result.setVisibility(View.GONE);
			isShowResult = false;
		}
	}

	/**
	 * Runs the request on a new thread, with the same branch test as afterCreate. Kind 7, and kind
	 * 8 with both types set, ask for a fortune; all other cases ask for the detail with its
	 * replies. Every branch answers through reqType 0.
	 */
	private void pullDownToRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (kind == 7) {
					starsignTarotManager.getStarsignTarotFortune(StarsignTarotDetailActivity.this, userSystem.getUserId(),
							7, fortuneTimeType, fortuneType, 0, new MyAsyncHttpResponseHandler(0));
				} else if (kind == 8 && fortuneTimeType != -1 && fortuneType != -1) {
					starsignTarotManager.getStarsignTarotFortune(StarsignTarotDetailActivity.this, userSystem.getUserId(),
							8, fortuneTimeType, fortuneType, 0, new MyAsyncHttpResponseHandler(0));
				} else {
					starsignTarotManager.getStarsignTarotDetailAndReplys(StarsignTarotDetailActivity.this, userSystem.getUserId(),
							stId, 0, new MyAsyncHttpResponseHandler(0));
				}
			}
		}).start();
	}

	private void pullUpToLoadMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// page is raised before the request; message 6 lowers it again on failure, and
				// setAdapter resets it to 1 on a full reload.
				page++;
				starsignTarotManager.getStarsignTarotReplys(StarsignTarotDetailActivity.this, userSystem.getUserId(), stId,
						page, 0, new MyAsyncHttpResponseHandler(1));
			}
		}).start();
	}

	private void setHeaderView() {
		// stId is taken from the response, so favorites, replies and paging after a fortune load
		// use the loaded question's id instead of the intent's -1.
		stId = smAskQuestionJson.getSmAskQuestionId();
		
		// Favorite state 1 checks the box; the click listener is attached only now, once a detail
		// is known.
		int favoriteStatus = smAskQuestionJson.getIsMyFavorites();
		if (1 == favoriteStatus) {
			cbFavorite.setChecked(true);
		} else {
			cbFavorite.setChecked(false);
		}
		cbFavorite.setOnClickListener(this);
		
		// Kind 9 shows the ask label in place of the title.
		if (9 == kind) {
			headerViewHolder.tv_starsign_tarot_ask.setVisibility(View.VISIBLE);
			headerViewHolder.tv_title.setVisibility(View.GONE);
		} else {
			String title = smAskQuestionJson.getAskTitle();
			if (!TextUtils.isEmpty(title)) {
				headerViewHolder.tv_title.setText(title);
			}
		}
		String headUrl = smAskQuestionJson.getUserHeadUrl();
		if (TextUtils.isEmpty(headUrl)) {
			headerViewHolder.riv_user_head.setImageResource(R.drawable.default_user_red_head);
		} else {
			// Relative head paths get the media base prefix; paths starting with http: or https:
			// are used as given.
			if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
				headUrl = "http://test.media.example/sm/media/" + headUrl;
			}
			ImageLoader.getInstance().displayImage(headUrl, headerViewHolder.riv_user_head, FloatDeskApplication.getOptions());
		}
		headerViewHolder.riv_user_head.setOnClickListener(this);
		headerViewHolder.tv_user_name.setText(smAskQuestionJson.getUserName() + "");
		headerViewHolder.tv_notice_time.setText(smAskQuestionJson.getAskTime() + "");
		
		headerViewHolder.iv_single_image.setAdjustViewBounds(true);
		// isShowImg 1 hides the image; any other value shows it.
		if (1 == smAskQuestionJson.getIsShowImg()) {
			headerViewHolder.iv_single_image.setVisibility(View.GONE);
		} else {
			headerViewHolder.iv_single_image.setVisibility(View.VISIBLE);
			ivPhotoUrl = smAskQuestionJson.getPhotoUrl();
			// A relative photo path gets _hd inserted before every dot unless it contains default,
			// then gets the media prefix; for example, a.jpg becomes a_hd.jpg under the base.
			// Paths starting with http: are kept as they are.
			if (!TextUtils.isEmpty(ivPhotoUrl) && !ivPhotoUrl.startsWith("http:")) {
				if (!ivPhotoUrl.contains("default")) {
					ivPhotoUrl = ivPhotoUrl.replace(".", "_hd.");
				}

				ivPhotoUrl = "http://test.media.example/sm/media/" + ivPhotoUrl;
			}
			
			new MyImageLoader(R.drawable.other_xj_bj).displayImage(ivPhotoUrl, headerViewHolder.iv_single_image, null);
		}
		String content = smAskQuestionJson.getQueDes();
		// With no body text the kind-specific sections are set up at once; otherwise they wait
		// until the WebView page finishes.
		if(TextUtils.isEmpty(content)){
			afterHeaderViewContentShowFinished();
		}else{
			// Line breaks become <br/> for the HTML only when isShowImg is 0.
			if (smAskQuestionJson.getIsShowImg() == 0 && content.contains("\n")) {
				content = com.galbedex.sm.util.TextUtils.ToDBC(content.trim().replace("\n", "<br/>"));
			}
			
			headerViewHolder.wv_content.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Message 9 runs afterHeaderViewContentShowFinished 300 ms after the page
					// finishes.
					mHandler.sendEmptyMessageDelayed(9, 300);
				}
				
			});
			final String data = content;
			// The HTML is loaded 500 ms later as UTF-8 text/html with no base URL.
			headerViewHolder.wv_content.postDelayed(new Runnable(){

				@Override
				public void run() {
					headerViewHolder.wv_content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}
				
			}, 500);
		}
	}
	
	/**
	 * Fills the kind-specific parts of the header once the body is shown: gift packages for kind
	 * 4, cards for 10 and the exam for 11, plus the share bar and the counters.
	 */
	private void afterHeaderViewContentShowFinished() {
		if(4 == kind){
			headerViewHolder.ll_activity_giftbag.setVisibility(View.VISIBLE);
			if(smAskQuestionJson.getActivepackagejsons() != null){
				int size = smAskQuestionJson.getActivepackagejsons().size();
				// Exactly one package shows the red-packet block with its claim count; any other
				// count, zero included, uses the grid. Only this grid branch creates the
				// smAskQuestionManager used after a claim.
				if(size == 1){
					headerViewHolder.ll_red_packet.setVisibility(View.VISIBLE);
					headerViewHolder.btn_red_packet_share.setOnClickListener(this);
					headerViewHolder.tv_red_packet_size.setText("已领取"+smAskQuestionJson.getActivepackagejsons().get(0).getReceiveCount()+"次");
				}else{
					headerViewHolder.grid_recharge_rebate.setVisibility(View.VISIBLE);
					drawAdapter = new DrawAdapter(this, ImageLoader.getInstance(), FloatDeskApplication.getOptions());
					drawAdapter.setActivePackageJsons(smAskQuestionJson.getActivepackagejsons());
					smAskQuestionManager = new SmAskQuestionManagerImpl();
					headerViewHolder.grid_recharge_rebate.setAdapter(drawAdapter);
					
				}
			}
		}else{
			if(10 == kind){
				// Each card gets its index as callback id and its Tarot as tag; the list is read
				// at 0, 1 and 2, so three tarots are expected.
				if(smAskQuestionJson.getTarots() != null){
					headerViewHolder.ll_tarot.setVisibility(View.VISIBLE);
					headerViewHolder.rtiv_first.setOnClickListener(this);
					headerViewHolder.rtiv_first.setCallback(this, 0);
					headerViewHolder.rtiv_first.setTag(smAskQuestionJson.getTarots().get(0));
					
					headerViewHolder.rtiv_second.setOnClickListener(this);
					headerViewHolder.rtiv_second.setCallback(this, 1);
					headerViewHolder.rtiv_second.setTag(smAskQuestionJson.getTarots().get(1));
					
					headerViewHolder.rtiv_third.setOnClickListener(this);
					headerViewHolder.rtiv_third.setCallback(this, 2);
					headerViewHolder.rtiv_third.setTag(smAskQuestionJson.getTarots().get(2));
					
					headerViewHolder.btn_again.setOnClickListener(this);
				}
			}else if(11 == kind){//心理测试
				Exam exam = smAskQuestionJson.getExam();
				if(exam != null){
					headerViewHolder.ll_exam.setVisibility(View.VISIBLE);
					// A new exam starts at the first topic with an empty answer list.
					examTopics = exam.getExamTopics();
					String resultsTextFormat = getResources().getString(R.string.str_mental_exam_topic_count);
					String resultsText = String.format(resultsTextFormat, examTopics.size());
					headerViewHolder.tv_topic_count.setText(resultsText);
					answerJsons = new ArrayList<AnswerJson>();
					headerViewHolder.ll_topic.removeAllViews();
					headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(0)));
					headerViewHolder.btn_again.setVisibility(View.VISIBLE);
					headerViewHolder.btn_again.setOnClickListener(this);
				}
			}
			headerViewHolder.ll_normal_share.setVisibility(View.VISIBLE);
			String replyCount = "" + smAskQuestionJson.getReplyCount();
			String resultsTextFormat = getResources().getString(R.string.str_starsign_tarot_detail_reply_size);
			String resultsText = String.format(resultsTextFormat, replyCount);
			// The reply count is colored inside the formatted text. For example, a count of 12
			// colors the first occurrence of "12" in the string, from fstart to fstart + 2.
			int fstart = resultsText.indexOf(replyCount);
			int fend = fstart + replyCount.length();
			SpannableStringBuilder ssb = new SpannableStringBuilder(resultsText);
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), fstart,  fend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			headerViewHolder.tv_reply_size.setText(ssb);
			headerViewHolder.btn_share.setOnClickListener(this);
		}
		// Counts that every kind shows.
		String replyCount = "" + smAskQuestionJson.getReplyCount();
		headerViewHolder.tv_reply_count.setText(replyCount);
		headerViewHolder.tv_look_count.setText("" + smAskQuestionJson.getLookCount());
	}

	/**
	 * 创建一步测试的题目
	 * @param examTopic
	 * @return
	 */
	private View createExamTopicView(ExamTopic examTopic) {
		// Builds one question view: a number label, the text and a RadioGroup with one button per
		// option. The group's tag holds the topic and each button's tag holds its option, and
		// onCheckedChanged reads both back.
		View view = inflater.inflate(R.layout.layout_starsign_tarot_mental_exam_topic, null, false);
		TextView tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
		String resultsTextFormat = getResources().getString(R.string.str_mental_exam_topic_num);
		String resultsText = String.format(resultsTextFormat, examTopic.getNumber());
		tv_topic_num.setText(resultsText);
		
		// These values are only logged and are not used.
		int lineCount = tv_topic_num.getLineCount();
		Log.d(TAG, "lineCount "+lineCount);
		Log.d(TAG, "dfd "+(tv_topic_num.getLineHeight() * lineCount));
		
		TextView tv_topic_content = (TextView) view.findViewById(R.id.tv_topic_content);
		tv_topic_content.setText(examTopic.getContent() + "");
		RadioGroup rg_topic_option = (RadioGroup) view.findViewById(R.id.rg_topic_option);
		rg_topic_option.setTag(examTopic);
		List<ExamTopicOption> examTopicOptions = examTopic.getExamTopicOptions();
		
		// size is 8 dp in pixels. Each option is 40 dp tall with an 8 dp top margin, plus 8 dp
		// left and icon padding. One LayoutParams object is shared by all the buttons.
		int size = ScreenUtils.dip2px(this, 8);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, size * 5);
		layoutParams.setMargins(0, size, 0, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		for (ExamTopicOption examTopicOption : examTopicOptions) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setBackgroundResource(R.drawable.shape_starsign_tarot_mental_exam_topic_option_bg);
			// The default radio mark is replaced by a transparent one, and the check drawable is
			// drawn at the start of the text.
			radioButton.setButtonDrawable(android.R.color.transparent);
			Drawable drawable = getResources().getDrawable(R.drawable.account_type_check);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			radioButton.setPadding(size, 0, 0, 0);
			radioButton.setCompoundDrawablePadding(size);
			
			radioButton.setTag(examTopicOption);
			radioButton.setText(examTopicOption.getByname() + "." + examTopicOption.getContent());
			radioButton.setTextColor(Color.parseColor("#686868"));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			rg_topic_option.addView(radioButton);
		}
		// The listener is set after the buttons are added.
		rg_topic_option.setOnCheckedChangeListener(this);
		
		return view;
	}

	/**
	 * Last checked id handled; a repeat of the same id does not queue another answer.
	 */
	private int preCheckedId = -1;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId != preCheckedId){
			ExamTopic examTopic = (ExamTopic) group.getTag();
			// Index of this topic in examTopics, found through the topic object in the group's
			// tag.
			int currentIndex = examTopics.indexOf(examTopic);
			
			View checkedView = group.findViewById(checkedId);
			if (checkedView != null) {
				ExamTopicOption examTopicOption = (ExamTopicOption) checkedView.getTag();
				if(examTopicOption != null){
					Log.d(TAG, "examTopicOption " + examTopicOption.getByname() + "."
							+ examTopicOption.getContent());
					Message msg = new Message();
					msg.what = 8;
					msg.arg1 = currentIndex;
					Bundle bundle = new Bundle();
					bundle.putSerializable("examTopic", examTopic);
					bundle.putSerializable("examTopicOption", examTopicOption);
					msg.setData((Bundle)bundle);
					// The 300 ms delay lets the checked option show before message 8 replaces the
					// topic.
					mHandler.sendMessageDelayed(msg, 300);
					
					preCheckedId = checkedId;
				}
			}
		}
	}
	
	/**
	 * Records the answer, then picks the next topic. An empty jump goes to the next index and a
	 * numeric jump n goes to index n - 1. A non-numeric jump or an out-of-range index sends all
	 * answers as JSON through reqType 5 to get the result.
	 */
	private void onTopicOptionChecked(Message msg){
		Bundle bundle = msg.getData();
		ExamTopic examTopic = (ExamTopic) bundle.getSerializable("examTopic");
		ExamTopicOption examTopicOption = (ExamTopicOption) bundle.getSerializable("examTopicOption");
		int currentIndex = msg.arg1;
		
		AnswerJson answerJson = new AnswerJson(examTopic.getExamtopicid(), examTopic.getNumber(), (examTopicOption.getNumber()).intValue(),
				examTopicOption.getExamtopicoptionid().intValue());
		// Answers are appended in the order chosen and cleared only by retry.
		answerJsons.add(answerJson);
		
		String jump = examTopicOption.getJump();
		if(TextUtils.isEmpty(jump)){//为空
			// For example, answering index 4 of 5 topics gives 5, which is out of range, so the
			// exam is submitted.
			int nextIndex = currentIndex + 1;
			if(nextIndex >= 0 && nextIndex < examTopics.size()){
				headerViewHolder.ll_topic.removeAllViews();
				headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(nextIndex)));
			} else {
				starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(),
						smAskQuestionJson.getExam().getExamid(), new Gson().toJson(answerJsons), 1,
						new MyAsyncHttpResponseHandler(5));
			}
		}else{//不为空
			int parseInt;
			try{
				parseInt = Integer.parseInt(jump);
			}catch(NumberFormatException e){
				e.printStackTrace();
				starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(),
						smAskQuestionJson.getExam().getExamid(), new Gson().toJson(answerJsons), 1,
						new MyAsyncHttpResponseHandler(5));
				return;
			}
			// Jump numbers are 1-based: jump 3 shows examTopics index 2, and jump 0 or one past
			// the end submits.
			int nextIndex = parseInt - 1;
			if(nextIndex >= 0 && nextIndex < examTopics.size()){
				headerViewHolder.ll_topic.removeAllViews();
				headerViewHolder.ll_topic.addView(createExamTopicView(examTopics.get(nextIndex)));
			} else {
				starsignTarotManager.getStarsignTarotMentalExamResult(this, userSystem.getUserId(),
						smAskQuestionJson.getExam().getExamid(), new Gson().toJson(answerJsons), 1,
						new MyAsyncHttpResponseHandler(5));
			}
		}
		
	}
	
	/**
	 * Shows the result text and hides the topic area; retry brings the topic area back.
	 */
	private void setMentalExamResult(ExamResult examResult) {
		headerViewHolder.tv_exam_result_content.setText(examResult.getContent());
		headerViewHolder.ll_exam_result.setVisibility(View.VISIBLE);
		headerViewHolder.ll_exam_topic.setVisibility(View.GONE);
	}

	/**
	 * Creates a new adapter on each full load. The footer is added only when replies exist,
	 * replacing any earlier footer, and it is added before setAdapter.
	 */
	private void setAdapter() {
		replyListAdapter = new StarsignTarotDetailReplyListAdapter(this, kind, this);
		replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
		if (smAskQuestionJson.getReplyCount().intValue() > 0) {
			// A full reload restarts paging from the first page.
			page = 1;
			if(footerView != null){
				lvReplys.removeFooterView(footerView);
			}
			lvReplys.addFooterView(createFooterView());
		}
		lvReplys.setAdapter(replyListAdapter);
	}

	/**
	 * Runs from message 4, after the posted merge into smAskQuestionJson, because both go through
	 * the same handler queue in the order they were sent.
	 */
	private void moreData() {
		replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
		replyListAdapter.notifyDataSetChanged();
		footerViewHolder.ll_loading.setVisibility(View.GONE);
		footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void allotKeyAfterRegisted(int lotteryServiceKey) {
		this.lotteryServiceKey = lotteryServiceKey;
	}
	
	@Override
	public void observerLotteryDataLoaded() {
		// Opens the wheel once lottery data arrives, if the share lottery is still allowed.
		if (LotteryUtil.isShownShareLottery(this)) {
			Intent intent = new Intent(this, WheelLotteryActivity.class);
			intent.putExtra("lotteryServiceKey", lotteryServiceKey);
			intent.putExtra("lotteryType", 1);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a key handed out by allotKeyAfterRegisted is unregistered.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	/*********************************************
	 * class or interface
	 *********************************************/
	private class HeaderViewHolder {
		/**
		 * Header views; which ones are set depends on the kind in createHeaderView.
		 */
		TextView tv_starsign_tarot_ask, tv_title, tv_user_name, tv_notice_time, tv_reply_count, tv_look_count, tv_topic_count,
			tv_exam_result_content, tv_tarot_name, tv_tarot_related_word, tv_tarot_horoscope, tv_tarot_des, tv_red_packet_size,
			tv_reply_size;
		RoundImageView riv_user_head;
		ImageView iv_single_image;
		WebView wv_content;
		LinearLayout ll_normal_share, ll_activity_giftbag, ll_red_packet, ll_tarot, ll_tarot_test, ll_tarot_result, ll_exam, ll_exam_topic, ll_topic, ll_exam_result;
		RotateTarotImageView rtiv_first, rtiv_second, rtiv_third;
		Button btn_red_packet_share, btn_again,btn_share;
		GridView grid_recharge_rebate;
	}

	private class FooterViewHolder {
		LinearLayout ll_load_more, ll_loading, ll_no_more;
	}
	
	/**
	 * Response handler for one request: reqType picks the branch in onFinish, and position is used
	 * only by reqType 2. Codes are 0 detail, 1 more replies, 2 praise, 3 add favorite, 4 remove
	 * favorite, 5 exam result and 6 gift packages.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int reqType, position;
		private String response;
		
		public MyAsyncHttpResponseHandler(int reqType) {
			super();
			this.reqType = reqType;
		}
		
		public MyAsyncHttpResponseHandler(int reqType, int position) {
			super();
			this.reqType = reqType;
			this.position = position;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
			// A failure is only logged; response stays null, so onFinish takes the failure branch.
			Log.e(TAG, "onFailure reqType " + reqType, throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			// The body is decoded with the platform default charset, and onFinish reads it.
			response = new String(bytes);
		}
		
		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType + " response " + response);
			switch (reqType) {
			case 0:
				// Stops the spinner first, whatever the outcome.
				mHandler.sendEmptyMessage(1);
				try {
					if (!TextUtils.isEmpty(response)) {
						// A body of "1" means there is no detail and shows the empty tip.
						if ("1".equals(response)) {// 没有更多数据了
							mHandler.sendEmptyMessage(7);
							break;
						}
						SmAskQuestionJson json = (SmAskQuestionJson) FactoryManager.getFromJson().fromJsonIm(response, SmAskQuestionJson.class);
						if (json != null) {
							smAskQuestionJson = json;
							mHandler.sendEmptyMessage(2);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				// Reached when the body is empty, does not parse or throws.
				mHandler.sendEmptyMessage(3);
				break;
			case 1:
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {// 没有更多数据了
							mHandler.sendEmptyMessage(5);
							break;
						}
						
						List<SmAskReplyJson> json = FactoryManager.getFromJson().fromJson(response, "SmAskReplyJson");
						if (json != null) {
							if (json.size() > 0) {
								final List<SmAskReplyJson> moreJson = json;
								// The merge is posted to the handler before message 4, so moreData
								// sees the new replies; an empty list from the server means no
								// more pages.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										List<SmAskReplyJson> tempJson = smAskQuestionJson.getSmAskReplyJsons();
										tempJson.addAll(moreJson);
										smAskQuestionJson.setSmAskReplyJsons(tempJson);
									}
								});
								mHandler.sendEmptyMessage(4);
								break;
							} else {
								mHandler.sendEmptyMessage(5);
								break;
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				mHandler.sendEmptyMessage(6);
				break;
			case 2:
				try {
					if (!TextUtils.isEmpty(response)) {
						// A body of "0" is logged and then falls through to the failure toast;
						// "n0" and "-2" show their own toasts, and any other body counts as
						// success.
						if ("0".equals(response)) {
							Log.e(TAG, "称赞时用户数据异常");
						} else if ("n0".equals(response)) {
							Toast.makeText(StarsignTarotDetailActivity.this, "不能称赞自己!", Toast.LENGTH_SHORT).show();
							break;
						} else if ("-2".equals(response)) {// 该回复已点赞
							Toast.makeText(StarsignTarotDetailActivity.this, "您已赞过!", Toast.LENGTH_SHORT).show();
							break;
						} else {
							// On success the row is marked as liked and its count goes up by one
							// locally, with no reload.
							SmAskReplyJson smAskReplyJson = smAskQuestionJson.getSmAskReplyJsons().get(position);
							int czCount = smAskReplyJson.getCzCount();
							smAskReplyJson.setIsCz(1);
							smAskReplyJson.setCzCount(czCount + 1);
							smAskQuestionJson.getSmAskReplyJsons().set(position, smAskReplyJson);
							replyListAdapter.setSmAskReplyJsons(smAskQuestionJson.getSmAskReplyJsons());
							replyListAdapter.notifyDataSetChanged();
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Toast.makeText(StarsignTarotDetailActivity.this, "称赞失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				try {
					if (!TextUtils.isEmpty(response)) {
						// Both "0" (added) and "1" (already there) check the box; any other body
						// leaves it unchecked as onClick set it.
						if ("0".equals(response)) {// 添加收藏成功
							Toast.makeText(StarsignTarotDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
							cbFavorite.setChecked(true);
							break;
						} else if ("1".equals(response)) {// 该收藏已存在
							Toast.makeText(StarsignTarotDetailActivity.this, "已收藏!", Toast.LENGTH_SHORT).show();
							cbFavorite.setChecked(true);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Toast.makeText(StarsignTarotDetailActivity.this, "收藏失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				try {
					if (!TextUtils.isEmpty(response)) {
						// Only "1" counts as removed; otherwise the box stays checked as onClick
						// set it.
						if ("1".equals(response)) {// 删除收藏成功
							Toast.makeText(StarsignTarotDetailActivity.this, "删除收藏成功!", Toast.LENGTH_SHORT).show();
							cbFavorite.setChecked(false);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Toast.makeText(StarsignTarotDetailActivity.this, "删除收藏失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				try {
					if (!TextUtils.isEmpty(response)) {
						// A parsed result replaces the topic area; on failure the last topic stays
						// shown.
						ExamResult examResult = (ExamResult) FactoryManager.getFromJson().fromJsonIm1(response, ExamResult.class);
						if (examResult != null) {
							setMentalExamResult(examResult);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Toast.makeText(StarsignTarotDetailActivity.this, "测试失败,请重试!", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				try {
					if (!TextUtils.isEmpty(response)) {
						// A new package list replaces the grid's data; failures are only logged.
						List<ActivePackageJson> json = FactoryManager.getFromJson().fromJson(response, "ActivePackageJson");
						if (json != null) {
							drawAdapter.setActivePackageJsons(json);
							drawAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				break;
			default:
				break;
			}
		}
	}

}
