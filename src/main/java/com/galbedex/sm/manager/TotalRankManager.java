package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * WeekRank首页 扭蛋排行榜
 */
public interface TotalRankManager {
	
	/***
	 * 
	 * 获取扭蛋总的排行榜
	 * @param context
	 * @param callback
	 */
	public void getTotalRankings(Context context,AsyncHttpResponseHandler callback);
	
	
	/**
	 * 获取扭蛋周排行榜
	 * @param context
	 * @param callback
	 */
	public void getWeekRankings(Context context,AsyncHttpResponseHandler callback);
}
