/*
 * Fetches user lists over the network through the shared get-object, and caches them locally.
 * getFromJson parses a JSON string and inserts the users into the given DAO, while getFromSql
 * reads them back. Both return null rather than an empty list when there are no users.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.TheUserDao;
import com.galbedex.sm.db.entity.TheUser;
import com.galbedex.sm.dao.impl.TheUserDaoImpl;
import com.galbedex.sm.manager.TheUserManager;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class TheUserManagerImpl implements TheUserManager {

	@Override
	public void getTheUsers(Context ctx, AsyncHttpResponseHandler async) {
		FactoryManager.getGetObject().getTheUsers(ctx, async);
	}

	@Override
	public List<TheUser> getFromJson(Dao<TheUser, Integer> theDao, String json)
			throws SQLException {
		try {
			@SuppressWarnings("unchecked")
			List<TheUser> list = (List<TheUser>) FactoryManager.getFromJson()
					.fromJson(json, "TheUser");
			// A null or empty parse result inserts nothing and returns null, the same as a parse
			// failure caught below.
			if (list != null && list.size() > 0) {
				TheUserDao mDao = new TheUserDaoImpl();
				mDao.insertObject(theDao, list);
				return list;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<TheUser> getFromSql(Dao<TheUser, Integer> theDao)
			throws SQLException {
		TheUserDao mDao = new TheUserDaoImpl();
		List<TheUser> list = mDao.selectAll(theDao);
		// An empty table is turned into null, so callers test only for null.
		if (list == null || list.size() <= 0) {
			list = null;
		}
		return list;
	}

}
