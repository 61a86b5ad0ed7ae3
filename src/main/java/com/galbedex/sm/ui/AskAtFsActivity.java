/*
 * Hosts a fragment where the user picks friends to @ in a question and returns the picks with
 * result code 14 under the "list" extra. The fragment first shows the friend list cached in the
 * local database, marking the user ids passed in through the launching intent's "list" extra.
 * Pull-to-refresh clears the current selection and reloads friends from the network. A search
 * popup queries the local friend DAO and merges its picks into the same id list. The activity and
 * fragment share one ArrayList of user id strings.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 圈问的@粉丝界面
 *
 */
public class AskAtFsActivity extends AbListViewActivity {
	private static String TAG = "AskAtFsActivity";
	/**
	 * Filled by the fragment's onCreate with the same list object the fragment uses.
	 */
	protected ArrayList<String> userIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only when none is present, so a recreated activity does not stack a
		// second copy on the one FragmentManager restores.
		if (fm.findFragmentById(android.R.id.content) == null) {
			AskAtFragment ft = new AskAtFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	@SuppressLint("ValidFragment")
	public static class AskAtFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
		private UserManager userManager;
		private Dao<UserFriends,Integer> friendDao;
		private Dao<Syhc,Integer> syhcDao;
		private Dao<UserSystem,Integer> dao;
		private UserSystem user;
		private ImageButton back_btn,commit_btn,search_btn;
		private PullListView listView;
		private AtFsAdapter adapter;
		private PopupWindow searchPopup;
		private EditText editText;
		private LinearLayout linear;
		private ArrayList<UserFriends> gzList;
		private EditText search_edit;
		/**
		 * Read from the "count" extra with a default of 3 and passed to both adapters.
		 */
		private int ask_at_count;
		private AtFsAdapter popup_atFsAdapter;
		private SwipeRefreshLayout id_swipe_ly=null;//下拉刷新布局
		private int SIZE=60;
		private Handler handler=new Handler();
		private ArrayList<String> userIdList;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initImageLoader();
			userManager = FactoryManager.getUserManager();
			try {
				// If any DAO lookup throws, the remaining fields stay null; with user null,
				// loadData sends no request.
				dao=this.getHelper().getUserSystemDao();
				friendDao = this.getHelper().getUserFriendsDao();
				syhcDao = this.getHelper().getSyhcDao();
				user = FactoryManager.getUserManager().getUserSystem(dao, getActivity());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			initImageLoader();
			@SuppressWarnings("unchecked")
			ArrayList<UserFriends> userList = (ArrayList<UserFriends>)getActivity().getIntent().getSerializableExtra("list");
			ask_at_count = getActivity().getIntent().getIntExtra("count", 3);
			// The chained assignment makes the activity and the fragment hold one shared list.
			userIdList = ((AskAtFsActivity)getActivity()).userIdList = new ArrayList<String>();
			if(userList!=null){
				for(int i=0;i<userList.size();i++){
					// Ids are stored as strings, e.g. 42 becomes "42"; the popup's duplicate check
					// builds strings the same way.
					userIdList.add(""+userList.get(i).getUserId());
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.ask_at_layout, null);
			id_swipe_ly      = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);
			id_swipe_ly.setOnRefreshListener(this);
			id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			listView = (PullListView)view.findViewById(R.id.listView);
			back_btn = (ImageButton)view.findViewById(R.id.back_btn);
			commit_btn = (ImageButton)view.findViewById(R.id.commit_fs_btn);
			search_btn = (ImageButton)view.findViewById(R.id.search_btn);
			linear = (LinearLayout)view.findViewById(R.id.linear);
			editText = (EditText)view.findViewById(R.id.search_et);
			initListener();
			initCacheList();
			// The main list adapter is built with mode 1, the search popup's adapter with mode 2.
			adapter = new AtFsAdapter(getActivity(), ask_at_count, 1, gzList,imageLoader, options);
			// Preselected ids are applied only when the cached list is non-empty.
			if(gzList!=null&&gzList.size()>0&&userIdList!=null){
				adapter.setuser(userIdList);
			}
			listView.setFooterDividersEnabled(true);
			listView.setAdapter(adapter);
			return view;
		}

		private void initCacheList(){
			try {
				// On SQLException gzList stays null and the adapter is created with a null list.
				gzList = userManager.getMyFriendsFromNative(
						getActivity(), user, friendDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 联网获取网络数据
		 */
		private void loadData() {
			if(user!=null){
				// The reply is handled by the async field below, which replaces the list on
				// success.
				FactoryManager.getGetObject().getMyFriendsFromNet(getActivity(), async, user.getUserId());
			}
		}

		private void initListener(){
			search_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty or whitespace-only keyword shows a prompt instead of opening the
					// popup.
					if (editText.getText()!=null&&editText.getText().toString().trim().length() > 0) {
						searchPopup = showSearchPopup(editText.getText().toString().trim());
						searchPopup.showAtLocation(linear, Gravity.CENTER, 0, 0);
					}else{
						showErrorMsg("请输入搜索关键字");
					}
				}
			});

			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			commit_btn.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					// Returns only when at least one friend is selected; otherwise a toast is
					// shown and the screen stays open.
					if (adapter.getUser()!=null&&adapter.getUser().size()>0) {
						//拿到数据的结合返回上一个activity
						Intent intent = new Intent();
						intent.putExtra("list", adapter.getUser());
						getActivity().setResult(14, intent);
						getActivity().finish();
					}else {
						Toast.makeText(getActivity(), "尚未选择", Toast.LENGTH_SHORT).show();
					}


				}
			});
		}

		/**
		 * 显示联合搜索的pop
		 * @param search_text 搜索关键字
		 * @return 搜索结果窗口
		 */
		private PopupWindow showSearchPopup(String search_text){
			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			View view = layoutInflater.inflate(R.layout.search_atuser_layout, null);
			PopupWindow search_popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
			search_popup.setFocusable(true);
			search_popup.setOutsideTouchable(true);
			// A background drawable is set so the popup can be dismissed by touching outside it.
			search_popup.setBackgroundDrawable(new BitmapDrawable());
			search_edit = (EditText)view.findViewById(R.id.search_et);
			search_edit.setText(search_text);
			// Puts the cursor after the copied keyword so the user can keep typing.
			search_edit.setSelection(search_text.length());//光标移到末尾
			ImageButton search_btn = (ImageButton)view.findViewById(R.id.search_btn);
			Button commit_btn = (Button)view.findViewById(R.id.commit_btn);
			// Both popup buttons share one listener class, which tells them apart by view id.
			search_btn.setOnClickListener(new Popup_Click());
			commit_btn.setOnClickListener(new Popup_Click());
			ListView listView = (ListView)view.findViewById(R.id.listView);
			showSearchData(search_text,listView);
			return search_popup;
		}
        /**
         * 按关键字搜索本地好友并显示到列表
         */
		private void showSearchData(String search_content,ListView listView){
			try {
				ArrayList<UserFriends> friendslist = (ArrayList<UserFriends>) FactoryManager.getUserFriendsDao(getActivity()).search(friendDao,search_content);
				popup_atFsAdapter = new AtFsAdapter(getActivity(), ask_at_count, 2, friendslist,imageLoader, options);
				listView.setAdapter(popup_atFsAdapter);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private class Popup_Click implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Merges the popup's selection into userIdList without duplicates; e.g. ["5"] plus
				// picks 5 and 8 gives ["5", "8"], and the main adapter is then refreshed.
				if (v.getId()==R.id.commit_btn) {
					//选择点击的粉丝并返回，并将数据存储
					if(popup_atFsAdapter.getUser()!=null&&popup_atFsAdapter.getUser().size()>0){
						Log.d(TAG, "popup_atFsAdapter"+popup_atFsAdapter.getUser().size());
						for(int i=0;i<popup_atFsAdapter.getUser().size();i++){
							Integer userId=((UserFriends)popup_atFsAdapter.getUser().get(i)).getUserId();
							Log.d(TAG, "popup_atFsAdapter"+userId);
							if(!userIdList.contains(""+userId)){
								userIdList.add(""+userId);
								Log.d(TAG, "popup_atFsAdapter-->add"+userId);
							}
						}
						adapter.setuser(userIdList);
						adapter.notifyDataSetChanged();
					}
					// The popup is closed and the reference cleared even when nothing was chosen.
					if (searchPopup!=null) {
						searchPopup.dismiss();
						searchPopup = null;
					}
				}else {
					// The popup's search button re-queries the local DAO with the new keyword and
					// swaps the popup adapter's list.
					if (search_edit.getText()!=null&&search_edit.getText().toString().trim().length() > 0) {
						try {
							ArrayList<UserFriends> friendslist = (ArrayList<UserFriends>) FactoryManager.getUserFriendsDao(getActivity()).search(friendDao,search_edit.getText().toString().trim());
							popup_atFsAdapter.setList(friendslist);
							popup_atFsAdapter.notifyDataSetChanged();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
		/**
		 * Handles the network friend list: on success it parses and caches the friends and refills
		 * the main adapter; onFinish stops the refresh spinner.
		 */
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				if(content!=null){
					// Parses only when HasData accepts the body.
					if(HasData(content)){
						try {
							// The parsed list replaces gzList, and the friend and syhc DAOs are
							// passed in for storing the result locally.
							gzList= FactoryManager.getUserManager().getMyFriendsFromJson(
									getActivity(), content, friendDao,
									syhcDao);
							adapter.setList(gzList);
							// Re-applies any still-selected ids so checked marks survive the list
							// swap.
							if(userIdList!=null&&userIdList.size()>0){
								adapter.setuser(userIdList);
							}
							adapter.notifyDataSetChanged();
						} catch (BearException e) {
							showErrorMsg(e);
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showErrorMsg("获取数据失败");

			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the spinner stops either way.
				id_swipe_ly.setRefreshing(false);
				super.onFinish();
			}
		};

		@Override
		public void onRefresh() {
			// A refresh discards the current selection: both adapter maps and the shared id list
			// are cleared before reloading. The shared list is cleared only when the adapter
			// exists.
			if(adapter!=null){
				adapter.userIdmap.clear();
				adapter.map.clear();
				userIdList.clear();
			}
			loadData();
		}


	}

}
