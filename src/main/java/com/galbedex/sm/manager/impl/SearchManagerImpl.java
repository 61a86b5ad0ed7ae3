/*
 * Fetches search and ranking data over HTTP and turns the returned JSON into typed lists through
 * the shared FromJson parser, which is keyed by a type name string. The fetch methods only send
 * GET requests and hand the raw response to the caller's handler; the caller then passes the JSON
 * text to the matching parse method. getZXSearch with a dao also stores the raw text under the key
 * "ZXSearch", which getZXSearchBySql reads back and parses again.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

public class SearchManagerImpl implements SearchManager {

	@Override
	public void getZJjson(Context context, UserSystem us,	AsyncHttpResponseHandler async) {
		// The request address is built by getLzzj from the given user.
		String url=FactoryManager.getGetObject().getLzzj(context,us);
		HttpUtil.get(context, url, async);
	}

	@Override
	public ArrayList<UserSystem> getZJdata(String json) throws BearException {
		// The parser's raw list is cast without checking its elements, so the type name passed
		// must fit the declared element type.
		@SuppressWarnings("unchecked")
		ArrayList<UserSystem> user=(ArrayList) FactoryManager.getFromJson().fromJson(json, "UserSystem");
		
		return user;
	}

	@Override
	public void getTopJson(Context context, UserSystem us,			AsyncHttpResponseHandler async) {
		// The user argument is not used; the ranking request always asks for type 1.
		String url="http://api.example/sm/and_clt_au.html?doAction=getRankByType&type=1";
		HttpUtil.get(context, url, async);
	}

	@Override
	public ArrayList<UserSystem> getTopdata(Dao<UserSystem, Integer> dao,
			String json) throws BearException {
		@SuppressWarnings("unchecked")
		ArrayList<UserSystem> user=(ArrayList) FactoryManager.getFromJson().fromJson(json, "UserSystem");
		// Parsed users are also written to the local table; a SQLException there is printed and
		// the parsed list is still returned.
		if(user!=null&&user.size()>0){
			try {
				FactoryManager.getUserSystemDao(null).InsertUsers(dao, user,0);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	@Override
	public ArrayList<SmAskQuestionJson> getZXdata(String json)
			throws BearException {
		@SuppressWarnings("unchecked")
		ArrayList<SmAskQuestionJson> list=(ArrayList) FactoryManager.getFromJson().fromJson(json, "SmAskQuestionJson");
		return list;
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearch(Context context,String json) throws BearException {
		@SuppressWarnings("unchecked")
		ArrayList<SmAskTypeJson> list=(ArrayList) FactoryManager.getFromJson().fromJson(json, "SmAskTypeJson");
		return list;
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearch(Context context,String json,Dao<Syhc, Integer> dao)
			throws Exception {
		SyhcDao sdao = FactoryManager.getSyhcDao(context);
		//保存zx数据
		sdao.saveUpdateDate(dao, "ZXSearch", json);
		@SuppressWarnings("unchecked")
		ArrayList<SmAskTypeJson> list=(ArrayList) FactoryManager.getFromJson().fromJson(json, "SmAskTypeJson");
		return list;
	}

	@Override
	public ArrayList<QuestionJson> getZXQuestionSearch(String json)
			throws BearException {
		@SuppressWarnings("unchecked")
		ArrayList<QuestionJson> qlist=(ArrayList) FactoryManager.getFromJson().fromJson(json, "QuestionJson");
		return qlist;
	}

	@Override
	public ArrayList<SmAskTypeJson> getZXSearchBySql(Context context,	Dao<Syhc, Integer> dao) throws Exception {
		SyhcDao sdao = FactoryManager.getSyhcDao(context);
		Syhc syhc=sdao.selectByTableName(dao, "ZXSearch");
		// Returns an empty list rather than null when nothing was stored, and otherwise parses the
		// stored text through the single-argument getZXSearch.
		if(syhc!=null&& syhc.getUpdateDate()!=null){
			String json=syhc.getUpdateDate();
			return getZXSearch(context,json);
		}
		return new ArrayList<SmAskTypeJson>();
	}

	
	
}
