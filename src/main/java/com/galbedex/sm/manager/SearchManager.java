package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

/**
 * 全局搜索接口
 * 
 */
public interface SearchManager {

	ArrayList<SmAskTypeJson> getZXSearchBySql(Context c, Dao<Syhc, Integer> syhcDao)
			throws Exception;

	/**
	 * 解析服务器给发的搜索条件json字符串
	 * 
	 * @param c
	 * @param json
	 * @return
	 * @throws BearException
	 */
	public ArrayList<SmAskTypeJson> getZXSearch(Context c,
			String json) throws BearException;

	public ArrayList<SmAskTypeJson> getZXSearch(Context c, String json,
			Dao<Syhc, Integer> syhcDao) throws Exception;

	/**
	 * 根据搜索条件获取专家列表json
	 * 
	 * @param json
	 * @return
	 * @throws BearException
	 */
	ArrayList<SmAskQuestionJson> getZXdata(String json)
			throws BearException;

	/**
	 * 根据搜索条件获取热门问题
	 * 
	 * @param json
	 * @return
	 * @throws BearException
	 */
	ArrayList<QuestionJson> getZXQuestionSearch(String json)
			throws BearException;

	/**
	 * 从服务器获取排行数据
	 * 
	 * @param c
	 * @param sy
	 * @param res
	 */
	void getTopJson(Context c, UserSystem sy,
			AsyncHttpResponseHandler res);

	ArrayList<UserSystem> getTopdata(Dao<UserSystem, Integer> userdao, String json)
			throws BearException;

	void getZJjson(Context c, UserSystem sy, AsyncHttpResponseHandler res);

	ArrayList<UserSystem> getZJdata(String json)
			throws BearException;
}
