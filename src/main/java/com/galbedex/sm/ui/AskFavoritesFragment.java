/*
 * Shows the current user's favorited questions in a paged, pull-to-refresh list and lets the user
 * delete entries one at a time or in bulk. A refresh sets the pull flag, resets pageid to 0 and
 * requests page 0. Scrolling to the bottom clears the flag and requests the next page. Every
 * server reply lands in AsyncHttp, which replaces the list or appends to it, stores each row in
 * the local database, and finally posts to myHandler. myHandler falls back to the cached rows when
 * the list is empty and switches between the list and the empty message.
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
import android.util.Log;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的提问收藏列表
 */
@SuppressLint("ValidFragment")
public class AskFavoritesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Kept from onCreateView so the adapter can inflate its rows with it.
	 */
	private LayoutInflater inflater;
	private PullListView listView;
	private TextView toast_text;
	private ListAdapter askAdapter;
	/**
	 * Page index of the last request. For example, after pages 0 and 1 it is 1, and load more asks
	 * for 2; an empty reply or a failure then steps it back to 1 so the same page is asked for
	 * again.
	 */
	private int pageid = 0;
	private int userId;
	/**
	 * Static, so every instance shares one DAO; it is reassigned on each onCreate.
	 */
	private static Dao<SmAskQuestionJson, Integer> askDao;
	/**
	 * Obtained through OpenHelperManager in onCreate and released in onDestroy; the two calls must
	 * stay paired.
	 */
	private SmDbOpenHelper dataHelper = null;

	private SwipeRefreshLayout id_swipe_ly = null;

	/**
	 * Adapter positions (indexes into askList) picked for bulk deletion; cleared in onFinish after
	 * any delete request.
	 */
	private List<Integer> checkedList = new ArrayList<Integer>();
	private boolean isSelectAll = false;
	private boolean isEdit = false;
	private SmAskQuestionManager manager;
	/**
	 * Null until the first successful load; a refresh replaces it and load more appends to it. The
	 * adapter and item clicks index directly into it.
	 */
	private ArrayList<SmAskQuestionJson> askList;
	/**
	 * Index of the row whose single delete is pending; read by the delete branch of onSuccess to
	 * drop that row locally.
	 */
	private int pos;
	private DeleteFavoritesReceiver myReceiver;

	private LoadStateView loadStateView;

	public AskFavoritesFragment() {
	}

	/**
	 * The value set here is overwritten in onCreate by the "userId" argument, so callers must also
	 * supply it in the arguments.
	 */
	public AskFavoritesFragment(int userId) {
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment re-created on a restore gets the user id back only from its arguments.
		userId = getArguments().getInt("userId");
		initImageLoader();
		manager = new SmAskQuestionManagerImpl();
		// If the helper or DAO lookup throws, the exception is only printed and askDao keeps
		// whatever value it had before.
		try {
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(getActivity(),
						SmDbOpenHelper.class);
			}
			askDao = dataHelper.getSmAskQuestionJsonDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		askAdapter = new ListAdapter();

		// Registered on the activity here and unregistered in onDestroy, so the receiver lives
		// exactly as long as this fragment.
		myReceiver = new DeleteFavoritesReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"ask_favorites_refresh");
		getActivity().registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.myfavorites_listview_fragment,
				null);

		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		// The loading indicator stays up until AsyncHttp.onFinish stops it.
		loadStateView.startLoad();
		
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		listView = (PullListView) view.findViewById(R.id.listView);
		toast_text = (TextView) view.findViewById(R.id.toast_text);
		listView.setAdapter(askAdapter);
		listView.setOnItemClickListener(this);
		// Each time the view is built, page 0 is fetched again before the load-more listener is
		// attached.
		onRefresh();
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				loadMore();
			}
		});
		return view;
	}

	/**
	 * 获取网络数据
	 */
	private void loadData() {
		try {
			// Always requests page 0 with kind 1, matching what a refresh needs.
			manager.getFavoriteSmAskQuesData(getActivity(), userId, 0, 1, new AsyncHttp(AsyncHttp.GET_MAFAVORITES));
		} catch (Exception e) {
			showErrorMsg("网络获取收藏失败");
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Clearing the flag makes onSuccess append the reply instead of replacing the list.
		ispullUp = false;
		// With nothing loaded, load more starts at page 0; otherwise it advances, e.g. from page 2
		// to page 3.
		if (askList == null || askList.size() == 0) {
			pageid = 0;
		} else {
			pageid++;
		}

		try {
			
			manager.getFavoriteSmAskQuesData(getActivity(), userId, pageid, 1, new AsyncHttp(AsyncHttp.GET_MAFAVORITES));
		} catch (Exception e) {
			showErrorMsg("网络获取收藏失败");
		}
	}

	public void isEdit(boolean isEdit) {
		this.isEdit = isEdit;
		askAdapter.notifyDataSetChanged();
	}

	public void isSelectAll(boolean isSelectAll) {
		this.isSelectAll = isSelectAll;
		askAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a "!"-separated id string from the checked positions. For example, positions [0, 2]
	 * with ids 15 and 40 give "15!40!", and dropping the last character leaves "15!40".
	 */
	public void delete() {
		// With no selection, only a message is shown and no request is sent.
		if (checkedList.size() > 0) {
			try {
				String qIds = "";
				for (Integer i : checkedList) {
					qIds += askList.get(i).getSmAskQuestionId() + "!";
				}
				qIds = qIds.substring(0, qIds.length() - 1);
				manager.deleteFavorites(getActivity(), userId, qIds, new AsyncHttp(AsyncHttp.DELETE_MAFAVORITES));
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
		// List positions are shifted by one: position 1 maps to askList index 0, and position 0 is
		// ignored.
		if (position > 0 && position <= askList.size()) {
			SmAskQuestionJson bean = askList.get(position - 1);
			if(bean != null){
				Intent intent = new Intent(getActivity(),
						AnswerQuesActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				bundle.putSerializable("bean", bean);
				// This index matches the "position" extra that DeleteFavoritesReceiver reads when
				// a "del" broadcast arrives.
				intent.putExtra("position", position - 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * getItemViewType alternates 0 and 1 by row parity, so even and odd rows are recycled
	 * separately even though both inflate the same layout.
	 */
	private class ListAdapter extends BaseAdapter {
		private static final int FIRST_TYPE = (0);
		private static final int SECOND_TYPE = (1);

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public int getCount() {
			// Reports 0 rows while askList is null or empty, so getView is never called before
			// data arrives.
			return askList != null && askList.size() > 0 ? askList
					.size() : 0;
		}

		@Override
		public SmAskQuestionJson getItem(int position) {
			return askList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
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
				holder.ques_time = (TextView) convertView
						.findViewById(R.id.date);
				holder.deleteImg = (ImageView) convertView
						.findViewById(R.id.favorites_delete_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SmAskQuestionJson bean = getItem(position);
			
			// The favorite time is turned into a Date and shown as a formatted date.
			java.util.Date d = new Date(bean.getMyFavoritesDate());
			holder.scTimeText.setText(new StringBuilder(String.valueOf(Formater.formatAsDate(d))).toString());
			if (bean.getUserHeadUrl() != null) {
				String headurl;
				// Values starting with "http" are used as is; anything else is treated as
				// relative, so "a/b.jpg" becomes the media prefix followed by "a/b.jpg".
				if (bean.getUserHeadUrl().startsWith("http")) {
					headurl = bean.getUserHeadUrl();
				} else {
					headurl = "http://media.example/sm/media/" + bean.getUserHeadUrl();
				}
				imageLoader
						.displayImage(headurl, holder.headImg, options);
			}
			if (bean.getUserName() != null) {
				holder.nameText.setText(bean.getUserName());
			}
			if (bean.getAskTime() != null) {
				// Keeps only the text before the first space, dropping a time part if there is
				// one.
				holder.ques_time.setText(bean.getAskTime().split(" ")[0]);
			}
			if (bean.getReplyCount() != null) {
				holder.plNumText.setText("" + bean.getReplyCount());
			}
			if (bean.getLookCount() != null) {
				holder.lookNumText.setText("" + bean.getLookCount());
			}
			if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
				holder.ques_content.setText(bean.getQueDes().trim());
			} else {
				holder.ques_content.setText(R.string.default_mood);
			}

			// Visibility is set on every bind because a recycled row would otherwise keep the
			// previous state.
			if (isEdit) {
				holder.deleteImg.setVisibility(View.VISIBLE);
			} else {
				holder.deleteImg.setVisibility(View.GONE);
			}

			// The listener is rebuilt on each bind so it captures this row's current position.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(position);
				}
			});

			return convertView;
		}

		/**
		 * Only a confirmed dialog stores the position in pos and sends a single-id delete request;
		 * cancelling just dismisses the dialog.
		 */
		private void showDeleteDialog(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getString(R.string.tip));
			builder.setMessage("是否删除此条提问收藏？");
			builder.setPositiveButton(getActivity().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								pos = position;
								manager.deleteFavorites(getActivity(), userId, askList.get(position).getSmAskQuestionId() + "", new AsyncHttp(
										AsyncHttp.DELETE_MAFAVORITES));
							} catch (BearException e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton(
					getActivity().getString(R.string.dialog_right),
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
		 * Keeps checkedList free of duplicates. The remove call casts to Integer so the value is
		 * removed rather than the element at that index.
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
						checkedList.remove((Integer) position);
					}
				}
			}

		}

		class ViewHolder {
			ImageView deleteImg;
			ImageView headImg;
			TextView lookNumText;
			TextView nameText;
			TextView plNumText;
			TextView ques_content;
			TextView ques_time;
			TextView scTimeText;
		}
	}

	/**
	 * crud selects which branch onSuccess and onFailure take: 0 for loading favorites, 1 for
	 * deleting.
	 */
	public class AsyncHttp extends AsyncHttpResponseHandler {
		public final static int GET_MAFAVORITES = 0;
		public final static int DELETE_MAFAVORITES = 1;
		private int crud = 0;

		public AsyncHttp(int crud) {
			this.crud = crud;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String content = new String(responseBody);
			if (crud == GET_MAFAVORITES) {
				
				try {
					// A refresh first deletes cached rows with data type 1 and kind 1, then
					// inserts the fresh page, so the cache restarts from page 0.
					if(ispullUp){
						if (content != null && HasDatas(content)) {
								manager.deleteAskByDataTypeAndKind(getActivity(),
										askDao,
										1,
										1);
							ArrayList<SmAskQuestionJson> jsonList = manager
									.getSmAskQuesData(content);
							ArrayList<SmAskQuestionJson> netAskList = new ArrayList<SmAskQuestionJson>();
							for (int i = 0; i < jsonList.size(); i++) {
								SmAskQuestionJson ask = jsonList.get(i);
								ask.setIsMyFavorites(1);
								ask.setDataType(1);
								// When the insert reports -1, the row keeps the _id it was parsed
								// with.
								int _id = manager.insertAndGetId(getActivity(),
										askDao, ask);
								if (_id != -1) {
									ask.set_id(_id);
								}
								netAskList.add(ask);
							}
							
							askList = netAskList;
						}else{
							// An empty refresh hides the list and the swipe layout but leaves
							// askList unchanged; myHandler then decides what to show.
							id_swipe_ly.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}
						id_swipe_ly.setRefreshing(false);
					}else{
						if (content != null && HasDatas(content)) {
							ArrayList<SmAskQuestionJson> jsonList = manager
									.getSmAskQuesData(content);
							ArrayList<SmAskQuestionJson> netAskList = new ArrayList<SmAskQuestionJson>();
							for (int i = 0; i < jsonList.size(); i++) {
								SmAskQuestionJson ask = jsonList.get(i);
								ask.setIsMyFavorites(1);
								ask.setDataType(1);
								int _id = manager.insertAndGetId(getActivity(),
										askDao, ask);
								if (_id != -1) {
									ask.set_id(_id);
								}
								netAskList.add(ask);
							}
						
							askList.addAll(netAskList);
						}else{
							showErrorMsg("无更多数据");
							// The next load more then asks for the same page again.
							pageid--;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (DELETE_MAFAVORITES == crud) {
				if (content != null) {
					// Only a body of "1" counts as success and "0" as failure; any other body
					// shows no message.
					if ("1".equals(content)) {
						try {
							// Removes the row at pos from the database by its local _id and from
							// the list.
							SmAskQuestionJson deleBean = askList.get(pos);
							boolean isDelete = manager.deleteAskById(getActivity(), askDao, deleBean.get_id());
							askList.remove(deleBean);
							Log.d("TestData", "isDelete:-->" + isDelete);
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
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed delete shows a message, a failed refresh only stops the spinner, and a
			// failed load more rewinds pageid.
			if(DELETE_MAFAVORITES == crud){
				showErrorMsg("删除收藏失败");
			}else if(ispullUp){
				id_swipe_ly.setRefreshing(false);
			}else{
				pageid--;
			}
		}
		
		/**
		 * Runs after either success or failure. It clears the selection and broadcasts
		 * "delete_favorites_complete" after deletes, then refreshes the view, ends the load-more
		 * footer and stops the loading view.
		 */
		@Override
		public void onFinish() {
			if(DELETE_MAFAVORITES == crud){
				checkedList.clear();
				// 执行完删除操作后，发出删除完成广播
				Intent intent = new Intent();
				intent.setAction("delete_favorites_complete");
				getActivity().sendBroadcast(intent);
			}
			myHandler.sendEmptyMessage(0);
			listView.getMoreComplete();
			Log.e("TestData", " stopLoad ");
			loadStateView.stopLoad();
		}
	}

	/**
	 * Created as a field, so it handles messages on the thread that constructed the fragment, and
	 * the UI updates in it run there.
	 */
	private Handler myHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			// A non-null but empty list is refilled from cached rows with data type 1 and kind 1;
			// a null list is left null.
			if(askList != null && askList.size() == 0){
				ArrayList<SmAskQuestionJson> beanlist = manager.getAskByDataType(getActivity(), askDao, 1, 1);
				askList = beanlist;
			}
			askAdapter.notifyDataSetChanged();
			// With no rows, the list is hidden and the empty message shown; otherwise both the
			// swipe layout and the list are made visible again.
			if (askList == null || askList.size() <= 0) {
				listView.setVisibility(View.GONE);
				toast_text.setText("暂无提问收藏");
				toast_text.setVisibility(View.VISIBLE);
			} else {
				toast_text.setVisibility(View.GONE);
				id_swipe_ly.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Handles "ask_favorites_refresh" broadcasts. "del" with a valid position removes that row
	 * locally, and "add" refetches page 0 from the server.
	 */
	private class DeleteFavoritesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				int position = -1;
				if (extras.containsKey("position")) {
					position = extras.getInt("position", -1);
				}
				String addOrDel = null;
				if (extras.containsKey("addOrDel")) {
					addOrDel = extras.getString("addOrDel");
				}
				if (addOrDel != null) {
					if ("del".equals(addOrDel)) {
						// -1 means the position extra was missing; out-of-range indexes are
						// ignored.
						if (position != -1 && position < askList.size()) {
							askList.remove(position);
							myHandler.sendEmptyMessage(0);
						}
					} else if ("add".equals(addOrDel)) {
						/* 直接刷新数据，重新向服务器获取数据集合 */
						onRefresh();
					}
				}
			}
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate and releases the database helper once,
	 * nulling it so it is never released twice.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
		}
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

	@Override
	public void onRefresh() {
		// Setting the flag makes the reply replace the list and clear the cache instead of
		// appending.
		ispullUp = true;
		pageid = 0;
		loadData();
	}

}
