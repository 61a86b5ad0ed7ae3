/*
 * Shows the current user's fans in a list, with paging and a button to follow a fan back. onResume
 * reloads page 0 when the desk service reports isReadMe, and the footer's load-more text asks for
 * the next page; both requests go through getMyFs and report to FansAsyncHttp. Parsed rows live in
 * the static ListUtil.ufList, which the adapter shares, and each outcome is posted as a code to
 * handler, which updates the footer, rows and empty text. Tapping "+关注" stores the row index in
 * pos and opens a confirm dialog; confirming copies the fan into the local friend table and calls
 * makeFriend, whose reply restyles that row's button.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.ListUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 粉丝
 * 
 *
 */
public class FansActivity extends AbListViewActivity implements OnClickListener {

	/**
	 * Filled in onCreate after init; getView also copes with it being null.
	 */
	private UserSystem userSystem;
	/**
	 * Page index sent with the next getMyFs call: set to 0 by onResume and raised by one only
	 * after a page with at least one row arrives.
	 */
	private int page = 0;
	/**
	 * Footer with two children: child 0 is shown while a page request runs, and child 1 is shown
	 * otherwise.
	 */
	private RelativeLayout footView;
	private TextView load_more_text;
	private ListView newsList = null;
	private UserAdapter adapter;
	/**
	 * Index into ListUtil.ufList of the row whose follow button was tapped last; the dialog and
	 * the follow reply both read it, and a newer tap overwrites it.
	 */
	private int pos;
	/**
	 * Friend record built in the dialog and written to the local table again when the follow reply
	 * is "1".
	 */
	private UserFriends uFriends;
	private RelativeLayout  relative;
	/**
	 * Static handle to the activity, set in onCreate and used as the dialog's context.
	 */
	public static FansActivity fans;
	private TextView toastText = null;
	/**
	 * Codes: 0 shows loaded rows, 1 means the first page is empty or failed, 2 means the follow
	 * succeeded, 3 means it failed, 4 means there are no more pages, and 5 means a load-more
	 * error.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 从接口获取数据成功->显示数据
				// The footer may have been removed by setNoData or by code 4, so it is attached
				// again before rows are shown.
				if (newsList.getFooterViewsCount() == 0) {
					newsList.addFooterView(footView);
				}
				footView.getChildAt(0).setVisibility(View.GONE);
				footView.getChildAt(1).setVisibility(View.VISIBLE);
				// The adapter and ListUtil hold the same list object, so rows appended by
				// load-more show up after this notify.
				adapter.list = ListUtil.ufList;
				adapter.notifyDataSetChanged();
				toastText.setVisibility(View.GONE);
				stopLoad();
				break;
			case 1:
				footView.getChildAt(0).setVisibility(View.GONE);
				footView.getChildAt(1).setVisibility(View.VISIBLE);
				setNoData();
				// Clears the stale shared list so the adapter reports zero rows, and the "您还没有粉丝"
				// text becomes visible.
				if (ListUtil.ufList != null && ListUtil.ufList.size() > 0) {
					ListUtil.ufList.clear();
					toastText.setVisibility(View.VISIBLE);
				}
				adapter.list = ListUtil.ufList;
				adapter.notifyDataSetChanged();
				toastText.setVisibility(View.VISIBLE);
				stopLoad();
				break;
			case 2:// 关注成功
				if (SmBackService.deskService != null) {
					SmBackService.deskService.setDynamaic();
				}
				showSuccessMsg("关注成功！");
				// The button is found by the user-id tag set in getView; it is null when that row
				// is not on screen.
				TextView text = (TextView) newsList.findViewWithTag(
						ListUtil.ufList.get(pos).getUserId());
				if (text != null) {
					text.setClickable(false);
				}
				Intent intent = new Intent(
						"com.myinfo.fragment");
				intent.putExtra("is_refresh", 2);
				sendBroadcast(intent);
				break;
			case 3:// 关注失败
				text = (TextView) newsList.findViewWithTag(ListUtil.ufList.get(
						pos).getUserId());
				if (text != null) {
					text.setBackgroundResource(R.drawable.add_press);
				}
				break;
			case 4:
				newsList.removeFooterView(footView);
				showErrorMsg("无更多数据");
				break;
			case 5:
				footView.getChildAt(0).setVisibility(View.GONE);
				footView.getChildAt(1).setVisibility(View.VISIBLE);
				showErrorMsg("获取更多粉丝出错");
				break;
			}

			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// Set before init so that createDialog has a context.
		fans = this;
		Log.d("TestData", "onCreate");
		initImageLoader();
		init();
		userSystem = getUserSystem(FansActivity.this);
	}

	private void init() {
		relative = (RelativeLayout) findViewById(R.id.newsrelatvie);
		newsList = (ListView) findViewById(R.id.news_list);
		footView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_footview, null);
		// On older Android versions a ListView accepts footers only before setAdapter, so the
		// footer is added first.
		newsList.addFooterView(footView);
		adapter = new UserAdapter(this);
		newsList.setAdapter(adapter);

		load_more_text = (TextView) footView.findViewById(R.id.load_more_text);
		load_more_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("TestData", "loadMoreClick:  page= " + page);
				// Puts the footer in its loading state until a handler code switches it back.
				footView.getChildAt(0).setVisibility(View.VISIBLE);
				footView.getChildAt(1).setVisibility(View.GONE);
				loadMore();
			}
		});

		// 提示文字
		toastText = (TextView) findViewById(R.id.toast_text);
		toastText.setText("您还没有粉丝");
	}
	private void loadMore() {
		// Uses the current page value; after the first page has loaded, this asks for page 1.
		FactoryManager.getUserManager().getMyFs(FansActivity.this, MainTabActivity.userId, page, userSystem, new FansAsyncHttp(1));
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("TestData", "onResume");
		// Reloads only when the service exists and isReadMe is true; otherwise the rows already
		// shown stay.
		if (SmBackService.deskService != null) {
			if (SmBackService.deskService.isReadMe()) {
				Log.d("TestData", "onResume--isReadMe--");
				startLoad();
				// Hides the footer until the first page arrives, when code 0 attaches it again.
				setNoData();
				this.page = 0;
				FactoryManager.getUserManager().getMyFs(this, MainTabActivity.userId, page, this.userSystem, new FansAsyncHttp(0));
			}
		}
	}
	
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(fans);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(getString(R.string.hotthispeop));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						try {
							// Copies the fan at pos into the friend table; when the copy returns
							// null, no follow request is sent.
							uFriends = ufd.copyUserNearToMyFriend(
									dao,
									friendDao,
									ListUtil.ufList.get(pos));
							if(uFriends!=null){
								FactoryManager.getPostObject().makeFriend(FansActivity.this, getUserSystem(FansActivity.this).getUserId(),
										uFriends.getUserId(), new FansAsyncHttp(2));
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Does nothing when the footer is not yet inflated or is not attached.
	 */
	public void setNoData() {
		if (footView != null) {
			if (newsList.getFooterViewsCount() > 0)
				newsList.removeFooterView(footView);
		}
	}

	class UserAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<UserFriends> list;

		public UserAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public List<UserFriends> getList() {
			return list;
		}

		public void setList(List<UserFriends> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so nothing renders before the first load.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the UserFriends entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call, so each row gets its own listener and tag.
			convertView = inflater.inflate(R.layout.public_item, null);
			ImageView headImage = (ImageView) convertView
					.findViewById(R.id.public_img);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.public_text);
			TextView useBtn = (TextView) convertView
					.findViewById(R.id.public_btn);
			final UserFriends uf = list.get(position);
			// When isCloseBtn is set, the follow button is hidden for every row.
			if (MainTabActivity.isCloseBtn) {
				useBtn.setVisibility(View.GONE);
			} else {
				// A gxWme of 3 renders the followed style with no click listener; any other value
				// gets "+关注" and a BtnOnClick for this position.
				if (uf.getGxWme() == 3) {
					useBtn.setBackgroundResource(R.drawable.agree_press);
					useBtn.setTextColor(Color.parseColor("#ffffff"));
					useBtn.setText("已关注");
				} else {
					useBtn.setTextColor(Color.parseColor("#D9454E"));
					useBtn.setText("+关注");
					useBtn.setBackgroundResource(R.drawable.answer_btn_corner);
					useBtn.setOnClickListener(new BtnOnClick(position));
				}
			}

			if (uf.getUserHeadUrl() != null) {
				String headurl;
				// Values that do not start with "http" are treated as paths under the media host
				// base.
				if (uf.getUserHeadUrl().startsWith("http")) {
					headurl = uf.getUserHeadUrl();
				} else {
					headurl = "http://test.media-host.example/sm/media/" + uf.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, headImage, options);
			} else {
				headImage.setImageResource(R.drawable.ic_stub);
			}
			if (uf.getUserName() != null) {
				nameText.setText(uf.getUserName());
			}
			// Lets handler and FansAsyncHttp find this button by user id through findViewWithTag,
			// which returns the first match.
			useBtn.setTag(uf.getUserId());
			// True when no user is logged in or the row is someone else, so the user's own avatar
			// does not open a profile.
			if ((userSystem != null && userSystem.getUserId() != uf.getUserId())
					|| userSystem == null) {
				headImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OtherUserInfoActivity.class);
						intent.putExtra("otherUserId", uf.getUserId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		private class BtnOnClick implements OnClickListener {
			private int position;

			public BtnOnClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				// Recorded before the dialog opens because both the dialog and the later reply
				// look up the row by pos.
				pos = position;
				createDialog();
			}

		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * from selects the request: 0 loads the first page, 1 loads the next page, and 2 is a follow
	 * request.
	 */
	private class FansAsyncHttp extends AsyncHttpResponseHandler{
		private int from;
		public FansAsyncHttp(int from) {
			super();
			this.from = from;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Maps a failed request to its handler code: 1 for the first page, 5 for load-more, 3
			// plus a toast for a follow.
			if (from == 0) {
				handler.sendEmptyMessage(1);
			} else if (from == 1) {
				handler.sendEmptyMessage(5);
			} else if (from == 2) {
				handler.sendEmptyMessage(3);
				showErrorMsg("关注失败!");
			}
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			
			if(from==0){
				
				//加载第一页
				if (content != null && HasDatas(content)) {
					List<UserFriends> fresh_data = null;
					try {
						// The parsed list replaces the shared list outright, dropping any rows
						// from before.
						fresh_data = (ArrayList) FactoryManager.getFromJson().fromJson(content, "UserFriends");
						ListUtil.ufList= (ArrayList<UserFriends>)fresh_data;
						if (ListUtil.ufList != null && ListUtil.ufList.size() > 0) {
							// For example, a first page with rows moves page from 0 to 1, so the
							// next load-more asks for page 1.
							page++;
							// 展示
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (BearException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			}else if (from==1) {
				//获取更多
				if (content != null && HasDatas(content)) {
					List<UserFriends> fresh_data = new ArrayList<UserFriends>();
					try {
						// 获取更多粉丝
						fresh_data = (ArrayList) FactoryManager.getFromJson().fromJson(content, "UserFriends");
						if (fresh_data != null && fresh_data.size() > 0) {
							page++;
							// Appends each new row at the end of the shared list, which the
							// adapter is already showing.
							for (int i = 0; i < fresh_data.size(); i++) {
								UserFriends friends = fresh_data.get(i);
								ListUtil.ufList.add(ListUtil.ufList.size(), friends);
							}
							// 展示
							handler.sendEmptyMessage(0);
						} else {
							// An empty page posts code 4, which removes the footer so no further
							// load-more can be tapped.
							handler.sendEmptyMessage(4);
						}
					} catch (BearException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}else if (from==2) {
				try {
					if (HasDatas(content)) {
						// The follow counts as accepted only when the body is exactly "1".
						if ("1".equals(content)) {
							// Deleting first and then inserting replaces any friend row already
							// stored for this user id.
							ufd.deleteByUserId(friendDao, uFriends.getUserId());
							ufd.insertInto(friendDao, uFriends);
							TextView btn = (TextView) newsList
									.findViewWithTag(ListUtil.ufList.get(pos)
											.getUserId());
							if (btn != null) {
							btn.setBackgroundResource(R.drawable.agree_press);
							btn = (TextView) newsList
									.findViewWithTag(ListUtil.ufList.get(pos)
											.getUserId());
							btn.setTextColor(Color.parseColor("#ffffff"));
							btn = (TextView) newsList
									.findViewWithTag(ListUtil.ufList.get(pos)
											.getUserId());
							btn.setText("已关注");
							}
							// Marks the entry as followed so the next getView draws the followed
							// style without a listener.
							ListUtil.ufList.get(pos).setGxWme(3);
							handler.sendEmptyMessage(2);
						}else{
							handler.sendEmptyMessage(3);
							showErrorMsg("关注失败!");
						}
					}else{
						handler.sendEmptyMessage(3);
						showErrorMsg("关注失败!");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	}
}
