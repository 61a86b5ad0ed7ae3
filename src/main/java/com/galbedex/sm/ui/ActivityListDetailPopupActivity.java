/*
 * Shows one of two popups, chosen by the popupKind int extra, and pays out a gift package once a
 * payment or share succeeds. In the red-package kind, onCreate requests a price (reqType 0) and
 * builds the hot-paper dialog from the reply. In the recharge kind, a dialog offers SMS, Alipay
 * and WXPayActivity. The Alipay path fetches seller and signing data (reqType 2), then pays on a
 * worker thread and reports back through handleMessage. Both payment paths end in addGold, which
 * sends the gift claim (reqType 1) and either returns result 44 or opens a retry dialog. Every
 * request has its own MyAsyncHttpResponseHandler, whose onFinish branches on reqType and updates
 * this activity's fields.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.base.model.PayManager.Result;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyDialog_HotPaper;
import com.galbedex.sm.ui.util.MyDialog_SharePapar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;

/** 活动弹窗<br/>
 * 1.红包在线分享<br/>
 * 2.充值返利
 */
public class ActivityListDetailPopupActivity extends Activity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener{
	private static final String TAG = "ActivityListDetailPopupActivity";
	
	/** 弹窗种类key 值为0是红包在线分享 值为1是充值返利 */
	public static final String POPUP_KIND_EXTRA_NAME = "popupKind";
	/** 弹窗种类key 值 红包在线分享 */
	public static final int RED_PACKAGE_POPUP = 0;
	/** 弹窗种类key 值 充值返利 */
	public static final int RECHARGE_REBATE_POPUP = 1;
	/** 活动包extra名字 */
	public static final String ACTIVE_PACKAGE_EXTRA_NAME = "activePackage"; 
	
	/**
	 * Stays -1 when the extra is missing, and onCreate then finishes at once.
	 */
	private int popupKind  = -1;
	private ActivePackageJson activePackageJson;
	private Intent intent;
	private ProgressDialog dialogs;
	private Handler mHandler;
	private UserSystem userSystem;
	private SmAskQuestionManager smaskQuesmanager;
	private CustomProgressDialog sharedialogs;
	private Dialog dialo;
	private MyDialog_HotPaper hotPaperDialog;
	/**
	 * Filled from the reqType 0 reply and shown only when the paper image is tapped.
	 */
	private String paparPrice;
	/**
	 * Kept so that the failure dialog can resend the same gift claim.
	 */
	private String adName;

	/**
	 * Relative path that the Alipay click appends to the API base; the reply is expected as two
	 * parts joined by '#'.
	 */
	private static final String url = "mrkj_zfb.html?" +
			"doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";
	
	/**
	 * Only what == 0 is handled, posted by initAlipay's worker thread with the raw pay result. The
	 * check is a plain substring test for 9000 on that string: a match claims the "zfbgift"
	 * package, and anything else shows the parsed result text and closes the activity.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Result result = new Result((String) msg.obj);
			if (((String) msg.obj).contains("9000")) {
				Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
				addGold("zfbgift");
			}else {
				Toast.makeText(this, result.getResult(), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	
	/**
	 * Both kinds call userSystem.getUserId(), so a logged-in user must exist before this activity
	 * starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		popupKind = intent.getIntExtra(POPUP_KIND_EXTRA_NAME, -1);
		activePackageJson = (ActivePackageJson) intent.getSerializableExtra(ACTIVE_PACKAGE_EXTRA_NAME);
		// Created on the main thread, so messages from initAlipay's thread are handled on the UI
		// thread.
		mHandler=new Handler(this);
		userSystem = FactoryManager.getUserManager().getLoginUserInfo();
		smaskQuesmanager = new SmAskQuestionManagerImpl();
		if (popupKind == RED_PACKAGE_POPUP) {
			sharedialogs = CustomProgressDialog.show(this, null, "正在获取红包...");
			
			// The reply arrives in onFinish case 0, which dismisses sharedialogs.
			smaskQuesmanager.getHotPapar(this, MyDialog_SharePapar.pos,userSystem.getUserId(), new MyAsyncHttpResponseHandler(0));
		} else if (RECHARGE_REBATE_POPUP == popupKind) {
			showRechargeDialog();
		} else {
			finish();
		}
		
	}
	/** 弹充值弹窗 */
	private void showRechargeDialog() {
		dialo=new Dialog(ActivityListDetailPopupActivity.this,R.style.bgTransparent);
		dialo.getWindow().setContentView(R.layout.recharge_dialog);
		ImageView close=(ImageView) dialo.findViewById(R.id.recharge_close_img);
		LinearLayout smsLinear=(LinearLayout) dialo.findViewById(R.id.sms_recharge_linear);
		LinearLayout alipyLinear=(LinearLayout) dialo.findViewById(R.id.alipy_recharge_linear);
		LinearLayout wechatLinear=(LinearLayout) dialo.findViewById(R.id.wechat_recharge_linear);
		// The SMS row is shown only for a non-empty accounting index; null or "" hides it.
		if (activePackageJson.getAccountingIndex()!=null&&activePackageJson.getAccountingIndex().length()>0) {
			smsLinear.setVisibility(View.VISIBLE);
		}else {
			smsLinear.setVisibility(View.GONE);
		}
		close.setOnClickListener(this);
		smsLinear.setOnClickListener(this);
		alipyLinear.setOnClickListener(this);
		wechatLinear.setOnClickListener(this);
		dialo.show();
	}

	/**
	 * One listener serves both dialogs by view id. Each payment option first dismisses the
	 * recharge dialog and nulls dialo, so the null checks in the other branches skip it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reachable only after onFinish case 0 has created hotPaperDialog; this swaps the closed
		// image for the opened one and shows paparPrice.
		case R.id.paper_img:
			hotPaperDialog.getDialog().findViewById(R.id.paper_img).setBackgroundResource(R.drawable.openpapar_img);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_txt).setVisibility(View.GONE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_bold_linear).setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.hot_paper_log).setVisibility(View.VISIBLE);
			hotPaperDialog.getDialog().findViewById(R.id.openpapar_text).setVisibility(View.GONE);
			((TextView)hotPaperDialog.getDialog().findViewById(R.id.hot_paper_price)).setText(paparPrice);
			
			break;
		case R.id.hot_paper_close_btn:
			if (hotPaperDialog != null) {
				MyDialog_HotPaper.dismiss(hotPaperDialog);
			}
			finish();
			break;
		case R.id.recharge_close_img:
			if (dialo!=null) {
				dialo.dismiss();
				dialo.cancel();
				dialo=null;
			}
			finish();
			break;
		case R.id.sms_recharge_linear:
			if (dialo!=null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			// When the index is non-null, this branch only closes the recharge dialog.
			if (activePackageJson.getAccountingIndex()==null) {
				Toast.makeText(this, "无短信计费项!", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.alipy_recharge_linear:
			if (dialo != null) {
				dialo.dismiss();
				dialo.cancel();
				dialo = null;
			}
			// Dismissed in onFinish case 2 when the seller/key reply finishes.
			dialogs = CustomProgressDialog.show(ActivityListDetailPopupActivity.this,
					null, "正在初始化信息...");
			// post queues the request on the main looper, so it runs after this click handler
			// returns.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					HttpUtil.get(ActivityListDetailPopupActivity.this, 
							"https://api.app.example/sm/"+url,
								new MyAsyncHttpResponseHandler(2));

				}
			});
			break;
		case R.id.wechat_recharge_linear:
			if (dialo!=null) {
				dialo.dismiss();
				dialo.cancel();
				dialo=null;
			}
			Intent intent=new Intent(this,WXPayActivity.class);
			intent.putExtra("body", activePackageJson.getTitle()+"金币+"+activePackageJson.getContent()+"金币");
			// The title is parsed as a whole number and scaled by 100, e.g. "30" gives "3000". A
			// non-numeric title throws NumberFormatException.
			intent.putExtra("total_fee", String.valueOf(Integer.parseInt(activePackageJson.getTitle())*100));
			startActivityForResult(intent, 0);
			
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Only request 0 coming back with result 100 claims the "wxzfgift" package. Every other
	 * combination, including a cancel, shows the failure toast and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==0&&resultCode==100) {
			addGold("wxzfgift");
		}else {
			Toast.makeText(this, "微信支付失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	
	/**
	 * The claim carries the user id, "14" and the package id, and its reply is handled in onFinish
	 * case 1.
	 */
	private void addGold(String adName) {
		this.adName = adName;
		dialogs = CustomProgressDialog.show(this, null, "领取礼包中...");
		FactoryManager.getPostObject().addYoumi(this, adName, userSystem.getUserId()+"", "14",activePackageJson.getActivePackageId()+"", new MyAsyncHttpResponseHandler(1));
	}
	
	/**
	 * Failure prompt for a gift claim. It is not cancelable, so the user must either retry with
	 * the saved adName or open wireless settings.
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
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				// deskService is a static field, so the flag is set only when that service
				// instance exists.
				if (SmBackService.deskService!=null) {
					SmBackService.deskService.isResume=true;
				}
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
		
	}
	
//================================================================= 支付宝支付 ===========================================================	
	/** 初始化支付宝 */
	 private void initAlipay() {
		 new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						/**
						 * 完整的符合支付宝参数规范的订单信息
						 */
						String info = getNewOrderInfo();
						
						String sign = Rsa.sign(info, Configuration.PRIVATE);
						// The signature is URL-encoded before it is placed inside the quoted sign
						// value.
						sign = URLEncoder.encode(sign);
						info += "&sign=\"" + sign + "\"&" + getSignType();
						
						final String orderInfo = info;
						PayTask alipay = new PayTask(ActivityListDetailPopupActivity.this);
						String result = alipay.pay(getJson(orderInfo));
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
	 }
	 /** create the order info. 创建订单信息 */
	 private String getNewOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append("送"+activePackageJson.getContent()+"元");
		sb.append("\"&body=\"");
		sb.append(activePackageJson.getTitle()+"金币+"+activePackageJson.getContent()+"金币");
		sb.append("\"&total_fee=\"");
		sb.append(activePackageJson.getTitle());
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder
				.encode("http://notify.java.jpxx.org/index.jsp"));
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
	 * create the out_trade_no for every order 为每个订单创建商户网站订单ID
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	/** get the sign type we use. 获取签名方式 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * When the text starts with a byte-order mark, it is cut from the first '{' to the last '}'
	 * inclusive. Otherwise, including null, it is returned unchanged.
	 */
	public String getJson(String orderInfo) {
		if (orderInfo != null && orderInfo.startsWith("\ufeff")) {
			if (orderInfo != null && orderInfo.startsWith("\ufeff")) {
				orderInfo = orderInfo.substring(orderInfo.indexOf("{"),
						orderInfo.lastIndexOf("}") + 1);
			}
		}
		return orderInfo;
	}
	
	/**
	 * Each instance serves one request. response stays null unless onSuccess ran, and onFinish
	 * runs after either success or failure, so each branch treats null or empty as failure.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		private int reqType;
		private String response;
		
		public MyAsyncHttpResponseHandler(int reqType){
			this.reqType = reqType;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.e(TAG, "onFailure reqType " + reqType, error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decoded with the platform default charset.
			response = new String(responseBody);
		}
		@Override
		public void onFinish() {
			Log.d(TAG, "reqType " + reqType+" response "+response);
			switch (reqType) {
			case 0: // 获取在线红包
				// An empty reply or "-1" counts as no red package; any other text is used as the
				// price as it stands.
				if (!TextUtils.isEmpty(response) && !"-1".equals(response)) {
					paparPrice = response;
					hotPaperDialog = MyDialog_HotPaper.createDialog(ActivityListDetailPopupActivity.this);
				}else {
					Toast.makeText(ActivityListDetailPopupActivity.this, "红包获取失败,请重新分享!", Toast.LENGTH_SHORT).show();
				}
				if (sharedialogs!=null&&sharedialogs.isShowing()) {
					sharedialogs.dismiss();
					sharedialogs.cancel();
				}
				break;
			case 1://领取活动金币
				if (dialogs!=null) {
					dialogs.dismiss();
				}
				if (!TextUtils.isEmpty(response)) {
					// Only the exact reply "1" is success. It returns result 44 on the launching
					// intent, adding the package extra for the recharge kind. Any other reply,
					// empty or not, opens the retry dialog.
					if("1".equals(response)){
						Toast.makeText(ActivityListDetailPopupActivity.this, "领取成功!", Toast.LENGTH_SHORT).show();
						if (popupKind==RECHARGE_REBATE_POPUP) {
							intent.putExtra(ACTIVE_PACKAGE_EXTRA_NAME, activePackageJson);
						}
						setResult(44, intent);
						finish();
					}else {
						addGold();
						Toast.makeText(ActivityListDetailPopupActivity.this, "领取失败!", Toast.LENGTH_SHORT).show();
					}
				}else {
					addGold();
					Toast.makeText(ActivityListDetailPopupActivity.this, "领取失败!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 2:
				if (dialogs!=null) {
					dialogs.dismiss();
				}
				// Splits the reply on '#' into the static seller and key. For example, "abc#xyz"
				// gives seller abc and key xyz. With only one part, the seller is still stored,
				// index 1 throws, and the exception is caught.
				if (response!=null&&response.contains("#")) {
					try {
						Configuration.DEFAULT_SELLER =response.split("#")[0];
						Configuration.PRIVATE = response.split("#")[1];
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(ActivityListDetailPopupActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
					finish();
					// Leaves the switch, so the seller check below is skipped once the activity is
					// finishing.
					break;
				}
				// Alipay starts only when a non-empty seller is stored; otherwise the activity
				// shows a toast and closes.
				if (Configuration.DEFAULT_SELLER==null||Configuration.DEFAULT_SELLER.length()<=0) {
					Toast.makeText(ActivityListDetailPopupActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					initAlipay();
				}
				break;
			default:
				break;
			}
		}
		
	}

}
