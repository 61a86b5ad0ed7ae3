/*
 * Fills and reads the Constellation table through a caller-supplied ORMLite Dao. insertObject
 * creates the list elements one at a time in list order, selectAll returns every row, and
 * getDataByName looks up a row by exact value of the month column. The other interface methods are
 * empty and return null or 0.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.ConstellationDao;
import com.galbedex.sm.db.entity.Constellation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsDaoImpl implements ConstellationDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List _list) throws SQLException {
		Dao<Constellation, Integer> dao = (Dao<Constellation, Integer>)simpleDao;
		// The argument must be an ArrayList, since any other List type fails this cast. A null
		// list fails in the loop below.
		ArrayList<Constellation> list = (ArrayList<Constellation>)_list;
		for (int i = 0; i < list.size(); i++) {
			this.insertInto(dao, list.get(i));
		}

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<Constellation, Integer> dao = (Dao<Constellation, Integer>)simpleDao;
		Constellation cons = (Constellation)bean;
		dao.create(cons);
		return cons;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {

	}

	@Override
	public Constellation getDataByName(Dao<Constellation, Integer> dao,String name)
			throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The lookup string is compared against the month column, not a name column, and must
		// match exactly.
		map.put("month", name);
		ArrayList<Constellation> list = (ArrayList<Constellation>) dao
				.queryForFieldValues(map);
		// When several rows share the value, the first one returned by the query wins. No match
		// gives null.
		return list == null || list.size() <= 0 ? null : list.get(0);
	}
	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<Constellation, Integer> cons_dao = (Dao<Constellation, Integer>)simpleDao;
		ArrayList<Constellation> list = (ArrayList<Constellation>) cons_dao.queryForAll();
		return list;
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
	public void deleteById(Dao simpleDao, int _id) throws SQLException {

	}

}
