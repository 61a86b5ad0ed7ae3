/*
 * A fragment that shows a paged list of user shares under a header with the current user's cover
 * image, avatar and name, and lets the user change the cover, collect, praise, comment on, delete
 * and share items. Each server call goes through the share manager with an AsyncHttp carrying a
 * request code, and AsyncHttp.onFinish branches on that code to update shareJsons and the row
 * views. UI changes are posted as Handler messages: 0 builds the list, 1 shows the empty notice, 2
 * closes the progress dialog, 3 refreshes after a delete, 5 shows an appended page and 6 shows the
 * end of the list. Per-item actions arrive as PhotoZoomBroad broadcasts carrying an isFrom code,
 * and share results arrive through MyReceiver. Shared state ties the steps together: pos must be
 * set before a per-item request, because its response later reads shareJsons.get(pos).
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ReturnCode;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.UsersShareJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CoverTask;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.adapter.UserShareAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.RoundImageView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * Header taps, popup buttons and the footer's load-more row all go to onClick. Taps in the
 * share-platform grid go to onItemClick, and pull-to-refresh goes to onRefresh.
 */
public class UserShareFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * A new adapter is created on every handler message 0. Other code also reads its tag prefixes
	 * to find the views of a row.
	 */
	private UserShareAdapter shareAdapter;
	private LinearLayout headLinear;
	/**
	 * The list that backs the adapter. A first-page load (request code 0) replaces it, a load-more
	 * request (code 1) appends to it, and every per-item action indexes it by pos.
	 */
	private List<UsersShareJson> shareJsons;
	private DataLoadingView loadView;
	private ImageView bjImg;
	private RoundImageView headImg;
	private TextView nameText;
	private RelativeLayout shareRelative;
	/**
	 * Holds whichever of the three popups was opened last. Each popup builder overwrites it, and
	 * each dismiss path sets it back to null.
	 */
	private PopupWindow popupWindow;

	private PhotoZoomBroad broad;
	private MyReceiver receiver;

	/**
	 * A millisecond timestamp taken when the cover popup opens. It names the camera output file
	 * "sm<fileName>.jpg" under path, and the isFrom 0 broadcast looks for that same file, so both
	 * must use the same value.
	 */
	private long fileName;
	/**
	 * The progress dialog shown while a request or share is running. Handler message 2 dismisses
	 * it and clears it.
	 */
	private ProgressDialog dialogs;
	/**
	 * Index of the list item the current action applies to, read from the "pos" extra. Responses
	 * read it again later, so if a second action arrives before the first response, that response
	 * updates the second item.
	 */
	private int pos;
	/**
	 * Push-out animation played on a deleted share's row before the item is removed from the list.
	 */
	private Animation animation = null;
	private FooterViewHolder footerViewHolder;
	/**
	 * Set by the isFrom 12 broadcast and read when the delete-comment confirmation is pressed.
	 */
	private int shareReplyId;

	private SwipeRefreshLayout id_swipe_ly = null;

	/**
	 * Page number, starting at 1. It is increased before a load-more request and decreased again
	 * when that request returns nothing.
	 */
	private int page = 1;
	private LayoutInflater inflater;
	private View footerView;
	private ListView listView;
	private MainFragmentActivity mainFragmentActivity;
	// 暂无分享
	private LinearLayout noshareLinear;
	/**
	 * Text of the notice shown when there are no shares. It is inside the list header, so it
	 * scrolls with the cover.
	 */
	private TextView noshareText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainFragmentActivity, otherwise a ClassCastException is
		// thrown. The reference is used by broadcast isFrom 14 to toggle the sliding menu.
		mainFragmentActivity = (MainFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		animation = AnimationUtils
				.loadAnimation(getActivity(), R.anim.push_out);
		broad = new PhotoZoomBroad();
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("com.galbedex.photozoom");
		// On API 33 and later, a receiver registered at runtime must declare whether it is
		// exported. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broad, mfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broad, mfilter);
		}

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.usershare");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}

		// The social controller is kept in a static field on Configuration. doOauthVerify and
		// directShare use it later.
		Configuration.mController = UMServiceFactory.getUMSocialService(
				"http://ai.app.example", RequestType.SOCIAL);

		setSsoHandler();
		supportPlatform();
		// Sets the default image, text and target link used by every share made from this screen.
		setShareContent(
				"http://test.app.example/sm/media/default/usershare.jpg",
				"嘘！这里有美女帅哥自爆美照，还有很多不能说的秘密，别人我可不告诉，就告诉你一个！http://ai.app.example",
				"http://ai.app.example");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	
		View view = inflater.inflate(R.layout.user_share, container, false);
		this.inflater = inflater;
		shareRelative = (RelativeLayout) view
				.findViewById(R.id.user_share_relative);
		// Pull-to-refresh calls onRefresh, which reloads page 1.
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly); // 找到控件
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);// 颜色
		listView = (ListView) view.findViewById(R.id.listView);
		// HeadView needs listView to be found first, because it adds the header to it. The header
		// is added before setAdapter, which older ListView versions require.
		HeadView();
		loadView = (DataLoadingView) view.findViewById(R.id.loadingView);
		// The loading view stays visible until handler message 0 or 1 ends it.
		loadView.startLoading("数据加载中...");
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the view is rebuilt and the fragment instance still holds shares, the list is
		// rebuilt from memory without fetching again.
		if (shareJsons != null && shareJsons.size() > 0) {
			handler.sendEmptyMessage(0);
		} else {
			// The first fetch uses request code 0, so the response replaces the list and rebuilds
			// the adapter.
			FactoryManager.getUsersShareManager().getAllUsersShare(
					getActivity(), page,
					getUserSystem(getActivity()).getUserId(),
					new AsyncHttp(0));
		}
	}

	private void HeadView() {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.user_share_head, null);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int w = metrics.widthPixels;
		// The cover height is 2.8/4 of the screen width, with integer division done first. For
		// example, w=1080 gives 1080/4=270, then 270*2.8=756. The avatar width is 1080/5=216.
		int h = (int) (w / 4 * 2.8);
		int headWidth = w / 5;
		float density = getResources().getDisplayMetrics().density;
		bjImg = (ImageView) v.findViewById(R.id.us_bj_img);
		bjImg.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h));
		headLinear = (LinearLayout) v
				.findViewById(R.id.us_head_linear);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// A top margin of h minus half the avatar width places the avatar so its lower half hangs
		// below the cover's bottom edge: 756-108=648. The right margin of 10 is converted from dp
		// to pixels using density.
		rl.setMargins(0, h - headWidth / 2, (int) (10 * density), 0);
		headLinear.setLayoutParams(rl);
		headImg = (RoundImageView) v
				.findViewById(R.id.us_head_img);
		headImg.setLayoutParams(new LinearLayout.LayoutParams(headWidth,
				headWidth));
		nameText = (TextView) v
				.findViewById(R.id.us_name_txt);

		noshareLinear = (LinearLayout) v.findViewById(R.id.no_share_linear);
		noshareText = (TextView) v.findViewById(R.id.nomsg_t_txt);
		noshareText.setText("还没有小伙伴们来分享\n点击\"我来分享\"抢先分享你的心情");

		UserSystem userSystem = getUserSystem(getActivity());
		if (userSystem != null) {
			// The stored cover value is a relative path prefixed with the media base. A null or
			// empty value falls back to the default cover drawable.
			if (userSystem.getShareimgUrl() != null
					&& userSystem.getShareimgUrl().length() > 0) {
				imageLoader.displayImage("http://test.app.example/sm/media/"
						+ userSystem.getShareimgUrl(), bjImg,
						options);
			} else {
				bjImg.setImageResource(R.drawable.default_share_cover);
			}
			if (userSystem.getUserHeadUrl() != null
					&& userSystem.getUserHeadUrl().length() > 0) {
				String headUrl = "";
				// The avatar value may already be a full URL (it starts with "http"), or it may be
				// a relative path that needs the media base.
				if (!userSystem.getUserHeadUrl().startsWith("http")) {
					headUrl = "http://test.app.example/sm/media/"
							+ userSystem.getUserHeadUrl();
				} else {
					headUrl = userSystem.getUserHeadUrl();
				}
				imageLoader.displayImage(headUrl, headImg, options);
			} else {
				headImg.setImageResource(R.drawable.ic_stub);
			}
			// Concatenating with "" turns a null name into the text "null" instead of passing null
			// to setText.
			nameText.setText(userSystem.getUserName() + "");
		}
		bjImg.setOnClickListener(this);
		headImg.setOnClickListener(this);
		listView.addHeaderView(v);
	}

	/**
	 * Shows a bottom confirmation popup. from 0 deletes the share at pos, and from 1 deletes the
	 * comment shareReplyId. Both buttons go to PopupOnClick with the same from value.
	 */
	private void DeleteComment(final int from) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.share_delete, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Giving the popup a background drawable lets outside touches and the back key dismiss it
		// on older platforms.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Clears the adapter's long-click flag however the comment popup closes,
						// including by an outside touch.
						if (from == 1) {
							shareAdapter.isLongClick = false;
						}
					}
				});
		TextView title = (TextView) view
				.findViewById(R.id.delete_title_txt);
		if (from == 0) {
			title.setText("是否删除此分享？");
		} else if (from == 1) {
			title.setText("是否删除此评论？");
		}
		view.findViewById(R.id.share_delete_btn).setOnClickListener(
				new PopupOnClick(from));
		view.findViewById(R.id.share_cancal_btn).setOnClickListener(
				new PopupOnClick(from));
		popupWindow.showAtLocation(shareRelative, Gravity.BOTTOM, 0, 0);
	}

	private void ChangeCover() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.changecover, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		view.findViewById(R.id.change_take_btn).setOnClickListener(this);
		view.findViewById(R.id.change_album_btn).setOnClickListener(this);
		view.findViewById(R.id.change_cancal_btn).setOnClickListener(this);
		// fileName is fixed here, before the camera button can be pressed, so the capture and the
		// later isFrom 0 broadcast use the same file name.
		fileName = System.currentTimeMillis();
		popupWindow.showAtLocation(shareRelative, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The grid lists platforms from SelfShareAdapter in share mode. onItemClick uses the tapped
	 * position directly as an index into platforms, so the grid order must match that array.
	 */
	private void ShowShare() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.share_share, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		MyGridView mgv = (MyGridView) view
				.findViewById(R.id.share_share_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(getActivity());
		selfAdapter.setFromShare(true);
		mgv.setAdapter(selfAdapter);
		view.findViewById(R.id.ss_cancal_btn).setOnClickListener(this);
		mgv.setOnItemClickListener(this);
		popupWindow.showAtLocation(shareRelative, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		SHARE_MEDIA platform = platforms[arg2];
	
		  // WeChat and WeChat Moments are shared without OAuth. Other platforms are shared here
		  // only if already authorized. Otherwise doOauthVerify starts authorization, shares from
		  // its own onComplete, and returns false so the share is not made twice.
		  if(SHARE_MEDIA.WEIXIN.equals(platform)||SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)||doOauthVerify(platform)){
				directShare(platform);
			}
	}

	/**
	 * Returns true only when the platform is already authenticated. When it is not, it returns
	 * false at once, and sharing or an error message happens later in the listener.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean isWx = false;
		if (OauthHelper.isAuthenticated(getActivity(), platform)) {
			isWx = true;
		} else {
			Configuration.mController.doOauthVerify(getActivity(), platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// Authorization counts as successful only if the returned bundle has a
							// non-empty "uid".
							if (value != null
									&& !TextUtils.isEmpty(value.getString("uid"))) {
								directShare(platform);
							} else {
								handler.sendEmptyMessage(2);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(2);
							showErrorMsg(platform + "授权被取消");
						}
					});
		}
		return isWx;
	}

	/**
	 * Opens the sharing progress dialog, then posts the content set in onCreate through the
	 * controller. The result comes back in onComplete.
	 */
	private void directShare(SHARE_MEDIA platform) {
		dialogs = CustomProgressDialog.show(getActivity(), null, "分享中...");
		Configuration.mController.directShare(getActivity(), platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialogs != null) {
							dialogs.dismiss();
						}
						// eCode 200 means success. The share is then counted on the server for the
						// item at pos, and the fragment registers with LotteryService when
						// LotteryUtil says the share lottery applies.
						if (eCode == 200) {
							handler.sendEmptyMessage(2);
							shareSuccess();
							Toast.makeText(getActivity(), platform + "分享成功",
									Toast.LENGTH_SHORT).show();
							if (LotteryUtil.isShownShareLottery(getActivity())) {
								LotteryService.registeredObserver(
										UserShareFragment.this, false);
							}
						} else {
							handler.sendEmptyMessage(2);
							if (platform != null) {
								Toast.makeText(getActivity(),
										platform + "分享失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				});
	}

	/**
	 * Reports a share of the item at pos. The code-7 response updates that row's share count.
	 */
	private void shareSuccess() {
		FactoryManager.getUsersShareManager().addShareCount(
				getActivity(),
				getUserSystem(getActivity()).getUserId(),
				shareJsons.get(pos).getUsersShareId(), new AsyncHttp(7));
	}

	private void setListener() {
	}

	@Override
	public void onClick(View v) {
		Intent mintent = null;
		switch (v.getId()) {
		case R.id.us_head_img:
			Intent intents = new Intent(getActivity(), UserShareActivity.class);
			intents.putExtra("isLoginUser", true);
			getActivity().startActivity(intents);
			break;
		case R.id.us_bj_img:
			ChangeCover();
			break;
		case R.id.change_take_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size image to the file named from fileName. Request code
			// 1 is the camera and request code 2 (below) is the gallery picker.
			mintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path, "sm" + fileName + ".jpg")));
			startActivityForResult(mintent, 1);
			break;
		case R.id.change_album_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 2);
			break;
		case R.id.change_cancal_btn:
		case R.id.ss_cancal_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		// Switches the footer to its loading row and moves to the next page. Request code 1 then
		// appends the results or rolls page back.
		case R.id.ll_load_more:
			footerViewHolder.ll_load_more.setVisibility(View.GONE);
			footerViewHolder.ll_loading.setVisibility(View.VISIBLE);
			page++;
			FactoryManager.getUsersShareManager()
					.getAllUsersShare(getActivity(), page,
							getUserSystem(getActivity()).getUserId(),
							new AsyncHttp(1));
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		FactoryManager.getUsersShareManager().getAllUsersShare(getActivity(),
				page, getUserSystem(getActivity()).getUserId(),
				new AsyncHttp(0));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		if (broad != null) {
			getActivity().unregisterReceiver(broad);
			broad = null;
		}
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	/**
	 * from selects how onFinish treats the response body: 0 first page, 1 next page, 2 cover
	 * update, 3 delete share, 4 collect toggle, 5 praise toggle, 6 top-level comment, 7 share
	 * count, 8 reply to a comment, 9 delete comment.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {

		private int from;
		private String succContent;

		public AsyncHttp(int from) {
			this.from = from;
		}

		/**
		 * A failed request leaves succContent null. onFinish still runs and handles that null.
		 */
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}

		/**
		 * The body is decoded with the platform default charset and stored. All handling is done
		 * in onFinish, which the library calls after success or failure.
		 */
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			succContent = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Any exception raised while parsing or updating views is printed and ignored, so the
			// list and dialogs stay as they were.
			try {
				if (from == 0) {
					if (HasDatas(succContent)) {
						shareJsons = (List<UsersShareJson>) FactoryManager
								.getFromJson().fromJson(succContent,
										"UsersShareJson");
						if (shareJsons != null && shareJsons.size() > 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else if (from == 1) {
					if (HasDatas(succContent)) {
						// A body of exactly "1" is treated the same as an empty page: page rolls
						// back and the footer shows that there are no more items.
						if ("1".equals(succContent)) {
							// Rolling back means the next tap asks for the same page again. For
							// example, if page 3 is empty, page goes back to 2 and the next
							// load-more requests 3 again.
							page--;
							handler.sendEmptyMessage(6);
						} else {
							List<UsersShareJson> moreData = (List<UsersShareJson>) FactoryManager
									.getFromJson().fromJson(succContent,
											"UsersShareJson");
							if (moreData != null && moreData.size() > 0) {
								shareJsons.addAll(moreData);
								handler.sendEmptyMessage(5);
							} else {
								page--;
								handler.sendEmptyMessage(6);
							}
						}
					} else {
						page--;
						handler.sendEmptyMessage(6);
					}
				} else if (from == 2) {
					if (HasDatas(succContent)) {
						// The body is the new relative cover path. It is displayed, written into
						// the cached UserSystem and saved through the DAO, so later header builds
						// and isFrom 13 show it.
						showSuccessMsg("修改封面成功！");
						handler.sendEmptyMessage(2);
						imageLoader.displayImage("http://test.app.example/sm/media/"
								+ succContent, bjImg, options);
						UserSystem us = getUserSystem(getActivity());
						us.setShareimgUrl(succContent);
						FactoryManager.getUserSystemDao(getActivity()).update(
								dao, us);
					} else {
						handler.sendEmptyMessage(2);
						showErrorMsg("修改封面失败！");
					}
				} else if (from == 3) {
					handler.sendEmptyMessage(2);
					if (succContent != null) {
						if (succContent.equals("1")) {
							// A body of "1" means the delete succeeded. The row is found by tag
							// prefix plus pos, and the item is removed only in onAnimationEnd, so
							// the row keeps its place while the animation plays before message 3
							// refreshes the list.
							final LinearLayout linear = (LinearLayout) listView
									.findViewWithTag(shareAdapter.itemLinearTag
											+ pos);
							linear.startAnimation(animation);
							animation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation arg0) {
										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {
										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											shareJsons.remove(pos);
											handler.sendEmptyMessage(3);
										}
									});
							showSuccessMsg("分享删除成功!");
						} else {
							showErrorMsg("分享删除失败！");
						}
					}
				} else if (from == 4) {
					if (succContent != null) {
						if (HasDatas(succContent)) {
							ReturnCode code = (ReturnCode) FactoryManager
									.getFromJson().fromJsonIm(succContent,
											ReturnCode.class);
							// Status 1 means the item is now collected, 2 means it is no longer
							// collected, and any other value is a failure. The model and the
							// visible row views are updated directly, without
							// notifyDataSetChanged.
							if (code != null) {
								ImageView img = (ImageView) listView
										.findViewWithTag(shareAdapter.collectImgTag
												+ pos);
								TextView txt = (TextView) listView
										.findViewWithTag(shareAdapter.collectTxtTag
												+ pos);
								if (code.getStatus() == 1) {
									UsersShareJson usj = shareJsons.get(pos);
									usj.setIscollection(1);
									usj.setCollectionCount(code.getCount());
									shareJsons.set(pos, usj);
									img.setImageResource(R.drawable.has_collection);
									txt.setText(code.getCount() + "");
								} else if (code.getStatus() == 2) {
									UsersShareJson usj = shareJsons.get(pos);
									usj.setIscollection(0);
									usj.setCollectionCount(code.getCount());
									shareJsons.set(pos, usj);
									img.setImageResource(R.drawable.share_collection_press);
									txt.setText(code.getCount() + "");
								} else {
									// The failure message depends on the item's current state: it
									// reports a failed uncollect if the item was collected, and a
									// failed collect otherwise.
									if (shareJsons.get(pos).getIscollection() == 1) {
										showErrorMsg("取消收藏失败！");
									} else {
										showErrorMsg("收藏失败！");
									}
								}
							}
						}
					}
				} else if (from == 5) {
					if (HasDatas(succContent)) {
						ReturnCode code = (ReturnCode) FactoryManager
								.getFromJson().fromJsonIm(succContent,
										ReturnCode.class);
						if (code != null) {
							ImageView img = (ImageView) listView
									.findViewWithTag(shareAdapter.praiseImgTag
											+ pos);
							TextView txt = (TextView) listView
									.findViewWithTag(shareAdapter.praiseTxtTag
											+ pos);
							// Praise works like collect: status 1 praised, 2 unpraised, anything
							// else a failure, with the row views updated in place.
							if (code.getStatus() == 1) {
								UsersShareJson usj = shareJsons.get(pos);
								usj.setIsCzCount(1);
								usj.setCzCount(code.getCount());
								shareJsons.set(pos, usj);
								img.setImageResource(R.drawable.share_has_praise);
								txt.setText(code.getCount() + "");
							} else if (code.getStatus() == 2) {
								UsersShareJson usj = shareJsons.get(pos);
								usj.setIsCzCount(0);
								usj.setCzCount(code.getCount());
								shareJsons.set(pos, usj);
								img.setImageResource(R.drawable.share_praise_press);
								txt.setText(code.getCount() + "");
							} else {
								if (shareJsons.get(pos).getIsCzCount() == 1) {
									showErrorMsg("取消赞失败！");
								} else {
									showErrorMsg("赞失败！");
								}
							}
						}
					}
				} else if (from == 6) {
					handler.sendEmptyMessage(2);
					if (HasDatas(succContent)) {
						ReturnCode code = (ReturnCode) FactoryManager
								.getFromJson().fromJsonIm(succContent,
										ReturnCode.class);
						if (code != null) {
							// On status 1, the server returns the new reply count and the full
							// reply list, which replace the item's values. The whole adapter is
							// then refreshed because the number of reply rows can change.
							if (code.getStatus() == 1) {
								UsersShareJson usj = shareJsons.get(pos);
								usj.setReplyCount(code.getCount());
								usj.setShareReplyJsons(code
										.getShareReplyJsons());
								shareJsons.set(pos, usj);
								shareAdapter.notifyDataSetChanged();
							} else {
								showErrorMsg("评论失败！");
							}
						}
					}
				} else if (from == 7) {
					if (HasDatas(succContent)) {
						ReturnCode code = (ReturnCode) FactoryManager
								.getFromJson().fromJsonIm(succContent,
										ReturnCode.class);
						if (code != null) {
							TextView txt = (TextView) listView
									.findViewWithTag(shareAdapter.shareTag
											+ pos);
							// Only status 1 updates the count. Any other status leaves the row
							// unchanged without a message.
							if (code.getStatus() == 1) {
								UsersShareJson usj = shareJsons.get(pos);
								usj.setShareCount(code.getCount());
								shareJsons.set(pos, usj);
								txt.setText(code.getCount() + "");
							}
						}
					}
				} else if (from == 8) {
					handler.sendEmptyMessage(2);
					if (HasDatas(succContent)) {
						ReturnCode code = (ReturnCode) FactoryManager
								.getFromJson().fromJsonIm(succContent,
										ReturnCode.class);
						if (code != null) {
							// A reply to a comment is applied the same way as a top-level comment:
							// the count and reply list are replaced from the response.
							if (code.getStatus() == 1) {
								UsersShareJson usj = shareJsons.get(pos);
								usj.setReplyCount(code.getCount());
								usj.setShareReplyJsons(code
										.getShareReplyJsons());
								shareJsons.set(pos, usj);
								shareAdapter.notifyDataSetChanged();
							} else {
								showErrorMsg("评论失败！");
							}
						}
					}
				} else if (from == 9) {
					handler.sendEmptyMessage(2);
					if (HasDatas(succContent)) {
						ReturnCode code = (ReturnCode) FactoryManager
								.getFromJson().fromJsonIm(succContent,
										ReturnCode.class);
						if (code != null) {
							// A deleted comment returns the remaining count and replies, which
							// replace the item's values before the refresh.
							if (code.getStatus() == 1) {
								showSuccessMsg("删除评论成功！");
								UsersShareJson usj = shareJsons.get(pos);
								usj.setReplyCount(code.getCount());
								usj.setShareReplyJsons(code
										.getShareReplyJsons());
								shareJsons.set(pos, usj);
								shareAdapter.notifyDataSetChanged();
							} else {
								showErrorMsg("删除评论失败！");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * isFrom codes: 0 camera done, 1 gallery pick, 2 cropped bitmap, 3 reload, 4 set cover, 5
	 * close dialog, 6 delete share, 7 collect, 8 praise, 9 comment, 10 share popup, 11 reply, 12
	 * delete comment, 13 refresh cover, 14 toggle menu. A missing extra gives -1, which matches no
	 * code.
	 */
	private class PhotoZoomBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int isFrom = intent.getIntExtra("isFrom", -1);
			if (isFrom == 0) {
				// Same directory and name as the camera output, so cropping starts only if the
				// capture actually wrote the file.
				File file = new File(path + "/sm" + fileName + ".jpg");
				if (file.exists()) {
					Intent intents = new Intent(getActivity(),
							CutPhotoActivity.class);
					intents.putExtra("url", path + "/sm" + fileName + ".jpg");
					getActivity().startActivity(intents);
				}
			} else if (isFrom == 1) {
				Intent intents = new Intent(getActivity(),
						CutPhotoActivity.class);
				intents.putExtra("url", intent.getStringExtra("url"));
				getActivity().startActivity(intents);
			} else if (isFrom == 2) {
				dialogs = CustomProgressDialog.show(getActivity(), null,
						"上传图片中...");
				// The cropped image arrives as bytes, is decoded back to a Bitmap and passed to
				// CoverTask. The progress dialog stays open until a handler message 2 arrives.
				byte[] bis = intent.getByteArrayExtra("bitmap");
				Bitmap bitmaps = BitmapFactory.decodeByteArray(bis, 0,
						bis.length);
				CoverTask task = new CoverTask(getActivity(), bitmaps, false);
				task.execute("");
			} else if (isFrom == 3) {
				page = 1;
				FactoryManager.getUsersShareManager().getAllUsersShare(
						getActivity(), page,
						getUserSystem(getActivity()).getUserId(),
						new AsyncHttp(0));
			} else if (isFrom == 4) {
				// Closes any open dialog before showing a new one, so the field never loses track
				// of a dialog that is still visible.
				handler.sendEmptyMessage(2);
				dialogs = CustomProgressDialog.show(getActivity(), null,
						"设置封面中...");
				// The uploaded image URL becomes the cover through request code 2.
				FactoryManager.getUsersShareManager().updateShareImg(
						getActivity(),
						getUserSystem(getActivity()).getUserId(),
						intent.getStringExtra("imgurl"), new AsyncHttp(2));
			} else if (isFrom == 5) {
				handler.sendEmptyMessage(2);
			} else if (isFrom == 6) {
				// pos is set before the popup so PopupOnClick deletes the right item.
				pos = intent.getIntExtra("pos", -1);
				DeleteComment(0);
			} else if (isFrom == 7) {
				pos = intent.getIntExtra("pos", -1);
				FactoryManager.getUsersShareManager().addCollection(
						getActivity(),
						getUserSystem(getActivity()).getUserId(),
						shareJsons.get(pos).getUsersShareId(),
						new AsyncHttp(4));
			} else if (isFrom == 8) {
				pos = intent.getIntExtra("pos", -1);
				FactoryManager.getUsersShareManager().addCzCount(getActivity(),
						getUserSystem(getActivity()).getUserId(),
						shareJsons.get(pos).getUsersShareId(),
						new AsyncHttp(5));
			} else if (isFrom == 9) {
				pos = intent.getIntExtra("pos", -1);
				String comment = intent.getStringExtra("comment");
				dialogs = CustomProgressDialog.show(getActivity(), null,
						"评论中...");
				FactoryManager.getUsersShareManager().addParentReply(
						getActivity(),
						getUserSystem(getActivity()).getUserId(),
						shareJsons.get(pos).getUsersShareId(), comment,
						new AsyncHttp(6));
			} else if (isFrom == 10) {
				pos = intent.getIntExtra("pos", -1);
				ShowShare();
			} else if (isFrom == 11) {
				pos = intent.getIntExtra("pos", -1);
				// This local variable hides the field, so a reply does not change the shareReplyId
				// that isFrom 12 stores for deleting.
				int shareReplyId = intent.getIntExtra("shareReplyId", -1);
				String comment = intent.getStringExtra("comment");
				dialogs = CustomProgressDialog.show(getActivity(), null,
						"评论中...");
				FactoryManager.getUsersShareManager().addChildrenReply(
						getActivity(),
						getUserSystem(getActivity()).getUserId(),
						shareJsons.get(pos).getUsersShareId(), shareReplyId,
						comment, new AsyncHttp(8));
			} else if (isFrom == 12) {
				pos = intent.getIntExtra("pos", -1);
				shareReplyId = intent.getIntExtra("shareReplyId", -1);
				DeleteComment(1);
			} else if (isFrom == 13) {
				// Re-reads the stored user so the header cover reflects a change made elsewhere.
				UserSystem userSystem = getUserSystem(getActivity());
				if (userSystem != null) {
					if (userSystem.getShareimgUrl() != null
							&& userSystem.getShareimgUrl().length() > 0) {
						imageLoader
								.displayImage("http://test.app.example/sm/media/"
										+ userSystem.getShareimgUrl(), bjImg,
										options);
					} else {
						bjImg.setImageResource(R.drawable.default_share_cover);
					}
				}
			} else if (isFrom == 14) {
				mainFragmentActivity.toggleSlidingMenu();
			}
		}
	}

	/**
	 * Both popup buttons first close the popup and clear the comment long-click flag. Only the
	 * delete button sends request 3 (share) or request 9 (comment).
	 */
	private class PopupOnClick implements View.OnClickListener {

		private int from;

		public PopupOnClick(int from) {
			this.from = from;
		}

		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			if (from == 1) {
				shareAdapter.isLongClick = false;
			}
			switch (v.getId()) {
			case R.id.share_delete_btn:
				if (from == 0) {
					dialogs = CustomProgressDialog.show(getActivity(), null,
							"分享删除中...");
					FactoryManager.getUsersShareManager().deleteUsersShare(
							getActivity(),
							getUserSystem(getActivity()).getUserId(),
							shareJsons.get(pos).getUsersShareId(),
							new AsyncHttp(3));
				} else if (from == 1) {
					dialogs = CustomProgressDialog.show(getActivity(), null,
							"评论删除中...");
					FactoryManager.getUsersShareManager().deleteShareReply(
							getActivity(),
							getUserSystem(getActivity()).getUserId(),
							shareReplyId, new AsyncHttp(9));
				}
				break;
			case R.id.share_cancal_btn:
				break;
			}
		}
	}

	/**
	 * Receives share results sent back as a broadcast. A "shareId" of 0 means success and is
	 * handled like the eCode 200 path in directShare; any other value is a failure.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is dismissed before the extras are checked, so even a broadcast without
			// "shareId" closes it.
			if (dialogs != null) {
				dialogs.dismiss();
			}
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					handler.sendEmptyMessage(2);
					shareSuccess();
					Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT)
							.show();
					if (LotteryUtil.isShownShareLottery(getActivity())) {
						LotteryService.registeredObserver(
								UserShareFragment.this, false);
					}
				} else {
					handler.sendEmptyMessage(2);
					Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * All list, dialog and footer changes go through these message codes. The Handler uses the
	 * looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				noshareLinear.setVisibility(View.GONE);
				loadView.endLoading();
				// Each message 0 builds a new adapter. The old footer is removed and a new one
				// added, so exactly one footer exists and it starts in the load-more state.
				// setAdapter also resets the scroll position.
				shareAdapter = new UserShareAdapter(getActivity(), imageLoader,
						options);
				shareAdapter.setUserId(getUserSystem(getActivity())
						.getUserId());
				shareAdapter.setShareJsons(shareJsons);

				if (shareJsons != null && shareJsons.size() > 0) {
					if (footerView != null) {
						listView.removeFooterView(footerView);
					}
					listView.addFooterView(createFooterView());
				}
				listView.setAdapter(shareAdapter);
				id_swipe_ly.setRefreshing(false); // loading完毕
			} else if (msg.what == 1) {
				noshareLinear.setVisibility(View.VISIBLE);
				loadView.endLoading();
				id_swipe_ly.setRefreshing(false); // loading完毕
			} else if (msg.what == 2) {
				if (dialogs != null) {
					dialogs.dismiss();
					dialogs.cancel();
					dialogs = null;
				}
			} else if (msg.what == 3) {
				// Sent only after a deleted share has been removed from shareJsons.
				shareAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {
				shareAdapter.setShareJsons(shareJsons);
				shareAdapter.notifyDataSetChanged();
				// Message 5 means a page was appended. The footer goes back to load-more so the
				// next page can be requested.
				footerViewHolder.ll_loading.setVisibility(View.GONE);
				footerViewHolder.ll_load_more.setVisibility(View.VISIBLE);
			} else if (msg.what == 6) {
				shareAdapter.setShareJsons(shareJsons);
				shareAdapter.notifyDataSetChanged();
				footerViewHolder.ll_loading.setVisibility(View.GONE);
				// Message 6 means no more pages. The footer shows the no-more row, and its
				// load-more row stays hidden because the click handler hid it.
				footerViewHolder.ll_no_more.setVisibility(View.VISIBLE);
			}
			// Returning false lets Handler.handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * Replaces footerView and footerViewHolder with new views. The load-more row's clicks go to
	 * onClick, which relies on footerViewHolder pointing at the current footer.
	 */
	private View createFooterView() {
		footerViewHolder = new FooterViewHolder();
		footerView = inflater.inflate(R.layout.layout_footer, null);
		footerViewHolder.ll_footer_bg = (LinearLayout) footerView
				.findViewById(R.id.ll_footer_bg);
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

	/**
	 * Holds the footer's rows: load-more, loading and no-more. Only one of them is shown at a time
	 * through visibility changes.
	 */
	private class FooterViewHolder {
		LinearLayout ll_load_more;
		LinearLayout ll_loading;
		LinearLayout ll_no_more;
		LinearLayout ll_footer_bg;
	}

}
