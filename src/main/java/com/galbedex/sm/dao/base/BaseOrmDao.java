package com.galbedex.sm.dao.base;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Common operations of the old table DAOs; each takes the ORMLite Dao of its table.
 */
public interface BaseOrmDao {
	Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException;

	void insertObject(Dao simpleDao, List list) throws SQLException;

	Object insertInto(Dao simpleDao, Object bean) throws SQLException;

	void update(Dao simpleDao, Object bean) throws SQLException;

	List selectAll(Dao simpleDao) throws SQLException;

	Object select(Dao simpleDao, int _id) throws SQLException;

	int delete(Dao simpleDao, Object deleteBean) throws SQLException;

	void deleteAll(Dao simpleDao) throws SQLException;

	void deleteById(Dao simpleDao, int _id) throws SQLException;
}
