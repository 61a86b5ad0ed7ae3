/*
 * Fetches a Sina Weibo user's profile by calling the users/show endpoint through HttpUtil.
 */
package com.galbedex.sm.sina;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.net.util.HttpUtil;

public class SinaUtil {

	public static void GetUserInfo(Context activity, String uid, String access_token, AsyncHttpResponseHandler asyncHttp ){
		RequestParams requestParams = new RequestParams();
		requestParams.put("access_token", access_token);
		requestParams.put("uid", uid);
		// The uid and access_token are sent as request parameters, and the result or failure
		// reaches the given handler asynchronously instead of being returned.
		HttpUtil.get(activity, "https://api.weibo.com/2/users/show.json", requestParams, asyncHttp);
	}
	
}
