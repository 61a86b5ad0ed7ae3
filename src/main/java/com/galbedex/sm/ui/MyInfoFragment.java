/*
 * Shows the logged-in user's profile panel: counts, level title, badges and a menu of links to
 * other screens. A cached UserSystem loaded in onCreate is painted at once by refreshUiByUserInfo.
 * It is then refreshed from the network and the local database. Network replies arrive in MyAsync,
 * whose request type decides how the body is parsed, and database counts are read on worker
 * threads. Results are stored in fields and reach the views through numbered messages sent to
 * mHandler, which handleMessage dispatches. Broadcasts caught by MyReceiver and login changes from
 * LoginUserInfoChangeService trigger the same refresh methods, and onDestroy undoes both
 * registrations.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.listeners.LoginUserInfoChangeService;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.Logger;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements three callbacks: view clicks, mHandler messages and login-user change notifications.
 * All three paths end up reading or replacing userSystem.
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener,Handler.Callback,LoginUserInfoChangeService.LUIChangeServiceObserver{
	
	private static final String TAG="MyInfoFragment";
	/** userappraisetype：1认证大师 ；0普通用户 */
	private int userAppraiseType = -1;
	/**
	 * Set in onAttach and used as the context for receivers, toasts and dialogs, so onCreate
	 * relies on onAttach having run first, which the fragment lifecycle provides.
	 */
	private MainFragmentActivity mainFragmentActivity;
	/** 拔尖 */
	private String[] titles;
	private RoundImageView rivUserHead;
	private DisplayImageOptions userHeadOption;
	private ImageView ivMyMessage;
	/** 未读消息 */
	private BadgeView messageBadgeView;
	/** 未接受 */
	private BadgeView unAcceptBadgeView;
	/** 草稿箱 */
	private BadgeView draftBoxBadgeView;
	/** 草稿箱问题 */
	private int askQuesSize = 0;
	
	/** 昵称 */
	private TextView tvNickName;
	/** VIP等级 */
	private TextView tvUserLevel;
	/** 金币 */
	private TextView tvMyGold;
	/** 心情 */
	private TextView tvSignature;
	/** 拔尖 */
	private TextView tvMyExploit;
	/** 账号 */
	private TextView tvMyAccount;
	/** 采纳 */
	private TextView tvMyAccept;
	/** 提问 */
	private TextView tvMyQues;
	/** 回答 */
	private TextView tvMyAns;
	/** 收藏 */
	private TextView tvMyFavorite;
	/** 粉丝 */
	private TextView tvMyFans;
	
	/**
	 * Written on a worker thread by updateNoReadMessageNum and shown by message 1; zero hides the
	 * badge instead of showing 0.
	 */
	private int noReadNum=0;
	/** 未采纳数量 */
	private int unAcceptNum=0;
	/**
	 * Used both for the LV label and to index titles; a stored 0 is treated as 1.
	 */
	private int userLevel;
	
	/**
	 * Replaced with a new window on each ShowMsgPopup call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Anchor view for showAtLocation in ShowMsgPopup.
	 */
	private View rootContainer;
	/**
	 * One receiver is registered under four actions in onCreate and unregistered once in
	 * onDestroy.
	 */
	private MyReceiver receiver;
	private Dao<Messages, Integer> messDao;

	/** 草稿箱管理 */
	private SmAskQuestionManager askQuestionManager;
	/** 草稿箱Dao */
	protected Dao<SmAskQuestionJson, Integer> askDao;
	
	/**
	 * Passed to the user manager to read and store the user record after each network reply.
	 */
	protected Dao<UserSystem, Integer> userDao;
	/**
	 * Null when not logged in or when loading failed; guarded click items then open the login
	 * dialog. Network replies and luiChanged replace the whole object instead of editing it.
	 */
	private UserSystem userSystem;
	private UserManager userManager;
	/**
	 * Created in onCreate on the main thread, so handleMessage and posted runnables run there;
	 * worker threads and response callbacks use it to reach the UI.
	 */
	private Handler mHandler;
	/**
	 * Progress dialog shown while the master-threshold request (type 2) runs; MyAsync.onFinish
	 * dismisses it.
	 */
	private DialogProgessView master_pro_view;
	/**
	 * Message codes: 0 repaints everything from userSystem, 1 shows noReadNum on the message
	 * badge, 2 updates only gold and fans, and 3 shows askQuesSize on the draft badge. The null
	 * checks cover messages that arrive before onCreateView has bound the views. Returns true for
	 * every code, unknown ones included.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0://刷新
			refreshUiByUserInfo();
			break;
		case 1://有未读消息
			if(messageBadgeView!=null){
				if(noReadNum==0){
					messageBadgeView.setVisibility(View.GONE);
				}else{
					messageBadgeView.setText(""+noReadNum);
					messageBadgeView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 2://金币粉丝
			if(tvMyGold!=null&&userSystem!=null){
				tvMyGold.setText(""+userSystem.getUserPoints());
			}
			if(tvMyFans!=null&&userSystem!=null){
				tvMyFans.setText(""+userSystem.getFssl());
			}
			break;
		case 3://草稿箱
			if(draftBoxBadgeView!=null){
				if(askQuesSize==0){
					draftBoxBadgeView.setVisibility(View.GONE);
				}else{
					draftBoxBadgeView.setText(""+askQuesSize);
					draftBoxBadgeView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		return true;
	}
	
	
	/**
	 * The cast makes the fragment usable only inside MainFragmentActivity; any other host throws
	 * ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainFragmentActivity = (MainFragmentActivity) activity;
	}
	/**
	 * A failure inside the try block is only logged and leaves the later fields null. If it
	 * happens before userSystem is read, the user stays null, and onActivityCreated then treats
	 * the user as logged out.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			userManager = FactoryManager.getUserManager();
			userDao = FloatDeskApplication.getHelper().getUserSystemDao();
			messDao = FloatDeskApplication.getHelper().getMessagesDao();
			userSystem = userManager.getUserSystem(userDao,getActivity());
			askQuestionManager =new SmAskQuestionManagerImpl();
			askDao=FloatDeskApplication.getHelper().getSmAskQuestionJsonDao();
		} catch (Exception e) {
			Log.e(TAG, "onCreate "+e.toString());
			e.printStackTrace();
		}
		userHeadOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		mHandler=new Handler(this);
		receiver=new MyReceiver();
		// Each action gets its own filter, and registering the same receiver several times makes
		// it listen to all four. MyReceiver.onReceive tells them apart by the action string.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.myinfo.fragment");
		mainFragmentActivity.registerReceiver(receiver, filter);
		IntentFilter mfilter=new IntentFilter();
		mfilter.addAction("com.myinfo.noread");
		mainFragmentActivity.registerReceiver(receiver, mfilter);
		IntentFilter afiFilter=new IntentFilter();
		afiFilter.addAction("com.askques.service");
		mainFragmentActivity.registerReceiver(receiver, afiFilter);
		IntentFilter acceptFilter=new IntentFilter();
		acceptFilter.addAction("com.askques.accept");
		mainFragmentActivity.registerReceiver(receiver, acceptFilter);
		LoginUserInfoChangeService.registerObserver(this);
	}
	
	/**
	 * Binds every view used later and attaches this fragment as the click listener. The three
	 * badges start hidden until a count arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_left_my_info, container, false);

		rootContainer=view.findViewById(R.id.root_container);
		rivUserHead=(RoundImageView) view.findViewById(R.id.riv_user_head);
		ivMyMessage=(ImageView) view.findViewById(R.id.iv_my_message);
		messageBadgeView = (BadgeView) view.findViewById(R.id.bv_my_msg);
		messageBadgeView.hide();
		tvNickName=(TextView) view.findViewById(R.id.tv_nick_name);
		tvUserLevel=(TextView) view.findViewById(R.id.tv_user_level);
		tvMyGold=(TextView) view.findViewById(R.id.tv_my_gold);
		tvSignature=(TextView) view.findViewById(R.id.tv_signature);
		tvMyAccount=(TextView) view.findViewById(R.id.tv_my_account);
		tvMyExploit=(TextView) view.findViewById(R.id.tv_my_exploit);
		tvMyAccept=(TextView) view.findViewById(R.id.tv_my_accept);
		tvMyQues=(TextView) view.findViewById(R.id.tv_my_ques);
		unAcceptBadgeView = (BadgeView) view.findViewById(R.id.bv_my_ques);
		unAcceptBadgeView.hide();
		tvMyAns=(TextView) view.findViewById(R.id.tv_my_ans);
		tvMyFavorite=(TextView) view.findViewById(R.id.tv_my_favorite);
		tvMyFans=(TextView) view.findViewById(R.id.tv_my_fans);
		draftBoxBadgeView=(BadgeView) view.findViewById(R.id.bv_daifabutiwen);
		draftBoxBadgeView.hide();
		rivUserHead.setOnClickListener(this);
		ivMyMessage.setOnClickListener(this);
		view.findViewById(R.id.btn_recharge).setOnClickListener(this);
		view.findViewById(R.id.linear_my_ques).setOnClickListener(this);
		view.findViewById(R.id.linear_my_ans).setOnClickListener(this);
		view.findViewById(R.id.linear_my_favorite).setOnClickListener(this);
		view.findViewById(R.id.linear_my_fans).setOnClickListener(this);
		view.findViewById(R.id.tv_qiandao).setOnClickListener(this);
		view.findViewById(R.id.ll_mianfeizhuanjinbi).setVisibility(View.GONE);
		view.findViewById(R.id.tv_daifabuttiwen).setOnClickListener(this);
		view.findViewById(R.id.tv_wodezhangben).setOnClickListener(this);
		//是大师账户 才显示提现账户，不然不显示
		if (userSystem != null && userSystem.getAppraiseType() == 1) {
			view.findViewById(R.id.tv_tixianzhanghu).setOnClickListener(this);
		} else {
			view.findViewById(R.id.tv_tixianzhanghu).setVisibility(View.GONE);
			view.findViewById(R.id.v_tixianzhanghu).setVisibility(View.GONE);
		}
		view.findViewById(R.id.tv_guanyuwomen).setOnClickListener(this);
		view.findViewById(R.id.tv_apply_verify).setOnClickListener(this);//点击申请认证大师
		view.findViewById(R.id.tv_bounty_withdraw).setOnClickListener(this);//点击赏金提现
		return view;
	}	
	
	/**
	 * Without a cached user, the login dialog opens and nothing is fetched. Otherwise cached data
	 * is painted at once, and the four refreshes start 500 ms later on the main thread; two of
	 * them move their database work onto new threads.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(userSystem==null){
			LoginDialog.initDialog(mainFragmentActivity, 0);
		}else{
			refreshUiByUserInfo();
			// 延迟刷新用户数据
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					updateUserInfo();
					updateNoReadMessageNum();//更新未读消息
					updateUnAcceptNum();
					updateAskQuesNum();
				}
			}, 500);
		}
	}
	
	/**
	 * Does nothing when userSystem is null. Must run on the main thread and after onCreateView,
	 * because it touches the views without null checks.
	 */
	private void refreshUiByUserInfo(){
		if(userSystem!=null){
			String headurl=userSystem.getUserHeadUrl();
			if(!TextUtils.isEmpty(headurl)){
				// A relative head path gets the fixed media base put in front; full http or https
				// URLs are used as given. An empty path leaves the view showing whatever it
				// already had.
				if (!headurl.startsWith("http:") && !headurl.startsWith("https:")) {
					headurl = "http://img.example/sm/media/" + headurl;
				}
				ImageLoader.getInstance().displayImage(headurl, rivUserHead,
						userHeadOption);
			}
			tvNickName.setText(""+userSystem.getUserName());
			userLevel=userSystem.getUserLevel();
			if(userLevel==0){
				userLevel=1;
			}
			tvUserLevel.setText("LV"+userLevel);
			tvMyGold.setText(""+userSystem.getUserPoints());
			String signature=userSystem.getFrameOfMind();
			if(TextUtils.isEmpty(signature)){
				// The fallback status text uses the male pronoun when sex is 1 and the female one
				// for any other value.
				tvSignature.setText((userSystem.getSex()==1 ?"他":"她")+"太懒了，还没更新自己的状态！");
			}else{
				tvSignature.setText(signature);
			}
			// The shown account number is the user id plus 11111, e.g. id 5 shows SM11116.
			tvMyAccount.setText("SM"+(userSystem.getUserId()+11111));
			// The title set is chosen only on the first call. Later calls keep it even if the
			// appraise type changes, because userAppraiseType is no longer -1.
			if(userAppraiseType==-1){
				userAppraiseType=userSystem.getAppraiseType();
				if(userAppraiseType==1){//认证大师
					titles=getResources().getStringArray(R.array.master_title);
				}else{
					titles=getResources().getStringArray(R.array.user_title);
				}
			}
			// The level wraps around the title list: with 10 titles, level 1 picks index 0 and
			// level 12 picks index 1.
			tvMyExploit.setText(titles[(userLevel - 1) % titles.length]);
			// The accepted count shows the larger of the two stored counters, e.g. 3 and 5 shows
			// 5; the reply count below works the same way.
			int accept=userSystem.getCnts();
			if(accept<userSystem.getAcceptCount()){
				accept=userSystem.getAcceptCount();
			}
			tvMyAccept.setText(""+accept);
			tvMyQues.setText(""+userSystem.getAskCount());
			int reply=userSystem.getZts();
			if(reply<userSystem.getReplyCount()){
				reply=userSystem.getReplyCount();
			}
			tvMyAns.setText(""+reply);
			tvMyFavorite.setText(""+userSystem.getCollectionCount());
			tvMyFans.setText(""+userSystem.getFssl()); // 粉丝数
		}
	}
	/**
	 * Requests the user record from the server and handles the reply as type 0, which then always
	 * starts the gold/fans refresh. Does nothing without a user.
	 */
	private void updateUserInfo() {
		if (userSystem != null) {
			Logger.d(TAG, "updateUserInfo "+ userSystem.getUserPoints());
			FactoryManager.getGetObject().getUserById(getActivity(),userSystem, new MyAsync(0));
		}
	}
	//更新未读消息
	private void updateNoReadMessageNum(){
		// Counting runs on a new thread; the result goes through noReadNum and message 1, so the
		// badge changes on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					noReadNum=FactoryManager.getMessagesDao(getActivity()).getCountNoReadMsg(messDao,userSystem.getUserId());
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.e(TAG, "updateNoReadMessageNum "+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Asks the server for the unaccepted-question count and parses the reply as type 3. Exceptions
	 * while sending, such as a null user, are only logged.
	 */
	private void updateUnAcceptNum(){
		try {
			FactoryManager.getPostObject().getNoAcceptCount(mainFragmentActivity, userSystem.getUserId(), new MyAsync(3));
		} catch (Exception e) {
			Log.e(TAG, "updateUnAcceptNum "+e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * 草稿箱数量
	 */
	private void updateAskQuesNum() {
		// -1 is passed to getSaveList as is; a null list counts as 0 drafts before message 3
		// updates the badge.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					List<SmAskQuestionJson> askList=askQuestionManager.getSaveList(getActivity(), askDao, -1);
					if (askList==null) {
						askQuesSize=0;
					} else {
						askQuesSize=askList.size();
					}
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					Log.e(TAG, "updateNoReadMessageNum "+e.toString());
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/** 更新用户程度信息(金币和粉丝) */
	private void updateRealTimeUserInfo() {
		// Fetches only the changing values, gold and fans, and handles the reply as type 1.
		try {
			FactoryManager.getGetObject().getMyChangeValue(getActivity(), userSystem, new MyAsync(1));
		} catch (Exception e) {
			Log.e(TAG, "updateRealTimeUserInfo "+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * One handler class serves four requests, told apart by requestType: 0 is the full user
	 * record, 1 gold and fans, 2 the master-application thresholds, and 3 the unaccepted count.
	 * The body is decoded with the platform default charset.
	 */
	private class MyAsync extends AsyncHttpResponseHandler {

		private int requestType;

		public MyAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			String content = new String(responseBody);
			// Type 0 stores the parsed user only when HasDatas passes and parsing yields a user.
			// In every case, as on failure, the gold/fans refresh is posted next, so the two
			// requests run one after the other.
			if(requestType==0){
				if (BaseFragment.HasDatas(content)) {
					try {
						UserSystem us = FactoryManager.getUserManager().getUserSytem(
								mainFragmentActivity, content, userDao);
						if (us != null) {
							userSystem = us;
							Logger.d(TAG, " getUserSytem "+ userSystem.getUserPoints());
							mHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						Log.e(TAG, "MyAsync onSuccess requestType "+requestType+" "+e.toString());
						e.printStackTrace();
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateRealTimeUserInfo();
					}
				});
			}else if(1==requestType){//金币粉丝
				// Type 1 expects a '#'-separated body. getMyChangeValue writes the values to the
				// database, and the user is read back from there before message 2 updates the
				// views.
				if (content != null && content.contains("#")) {
					String[] rst = content.split("#");
					try {
						FactoryManager.getUserManager().getMyChangeValue(mainFragmentActivity, rst, userDao);
						UserSystem us = FactoryManager.getUserManager().getUserSystem(userDao, mainFragmentActivity);
						if(us!=null){
							userSystem=us;
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						Log.e(TAG, "MyAsync onSuccess requestType "+requestType+" "+e.toString());
						e.printStackTrace();
					}
				}
			}else if(2==requestType){//申请认证大师
				try{
					// The type 2 body holds the reply threshold, then the accept threshold, e.g.
					// "10#3". The user qualifies with at least 3 accepted answers and strictly
					// more than 10 replies, and then ApplyForForecasterActivity opens; otherwise a
					// popup states both thresholds. Any other body, or a parse error, falls
					// through to the failure toast.
					if(!TextUtils.isEmpty(content) && content.contains("#")){
						String[] contents=content.split("#");
						if(contents.length>1){
							int hfsize = Integer.parseInt(contents[0]);
							int cnsize = Integer.parseInt(contents[1]);
							//回复数和采纳数需满足服务器返回的条件才能申请认证大师
							if(userSystem!=null && userSystem.getAcceptCount()>=cnsize && userSystem.getZts()>hfsize){
								Intent intent=new Intent();
								intent.setClass(getActivity(), ApplyForForecasterActivity.class);
								startActivityForResult(intent, 0);
							}else{
								ShowMsgPopup(ViewUtil.ToDBC("        亲，必须同时满足回复数" + hfsize + "，采纳数" + cnsize + "个以上，才能申请为认证大师哦，赶快去多多回复吧!"));
							}
							return;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				Toast.makeText(mainFragmentActivity, "认证申请失败,请稍候重试!", Toast.LENGTH_SHORT).show();
			}else if(3==requestType){//未采纳数量
				// Type 3 skips empty bodies and the literal "0". Otherwise noAcceptCount from the
				// JSON drives the badge directly in the callback, and the badge is hidden at 0.
				if(!TextUtils.isEmpty(content) && !"0".equals(content)){
					try{
						JSONObject json = new JSONObject(content);
						int noAcceptCount=json.getInt("noAcceptCount");
						if(unAcceptBadgeView!=null){
							if(noAcceptCount==0){
								unAcceptBadgeView.hide();
							}else{
								unAcceptBadgeView.setText(""+noAcceptCount);
								unAcceptBadgeView.show();
							}
						}
					}catch(Exception e){
						Log.e(TAG, "MyAsync onSuccess requestType "+requestType+" "+e.toString());
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * A type 0 failure still posts the gold/fans refresh, and a type 2 failure shows the
		 * failure toast; types 1 and 3 fail silently.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			if(0==requestType){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateRealTimeUserInfo();
					}
				});
			}else if(2==requestType){
				Toast.makeText(mainFragmentActivity, "认证申请失败,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Runs after both success and failure, so the type 2 progress dialog is dismissed in
		 * either case.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			if(2==requestType){//申请为认证大师
				if(master_pro_view != null){
					DialogProgessView.dismiss(master_pro_view);
				}				
			}
		}
	}
	
	/**
	 * Result code 88 from a started screen reloads the user from the server; the request code is
	 * not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==88){//重新加载
			updateUserInfo();
		}
	}
	/**
	 * Items that need a user id open the login dialog when userSystem is null. The message,
	 * recharge, fans, check-in, draft, about and withdrawal-account items open their screens
	 * without that check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_user_head:
			if(userSystem==null){
				LoginDialog.initDialog(getActivity(),0);
			}else{
				Intent init=new Intent(getActivity(),InitDataActivity.class);
				// Started for a result so that a returned 88 triggers the reload in
				// onActivityResult.
				startActivityForResult(init, 88);
			}
			break;
		case R.id.iv_my_message:
			Intent mainNews=new Intent(getActivity(),MainNewsActivity.class);
			startActivity(mainNews);
			break;
		case R.id.btn_recharge:
			Intent recharge=new Intent(getActivity(),RechargeActivity.class);
			startActivity(recharge);
			getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		case R.id.linear_my_ques:
			if(userSystem==null){LoginDialog.initDialog(getActivity(),0);break;}
			Intent userQues=new Intent(getActivity(),UserQuesActivity.class);
			userQues.putExtra("userId", userSystem.getUserId());
			startActivity(userQues);
			break;
		case R.id.linear_my_ans:
			if(userSystem==null){LoginDialog.initDialog(getActivity(),0);break;}
			Intent myReply=new Intent(getActivity(),MyReplyActivity.class);
			myReply.putExtra("userId", userSystem.getUserId());
			startActivity(myReply);
			break;
		case R.id.linear_my_favorite:
			if(userSystem==null){LoginDialog.initDialog(getActivity(),0);break;}
			Intent myFavorites=new Intent(getActivity(),MyFavoriteActivity.class);
			myFavorites.putExtra("userId", userSystem.getUserId());
			startActivity(myFavorites);
			break;
		case R.id.linear_my_fans:
			Intent mainTab =new Intent(getActivity(),MainTabActivity.class);
			mainTab.putExtra("intentvalue", 1);
			startActivity(mainTab);
			break;
		case R.id.tv_qiandao://每日签到
			Intent dailay=new Intent(getActivity(),DailyCheckinActivity.class);
			startActivity(dailay);
			break;
		case R.id.tv_mianfeizhuanjinbi:
			Intent appTJ=new Intent(getActivity(),AppTJActivity.class);
			startActivity(appTJ);
			break;
		case R.id.tv_daifabuttiwen:
			Intent draftBox=new Intent(getActivity(),MyDraftBoxActivity.class);
			startActivity(draftBox);
			break;
		case R.id.tv_wodezhangben:
			if(userSystem==null){LoginDialog.initDialog(getActivity(),0);break;}
			Intent ruck=new Intent(getActivity(),RuckActivity.class);
			ruck.putExtra("username", userSystem.getUserName());
			ruck.putExtra("imgulr", userSystem.getUserHeadUrl());
			ruck.putExtra("userid",userSystem.getUserId());
			startActivity(ruck);
			break;
		case R.id.tv_tixianzhanghu:
			Intent masterIntent=new Intent(getActivity(),EnchashmentActivity.class);
			startActivity(masterIntent);
			break;
		case R.id.tv_guanyuwomen:
			Intent aboutUs=new Intent(getActivity(),AboutUsActivity.class);
			startActivity(aboutUs);
			break;
		case R.id.tv_apply_verify:
			// A user who is already verified only gets a popup. For anyone else, the threshold
			// request goes out under key rzds, and its reply, handled as type 2, decides whether
			// the application screen opens.
			if (userSystem !=null && userSystem.getAppraiseType() == 1) {
				ShowMsgPopup("亲，您目前已申请为认证大师，赶快去多多回复，赚赏金提现吧！");
			} else {
				FactoryManager.getGetObject().getDefaultValue(getActivity(), "rzds", new MyAsync(2));
				master_pro_view = DialogProgessView.createDialog(getActivity(), "正在申请...");
			}
			break;
		case R.id.tv_bounty_withdraw:
			if(userSystem==null){LoginDialog.initDialog(getActivity(),0);break;}
			// Bounty withdrawal opens only for appraise type 1; anyone else sees a popup with the
			// resource text.
			if(userSystem.getAppraiseType() == 1){//是大师才显示
				Intent mentionnow = new Intent(getActivity(),MentionNowActivity.class);
				startActivity(mentionnow);
			}else{
				ShowMsgPopup(ViewUtil.ToDBC(getResources().getString(R.string.myinfo_dialog_text_3)));//只有大师才能赏金提现
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Undoes both registrations from onCreate; a single unregisterReceiver call removes the
	 * receiver from all four actions.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			mainFragmentActivity.unregisterReceiver(receiver);
		}
		LoginUserInfoChangeService.unregisterObserver(this);
	}
	
	/**
	 * Maps each action to one refresh. Three of them act only when a marker extra is present
	 * (is_refresh, is_change or hasAccept), and its value is ignored; the unread action always
	 * refreshes.
	 */
	private class MyReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String action=intent.getAction();
				Logger.d(TAG, "MyReceiver action "+action);
				if("com.myinfo.fragment".equals(action)){
					if(intent.hasExtra("is_refresh")){
						updateRealTimeUserInfo();
					}
				}else if("com.myinfo.noread".equals(action)){
					updateNoReadMessageNum();
				}else if("com.askques.service".equals(action)){
					Logger.d("com.askques.service", "MyReceiver");
					if(intent.hasExtra("is_change")){
						updateAskQuesNum();
					}
				}else if("com.askques.accept".equals(action)){
					if(intent.hasExtra("hasAccept")){
						updateUnAcceptNum();
					}
				}
			}
		}
	}
	
	/** 弹出提示框 */
	private void ShowMsgPopup(String msg) {
		// A new full-screen popup is built on every call. The background drawable, together with
		// the outside-touchable and focusable settings, lets outside touches and the back key
		// close it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.attestation_tips, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		TextView txt = (TextView) view.findViewById(R.id.attes_tips_txt);
		txt.setText(msg);
		popupWindow.showAtLocation(rootContainer, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Called by LoginUserInfoChangeService after the login user changes; it takes the new user
	 * from the manager and repaints. A null user leaves the views as they were, since
	 * refreshUiByUserInfo skips null, and errors are only logged.
	 */
	@Override
	public void luiChanged() {
		try{
			userSystem = FactoryManager.getUserManager().getLoginUserInfo();
			refreshUiByUserInfo();
		}catch(Exception e){
			Log.e(TAG, "luiChanged",e);
		}
	}
}
