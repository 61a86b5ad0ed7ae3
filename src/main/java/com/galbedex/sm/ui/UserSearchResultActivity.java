/*
 * Shows paged user search results for the query passed in the "search" extra and lets the user
 * follow a listed user. onCreate requests the first page, and each AsyncHttp callback, tagged 0
 * (first page), 1 (next page) or 2 (follow), parses the response and posts numbered messages to
 * the handler, which updates the list, footer and empty hint. pageid advances only after a page
 * parses, so the footer's load-more click asks for the next unread page. Message 5 opens a confirm
 * dialog that stores the row in poss, and message 6 later reads poss to restyle that row and mark
 * its entry as followed.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.adapter.UserSearchAdapter;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserSearchResultActivity extends BaseActivity{
	private ImageButton backBtn;
	private TextView titleText;
	private ListView newsList = null;
	private RelativeLayout footView;
	private TextView toastText = null;
	private UserSearchAdapter searchAdapter;
	private List<UserSystem> userSystems;
	/**
	 * Index of the next page to request: 0 until the first page parses, then incremented once per
	 * page received, and reset to 0 by the broadcast.
	 */
	private int pageid = 0;
	private String search;
	/**
	 * Row of the user last offered in the follow dialog, read back by message 6 after the follow
	 * request succeeds.
	 */
	private int poss;
	private ResufeBroad resufeBroad;
	/**
	 * Friend record built when a follow is confirmed; the follow success path saves it to the
	 * local friend table.
	 */
	private UserFriends uFriends;
	// what: 0 show results, 1 stop loading, 2 show empty hint, 3 page appended,
	// 4 no more data, 5 ask to follow, 6 mark user as followed
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				newsList.setVisibility(View.VISIBLE);
				toastText.setVisibility(View.GONE);
				searchAdapter.setUserSystems(userSystems);
				searchAdapter.notifyDataSetChanged();
			}else if(msg.what == 1){
				stopLoad();
			}else if(msg.what == 2){
				newsList.setVisibility(View.GONE);
				toastText.setVisibility(View.VISIBLE);
			}else if(msg.what == 3){
				// Message 4 removes the footer when data runs out, so it is re-added before a
				// newly appended page is shown.
				if(newsList.getFooterViewsCount() == 0){
					newsList.addFooterView(footView);
				}
				// Hides child 0 and shows child 1, the reverse of the load-more click, which
				// returns the footer to its idle state.
				footView.getChildAt(0).setVisibility(View.GONE);
				footView.getChildAt(1).setVisibility(View.VISIBLE);
				searchAdapter.setUserSystems(userSystems);
				searchAdapter.notifyDataSetChanged();
			}else if(msg.what == 4){
				newsList.removeFooterView(footView);
				showErrorMsg("无更多数据");
			}else if(msg.what == 5){
				createDialog(msg.arg1);
			}else if(msg.what == 6){
				// The row view is found by the tag attentionTag + poss; it is null when that row
				// is off-screen, but the list entry below is still updated.
				TextView txt = ((TextView) newsList.findViewWithTag(searchAdapter.attentionTag + poss));
				if (txt != null) {
				txt.setBackgroundResource(R.drawable.agree_press);
				txt.setTextColor(Color.parseColor("#ffffff"));
				txt.setText("已关注");
				}
				UserSystem userSystem = userSystems.get(poss);
				userSystem.setGxWme(1);
				userSystems.set(poss, userSystem);				
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersearch);
		search = getIntent().getStringExtra("search");
		initImageLoader();
		init();
		getData();
		setListener();
		resufeBroad = new ResufeBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.usersearch");
		// Any "com.galbedex.usersearch" broadcast restarts the search from the first page; the
		// receiver is unregistered in onDestroy.
		registerReceiver(resufeBroad, filter);
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.name_title_text);
		titleText.setText("用户名\""+search+"\"的搜索结果");
		newsList = (ListView) findViewById(R.id.news_list);
		footView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		// The footer is added before setAdapter, which older platform versions require for
		// ListView footers.
		newsList.addFooterView(footView);
		searchAdapter = new UserSearchAdapter(this,handler,imageLoader,options);
		newsList.setAdapter(searchAdapter);
		TextView load_more_text = (TextView) footView
				.findViewById(R.id.load_more_text);
		load_more_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				footView.getChildAt(0).setVisibility(View.VISIBLE);
				footView.getChildAt(1).setVisibility(View.GONE);
				loadMore();
			}
		});
		toastText = (TextView) findViewById(R.id.toast_text);
		toastText.setText("暂时没有这些用户！");
	}
	@Override
	public void onResume() {
		super.onResume();
		imageLoader.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}
	/**
	 * Shows the loading state and requests page pageid for the current user's id as a string;
	 * AsyncHttp(0) then replaces userSystems with the result.
	 */
	private void getData(){
		startLoad();
		FactoryManager
				.getGetObject().searchUser(this, search, getUserSystem(this).getUserId()+"", pageid,new AsyncHttp(0));
	}
	private void loadMore() {
		// Requests the page at the current pageid and appends it to userSystems, creating the list
		// if the first page never arrived.
		FactoryManager.getGetObject().searchUser(this, search, getUserSystem(this).getUserId()+"", pageid,
				new AsyncHttp(1));
	}
	/**
	 * The confirm button reads userSystems.get(pos) when it is clicked, copies that user into a
	 * local friend record and sends makeFriend, whose reply is handled by AsyncHttp(2).
	 */
	private void createDialog(int pos) {
		poss = pos;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("是否关注此用户？");
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						try {
							uFriends = ufd.copyUserNearToMyFriend(dao,friendDao,(UserBase)userSystems.get(pos));
							if(uFriends!= null){
								FactoryManager.getGetObject().makeFriend(UserSearchResultActivity.this, uFriends, getUserSystem(UserSearchResultActivity.this), new AsyncHttp(2));	
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}
	private void setListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The footer row has position userSystems.size(), and userSystems is null before
				// the first page arrives, so both cases are ignored.
				if (userSystems == null || position >= userSystems.size()) {
					return;
				}
				Intent intent = new Intent(UserSearchResultActivity.this, OtherUserInfoActivity.class);
				intent.putExtra("otherUserId", userSystems.get(position).getUserId());
				intent.putExtra("isFromUSR", true);
				startActivity(intent);
			}
		});
	}
	/**
	 * from picks the response path: 0 replaces the list, 1 appends a page, and 2 records a follow.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		public AsyncHttp(int from) {
			this.from = from;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes the body with the platform default charset.
			String content = new String(responseBody);
			try {
				if (from == 0) {
					if (content != null && HasDatas(content)) {
						userSystems = FactoryManager.getFromJson().fromJson(content, "UserSystem");
						if (userSystems != null) {
							// An empty but non-null first page still takes this branch, so it
							// shows an empty list instead of the empty hint.
							pageid++;
							// Message 0 is queued before message 1, so the results are visible
							// before the loading state is stopped.
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}	
					} else {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				} else if (from == 1) {
					if (content != null && HasDatas(content)) {
						try {
							ArrayList<UserSystem> fresh_data = (ArrayList<UserSystem>) FactoryManager.getFromJson().fromJson(content, "UserSystem");
							// A page that is null or empty counts as the end of the data, and
							// message 4 removes the footer.
							if (fresh_data != null && fresh_data.size() > 0) {
								pageid++;
								if (userSystems == null) {
									userSystems = new ArrayList<UserSystem>();
								}
								userSystems.addAll(fresh_data);
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(4);
							}
						} catch (BearException e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(4);
					}
				}else if(from == 2){
					if (content != null && HasDatas(content)) {
						// Deleting by user id before inserting leaves a single local row for that
						// friend even if they were followed before.
						ufd.deleteByUserId(friendDao, uFriends.getUserId());
						ufd.insertInto(friendDao, uFriends);
						handler.sendEmptyMessage(6);
					} else {
						showErrorMsg("关注失败！");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			// On failure pageid is unchanged, so a retry requests the same page. A failed first
			// page only stops loading, and a failed next page restores the footer so the user can
			// click again.
			if (from == 0) {
				handler.sendEmptyMessage(1);
				showErrorMsg("加载失败！");
			} else if (from == 1) {
				footView.getChildAt(0).setVisibility(View.GONE);
				footView.getChildAt(1).setVisibility(View.VISIBLE);
				showErrorMsg("加载失败！");
			} else if (from == 2) {
				showErrorMsg("关注失败！");
			}
		}
	}
	
	public class ResufeBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resetting pageid before getData makes the refresh fetch the first page, and the from
			// 0 path then replaces the old list.
			pageid = 0;
			getData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// resufeBroad is set only after setup in onCreate succeeds, so the null check avoids
		// unregistering a receiver that was never registered.
		if(resufeBroad!=null){
			unregisterReceiver(resufeBroad);
		}
	}
}
