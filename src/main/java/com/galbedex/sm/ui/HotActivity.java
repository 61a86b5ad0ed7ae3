/*
 * Shows the list of users someone follows, loads it from the network, and lets the user unfollow
 * an entry. On resume, when the background service exists and its isDynamaic check is true,
 * message 4 is posted a second later and startResume starts the load. The AsyncHttp callbacks
 * parse responses into the shared list field and post numbered messages to the handler, which
 * updates the adapter, the empty hint and the loading indicator. A row's button stores its index
 * in pos and opens a confirmation dialog whose yes button sends the unfollow request. The list,
 * pos and userSystem fields carry state between these steps.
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

public class HotActivity extends AbListViewActivity implements View.OnClickListener {
	
	private int userId;
	/**
	 * Index in list of the entry chosen for unfollowing; BtnOnClick sets it, and both the dialog
	 * and the unfollow success path read it.
	 */
	private int pos;
	private UserSystem userSystem;
	private RelativeLayout relative;
	private UserAdapter adapter;
	private ListView newsList = null;
	/**
	 * Parsed follow list shared by the network callback, the handler and the unfollow path;
	 * message 0 hands this same reference to the adapter.
	 */
	private List<UserFriends> list;
	private TextView toastText=null;
	/**
	 * Static reference to the latest created instance, used as the context in startResume and
	 * createDialog.
	 */
	public static HotActivity hot;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		hot = this;
		initImageLoader();
		init();
	} 
	
	private void init() {
		relative = (RelativeLayout) findViewById(R.id.newsrelatvie);
		newsList = (ListView) findViewById(R.id.news_list);
		adapter = new UserAdapter(this);
		newsList.setAdapter(adapter);
		toastText = (TextView) findViewById(R.id.toast_text);
		toastText.setText("您还没有关注其他人,\n快去关注吧~");
	}
	public void onResume(){
		super.onResume();
		// Any running indicator is stopped first, and loading starts through message 4 after a
		// one-second delay; if the check fails, resuming leaves the list unchanged.
		if(SmBackService.deskService!=null&&SmBackService.deskService.isDynamaic()){
			stopLoad();
			handler.sendEmptyMessageDelayed(4, 1000);
		}
		
	}
	private void startResume() {
		startLoad();
		// A nonzero MainTabActivity.userId selects whose follow list is loaded; with zero, the
		// logged-in user's own id is used.
		if(MainTabActivity.userId==0){
		FactoryManager.getGetObject().getMyFriendsFromNet(this, new AsyncHttp(0), 
				getUserSystem(hot).getUserId());
		}else{
			FactoryManager.getGetObject().getMyFriendsFromNet(this, new AsyncHttp(0), 
					MainTabActivity.userId);
		}
		// Refreshed after the request is sent; getView compares it with each row to decide whether
		// the avatar can be clicked.
		userSystem = getUserSystem(hot);
	}
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message codes: 0 shows the loaded list, 1 shows the empty hint, 2 reports an
			// unfollow, 3 stops the loading indicator, and 4 starts loading.
			switch (msg.what) {
			case 0:
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				toastText.setVisibility(View.GONE);
				stopLoad();
				break;
			case 1:
				toastText.setVisibility(View.VISIBLE);
				stopLoad();
				break;
			case 2:
				showSuccessMsg("取消关注成功!");
				adapter.notifyDataSetChanged();
				if(SmBackService.deskService!=null){
					SmBackService.deskService.setReadMe();
				}
				// Tells receivers of this action, with is_refresh set to 2, that a follow was
				// removed.
				Intent intent = new Intent("com.myinfo.fragment");
				intent.putExtra("is_refresh", 2);
				sendBroadcast(intent);
				break;
			case 3:
				stopLoad();
				break;
			case 4:
				startResume();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * Selects how a response is read: 0 for the follow-list load, 1 for an unfollow request.
		 */
		private int from;

		public AsyncHttp(int from) {
			this.from = from;
		}

		/* 处理网络请求结果 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// A null body sends no message at all.
			if (responseBody != null) {
				try {
					String content = new String(responseBody);
					if (from == 0) {
						// Content without data sends message 1, which shows the empty hint and
						// stops the loading indicator.
						if (HasDatas(content)) {
							list = FactoryManager.getFromJson().fromJson(content, "UserFriends");
							if (list != null) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(1);
						}
					} else if (from == 1) {
						// Only a body of exactly "1" counts as success. The database row and the
						// list entry at pos are removed before messages 2 and 3. Because the
						// adapter holds the same list, removing index 2 of 5 rows leaves 4 rows.
						if (HasDatas(content)&&content.equals("1")) {
							FactoryManager.getUserFriendsDao(HotActivity.this).deleteByUserId(friendDao, list.get(pos).getUserId());
							list.remove(list.get(pos));
							handler.sendEmptyMessage(2);
							handler.sendEmptyMessage(3);
						}else{
							handler.sendEmptyMessage(3);
							showErrorMsg("取消关注失败！");
						}
					}
				} catch (BearException e) {
					e.printStackTrace();
					showFailure();
				} catch (SQLException e) {
					e.printStackTrace();
					showFailure();
				}
			}
		}

		/**
		 * Common path for parse, database and network failures: it stops the indicator and picks
		 * the message text from the value of from.
		 */
		private void showFailure() {
			handler.sendEmptyMessage(3);
			showErrorMsg(from == 1 ? "取消关注失败！" : "加载失败！");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			showFailure();
		}
	}

	@SuppressWarnings("deprecation")
	private void createDialog() {
		/* 提示框init */
		AlertDialog.Builder builder = new AlertDialog.Builder(hot);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(getString(R.string.cancal_hot));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The indicator starts before the request is sent; the AsyncHttp(1) callback later
				// sends message 3 to stop it.
				startLoad();
				FactoryManager.getPostObject().delFriend(HotActivity.this, 
						getUserSystem(HotActivity.this).getUserId(), 
						list.get(pos).getUserId(), new AsyncHttp(1));
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/* 自定义的关注用户适配器 */
	class UserAdapter extends BaseAdapter {
		private Context context;
		private List<UserFriends> list;
		private LayoutInflater inflater;

		public UserAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public List<UserFriends> getList() {
			return list;
		}

		public void setList(List<UserFriends> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Before setList has given it a list, the adapter reports zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.public_item, null);
			final ImageView headImage = (ImageView) view.findViewById(R.id.public_img);
			TextView nameText = (TextView) view.findViewById(R.id.public_text);
			TextView useBtn = (TextView) view.findViewById(R.id.public_btn);
			useBtn.setTextColor(Color.parseColor("#D9454E"));
			useBtn.setText("取消关注");
			useBtn.setBackgroundResource(R.drawable.answer_btn_corner);
			final UserFriends uf = list.get(position);
			// The unfollow button is hidden when MainTabActivity.isCloseBtn is set or for the user
			// with id 8, and is shown otherwise.
			if (MainTabActivity.isCloseBtn) {
				useBtn.setVisibility(View.GONE);
			}else{
			if (uf.getUserId()==8){
				useBtn.setVisibility(View.GONE);
				}else{
			useBtn.setVisibility(View.VISIBLE);
				}
			}
			if (uf.getUserHeadUrl() != null) {
				String headurl=null;
				// Values starting with "http" are used as they are; any other value is appended to
				// a fixed media base URL.
				if(uf.getUserHeadUrl()!=null&&uf.getUserHeadUrl().startsWith("http")){
					headurl=uf.getUserHeadUrl();
				}else{
					headurl="http://files.example/sm/media/"+uf.getUserHeadUrl();
				}
				imageLoader.displayImage(headurl, headImage, options);
			} else {
				headImage.setImageResource(R.drawable.ic_stub);
			}
			if (uf.getUserName() != null) {
				nameText.setText(uf.getUserName());
			}
			// 未登录时所有头像都可点击；登录时助手和自己的头像不可点击
			if (!"知命助手".equals(uf.getUserName()) && userSystem != null
					&& userSystem.getUserId() != uf.getUserId() || userSystem == null) {
				headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, OtherUserInfoActivity.class);
						intent.putExtra("otherUserId", uf.getUserId());
						startActivity(intent);
					}
				});
			}
			// Each listener captures its row's position, so a tap records that index for the
			// dialog.
			useBtn.setOnClickListener(new BtnOnClick(position));
			return view;
		}

		private class BtnOnClick implements View.OnClickListener {
			private int position;

			public BtnOnClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				userId = list.get(position).getUserId();
				// Must be set before createDialog, because the request and the success handler
				// both read list.get(pos).
				pos = position;
				createDialog();
			}
		}
	}
}
