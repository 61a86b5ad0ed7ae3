/*
 * Persists one int under the key "golds" in the "keep_gold" SharedPreferences file.
 * keepAccessToken writes it, readAccessToken returns it or 0 when absent, and clear removes every
 * entry in that file.
 */
package com.galbedex.sm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GoldKeeper {
	
	private static final String PREFERENCES_NAME = "keep_gold";
	
	/**
	 * 保存金币数到SharedPreferences
	 * @param context Context
	 * @param golds 金币数
	 */
	public static  void keepAccessToken(Context context,int golds){
		SharedPreferences pref = 
				context.getSharedPreferences(PREFERENCES_NAME, 
												Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// commit writes synchronously before returning, so a read right after sees the new value.
		editor.putInt("golds", golds);
		editor.commit();
	}
	
	public static void clear(Context context ){
		SharedPreferences pref = 
				context.getSharedPreferences(PREFERENCES_NAME, 
												Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**读取SharedPreferences中的金币数
	 *@param context Context
	 *@return 金币数,未保存时为0
	 */
	public static int readAccessToken(Context context){
		SharedPreferences pref = 
				context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			
		return pref.getInt("golds", 0);
	}

}
