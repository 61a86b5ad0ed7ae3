/*
 * Queues analytics events in a JSON file and uploads them over Wi-Fi. Each logged action builds a
 * parameter map and appends it under "logList" in the file store. It then tries to send, but only
 * with Wi-Fi up and no upload running. The upload callback removes as many entries from the head
 * of the list as the server accepted, clears the flag, and sends again while entries are accepted,
 * so the queue drains in batches.
 */
package com.baidu.soleagencysdk.report;

import android.content.Context;

import com.baidu.soleagencysdk.config.AppConfigStore;
import com.baidu.soleagencysdk.net.LogUploader;
import com.baidu.soleagencysdk.util.AppContext;
import com.baidu.soleagencysdk.util.DeviceInfo;
import com.baidu.soleagencysdk.util.JsonConfig;
import com.baidu.soleagencysdk.util.JsonUtil;
import com.baidu.soleagencysdk.util.SdkLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
	private static JsonConfig store = null;
	/**
	 * volatile so that clearing the flag on the callback's thread is seen by callers on other
	 * threads; it keeps two uploads from overlapping.
	 */
	private static volatile boolean sending = false;

	public static void logAction(int action) {
		logActionWithTag(action, null);
	}
	
	public static void logActionWithTag(int action, String tag) {
		appendLog(buildParams(action, tag));
		sendPendingLogs();
	}
	
	private static void sendPendingLogs() {
		if (canSendLogs())
			sendLogs();
	}
	
	public static HashMap<String, String> buildParams(int action, String tag) {
		Context context = AppContext.getAppContext();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// An exception leaves the map partly filled instead of failing the log call.
		try {
			map.put("actionID", String.valueOf(action));
			map.put("actionTag", tag);
			
			map.put("appid", AppConfigStore.getAppId());

			long now = System.currentTimeMillis();
			// Seconds since the epoch, e.g. 1700000123456 ms becomes "1700000123".
			map.put("datetime", String.valueOf(now / 1000));			
			map.put("mac", DeviceInfo.getWifiMacAddress(context));
			map.put("cuid", com.baidu.a.a.a.b.a_2.a(context));
			map.put("ver", DeviceInfo.getOsVersion());
			map.put("screen", DeviceInfo.getScreenSize(context, "x"));
			map.put("device", DeviceInfo.getModel());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * Opened lazily at the path given by AppConfigStore.
	 */
	private static JsonConfig getStore() {
		if (store == null) {
			store = new JsonConfig(AppConfigStore.getLogFilePath());
		}
		return store;
	}
	
	/**
	 * Synchronized on the class, like removeSentLogs and the block in sendLogs, so appends and
	 * removals do not interleave on the shared JSON.
	 */
	private static synchronized void appendLog(HashMap<String, String> map) {
		JsonConfig store = getStore();
		JSONObject item = new JSONObject(map);
		SdkLog.info("add log " + SdkLog.describe(item));
		JSONObject root = store.getJson();
		JSONArray list = root.optJSONArray("logList");
		// The first entry creates the array in the root object.
		if (list == null) {
			list = new JSONArray();
			JsonUtil.putJsonValue(root, "logList", list);
		}
		list.put(item);
		store.save();
	}
	
	private static synchronized void removeSentLogs(int count) {
		if (count <= 0)
			return;
		
		JsonConfig store = getStore();
		JSONObject root = store.getJson();
		JSONArray array1 = JsonUtil.getJsonArray(root, "logList");
		if (array1 == null)
			return;
		
		// Drops the first count entries by copying the rest into a new array. count is capped at
		// the length, e.g. 5 entries with count 8 leave an empty list.
		int start = count;
		if (start > array1.length())
			start = array1.length();
		
		JSONArray array2 = new JSONArray();
		try {
			for (int i = start; i < array1.length(); i++) {
				Object item = array1.get(i);
				array2.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonUtil.putJsonValue(root, "logList", array2);
		store.save();
		
		SdkLog.info("remove the first " + count + " log record");
	}
	
	private static boolean canSendLogs() {
		boolean can =
			DeviceInfo.isWifiConnected(AppContext.getAppContext())
			&& !sending;			
		
		SdkLog.info("can send log?  " + can);
		return can;
	}
	
	private static void sendLogs() {
		// The store is read and the flag set under the lock; the upload (inline on a worker thread)
		// runs outside it, so logging on the main thread does not wait for the network.
		JSONArray copy = new JSONArray();
		synchronized (EventReporter.class) {
			JsonConfig store = getStore();
			JSONObject root = store.getJson();
			JSONArray list = JsonUtil.getJsonArray(root, "logList");
			
			// sending is checked again under the lock because canSendLogs reads it without the
			// lock, so two callers could both pass that check.
			if (sending || list == null || list.length() == 0) {
				SdkLog.info("there's no log left");
				return;
			}
				
			sending = true;
			// The upload works on a copy while new entries may still be appended. Removal drops
			// entries from the head, so entries added meanwhile are kept.
			for (int i = 0; i < list.length(); i++)
				copy.put(list.opt(i));
		}
		LogUploader.upload(copy, new LogUploader.UploadCallback() {
			@Override
			public void onUploadResult(int errorNo, String errorMsg, int sendCount) {
				SdkLog.info("send log result: "
						+ "error_no " + errorNo
						+ " error_msg " + errorMsg
						+ " send count " + sendCount);
				
				// Only accepted entries are removed. After a failure sendCount is 0, nothing is
				// removed, and no retry happens until the next logged action.
				removeSentLogs(sendCount);
				sending = false;
				// Sends again while the server accepts entries, e.g. 45 queued entries go out as
				// 20, 20 and 5.
				if (sendCount > 0)
					sendPendingLogs();
			}
		});
	}
	
}
