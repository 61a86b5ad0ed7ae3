/*
 * Fills and reads the ConstellationRelation table through a caller-supplied ORMLite Dao.
 * insertObject creates each list element in order, selectAll returns every row, and getConsRel
 * finds the relation for an ordered pair of constellation names. The remaining interface methods
 * do nothing and return null or 0.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.ConsRelationDao;
import com.galbedex.sm.db.entity.ConstellationRelation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsRelationDaoImpl implements ConsRelationDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		Dao<ConstellationRelation, Integer> dao = (Dao<ConstellationRelation, Integer>)simpleDao;
		ArrayList<ConstellationRelation> list_r = (ArrayList<ConstellationRelation>)list;
		// Writes the incoming list size to standard output on every batch insert.
		System.out.println("插入方法中的lisit_r:" + list_r.size());
		// Each element is created with its own Dao call, so a failure partway through leaves the
		// earlier rows stored.
		for (int i = 0; i < list.size(); i++) {
			this.insertInto(dao, list.get(i));
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<ConstellationRelation, Integer> dao = (Dao<ConstellationRelation, Integer>)simpleDao;
		ConstellationRelation cons_r = (ConstellationRelation)bean;
		dao.create(cons_r);
		return cons_r;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {

	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<ConstellationRelation, Integer> dao = (Dao<ConstellationRelation, Integer>)simpleDao;
		ArrayList<ConstellationRelation> list = (ArrayList<ConstellationRelation>) dao.queryForAll();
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
	public ConstellationRelation getConsRel(
			Dao<ConstellationRelation, Integer> dao, String cons_name,String cons_name_)
			throws SQLException {
		// Both columns must match exactly. The first argument goes to constellation_name_m and the
		// second to constellation_name, so swapping the two arguments looks up a different row
		// unless the table stores both orders.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("constellation_name_m", cons_name);
		map.put("constellation_name", cons_name_);
		ArrayList<ConstellationRelation> list = (ArrayList<ConstellationRelation>) dao.queryForFieldValues(map);
		// Prints the match count and both names to standard output on every lookup.
		System.out.println("双人自测："+list.size()+"cons_name:"+cons_name+"cons_name_:"+cons_name_);
		// Gives the first matching row, or null when the query finds none.
		return list.size() > 0 && list != null && !list.equals("") ? list.get(0) : null;
	}

}
