/*
 * Implements SmAskQuestionTypeDao with bodies that never touch the Dao. Every method ignores its
 * arguments and returns null, 0 or nothing, so no call reads or writes the database.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.SmAskQuestionTypeDao;

import java.sql.SQLException;
import java.util.List;

public class SmAskQuestionTypeDaoImpl implements SmAskQuestionTypeDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		return null;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		
	}

	/**
	 * Returns null, which callers of the other DAOs here already read as an empty table.
	 */
	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		return null;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		
	}

}
