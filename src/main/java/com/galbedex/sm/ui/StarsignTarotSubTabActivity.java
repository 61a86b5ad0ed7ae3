/*
 * Shows one category of astrology and tarot posts as a paged list, with a header that depends on
 * the category passed in the launching intent's "kind" extra. Network calls are started on worker
 * threads through the manager classes. Each call's reply is parsed in
 * MyAsyncHttpResponseHandler.onFinish, which stores the list in a field and posts a numbered
 * message. handleMessage then updates the views. Setup runs in order: onCreate, then afterCreate,
 * which builds the header, sets the title and starts the first load. For the expert category, the
 * expert list is fetched first, then the answers for the first expert.
 */
package com.galbedex.sm.ui;

import com.galbedex.sm.module.quesnews.test.StarsignTarotDivinationActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.ui.util.adapter.StarsignTarotSubTabListAdapter;
import com.galbedex.sm.ui.util.myimageloader.MyImageLoader;
import com.galbedex.sm.util.BlurUtil;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StarsignTarotSubTabActivity extends Activity implements Handler.Callback, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "StarsignTarotSubTabActivity";
	
	/**
	 * Values accepted in the "kind" extra, also used as message codes nowhere else.
	 * ACTIVITY_GIFTBAG has no branch in this class, so that kind gets no title text and no header.
	 */
	public static final int STARSIGN_INFORMATION = 2, STARSIGN_TOPIC = 5, STARSIGN_LOVE = 6, ZODIAC_FORTUNE = 7, STARSIGN_FORTUNE 
							= 8, EXPERT_ANSWER = 9, TAROT_DIVINATION = 10, MENTAL_EXAM = 11, ACTIVITY_GIFTBAG = 4;
	
	public static final String STARSIGN_TAROT_KIND_EXTRA_NAME = "kind";
	
	/**
	 * Current list rows, replaced wholesale by a first-page load and appended to by each further
	 * page. Element 0 also fills the header in setHeaderView.
	 */
	private List<SmAskQuestionJson> jsonList;
	/**
	 * Experts for the EXPERT_ANSWER kind. Only element 0 is ever shown, followed, or used as the
	 * answer filter.
	 */
	private List<UserSystem> expertList;
	private StarsignTarotSubTabListAdapter listAdapter;
	private HeaderViewHolder headerViewHolder; 
	private FooterViewHolder footerViewHolder;
	private LayoutInflater inflater;
	private View footerView;
	/**
	 * page is only written on the main thread.
	 */
	private int page = 1, kind = STARSIGN_TOPIC, toExperId, fortuneTimeType = 1, fortuneType = -1;
	
	private SwipeRefreshLayout srlStarsignTarot;
	private ListView lvStarsignTarot;
	private TextView tvTopbarTitle, tvDataLoadTip;
	
	private UserSystem userSystem;
	
	/**
	 * True when the header was added as non-selectable and does not stand for a list row, so list
	 * positions are shifted down by one in onItemClick. False when the header shows jsonList
	 * element 0 itself.
	 */
	private boolean isReal4ListSize;
	
	private Handler mHandler;
	private StarsignTarotManager starsignTarotManager;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			afterCreate();
			break;
		case 1:
			srlStarsignTarot.setRefreshing(false);
			break;
		case 2:
			setHeaderView();
			setAdapter();
			tvDataLoadTip.setVisibility(View.GONE);
			break;
		case 3:
			tvDataLoadTip.setText(R.string.str_data_empty);
			break;
		case 4:
			// The tip is visible only while no list has been bound yet, so a first-load failure
			// replaces its text. A failed refresh of an already shown list gets a toast instead.
			if(tvDataLoadTip.getVisibility() == View.VISIBLE) {
				tvDataLoadTip.setText(R.string.str_data_failed);
			} else {
				Toast.makeText(StarsignTarotSubTabActivity.this, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			moreData();
			break;
		case 6:
			// The footer has three states: load-more, loading and no-more. Messages 6 and 7 move
			// it out of the loading state.
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
			break;
		case 7:
			Toast.makeText(StarsignTarotSubTabActivity.this, "加载失败,请重试!", Toast.LENGTH_SHORT).show();
			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			break;
		case 8:
			loadExpertAnswerList();
			break;
			
		case 9:
			// Sent 500 ms after the blurred image was applied to the topic header.
			headerViewHolder.rl_starsign_topic.setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
			break;
		case 10:
			headerViewHolder.rl_tarot_divination.setBackgroundResource(R.drawable.bg_starsign_tarot_screenwidth_widget);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_subtab);
		Intent intent = getIntent();
		// Stored before any message is handled, because afterCreate, createHeaderView and every
		// request read kind.
		kind = intent.getIntExtra(STARSIGN_TAROT_KIND_EXTRA_NAME, STARSIGN_TOPIC);
		findViewById(R.id.ib_back).setOnClickListener(this);
		tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
		findViewById(R.id.ib_search).setOnClickListener(this);
		srlStarsignTarot = (SwipeRefreshLayout) findViewById(R.id.srl_starsign_tarot);
		
		
		lvStarsignTarot = (ListView) findViewById(R.id.lv_starsign_tarot);
		tvDataLoadTip = (TextView) findViewById(R.id.tv_data_load_tip);
		
		mHandler = new Handler(this);
		inflater = LayoutInflater.from(this);
		// Every request passes this user's id, so a null login result would fail on the worker
		// threads.
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
		// Defers header creation and the first load to 100 ms after onCreate, so they run from the
		// message queue rather than inside onCreate.
		mHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	private void afterCreate() {
		srlStarsignTarot.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light
				, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The listener is set only after the delay, so a pull gesture before then does not start a
		// load.
		srlStarsignTarot.setOnRefreshListener(this);
		// Must run before setAdapter, because ListView headers are added here before an adapter is
		// set.
		createHeaderView();
		lvStarsignTarot.setOnItemClickListener(this);
		
		switch(kind) {
		case STARSIGN_INFORMATION:
			tvTopbarTitle.setText(R.string.str_starsign_information);
			break;
		case STARSIGN_TOPIC:
			tvTopbarTitle.setText(R.string.str_starsign_topic);
			break;
		case STARSIGN_LOVE:
			tvTopbarTitle.setText(R.string.str_starsign_love);
			break;
		case ZODIAC_FORTUNE:
			tvTopbarTitle.setText(R.string.str_zodiac_fortune);
			break;
		case STARSIGN_FORTUNE:
			tvTopbarTitle.setText(R.string.str_starsign_fortune);
			break;
		case EXPERT_ANSWER:
			tvTopbarTitle.setText(R.string.str_expert_answer);
			break;
		case TAROT_DIVINATION:
			tvTopbarTitle.setText(R.string.str_tarot_divination);
			break;
		case MENTAL_EXAM:
			tvTopbarTitle.setText(R.string.str_mental_test);
			break;
		default:
			break;
		}
		// Starts the first page load, or the expert list for EXPERT_ANSWER.
		startLoadDetail();
	}
	
	/**
	 * Fills only the HeaderViewHolder fields for the current kind, so the other fields stay null,
	 * and makes that kind's section of the shared header layout visible. ZODIAC_FORTUNE adds no
	 * header and leaves isReal4ListSize false.
	 */
	private View createHeaderView() {
		headerViewHolder = new HeaderViewHolder();
		View headerView = inflater.inflate(R.layout.layout_starsign_tarot_subtab_header
				, null);
		
		switch(kind) {
		case STARSIGN_INFORMATION:
		case STARSIGN_TOPIC:
		case STARSIGN_LOVE:
		case MENTAL_EXAM:
			headerViewHolder.rl_starsign_topic = (RelativeLayout) headerView.findViewById(R.id.rl_starsign_topic);
			headerViewHolder.rl_starsign_topic.setVisibility(View.VISIBLE);
			headerViewHolder.iv_starsign_topic = (ImageView) headerView.findViewById(R.id.iv_starsign_topic);
			headerViewHolder.ll_starsign_topic = (LinearLayout) headerView.findViewById(R.id.ll_starsign_topic);
			headerViewHolder.tv_starsign_topic_reply_count = (TextView) headerView.findViewById(R.id.tv_starsign_topic_reply_count);
			headerViewHolder.tv_starsign_topic_type = (TextView) headerView.findViewById(R.id.tv_starsign_topic_type);
			headerViewHolder.tv_starsign_topic_today = (TextView) headerView.findViewById(R.id.tv_starsign_topic_today);
			isReal4ListSize = false;
			// Added as selectable, because a tap on it opens jsonList element 0 through
			// onItemClick.
			lvStarsignTarot.addHeaderView(headerView, null, true);
			break;
		case ZODIAC_FORTUNE:
			break;
		case STARSIGN_FORTUNE:
			headerViewHolder.ll_starsign_fortune = (LinearLayout) headerView.findViewById(R.id.ll_starsign_fortune);
			headerViewHolder.ll_starsign_fortune.setVisibility(View.VISIBLE);
			headerViewHolder.rg_date_picker = (RadioGroup) headerView.findViewById(R.id.rg_date_picker);
			headerViewHolder.rg_date_picker.setOnCheckedChangeListener(this);
			
			headerViewHolder.rg_zodiac_picker1 = (RadioGroup) headerView.findViewById(R.id.rg_zodiac_picker1);
			for(int i = 0; i < headerViewHolder.rg_zodiac_picker1.getChildCount(); i ++) {
				// Each button gets its own listener that records its group (0 to 2) and index.
				// OnRadioButtonClickListener turns these into fortuneType and keeps a single
				// selection across the three groups.
				headerViewHolder.rg_zodiac_picker1.getChildAt(i).setOnClickListener(new OnRadioButtonClickListener(0, i));
			}
			
			headerViewHolder.rg_zodiac_picker2 = (RadioGroup) headerView.findViewById(R.id.rg_zodiac_picker2);
			for(int i = 0; i < headerViewHolder.rg_zodiac_picker2.getChildCount(); i ++) {
				headerViewHolder.rg_zodiac_picker2.getChildAt(i).setOnClickListener(new OnRadioButtonClickListener(1, i));
			}
			
			headerViewHolder.rg_zodiac_picker3 = (RadioGroup) headerView.findViewById(R.id.rg_zodiac_picker3);
			for(int i = 0; i < headerViewHolder.rg_zodiac_picker3.getChildCount(); i ++) {
				headerViewHolder.rg_zodiac_picker3.getChildAt(i).setOnClickListener(new OnRadioButtonClickListener(2, i));
			}
			isReal4ListSize = true;
			lvStarsignTarot.addHeaderView(headerView, null, false);
			break;
			
		case EXPERT_ANSWER:
			headerViewHolder.ll_expert_answer = (LinearLayout) headerView.findViewById(R.id.ll_expert_answer);
			headerViewHolder.ll_expert_answer.setVisibility(View.VISIBLE);
			headerViewHolder.riv_expert_head = (RoundImageView) headerView.findViewById(R.id.riv_expert_head);
			headerViewHolder.tv_expert_name = (TextView) headerView.findViewById(R.id.tv_expert_name);
			headerViewHolder.btn_follow = (Button) headerView.findViewById(R.id.btn_follow);
			headerViewHolder.tv_fans_count = (TextView) headerView.findViewById(R.id.tv_fans_count);
			headerViewHolder.tv_expert_signature = (TextView) headerView.findViewById(R.id.tv_expert_signature);
			// These two are looked up in the activity layout, not the header view. They are shown
			// in setHeaderView once an expert is known.
			headerViewHolder.ll_consult_expert = (LinearLayout) findViewById(R.id.ll_consult_expert);
			headerViewHolder.btn_consult_expert = (Button) findViewById(R.id.btn_consult_expert);
			isReal4ListSize = true;
			lvStarsignTarot.addHeaderView(headerView, null, false);
			break;
			case TAROT_DIVINATION:
				headerViewHolder.rl_tarot_divination = (RelativeLayout) headerView.findViewById(R.id.rl_tarot_divination);
				headerViewHolder.rl_tarot_divination.setVisibility(View.VISIBLE);
				headerViewHolder.iv_tarot_divination = (ImageView) headerView.findViewById(R.id.iv_tarot_divination);
				headerViewHolder.ll_tarot_divination = (LinearLayout) headerView.findViewById(R.id.ll_tarot_divination);
				headerViewHolder.tv_tarot_divination_type = (TextView) headerView.findViewById(R.id.tv_tarot_divination_type);
				headerViewHolder.tv_tarot_divination_today = (TextView) headerView.findViewById(R.id.tv_tarot_divination_today);
				headerViewHolder.btn_divination = (Button) headerView.findViewById(R.id.btn_divination);
				isReal4ListSize = false;
				lvStarsignTarot.addHeaderView(headerView, null, true);
				break;
		}
		return headerView;
	}
	

	/**
	 * Inflates a new footer each call and replaces footerViewHolder and footerView. Callers must
	 * remove the previous footerView from the list first.
	 */
	private View createFooterView() {
		footerViewHolder = new FooterViewHolder();
		footerView = inflater.inflate(R.layout.layout_starsign_tarot_detail_footer
				, null);
		
		footerViewHolder.ll_footer_bg = (LinearLayout) footerView.findViewById(R.id.ll_footer_bg);
		footerViewHolder.ll_footer_bg.setVisibility(View.VISIBLE);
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
		case R.id.ib_search:
			Intent search = new Intent(this, StarsignTarotSearchActivity.class);
			startActivity(search);
			break;
		case R.id.btn_consult_expert:
			// Uses the same expert whose answers are listed, which is element 0 of expertList.
			UserSystem expert1 = expertList.get(0); 
			Intent consultExpert = new Intent(this, StarsignTarotDetailReplyActivity.class);
			consultExpert.putExtra("intentType", 2);
			consultExpert.putExtra("appUserId", userSystem.getUserId());
			consultExpert.putExtra("userName", expert1.getUserName());
			consultExpert.putExtra("expertId", expert1.getUserId());
			startActivity(consultExpert);
			break;
		case R.id.ll_load_more:
			// Switches the footer to loading before the request. onFinish later sets it to
			// load-more, no-more or back to load-more.
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			pullUpToLoadMore();
			break;
		case R.id.btn_divination:
			Intent tarotDivination = new Intent(this, StarsignTarotDivinationActivity.class);
			startActivity(tarotDivination);
			break;
		case R.id.btn_follow:
			// Disabled until onFinish for request type 3 or 4 enables it again, so a second tap
			// cannot send a duplicate follow or unfollow request.
			headerViewHolder.btn_follow.setEnabled(false);
			UserSystem expert = expertList.get(0);
			int gxWme = expert.getGxWme();
			// A gxWme of 1 or 3 is treated as already following, so the tap unfollows. Any other
			// value follows.
			if(gxWme == 1 || gxWme == 3) {
				FactoryManager.getPostObject().delFriend(this, userSystem.getUserId()
						, expert.getUserId(), new MyAsyncHttpResponseHandler(3));
			} else {
				FactoryManager.getPostObject().makeFriend(this, userSystem.getUserId()
						, expert.getUserId(), new MyAsyncHttpResponseHandler(4));
			}
			break;
		default:
			break;
		}
	}

	private void startLoadDetail() {
		// Posting defers the spinner start to the view's queue, after the current layout work,
		// while the request below starts at once.
		srlStarsignTarot.post(new Runnable() {
			@Override
			public void run() {
				srlStarsignTarot.setRefreshing(true);
			}
		});
		pullDownToRefreshData();
	}

	
	@Override
	public void onRefresh() {
		// Tells the user a load is running when the empty or failed text is still showing.
		if(tvDataLoadTip.getVisibility() == View.VISIBLE) {
			tvDataLoadTip.setText(R.string.str_data_loading);
		}
		pullDownToRefreshData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "position " + position);
		// Example with the header at position 0: the first row at position 1 becomes index 0. The
		// bounds check then drops the header, which maps to -1, and the footer, which maps to
		// jsonList.size().
		if(isReal4ListSize) {
			position --;
		}
		if(position < 0 || position >= jsonList.size()) {
			return ;
		}
		// For the tarot kind, position 0 is the header row, which stands for the divination entry
		// and not a detail page.
		if(kind == TAROT_DIVINATION && position == 0) {
			Intent tarotDivination = new Intent(this, StarsignTarotDivinationActivity.class);
			startActivity(tarotDivination);
		} else {
			SmAskQuestionJson json = jsonList.get(position);
			Intent detail = new Intent(this, StarsignTarotDetailActivity.class);
			detail.putExtra("stId", json.getSmAskQuestionId());
			detail.putExtra("kind", kind);
			startActivity(detail);
		}
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button's child index in pairs: indexes 0 and 1 give 1, 2 and 3 give 2,
		// and 4 and 5 give 3. The value is only stored here and sent when a zodiac button is
		// clicked.
		View child = headerViewHolder.rg_date_picker.findViewById(checkedId);
		int checkedIndex = headerViewHolder.rg_date_picker.indexOfChild(child);
		Log.d(TAG, "onCheckedChanged checkedIndex " + checkedIndex);
		fortuneTimeType = checkedIndex / 2 + 1;
	}
	
	/**
	 * Non-expert kinds restart at page 1 and request that page with reply type 0. The expert kind
	 * instead fetches the expert list (type 2), whose reply posts message 8 to load the answers.
	 * The page number is copied into a final local so the worker thread does not read the field.
	 */
	private void pullDownToRefreshData() {
		if(kind != EXPERT_ANSWER) {
			page = 1;
		}
		final int requestPage = page;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(kind == EXPERT_ANSWER) {
					starsignTarotManager.getExpertList(StarsignTarotSubTabActivity.this
									, userSystem.getUserId(), 0
									, new MyAsyncHttpResponseHandler(2));
				} else {
					starsignTarotManager.getStarsignTarotSubList(StarsignTarotSubTabActivity.this
									, userSystem.getUserId(), requestPage, kind, toExperId
									, 0, new MyAsyncHttpResponseHandler(0));
				}
			}
		}).start();
	}
	
	/**
	 * Runs from message 8 after the expert list is stored. When the list is empty, toExperId keeps
	 * its previous value, which is 0 on first use.
	 */
	private void loadExpertAnswerList() {
		if(kind == EXPERT_ANSWER) {
			page = 1;
		}
		final int requestPage = page;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(kind == EXPERT_ANSWER) {
					if(expertList != null && expertList.size() > 0) {
						toExperId = expertList.get(0).getUserId();
					}
					starsignTarotManager.getStarsignTarotSubList(StarsignTarotSubTabActivity.this
							, userSystem.getUserId(), requestPage, kind, toExperId
							, 0, new MyAsyncHttpResponseHandler(0));
				}
			}
		}).start();
	}
	
	/**
	 * The next page number is requested here and only committed in moreData once that page has
	 * arrived, so a retry after a failure asks for the same page.
	 */
	private void pullUpToLoadMore() {
		// Example: with page 3 shown, page 4 is requested. page becomes 4 only in moreData, so a
		// failed request leaves page at 3.
		final int nextPage = page + 1;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				starsignTarotManager.getStarsignTarotSubList(StarsignTarotSubTabActivity.this
								, userSystem.getUserId(), nextPage, kind, toExperId
								, 0, new MyAsyncHttpResponseHandler(1));
			}
		}).start();
	}
	
	private void setHeaderView() {
		// Called only from message 2, which is sent only for a non-empty list, so element 0
		// exists.
		final SmAskQuestionJson json = jsonList.get(0);
		switch(kind) {
		case STARSIGN_INFORMATION:
		case STARSIGN_TOPIC:
		case STARSIGN_LOVE:
		case MENTAL_EXAM:
			String url = json.getPhotoUrl();
			// Relative paths get the media host prefix. Unless the path contains "default", every
			// dot gets "_hd" before it: "abc.jpg" becomes "abc_hd.jpg", and "a.b.jpg" becomes
			// "a_hd.b_hd.jpg".
			if(!TextUtils.isEmpty(url) && !url.startsWith("http:")) {
				if(!url.contains("default")) {
					url = url.replace(".", "_hd.");
				}
				url = "http://media.example/sm/media/" + url;
			}
			
			new MyImageLoader(R.drawable.other_xj_bj).displayImage(url
					, headerViewHolder.iv_starsign_topic, new MyImageLoader.MyImageLoadingListener() {
				
				@Override
				public void onLoadingFinish() {
					// Blurs the loaded image into the text area behind it, then posts message 9 to
					// set the section background after a delay.
					BlurUtil.applyBlur(StarsignTarotSubTabActivity.this,
							headerViewHolder.iv_starsign_topic, headerViewHolder.ll_starsign_topic);
					mHandler.sendEmptyMessageDelayed(9, 500);
					
				}});
			headerViewHolder.tv_starsign_topic_reply_count.setText(""+json.getReplyCount());
			headerViewHolder.tv_starsign_topic_type.setText("" + json.getTypeName());
			headerViewHolder.tv_starsign_topic_today.setText("" + json.getAskTitle());
			break;
		case ZODIAC_FORTUNE:
			break;
		case STARSIGN_FORTUNE:
			break;
			
		case EXPERT_ANSWER:
			if(expertList != null && expertList.size() > 0) {
				UserSystem expert = expertList.get(0);
				
				String headUrl = expert.getUserHeadUrl();
				if(!TextUtils.isEmpty(headUrl)) {
					// Head image paths already starting with "http:" or "https:" are used as
					// given. Other non-empty paths get the media host prefix, and empty ones leave
					// the view unchanged.
					if(!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
						headUrl = "http://media.example/sm/media/" + headUrl;
					}
					ImageLoader.getInstance().displayImage(headUrl, headerViewHolder.riv_expert_head, FloatDeskApplication.getOptions());
				}
				
				headerViewHolder.tv_expert_name.setText(""+expert.getUserName());
				
				int gxWme = expert.getGxWme();
				if(gxWme == 1 || gxWme == 3) {
					headerViewHolder.btn_follow.setText("已关注");
				} else {
					headerViewHolder.btn_follow.setText("+关注");
				}
				headerViewHolder.btn_follow.setOnClickListener(this);
				
				headerViewHolder.tv_fans_count.setText("" + expert.getFssl());
				
				String signature = expert.getFrameOfMind();
				if(TextUtils.isEmpty(signature)) {
					// With no status set, shows a default line that picks a pronoun by sex, where
					// 1 chooses one form and any other value the other.
					headerViewHolder.tv_expert_signature.setText("" + (expert.getSex() == 1 ? "他" : "她") + "太懒了，还没更新自己的状态！");
				} else {
					headerViewHolder.tv_expert_signature.setText(signature);
				}
				headerViewHolder.btn_consult_expert.setOnClickListener(this);
				headerViewHolder.ll_consult_expert.setVisibility(View.VISIBLE);
			}
			break;
			case TAROT_DIVINATION:
				String url_tarot = json.getPhotoUrl();
				if(!TextUtils.isEmpty(url_tarot) && !url_tarot.startsWith("http:")) {
					if(!url_tarot.contains("default")) {
						url_tarot = url_tarot.replace(".", "_hd.");
					}
					url_tarot = "http://media.example/sm/media/" + url_tarot;
				}
				
				new MyImageLoader(R.drawable.other_xj_bj).displayImage(url_tarot
						, headerViewHolder.iv_tarot_divination, new MyImageLoader.MyImageLoadingListener() {
					
					@Override
					public void onLoadingFinish() {
						BlurUtil.applyBlur(StarsignTarotSubTabActivity.this,
								headerViewHolder.iv_tarot_divination, headerViewHolder.ll_tarot_divination);
						mHandler.sendEmptyMessageDelayed(10, 500);
					}});
				
				headerViewHolder.tv_tarot_divination_type.setText("" + json.getTypeName());
				headerViewHolder.tv_tarot_divination_today.setText("" + json.getAskTitle());
				headerViewHolder.btn_divination.setOnClickListener(this);
				break;
		}
	}
	
	/**
	 * Builds a new adapter on each first-page load. page is reset to 1, and the old footer is
	 * removed before a new one is added, so repeated refreshes keep exactly one footer.
	 */
	private void setAdapter() {
		listAdapter = new StarsignTarotSubTabListAdapter(this, isReal4ListSize, kind);
		listAdapter.setJsonList(jsonList);
		if(jsonList.size() > 0) {
			page = 1;
			if(footerView != null) {
				lvStarsignTarot.removeFooterView(footerView);
			}
			lvStarsignTarot.addFooterView(createFooterView());
		}
		lvStarsignTarot.setAdapter(listAdapter);
	}
	
	private void moreData() {
		// Commits the page requested by pullUpToLoadMore, now that its rows were appended to
		// jsonList in onFinish.
		page = page + 1;
		listAdapter.setJsonList(jsonList);
		listAdapter.notifyDataSetChanged();
		footerViewHolder.ll_loading.setVisibility(View.GONE);
		footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
	}
	
	/**
	 * reqType selects how the reply is read: 0 is a first page, 1 a further page, 2 the expert
	 * list, 3 an unfollow and 4 a follow. Each request gets its own instance, so response starts
	 * null and stays null when the call fails.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private int reqType;
		private String response;
		
		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes,
				Throwable throwable) {
			Log.e(TAG, "onFailure reqType " + reqType, throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			// Stored for onFinish, which does all the handling for both success and failure.
			response = new String(bytes);
		}
		
		@Override
		public void onFinish() {
			Log.d(TAG,  "reqType " + reqType + " response " + response);
			switch(reqType) {
			// Stops the spinner first in every outcome. "1" means no rows (message 3), and a
			// non-empty parsed list replaces jsonList (message 2). An empty parse sends message 3.
			// A null response, a null parse or a parse exception fall through to message 4.
			case 0:
				mHandler.sendEmptyMessage(1);
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {
							mHandler.sendEmptyMessage(3);
							return ;
						} else {
							List<SmAskQuestionJson> list = FactoryManager.getFromJson()
																					.fromJson(response, "SmAskQuestionJson");
							if(list != null) {
								if(list.size() > 0) {
									jsonList = list;
									mHandler.sendEmptyMessage(2);
									return ;
								} else {
									Log.d(TAG, "reqType " + reqType + " 无数据");
									mHandler.sendEmptyMessage(3);
									return ;
								}
							} 
						}
					} 
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				mHandler.sendEmptyMessage(4);
				break;
				
			case 1:
				try {
					if (!TextUtils.isEmpty(response)) {
						// For further pages, "1" or an empty parse means the end of the list
						// (message 6). Rows are appended to jsonList before message 5 redraws, and
						// any other result sends message 7.
						if ("1".equals(response)) {
							Log.d(TAG, "reqType " + reqType + " 无数据");
							mHandler.sendEmptyMessage(6);
							return ;
						} else {
							List<SmAskQuestionJson> list = FactoryManager.getFromJson()
																					.fromJson(response, "SmAskQuestionJson");
							if(list != null) {
								if(list.size() > 0) {
									jsonList.addAll(list);
									mHandler.sendEmptyMessage(5);
									return ;
								} else {
									Log.d(TAG, "reqType " + reqType + " 无数据");
									mHandler.sendEmptyMessage(6);
									return ;
								}
							}
						}
					} 
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				mHandler.sendEmptyMessage(7);
				break;
			case 2:
				try {
					if (!TextUtils.isEmpty(response)) {
						if ("1".equals(response)) {
							// "1" here means no experts. An empty list is stored so
							// loadExpertAnswerList still runs and keeps toExperId unchanged.
							expertList = new ArrayList<UserSystem>();
							mHandler.sendEmptyMessage(8);
							return ;
						} else {
							List<UserSystem> experts = FactoryManager.getFromJson()
																					.fromJson(response, "UserSystem");
							if(experts != null) {
								expertList = experts;
								mHandler.sendEmptyMessage(8);
								return ;
							}
						}
					} 
				} catch (Exception e) {
					Log.e(TAG, "reqType " + reqType, e);
				}
				Log.d(TAG, "reqType " + reqType + " 数据加载出错");
				// Stops the spinner here, because message 1 is otherwise only sent by the type 0
				// reply that this failure never reaches.
				mHandler.sendEmptyMessage(1);
				mHandler.sendEmptyMessage(4);
				break;
			case 3:
				// For follow changes, "1" means success. The expert's fan count and relation are
				// updated locally to match the server without reloading. A stored count of 0
				// becomes -1, but the view shows "0".
				if("1".equals(response)) {
					headerViewHolder.btn_follow.setText("+关注");
					UserSystem expert = expertList.get(0);
					int fansCount = expert.getFssl() - 1;
					headerViewHolder.tv_fans_count.setText(fansCount >= 0 ? "" + fansCount : "0");
					
					expert.setFssl(fansCount);
					expert.setGxWme(0);
					expertList.set(0, expert);
				} else {
					Toast.makeText(StarsignTarotSubTabActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
				headerViewHolder.btn_follow.setEnabled(true);
				break;
				
			case 4:
				if("1".equals(response)) {
					headerViewHolder.btn_follow.setText("已关注");
					UserSystem expert = expertList.get(0);
					int fansCount = expert.getFssl() + 1;
					headerViewHolder.tv_fans_count.setText("" + fansCount);
					
					expert.setFssl(fansCount);
					// Sets the relation to 1, which the follow button treats as following, so the
					// next tap unfollows.
					expert.setGxWme(1);
					expertList.set(0, expert);
				} else {
					Toast.makeText(StarsignTarotSubTabActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
				headerViewHolder.btn_follow.setEnabled(true);
				break;
			}
		}
	}
	
	/**
	 * Holds the header views. Only those for the current kind are assigned by createHeaderView,
	 * and the rest stay null.
	 */
	private class HeaderViewHolder {
		private RelativeLayout rl_starsign_topic, rl_tarot_divination;
		private ImageView iv_starsign_topic, iv_tarot_divination;
		private LinearLayout ll_starsign_topic, ll_starsign_fortune, ll_expert_answer
										, ll_tarot_divination, ll_consult_expert;
		private TextView tv_starsign_topic_reply_count, tv_starsign_topic_type
											, tv_starsign_topic_today, tv_expert_name, tv_fans_count
											, tv_expert_signature, tv_tarot_divination_type, tv_tarot_divination_today;
		private RadioGroup rg_date_picker, rg_zodiac_picker1, rg_zodiac_picker2
									, rg_zodiac_picker3;
		private RoundImageView riv_expert_head;
		private Button btn_follow, btn_consult_expert, btn_divination;
	}

	private class FooterViewHolder {
		private LinearLayout ll_footer_bg, ll_load_more, ll_loading, ll_no_more;
	}
	
	/**
	 * Maps each zodiac button to a fortuneType from 1 to 12. Group 0 adds 1 to the index, group 1
	 * adds 5, and group 2 adds 9, so index 2 in group 1 gives 7. Clearing the other two groups
	 * keeps only one button checked across all three.
	 */
	private class OnRadioButtonClickListener implements View.OnClickListener {
		private int radioGroupPosition, radioButtonPosition;
		public OnRadioButtonClickListener(int radioGroupPosition, int radioButtonPosition) {
			this.radioGroupPosition = radioGroupPosition;
			this.radioButtonPosition = radioButtonPosition;
		}
		
		@Override
		public void onClick(View v) {
			if(radioGroupPosition == 0) {
				headerViewHolder.rg_zodiac_picker2.clearCheck();
				headerViewHolder.rg_zodiac_picker3.clearCheck();
				fortuneType = radioButtonPosition + 1;
			} else if(radioGroupPosition == 1) {
				headerViewHolder.rg_zodiac_picker1.clearCheck();
				headerViewHolder.rg_zodiac_picker3.clearCheck();
				fortuneType = radioButtonPosition + 5;
			} else if(radioGroupPosition == 2) {
				headerViewHolder.rg_zodiac_picker1.clearCheck();
				headerViewHolder.rg_zodiac_picker2.clearCheck();
				fortuneType = radioButtonPosition + 9;
			}
			// A group position outside 0 to 2 would leave fortuneType unchanged, and then nothing
			// opens while it is still -1.
			if(fortuneType != -1) {
				Intent detail = new Intent(StarsignTarotSubTabActivity.this, StarsignTarotDetailActivity.class);
				detail.putExtra("kind", kind);
				detail.putExtra("fortuneTimeType", fortuneTimeType);
				detail.putExtra("fortuneType", fortuneType);
				startActivity(detail);
			}
		}
	}
}
