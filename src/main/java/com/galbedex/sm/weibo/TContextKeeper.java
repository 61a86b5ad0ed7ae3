/*
 * Persists a QQ login's token, openid and an absolute expiry time in one preference file, and
 * rebuilds a Tencent object from them. keepAccessToken turns a lifetime in seconds into an
 * epoch-millisecond deadline, and readAccessToken turns it back into the seconds left at the time
 * of reading.
 */
package com.galbedex.sm.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbedex.sm.Configuration;
import com.tencent.tauth.Tencent;

/**
 * QQ互联开放平台
 */
public class TContextKeeper {

	private static final String PREFERENCES_NAME = "com_tencent_sdk_android";

	public static void keepAccessToken(Context context, String token,
			String openId, String expire_in) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("openid", openId);
		// Example: expire_in "3600" becomes now plus 3,600,000 ms. A non-numeric string throws
		// NumberFormatException before commit, so nothing is saved.
		editor.putLong("expires_in", System.currentTimeMillis()
				+ Long.parseLong(expire_in) * 1000);
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static Tencent readAccessToken(Context context) {
		Tencent mTencent = Tencent.createInstance(Configuration.openId,
				context);
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		if (null != pref) {
			mTencent.setOpenId(pref.getString("openid", ""));
			mTencent.setAccessToken(pref.getString("token", ""),
					Long.toString((pref.getLong("expires_in", 0) - System
							.currentTimeMillis()) / 1000));

		}
		return mTencent;
	}
}
