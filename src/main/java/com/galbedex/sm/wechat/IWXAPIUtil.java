package com.galbedex.sm.wechat;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.net.util.HttpUtil;

/**
 * 微信登录信息
 */
public class IWXAPIUtil {
	/**
	 * 获取微信token凭据
	 * @param context
	 * @param code 第一次请求的时候需要
	 * @param async
	 */
	public static void getWXToken(Context context, String code, final AsyncHttpResponseHandler async){
		// The code from the first authorization step is appended unencoded, so it must already be
		// URL-safe.
		String url ="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";
		HttpUtil.get(context, url, async);
	}
	
	/**
	 * 刷新access_token有效期
	 * @param context
	 * @param refresh_token
	 * @param async
	 */
	public static void RefreshToken(Context context, String refresh_token, final AsyncHttpResponseHandler async){
		String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+refresh_token;
		HttpUtil.get(context, url, async);
	}
	
	/**
	 * 获取用户个人信息
	 * @param context
	 * @param access_token
	 * @param openid
	 * @param async
	 */
	public static void getWXUserInfo(Context context, String access_token, String openid, final AsyncHttpResponseHandler async){
		// Both values go into the query string unencoded.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;
		HttpUtil.get(context, url, async);
	}
}
