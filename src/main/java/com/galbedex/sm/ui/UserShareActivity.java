/*
 * Shows a user's share feed under a profile header, with cover changes for the signed-in user and
 * follow or chat actions for anyone else. onCreate reads the intent extras, builds the header and
 * list, starts the profile and feed requests and registers a receiver for the "com.user.share"
 * action. Every request gets a MyAsync tagged with a code (0 profile, 1 first page, 2 more, 3
 * unfollow, 4 follow, 5 cover), and its onFinish branches on that code. List and dialog updates go
 * through handler messages 0 to 4. user, shareJsons, page, dialogs, popupWindow and fileName are
 * shared between the click handlers, the callbacks, the handler and the receiver.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.ui.util.CoverTask;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.UsersShareAdapter;
import com.galbedex.sm.ui.util.custombutton.CircularProgressButton;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.RoundImageView;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as its own click listener for the header, popup and toolbar views, and as the
 * swipe-to-refresh listener.
 */
public class UserShareActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private Intent intent;
	private ImageButton backBtn;
	private ImageView bjImg;
	private RoundImageView headImg;
	private TextView nameText, letterTxt, noMsgText;
	private CircularProgressButton attentionTxt;
	private PullListView listView;
	private UsersShareAdapter usAdapter;
	private DataLoadingView loadView;
	private UserSystem user;
	/**
	 * From the "userid" extra (0 if absent); getData replaces it with the signed-in user's id when
	 * isLoginUser is set.
	 */
	private int userid;
	private ImageView collectImg, messageImg;
	private TextView shareNowTxt;
	private LinearLayout functionLinear, todayLinear, noMsgLinear;
	private RelativeLayout infoRelative; 
	private SwipeRefreshLayout id_swipe_ly = null;
	/**
	 * Chooses which header controls are shown and which clicks do anything.
	 */
	private boolean isLoginUser;
	private PopupWindow popupWindow;
	private LinearLayout linear;
	private ProgressDialog dialogs; 
	/**
	 * Set once per popup in ChangeCover; the camera output file and onActivityResult rebuild the
	 * same name from it, so both must see the same value.
	 */
	private long fileName;
	/**
	 * One-based page of the feed; raised before a load-more request, lowered back when that
	 * request brings nothing, and reset to 1 by onRefresh.
	 */
	private int page = 1;
	private PhotoZoomBroad broad;
	/**
	 * Whole list given to the adapter: a first-page load replaces it and load-more appends to it.
	 */
	private List<UsersShareJson> shareJsons;

	/**
	 * init must run before getData, because showHeadInfo writes into header views that init
	 * creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_user_share);
		intent = getIntent();
		isLoginUser = intent.getBooleanExtra("isLoginUser", false);
		userid = intent.getIntExtra("userid", 0);
		initImageLoader();
		init();
		getData();
		setListener();
		broad = new PhotoZoomBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.user.share");
		registerReceiver(broad, filter); 
	}

	/**
	 * initHead needs listView already found, since it adds the header to it before the adapter is
	 * set.
	 */
	private void init() {
		linear = (LinearLayout)findViewById(R.id.other_user_share_linear);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		collectImg = (ImageView) findViewById(R.id.other_collect_img);
		messageImg = (ImageView) findViewById(R.id.other_message_img);
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		listView = (PullListView) findViewById(R.id.listView);
		initHead();
		usAdapter = new UsersShareAdapter(this, imageLoader, options);
		listView.setAdapter(usAdapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("数据加载中...");
	}

	private void initHead() {
		View v = getLayoutInflater().inflate(R.layout.other_share_head, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// Integer division comes first: a 1080-pixel width gives 270 * 2.8 = 756 px of cover and a
		// 216 px avatar.
		int height = (int) ((screenWidth / 4) * 2.8);// 确定背景height
		int headImgSize = screenWidth / 5;
		float density = getResources().getDisplayMetrics().density;

		bjImg = (ImageView) v.findViewById(R.id.os_bj_img);
		bjImg.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, height));

		infoRelative = (RelativeLayout) v.findViewById(R.id.os_head_linear);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Top margin puts the avatar row half an avatar above the cover's bottom edge (756 - 108 =
		// 648 in the example), so the avatar overlaps the cover; the right inset is 10 dp.
		rl.setMargins(0, height - (headImgSize / 2), (int) (10 * density), 0);
		infoRelative.setLayoutParams(rl);

		headImg = (RoundImageView) v.findViewById(R.id.os_head_img);
		RelativeLayout.LayoutParams imgRL = new RelativeLayout.LayoutParams(
				headImgSize, headImgSize);
		imgRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headImg.setLayoutParams(imgRL);

		nameText = (TextView) v.findViewById(R.id.os_name_txt);

		functionLinear = (LinearLayout) v
				.findViewById(R.id.follow_chat_linear);
		attentionTxt = (CircularProgressButton) v
				.findViewById(R.id.os_follow_txt);
		attentionTxt.setIndeterminateProgressMode(true);
		letterTxt = (TextView) v.findViewById(R.id.os_chat_txt);

		todayLinear = (LinearLayout) v.findViewById(R.id.today_share_linear);
		shareNowTxt = (TextView) v.findViewById(R.id.share_now_txt);
		noMsgLinear = (LinearLayout) v.findViewById(R.id.no_share_relative);
		noMsgText = (TextView) v.findViewById(R.id.nomsg_toast_txt);

		// Own page: show collect, message and share-now controls and hide follow and chat; another
		// user's page does the reverse.
		if (isLoginUser) {
			collectImg.setVisibility(View.VISIBLE);
			messageImg.setVisibility(View.VISIBLE);
			todayLinear.setVisibility(View.VISIBLE);
			functionLinear.setVisibility(View.GONE);
			noMsgText.setText("分享，使快乐增大，悲伤减小。\n快点将你的心情与小伙伴们一起分享吧!");
		} else {
			collectImg.setVisibility(View.GONE);
			messageImg.setVisibility(View.GONE);
			todayLinear.setVisibility(View.GONE);
			functionLinear.setVisibility(View.VISIBLE);
			noMsgText.setText("ta暂时还没任何分享\n还是先去看看其他小伙伴的吧!");
		}
		listView.addHeaderView(v);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The signed-in user's profile is read locally and shown at once, and its id replaces
		// userid so the feed asks for their own shares; if none is stored, userid keeps the
		// extra's value.
		if (isLoginUser) {
			user = getUserSystem(this);
			if (user != null) {
				userid = user.getUserId();
				showHeadInfo();
			}
		} else {
			FactoryManager.getGetObject().getUserById(this, userid,
					getUserSystem(this), new MyAsync(0));
		}
		// The first page is requested in both cases; code 1 makes the callback replace the list.
		FactoryManager.getUsersShareManager().getUsersShare(this, userid, page,
				new MyAsync(1));
		
	}
	
	/**
	 * Flags the background service, if it is running, and broadcasts is_refresh 2 so the profile
	 * screen can update its follow data.
	 */
	private void refreshMyInfo() {
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setReadMe();
			SmBackService.deskService.setDynamaic();
		}
		Intent intent = new Intent("com.myinfo.fragment");
		intent.putExtra("is_refresh", 2);
		sendBroadcast(intent);
	}

	/**
	 * 显示头像相关信息
	 */
	private void showHeadInfo() {
		if (user != null) {
			// A stored cover name is joined to the media base URL; otherwise the bundled default
			// cover is shown.
			if (user.getShareimgUrl() != null && user.getShareimgUrl().length() > 0) {
				imageLoader.displayImage("http://media-host.example/sm/media/"
						+ user.getShareimgUrl(), bjImg, options);
			} else {
				bjImg.setImageResource(R.drawable.default_share_cover);
			}
			if (user.getUserHeadUrl() != null
					&& user.getUserHeadUrl().length() > 0) {
				String headUrl;
				// Avatar values that already start with "http" are used as given; others are
				// joined to the media base URL.
				if (!user.getUserHeadUrl().startsWith("http")) {
					headUrl = "http://media-host.example/sm/media/"
							+ user.getUserHeadUrl();
				} else {
					headUrl = user.getUserHeadUrl();
				}
				imageLoader.displayImage(headUrl, headImg, options);
			} else {
				headImg.setImageResource(R.drawable.ic_stub);
			}
			nameText.setText(user.getUserName() + "");
			int gxWme = user.getGxWme();
			// gxWme 1 or 3 counts as already followed and shows the finished button state (100);
			// anything else shows the idle state (0).
			if(gxWme == 1 || gxWme == 3){
				attentionTxt.setProgress(100);
			}else{
				attentionTxt.setProgress(0);
			}
			
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		collectImg.setOnClickListener(this);
		messageImg.setOnClickListener(this);
		shareNowTxt.setOnClickListener(this);
		attentionTxt.setOnClickListener(this);
		letterTxt.setOnClickListener(this);
		headImg.setOnClickListener(this);
		bjImg.setOnClickListener(this);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {  
            @Override  
            public void onGetMore() {
            	// The page is raised before the request; the code 2 callback lowers it again when
            	// nothing new arrives.
            	page ++;
            	FactoryManager.getUsersShareManager().getUsersShare(UserShareActivity.this, userid, page,
        				new MyAsync(2));
            }  
        });
	}

	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.change_take_btn:
			// The popup is dismissed and dropped so that ChangeCover builds a fresh one next time.
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
	        }
			
			Intent mintent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to the file named from fileName, and request code 1 looks for that
			// same file.
			mintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path, "sm" + fileName + ".jpg")));
			startActivityForResult(mintent, 1);
			break;
		case R.id.change_album_btn:
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
	        }
			
			Intent intents = new Intent(
					Intent.ACTION_PICK, null);
			intents.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// Request code 2 returns a content URI from the gallery.
			startActivityForResult(intents, 2);
			break;
		case R.id.change_cancal_btn:
			if(popupWindow!=null){
				popupWindow.dismiss();
				popupWindow = null;
	        }
			break;
			
		case R.id.os_bj_img:
			// Only the owner can change the cover.
			if(isLoginUser){
				ChangeCover();
			}
			break;
			 
		case R.id.os_head_img:
			// On the owner's page the avatar broadcasts isFrom 14 and closes this screen; on
			// another user's page it opens that user's profile.
			if(isLoginUser){
				//通知更改头像
				Intent intent = new Intent("com.galbedex.photozoom");
				intent.putExtra("isFrom", 14);
				sendBroadcast(intent);
				this.finish();
			}else{
				Intent detail = new Intent(this, OtherUserInfoActivity.class);
				detail.putExtra("otherUserId", userid);
				this.startActivity(detail);
			}
			break;
		case R.id.os_follow_txt:
			follow();
			break;
		case R.id.os_chat_txt:
			// Chat applies only to another user's page.
			if (!isLoginUser) {
				Intent chat = new Intent(this,
						FriendChatActivity.class);
				chat.putExtra("userId",
						userid);
				startActivity(chat);
			}
			break;
		case R.id.share_now_txt:
			Intent intent = new Intent(this, IShareActivity.class);
			startActivity(intent);
			break;
		case R.id.other_message_img:
			Intent news = new Intent(this, MyNewsActivity.class);
			startActivity(news);
			break;
		case R.id.other_collect_img:
			Intent collect = new Intent(this, MyCollectActivity.class);
			startActivity(collect);
			break;

		default:
			break; 
		}
	}
	
	/**
	 * Builds a new popup on every call; the background drawable and focusable flag let a tap
	 * outside close it. fileName is fixed here so a later camera capture and its result agree on
	 * the file.
	 */
	private void ChangeCover() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.changecover, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		view.findViewById(R.id.change_take_btn).setOnClickListener(
				this);
		view.findViewById(R.id.change_album_btn).setOnClickListener(
				this);
		view.findViewById(R.id.change_cancal_btn).setOnClickListener(
				this);
		fileName = System.currentTimeMillis();
		popupWindow.showAtLocation(linear, Gravity.BOTTOM, 0, 0);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both camera (1) and gallery (2) results go on to CutPhotoActivity under code 33; the
		// camera branch needs the file to exist, since a cancelled capture writes none.
		if (requestCode == 1) {
			File file = new File(path + "/sm" + fileName + ".jpg");
			if (file.exists()) {
				Intent intents = new Intent(
						UserShareActivity.this, CutPhotoActivity.class);
				intents.putExtra("isFromDetail", true);
				intents.putExtra("url", path + "/sm" + fileName
						+ ".jpg");
				startActivityForResult(intents, 33);
			}
		}
		if (requestCode == 2) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// Reads the file path from the DATA column of the first row for the picked URI.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null,
						null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);

				Intent intents = new Intent(
						UserShareActivity.this, CutPhotoActivity.class);
				intents.putExtra("isFromDetail", true);
				intents.putExtra("url", img_path);
				startActivityForResult(intents, 33);

			}

		}
		// Result code 11 carries the cropped image as bytes; the progress dialog stays open until
		// handler message 3 closes it.
		if (requestCode == 33 && resultCode == 11) {
			dialogs = CustomProgressDialog.show(this,
					null, "上传图片中...");
			byte[] bis = data.getByteArrayExtra("bitmap");
			Bitmap bitmaps = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			CoverTask task = new CoverTask(UserShareActivity.this,
					bitmaps,true);
			task.execute("");
			
		}
	}
	/**
	 * Does nothing until the profile is loaded. An unfollow is sent at once under code 3; a follow
	 * first shows the spinning state (50) and sends the request one second later through message
	 * 4.
	 */
	private void follow() {
		if (user == null) {
			return;
		}
		int gxWme = user.getGxWme();
		if(gxWme == 1 || gxWme == 3){//已关注，不是陌生人
			FactoryManager.getPostObject()
					.delFriend(this, getUserSystem(this).getUserId(),
							user.getUserId(), new MyAsync(3));
		}else{
			attentionTxt.setProgress(50);
			handler.sendEmptyMessageDelayed(4, 1000);
		}
	}

	/**
	 * pos is the request code from the overview. onSuccess only stores the body, and onFinish runs
	 * after success or failure; on failure sucContent stays null. Any exception raised in onFinish
	 * is caught and printed.
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		private String sucContent;
		private int pos;

		public MyAsync(int position) {
			this.pos = position;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// Decodes with the platform default charset.
			String content = new String(responseBody);
			sucContent = content;
		}

		public void onFinish() {
			super.onFinish();
			try {
				if (pos == 0) {
					if (HasDatas(sucContent)) {
						user = (UserSystem) FactoryManager
								.getFromJson().fromJsonIm(sucContent,
										UserSystem.class);
						if (user != null) {
							showHeadInfo();
						}
					}
				} else if (pos == 1){
					// An empty body, an empty list or a failed parse shows the no-share block
					// (message 1); message 2 ends the load-more footer on every path.
					if (HasDatas(sucContent)) {
						shareJsons = FactoryManager
								.getFromJson().fromJson(sucContent,
										"UsersShareJson");
						if (shareJsons != null && shareJsons.size() > 0) {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(2);
						}else{
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}
				}else if(pos == 2){//加载更多回调
					if (HasDatas(sucContent)) {
						// A body of exactly "1" means there are no more pages.
						if("1".equals(sucContent)){
							page--;
							showErrorMsg("无更多数据!");
							handler.sendEmptyMessage(2);
						}else{
							List<UsersShareJson>  moreData = FactoryManager
									.getFromJson().fromJson(sucContent,
											"UsersShareJson");
							// If page 2 comes back empty, page drops back to 1, so the next pull
							// asks for page 2 again.
							if (moreData != null && moreData.size() > 0) {
								if (shareJsons == null) {
									shareJsons = moreData;
								} else {
									shareJsons.addAll(moreData);
								}
								handler.sendEmptyMessage(0);
								handler.sendEmptyMessage(2);
							}else{
								page--;
								showErrorMsg("加载数据失败,请重试!");
								handler.sendEmptyMessage(2);
							}
						}
						
					}else{
						page--;
						showErrorMsg("无更多数据!");
						handler.sendEmptyMessage(2);
					}
				}else if (pos == 3) {// 取消关注回调
					// The server answers "1" on success. The friend row is removed locally, and a
					// local database error does not stop the button and the follow flag from being
					// reset.
					if (HasDatas(sucContent) && "1".equals(sucContent)) {
						try {
							FactoryManager.getUserFriendsDao(UserShareActivity.this).deleteByUserId(friendDao,user.getUserId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						user.setGxWme(0);
						attentionTxt
								.setProgress(0);
						showSuccessMsg("已取消关注");
					} else {
						showErrorMsg("取消关注失败");
					}
					attentionTxt.setClickable(true);
					refreshMyInfo();
				} else if (pos == 4) {// 关注回调
					if (HasDatas(sucContent) && "1".equals(sucContent)) {
						try {
							// The existing row for this user is deleted before the copy is
							// inserted, so the friend table keeps a single row per user.
							UserFriendsDao ufd = FactoryManager.getUserFriendsDao(UserShareActivity.this);
							UserFriends uFriends = ufd.copyUserNearToMyFriend(dao, friendDao, user);
							ufd.deleteByUserId(friendDao,uFriends.getUserId());
							ufd.insertInto(friendDao,uFriends);
						} catch (Exception e) {
							e.printStackTrace();
						}
						user.setGxWme(1);
						attentionTxt.setProgress(100);
						showSuccessMsg("关注成功");
					} else {
						// -1 puts the button in its error state.
						attentionTxt.setProgress(-1);
						showErrorMsg("关注失败");
					}
					// The button is made clickable again whatever the outcome, and the profile
					// screen is told to refresh.
					attentionTxt.setClickable(true);
					refreshMyInfo();
				}else if(pos == 5){
					// The body is the new cover name: it is shown, saved to the local profile, and
					// announced with isFrom 13. Message 3 closes the upload dialog in both
					// branches.
					if(HasDatas(sucContent)){
						showSuccessMsg("修改封面成功！");
						handler.sendEmptyMessage(3);
						imageLoader.displayImage("http://media-host.example/sm/media/"+sucContent, bjImg, options);
						//更新本地数据库中的封面
						UserSystem us = getUserSystem(UserShareActivity.this);
						us.setShareimgUrl(sucContent);
						FactoryManager.getUserSystemDao(UserShareActivity.this).update(dao,us);
						//通知封面已更改
						Intent intent = new Intent("com.galbedex.photozoom");
						intent.putExtra("isFrom", 13);
						sendBroadcast(intent);
					}else{
						handler.sendEmptyMessage(3);
						showErrorMsg("修改封面失败！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if(broad != null){
			unregisterReceiver(broad);
		}
	}

	/**
	 * Codes: 0 shows the loaded list, 1 shows the empty block, 2 ends load-more, 3 closes the
	 * progress dialog, 4 sends the delayed follow request. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				noMsgLinear.setVisibility(View.GONE);
				loadView.endLoading();
				// The adapter gets the same list object that load-more appends to.
				usAdapter.setShareJsons(shareJsons);
				usAdapter.notifyDataSetChanged();
				id_swipe_ly.setRefreshing(false);
			} else if (msg.what == 1) {
				noMsgLinear.setVisibility(View.VISIBLE);
				loadView.endLoading();
				id_swipe_ly.setRefreshing(false);
			} else if(msg.what == 2 ){
				listView.getMoreComplete();
			}else if(msg.what == 3){
				// Clears the field so that a later open dialog is not mistaken for this one.
				if(dialogs!=null){
					dialogs.dismiss();
					dialogs.cancel();
					dialogs = null;
				}
			}else if(msg.what == 4){
				// Sent from here so the spinning state shows for the one-second delay set in
				// follow.
				FactoryManager.getPostObject().makeFriend(UserShareActivity.this, getUserSystem(UserShareActivity.this).getUserId(),
						user.getUserId(), new MyAsync(4)); 
			}
			return false;
		}
	});
	
	/**
	 * Going back to page 1 and using code 1 replaces the list instead of appending to it.
	 */
	public void onRefresh() {
		page = 1;
		FactoryManager.getUsersShareManager().getUsersShare(this, userid, page,
				new MyAsync(1));
	}
	
	private class PhotoZoomBroad extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// isFrom 0 brings the uploaded image's URL and starts the cover update under code 5;
			// isFrom 1 only closes the dialog.
			int isFrom = intent.getIntExtra("isFrom", -1);
			if(isFrom == 0){
				// dispatchMessage runs message 3 at once, so the upload dialog closes before the
				// next dialog takes its place in the field.
				handler.dispatchMessage(handler.obtainMessage(3));
				dialogs = CustomProgressDialog.show(UserShareActivity.this, null, "设置封面中...");
				FactoryManager
				.getUsersShareManager()
				.updateShareImg(
						UserShareActivity.this,
						getUserSystem(UserShareActivity.this)
								.getUserId(), intent.getStringExtra("imgurl") , new MyAsync(5));
			}else if(isFrom == 1 ){
				handler.sendEmptyMessage(3);
			}
		}
	}
}
