/*
 * Shows the details of one question. onCreate hides the top action bar and the bottom answer bar
 * and wires the buttons. onStart reads either a serialized question bean from a nested Bundle or a
 * bare question id, plus an optional list position. With a bean, it works out the favorite state,
 * adds the header view once and shows both bars. Without a bean, it delegates to onRefresh, which
 * is also the swipe-to-refresh callback.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.pullview.PullListView;

public class QuesDetailsActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

	/**
	 * The bean travels inside a Bundle stored under BUNDLE_EXTRA_NAME, keyed there by
	 * BEAN_EXTRA_NAME; the id and position are plain int extras on the Intent.
	 */
	public final static String BUNDLE_EXTRA_NAME = "bundle";
	public final static String QUES_ID_EXTRA_NAME = "quesId";
	public final static String BEAN_EXTRA_NAME = "bean";
	public final static String POSITION_EXTRA_NAME = "position";
	private SmAskQuestionJson bean;
	private SmAskQuestionManager manager;
	private PullListView listView;
	private RelativeLayout bottonAnswer;
	private RelativeLayout topAction;
	/**
	 * -1 means the caller supplied no id or position.
	 */
	private int quesId = -1;
	private int position = -1;
	private SwipeRefreshLayout id_swipe_ly = null;
	/**
	 * Set to 1 when the question counts as favorited, taken from the bean or from a local lookup.
	 */
	private int isFavorited;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ques_details_layout);
		initImageLoader();
		manager = new SmAskQuestionManagerImpl();
		topAction = (RelativeLayout) findViewById(R.id.topAction);
		id_swipe_ly = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView = (PullListView) findViewById(R.id.listView);
		bottonAnswer = (RelativeLayout) findViewById(R.id.answer_bg);
		// Both bars stay hidden until a bean is available, so actions cannot run against a missing
		// question.
		goneWidget();
		setListener();
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// The two sources are exclusive: quesId is read only when no bundle extra exists.
		if (intent.hasExtra(BUNDLE_EXTRA_NAME)) {
			bean = (SmAskQuestionJson) intent.getBundleExtra(BUNDLE_EXTRA_NAME)
					.getSerializable(BEAN_EXTRA_NAME);
		}else {
			quesId =intent.getIntExtra(QUES_ID_EXTRA_NAME, -1);
		}
		if (intent.hasExtra(POSITION_EXTRA_NAME)) {
			position = intent.getIntExtra(POSITION_EXTRA_NAME, -1);
		}
		if (bean == null) {
			onRefresh();
		}else {
			isFavorited = bean.getIsMyFavorites();
			// A flag of 0 from the bean is not final; a non-null local favorite record for the
			// same question id (through the inherited askDao) upgrades it to 1.
			if (isFavorited == 0) {
				SmAskQuestionJson json = manager.getOneFavoriteAsk(this, 
						askDao, bean.getSmAskQuestionId());
				if (json != null) {
					isFavorited = 1;
				}
			}
			//加载头部布局并显示顶部和底部控件
			if (headView == null) {
				// onStart runs every time the screen becomes visible again, so the null check
				// keeps the header from being added to the list more than once.
				headView = initHeadView();
				listView.addHeaderView(headView);
			}
			visibleWidget();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button has an action; clicks on the other buttons registered in
		// setListener fall through to default.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	//设置头部布局
	private View initHeadView() {
		// Inflated with a null parent because the list attaches it as a header.
		View view = getLayoutInflater().inflate(R.layout.ques_detials_head_layout,null);
		
		return view;
	}
	
	//隐藏控件
	private void goneWidget() {
		topAction.setVisibility(View.GONE);
		bottonAnswer.setVisibility(View.GONE);
	}
	
	//显示控件
	private void visibleWidget() {
		topAction.setVisibility(View.VISIBLE);
		bottonAnswer.setVisibility(View.VISIBLE);
	}
	
	//设置监听
	private void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.collect_btn).setOnClickListener(this);
		findViewById(R.id.more_btn).setOnClickListener(this);
		findViewById(R.id.for_text_btn).setOnClickListener(this);
		
	}

	@Override
	public void onRefresh() {
		
	}
	
	
}
