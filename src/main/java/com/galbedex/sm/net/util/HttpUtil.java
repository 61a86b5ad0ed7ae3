package com.galbedex.sm.net.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.galbedex.base.config.NetConfig;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.LoginUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

	private static UserSystem us;

	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
									HttpUriRequest uriRequest, String contentType,
									ResponseHandlerInterface responseHandler, Context context) {
			AsyncHttpRequest request = getHttpRequest(client,httpContext,uriRequest,
					contentType,responseHandler,context);
			if(request==null){
				request = super.newAsyncHttpRequest(client,httpContext,uriRequest,contentType,responseHandler,context);
			}
			return request;
		}
	};
	static {
		client.setTimeout(20000 + 2000);
	}
	private static SyncHttpClient syncHttpClient = new SyncHttpClient();
	static {
		syncHttpClient.setTimeout(20000 + 2000);
	}

	public static String addAndroidCheck(Context context, String url) {
		// the old layer's server addresses (http://<host>/sm/...) go to the server the setting names
		url = url.replaceFirst("^http://[^/]+/sm/", NetConfig.GET_URL_NEW);
		StringBuffer sBuffer = new StringBuffer(url);
		if (url.indexOf("?") <= 0) {
			sBuffer.append("?z=1");
		}
		if (!url.contains("clientType=")) {
			sBuffer.append("&clientType=1");
		}
		if (!url.contains("versionCode=")) {
			sBuffer.append("&versionCode=" + getVersionCode(context));
		}
		if (!url.contains("uniqueIdentifier=")) {
			sBuffer.append("&uniqueIdentifier=" + LoginUtil.getInstance().getDeviceId(context));
		}
		if (!url.contains("uid_must=")) {
			int uid = getLoginUserId(context);
			if (uid != -1) {
				sBuffer.append("&uid_must=" + uid);
			}
		}
		return sBuffer.toString();
	}

	private static int getVersionCode(Context context) {
		int versionCode = 57;
		try {

			if (context == null) {
				context = SmBackService.deskService;
			}
			if (context == null) {
				context = FloatDeskApplication.bmap;
			}
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private static int getLoginUserId(Context context) {
		int userId = -1;
		try {
			UserManager userManager = FactoryManager.getUserManager();
			Dao<UserSystem, Integer> userDao = FloatDeskApplication.getHelper().getUserSystemDao();
			us = userManager.getUserSystem(userDao, context);
			userId = us.getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userId;
	}




	 /**
	  * 自定义请求的生成，返回null时使用默认的请求
	  * @return
	  */
	 private static AsyncHttpRequest getHttpRequest(DefaultHttpClient client,
			 											HttpContext httpContext,
			                 				HttpUriRequest uriRequest,
			                 				String contentType,
			                 				ResponseHandlerInterface responseHandler,
			                 				Context context
			                 				){
		return null;
	 }

	/**
	 * 使用异步请求方式
	 *
	 * @param context
	 * @param urlString
	 * @param res
	 */
	public static void get(Context context, String urlString, AsyncHttpResponseHandler res) {
		client.get(addAndroidCheck(context, urlString), res);
	}

	/**
	 * 使用异步请求方式
	 *
	 * @param context
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(Context context, String urlString, RequestParams params,
			 AsyncHttpResponseHandler res) {
		client.get(addAndroidCheck(context, urlString), params, res);
	}

	/**
	 * 使用异步请求方式
	 *
	 * @param context
	 * @param urlString
	 * @param res
	 */
	public static void get(Context context, String urlString,
			 JsonHttpResponseHandler res) {
		client.get(addAndroidCheck(context, urlString), res);
	}

	/**
	 * 使用异步请求方式
	 *
	 * @param context
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(Context context, String urlString, RequestParams params,
			 JsonHttpResponseHandler res) {
		client.get(addAndroidCheck(context, urlString), params, res);
	}

	/**
	 *
	 * 下载文件
	 *
	 * @param uString
	 * @param bHandler
	 *            返回的字节数组BINARY_RESPONSES
	 */
	public static void get(Context context, final String uString, BinaryHttpResponseHandler bHandler) {
		client.get(addAndroidCheck(context, uString), bHandler);
	}

	/**
	 * 使用异步请求方式
	 *
	 * @param context
	 * @param uString
	 * @param params
	 * @param res
	 */
	public static void post(Context context, String uString, RequestParams params,
			 AsyncHttpResponseHandler res) {
		client.post(addAndroidCheck(context, uString), params, res);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * 使用同步请求方式：get(String url, AsyncHttpResponseHandler responseHandler)
	 *
	 * @param context
	 * @param urlString
	 * @param res
	 */
	public static void syncGet(Context context, String urlString, AsyncHttpResponseHandler res) {
		syncHttpClient.get(addAndroidCheck(context, urlString), res);
	}

	/**
	 * 使用同步请求方式
	 * get(String url, RequestParams queryParams, AsyncHttpResponseHandle
	 * rresponseHandler)
	 *
	 * @param context
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void syncGet(Context context, String urlString, RequestParams params,
			 AsyncHttpResponseHandler res) {
		syncHttpClient.get(addAndroidCheck(context, urlString), params, res);
	}

	/**
	 * 使用同步请求方式 get(String url, JsonHttpResponseHandler responseHandler)
	 *
	 * @param context
	 * @param urlString
	 * @param res
	 */
	public static void syncGet(Context context, String urlString,
			 JsonHttpResponseHandler res) {
		syncHttpClient.get(addAndroidCheck(context, urlString), res);
	}

	/**
	 * 使用同步请求方式
	 * get(String url, RequestParams params, JsonHttpResponseHandler
	 * responseHandler)
	 *
	 * @param context
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void syncGet(Context context, String urlString, RequestParams params,
			 JsonHttpResponseHandler res) {
		syncHttpClient.get(addAndroidCheck(context, urlString), params, res);
	}

	/**
	 *
	 * 使用同步的方式下载文件
	 *
	 * @param uString
	 * @param bHandler
	 *            返回的字节数组BINARY_RESPONSES
	 */
	public static void syncGet(Context context, final String uString,
			 BinaryHttpResponseHandler bHandler) {
		syncHttpClient.get(addAndroidCheck(context, uString), bHandler);
	}

	/**
	 * 使用同步方式
	 *
	 * @param context
	 * @param uString
	 * @param params
	 * @param res
	 */
	public static void syncPost(Context context, String uString, RequestParams params,
			 AsyncHttpResponseHandler res) {
		syncHttpClient.post(addAndroidCheck(context, uString), params, res);

	}

	/**
	 * 使用同步请求方式，可随Activity或Fragement生命周期终止数据请求
	 *
	 * @param context
	 * @param urlString
	 * @param res
	 */
	public static void syncGetCancelable(Context context, String urlString,
			 AsyncHttpResponseHandler res) {
		syncHttpClient.get(context, addAndroidCheck(context, urlString), res);

	}

	/**
	 * 使用同步方式，可随Activity或Fragement生命周期终止数据请求
	 *
	 * @param context
	 * @param uString
	 * @param params
	 * @param res
	 */
	public static void syncPostCancelable(Context context, String uString, RequestParams params,
			 AsyncHttpResponseHandler res) {
		syncHttpClient.post(context, addAndroidCheck(context, uString), params, res);
	}

	public static SyncHttpClient getSyncHttpClient() {
		return syncHttpClient;
	}

}
