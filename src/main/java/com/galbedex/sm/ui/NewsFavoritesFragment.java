/*
 * Shows the user's favorite ask-question entries in a pull-to-refresh list that is backed both by
 * a local ORMLite table and by a remote favorites service. onCreateView first fills the list from
 * cached rows, then calls onRefresh, which resets paging and requests page 0; loadMore requests
 * the following pages. Each reply arrives in an AsyncHttp handler whose crud code picks the
 * branch: a fetch either replaces or extends newsList and the cache, and a delete removes one row.
 * onFinish posts to myHandler, which redraws the list or shows the empty text. Broadcasts on
 * "news_favorites_refresh" keep the list in step with changes made on other screens.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Lint's valid-fragment check is suppressed because the class also declares a constructor that
 * takes an argument.
 */
@SuppressLint("ValidFragment")
public class NewsFavoritesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Rows shown by the adapter; adapter positions, pos and checkedList entries are all indexes
	 * into this list, so they shift whenever it is replaced or shortened.
	 */
	private ArrayList<SmAskQuestionJson> newsList;

	private SmAskQuestionManager manager;

	private SmDbOpenHelper dataHelper = null;

	/**
	 * Static, so every instance shares the DAO most recently assigned in onCreate.
	 */
	private static Dao<SmAskQuestionJson, Integer> askDao;

	private ListAdapter newsAdapter;

	private PullListView listView;
	private SwipeRefreshLayout id_swipe_ly = null;

	private LoadStateView loadStateView;
	private LayoutInflater inflater;

	private DeleteFavoritesReceiver myReceiver;

	private TextView toast_text;

	/**
	 * Adapter positions ticked through CheckListener; delete() reads them, and the delete reply's
	 * onFinish clears them.
	 */
	private List<Integer> checkedList = new ArrayList<Integer>();

	/**
	 * Page index for the service: onRefresh sets it back to 0, and loadMore advances it only when
	 * rows are already shown.
	 */
	private int pageid = 0;

	private boolean isSelectAll = false;

	private boolean isEdit = false;

	/**
	 * Runs on the thread that created the fragment, so onFinish can post a redraw here; an empty
	 * list also hides the list view and shows the empty-state text.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			newsAdapter.notifyDataSetChanged();
			if (newsList.size() > 0) {
				toast_text.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				toast_text.setText("暂无活动收藏");
				toast_text.setVisibility(View.VISIBLE);
			}
		}
	};
	private int userId;
	/**
	 * Index of the row picked in the delete dialog; the delete reply reads it to know which row to
	 * drop.
	 */
	private int pos;

	public NewsFavoritesFragment() {
	}

	public NewsFavoritesFragment(int userId) {
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment re-created on a restore gets the user id back only from its arguments.
		userId = getArguments().getInt("userId");
		manager = new SmAskQuestionManagerImpl();
		try {
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(getActivity(),
						SmDbOpenHelper.class);
			}
			// The DAO is looked up on every onCreate, even when the helper already exists.
			askDao = dataHelper.getSmAskQuestionJsonDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		newsAdapter = new ListAdapter();
		myReceiver = new DeleteFavoritesReceiver();
		IntentFilter intentFilter = new IntentFilter("news_favorites_refresh");
		// Registered against the activity here and unregistered in onDestroy, so both calls must
		// keep using the same activity.
		getActivity().registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.myfavorites_listview_fragment,
				null);
		loadStateView = (LoadStateView) view
				.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();

		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		/* 设置进度条的颜色主题，最多传入四个颜色值 */
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (PullListView) view.findViewById(R.id.listView);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				loadMore();
			}
		});
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(this);
		// Cached favorites with data type 1 and kind 3 are shown until the network reply to the
		// onRefresh call below replaces them.
		ArrayList<SmAskQuestionJson> beanlist = manager.getAskByDataType(
				getActivity(), askDao, 1, 3);
		newsList = beanlist;
		onRefresh();
		return view;
	}

	/**
	 * 获取收藏list
	 */
	private void loadData() {
		try {
			// Asks for page 0; because onRefresh set ispullUp first, the reply replaces the list
			// instead of extending it.
			manager.getFavoriteSmAskQuesData(getActivity(), userId, 0, 3,
					new AsyncHttp(AsyncHttp.GET_MAFAVORITES));
		} catch (Exception exception) {
			showErrorMsg("网络获取收藏失败");
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Clearing the inherited ispullUp flag makes the reply append rows. For example, with 10
		// rows shown and pageid 0, page 1 is requested; with an empty list, page 0 is requested
		// again.
		ispullUp = false;
		if (newsList == null || newsList.size() == 0) {
			pageid = 0;
		} else {
			pageid++;
		}
		try {
			manager.getFavoriteSmAskQuesData(getActivity(), userId, pageid, 3,
					new AsyncHttp(AsyncHttp.GET_MAFAVORITES));
		} catch (Exception exception) {
			showErrorMsg("网络获取收藏失败");
		}
	}

	public void isEdit(boolean isEdit) {
		this.isEdit = isEdit;
		newsAdapter.notifyDataSetChanged();
	}

	public void isSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		newsAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除活动收藏
	 */
	public void delete() {
		if (checkedList.size() > 0) {
			try {
				String qIds = "";
				// Joins the ids of the ticked rows with "!"; ids 7 and 9 give "7!9!", and the
				// substring below trims it to "7!9". The size check guarantees at least one "!" to
				// cut.
				for (Integer i : checkedList) {
					qIds += newsList.get(i).getSmAskQuestionId() + "!";
				}
				qIds = qIds.substring(0, qIds.length() - 1);
				manager.deleteFavorites(getActivity(), userId, qIds,
						new AsyncHttp(AsyncHttp.DELETE_MAFAVORITES));
			} catch (BearException e) {
				e.printStackTrace();
			}
		} else {
			showErrorMsg("请选择需删除的收藏项");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions from 1 up to the list size pass, so the header at position 0 is skipped.
		if (position > 0 && position <= newsList.size()) {
			// Subtracting one turns the list position into a newsList index, and that same index
			// goes out as the "position" extra.
			SmAskQuestionJson bean = newsList.get(position - 1);
			if (bean != null) {
				Intent intent = new Intent(getActivity(),
						IndexNoticeActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				bundle.putSerializable("bean", bean);
				intent.putExtra("position", position - 1);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
		}
		if (dataHelper != null) {
			// Pairs with the getHelper call in onCreate; the field is cleared so a later onCreate
			// fetches the helper again.
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	public class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * Set to GET_MAFAVORITES or DELETE_MAFAVORITES; onSuccess, onFailure and onFinish branch
		 * on it.
		 */
		private int crud = 0;

		public static final int GET_MAFAVORITES = 0;

		public static final int DELETE_MAFAVORITES = 1;

		public AsyncHttp(int crud) {
			super();
			this.crud = crud;
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// The response bytes are decoded with the platform default charset.
			String content = new String(arg2);
			if (crud == GET_MAFAVORITES) {
				try {
					// Refresh path: cached rows with data type 1 and kinds 2 and 3 are deleted,
					// then each parsed row is flagged as a favorite with data type 1 and inserted.
					// The row keeps its new database id unless the insert returns -1.
					if (ispullUp) {
						if (content != null && HasDatas(content)) {
							manager.deleteAskByDataTypeAndKind(getActivity(),
									askDao, 1, 2);
							manager.deleteAskByDataTypeAndKind(getActivity(),
									askDao, 1, 3);
							ArrayList<SmAskQuestionJson> jsonList = manager
									.getSmAskQuesData(content);
							ArrayList<SmAskQuestionJson> netnewsList = new ArrayList<SmAskQuestionJson>();
							int _id;
							for (int i = 0; i < jsonList.size(); i++) {
								SmAskQuestionJson ask = jsonList.get(i);
								ask.setIsMyFavorites(1);
								ask.setDataType(1);
								_id = manager.insertAndGetId(getActivity(),
										askDao, ask);
								if (!(_id == -1)) {
									ask.set_id(_id);
								}
								netnewsList.add(ask);
							}
							newsList = netnewsList;
							id_swipe_ly.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
						} else {
							// With no data, both views are hidden and the list is emptied, so the
							// handler posted from onFinish shows the empty-state text.
							id_swipe_ly.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							newsList = new ArrayList<SmAskQuestionJson>();
						}
						// The refresh spinner is stopped whether or not data came back.
						id_swipe_ly.setRefreshing(false);
					} else {
						if (content != null && HasDatas(content)) {

							ArrayList<SmAskQuestionJson> jsonList = manager
									.getSmAskQuesData(content);
							ArrayList<SmAskQuestionJson> netnewsList = new ArrayList<SmAskQuestionJson>();
							int _id;
							for (int i = 0; i < jsonList.size(); i++) {
								SmAskQuestionJson ask = jsonList.get(i);
								ask.setIsMyFavorites(1);
								ask.setDataType(1);
								_id = manager.insertAndGetId(getActivity(),
										askDao, ask);
								if (!(_id == -1)) {
									ask.set_id(_id);
								}
								netnewsList.add(ask);
							}
							// Load-more path: rows are stored the same way but appended to the
							// current list without clearing the cache.
							newsList.addAll(netnewsList);
						} else {
							showErrorMsg("无更多数据");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("网络获取收藏失败");
				}
			} else if (DELETE_MAFAVORITES == crud) { // 删除收藏
				if (content != null) {
					// A body of "1" counts as success and removes the row at pos from the table
					// and the list; "0" reports failure, and any other body shows no message.
					if ("1".equals(content)) {
						try {
							SmAskQuestionJson deleBean = newsList.get(pos);
							manager.deleteAskById(getActivity(), askDao,
									deleBean.get_id());
							newsList.remove(deleBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
						showErrorMsg("删除收藏成功");
					} else if ("0".equals(content)) {
						showErrorMsg("删除收藏失败");
					}
				} else {
					showErrorMsg("删除收藏失败");
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// A failed fetch shows nothing here; onFinish still redraws the list and stops the
			// loading indicators.
			if (DELETE_MAFAVORITES == crud) {
				showErrorMsg("删除收藏失败");
			}
		}

		@Override
		public void onFinish() {
			// onFinish runs after both success and failure, so checked rows are cleared and
			// "delete_favorites_complete" is broadcast once per delete request.
			if (DELETE_MAFAVORITES == crud) {
				checkedList.clear();
				Intent intent = new Intent();
				intent.setAction("delete_favorites_complete");
				getActivity().sendBroadcast(intent);
			}
			myHandler.sendEmptyMessage(0);
			listView.getMoreComplete();
			loadStateView.stopLoad();
		}
	}

	private class DeleteFavoritesReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				// A missing "position" extra leaves -1, which the range check below rejects. "del"
				// removes the row at that index only if the index is in range, and "add" reloads
				// everything through onRefresh.
				int position = -1;
				if (extras.containsKey("position")) {
					position = extras.getInt("position", -1);
				}

				String addOrDel = null;
				if (extras.containsKey("addOrDel")) {
					addOrDel = extras.getString("addOrDel");
				}

				if (addOrDel != null) {
					if ("del".equals(addOrDel)) { // 删除
						if (position != -1 && position < newsList.size()) {
							newsList.remove(position);
							myHandler.sendEmptyMessage(0);
						}
					} else if ("add".equals(addOrDel)) { // 添加
						onRefresh();
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Setting the flag makes the reply take the replace-and-recache path in onSuccess.
		ispullUp = true;
		pageid = 0;
		loadData();
	}

	private class ListAdapter extends BaseAdapter {

		private final static int FIRST_TYPE = 0;
		private final static int SECOND_TYPE = 1;

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Rows alternate between two view types by parity, but getView inflates the same
			// layout for both.
			return position % 2;
		}

		@Override
		public int getCount() {
			// A null or empty list both give a count of 0.
			return (newsList != null && newsList.size() > 0) ? newsList.size()
					: 0;
		}

		@Override
		public SmAskQuestionJson getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.favorites_list_item,
						null);
				holder = new ViewHolder();
				holder.scTimeText = (TextView) convertView
						.findViewById(R.id.favorites_time_txt);
				holder.headImg = (ImageView) convertView
						.findViewById(R.id.favorites_head_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.favorites_name_txt);
				holder.ques_content = (TextView) convertView
						.findViewById(R.id.collect_content);
				holder.plNumText = (TextView) convertView
						.findViewById(R.id.commit_num);
				holder.lookNumText = (TextView) convertView
						.findViewById(R.id.look_count);
				holder.ques_time = (TextView) convertView.findViewById(R.id.date);
				holder.deleteImg = (ImageView) convertView
						.findViewById(R.id.favorites_delete_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SmAskQuestionJson bean = getItem(position);
			Date d = new Date(bean.getMyFavoritesDate());
			holder.scTimeText.setText("" + Formater.formatAsDate(d));

			if (bean.getUserHeadUrl() != null) {
				String headurl;
				// Head URLs that do not start with "http" are treated as relative paths and
				// prefixed with the media base.
				if (bean.getUserHeadUrl().startsWith("http")) {
					headurl = bean.getUserHeadUrl();
				} else {
					headurl = "http://test.server.example/sm/media/"
							+ bean.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, holder.headImg, options);
			}
			if (bean.getUserName() != null) {
				holder.nameText.setText(bean.getUserName());
			}
			if (bean.getAskTime() != null) {
				// Only the text before the first space is shown, so "a b" displays as "a".
				holder.ques_time.setText(bean.getAskTime().split(" ")[0]);
			}
			if (bean.getReplyCount() != null) {
				holder.plNumText.setText("" + bean.getReplyCount());
			}
			if (bean.getLookCount() != null) {
				holder.lookNumText.setText("" + bean.getLookCount());
			}
			if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
				holder.ques_content.setText(TextUtils.splitAndFilterString(bean
						.getQueDes().trim()));
			} else {
				holder.ques_content.setText(R.string.default_mood);
			}

			if (isEdit) {
				holder.deleteImg.setVisibility(View.VISIBLE);
			} else {
				holder.deleteImg.setVisibility(View.GONE);
			}

			// The listener is rebuilt on every bind so that a recycled view deletes the row it
			// currently shows.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(position);
				}
			});
			return convertView;
		}

		private void showDeleteDialog(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle(getActivity().getString(R.string.tip));
			builder.setMessage("是否删除此条活动收藏？");
			builder.setPositiveButton(getActivity().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								// The position is stored before the request is sent so that the
								// reply handler can find the row to remove.
								pos = position;
								manager.deleteFavorites(
										getActivity(),
										userId,
										""
												+ newsList.get(position).getSmAskQuestionId(),
										new AsyncHttp(
												AsyncHttp.DELETE_MAFAVORITES));
							} catch (BearException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton(
					getActivity().getString(R.string.dialog_right),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		}

		/**
		 * Keeps checkedList in step with a checkbox for a single row, skipping duplicate adds and
		 * removes of entries that are absent.
		 */
		class CheckListener implements CompoundButton.OnCheckedChangeListener {

			private int position;

			public CheckListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!checkedList.contains(position)) {
						checkedList.add(position);
					}
				} else {
					if (checkedList.contains(position)) {
						// The cast selects remove(Object), which removes the value, instead of
						// remove(int), which would remove by index.
						checkedList.remove((Integer) position);
					}
				}

			}

		}

		/**
		 * Holds a row's view lookups; it is stored as the view's tag so that recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			TextView scTimeText;
			ImageView headImg;
			TextView nameText;
			TextView plNumText;
			TextView lookNumText;
			TextView ques_content;
			ImageView deleteImg;
			TextView ques_time;
		}
	}
}
