package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.TheUser;

import java.sql.SQLException;
import java.util.List;

/**
 * Cached user list access. Both getFromSql and getFromJson take the DAO of the cached table as an
 * argument, and both can throw SQLException. getTheUsers is the asynchronous path, and its outcome
 * reaches the caller only through the handler.
 */
public interface TheUserManager {

	/**
	 * 
	 * @param dao 缓存的theUser表的dao
	 * @return
	 * @throws java.sql.SQLException
	 */
	List<TheUser> getFromSql(Dao<TheUser, Integer> dao) throws SQLException;//从数据库中取
	
	/**
	 * 取得网络
	 * @param dao 缓存的theUser表的dao
	 * @param json
	 * @return
	 * @throws java.sql.SQLException
	 */
	List<TheUser> getFromJson(Dao<TheUser, Integer> dao,String json) throws SQLException;//从网络端取
	
	/***
	 * 获取某一个时段，各个人的积分，并把数据保存在数据库
	 * @param context
	 * @param handler
	 */
	void getTheUsers(Context context, AsyncHttpResponseHandler handler);
}
