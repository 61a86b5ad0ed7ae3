package com.galbedex.sm.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

public interface AppTjManager {
	/**
	 * 从网络获取应用推荐
	 * @param mRes
	 * @param context
	 * @param mUser
	 * @param page
	 * @param pagesize
	 */
	void getAppTjByNet(AsyncHttpResponseHandler mRes, Context context,
			UserSystem mUser, int page, int pagesize);

	/**
	 * 设置推荐数据是否已经阅读的标志
	 * 
	 * @param res
	 * @param context
	 * @param mUser
	 * @param id
	 */
	void setAppTjTagByNet(AsyncHttpResponseHandler res, Context context,
			UserSystem mUser, int id);

	/**
	 * 将网络获取的json数据解析
	 * 
	 * @param json
	 * @return
	 * @throws BearException
	 */
	ArrayList<AppTj> getAppTjByJson(String json) throws BearException;

}
