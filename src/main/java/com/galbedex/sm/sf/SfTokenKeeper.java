package com.galbedex.sm.sf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state of a pending SMS-fee payment: the gold the payment is to add and the fee point
 * ("sfPzId#price") that was paid.
 */
public class SfTokenKeeper {

	private static final String PREFERENCES_NAME = "sm_sf_token";
	private static final String KEY_GOLD = "addGold";
	private static final String KEY_SF_PZ_G = "sfPzG";

	public static void keepAccessToken(Context context, int addGold) {
		prefs(context).edit().putInt(KEY_GOLD, addGold).commit();
	}

	public static int readAccessToken(Context context) {
		return prefs(context).getInt(KEY_GOLD, 0);
	}

	public static void keepSfPzG(Context context, String sfPzG) {
		prefs(context).edit().putString(KEY_SF_PZ_G, sfPzG).commit();
	}

	public static String readSfPzG(Context context) {
		return prefs(context).getString(KEY_SF_PZ_G, null);
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
