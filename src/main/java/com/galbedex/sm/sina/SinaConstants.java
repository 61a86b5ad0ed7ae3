/*
 * Holds fixed values for Sina Weibo authorization: the redirect address, which must match the one
 * registered on the developer platform, the comma-joined permission scope, and the app key.
 */
package com.galbedex.sm.sina;

public interface SinaConstants {
	/**
	 * 与开发者平台网站“网站信息”里面的跳转链接（回调地址）一致的地址
	 */
	public final static String REDIRECT_URL ="http://www.sina.com";
	
	/**
	 * 授权时申请的权限范围
	 */
	public final static String SCOPE ="email," +
										"direct_messages_read," +
										"direct_messages_write," +
										"friendships_groups_read," +
										"friendships_groups_write," +
										"statuses_to_me_read," +
										"follow_app_official_microblog," +
										"invitation_write";
	
	/**
	 * 注册时可获取到的appkey
	 */
	public final static String APP_KEY = "YOUR_SINA_APP_KEY";
	
}
