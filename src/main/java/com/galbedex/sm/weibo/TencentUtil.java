/*
 * A single shared instance parses a QQ login JSON response and, while the Tencent session is
 * valid, hands its token, openid and expires_in to TContextKeeper. getIntence must run before any
 * toast, because it sets the static context used by the handler; each call replaces that context
 * with the caller's application context. ShowMsg posts text to the handler, which was built on
 * whichever thread first loaded this class, so the toast appears on that thread's looper.
 */
package com.galbedex.sm.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TencentUtil {

	private Activity activity;

	private static Context context;

	/**
	 * The caller's application context is kept in a static field, so no finished Activity is held.
	 */
	public static TencentUtil getIntence(Context ct) {
		context = ct.getApplicationContext();
		return instance;
	}

	private static final TencentUtil instance = new TencentUtil();// 自身对象

	public boolean ready(Tencent mTencent) {
		return mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
	}

	public void saveTContext(Activity context, Tencent mTencent, String response) {
		try {
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A missing key throws JSONException, which is caught and printed, so nothing is
			// saved.
			String expires_in = person.getString("expires_in");
			String openId = person.getString("openid").toString();
			String token = person.getString("access_token");
			if (mTencent.isSessionValid()) {
				TContextKeeper.keepAccessToken(context, token, openId,
						expires_in);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 要实现一个handler接收信息
	 */
	private int i = 0;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				String s = (String) msg.obj;
				Toast.makeText(context, s, Toast.LENGTH_LONG).show();
			}
			return false;
		}
	});

	private void ShowMsg(String msg) {
		Message mess = new Message();
		mess.what = 0;
		mess.obj = msg;
		handler.sendMessage(mess);
	}
}
