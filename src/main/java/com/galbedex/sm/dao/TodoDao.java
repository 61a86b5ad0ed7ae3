package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.dao.entity.Todo;

import java.sql.SQLException;
import java.util.List;

public interface TodoDao  extends BaseOrmDao {
	/**
	 * Takes a contact name and phone number besides did and user id; justPutDokey takes only did
	 * and user id.
	 */
	void putDokey(Dao<Todo, Integer> myDao,String did, String linkman, String phoneNum,int UserId) throws SQLException;

	boolean isNeedDoKey(Dao<Todo, Integer> myDao, String did) throws SQLException;

	void justPutDokey(Dao<Todo, Integer> myDao, String did, int userId) throws SQLException;

	Todo getDoKey(Dao<Todo, Integer> myDao, String tacketDoKey) throws SQLException;

	Todo getTopTodo(Dao<Todo, Integer> myDao, int userId) throws SQLException;

	List<Todo>SelBySql(Dao<Todo, Integer> myDao, String sql) throws SQLException;
}
