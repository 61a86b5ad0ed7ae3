/*
 * Sends favorite-related requests (count, paged list, add, delete) for a user to fixed server
 * endpoints and leaves the response to the caller's handler. Each method fills a RequestParams
 * with its own parameter names, then picks the synchronous or asynchronous HttpUtil post from the
 * syncOrAsync flag.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.manager.MyFavoriteManager;
import com.galbedex.sm.net.util.HttpUtil;

public class MyFavoriteManagerImpl implements MyFavoriteManager {

	@Override
	public void getFavoritesCount(Context context, int appUserId,
			int syncOrAsync, AsyncHttpResponseHandler handler) {
		String url = "http://api.example:9183/sm/askquestion/favoritescount.html";
		RequestParams params = new RequestParams();
		params.put("appuserId", appUserId);
		// A syncOrAsync of 0 posts through HttpUtil.syncPost and 1 through HttpUtil.post; any
		// other value sends nothing, so the handler is never called. Every method below repeats
		// this switch.
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, url, params, handler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, url, params, handler);
		}
	}

	@Override
	public void getMyFavorites(Context context, int appUserId, int askKind,
			int page, int syncOrAsync, AsyncHttpResponseHandler handler) {
		String url = "http://api.example:9183/sm/askquestion/myfavorites.html";
		RequestParams params = new RequestParams();
		// The page number and askKind are passed through unchanged; the server decides how they
		// are interpreted.
		params.put("appuserId", appUserId);
		params.put("page", page);
		params.put("askKind", askKind);
		if (syncOrAsync == 0) {
			HttpUtil.syncPost(context, url, params, handler);
		} else if (1 == syncOrAsync) {
			HttpUtil.post(context, url, params, handler);
		}
	}

	@Override
	public void addStarsignTarotFavorite(Context context, int appUserId, int stId,
			int syncOrAsync, AsyncHttpResponseHandler handler) {
		String url="http://api.example:9183/sm/askquestion/addmyfavorites.html";
		RequestParams params= new RequestParams();
		params.put("appuserId", appUserId);
		params.put("smAskQuestionId", stId);
		if(syncOrAsync==0){
			HttpUtil.syncPost(context, url, params, handler);
		}else if(1==syncOrAsync){
			HttpUtil.post(context, url, params, handler);
		}
	}

	@Override
	public void delStarsignTarotFavorite(Context context, int appUserId, int stId,
			int syncOrAsync, AsyncHttpResponseHandler handler) {
		String url="http://api.example:9183/sm/askquestion/delmyfavorites.html";
		RequestParams params= new RequestParams();
		params.put("appuserId", appUserId);
		// The delete request sends the question id under "qIds", while the add request sends it
		// under "smAskQuestionId".
		params.put("qIds", stId);
		if(syncOrAsync==0){
			HttpUtil.syncPost(context, url, params,handler);
		}else if(1==syncOrAsync){
			HttpUtil.post(context, url, params, handler);
		}
	}
	
}
