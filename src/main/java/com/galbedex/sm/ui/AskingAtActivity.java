/*
 * Lets the user pick up to three listed users to summon at 20 points each, then returns the users
 * whose charge went through. Loading runs as a chain: locally stored friends, then friends from
 * the network, then a second list fetched through the search manager. All three are merged by user
 * id into two shared maps, locked on userBaseMap, and sorted by accept count into userBaseList.
 * Background threads post numbered messages to myHandler, which builds adapters, opens the search
 * popup and finishes the activity. Committing sends one charge request per checked id and, once
 * every id has a recorded result, returns the charged users with result code 14.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.YJImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;

public class AskingAtActivity extends AbListViewActivity {

	/**
	 * The fragment is added only when the content container is empty, so a recreated activity
	 * keeps the fragment the manager restored instead of stacking a second one.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(android.R.id.content) == null) {
			AskingAtFragment ft = new AskingAtFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	};
	
	/**
	 * Holds the list UI and all selection state: views are built in onCreateView, loading starts
	 * in onActivityCreated, and loaded or searched data reaches the views through myHandler.
	 */
	@SuppressLint("ValidFragment")
	public static class AskingAtFragment extends BaseFragment implements View.OnClickListener,
			SwipeRefreshLayout.OnRefreshListener,DataLoadingView.OnLoadingAgain ,AdapterView.OnItemClickListener{

		private LayoutInflater inflater;
		private LinearLayout linear;
		private Dao<UserFriends, Integer> friendDao;
		private Dao<UserSystem, Integer>  dao;
		private Dao<Syhc, Integer> syhcDao;
		private List<UserBase> userBaseList;
		private ListAdapter adapter;
		private PopupWindow searchPopup;
		private ListView searchListView;
		private EditText searchEt;
		private ProgressDialog dialog;
		private SearchManager manager;
		private List<UserBase> searchList;
		private String search_content;
		private PullListView listView;
		private UserManager userManager;
		private TextView balance;
		private UserSystem user;
		/**
		 * Ids of checked rows, without duplicates. Its size times 20 is subtracted from the points
		 * shown in balance, and it is compared with chargedUIdMap to tell when every charge has
		 * answered.
		 */
		private List<Integer> checkedUserIdList = new ArrayList<Integer>();
		/**
		 * All loaded users keyed by id. A later put for the same id replaces the earlier entry, so
		 * an entry from the type 0 list replaces a friend with that id. It is also the lock
		 * guarding both maps.
		 */
		private Map<Integer,UserBase> userBaseMap = new HashMap<Integer, UserBase>();
		/**
		 * Id to accept count, iterated in ascending id order; MyAsync sorts its entries to build
		 * userBaseList.
		 */
		private Map<Integer,Integer> userBaseTreeMap = new TreeMap<Integer, Integer>();
		private SwipeRefreshLayout id_swipe_ly = null;
		private DataLoadingView loadingView;  //进度条
		/**
		 * Charge outcome per summoned id, true when the type 2 response passed HasDatas.
		 */
		private Map<Integer,Boolean> chargedUIdMap = new HashMap<Integer, Boolean>();
		private AskingAtActivity activity;
		

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (AskingAtActivity) getActivity();
			initImageLoader();
			userManager = FactoryManager.getUserManager();
			try {
				friendDao = getHelper().getUserFriendsDao();
				syhcDao = getHelper().getSyhcDao();
				dao = getHelper().getUserSystemDao();
				// The points and id of this user feed the balance, the loading requests and every
				// charge.
				user= FactoryManager.getUserManager().getUserSystem(dao,activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			manager = FactoryManager.getSearchManager();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			View view = inflater.inflate(R.layout.asking_at_layout, container,
					false);
			linear = (LinearLayout) view.findViewById(R.id.linear);
			view.findViewById(R.id.back_btn).setOnClickListener(this);
			view.findViewById(R.id.commit_fs_btn).setOnClickListener(this);
			searchEt = (EditText) view.findViewById(R.id.search_et);
			view.findViewById(R.id.search_btn).setOnClickListener(this);
			balance=(TextView)view.findViewById(R.id.balance);
			// Starts at the full point balance; it drops by 20 for each checked row as rows change
			// state.
			balance.setText(user.getUserPoints()+"");
			view.findViewById(R.id.prepaid).setOnClickListener(this);
			
			//下拉刷新
			id_swipe_ly = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);
			id_swipe_ly.setOnRefreshListener(this);
			id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			
			listView=(PullListView)view.findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			loadingView = (DataLoadingView)view.findViewById(R.id.loadingView);

			return view;
		} 

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
			super.onActivityCreated(savedInstanceState);
			// The spinner stays until message 0 shows either the list or a failure prompt whose
			// retry calls againLoading.
			loadingView.startLoading("正在加载大师数据...");
			firstLoadingData();
		}

		/**
		 * Message codes used by the senders below: 0 list loaded, 1 first search done, 2 popup
		 * search done, 3 charges done, 4 return the charged users.
		 */
		private Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// An empty merged list counts as a failed load and shows the retry prompt
					// instead of an adapter.
					if (userBaseList.size()>0) {
						adapter = new ListAdapter(userBaseList);
						listView.setAdapter(adapter);
						loadingView.endLoading();
					}else{
						loadingView.failedLoading("加载大师数据失败,请重试!", "正在加载大师算据...", AskingAtFragment.this);
					}
					// Stops the pull to refresh spinner whether or not data came back.
					id_swipe_ly.setRefreshing(false);
					
					break;
				case 1:
					searchPopup = showSearchPopup(search_content);
					searchPopup.showAtLocation(linear, Gravity.CENTER, 0, 0);
					break;
				case 2:
					ListAdapter popup_atFsAdapter = new ListAdapter(searchList);
					searchListView.setAdapter(popup_atFsAdapter);
					if (dialog != null)
						dialog.dismiss();
					break;
				case 3:
					if (dialog != null)
						dialog.dismiss();
					break;
				case 4:
					Intent intent = new Intent();
					// obj is the list of users whose charge succeeded, built by the type 2
					// callback.
					ArrayList<UserBase> list = (ArrayList<UserBase>) msg.obj;
					Log.e("TestData", "召唤扣费：" + list.size());
					intent.putExtra("list", list);
					// Result code 14 with the list extra tells the caller which users were
					// summoned and charged.
					activity.setResult(14, intent);
					activity.finish();
					break;
				default:
					break;
				}
			};
		};

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				activity.finish();
				break;
			case R.id.commit_fs_btn:
				if(null != checkedUserIdList && checkedUserIdList.size()>0){
					dialog = CustomProgressDialog.show(activity, null, "正在扣取召唤大师的费用,请稍候...");
					long delay = 0;
					for(final Integer id:checkedUserIdList){
						Log.e("TestData", "召唤扣费：" + id);
						// One charge request of 20 points per checked id; each handler carries its
						// id so the result is stored under it in chargedUIdMap.
						// Each request is posted one second after the previous one.
						myHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								FactoryManager.getPostObject().dsUser(activity, user, id, 20, new MyAsync(2, id));
							}
						}, delay);
						delay += 1000;
					}
				}else{
					Toast.makeText(getActivity(), "尚未选择", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.search_btn:
				// The search is a case sensitive substring match on user names, run on a worker
				// thread over the already loaded userBaseList; message 1 then opens the popup
				// showing the matches.
				search_content = searchEt.getText().toString().trim();
				if (search_content != null && search_content.length() > 0) {
					dialog = CustomProgressDialog.show(activity,
							null, "请稍候...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							searchList = new ArrayList<UserBase>();
							for (UserBase userBase : userBaseList) {
								if (userBase.getUserName().contains(
										search_content))
									searchList.add(userBase);
							}
							myHandler.sendEmptyMessage(1);
						};
					}).start();

				} else {
					showErrorMsg("请输入大师昵称");
				} 
				break; 
			case R.id.prepaid:
				// onActivityResult acts only on result code 1314 coming back from this screen.
				Intent intent = new Intent(getActivity(),RechargeActivity.class);
				startActivityForResult(intent, 0);
				break; 
			default:
				break;
			}

		}
		
		@Override
		public void againLoading() {
			firstLoadingData();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A successful recharge reloads the user, and the shown balance still subtracts 20 per
			// row already checked; for example, 100 points with two checked rows shows 60.
			if(resultCode == 1314){
				boolean isSucRecharge = data.getBooleanExtra("isSucRecharge", false);
				if(isSucRecharge){
					user= getUserSystem(getActivity());
					if (null != balance && null != user) {
						balance.setText((user.getUserPoints()-checkedUserIdList.size()*20)+"");
					}
				}
			}
		}
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping anywhere on a row acts like tapping its checkbox, so the toggle and the
			// limit and balance checks run the same way. Rows without a holder are ignored.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				holder.call.performClick();
			}
		}

		@Override
		public void onDestroy() {
			// Closes the popup and the progress dialog so neither outlives the fragment's window.
			super.onDestroy();
			if (searchPopup != null) {
				searchPopup.dismiss();
			}
			if (dialog != null) {
				dialog.dismiss();
			}

		}
		
		/**
		 * Clears both maps, reloads locally stored friends on a worker thread, then starts the
		 * network chain: type 1 friends, then the type 0 list, ending in message 0. Pull to
		 * refresh and the retry button run the same path.
		 */
		private void firstLoadingData() {
			new Thread(new Runnable(){

				@Override
				public void run() {
					synchronized (userBaseMap) {
					userBaseMap.clear();
					userBaseTreeMap.clear();
					try {
						ArrayList<UserFriends> gzList = userManager.getMyFriendsFromNative(getActivity(),user,friendDao);
						
						if(gzList != null && gzList.size()>0){
							for (UserFriends userFriends : gzList) {
								int id = userFriends.getUserId();
								// User id 8 is left out; friends from the network get the same
								// check.
								if(8!=id){
									userBaseMap.put(id, userFriends);
									userBaseTreeMap.put(id, userFriends.getAcceptCount());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					// Next link of the chain; its reply is handled by MyAsync type 1.
					FactoryManager.getGetObject().getMyFriendsFromNet(activity, new MyAsync(1), user.getUserId());
				}
			}).start();
		}

		
		/**
		 * Builds a full screen, focusable popup over the current searchList. A background drawable
		 * is set so that touches outside the popup can dismiss it.
		 */
		private PopupWindow showSearchPopup(final String search_content) {
			View view = inflater.inflate(R.layout.search_atuser_layout, null);
			final PopupWindow search_popup = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			search_popup.setFocusable(true);
			search_popup.setOutsideTouchable(true);
			search_popup.setBackgroundDrawable(new BitmapDrawable());
			// Rows checked in the popup change checkedUserIdList, so the main list is redrawn on
			// dismiss to show them.
			search_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			});
			EditText search_edit = (EditText) view.findViewById(R.id.search_et);
			// The popup's search box starts with the query and the cursor at its end.
			search_edit.setText(search_content);
			search_edit.setSelection(search_content.length());
			view.findViewById(R.id.search_btn).setOnClickListener(
					new Popup_Click(search_edit));
			view.findViewById(R.id.commit_btn).setOnClickListener(
					new Popup_Click(null));

			searchListView = (ListView) view.findViewById(R.id.listView);
			ListAdapter popup_atFsAdapter = new ListAdapter(searchList);
			searchListView.setAdapter(popup_atFsAdapter);
			// Item clicks in the popup go to the fragment's onItemClick, which toggles that row's
			// checkbox.
			searchListView.setOnItemClickListener(this);
			if (dialog != null)
				dialog.dismiss();
			return search_popup;
		}
		
		/**
		 * Handles the popup's two buttons. Search filters again and sends message 2, which swaps
		 * the popup adapter; commit only closes the popup. search_edit is null in the commit
		 * button's instance.
		 */
		private class Popup_Click implements View.OnClickListener {
			
			private EditText search_edit;

			public Popup_Click(EditText pSearch_edit) {
				this.search_edit = pSearch_edit;
			}

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.search_btn) {
					final String search_content = search_edit.getText()
							.toString().trim();
					if (search_content != null && search_content.length() > 0) {
						dialog = CustomProgressDialog.show(
								activity, null, "请稍候...");
						new Thread(new Runnable() {
							@Override
							public void run() {
								searchList = new ArrayList<UserBase>();
								for (UserBase userBase : userBaseList) {
									if (userBase.getUserName().contains(
											search_content))
										searchList.add(userBase);
								}
								myHandler.sendEmptyMessage(2);
							};
						}).start();

					} else {
						showErrorMsg("请输入大师昵称");
					}
				} else if (v.getId() == R.id.commit_btn) {
					if (searchPopup != null)
						searchPopup.dismiss();
				}
			}

		};

		
		/**
		 * Adapter over any UserBase list. The main list and the popup each get their own, but all
		 * rows share checkedUserIdList, so a user checked in one shows as checked in the other.
		 */
		private class ListAdapter extends BaseAdapter {

			private List<UserBase> userBaseList;

			public ListAdapter(List<UserBase> userBaseList) {
				this.userBaseList = userBaseList;
			}

			@Override
			public int getCount() {
				// A null or empty list gives zero rows.
				return ((userBaseList != null && userBaseList.size() > 0) ? userBaseList
						.size() : 0);
			}

			@Override
			public UserBase getItem(int position) {
				return userBaseList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final ViewHolder holder;
				// Rows are recycled through the ViewHolder stored as the view tag, so every bound
				// value is set again below; otherwise a recycled row would keep showing the
				// previous user.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.asking_at_list_item, null, false);
					holder = new ViewHolder();
					holder.userHead = (YJImageView) convertView
							.findViewById(R.id.user_head);
					holder.appraise = (ImageView) convertView
							.findViewById(R.id.appraise);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.call = (CheckBox) convertView.findViewById(R.id.call);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final UserBase userBase = getItem(position);
				final int userId = userBase.getUserId();
				String headurl = userBase.getUserHeadUrl();
				// Relative head image paths are prefixed with the media host; full http: and https:
				// URLs are used as they stand.
				if(null != headurl && !headurl.startsWith("http:") && !headurl.startsWith("https:")){//测试
					headurl = "http://test.media-host.example/sm/media/"+headurl;
				}
				imageLoader.displayImage(headurl, holder.userHead);

				imageLoader.resume();

				// Appraise type 1 shows the badge; any other value hides it.
				if (1 == userBase.getAppraiseType()) {
					holder.appraise.setVisibility(View.VISIBLE);
				} else {
					holder.appraise.setVisibility(View.GONE);
				}
				holder.name.setText(userBase.getUserName());

				// The checkbox toggles its state before this listener runs, so the checked change
				// has already added the id. Checking a fourth user makes the size 4, and the box
				// is unchecked again. With 50 points and two checked, checking a third gives 50 -
				// 60 < 0 and is also undone.
				holder.call.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkedUserIdList.size() > 3) {
							showErrorMsg("只可以召唤3位大师哦,请慎重选择!");
							((CheckBox)v).setChecked(false);
						} else if (user.getUserPoints()-(checkedUserIdList.size()*20)<0) {
							showErrorMsg("您的余额不足,请充值!");
							((CheckBox)v).setChecked(false);
						}
					}
				});
				// Keeps checkedUserIdList in step with this row's box for its userId, without
				// duplicates, and refreshes the shown balance.
				holder.call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							buttonView.setText("取消");
							if(!checkedUserIdList.contains(userId)){
								checkedUserIdList.add(userId);
							}
						} else {
							buttonView.setText("召唤");
							if(checkedUserIdList.contains(userId)){
								checkedUserIdList.remove((Integer)userId);
							}
						}
						// For example, 100 points with three ids checked shows 40.
						balance.setText((user.getUserPoints()-(checkedUserIdList.size()*20))+"");
					}
				});
				// New listeners are attached before the state is restored, so a recycled row's old
				// listener cannot add or remove the previous user's id. When the state changes
				// here, the id is already in or out of the list, so this only relabels the box and
				// refreshes the balance.
				if (checkedUserIdList.contains(userId)) {
					holder.call.setChecked(true);
				} else {
					holder.call.setChecked(false);
				}
				return convertView;
			}

		}
		
		
		private class ViewHolder {
			YJImageView userHead;
			ImageView appraise;
			TextView name;
			CheckBox call;
		}

		@Override
		public void onRefresh() {
			firstLoadingData();
		}
		
		/**
		 * Response handler for three request kinds chosen by requestType: 1 network friends, 0 the
		 * second list, 2 one charge for tuid. The body is stored in onSuccess and all work happens
		 * in onFinish, which the library also calls after a failure; sucContent is then still
		 * null, and HasDatas decides how that is treated.
		 */
		private class MyAsync extends
		AsyncHttpResponseHandler {

			private int requestType;
			private String sucContent;
			private int tuid;
			
			public MyAsync(int requestType) {
				this.requestType = requestType;
			}
			
			public MyAsync(int requestType,int tuid) {
				this.requestType = requestType;
				this.tuid = tuid;
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				
				String content = new String(arg2);
				sucContent = content;
			}

			@Override
			public void onFinish() {
				if(0==requestType){
					synchronized (userBaseMap) {
					if(HasDatas(sucContent)){
						try {
							ArrayList<UserSystem> list = manager.getZJdata(sucContent);
							if (list != null && list.size() > 0) {
								for (UserSystem userSystem : list) {
									userBaseMap.put(userSystem.getUserId(), userSystem);
									userBaseTreeMap.put(userSystem.getUserId(), userSystem.getAcceptCount());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Sorts by accept count, highest first. Collections.sort is stable and the
					// tree map yields ascending ids, so ties keep id order. For example, {5:2,
					// 9:7, 12:2} gives users 9, 5, 12.
					List<Map.Entry<Integer, Integer>> list = 
				            new ArrayList<Map.Entry<Integer, Integer>>(userBaseTreeMap.entrySet());
				    Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
				        public int compare(Map.Entry<Integer, Integer> o1,
				                Map.Entry<Integer, Integer> o2) {
				            return o2.getValue()-o1.getValue();
				        }
				    });
					
					// A new list is assigned rather than changed in place, so an adapter holding
					// the old list keeps its rows until message 0 installs a new adapter.
					userBaseList = new ArrayList<UserBase>();
					for (Map.Entry<Integer, Integer> mapping : list) {
						userBaseList.add(userBaseMap.get(mapping.getKey()));
					}
					}
					// Message 0 is sent even when this response was rejected, so the list is still
					// rebuilt from the friends already merged.
					myHandler.sendEmptyMessage(0);
				}else if(1==requestType){
					synchronized (userBaseMap) {
					if(HasDatas(sucContent)){
						try {
							ArrayList<UserFriends> gzList = FactoryManager.getUserManager().getMyFriendsFromJson(activity, sucContent,friendDao,syhcDao); 
							if(gzList != null && gzList.size()>0){
								for (UserFriends userFriends : gzList) {
									int id = userFriends.getUserId();
									if(8!=id){
										userBaseMap.put(id, userFriends);
										userBaseTreeMap.put(id, userFriends.getAcceptCount());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					}
					// Last link of the load chain; the type 0 callback sorts and publishes the
					// list.
					manager.getZJjson(activity, user, new MyAsync(0));
				}else if(2==requestType){
					if(HasDatas(sucContent)){
						// Every charge reply, successful or not, adds its id, so the map grows
						// toward the number of checked ids.
						chargedUIdMap.put(tuid, true);
						Log.e("TestData", "召唤扣费："+tuid+"  成功");
					}else{
						chargedUIdMap.put(tuid, false);
						Log.e("TestData", "召唤扣费："+tuid+"  失败");
						showErrorMsg("召唤"+userBaseMap.get(tuid).getUserName()+"大师扣费不成功");
					}
					Log.e("TestData", "chargedUIdMap："+chargedUIdMap.size());
					Log.e("TestData", "checkedUserIdList："+checkedUserIdList.size());
					// Completion is detected by count. Once as many ids have answered as are
					// checked, the successful ones are collected, message 3 closes the progress
					// dialog, and message 4 returns them; for example, three checked ids with one
					// failed charge return two users.
					if(chargedUIdMap.size() == checkedUserIdList.size()){
						ArrayList<UserBase> list = new ArrayList<UserBase>();
						Set<Integer> keySet = chargedUIdMap.keySet();
						for(Iterator<Integer> it=keySet.iterator();it.hasNext();){
							Object key=it.next();
							if(chargedUIdMap.get(key))
							{
								Log.e("TestData", "召唤扣费："+key);
								list.add(userBaseMap.get(key));
							}
						}
						myHandler.sendEmptyMessage(3);
						myHandler.obtainMessage(4, list).sendToTarget();
					}
				}
			}
		}
	}

}
