package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface MyFavoriteManager {
	/**
	 * 添加关注的专家和塔罗牌
	 * 
	 * @param cxt
	 * @param user_id
	 * @param starsign_id
	 * @param tarot_id
	 * @param res
	 */
	public void addStarsignTarotFavorite(Context cxt, int user_id,
			int starsign_id, int tarot_id, AsyncHttpResponseHandler res);

	/**
	 * 删除关注的专家和塔罗牌
	 * 
	 * @param cxt
	 * @param user_id
	 * @param starsign_id
	 * @param tarot_id
	 * @param res
	 */
	public void delStarsignTarotFavorite(Context cxt, int user_id,
			int starsign_id, int tarot_id, AsyncHttpResponseHandler res);

	/**
	 * 获取收藏的解读内容、类型、个数
	 * 
	 * @param cxt
	 * @param user_id
	 * @param type
	 * @param res
	 */
	public void getFavoritesCount(Context cxt, int user_id, int type,
			AsyncHttpResponseHandler res);

	/**
	 * 获取用户收藏的内容
	 * 
	 * @param cxt
	 * @param user_id
	 * @param type
	 * @param size
	 * @param page
	 * @param res
	 */
	public void getMyFavorites(Context cxt, int user_id, int type, int size,
			int page, AsyncHttpResponseHandler res);
}
