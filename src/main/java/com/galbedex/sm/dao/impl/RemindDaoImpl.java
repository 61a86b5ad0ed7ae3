/*
 * Stores Remind rows through an ORMLite Dao passed into each call, and holds no state of its own.
 * insertOrUpdate uses the _id to choose between inserting and updating. insertInto saves a fresh
 * copy that holds only the question id and the remind time. SelBySmId finds the first reminder
 * stored for a question id.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.RemindDao;
import com.galbedex.sm.dao.entity.Remind;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class RemindDaoImpl implements RemindDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		// An _id of 0 marks a Remind that has not been stored yet. In that case the bean is
		// replaced by the copy insertInto returns, so the caller gets the object carrying the new
		// _id. A stored Remind is updated and returned as it came in.
		Remind ob=(Remind)bean;
		if(ob.get_id()==0){
			bean=insertInto(simpleDao, bean);
		}else{
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		Dao<Remind, Integer> remindDao=simpleDao;
		deleteAll(remindDao);
		// A null or empty list inserts nothing. Each element goes through insertInto, so every row
		// gets a fresh _id whatever _id the element held.
		if(list!=null&&list.size()>0){
			int size=list.size();
			for(int i=0;i<size;i++){
				insertInto(remindDao,list.get(i));
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean)throws SQLException {
		Dao<Remind, Integer> remindDao = simpleDao;
		Remind remind = (Remind)bean;
		// Only a copy with smAskQuestionId and remindTime is persisted. The database assigns the
		// copy's id, and the copy is returned so that it carries the new _id.
		Remind created = getRemind(remind);
		remindDao.create(
				created
				);
		return created;
	}
	
	/**
	 * Builds a new Remind with only smAskQuestionId and remindTime set. Every other field, _id
	 * included, stays as a new Remind has it.
	 */
	private Remind getRemind(Remind remind){
		Remind r = new Remind();
		r.setSmAskQuestionId(remind.getSmAskQuestionId());
		r.setRemindTime(remind.getRemindTime());
		return r;
	}
	
	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<Remind, Integer> remindDao=simpleDao;
		Remind remind=(Remind)bean;
		// ORMLite finds the row by the bean's id and writes all the bean's stored fields to it.
		remindDao.update(remind);		
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<Remind, Integer> remindDao=simpleDao;
		List<Remind> list=remindDao.queryForAll();
		// An empty table gives null, not an empty list, so callers must check for null before
		// iterating.
		if(list==null||list.size()<=0){
			list=null;
		}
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
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		
	}

	@Override
	public Remind SelBySmId(Dao<Remind, Integer> remindDao,
			Integer smAskQuestionId) throws SQLException {
		// Matches rows whose smAskQuestionId column equals the argument. With several matches only
		// the first, in the order the query returns them, comes back; with none the result is
		// null.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("smAskQuestionId", smAskQuestionId);
		List<Remind> reminds = remindDao.queryForFieldValues(map);
		if(null!=reminds && reminds.size()>0){
			return reminds.get(0);
		}
		return null;
	}
	



}
