/*
 * Fills and reads the ConstellationResultS table through a caller-supplied ORMLite Dao.
 * insertObject creates each list element in order, selectAll returns every row, and findDataByName
 * fetches a row by exact name. The remaining interface methods are empty and return null or 0.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.ConsResultSDao;
import com.galbedex.sm.db.entity.ConstellationResultS;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsResultSDaoImpl implements ConsResultSDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List _list) throws SQLException {
		Dao<ConstellationResultS, Integer> dao = (Dao<ConstellationResultS, Integer>)simpleDao;
		// Requires an ArrayList, so other List implementations fail the cast and a null list fails
		// here as well.
		ArrayList<ConstellationResultS> list = (ArrayList<ConstellationResultS>)_list;
		for (int i = 0; i < list.size(); i++) {
			this.insertInto(dao, list.get(i));
		}

	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<ConstellationResultS, Integer> dao = (Dao<ConstellationResultS, Integer>)simpleDao;
		ConstellationResultS cons = (ConstellationResultS)bean;
		// Stores the caller's object directly and returns that same instance.
		dao.create(cons);
		return cons;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {

	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<ConstellationResultS, Integer> dao = (Dao<ConstellationResultS, Integer>)simpleDao;
		ArrayList<ConstellationResultS> list = (ArrayList<ConstellationResultS>) dao.queryForAll();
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

	@Override
	public ConstellationResultS findDataByName(
			Dao<ConstellationResultS, Integer> dao, String name)
			throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The key is the column name, and the value must equal it exactly, with no pattern
		// matching.
		map.put("name", name);
		ArrayList<ConstellationResultS> list = (ArrayList<ConstellationResultS>) dao
				.queryForFieldValues(map);
		// Returns the first row found for the name, or null when there is none.
		return list.size() > 0 ? list.get(0) : null;
	}

}
