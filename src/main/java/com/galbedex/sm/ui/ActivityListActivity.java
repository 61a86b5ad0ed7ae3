/*
 * A screen with three tabbed lists of activities, one per activity type (0, 2 and 4), each loaded
 * page by page from the server. The host activity owns the login user and the request manager, and
 * each ActivityListFragment reads both through its activity field. Each request's callback turns
 * its outcome into a numbered message, and the fragment's Handler acts on it by changing the list,
 * the footer, the spinner or the tip text. A refresh sets page to 1 and rebuilds the adapter. A
 * tap on the footer increments page and appends the result, or rolls page back if the load fails.
 */
package com.galbedex.sm.ui;

import com.galbedex.base.views.impl.MyFragmentPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.AppActivityJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.adapter.ActivityListListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The back button finishes the screen, and the radio group picks which of the three pages the
 * ViewPager shows.
 */
public class ActivityListActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "ActivityListActivity";

	private RadioGroup rgActivity;
	private ViewPager vpActivity;

	/**
	 * Fragments read these two fields directly, so they must be set in onCreate before any
	 * fragment sends a request.
	 */
	private UserSystem userSystem;
	private SmAskQuestionManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);

		findViewById(R.id.ib_back).setOnClickListener(this);

		rgActivity = (RadioGroup) findViewById(R.id.rg_activity);
		rgActivity.setOnCheckedChangeListener(this);

		vpActivity = (ViewPager) findViewById(R.id.vp_activity);

		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		manager = new SmAskQuestionManagerImpl();

		// With three pages and a limit of 2, every page is within reach of any other, so all three
		// fragments keep their views and loaded data while tabs change.
		vpActivity.setOffscreenPageLimit(2);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// The type passed here goes to the server unchanged, and the page order here is the order
		// onCheckedChanged maps the buttons to.
		fragments.add(new ActivityListFragment(0));
		fragments.add(new ActivityListFragment(2));
		fragments.add(new ActivityListFragment(4));
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		vpActivity.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_activity1:
			// Passing false jumps straight to the page without the scroll animation.
			vpActivity.setCurrentItem(0, false);
			break;
		case R.id.rb_activity2:
			vpActivity.setCurrentItem(1, false);
			break;
		case R.id.rb_activity3:
			vpActivity.setCurrentItem(2, false);
			break;

		default:
			break;
		}

	}

	/**
	 * Shows one activity type in a swipe-to-refresh list with a "load more" footer. The host must
	 * be an ActivityListActivity, because onCreate casts to it.
	 */
	public static class ActivityListFragment extends Fragment implements
			Handler.Callback, AdapterView.OnItemClickListener,
			View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

		private static final String TAG = "ActivityListFragment";

		private SwipeRefreshLayout srlActivity;
		private ListView lvActivity;
		private TextView tvDataLoadTip;

		private List<AppActivityJson> activityJsons;
		private ActivityListListAdapter adapter;

		/**
		 * The last page requested. It is reset to 1 on refresh, incremented before a load-more
		 * request, and decremented again by message 7 when that load fails.
		 */
		private int page = 1;

		private int activityType;
		private View footerView;
		private FooterViewHolder footerViewHolder;
		private LayoutInflater inflater;

		/**
		 * Made in onCreate with this fragment as its callback. All view changes that follow a
		 * request go through it as messages 0 to 7.
		 */
		private Handler mHandler;
		private ActivityListActivity activity;

		public ActivityListFragment() {
		}

		public ActivityListFragment(int activityType) {
			super();
			// Kept in the arguments, so the fragment the system re-creates on a restore gets it too.
			Bundle args = new Bundle();
			args.putInt("activityType", activityType);
			setArguments(args);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Codes 1 to 4 follow a refresh and codes 5 to 7 follow a load-more, as sent from
			// onFinish. Returning true marks every message as handled.
			switch (msg.what) {
			case 0:
				startLoadData();
				break;
			case 1:
				srlActivity.setRefreshing(false);
				break;
			case 2:
				tvDataLoadTip.setText(R.string.str_data_empty);
				break;
			case 3:
				setAdapter();
				break;
			case 4:
				// A failed refresh shows in the tip view if that view is visible, and as a toast
				// otherwise.
				if (tvDataLoadTip.getVisibility() == View.VISIBLE) {
					tvDataLoadTip.setText(R.string.str_data_failed);
				} else {
					Toast.makeText(activity, "刷新失败,请重试!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				footerViewHolder.ll_loading.setVisibility(View.GONE);
				footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
				break;
			case 6:
				moreData();
				break;
			case 7:
				page--;
				Toast.makeText(activity, "加载失败,请重试!",
						Toast.LENGTH_SHORT).show();
				footerViewHolder.ll_loading.setVisibility(View.GONE);
				footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
				break;
			}
			return true;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (ActivityListActivity) getActivity();
			// getArguments() is non-null only if the int constructor, or a system restore of it,
			// set the arguments.
			activityType = getArguments().getInt("activityType");
			mHandler = new Handler(this);
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			this.inflater = inflater;

			View view = inflater.inflate(R.layout.layout_activity_list,
					container, false);

			srlActivity = (SwipeRefreshLayout) view
					.findViewById(R.id.srl_activity);
			srlActivity.setColorSchemeResources(
					android.R.color.holo_red_light,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			srlActivity.setOnRefreshListener(this);

			lvActivity = (ListView) view.findViewById(R.id.lv_activity);
			lvActivity.setOnItemClickListener(this);

			tvDataLoadTip = (TextView) view.findViewById(R.id.tv_data_load_tip);

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The first load goes through the handler as message 0, 100 ms after the host activity
			// is created, not in this call.
			mHandler.sendEmptyMessageDelayed(0, 100);
		}

		/**
		 * Each call replaces footerView and footerViewHolder, so setAdapter removes the old footer
		 * before adding the one built here.
		 */
		private View createFooterView() {

			footerViewHolder = new FooterViewHolder();
			footerView = inflater.inflate(
					R.layout.layout_starsign_tarot_detail_footer, null);
			footerViewHolder.ll_footer_bg = (LinearLayout) footerView
					.findViewById(R.id.ll_footer_bg);
			footerViewHolder.ll_footer_bg
					.setBackgroundResource(R.drawable.selector_starsign_tarot_item_bg);
			// The cast only holds if ll_footer_bg sits inside a RelativeLayout in the footer
			// layout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footerViewHolder.ll_footer_bg
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			footerViewHolder.ll_footer_bg.setVisibility(View.VISIBLE);
			footerViewHolder.ll_load_more = (LinearLayout) footerView
					.findViewById(R.id.ll_load_more);
			footerViewHolder.ll_load_more.setOnClickListener(this);
			footerViewHolder.ll_loading = (LinearLayout) footerView
					.findViewById(R.id.ll_loading);
			footerViewHolder.ll_no_more = (LinearLayout) footerView
					.findViewById(R.id.ll_no_more);
			return footerView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(activity,
					IndexNoticeActivity.class);
			// position indexes activityJsons directly; a tap on the footer row is one past the
			// list and is ignored.
			if (position >= activityJsons.size()) {
				return;
			}
			// Sends the question id of the tapped entry to IndexNoticeActivity under the extra
			// "quesId".
			intent.putExtra("quesId", activityJsons.get(position)
					.getSmAskQuestionId());
			startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_load_more) {
				// The button is swapped for the loading row at once. Message 6 or 7 swaps it back,
				// or message 5 shows the "no more" row instead.
				footerViewHolder.ll_load_more.setVisibility(View.GONE);
				footerViewHolder.ll_loading.setVisibility(View.VISIBLE);

				onPullUpToLoadMoreData();
			}
		}

		@Override
		public void onRefresh() {
			onPullDownToRefreshData();
		}

		private void startLoadData() {

			// Posted to the view so the spinner is turned on once the layout is ready, while the
			// request below starts now.
			srlActivity.post(new Runnable() {
				@Override
				public void run() {
					srlActivity.setRefreshing(true);
				}
			});

			onPullDownToRefreshData();
		}

		private void onPullDownToRefreshData() {
			page = 1;
			activity.manager.getAppActivitysBy4Dot0(activity, page,
					activity.userSystem.getUserId(), activityType,
					new MyAsyncHttpResponseHandler(0));
		}

		private void onPullUpToLoadMoreData() {
			page++;
			// Request type 1 tells onFinish to append to activityJsons instead of replacing it.
			activity.manager.getAppActivitysBy4Dot0(activity, page,
					activity.userSystem.getUserId(), activityType,
					new MyAsyncHttpResponseHandler(1));
		}

		/**
		 * Builds a new adapter on each refresh. The footer is added before setAdapter because
		 * older ListView versions accept footers only before an adapter is set.
		 */
		private void setAdapter() {
			adapter = new ActivityListListAdapter(activity);
			adapter.setActivityJsons(activityJsons);

			// Message 3 is only sent for a non-empty list, so this check holds on each path shown
			// here.
			if (activityJsons.size() > 0) {
				page = 1;
				if (footerView != null) {
					lvActivity.removeFooterView(footerView);
				}
				lvActivity.addFooterView(createFooterView());
			}

			lvActivity.setAdapter(adapter);
		}

		private void moreData() {
			// activityJsons has already had the new page appended in onFinish, so the adapter only
			// needs to be given the list again and told to redraw.
			adapter.setActivityJsons(activityJsons);
			adapter.notifyDataSetChanged();

			footerViewHolder.ll_loading.setVisibility(View.GONE);
			footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
		}

		private class FooterViewHolder {
			LinearLayout ll_footer_bg;
			LinearLayout ll_load_more;
			LinearLayout ll_loading;
			LinearLayout ll_no_more;
		}

		/**
		 * reqType 0 handles a refresh and reqType 1 a load-more. A new instance per request keeps
		 * one request's response from reaching another.
		 */
		private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
			private int reqType;
			private String response;

			public MyAsyncHttpResponseHandler(int reqType) {
				super();
				this.reqType = reqType;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(ActivityListFragment.TAG, "onFailure reqType " + reqType,
						error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset and kept for onFinish. If the request
				// fails, response stays null.
				response = new String(responseBody);
			}

			/**
			 * Runs after either success or failure, so this is the one place that turns the
			 * outcome into handler messages.
			 */
			@Override
			public void onFinish() {
				Log.d(ActivityListFragment.TAG, "reqType " + reqType + " response "
						+ response);
				List<AppActivityJson> jsonList;
				switch (reqType) {
				case 0:
					// Sent first, so the spinner stops whatever the result turns out to be.
					mHandler.sendEmptyMessage(1);
					try {
						if (!TextUtils.isEmpty(response)) {
							// A body of exactly "1" is treated the same as an empty list: the
							// empty-data text is shown. Each break leaves the switch and skips
							// message 4.
							if ("1".equals(response)) {
								mHandler.sendEmptyMessage(2);
								break;
							}
							// For example, a body of "[]" parses to an empty list and sends
							// message 2. A non-empty list replaces activityJsons and sends message
							// 3.
							jsonList = FactoryManager.getFromJson().fromJson(
									response, "AppActivityJson");
							if (jsonList != null) {

								if (jsonList.size() == 0) {
									mHandler.sendEmptyMessage(2);
									break;
								}

								activityJsons = jsonList;
								mHandler.sendEmptyMessage(3);

								break;
							}
						}
					} catch (Exception e) {
						Log.e(ActivityListFragment.TAG, "reqType " + reqType, e);
					}
					// Reached for a null or empty body, a null parse result, or any exception, and
					// shows the failure text or toast.
					mHandler.sendEmptyMessage(4);

					break;
				case 1:
					try {
						if (!TextUtils.isEmpty(response)) {
							if ("1".equals(response)) {
								// On load-more, both "1" and an empty page show the "no more" row.
								// page is not rolled back here.
								mHandler.sendEmptyMessage(5);
								break;
							}
							jsonList = FactoryManager.getFromJson().fromJson(
									response, "AppActivityJson");

							if (jsonList != null) {
								if (jsonList.size() == 0) {
									mHandler.sendEmptyMessage(5);
									break;
								}

								// Appends to the same list the adapter was given, and message 6
								// then redraws it.
								activityJsons.addAll(jsonList);
								mHandler.sendEmptyMessage(6);

								break;
							}
						}
					} catch (Exception e) {
						Log.e(ActivityListFragment.TAG,
								"DataTask doInBackground reqType " + reqType, e);
					}
					// page has already been incremented. Message 7 rolls it back, so a retry
					// through the footer asks for the page that failed.
					mHandler.sendEmptyMessage(7);

					break;
				}
			}
		}
	}
}
