package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.entity.WXPayCode;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;

/**
 * 微信支付: pays "total_fee" (fen) for the gold named in "body" ("30金币" or "30金币+10金币"),
 * and answers resultCode 100 once WeChat reports the payment done ("com.galbedex.wxpay", errCode 0).
 */
public class WXPayActivity extends BaseActivity {
	private IWXAPI api;
	private BroadcastReceiver wxPayBroad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		UserSystem user = getUserSystem(this);
		if (user == null || !api.isWXAppInstalled()) {
			showErrorMsg("请先安装微信");
			finish();
			return;
		}
		wxPayBroad = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getIntExtra("errCode", -1) == 0) {
					WXPayActivity.this.setResult(100);
				}
				finish();
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxPayBroad, new IntentFilter("com.galbedex.wxpay"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxPayBroad, new IntentFilter("com.galbedex.wxpay"));
		}
		String[] golds = getIntent().getStringExtra("body").replace("金币", "").split("[+]");
		int gold = Integer.parseInt(golds[0].trim());
		int freegold = golds.length > 1 ? Integer.parseInt(golds[1].trim()) : 0;
		int fee = Integer.parseInt(getIntent().getStringExtra("total_fee"));
		FactoryManager.getPostObject().getWeiXinPay(this, user.getUserId(), fee, gold, freegold, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				WXPayCode code = body == null ? null
						: (WXPayCode) FactoryManager.getFromJson().fromJsonIm(new String(body), WXPayCode.class);
				if (code != null && code.getRetcode() == 0) {
					sendPayReq(code);
				} else {
					onFailure(statusCode, headers, body, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				showErrorMsg("初始化信息失败！");
				finish();
			}
		});
	}

	private void sendPayReq(WXPayCode code) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = code.getPartnerid();
		req.prepayId = code.getPrepayid();
		req.nonceStr = code.getNoncestr();
		req.timeStamp = String.valueOf(code.getTimestamp());
		req.packageValue = code.getPackage_();
		req.sign = Util.sha1("appid=" + req.appId + "&appkey=" + code.getAppkey() + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId
				+ "&timestamp=" + req.timeStamp);
		api.sendReq(req);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxPayBroad != null) {
			unregisterReceiver(wxPayBroad);
		}
	}
}
