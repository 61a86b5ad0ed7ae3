/*
 * Clears the SharedPreferences store that holds Sina login data.
 */
package com.galbedex.sm.sina;

import android.content.Context;
import android.content.SharedPreferences;

public class SinaAccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com.galbedex.sm.sina";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    public static void clear(Context context) {
        if (context != null) {
	        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
	        SharedPreferences.Editor editor = pref.edit();
	        // clear() removes every key in the store, not only the uid, token and expiry keys;
	        // commit() writes the change synchronously, and a null context makes the whole call do
	        // nothing.
	        editor.clear();
	        editor.commit();
        }
    }
}
