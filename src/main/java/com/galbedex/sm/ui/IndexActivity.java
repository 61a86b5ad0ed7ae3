package com.galbedex.sm.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.ChoiceAdapter;
import com.galbedex.sm.ui.util.adapter.IndexAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.staggered.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

public class IndexActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();

		// Add the fragment only when none exists. After a configuration change the fragment
		// manager restores the old one, so adding again would stack a second copy over it.
		if (fm.findFragmentById(android.R.id.content) == null) {
			CountingFragment fragment = new CountingFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@SuppressWarnings("deprecation")
	public static class CountingFragment extends BaseFragment implements
			OnClickListener, SwipeRefreshLayout.OnRefreshListener {


		private int kind = 1;
		private int sortType = 1;
		private int status = 0;
		int pageid;
		private ConcurrentHashMap<Integer, SmAskQuestionJson> mapData = new ConcurrentHashMap<Integer, SmAskQuestionJson>();

		Dao<SmAskQuestionJson, Integer> askDao;
		ArrayList<SmAskQuestionJson> listData;
		StaggeredGridView listView;
		DataLoadingView loadView;
		private IndexAdapter adapter;
		private UserManager userManager;
		SmAskQuestionManager manager;
		private MyHandler myHandler;
		boolean mHasRequestedMore;

		private MyReceiver receiver;
		private UserSystem user;
		private Button recharge_btn;

		private ImageButton search_btn;
		private LinearLayout choiceLinear;
		private PopupWindow popupWindow;
		private LinearLayout sortingLinear;
		private TextView sortingText;
		ImageView sortingImg;
		private LinearLayout adoptLinear;
		private TextView adoptText;
		ImageView adoptImg;
		private String[] str1 = { "时间降序", "时间升序", "悬赏降序", "悬赏升序", "回复降序",
				"回复升序" };
		private String[] str2 = { "全部", "未采纳", "已采纳" };

		private LinearLayout askLinear;
		Button askBtn;
		ImageView packageImg;
		
		private No3gAdapter no3gAdapter;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initCenter();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.index_layout, container, false);
			recharge_btn = (Button) v.findViewById(R.id.water_btn);
			recharge_btn.setOnClickListener(this);
			search_btn = (ImageButton) v.findViewById(R.id.search_btn);
			search_btn.setOnClickListener(this);
			id_swipe_ly = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
			id_swipe_ly.setOnRefreshListener(this);
			id_swipe_ly
					.setColorSchemeResources(android.R.color.holo_red_light,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);

			initCenterLayout(v, inflater);
			View footer = inflater.inflate(R.layout.ablistview_footview, null);
			load_more_text = (TextView) footer.findViewById(R.id.footview_text);
			footer_loading = (ProgressBar) footer
					.findViewById(R.id.footer_loading);
			listView.addFooterView(footer);
			setListener();

			return v;

		}

		/**
		 * The worker thread is started in initCenter. myHandler is bound to its looper, so
		 * response parsing in MyRunnable runs off the UI thread.
		 */
		private HandlerThread hThread = new HandlerThread("indexquesfragment_hthread");

		/**
		 * Runs from onCreate, before onCreateView, so myHandler exists by the time
		 * initCenterLayout posts to it.
		 */
		private void initCenter() {
			hThread.start();
			myHandler = new MyHandler(hThread.getLooper());
			initImageLoader();
			userManager = FactoryManager.getUserManager();
			manager = new SmAskQuestionManagerImpl();
			try {

				// A failure here leaves askDao or user null. RefreshData and onLoadMore then take
				// their error branch because user is null.
				askDao = getHelper().getSmAskQuestionJsonDao();
				user = FactoryManager.getUserManager().getUserSystem(dao,
						getActivity());
			} catch (Exception e) {

				e.printStackTrace();
			}

			receiver = new MyReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.refresh.fragment");
			// This registration is paired with the unregisterReceiver call in onDestroy.
			getActivity().registerReceiver(receiver, filter);

		}

		private void initCenterLayout(View view, LayoutInflater inflater) {

			listView = (StaggeredGridView) view.findViewById(R.id.listView);
			listView.setSelector(R.color.bg_item);
			View v = inflater.inflate(R.layout.index_head_view, null);
			choiceLinear = (LinearLayout) v.findViewById(R.id.choice_linear);
			sortingLinear = (LinearLayout) v.findViewById(R.id.sorting_linear);
			sortingText = (TextView) v.findViewById(R.id.sorting_txt);
			sortingText.setText(str1[0]);
			sortingImg = (ImageView) v.findViewById(R.id.sorting_img);
			adoptLinear = (LinearLayout) v.findViewById(R.id.adopt_linear);
			adoptText = (TextView) v.findViewById(R.id.adopt_txt);
			adoptText.setText(str2[0]);
			adoptImg = (ImageView) v.findViewById(R.id.adopt_img);
			listView.addHeaderView(v);

			loadView = (DataLoadingView) view.findViewById(R.id.loadingView);
			loadView.startLoading("求测数据加载中...");

			askLinear = (LinearLayout) view.findViewById(R.id.ask_linear);
			askBtn = (Button) view.findViewById(R.id.ask_btn);
			packageImg = (ImageView) view.findViewById(R.id.package_img);
			// The background must be set before message 6 runs, because that case casts it to
			// AnimationDrawable and starts it.
			packageImg.setBackgroundResource(R.anim.package_img);
			// The delay runs on the worker thread, but message 6 goes to handler, which is bound
			// to the main looper. The animations therefore start on the UI thread.
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					handler.sendEmptyMessage(6);

				}
			}, 100);

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);


			// A fragment that still holds data skips the reload and only rebinds the adapter.
			if (listData != null && listData.size() != 0) {

				listView.setVisibility(View.VISIBLE);
				setAdapter();
				loadView.endLoading();
			} else {
				// Show cached questions first, then request fresh data
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Reads cached rows from askDao on a plain thread. Message 4 shows
							// them only when there are any; message 0 then asks the server for
							// page 1 regardless.
							listData = manager.getForIndexBySql(getActivity()
									.getApplicationContext(), askDao, 0, 1, 1);

							if (listData != null && listData.size() > 0) {
								handler.sendEmptyMessage(4);
							}

							pageid = 1;
							handler.sendEmptyMessage(0);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// Restarts the pulse that onPause cancelled.
			if (askBtn.getAnimation() != null) {

				askBtn.getAnimation().start();
			}
			if (listData != null && listData.size() > 0) {
				loadView.endLoading();
			}

			PauseOnScrollListener scrollListener = new PauseOnScrollListener(
					ImageLoader.getInstance(), pauseOnScroll, pauseOnFling) {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					super.onScrollStateChanged(view, scrollState);

					// The count includes the footer and header, so this fires once the footer row
					// comes into view.
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {

						// Only one load-more request is in flight at a time. MyRunnable clears the
						// flag when the load-more response is handled, onFailure when it fails.
						if (!mHasRequestedMore) {

							mHasRequestedMore = true;

							onLoadMore();

						}

					}

				}

			};

			listView.setOnScrollListener(scrollListener);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn:
				Intent i = new Intent(getActivity(),
						NewIndexSearchActivity.class);
				startActivity(i);
				break;

			case R.id.water_btn:
				Intent rechargeIntent = new Intent(getActivity(),
						RechargeActivity.class);
				startActivity(rechargeIntent);
				getActivity()
						.overridePendingTransition(R.anim.roll_up, R.anim.roll);
				break;
			default:
				break;
			}

		}

		@Override
		public void onPause() {
			super.onPause();
			if (askBtn != null && askBtn.getAnimation() != null) {
				askBtn.getAnimation().cancel();
			}
		}

		private void setListener() {
			askLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PublishQuestionsActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.roll_up,
							R.anim.roll);
				}
			});
			packageImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PublishQuestionsActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.roll_up,
							R.anim.roll);
				}
			});
			askBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PublishQuestionsActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.roll_up,
							R.anim.roll);
				}
			});

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 is the header and the footer follows the last question.
					if (listData == null || position < 1 || position > listData.size()) {
						return;
					}
					SmAskQuestionJson s = listData.get(position - 1);

					Intent intent = new Intent(getActivity(),
							MsgDetailActivity.class);
					intent.putExtra("skAskQuestionId", s.getSmAskQuestionId());
					intent.putExtra("playVoice", "1");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.roll_up,
							R.anim.roll);

				}
			});
			sortingLinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					showPopup(0);

				}
			});
			adoptLinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					showPopup(1);

				}
			});

		}

		private class OnItemClick implements OnItemClickListener {

			private int pos;

			public OnItemClick(int pos) {
				this.pos = pos;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Dismissing runs the OnDismissListener, which puts the arrow icon back to its
				// open state.
				if (popupWindow != null) {

					popupWindow.dismiss();
					popupWindow = null;
				}
				if (pos == 0) {

					// str1 order and str2 order are what the server parameters are derived from,
					// so both arrays and these mappings must change together.
					sortingText.setText("" + str1[position]);
					loadView.setVisibility(View.VISIBLE);
					// sortType is 1-based. For example, "时间升序" at position 1 gives sortType 2.
					sortType = position + 1;
					RefreshData();

				} else if (pos == 1) {

					adoptText.setText("" + str2[position]);
					loadView.setVisibility(View.VISIBLE);
					// status is 0-based. Position 0, "全部", gives status 0.
					status = position;

					RefreshData();
				}

			}
		}

		final void showPopup(final int from) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.index_choice, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			ListView choiceList = (ListView) view.findViewById(R.id.choice_list);

			ChoiceAdapter choiceAdapter = new ChoiceAdapter(getActivity());
			if (from == 0) {

				choiceAdapter.setStrs(str1);
				// The arrow shows as closed while the popup is open; onDismiss switches it back.
				sortingImg.setImageResource(R.drawable.index_close_img);
			} else if (from == 1) {

				choiceAdapter.setStrs(str2);
				adoptImg.setImageResource(R.drawable.index_close_img);

			}
			choiceList.setAdapter(choiceAdapter);

			choiceList.setOnItemClickListener(new OnItemClick(from));
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					if (from == 0) {

						sortingImg.setImageResource(R.drawable.index_open_img);
					} else if (from == 1) {

						adoptImg.setImageResource(R.drawable.index_open_img);
					}
				}
			});
			// The popup is anchored under the filter bar in the header view.
			popupWindow.showAsDropDown(choiceLinear);
		}

		final void RefreshData() {

			// A request needs the current user's id. Without an activity or a user, the loading
			// view is hidden and an error is shown instead.
			if (getActivity() != null && user != null) {

				System.out.println("-->RefreshData");
				// A refresh always restarts at page 1. Load-more continues from here by
				// incrementing pageid.
				pageid = 1;
				manager.askSortIndex(getActivity(), pageid, kind, sortType,
						status, user.getUserId(), new MyAsync(0));
			} else {
				showErrorMsg("加载失败,请重试!");
				loadView.endLoading();
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		final void setAdapter() {

			try {

				if (adapter == null) {

					adapter = new IndexAdapter(getActivity(), imageLoader,
							options);

				}
				listView.setAdapter(adapter);
				adapter.setData(listData);
				adapter.notifyDataSetChanged();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		final void setDataChanged() {
			try {

				System.out.println("-->setDataChanged");
				adapter.setData(listData);
				adapter.notifyDataSetChanged();

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		private void setFootViewStates(int status) {

			// Routed through footHandler because MyRunnable calls this from the worker thread.
			// Only footHandler may touch the footer views.
			switch (status) {
			case 0: {

				footHandler.sendEmptyMessage(0);

			}

				break;

			case 1: {

				footHandler.sendEmptyMessage(1);
			}

				break;
			case 2: {

				footHandler.sendEmptyMessage(2);
			}

				break;

			default:
				break;
			}

		}

		TextView load_more_text;

		ProgressBar footer_loading;

		// Footer states: 0 loading, 1 no more data, 2 load failed
		Handler footHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					footer_loading.setVisibility(View.VISIBLE);
					load_more_text.setText("获取数据中···");
					break;

				case 1:
					footer_loading.setVisibility(View.GONE);
					load_more_text.setText("数据已获取完毕");
					break;
				case 2:
					footer_loading.setVisibility(View.GONE);
					load_more_text.setText("获取数据失败");
					break;

				default:
					break;
				}

			}

		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
			}
			hThread.quit();
		}


		public void onLoadMore() {
			if (getActivity() != null && user != null) {

				// pageid is advanced before the request is sent, so the request asks for the next
				// page.
				pageid++;
				manager.askSortIndex(getActivity(), pageid, kind, sortType,
						status, user.getUserId(), new MyAsync(1));
			} else {
				showErrorMsg("加载失败,请重试!");
			}

		}

		private class MyHandler extends Handler {

			public MyHandler() {

			}

			public MyHandler(Looper looper) {
				super(looper);

			}
		}

		private class MyAsync extends AsyncHttpResponseHandler {

			private int requestType;
			private String sucContent;

			public MyAsync(int requestType) {

				this.requestType = requestType;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				sucContent = content;
				// The body is handed to the worker thread so that parsing and database work in
				// getForIndex stay off the UI thread.
				myHandler.postDelayed(new MyRunnable(requestType, sucContent),
						100);
				System.out.println("onSuccess-- ");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (1 == requestType) {
					pageid--;
					mHasRequestedMore = false;
				} else {
					showErrorMsg("加载数据失败,请重试!");
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFinish() {
				// Only a refresh started the swipe spinner. Load-more requests leave it alone.
				if (requestType == 0) {
					id_swipe_ly.setRefreshing(false);
				}

			}

		}


		private class MyReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.hasExtra("is_refresh")) {
					pageid = 1;
					RefreshData();
				}
			}
		}

		private SwipeRefreshLayout id_swipe_ly = null;

		@Override
		public void onRefresh() {
			RefreshData();
		}

		// Parses a response on the worker thread; requestType 0 is a refresh, 1 is load-more
		private class MyRunnable implements Runnable {

			private int requestType;
			private String sucContent;

			public MyRunnable(int requestType, String content) {

				this.requestType = requestType;
				this.sucContent = content;
			}

			@Override
			public void run() {
				System.out.println("run-- ");

				if (requestType == 0) {

					if (HasDatas(sucContent)) {

						try {
							listData = manager.getForIndex(getActivity(),
									askDao, sucContent);
						} catch (Exception e) {

							e.printStackTrace();
						}

						if (listData != null && listData.size() > 0) {

							// mapData is rebuilt from the fresh first page, keyed by question id.
							// Later pages are checked against it to drop entries already shown.
							mapData.clear();

							for (SmAskQuestionJson item : listData) {
								if (item != null) {
									mapData.put(item.getSmAskQuestionId(), item);

								}
							}

						}

						// Messages 1 and 2 hide the loading view. Message 4 then rebinds the
						// adapter, and it is sent on both success and failure.
						handler.sendEmptyMessage(1);

					} else {
						showErrorMsg("加载数据失败,请重试!");
						handler.sendEmptyMessage(2);

					}
					System.out.println("是否连续请求-- handler");
					handler.sendEmptyMessage(4);

				} else if (1 == requestType) {
					// Cleared before parsing so the next scroll to the bottom can request again,
					// even if this page failed.
					mHasRequestedMore = false;

					if (HasDatas(sucContent)) {
						// A body of exactly "1" means the server has no further pages.
						if ("1".equals(sucContent)) {
							showErrorMsg("无更多数据!");
							setFootViewStates(1);

						} else {
							// The footer keeps showing "loading" after a successful page, ready
							// for the next scroll.
							setFootViewStates(0);

							List<SmAskQuestionJson> moreData = null;

							try {
								moreData = manager.getForIndex(getActivity(),
										askDao, sucContent);
							} catch (Exception e) {

								e.printStackTrace();
							}

							if (moreData != null && moreData.size() > 0) {

								List<Integer> removePosition = new ArrayList<Integer>();

								int i = 0;
								for (; i < moreData.size(); i++) {

									SmAskQuestionJson temp = moreData.get(i);

									if (mapData.containsKey(temp
											.getSmAskQuestionId())) {

										removePosition.add(i);

									} else {

										mapData.put(temp.getSmAskQuestionId(),
												temp);
									}

								}

								// Remove duplicates by index, from the back so earlier indices stay valid
								for (i = removePosition.size() - 1; i >= 0; i--) {

									// intValue() makes this call remove(int), which removes by
									// index, rather than remove(Object), which would look for a
									// matching Integer element.
									moreData.remove(removePosition.get(i).intValue());

								}

								// Only ids not seen before are appended. For example, if a page of
								// 10 repeats 2 shown items, 8 are added. Message 5 appends them and
								// notifies the adapter on the UI thread, since listData is the
								// adapter's list.
								handler.obtainMessage(5, moreData).sendToTarget();

							} else {

								showErrorMsg("加载数据失败,请重试!");
							}
						}

					} else {
						setFootViewStates(2);
						showErrorMsg("加载数据失败,请重试!");

					}
					handler.sendEmptyMessage(3);
				}

			}

		}

		/**
		 * Created on the UI thread, so it is bound to the main looper. Every view update from the
		 * worker threads goes through these message codes.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:

					RefreshData();

					break;

				case 1:
				case 2:

					loadView.endLoading();
					break;
				case 3:
					break;
				case 4:
					setAdapter();

					listView.setVisibility(View.VISIBLE);
					break;
				case 5:
					listData.addAll((List<SmAskQuestionJson>) message.obj);
					setDataChanged();
					break;
				case 6:
					AnimationDrawable anim = (AnimationDrawable) packageImg
							.getBackground();
					anim.start();

					// The scale runs from 0.8 to 1.0 around the button's center, giving a pulse
					// effect.
					Animation scaleAnimation = new ScaleAnimation(0.8f, 1.0f,
							0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					// The very large repeat count keeps the 2000 ms pulse going for practical
					// purposes indefinitely. onPause cancels it and onResume restarts it.
					scaleAnimation.setRepeatCount(9999999);
					scaleAnimation.setDuration(2000);
					askBtn.startAnimation(scaleAnimation);
					break;
				default:
					break;
				}

			};
		};
	}
}
