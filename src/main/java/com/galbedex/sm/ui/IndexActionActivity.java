/*
 * Shows a promotion from the AppActivityJson passed in the intent: its title, period, text and a
 * grid of packages. A "com.galbedex.packages" broadcast carrying an ActivePackageJson makes that
 * package current and opens a dialog with SMS, Alipay and WeChat options. For Alipay, the screen
 * first fetches a "#"-separated seller id and key from the server, then builds, signs and pays an
 * order on a worker thread, and the result comes back through the handler. A reply containing
 * "9000", or a WeChat result code of 100, starts a gift claim for the current package. A claim
 * answered "1" reloads the package list, and any other outcome opens a retry dialog.
 * activePackageJson, adName and dialogs are shared across these steps.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galbedex.base.model.PayManager.Result;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.adapter.DrawAdapter;
import com.galbedex.sm.util.Formater;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class IndexActionActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView closeImg;
	private TextView titleTxt;
	private TextView timeText;
	private GridView gridView;
	private DrawAdapter drawAdapter;
	private TextView detailTxt;
	private SmAskQuestionManager manager;
	private AppActivityJson json;
	private Dialog dialog;

	/**
	 * Relative path appended to the API base for the Alipay setup request, whose reply is handled
	 * by AsyncHttp(0).
	 */
	private static final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";

	/**
	 * Values of Message.what that handleMessage tells apart.
	 */
	private static final int RQF_PAY = 4;
	private static final int RQF_LOGIN = 3;

	private ProgressDialog dialogs;
	private ActivePackageJson activePackageJson;
	private String adName;

	/**
	 * The handler is created with the activity, so the pay thread's RQF_PAY message is handled on
	 * the main thread. A reply containing "9000" anywhere counts as paid and claims the "zfbgift"
	 * gift, and any other reply shows the text that Result extracts.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == RQF_PAY) {
				Result resultObj = new Result((String) msg.obj);

				if (((String) msg.obj).contains("9000")) {
					showErrorMsg("支付成功");
					addGold("zfbgift");// 请求礼包

				} else {
					showErrorMsg(resultObj.getResult());
				}

			} else if (msg.what == RQF_LOGIN) {
				Result resultObj = new Result((String) msg.obj);
				showErrorMsg(resultObj.getResult());

			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_action);
		manager = new SmAskQuestionManagerImpl();
		json = (AppActivityJson) getIntent()
				.getSerializableExtra("AppActivityJson");
		initImageLoader();
		init();
		showData();
		setListener();

		// Registered here and unregistered in onDestroy, so package broadcasts reach this screen
		// only while it exists.
		actionReciver = new ActionReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.packages");
		registerReceiver(actionReciver, filter);
	}

	private void init() {
		closeImg = (ImageView) findViewById(R.id.action_colse_img);
		titleTxt = (TextView) findViewById(R.id.action_title_txt);
		timeText = (TextView) findViewById(R.id.action_time_txt);
		gridView = (GridView) findViewById(R.id.action_draw_grid);
		drawAdapter = new DrawAdapter(this,
				imageLoader, options);
		gridView.setAdapter(drawAdapter);
		detailTxt = (TextView) findViewById(R.id.action_bottom_txt);
		detailTxt.setVisibility(View.GONE);
	}

	private void showData() {
		// Without the intent extra, the texts and grid stay as the layout defines them.
		if (json != null) {
			titleTxt.setText(new StringBuilder().append(json.getTitle())
					.toString());
			// Start and end are millisecond timestamps, formatted into a "start-end" line followed
			// by the promotion text.
			Date start = new Date(json.getStartTime());
			Date end = new Date(json.getEndTime());
			String time = "活动时间 : " + Formater.formatAsDates(start) + "-"
					+ Formater.formatAsDates(end) + "\n" + json.getContent();
			timeText.setText(time);
			// The adapter is only given a list that is non-null and non-empty.
			if (json.getActivePackageJsons() != null
					&& json.getActivePackageJsons().size() > 0) {
				drawAdapter.setActivePackageJsons(json.getActivePackageJsons());
				drawAdapter.notifyDataSetChanged();
			}
		}

	}

	private void setListener() {
		closeImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One handler serves the close icon and the four dialog views, which showRechargeDialog
		// registers each time it builds the dialog.
		switch (v.getId()) {
		case R.id.action_colse_img:
			finish();
			break;
		case R.id.recharge_close_img:
			// Each dialog option first closes the dialog and clears the field, so the next
			// broadcast builds a new one.
			if(dialog!=null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			break;
		case R.id.sms_recharge_linear:
			if(dialog!=null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			activePackageJson.getAccountingIndex();
			break;
		case R.id.alipy_recharge_linear:
			if(dialog!=null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			dialogs = CustomProgressDialog.show(IndexActionActivity.this, null,
					"正在初始化信息...");
			// The request is posted to the handler, so it runs on the main thread after this click
			// returns.
			handler.post(new Runnable() {

				@Override
				public void run() {
					HttpUtil.get(IndexActionActivity.this, "http://api.example/sm/"
							+ url, new AsyncHttp(0));

				}
			});
			break;
		case R.id.wechat_recharge_linear:
			if(dialog!=null){
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			Intent intent=new Intent(IndexActionActivity.this, WXPayActivity.class);
			// The WeChat amount is the package title in whole units times 100. For example, title
			// "6" gives total_fee "600". A non-numeric title throws NumberFormatException here.
			intent.putExtra("body", activePackageJson.getTitle()+"金币"+"+"+activePackageJson.getContent()+"金币");
			intent.putExtra("total_fee", String.valueOf(Integer.parseInt(activePackageJson.getTitle())*100));
			// Request code 0 is the one onActivityResult checks for a WeChat payment result.
			startActivityForResult(intent, 0);
			break;
		}

	}

	/**
	 * Non-cancelable dialog shown after a failed claim. Retry repeats the claim with the last
	 * adName. The network button opens wireless settings and sets deskService.isResume, so
	 * onResume repeats the claim when the user comes back.
	 */
	private void addGold() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("领取失败");
		builder.setMessage("尊敬的【知命】用户，您领取礼包失败，请检查网络后重新领取，此操作不会重复扣费。");
		builder.setPositiveButton("重新领取", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addGold(adName);// 重新请求领取
			}
		});
		builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));// 打开无线网设置
				if (SmBackService.deskService != null) {
					SmBackService.deskService.isResume = true;// 用于管理当前activity是否为当前状态
				}
			}
		});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	@Override
	public void onResume() {// 用于用户点击跳转设置处时刷新加金币请求
		super.onResume();
		// The flag is cleared after the claim, so one trip to the settings screen triggers only
		// one repeated claim.
		if (SmBackService.deskService != null
				&& SmBackService.deskService.isResume) {
			addGold(adName);
			SmBackService.deskService.isResume = false;
		}
	}

	/**
	 * Needs activePackageJson to be set, which the receiver checks before calling this. The SMS
	 * row is shown only when the package's accounting index is a non-empty string.
	 */
	private void showRechargeDialog() {
		dialog = new Dialog(this, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.recharge_dialog);
		ImageView close = (ImageView) dialog.findViewById(R.id.recharge_close_img);
		LinearLayout smsLinear = (LinearLayout) dialog
				.findViewById(R.id.sms_recharge_linear);
		LinearLayout alipyLinear = (LinearLayout) dialog
				.findViewById(R.id.alipy_recharge_linear);
		LinearLayout wechatLinear = (LinearLayout) dialog
				.findViewById(R.id.wechat_recharge_linear);
		
		if (activePackageJson.getAccountingIndex() != null
				&& activePackageJson.getAccountingIndex().length() > 0) {
			smsLinear.setVisibility(View.VISIBLE);
		} else {
			smsLinear.setVisibility(View.GONE);
		}

		close.setOnClickListener(this);
		smsLinear.setOnClickListener(this);
		alipyLinear.setOnClickListener(this);
		wechatLinear.setOnClickListener(this);
		dialog.show();
	}

	/**
	 * 发起支付宝支付
	 */
	private void initAlipay() {
		// The order is signed with Configuration.PRIVATE, which AsyncHttp(0) must have set first.
		// Only the signature is URL-encoded before sign and sign_type are appended. An exception
		// anywhere is only printed, so no RQF_PAY message is sent and nothing is shown.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// 构造订单信息
					String info = getNewOrderInfo();

					// 对订单做RSA 签名
					String sign = Rsa.sign(info,
							Configuration.PRIVATE);
					sign = URLEncoder.encode(sign);

					// 仅需对sign 做URL编码
					info = info + "&sign=\"" + sign + "\"&" + getSignType();

					final String orderInfo = info;

					// 构造PayTask 对象
					PayTask alipay = new PayTask(IndexActionActivity.this);

					// 调用支付接口，获取支付结果
					String result = alipay.pay(getJson(orderInfo));

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds key="value" pairs joined by "&". The package title is the amount, the package content
	 * goes into the subject and body, and the notify and return addresses are URL-encoded.
	 */
	private String getNewOrderInfo() {

		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append("送" + activePackageJson.getContent() + "元");// 订单名称
		sb.append("\"&body=\"");
		sb.append(activePackageJson.getTitle()+"金币"+"+"+activePackageJson.getContent()+"金币");// 描述
		sb.append("\"&total_fee=\"");
		sb.append(activePackageJson.getTitle());// 支付的金额
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://notify.example/index.jsp"));// 支付宝服务器主动通知商户服务器里指定的页面http路径
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Configuration.DEFAULT_SELLER);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * 生成商户订单号
	 * 
	 */
	private String getOutTradeNo() {
		// Ten date digits plus a random int, cut to 15 characters. For example, "0315142530" +
		// "-123456789" gives "0315142530-1234", and a negative int puts a minus sign in the
		// number.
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

	public String getJson(String jsonStr) {
		if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
			jsonStr = jsonStr.substring(jsonStr.indexOf("{"),
					jsonStr.lastIndexOf("}") + 1);
		}
		return jsonStr;
	}

	/**
	 * 微信支付成功后领取礼包
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WeChatPayActivity's result code 100 for request 0 is treated as paid and claims the
		// "wxzfgift" gift.
		if(requestCode==0&&resultCode==100){
			addGold("wxzfgift");
		}
	}

	private void addGold(String adname) {
		if (this != null) {
			// adName is kept so the retry dialog and onResume can repeat this same claim.
			this.adName = adname;
			dialogs = CustomProgressDialog.show(IndexActionActivity.this, null,
					"领取礼包中...");
			if (this != null && activePackageJson != null) {
				// Sends the user id, the fixed "14" and the current package id. The reply is
				// handled as flow 1 in AsyncHttp.
				FactoryManager.getPostObject().addYoumi(this, adname,
						getUserSystem(this).getUserId() + "", "14",
						activePackageJson.getActivePackageId() + "",
						new AsyncHttp(1));
			}
		}
	}

	// 接收
	private ActionReciver actionReciver;

	private class ActionReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast replaces the current package. A broadcast without the extra leaves it
			// null and opens no dialog.
			activePackageJson = (ActivePackageJson) intent
					.getSerializableExtra("ActivePackageJson");
			if (activePackageJson != null) {
				showRechargeDialog();
			}
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (actionReciver != null) {
			unregisterReceiver(actionReciver);
		}
	}

	/**
	 * from selects which flow handles the reply in onFinish: 0 is Alipay setup, 1 is the gift
	 * claim and 2 is the package reload. onSuccess only stores the body, and onFinish runs after
	 * success or failure, so a failed request reaches it with succContent still null.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int from;
		private String succContent;

		public AsyncHttp(int from) {
			super();
			this.from = from;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String content = new String(arg2);
			succContent = content;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if (from == 0) {
					if (dialogs != null) {
						dialogs.dismiss();
					}
					// #分割，[0]代表商户ID，[1]代表私钥
					if (succContent != null && succContent.contains("#")) {
						try {
							Configuration.DEFAULT_SELLER = succContent.split("#")[0];
							Configuration.PRIVATE = succContent.split("#")[1];
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (Configuration.DEFAULT_SELLER != null
								&& Configuration.DEFAULT_SELLER.length() > 0) {
							initAlipay();
						} else {
							showErrorMsg("初始化失败");
						}
					} else {
						showErrorMsg("初始化失败");
					}
				} else if (from == 1) {
					if (dialogs != null) {
						dialogs.dismiss();
					}
					if (succContent != null && succContent.length() > 0) {
						// Only a body of exactly "1" counts as a successful claim. The package
						// list is then re-requested as flow 2.
						if (succContent.equals("1")) {
							showSuccessMsg("领取成功！");
							manager.getActivePackages(
									IndexActionActivity.this,
									activePackageJson.getAppActivityId(),
									getUserSystem(IndexActionActivity.this)
											.getUserId(), new AsyncHttp(2));

						} else {
							addGold();
							showErrorMsg("领取失败!");
						}
					} else {
						addGold();
						showErrorMsg("领取失败!");
					}

				} else if (from == 2) {
					// The parsed list replaces the grid's data, and a null parse result leaves the
					// grid unchanged.
					if (!TextUtils.isEmpty(succContent)) {
						List<ActivePackageJson> list = FactoryManager
								.getFromJson().fromJson(succContent,
										"ActivePackageJson");
						if (list != null) {
							drawAdapter.setActivePackageJsons(list);
							drawAdapter.notifyDataSetChanged();
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
