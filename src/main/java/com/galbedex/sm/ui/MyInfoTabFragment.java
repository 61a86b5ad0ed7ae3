/*
 * Shows the signed-in user's profile tab, with avatar, level, points, medal grid, question, answer
 * and fan counts and a few menu lists, and sends taps to other screens. onCreate loads the stored
 * user and the number of saved draft questions, then registers a broadcast receiver. onCreateView
 * binds the views only when a user exists, and onActivityCreated fills them and schedules network
 * reloads. Replies arrive in MyAsync, which replaces userSystem and posts a what code to the
 * handler, so views are redrawn through refreshUserInfo or a single-field update. The receiver and
 * onActivityResult start the same reload, and all of these paths read and write userSystem.
 */
package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CornerListView;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.DimensUtil;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.readystatesoftware.viewbadger.BadgeView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The fragment is the click listener for its own buttons and also for the shadow view of the medal
 * popup.
 */
public class MyInfoTabFragment extends BaseFragment implements
		View.OnClickListener {

	private UserManager userManager;
	RelativeLayout infoRelative;// 父集窗体ID
	private int userLevel; // 用户等级
	/**
	 * Second threshold per medal level, parallel to replyNums by index: accepts for masters and
	 * questions for other users, as the tips in showMedalInfo read.
	 */
	private int[] otherTerams;
	/**
	 * Indexed by level minus one, and its length is the number of cells in the medal grid.
	 */
	private String[] titles; // 勋章称呼

	private RoundImageView userHeadIv; // 用户头像ID
	private TextView userNameTv; // 用户名称ID
	private TextView userLevelTv; // 用户等级ID
	private TextView userGoldTv; // 用户金币数量
	private TextView myIdTv; // 我的ID
	private TextView exploitTv; // 功勋ID
	private TextView acceptTv; // 采纳率数量
	private TextView signatureTv; // 用户签名
	private TextView askNumTv; // 用户提问数量
	private TextView answerNumTv; // 用户回复数
	private TextView messageNumTv; // 用户未读消息数量
	private TextView fansNumTv; // 用户粉丝数量
	private DisplayImageOptions options2;
	private TextView ma_num; // 好评次数
	private int[] replyNums; // 各级勋章所需回复数
	private int[] medalBrightImgs; // 点亮勋章集合
	private int[] medalDarkImgs; // 未点亮勋章集合
	private PopupWindow medalInfoPopup;
	private TextView tipsText; // 右上角充值提示语
	private MyGridView medalGrid;
	private TextView ma_percent;// 好评率
	CornerListView list1;
	DialogProgessView master_pro_view;
	private LinearLayout master_bg;// 大师认证立即申请背景图片
	// 标识大师权限 1：大师；其他：一般会员；-1：尚未读取
	private int userAppraiseType = -1;
	/**
	 * Written by runnables that run on the handler, and shown when message 1 is handled.
	 */
	private int noReadNum = 0;
	// 当前用户
	private UserSystem userSystem;
	private MyReceiver receiver;
	private PopupWindow popupWindow;
	private SmAskQuestionManager askQuestionManager;
	private Dao<Messages, Integer> messDao;
	/**
	 * Bound to the looper of the thread that builds the fragment, so the runnables posted to it
	 * and the what codes sent to it run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 redraws the whole profile after a full reload, 1 shows noReadNum, and 2 only
			// updates the points after the change-value request.
			switch (msg.what) {
			case 0:
				refreshUserInfo();
				break;
			case 1:
				if(messageNumTv!=null)
				messageNumTv.setText(noReadNum + "");
				break;
			case 2:
				if (userGoldTv != null && userSystem != null)
					userGoldTv.setText(userSystem.getUserPoints() + "");

				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userManager = FactoryManager.getUserManager();

		try {
			// Any failure here, including in the draft query, is caught below, so userSystem can
			// stay null and the tab then shows the login dialog.
			userSystem = userManager.getUserSystem(dao, getActivity());
			messDao = getHelper().getMessagesDao();
			askDao = getHelper().getSmAskQuestionJsonDao();
			askQuestionManager = new SmAskQuestionManagerImpl();
			List<SmAskQuestionJson> askList = askQuestionManager
					.getSaveList(getActivity(), askDao, -1);
			if (askList != null) {
				// Number of saved draft questions, shown as the count of the second row built by
				// getDataSource1.
				size = askList.size();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Shows the default red head while loading, for an empty URI and on failure, caches in
		// memory and on disk, and fades in over 100 ms.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		// A single receiver is registered under two filters, and the one unregister in onDestroy
		// removes both registrations.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.myinfo.fragment");
		getActivity().registerReceiver(receiver, filter);
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("com.myinfo.noread");
		getActivity().registerReceiver(receiver, mfilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_info, container, false);
		infoRelative = (RelativeLayout) v.findViewById(R.id.myinfo_rel);
		// Without a user no view field is assigned and the bare layout is returned, which is why
		// the handler and onResume check their views for null.
		if (userSystem != null) {
			v.findViewById(R.id.commit_master_btn).setOnClickListener(this);
			// Masters (appraise type 1) cannot apply again, so the apply button is hidden for
			// them.
			if (userSystem != null && userSystem.getAppraiseType() == 1) {
				v.findViewById(R.id.commit_master_btn).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.commit_master_btn).setVisibility(
						View.VISIBLE);
			}
			v.findViewById(R.id.checkin).setOnClickListener(this);
			v.findViewById(R.id.user_edit_btn).setOnClickListener(this);
			v.findViewById(R.id.openVip).setOnClickListener(this);
			userHeadIv = (RoundImageView) v.findViewById(R.id.user_head);
			userNameTv = (TextView) v.findViewById(R.id.username);
			userLevelTv = (TextView) v.findViewById(R.id.userLevel);
			tipsText = (TextView) v.findViewById(R.id.recharge_tips_txt);
			// 大师强化介绍
			master_bg = (LinearLayout) v.findViewById(R.id.master_bg);
			ma_num = (TextView) v.findViewById(R.id.ma_num);
			ma_percent = (TextView) v.findViewById(R.id.ma_percent);
			// 好评率
			{
				// Same rate block as in refreshUserInfo, so the text shows before the first
				// reload. For example, 3 good, 1 bad and 0 normal gives a total of 4 and "75.00%".
				int good_num = this.userSystem.getGoodopinion();
				int total_num = this.userSystem.getBadopinion()
						+ this.userSystem.getNormalopinion() + good_num;
				if (total_num != 0) {
					ma_percent.setText("用户好评率 : "
							+ String.format("%.2f", (float) good_num
									/ (float) total_num * 100F) + "%,");
					ma_num.setText("共" + good_num + "次好评    》");
				} else {
					ma_percent.setText("用户好评率 : 0%,");
					ma_num.setText("共0次好评    》");
				}
			}
			// Assumes the level label's background is a GradientDrawable, and recolors it orange
			// in place.
			GradientDrawable gd = (GradientDrawable) userLevelTv.getBackground();
			gd.setColor(0xFFFB8F01);
			userGoldTv = (TextView) v.findViewById(R.id.yhjb_text);
			v.findViewById(R.id.cz_btn).setOnClickListener(this);
			v.findViewById(R.id.wytx_btn).setOnClickListener(this);
			myIdTv = (TextView) v.findViewById(R.id.myId);
			exploitTv = (TextView) v.findViewById(R.id.exploit);
			acceptTv = (TextView) v.findViewById(R.id.accept_rate_txt);
			signatureTv = (TextView) v.findViewById(R.id.signature);
			medalGrid = (MyGridView) v.findViewById(R.id.exploit_grid);

			v.findViewById(R.id.myask_linear).setOnClickListener(this);
			askNumTv = (TextView) v.findViewById(R.id.asknum_text);
			v.findViewById(R.id.myanswer_linear).setOnClickListener(this);
			answerNumTv = (TextView) v.findViewById(R.id.aswernum_text);
			v.findViewById(R.id.mynews_linear).setOnClickListener(this);
			messageNumTv = (TextView) v.findViewById(R.id.my_news_noread_txt);
			v.findViewById(R.id.myfans_linear).setOnClickListener(this);
			fansNumTv = (TextView) v.findViewById(R.id.fansnum_text);

			// 大师收入
			CornerListView masterListview = ((CornerListView) v
					.findViewById(R.id.maseter_list));
			// Listener type 3. The second row exists only for masters (see getMasterSource).
			masterListview.setAdapter(new ListAdapter(getMasterSource()));
			masterListview.setOnItemClickListener(new ItemClickListener(3));
			master_bg.setOnClickListener(this);

			list1 = ((CornerListView) v.findViewById(R.id.cornerlist1));
			list1.setAdapter(new ListAdapter(getDataSource1()));
			list1.setOnItemClickListener(new ItemClickListener(1));

			CornerListView list2 = ((CornerListView) v
					.findViewById(R.id.cornerlist2));
			// This list has no counts, so a plain SimpleAdapter maps the "item" key to the title
			// view.
			list2.setAdapter(new SimpleAdapter(getActivity(),
					getDataSource2(), R.layout.simple_list_item_1,
					new String[] { "item" },
					new int[] { R.id.item_title }));
			list2.setOnItemClickListener(new ItemClickListener(2));
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Draws whatever user was loaded in onCreate at once, then refresh() starts the network
		// updates.
		refreshUserInfo();
		refresh();
	}

	/**
	 * 刷新我的基本信息页面展示
	 * 
	 */
	private void refreshUserInfo() {
		try {
			if (userSystem == null) {
				// With no stored user the login dialog opens and none of the fields are filled.
				LoginDialog.initDialog(getActivity(), 0);
				return;
			} else {
				String headurl = userSystem.getUserHeadUrl();
				if (headurl != null && headurl.length() > 0) {
					// A relative head path is prefixed with the media base address; any value
					// starting with "http:" or "https:" is used as it stands.
					if (!headurl.startsWith("http:") && !headurl.startsWith("https:")) {
						headurl = "http://media.example/sm/media/" + headurl;
					}
					imageLoader.displayImage(headurl, userHeadIv, options2);
					imageLoader.resume();
				}
				userNameTv.setText(userSystem.getUserName() + "");
				userLevel = userSystem.getUserLevel();
				// A level of 0 counts as level 1, so that level minus one still indexes titles and
				// at least the first medal is lit.
				if (userLevel == 0) {
					userLevel = 1;
				}
				// 好评率
				{
					// Recomputed here because a reload through MyAsync may have changed the
					// opinion counts.
					int good_num = this.userSystem.getGoodopinion();
					int total_num = this.userSystem.getBadopinion()
							+ this.userSystem.getNormalopinion() + good_num;
					if (total_num != 0) {
						ma_percent.setText("用户好评率 : "
								+ String.format("%.2f", (float) good_num
										/ (float) total_num * 100F) + "%,");
						ma_num.setText("共" + good_num + "次好评    》");
					} else {
						ma_percent.setText("用户好评率 : 0%,");
						ma_num.setText("共0次好评    》");
					}
				}
				userLevelTv.setText("LV" + userLevel);
				userGoldTv.setText(userSystem.getUserPoints() + "");
				// The -1 sentinel makes the title set, medal images and thresholds load only once,
				// from the appraise type the user had at the first refresh.
				if (userAppraiseType == -1) {
					userAppraiseType = userSystem.getAppraiseType();
					if (userAppraiseType == 1) {
						titles = getResources().getStringArray(
								R.array.master_title);
						medalDarkImgs = new int[] {
								R.drawable.master_lv1_dark,
								R.drawable.master_lv2_dark,
								R.drawable.master_lv3_dark,
								R.drawable.master_lv4_dark,
								R.drawable.master_lv5_dark,
								R.drawable.master_lv6_dark,
								R.drawable.master_lv7_dark,
								R.drawable.master_lv8_dark,
								R.drawable.master_lv9_dark,
								R.drawable.master_lv10_dark,
								R.drawable.master_lv11_dark,
								R.drawable.master_lv12_dark };
						medalBrightImgs = new int[] {
								R.drawable.master_lv1_bright,
								R.drawable.master_lv2_bright,
								R.drawable.master_lv3_bright,
								R.drawable.master_lv4_bright,
								R.drawable.master_lv5_bright,
								R.drawable.master_lv6_bright,
								R.drawable.master_lv7_bright,
								R.drawable.master_lv8_bright,
								R.drawable.master_lv9_bright,
								R.drawable.master_lv10_bright,
								R.drawable.master_lv11_bright,
								R.drawable.master_lv12_bright };
						// Master thresholds per level. Index 0 is 0 because the first medal needs
						// nothing.
						replyNums = new int[] { 0, 30, 50, 150, 250, 500, 800,
								1300, 2000, 3000, 5000, 8000 };
						otherTerams = new int[] { 0, 5, 10, 30, 50, 70, 100,
								150, 250, 500, 800, 1600 };
					} else {
						titles = getResources().getStringArray(
								R.array.user_title);
						medalDarkImgs = new int[] { R.drawable.user_lv1_dark,
								R.drawable.user_lv2_dark,
								R.drawable.user_lv3_dark,
								R.drawable.user_lv4_dark,
								R.drawable.user_lv5_dark,
								R.drawable.user_lv6_dark,
								R.drawable.user_lv7_dark,
								R.drawable.user_lv8_dark,
								R.drawable.user_lv9_dark,
								R.drawable.user_lv10_dark,
								R.drawable.user_lv11_dark,
								R.drawable.user_lv12_dark };
						medalBrightImgs = new int[] { R.drawable.user_lv1_bright,
								R.drawable.user_lv2_bright,
								R.drawable.user_lv3_bright,
								R.drawable.user_lv4_bright,
								R.drawable.user_lv5_bright,
								R.drawable.user_lv6_bright,
								R.drawable.user_lv7_bright,
								R.drawable.user_lv8_bright,
								R.drawable.user_lv9_bright,
								R.drawable.user_lv10_bright,
								R.drawable.user_lv11_bright,
								R.drawable.user_lv12_bright, };
						replyNums = new int[] { 0, 10, 30, 50, 150, 250, 500,
								800, 1000, 1300, 1500, 2000 };
						otherTerams = new int[] { 0, 1, 3, 5, 8, 10, 15, 20,
								30, 45, 60, 100 };
					}
				}
				// The parentheses add before concatenating, so user id 5 shows "sm11116".
				myIdTv.setText("sm" + (userSystem.getUserId() + 11111));
				// The modulo wraps levels above the title count. With 12 titles, level 13 gives
				// index 0.
				exploitTv.setText(titles[(userLevel - 1) % titles.length]);
				int accept = userSystem.getCnts();
				// Shows the larger of the two accept counts the user record carries.
				if (accept < userSystem.getAcceptCount()) {
					accept = userSystem.getAcceptCount();
				}
				acceptTv.setText(accept + "");
				String signature = userSystem.getFrameOfMind();
				// A blank signature is replaced by a default line, with the pronoun chosen by sex
				// (1 gives "他", anything else "她").
				if (signature != null && signature.trim().length() != 0) {
					signatureTv.setVisibility(View.VISIBLE);
					signatureTv.setText(signature);
				} else {
					signatureTv.setVisibility(View.VISIBLE);
					signatureTv.setText((userSystem.getSex() == 1 ? "他" : "她")
							+ "太懒了，还没更新自己的状态！");
				}

				// Rebuilt on every refresh so the lit medals follow the current userLevel.
				medalGrid.setAdapter(new MedalAdapter());
				medalGrid.setOnItemClickListener(new ItemClickListener(0));

				askNumTv.setText(userSystem.getAskCount() + "");

				// Same max rule as for accepts: the larger of zts and the reply count is shown.
				int reply = userSystem.getZts();
				if (reply < userSystem.getReplyCount()) {
					reply = userSystem.getReplyCount();
				}
				answerNumTv.setText(reply + "");
				fansNumTv.setText(userSystem.getFssl() + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draft count read by getDataSource1, updated in onCreate and onResume.
	 */
	private int size = 0;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Counts drafts again when returning to the tab, since the draft screen may have
			// published or deleted some. A missing manager gives 0.
			List<SmAskQuestionJson> askList = askQuestionManager == null ? null
					: askQuestionManager.getSaveList(getActivity(), askDao, -1);
			if (askList != null) {
				size = askList.size();
			} else {
				size = 0;
			}
			// 未登录时列表未创建
			if (list1 != null) {
				// A new adapter is built because getDataSource1 copies size into the row map when
				// it is called.
				list1.setAdapter(new ListAdapter(getDataSource1()));
			}
			Log.e("onResume", "list size is:" + size);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void refresh() {
		// 异步请求我的基本信息
		// 获取用户基本信息
		// 获取我的变动值
		if (userSystem != null) {
			// Delayed by 500 ms. It asks for the full user (MyAsync 0), counts unread messages on
			// this thread and shows them through message 1, then asks for the change values
			// (MyAsync 1).
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FactoryManager
							.getGetObject()
							.getUserById(getActivity(), userSystem,
									new MyAsync(0));
					try {
						noReadNum = FactoryManager.getMessagesDao(
								getActivity()).getCountNoReadMsg(messDao,
								userSystem.getUserId());
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FactoryManager.getGetObject().getMyChangeValue(getActivity(),
							userSystem, new MyAsync(1));

				}
			}, 500);

		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_edit_btn:
			if (userSystem == null) {
				LoginDialog.initDialog(getActivity(), 0);
			} else {
				Intent init = new Intent(getActivity(), InitDataActivity.class);
				// Request code 88, but onActivityResult reacts to a result code of 88.
				startActivityForResult(init, 88);
			}

			break;
		case R.id.checkin:
			Intent dailay = new Intent(getActivity(), DailyCheckinActivity.class);
			startActivity(dailay);
			break;
		case R.id.shadow:
			if (medalInfoPopup != null && medalInfoPopup.isShowing()) {
				medalInfoPopup.dismiss();
			}
			break;
		case R.id.openVip:
			Intent vip = new Intent(getActivity(), VipDetailsActivity.class);
			startActivity(vip);
			break;
		case R.id.cz_btn:
			Intent recharge = new Intent(getActivity(), RechargeActivity.class);
			startActivity(recharge);
			getActivity().overridePendingTransition(R.anim.roll_up,
					R.anim.roll);
			break;
		case R.id.master_bg:
			Intent masterIntent = new Intent(getActivity(),
					MasterAppraiseActivity.class);
			masterIntent.putExtra("user", userSystem);
			startActivity(masterIntent);
			break;
		case R.id.commit_master_btn:
			// Fetches the server's "rzds" thresholds, and AsyncHttp decides whether the user may
			// apply. The progress dialog is made after the request starts and is dismissed in
			// AsyncHttp.onFinish.
			FactoryManager.getGetObject().getDefaultValue(getActivity(),
					"rzds", new AsyncHttp());
			master_pro_view = DialogProgessView.createDialog(getActivity(),
					"正在申请...");

			break;
		case R.id.wytx_btn:
			// Only masters (appraise type 1) reach the withdrawal screen. Others get a popup with
			// the explanatory text.
			if (userSystem.getAppraiseType() == 1) {
				Intent mentionnow = new Intent(getActivity(),
						MentionNowActivity.class);
				startActivity(mentionnow);
			} else {
				ShowMsgPopup(ViewUtil
						.ToDBC(getResources().getString(
								R.string.myinfo_dialog_text_3)));
			}
			break;
		case R.id.myask_linear:
			Intent userQues = new Intent(getActivity(), UserQuesActivity.class);
			userQues.putExtra("userId", userSystem.getUserId());
			startActivity(userQues);
			break;
		case R.id.myanswer_linear:
			Intent myReply = new Intent(getActivity(), MyReplyActivity.class);
			myReply.putExtra("userId", userSystem.getUserId());
			startActivity(myReply);
			break;
		case R.id.mynews_linear:
			Intent mainNews = new Intent(getActivity(), MainNewsActivity.class);
			startActivity(mainNews);
			break;
		case R.id.myfans_linear:
			Intent mainTab = new Intent(getActivity(), MainTabActivity.class);
			mainTab.putExtra("intentvalue", 1);
			startActivity(mainTab);
			break;

		default:
			break;
		}
	}

	/**
	 * Each call makes a new popup and stores it in popupWindow, replacing the earlier reference.
	 */
	private void ShowMsgPopup(String msg) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.attestation_tips, null);
		// Both sizes are MATCH_PARENT, so the popup covers the screen and is anchored to the root
		// layout.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable together with outside touch makes a tap outside the content
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		TextView txt = (TextView) view.findViewById(R.id.attes_tips_txt);
		txt.setText(msg);
		popupWindow.showAtLocation(infoRelative, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TestData", " " + resultCode);
		// Reloads the user from the server when the edit screen returns result code 88.
		if (resultCode == 88) {
			// 刷洗信息
			FactoryManager.getGetObject().getUserById(getActivity(), userSystem,
					new MyAsync(0));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered for both actions.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
	}

	private class ViewHolder {
		TextView item_title;
		TextView numTxt;
		BadgeView badge;
	}

	/**
	 * One cell per title. A cell is lit when its position is below userLevel, so level 3 lights
	 * positions 0 to 2.
	 */
	private class MedalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return titles != null && titles.length > 0 ? titles.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHodler = null;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.my_info_item, null, false);
				// Cell height is a sixth of the screen width minus 50 dp. For example, a width of
				// 1080 px with 50 dp at 150 px gives 930 / 6 = 155 px.
				int size = DimensUtil.getScreenWidth(getActivity())
						- DimensUtil.dip2px(getActivity(), 50);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						-1, size / 6);
				view.setLayoutParams(param);

				viewHodler = new ViewHolder();
				viewHodler.img = (ImageView) view
						.findViewById(R.id.exploit_img);
				view.setTag(viewHodler);
			} else {
				viewHodler = (ViewHolder) view.getTag();
			}
			// The image arrays hold 12 entries each and are chosen together with titles in
			// refreshUserInfo.
			if (position <= userLevel - 1) {
				viewHodler.img.setImageResource(medalBrightImgs[position]);
			} else {
				viewHodler.img.setImageResource(medalDarkImgs[position]);
			}

			return view;
		}

		private class ViewHolder {
			ImageView img;
		}

	}

	/**
	 * Builds, but does not show, a full-screen popup for one medal. The bright image is always
	 * used, whether or not the medal is earned.
	 */
	private PopupWindow showMedalInfo(int position) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.medal_info_popwin, null);
		PopupWindow checkinSucPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		checkinSucPopup.setFocusable(true);
		checkinSucPopup.setBackgroundDrawable(new BitmapDrawable());
		checkinSucPopup.setOutsideTouchable(true);
		// Tapping the shadow goes to onClick, which dismisses medalInfoPopup.
		view.findViewById(R.id.shadow).setOnClickListener(this);
		ImageView medal = (ImageView) view.findViewById(R.id.medal);
		medal.setBackgroundResource(medalBrightImgs[position]);

		String title;
		// Marks the medal as earned for positions below userLevel and shows its level as position
		// plus one.
		if (position < userLevel) {
			title = titles[position] + " <font color=\"#ff0000\">LV"
					+ (position + 1) + "（已获得）</font>";
		} else {
			title = titles[position] + " <font color=\"#ff0000\">LV"
					+ (position + 1) + "</font>";
		}
		((TextView) view.findViewById(R.id.title)).setText(Html
				.fromHtml(title));
		String tips;
		// The first medal needs nothing, so it gets a generic prompt instead of thresholds.
		if (position == 0) {
			tips = "平凡的你还在等什么？赶快升级吧！";
		} else {
			// For a master at position 3 this gives 150 answers and 30 accepts. For other users it
			// gives 50 comments and 5 questions.
			String reply = String.valueOf(replyNums[position]);
			String other = String.valueOf(otherTerams[position]);
			if (userAppraiseType == 1) {
				tips = "求测页面解答<font color=\"#ff0000\">" + reply
						+ "</font>个问题，并且采纳数为<font color=\"#ff0000\">" + other
						+ "</font>时，即可获得该勋章";
			} else {
				tips = "活动或求测页发布<font color=\"#ff0000\">" + reply
						+ "</font>条评论，并且发布<font color=\"#ff0000\">" + other
						+ "</font>条提问，即可获得该勋章";
			}
		}
		((TextView) view.findViewById(R.id.tips)).setText(Html.fromHtml(tips));
		return checkinSucPopup;
	}

	// 异步请求大师认证基础值
	private class AsyncHttp extends AsyncHttpResponseHandler {
		/**
		 * For example "100#20" sets a reply threshold of 100 and an accept threshold of 20. The
		 * user may apply when the accept count is at least 20 and zts is above 100.
		 */
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// The reply is expected as "replies#accepts"; a body without '#' or with non-numeric
			// parts is ignored.
			String content = new String(arg2);
			if (content != null) {
				String[] contents = content.split("#");
				int hfsize;
				int cnsize;
				try {
					// A body without '#' fails on contents[1] and a non-numeric part fails in
					// parseInt. Both are RuntimeExceptions, so the method returns without showing
					// anything.
					hfsize = Integer.parseInt(contents[0]);
					cnsize = Integer.parseInt(contents[1]);
				} catch (RuntimeException e) {
					e.printStackTrace();
					return;
				}

				// The accept check is inclusive and the reply check strict, so exactly 100 replies
				// against a threshold of 100 is refused.
				if (userSystem != null
						&& userSystem.getAcceptCount() >= cnsize
						&& userSystem.getZts() > hfsize) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ApplyForForecasterActivity.class);
					startActivityForResult(intent, 0);
				} else {
					ShowMsgPopup(ViewUtil
							.ToDBC("        亲，必须同时满足回复数" + hfsize + "，采纳数"
									+ cnsize + "个以上，才能申请为认证大师哦，赶快去多多回复吧!"));
				}
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Only a message is shown here, and onFinish still closes the progress dialog.
			showErrorMsg("网络断开,请尝试重新申请!");
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs after success or failure, so the "正在申请..." dialog is closed either way.
			if (master_pro_view != null)
				DialogProgessView.dismiss(master_pro_view);
		}
	}

	// ----------------------------------------------------------------------list数据处理
	private class ListAdapter extends BaseAdapter {

		/**
		 * Rows are maps with an "item" title and an Integer "num" count.
		 */
		private List<Map<String, Object>> data;

		public ListAdapter(List<Map<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return data != null && data.size() > 0 ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null && data.size() > 0 ? data.get(position).get(
					"item") : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.simple_list_item_1, null, false);
				holder = new ViewHolder();
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.numTxt = (TextView) convertView
						.findViewById(R.id.item_num_txt);
				holder.badge = new BadgeView(getActivity(),
						(View) convertView.findViewById(R.id.badge));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cast unboxes "num", so every row map has to carry an Integer under that key.
			int num = (Integer) data.get(position).get("num");

			// 数目为0时去掉标题中的冒号及数目展示
			if (num != 0) {
				holder.item_title.setText(getItem(position) + "");
				holder.numTxt.setText(num + "");
			} else {
				String title = getItem(position) + "";
				// A zero count strips everything from the last colon on. "待发布提问 : " becomes
				// "待发布提问" and the count text is cleared.
				if (title.contains(":"))
					title = title
							.substring(0, title.lastIndexOf(":"))
							.trim();
				holder.item_title.setText(title);
				holder.numTxt.setText("");
			}
			return convertView;
		}

	}

	// ----------------------------------------------------------------------list集合
	public List<Map<String, Object>> getMasterSource() {
		// "我的账本" is always the first row. "提现账户" is added as a second row only for masters.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", "我的账本");
		map.put("num", 0);
		list.add(map);
		if (userSystem.getAppraiseType() == 1) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("item", "提现账户");
			map1.put("num", 0);
			list.add(map1);
		}
		return list;
	}

	public List<Map<String, Object>> getDataSource1() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", "我的收藏");
		map.put("num", 0);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item", "待发布提问 : ");
		// Copies the current draft count into the row. Later changes show only after a new adapter
		// is set, as onResume does.
		map1.put("num", size != 0 ? size : 0);
		list.add(map1);
		return list;
	}

	public List<Map<String, Object>> getDataSource2() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item", "关于我们");
		map.put("num", 0);
		list.add(map);

		return list;
	}

	/**
	 * One class handles all four lists, and the constructor argument picks the branch.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		// list-item点击监听
		private int adapterType;

		public ItemClickListener(int adapterType) {
			this.adapterType = adapterType;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 0 is the medal grid, 1 is list1 (favorites, drafts), 2 is list2 and 3 is the master
			// list. Each branch acts by row position.
			switch (adapterType) {
			case 0:
				// The popup is kept in medalInfoPopup so the shadow click in onClick can dismiss
				// it.
				medalInfoPopup = showMedalInfo(position);
				medalInfoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

				break;
			case 1:
				if (position == 0) {
					Intent myFavorites = new Intent(getActivity(),
							MyFavoritesActivity.class);
					myFavorites.putExtra("userId",
							userSystem.getUserId());
					startActivity(myFavorites);

				} else if (position == 1) {
					Intent draftBox = new Intent(getActivity(),
							MyDraftBoxActivity.class);
					startActivity(draftBox);
				}
				break;
			case 2:
				if (position == 0) {
					Intent aboutUs = new Intent(getActivity(),
							AboutUsActivity.class);
					startActivity(aboutUs);
				} else if (position == 1) {
					Intent appTJ = new Intent(getActivity(), AppTJActivity.class);
					startActivity(appTJ);
				}
				break;
			case 3:
				if (position == 0) {
					Intent ruck = new Intent(getActivity(), RuckActivity.class);
					ruck.putExtra("username", userSystem.getUserName());
					ruck.putExtra("imgulr",
							userSystem.getUserHeadUrl());
					ruck.putExtra("userid",
							userSystem.getUserId());
					startActivity(ruck);
				} else if (position == 1) {
					Intent masterIntent1 = new Intent(getActivity(),
							EnchashmentActivity.class);
					startActivity(masterIntent1);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Registered in onCreate for both actions.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// A refresh broadcast reloads the user only when it carries the "is_refresh"
				// extra. Its value is not read.
				if ("com.myinfo.fragment".equals(action)) {
					if (intent.hasExtra("is_refresh"))
						FactoryManager.getGetObject().getUserById(getActivity(),
								userSystem, new MyAsync(0));
				} else if ("com.myinfo.noread".equals(action)) {
					// The unread count is read on the handler's thread and shown through message
					// 1, as in refresh().
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								noReadNum = FactoryManager.getMessagesDao(
										getActivity()).getCountNoReadMsg(
										messDao, userSystem.getUserId());
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * requestType 0 handles a full user reply and 1 handles a change-value reply. Each stores the
	 * new user and posts the matching handler code.
	 */
	private class MyAsync extends AsyncHttpResponseHandler {
		private int requestType;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		/**
		 * On failure nothing changes, and the views keep their current values.
		 */
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			if (requestType == 0) {
				// Only a reply that HasDatas accepts is parsed into a UserSystem. A null result
				// leaves the current user and views unchanged.
				if (HasDatas(content)) {
					try {
						UserSystem us = FactoryManager.getUserManager()
								.getUserSytem(getActivity(), content, dao);
						if (us != null) {
							userSystem = us;
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (1 == requestType && content != null
					&& content.contains("#")) {
				// The '#' parts are handed to the user manager, and the user is then read again
				// from the dao so that userSystem matches what was stored.
				String[] rst = content.split("#");
				try {
					FactoryManager.getUserManager().getMyChangeValue(
							getActivity(), rst, dao);
					UserSystem us = FactoryManager.getUserManager()
							.getUserSystem(dao, getActivity());
					if (us != null) {
						userSystem = us;
						// Code 2 updates only the points label, not the whole profile.
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
