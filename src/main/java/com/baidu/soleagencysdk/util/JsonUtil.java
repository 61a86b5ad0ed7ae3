/*
 * Small JSONObject helpers: getJsonArray returns null when the key is absent, holds JSON null or
 * holds a non-array, and putJsonValue prints and drops any JSONException.
 */
package com.baidu.soleagencysdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /***
     * 获取json Object值
     * @return 不存在返null, 无意义
     * @return JSONArray
     */
	public static JSONArray getJsonArray(JSONObject json, String name) {
		Object object = json.opt(name);
		if (object == null || JSONObject.NULL.equals(object)) {
			return null;
		}
		return (object instanceof JSONArray) ? (JSONArray) object : null;
	}
	
	public static void putJsonValue(JSONObject json, String name, Object obj) {
		try {
			json.put(name, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
