/*
 * Holds SDK settings in static fields and derives the log file path and the download URL from
 * them; the setters turn null into an empty string, so the getters never return null.
 */
package com.baidu.soleagencysdk.config;

import android.text.TextUtils;

import com.baidu.soleagencysdk.util.IoUtil;

public class AppConfigStore {
	
	private static String rootDir  = "";
	private static String appId  = "";
	private static String appKey  = "";
	private static String channel  = "";    // 渠道号
	private static String productCode = "1012490l";     // 产品号
	
	public static String getRootDir() {
		// The directory is resolved lazily, and the empty string means "not yet resolved". After
		// the first call it is non-empty (at least "/"), so later calls return the cached value.
		if (rootDir.equals("")) {
			rootDir = IoUtil.getPublicDirectory("/soleagency/");
			if(TextUtils.isEmpty(rootDir))
			{
				rootDir = "/";
			}
			// Guarantees a trailing slash so getLogFilePath can append a file name directly, e.g.
			// "x" becomes "x/".
			if (rootDir.endsWith("/") == false) {
				rootDir = rootDir + "/";
			}
		}
			
		return rootDir;
	}
	
	public static String getLogFilePath() {
		return getRootDir() + "action.log";
	}
	
	public static String getAppId() {
		return appId;
	}
	
	public static void setAppId(String id) {
		appId = id == null ? "" : id;
	}
	
	public static void setAppKey(String key) {
		appKey = key == null ? "" : key;
	}
	
	public static void setChannel(String channelId) {
		channel = channelId == null ? "" : channelId;
	}
	
	public static String getProductCode()
	{
	    return productCode;
	}
	
	public static String getDownloadUrl() {
	    return "http://downpack.example/appsearch_AndroidPhone_"+getProductCode()+".apk";
	}
}
