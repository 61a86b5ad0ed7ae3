/*
 * Persists TheUser rows through a caller-supplied ORMLite Dao. New beans are stored through
 * getTheUser, a copy that carries name, frameOfMind, shopPoint, userHeadUrl and userId but no _id,
 * so the database picks the key. insertObject clears the table and then inserts each element of
 * the list. selectAll returns null when the table is empty.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.TheUserDao;
import com.galbedex.sm.db.entity.TheUser;

import java.sql.SQLException;
import java.util.List;

public class TheUserDaoImpl implements TheUserDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		TheUser ob = (TheUser) bean;
		// With _id zero, the stored copy is returned with its generated key in place of the
		// caller's bean; otherwise the caller's bean is updated and returned.
		if (ob.get_id() == 0) {
			Dao<TheUser, Integer> theDao = simpleDao;
			TheUser created = getTheUser(ob);
			theDao.create(created);
			bean = created;

		} else {
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		// The table is cleared first, even for a null or empty list.
		deleteAll(theDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				insertInto(theDao, list.get(i));
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		TheUser theUser = (TheUser) bean;
		// Unlike insertOrUpdate, this returns the caller's bean, and its _id is not set from the
		// created copy.
		theDao.create(getTheUser(theUser));
		return theUser;
	}
	
	private TheUser getTheUser(TheUser theUser){
		TheUser the = new TheUser();
		the.setName(theUser.getName());
		the.setFrameOfMind(theUser.getFrameOfMind());
		the.setShopPoint(theUser.getShopPoint());
		the.setUserHeadUrl(theUser.getUserHeadUrl());
		the.setUserId(theUser.getUserId());
		return the;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		TheUser theUser = (TheUser) bean;
		theDao.update(theUser);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		List<TheUser> list = theDao.queryForAll();
		if (list != null && list.size() > 0) {

		} else {
			list = null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		TheUser theUser = (TheUser) deleteBean;
		theDao.delete(theUser);
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<TheUser, Integer> theDao = simpleDao;
		// selectAll gives null for an empty table, which skips the loop.
		List<TheUser> list = selectAll(theDao);
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				delete(theDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		
	}

}
