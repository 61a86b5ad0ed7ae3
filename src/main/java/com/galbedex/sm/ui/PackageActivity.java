/*
 * Shows a pageable, pull-to-refresh list of gift-package activities and handles buying and
 * claiming a package, plus sharing for a bonus. List pages arrive through AsyncHttp handlers
 * tagged with a from code, and the results are applied on the main thread through handler
 * messages. A package broadcast stores the chosen package in json and opens a dialog with SMS,
 * Alipay and WeChat payment options. A confirmed payment leads to addGold, which posts the claim
 * and offers a retry if it fails. Sharing goes through the Umeng controller in
 * Configuration.mController, and a reported share success requests a red packet whose amount is
 * shown in hotPaperDialog.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.ActivePackageJson;
import com.galbedex.sm.dao.entity.AppActivityJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.MyDialog_HotPaper;
import com.galbedex.sm.ui.util.MyDialog_SharePapar;
import com.galbedex.sm.ui.util.adapter.PackageAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class PackageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	private ImageButton backBtn;
	private PullListView listView;
	private PackageAdapter packageAdapter;
	private DataLoadingView loadView;
	private List<AppActivityJson> appActivityJsons;
	/**
	 * Current list page, starting at 1. loadMore advances it and rolls it back when the next page
	 * comes back empty, and onRefresh resets it to 1.
	 */
	private int page = 1;
	private LinearLayout noLinear;
	private TextView noText;
	/**
	 * Package chosen through the last ActionReciver broadcast. The recharge dialog, the order info
	 * and addGold all read it, so that broadcast must come first.
	 */
	private ActivePackageJson json;
	private Dialog dialog;
	/**
	 * Message codes for handler. They share the what values with the list codes 0 to 2, so they
	 * must stay distinct from those.
	 */
	private static final int RQF_PAY = 4;
	private static final int RQF_LOGIN = 3;
	/**
	 * Relative path of the request whose reply carries seller and key separated by '#'. onClick
	 * appends it to the server base.
	 */
	private static final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";
	private ProgressDialog dialogs;
	/**
	 * Claim type of the last addGold call, kept so the retry dialog and onResume can repeat the
	 * same claim.
	 */
	private String adName;

	
	private ActionReciver actionReciver;
	private MyReceiver receiver;
	private SmAskQuestionManager smaskQuesmanager;
	
	private MyDialog_HotPaper  hotPaperDialog;
	CustomProgressDialog sharedialogs;
	/**
	 * Red-packet amount received by shareasync, shown when the packet image is tapped.
	 */
	private String paparPrice;
	private SwipeRefreshLayout id_swipe_ly = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_list);
		// manager must exist before getData runs below. It is a separate instance from
		// smaskQuesmanager, which is created in init.
		manager = new SmAskQuestionManagerImpl();
		// The loaders and options set up here are passed to PackageAdapter in init, so they must
		// come first.
		initImageLoader();
		initImageLoaders();
		init();
		getData();
		setListener();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init. actionReciver is registered and removed in onResume
		// and onPause instead.
		unregisterReceiver(receiver);
	}
	
	private void init(){
	      
	      // The share controller is a static field of Configuration, so each new instance of this
	      // activity replaces the earlier controller.
	      Configuration.mController =
	    		  UMServiceFactory.getUMSocialService("http://ai.fortune-app.example", RequestType.SOCIAL);

	      setSsoHandler();
	      supportPlatform();
	      setShareContent("http://test.fortune-app.example/sm/share/testShare/hotpapar_2015.jpg", "哇噻！手指轻轻一点分享，竟然有红包拿！小伙伴们快来抢吧！！http://ai.fortune-app.example", "http://ai.fortune-app.example");
	      
	      
	      smaskQuesmanager=new SmAskQuestionManagerImpl();
	      receiver = new MyReceiver();
	      IntentFilter filter = new IntentFilter();
	      filter.addAction("com.galbedex.share");
	      // Stays registered until onDestroy, so share results broadcast while another screen is
	      // on top still reach this activity.
	      registerReceiver(receiver, filter);
		
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		id_swipe_ly = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		  //刷新监听
		  id_swipe_ly.setOnRefreshListener(this);
		  //进度条的颜色变化，主要是为了不同的刷新给用户业界面不枯燥的效果
		  id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	
		listView = (PullListView) findViewById(R.id.listView);
		packageAdapter = new PackageAdapter(this,imageLoader,options,packageOptions);
		packageAdapter.setAppuserId(getUserSystem(this).getUserId());
		listView.setAdapter(packageAdapter);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		// The loading view stays up until handler message 1 ends it after the first page reply.
		loadView.startLoading("礼包数据加载中...");
		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);
	}
	
	private SmAskQuestionManager manager;
	
	private void getData() {
		// The from code 0 replaces the whole list, which is why onRefresh reuses this call after
		// resetting page.
		manager.getAppActivitys(this, page, getUserSystem(this).getUserId(),new AsyncHttp(0));
	}
	
	private void loadMore() {
		// With nothing loaded, the first page is requested again; otherwise the next page is. For
		// example, with page 2 loaded this asks for page 3, and an empty reply rolls page back to
		// 2.
		if(appActivityJsons == null||appActivityJsons.size()==0){
			page = 1;
		}else{
			page ++;
		}
		manager.getAppActivitys(this, page, getUserSystem(this).getUserId(), new AsyncHttp(1));
	}
	
	/**
	 * Shown when a claim fails after payment. Retry repeats the claim with the stored adName, and
	 * the settings button sets a flag on SmBackService.deskService so that onResume retries on
	 * return.
	 */
	private void addGold(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("领取失败");
		builder.setMessage("尊敬的【知命】用户，您领取礼包失败，请检查网络后重新领取，此操作不会重复扣费。");
		builder.setPositiveButton("重新领取", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addGold(adName);
			}
		});
		
		builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				if(SmBackService.deskService != null){
					SmBackService.deskService.isResume = true;
				}
				
			}
		});
		// Not cancelable, so the user must choose retry or the network settings.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set by the settings button of the failure dialog. It is cleared after one retry so that
		// later resumes do not claim again.
		if(SmBackService.deskService != null){
			if(SmBackService.deskService.isResume){
				addGold(adName);
				SmBackService.deskService.isResume = false;
			}
		}
		// A fresh receiver is registered on each resume and removed in onPause, so package
		// broadcasts are handled only while this screen is in the foreground.
		actionReciver = new ActionReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.packages");
		registerReceiver(actionReciver, filter);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				loadMore();
			}
		});
	}
	
	private final static int RQF_WXPAY = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.share_close_btn://分享dialog中的关闭按钮
			if(packageAdapter.getMyDialog_sharePapar()!=null){
				MyDialog_SharePapar.dismiss(packageAdapter.getMyDialog_sharePapar());
			}
			break;
		case R.id.hot_paper_close_btn://点击关闭分享结果按钮
			if(hotPaperDialog!=null){
				MyDialog_HotPaper.dismiss(hotPaperDialog);
			}
			break;
		case R.id.paper_img:
			// Reveals the amount: swaps the image, hides the prompt texts and shows the amount
			// views, filled from paparPrice.
			hotPaperDialog.getDialog().findViewById(R.id.paper_img).setBackgroundResource(R.drawable.openpapar_img);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_txt).setVisibility(View.GONE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_bold_linear).setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_log).setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.openpapar_text).setVisibility(View.GONE);
			((TextView)hotPaperDialog.getDialog().findViewById(R.id.hot_paper_price)).setText(paparPrice);
			break;
		case R.id.hotpaper_btn://点击免费领取礼包按钮
			if(hotPaperDialog!=null){
				MyDialog_HotPaper.dismiss(hotPaperDialog);
			}
			if(packageAdapter.getMyDialog_sharePapar()!=null){
				MyDialog_SharePapar.dismiss(packageAdapter.getMyDialog_sharePapar());
			}
			// Reopens the share dialog for the same MyDialog_SharePapar.pos, so the share flow
			// starts again for that item.
			packageAdapter.setMyDialog_sharePapar(MyDialog_SharePapar.createDialog(PackageActivity.this, MyDialog_SharePapar.pos));
			break;
		case R.id.recharge_close_img:
			// Each payment option first closes the recharge dialog and clears the field, so
			// showRechargeDialog can build a new one later.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			break;
		case R.id.sms_recharge_linear:
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			String indexStr = json.getAccountingIndex();// 短信地址
			break;
		case R.id.alipy_recharge_linear:
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// The progress dialog is dismissed in AsyncHttp with from 2, which starts initAlipay
			// only if a seller value came back.
			dialogs = CustomProgressDialog.show(this, null, "正在初始化信息...");
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					HttpUtil.get(PackageActivity.this, "http://test.fortune-app.example/sm/"+url, new AsyncHttp(2));
				}
			});
			break;
		case R.id.wechat_recharge_linear:
			
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			Intent intent = new Intent(this, WXPayActivity.class);
			intent.putExtra("body", json.getTitle()+"金币+"+json.getContent()+"金币");
			// The fee is the title read as a whole number times 100; for example, the title "30"
			// sends "3000".
			intent.putExtra("total_fee", String.valueOf(Integer.parseInt(json.getTitle())*100));
			// Request code 0 matches RQF_WXPAY, which onActivityResult checks.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 counts as paid; any other result claims nothing.
		if(requestCode == RQF_WXPAY && resultCode == 100){
			//用于打开微信sdk 支付完成后回调处理
			addGold("wxzfgift");
		}
	}

	/**
	 * One handler type serves four requests, told apart by from: 0 is the first page, 1 the next
	 * page, 2 the payment seller and key, and 3 the gift claim. onSuccess only keeps the body and
	 * all handling happens in onFinish, so after a failure succContent stays null and each branch
	 * takes its failure path.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler{
		private String succContent;
		private int from;
		public AsyncHttp(int from){
			this.from = from;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			succContent = content;
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if(from == 0){
					if(HasDatas(succContent)){
						appActivityJsons = FactoryManager.getFromJson().fromJson(succContent, "AppActivityJson");
						if(appActivityJsons != null){
							// Messages 0 then 1 show the list and end loading; 1 then 2 end
							// loading and show the empty text.
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
						
					}
					
					// Stops the swipe spinner whether or not data came back, since refreshes also
					// use from 0.
					id_swipe_ly.setRefreshing(false);

				}else if(from == 1){
					// A literal "[]" counts as no more rows even when HasData accepts it.
					if(HasData(succContent)&&!succContent.equals("[]")){
						List<AppActivityJson> list = FactoryManager.getFromJson().fromJson(succContent, "AppActivityJson");
						// The first non-empty page becomes the list; later pages are appended to
						// it.
						if(appActivityJsons == null){
							appActivityJsons = list;
						}else if(list != null){
							appActivityJsons.addAll(list);
						}
						handler.sendEmptyMessage(0);
					}else{
						// Undoes the increment from loadMore, so the same page is requested next
						// time.
						if(page != 1){
							page --;
						}
						showErrorMsg("无更多数据");
					}
					// Releases the list footer on both paths so that further load-more requests
					// can fire.
					listView.getMoreComplete();
				}else if(from == 2){
					if(dialogs != null){
						dialogs.dismiss();
					}
					if(succContent != null && succContent.contains("#")){
						try {
							// For example, a reply "A#B" sets seller A and key B. A reply "A#"
							// sets seller A, then throws on the missing second part, which is
							// caught and leaves PRIVATE unchanged.
							Configuration.DEFAULT_SELLER = succContent.split("#")[0];
							Configuration.PRIVATE = succContent.split("#")[1];
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(Configuration.DEFAULT_SELLER != null && Configuration.DEFAULT_SELLER.length() > 0){
							initAlipay();
						}else{
							showErrorMsg("初始化失败");
						}
					}else{
						showErrorMsg("初始化失败");
					}
				}else if(from == 3){
					if(dialogs != null){
						dialogs.dismiss();
					}
					if(succContent != null && succContent.length() > 0){
						// Only a body of exactly "1" means the claim went through. Anything else,
						// including a null body after a failure, opens the retry dialog.
						if(succContent.equals("1")){
							showSuccessMsg("领取成功！");
							// Passes the claimed package's activity id to the adapter.
							packageAdapter.resufeData(json.getAppActivityId());
						}else{
							addGold();
							showErrorMsg("领取失败!");
						}
					}else{
						addGold();
						showErrorMsg("领取失败!");
					}
				}
				
			} catch (BearException e) {
				e.printStackTrace();
				// Only a first-page parse error is reported to the user; for the other codes the
				// exception is only printed.
				if(from == 0){
					handler.sendEmptyMessage(1);
					id_swipe_ly.setRefreshing(false);
					showErrorMsg("礼包数据加载失败");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> viewId, View view, int position,long id) {
		// A GridView parent is treated as the share platform grid, and any other parent as the
		// package list.
		if(viewId instanceof GridView){
			SHARE_MEDIA platform = platforms[position];
			//微信不需要授权，直接分享；其他平台授权成功后分享
	        if (SHARE_MEDIA.WEIXIN.equals(platform)|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform) || doOauthVerify(platform)){
	                directShare(platform);
	        }
		    if(packageAdapter.getMyDialog_sharePapar()!=null){
		    	MyDialog_SharePapar.dismiss(packageAdapter.getMyDialog_sharePapar());
		    }
		}else{
			Intent intent = new Intent(this, IndexNoticeActivity.class);
			// List positions are shifted by one, so position 1 opens element 0.
			intent.putExtra("quesId", appActivityJsons.get(position-1).getSmAskQuestionId());
			startActivity(intent);
        }
	}
	
	/**
	 * Returns true only when the platform is already authorised. Otherwise it starts authorisation
	 * and returns false, and a successful callback shares by itself, so the caller must not share
	 * again.
	 */
	private boolean doOauthVerify(SHARE_MEDIA platform) {
		boolean result = false;
        if (!OauthHelper.isAuthenticated(this, platform)) {
        	Configuration.mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                	shareHandler.sendEmptyMessage(1);
                    showErrorMsg(platform + "授权失败");
                }

                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    // Authorisation counts only when the bundle carries a non-empty uid.
                    if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						directShare(platform);
                    } else {
                    	shareHandler.sendEmptyMessage(1);
                        showErrorMsg(platform + "授权失败,请重试!");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                	shareHandler.sendEmptyMessage(1);
                    showErrorMsg(platform + "授权被取消");
                }
            });
        } else {
            result = true;
        }
        return result;
    }

	private void directShare(SHARE_MEDIA platform) {
		// Shows the sharing progress dialog; each outcome below sends 1 to close it.
		shareHandler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            	if(dialogs != null){
            		dialogs.dismiss();
            	}
				// Status 200 means success: progress closes, then message 4 requests the red
				// packet.
				if (eCode == 200) {
					shareHandler.sendEmptyMessage(1);
					shareHandler.sendEmptyMessage(4);

					Toast.makeText(PackageActivity.this, platform + "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					shareHandler.sendEmptyMessage(1);
					Toast.makeText(PackageActivity.this, platform + "分享失败", Toast.LENGTH_SHORT).show();
				}
            }
        });
	}
	
	/**
	 * Builds the payment choice dialog for the package in json. The SMS row appears only when the
	 * package has a non-empty accounting index, and all rows route their clicks to onClick.
	 */
	private void showRechargeDialog(){
		dialog = new Dialog(this, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.recharge_dialog);
		ImageView close = (ImageView) dialog.findViewById(R.id.recharge_close_img);
		LinearLayout smsLinear = (LinearLayout) dialog.findViewById(R.id.sms_recharge_linear);
		LinearLayout alipyLinear = (LinearLayout) dialog.findViewById(R.id.alipy_recharge_linear);
		LinearLayout wechatLinear = (LinearLayout) dialog.findViewById(R.id.wechat_recharge_linear);
		
		if(json.getAccountingIndex() != null && json.getAccountingIndex().length() > 0){
			smsLinear.setVisibility(View.VISIBLE);
		}else{
			smsLinear.setVisibility(View.GONE);
		}
		
		close.setOnClickListener(this);
		smsLinear.setOnClickListener(this);
		alipyLinear.setOnClickListener(this);
		wechatLinear.setOnClickListener(this);
		dialog.show();
	}
	
	private class ActionReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The package is stored even when null, so a broadcast without the extra clears the
			// previous choice.
			json = (ActivePackageJson) intent.getSerializableExtra("ActivePackageJson");
			if(json != null){
				showRechargeDialog();
			}
		}
		
	}
	
	/**
	 * Stores adName for retries, then posts the claim with the user id, the fixed value "14" and
	 * the package id from json. AsyncHttp with from 3 handles the reply.
	 */
	private void addGold(String adName){
		this.adName = adName;
		dialogs = CustomProgressDialog.show(this, null, "领取礼包中...");
		FactoryManager.getPostObject().addYoumi(this, adName, getUserSystem(this).getUserId()+"", "14", json.getActivePackageId()+"", new AsyncHttp(3));
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void initAlipay() {
		
		// Runs on a worker thread and hands the pay result to handler as RQF_PAY, so the UI work
		// happens on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 构造PayInfo对象
					String info = getNewOrderInfo();
					// 对订单信息进行签名
					String sign = Rsa.sign(info, Configuration.PRIVATE);
					// The signature is URL-encoded before it is quoted into the order string,
					// followed by the sign type.
					sign = URLEncoder.encode(sign);
					info += "&sign=\"" + sign + "\"&" + getSignType();
					final String orderInfo = info;

					PayTask alipay = new PayTask(PackageActivity.this);
					// 调用pay方法，获取支付结果
					String result = alipay.pay(getJson(orderInfo));
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Main-thread handler. Its callback returns false, so Handler's own empty handleMessage also
	 * runs.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0){
				noLinear.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				packageAdapter.setAppActivityJsons(appActivityJsons);
				packageAdapter.notifyDataSetChanged();
			}else if(msg.what == 1){
				loadView.endLoading();
			}else if(msg.what == 2){
				noLinear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				noText.setText("暂时还没有礼包活动！");
			}else if(msg.what == RQF_PAY){
				com.galbedex.base.model.PayManager.Result result = new com.galbedex.base.model.PayManager.Result((String) msg.obj);
				// Any result string containing 9000 is taken as paid and triggers the "zfbgift"
				// claim; other results show the parsed result text.
				if(((String) msg.obj).contains("9000")){
					showErrorMsg("支付成功");
					addGold("zfbgift");
				}else{
					showErrorMsg(result.getResult());
				}
				
			}else if(msg.what == RQF_LOGIN){
				com.galbedex.base.model.PayManager.Result result = new com.galbedex.base.model.PayManager.Result((String) msg.obj);
				showErrorMsg(result.getResult());
			}
			return false;
		}
	});
	
	/**
	 * 0 opens the sharing progress, 1 closes and clears it, and 4 asks for the red packet and
	 * opens a new progress dialog that shareasync closes.
	 */
	private Handler shareHandler = new Handler(){
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	switch (msg.what) {

			case 0:
				sharedialogs = CustomProgressDialog.show(PackageActivity.this, null, "分享中...");
				break;
			case 1:
				try {
					if(sharedialogs != null && sharedialogs.isShowing()){
						sharedialogs.dismiss();
						sharedialogs = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4://分享成功后获取红包
				// Requests the packet for MyDialog_SharePapar.pos, with shareasync handling the
				// reply.
				smaskQuesmanager.getHotPapar(PackageActivity.this, MyDialog_SharePapar.pos, getUserSystem(PackageActivity.this).getUserId(), shareasync);
				sharedialogs = CustomProgressDialog.show(PackageActivity.this, null, "分享成功,正在获取红包...");
				break;
	    	}
	    }
	};
	
	/**
	 * Handles share results broadcast as "com.galbedex.share". A shareId of 0 is success and, as
	 * in directShare, closes progress and requests the red packet; any other id, including the -1
	 * default, is a failure.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(dialogs != null){
        		dialogs.dismiss();
        	}
			if(intent != null && intent.hasExtra("shareId")){
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId==0) {
					shareHandler.sendEmptyMessage(1);
					shareHandler.sendEmptyMessage(4);
					Toast.makeText(PackageActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					shareHandler.sendEmptyMessage(1);
					Toast.makeText(PackageActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo() {
		// Builds the order as key="value" pairs joined by &, with the quotes opened and closed
		// across appends. Subject and body come from json, total_fee is the title as given, and
		// seller_id is the value fetched by AsyncHttp with from 2.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append("送" + json.getContent() + "元");
		sb.append("\"&body=\"");
		sb.append(json.getTitle()+"金币+"+json.getContent()+"金币");
		sb.append("\"&total_fee=\"");
		sb.append(json.getTitle());
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://notify.java.jpxx.org/index.jsp"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Configuration.DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	private String getOutTradeNo() {
		// Ten date and time digits followed by a random int, cut to 15 characters. For example,
		// "0315142530" plus "1827364510" gives "031514253018273".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public String getJson(String str) {
		String jsons = str;
		// Only text starting with a byte-order mark is trimmed, to the span from the first { to
		// the last }; other text passes through unchanged. For example, a mark followed by {"a":1}
		// becomes {"a":1}.
		if (jsons != null && jsons.startsWith("\ufeff")) {
			jsons = jsons.substring(jsons.indexOf("{"), jsons.lastIndexOf("}") + 1);
		}
		return jsons;
	}
	
    /**
     * 分享后领取红包回调
     */
	AsyncHttpResponseHandler shareasync=new AsyncHttpResponseHandler(){
		// A non-empty body other than "-1" is the packet amount. It is stored and the packet
		// dialog is opened; tapping the dialog's image in onClick reveals the amount.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    String content=new String(responseBody);
		    if(content!=null&&content.length()>0){
	    		if (!content.equals("-1")) {
	    			paparPrice=content;
	    			hotPaperDialog=MyDialog_HotPaper.createDialog(PackageActivity.this);
				}
		    }
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
		@Override
	    public void onFinish() {
			super.onFinish();
			// Closes the progress dialog opened by shareHandler message 4, whatever the outcome.
			if(sharedialogs != null && sharedialogs.isShowing()){
				sharedialogs.dismiss();
				sharedialogs.cancel();
			}
	    }
	};

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration done in onResume.
		if(actionReciver != null){
			unregisterReceiver(actionReciver);
		}
	}

	@Override
	public void onRefresh() {
		// Back to the first page; from 0 then replaces the list and stops the spinner.
		page = 1;
		getData();
		
	}

}
