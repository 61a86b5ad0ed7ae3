/*
 * Uploads at most 20 log entries per call as a JSON body {"list": [...]}. The server's reply
 * becomes an error number, a message and a count of accepted entries for the caller.
 */
package com.baidu.soleagencysdk.net;

import com.baidu.soleagencysdk.util.SdkLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader {
	public interface UploadCallback {
		void onUploadResult(int errorNo, String errorMsg, int sendCount);
	}
	
	public static void upload(JSONArray jsonArray, final UploadCallback callback) {
		HttpRequest req = new HttpRequest("http://appthird.example/appthird/recalldata");
		
		// Only the first 20 entries are sent, e.g. 35 queued entries yield 20 sent. The caller
		// removes by the reported count and sends again for the rest.
		if (jsonArray.length() > 20) {
			JSONArray jsonArray2 = new JSONArray();
			for (int i = 0; i < 20; i++) {
				try {
					jsonArray2.put(jsonArray.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			jsonArray = jsonArray2;
		}
		
		if (jsonArray.length() != 0)
			SdkLog.info("try to send log: " + SdkLog.describe(jsonArray));
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("list", jsonArray);
		req.postJson(params, new HttpRequest.ResponseCallback() {
			@Override
			public void onResult(boolean success, String result) {
				// The defaults mean failure: Integer.MAX_VALUE, an empty message and a zero count.
				// They are kept when the request failed or the body is not JSON; if error_no is
				// non-zero, the count stays 0.
				int error_no = Integer.MAX_VALUE;
				String err_msg = "";
				int send_count = 0;
				
				if (success) {
					try {
						JSONObject json = new JSONObject(result);
						
						error_no = json.optInt("error_no", Integer.MAX_VALUE);
						err_msg = json.optString("err_msg", "");
						if (error_no == 0) {
							JSONObject jsonResult = json.optJSONObject("result");
							// The count comes from result.num, and is read only when error_no is
							// 0.
							if (jsonResult != null)
								send_count = jsonResult.optInt("num", 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (callback != null)
					callback.onUploadResult(error_no, err_msg, send_count);
			}
		});
	}
}
