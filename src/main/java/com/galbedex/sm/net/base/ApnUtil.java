/*
 * Queries and edits the telephony carriers content provider through the single shared instance
 * from getInstance. It can read every carrier row, read the preferred row's apn, insert a fixed
 * carrier row, and find the rows flagged current = 1. changeCurrentAPN(Context) chains two of
 * these steps: searchAPN picks a row id, then that id is written to the preferred entry.
 */
package com.galbedex.sm.net.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 接入点（APN）的查询、添加与切换。
 */
public class ApnUtil {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ApnUtil instance = null;

	Context context;
	Uri uri_all = Uri.parse("content://telephony/carriers");// 获取所有apn

	Uri uri_current = Uri.parse("content://telephony/carriers/preferapn");// 获取当前使用的apn

	Cursor cursor_all, cursor_current, cursor_need;

	private ApnUtil() {
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot create two instances.
	 */
	public synchronized static ApnUtil getInstance() {
		if (instance == null) {
			instance = new ApnUtil();
		}
		return instance;
	}

	private void allAPN(Context context) {

		cursor_all = context.getContentResolver().query(uri_all, null, null,
				null, null);
		// A null cursor skips the loop, so a provider that returns nothing leaves the method
		// without error.
		while (cursor_all != null && cursor_all.moveToNext()) {
			String id = cursor_all.getString(cursor_all.getColumnIndex("_id"));
			String proxy = cursor_all.getString(cursor_all
					.getColumnIndex("proxy"));
			String apn = cursor_all.getString(cursor_all.getColumnIndex("apn"));
			String current = cursor_all.getString(cursor_all
					.getColumnIndex("current"));
		}
		if (cursor_all != null) {
			cursor_all.close();
		}

	}

	/**
	 * Returns the apn column of the last row read from preferapn, or null when the query gives no
	 * cursor or no rows.
	 */
	public String currentAPN(Context context) {
		String currentapn = null;
		cursor_current = context.getContentResolver().query(uri_current, null,
				null, null, null);
		while (cursor_current != null && cursor_current.moveToNext()) {
			currentapn = cursor_current.getString(cursor_current
					.getColumnIndex("apn"));
		}
		if (cursor_current != null) {
			cursor_current.close();
		}
		return currentapn;
	}

	/**
	 * Inserts the row with current set to 1, so a later searchAPN can match it; the Uri returned
	 * by insert is not kept.
	 */
	public void addAPN(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("name", "移动梦网(中国移动)");
		cv.put("apn", "cmnet");
		cv.put("numeric", "46000");
		cv.put("mcc", "460");
		cv.put("mnc", "00");
		cv.put("proxy", "10.0.0.172");
		cv.put("port", "80");
		cv.put("mmsc", "http://moternet.com.cn/");
		cv.put("current", 1);

		cr.insert(uri_all, cv);

	}

	/**
	 * Returns the _id of the last current = 1 row whose apn contains "net", or null if none match;
	 * for rows with apn "cmnet" and "abc", the cmnet row's id is returned.
	 */
	public String searchAPN(Context context) {
		String id_need = null;
		cursor_need = context.getContentResolver().query(uri_all, null, "current = 1", null, null);
		while (cursor_need != null && cursor_need.moveToNext()) {
			String _id = cursor_need.getString(cursor_need.getColumnIndex("_id"));
			String apn = cursor_need.getString(cursor_need.getColumnIndex("apn"));
			if(apn.contains("net"))
				id_need = _id;
		}
		if (cursor_need != null) {
			cursor_need.close();
		}
		return id_need;
	}

	public void changeCurrentAPN(Context context, String apn_id) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();
		
		// preferapn 表示当前选择的接入点，apn_id 为要设为首选的接入点的 id
		cv.put("apn_id", apn_id); 
		cr.update(uri_current, cv, null, null);		
	}

	/**
	 * The exception from the search or the update is printed and swallowed, so callers get no sign
	 * of failure.
	 */
	public void changeCurrentAPN(Context context) {
		try {
			changeCurrentAPN(context, searchAPN(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
