/*
 * Fills and reads the ConstellationResultD table through a caller-supplied ORMLite Dao.
 * insertObject creates each list element in order, selectAll returns every row, and getConsResultD
 * finds a result whose relation_name contains the given text. The other interface methods are
 * empty and return null or 0.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.ConsResultDDao;
import com.galbedex.sm.db.entity.ConstellationResultD;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsResultDaoImpl implements ConsResultDDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		Dao<ConstellationResultD, Integer> dao = (Dao<ConstellationResultD, Integer>)simpleDao;
		ArrayList<ConstellationResultD> list1 = (ArrayList<ConstellationResultD>) list;
		// Inserts one row per element in list order. A null list throws here, before anything is
		// written.
		for (int i = 0; i < list.size(); i++) {
			this.insertInto(dao, list.get(i));
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<ConstellationResultD, Integer> dao = (Dao<ConstellationResultD, Integer>)simpleDao;
		ConstellationResultD cons_result = (ConstellationResultD)bean;
		// The given object itself is stored, so create fills its generated id if the entity
		// declares one.
		dao.create(cons_result);
		return cons_result;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {

	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<ConstellationResultD, Integer> dao = (Dao<ConstellationResultD, Integer>)simpleDao;
		ArrayList<ConstellationResultD> list = (ArrayList<ConstellationResultD>) dao.queryForAll();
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
	public ConstellationResultD getConsResultD(
			Dao<ConstellationResultD, Integer> dao, String cons_name)
			throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("relation_name", cons_name);
		// This is a substring match: the text is wrapped in % on both sides, so "Leo" would also
		// match any relation_name containing "Leo". Any % or _ inside cons_name acts as a
		// wildcard, not as a literal character.
		ArrayList<ConstellationResultD> list = (ArrayList<ConstellationResultD>) dao.queryBuilder().where()
                .like("relation_name", "%"+cons_name+"%")
                .query();
		// Several rows can match a substring, and the first one the database returns is used. Null
		// means no match.
		return list == null || list.size() <= 0 ? null : list.get(0);
	}

}
