/*
 * Shows a paged list of evaluations received by the user passed in the launching intent, filtered
 * by a level chosen with four tab buttons. Pull-to-refresh, the tab buttons and the list's
 * load-more callback all call loadData, which hands the one shared response handler to the
 * manager. That handler reads the fields pageId, typeTag and sign_tag to decide whether the parsed
 * results replace or extend beanList. sign_tag is set before each request (-1 refresh, 1 load
 * more, 2 tab switch) and set back to 0 once a parsed list is applied. The inner adapter reads
 * beanList directly, so a new adapter is set after each successful load.
 */
package com.galbedex.sm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.MasterAppraiseManager;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.Header;

public class MasterAppraiseActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private UserSystem user;
	private int userId;
	private SwipeRefreshLayout id_swipe_ly = null;
	private PullListView listView;
	private MasterAppraiseManager manager;
	private MasterAdapter adpater;
	private ArrayList<MasterEvaluation> beanList;
	private Button all_btn, good_btn, normal_btn, bad_btn;
	private Button syc_btn;
	private int pageId;
	/**
	 * Read by the response handler: 1 means append the page to beanList and close the list's
	 * load-more footer, and any other value means replace the list.
	 */
	private int sign_tag;
	private TextView nomsgText;
	/**
	 * Current level filter from the selected tab; pull-to-refresh and load-more reuse it so they
	 * stay within that tab.
	 */
	private int typeTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.masterappraise_layout);
		manager = FactoryManager.getMasterAppraiseManager();
		// The launching intent must carry a serialized UserSystem under "user"; its id keys every
		// request and its opinion counts label the tabs.
		user = (UserSystem) getIntent().getSerializableExtra("user");
		userId = user.getUserId();
		initImageLoader();
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView = (PullListView) findViewById(R.id.master_listview);
		nomsgText = (TextView) findViewById(R.id.no_msg_txt);
		
		// Requests the first page for the all tab (typeTag is still 0) before the tab buttons are
		// wired.
		onRefresh();
		
		all_btn = (Button) findViewById(R.id.all_appraise);
		good_btn = (Button) findViewById(R.id.good_appraise);
		normal_btn = (Button) findViewById(R.id.normal_appraise);
		bad_btn = (Button) findViewById(R.id.bad_appraise);
		// With syc_btn still null this only records all_btn as the selected tab, so the next tab
		// click resets it to the unselected style.
		toNormalBtn(all_btn);
		all_btn.setBackgroundResource(R.drawable.master_level_btn_bg);
		all_btn.setTextColor(Color.parseColor("#FFFFFF"));
		initData();
		initListener();
	}

	/**
	 * Tab labels show the per-level counts from the user object, and the all tab shows their sum:
	 * 5 good, 2 normal and 1 bad give 所有(8).
	 */
	private void initData() {
		int goodopinion = user.getGoodopinion();
		int normalopinion = user.getNormalopinion();
		int badopinion = user.getBadopinion();
		int allopinion = goodopinion + normalopinion + badopinion;
		all_btn.setText("所有(" + allopinion + ")");
		good_btn.setText("好评(" + goodopinion + ")");
		normal_btn.setText("中评(" + normalopinion + ")");
		bad_btn.setText("差评(" + badopinion + ")");
	}

	/**
	 * 
	 * @param pageid
	 * @param level
	 *            0 全部 1-好评 2-中评 3-差评
	 */
	private void loadData(int pageid, int level) {
		manager.getForIndexJson(MasterAppraiseActivity.this, pageid, userId,
				level, async);
	}

	/**
	 * Tracks the selected tab in syc_btn: it restores the previously selected button to a
	 * transparent background with red text, then records btn. Callers apply the selected style to
	 * btn afterwards, so clicking the same tab twice resets it and then restyles it.
	 */
	private void toNormalBtn(Button btn) {
		if (syc_btn == null) {
			syc_btn = btn;
		} else {
			syc_btn.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			syc_btn.setTextColor(Color.parseColor("#D9454E"));
			syc_btn = btn;
		}
	}

	private void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				// Moves to the next page and flags the response as an append; onFailure undoes the
				// increment so the same page is asked for again.
				pageId++;
				sign_tag = 1;
				loadData(pageId, typeTag);
			}
		});

		all_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNormalBtn(all_btn);
				typeTag = 0;
				// A tab switch restarts at page 0 and replaces the list rather than appending to
				// it.
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				all_btn.setBackgroundResource(R.drawable.master_level_btn_bg);
				all_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
		good_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeTag = 1;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				toNormalBtn(good_btn);
				good_btn.setBackgroundColor(Color.parseColor("#D9454E"));
				good_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
		normal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNormalBtn(normal_btn);
				typeTag = 2;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				normal_btn.setBackgroundColor(Color.parseColor("#D9454E"));
				normal_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
		bad_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNormalBtn(bad_btn);
				typeTag = 3;
				pageId = 0;
				sign_tag = 2;
				loadData(pageId, typeTag);
				bad_btn.setBackgroundResource(R.drawable.master_level_btn_right_bg);
				bad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
	}

	Handler handler = new Handler();

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 0 within the current tab and replaces the list.
		pageId = 0;
		sign_tag = -1;
		loadData(pageId, typeTag);
	}

	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null && responseBody.length > 0) {
				String resutlt = new String(responseBody);
				try {
					if (resutlt != null & HasData(resutlt)) {
						// Load-more appends the parsed page to the existing list; every other
						// request replaces it with a freshly parsed list.
						if (sign_tag == 1) {
							ArrayList<MasterEvaluation> newList = manager
									.getDataByJson(MasterAppraiseActivity.this,
											resutlt);
							beanList.addAll(newList);
						} else {
							beanList = manager.getDataByJson(
									MasterAppraiseActivity.this, resutlt);
						}
						// Clears the flag and makes the list visible again in case an earlier
						// empty result hid it.
						sign_tag = 0;
						id_swipe_ly.setVisibility(View.VISIBLE);
						nomsgText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);

						// A new adapter is set each time because the adapter reads beanList, which
						// the replace branch points at a new list.
						adpater = new MasterAdapter(options);
						listView.setAdapter(adpater);
						listView.getMoreComplete();

					} else {
						// When a load-more response has no data, the rows already shown stay on
						// screen; only the footer is closed and a toast shown.
						if (sign_tag == 1) {
							listView.getMoreComplete();
							Toast.makeText(MasterAppraiseActivity.this, "已刷新完毕",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (sign_tag == 1) {
							listView.getMoreComplete();
						}

						// For a refresh or tab switch with no data, the list and swipe layout are
						// hidden and the placeholder text is shown.
						nomsgText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						id_swipe_ly.setVisibility(View.GONE);
						Toast.makeText(MasterAppraiseActivity.this,
								"大师还没有收到评价哦!", Toast.LENGTH_SHORT).show();
					}
				} catch (BearException e) {
					e.printStackTrace();
					// On a parse failure the load-more footer is closed, but the list and pageId
					// are left as they were.
					if (sign_tag == 1) {
						listView.getMoreComplete();
					}
					sign_tag = 0;
				}
			} else {

				// An empty body during load-more only ends the footer; otherwise it hides the list.
				if (sign_tag == 1) {
					listView.getMoreComplete();
					Toast.makeText(MasterAppraiseActivity.this, "已刷新完毕",
							Toast.LENGTH_SHORT).show();
					return;
				}

				nomsgText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				id_swipe_ly.setVisibility(View.GONE);
				Toast.makeText(MasterAppraiseActivity.this, "大师还没有收到评价哦!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed load-more rolls back pageId: at page 2, onGetMore moves to 3, and the
			// failure returns it to 2 so the next scroll asks for page 3 again.
			if (sign_tag == 1) {
				listView.getMoreComplete();
				pageId--;
				sign_tag = 0;
			}
			Toast.makeText(MasterAppraiseActivity.this, "获取数据失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after both success and failure, so the refresh spinner stops whatever
			// the outcome.
			id_swipe_ly.setRefreshing(false);
		}
	};

	/**
	 * Adapter over the activity's beanList; it holds no list of its own, so it shows whatever list
	 * the field refers to.
	 */
	class MasterAdapter extends BaseAdapter {
		LayoutInflater inflater;
		DisplayImageOptions options;

		public MasterAdapter(DisplayImageOptions options) {
			this.options = options;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A null or empty list gives a count of 0, so no rows are drawn.
			return beanList != null && beanList.size() > 0 ? beanList.size()
					: 0;
		}

		@Override
		public MasterEvaluation getItem(int position) {
			return beanList != null && beanList.size() > 0 ? beanList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ma_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				holder.reply_userhead = (ImageView) convertView
						.findViewById(R.id.reply_userHead);
				holder.reply_username = (TextView) convertView
						.findViewById(R.id.reply_username);
				holder.reply_level = (ImageView) convertView
						.findViewById(R.id.reply_level);
				holder.reply_content = (TextView) convertView
						.findViewById(R.id.reply_content);
				holder.reply_time = (TextView) convertView
						.findViewById(R.id.reply_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MasterEvaluation bean = getItem(position);
			holder.reply_username.setText(bean.getReply_username());
			holder.reply_content.setText(bean.getMa_content());
			// A createtime that fails to parse leaves the time text unchanged, which on a recycled
			// row is the previous item's time.
			try {
				holder.reply_time.setText(Formater.returnTime(bean
						.getCreatetime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			imageLoader.displayImage(bean.getReply_userhead(),
					holder.reply_userhead, options);
			// Level values outside 1 to 5 set no background, so a recycled row keeps the previous
			// item's level image.
			switch (bean.getMa_level()) {
			case 1:
				holder.reply_level.setBackgroundResource(R.drawable.level1);
				break;
			case 2:
				holder.reply_level.setBackgroundResource(R.drawable.level2);
				break;
			case 3:
				holder.reply_level.setBackgroundResource(R.drawable.level2);
				break;
			case 4:
				holder.reply_level.setBackgroundResource(R.drawable.level4);
				break;
			case 5:
				holder.reply_level.setBackgroundResource(R.drawable.level5);
				break;
			default:
				break;
			}
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView reply_userhead;
		TextView reply_username;
		ImageView reply_level;
		TextView reply_content;
		TextView reply_time;
	}
}
