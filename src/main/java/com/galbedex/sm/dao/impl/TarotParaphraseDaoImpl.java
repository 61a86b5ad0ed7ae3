/*
 * Stores TarotParaphrase rows through a caller-supplied ORMLite Dao and matches rows by tarotNo
 * when saving lists. For each item, insertObject looks up an existing row with the same tarotNo
 * through selectObjByTarotNo, copies that row's _id onto the item and calls createOrUpdate. Cards
 * that already have a row are overwritten and new ones are added. Full reads return null for an
 * empty table.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.TarotParaphraseDao;
import com.galbedex.sm.db.entity.TarotParaphrase;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class TarotParaphraseDaoImpl implements TarotParaphraseDao{

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		return null;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		if(list!=null){
			Dao<TarotParaphrase, Integer> tpOrmDao = simpleDao;
			int size = list.size();
			for(int i=0;i<size;i++){
				TarotParaphrase tp = (TarotParaphrase) list.get(i);
				// Without this _id copy, createOrUpdate would treat the item as new and add a
				// second row for the same tarotNo.
				TarotParaphrase exitTP = selectObjByTarotNo(simpleDao, tp.getTarotNo());
				if(exitTP!=null)
					tp.set_id(exitTP.get_id());
				tpOrmDao.createOrUpdate(tp);
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<TarotParaphrase, Integer> tpOrmDao = simpleDao;
		TarotParaphrase tp = (TarotParaphrase) bean;
		tpOrmDao.create(tp);
		return tp;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<TarotParaphrase, Integer> tpOrmDao = simpleDao;
		List<TarotParaphrase> tpList = tpOrmDao.queryForAll();
		// An empty result becomes null.
		if(tpList!=null && tpList.size()>0){
		}else{
			tpList = null;
		}
		return tpList;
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

	
	@Override
	public TarotParaphrase selectObjByTarotNo(Dao simpleDao, int tarotNo) {
		Dao<TarotParaphrase, Integer> dao = simpleDao;
		TarotParaphrase result = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tarotNo", tarotNo);
		try {
			List<TarotParaphrase> tpList = dao.queryForFieldValues(map);
			if(tpList!=null && tpList.size()>0){
				result = tpList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
