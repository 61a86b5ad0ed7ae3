/*
 * Stores JSON text per logoStr key through an ORMLite Dao, together with a saveDate stamp that
 * tells whether the stored copy was written today. The generic methods take an untyped Dao and
 * cast it to Dao<MemoryJson, Integer>, so callers must pass a Dao for MemoryJson rows.
 * InsertOrUpdate looks up the row by logoStr with SelectByLogo, then either inserts a new row or
 * rewrites json and saveDate on the found one. isUpdateDate reads the same row to compare its
 * saveDate with today's formatted date.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.MemoryJsonDao;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.util.Formater;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MemoryJsonDaoImpl implements MemoryJsonDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao,Object bean) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		MemoryJson ob = (MemoryJson)bean;
		// An _id of 0 marks an object that was never stored, so it goes to insertInto; any other
		// id is updated in place.
		if(ob.get_id()==0)
		{
			// bean is replaced by the copy that insertInto stored, so the caller gets that object
			// back rather than its own.
			bean = insertInto(memoryDao,bean);
		}
		else
		{
			update(memoryDao, bean);
		}
		return bean;
	}
	
	@Override
	public void insertObject(Dao simpleDao,List list) throws SQLException {
	}
	
	@Override
	public Object insertInto(Dao simpleDao,Object bean) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		MemoryJson ob = (MemoryJson)bean;
		// The copy carries only logoStr, saveDate and json and leaves _id at its default, so the
		// Dao creates a new row instead of reusing the caller's id.
		MemoryJson created = getMemoryJson(ob);
		memoryDao.create(created);
		return created;
	}
	
	private MemoryJson getMemoryJson(MemoryJson ob) {
		MemoryJson json = new MemoryJson();
		json.setLogoStr(ob.getLogoStr());
		json.setSaveDate(ob.getSaveDate());
		json.setJson(ob.getJson());
		return json;
	}

	@Override
	public void update(Dao simpleDao,Object bean) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		MemoryJson ob = (MemoryJson)bean;
		memoryDao.update(ob);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		List<MemoryJson> list = memoryDao.queryForAll();
		// An empty result is turned into null, so callers must test for null rather than for an
		// empty list.
		if(list!=null&&list.size()>0){}else{list = null;}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("_id", _id);
		// Matching on the _id field gives the first row found, or null when none exists.
		List<MemoryJson> memoryList = memoryDao.queryForFieldValues(map);
		if(memoryList!=null&&memoryList.size()>0)
		{return memoryList.get(0);}else{return null;}
	}

	@Override
	public int delete(Dao simpleDao,Object deleteBean) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		MemoryJson memory = (MemoryJson)deleteBean;
		return memoryDao.delete(memory);
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		List<MemoryJson> memoryList = selectAll(memoryDao);
		if(memoryList!=null&&memoryList.size()>0)
		{
			int size = memoryList.size();
			for(int i = 0 ; i < size ; i ++)
			delete(memoryDao,memoryList.get(i));
		}
	}
	
	@Override
	public void deleteById(Dao simpleDao,int id) throws SQLException {
		Dao<MemoryJson, Integer> memoryDao = (Dao<MemoryJson, Integer>) simpleDao;
		MemoryJson memory = (MemoryJson)select(memoryDao,id);
		memoryDao.delete(memory);
	}

	@Override
	public boolean isUpdateDate(Dao<MemoryJson, Integer> memoryDao,String logoStr) throws SQLException {
		MemoryJson s = SelectByLogo(memoryDao, logoStr);
		// True only when a row for logoStr exists and its saveDate equals today's value from
		// Formater.formatAsDate; a missing row gives false.
		if(s != null && s.getSaveDate().equals(Formater.formatAsDate(new Date()))){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public MemoryJson SelectByLogo(Dao<MemoryJson, Integer> memoryDao,String logoStr) throws SQLException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("logoStr", logoStr);
		// If several rows share logoStr, only the first one returned is used.
		List<MemoryJson> memoryList = memoryDao.queryForFieldValues(map);
		if(memoryList!=null&&memoryList.size()>0)
		{return memoryList.get(0);}else{return null;}
	}

	@Override
	public void InsertOrUpdate(Dao<MemoryJson, Integer> memoryDao,String logoStr, String json) throws SQLException {
		MemoryJson s = SelectByLogo(memoryDao, logoStr);
		if(s == null){
			s = new MemoryJson();
			s.setLogoStr(logoStr);
			// New and existing rows both get today's date, which is the value isUpdateDate later
			// compares against.
			s.setSaveDate(Formater.formatAsDate(new Date()));
			s.setJson(json);
			insertInto(memoryDao,s);
		}else{
			s.setSaveDate(Formater.formatAsDate(new Date()));
			s.setJson(json);
			Update(memoryDao, s);
		}
	}

	@Override
	public void Update(Dao<MemoryJson, Integer> memoryDao,MemoryJson s) throws SQLException {
		memoryDao.update(s);
	}
}
