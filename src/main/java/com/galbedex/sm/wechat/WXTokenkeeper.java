/*
 * Stores the given string under the refresh_token key of its own preference file and reads it
 * back, with an empty string when nothing is saved.
 */
package com.galbedex.sm.wechat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微信第三方登录
 */
public class WXTokenkeeper {
	private static final String PREFERENCES_NAME = "com_wechat_refresh_token";

	public static void keepAccessToken(Context context, String accessToken) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("refresh_token", accessToken);
		editor.commit();
	}

	public static String readWXToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		return pref.getString("refresh_token", "");
	}

	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Clearing removes every key in this file, not only refresh_token.
		editor.clear();
		editor.commit();
	}
}
