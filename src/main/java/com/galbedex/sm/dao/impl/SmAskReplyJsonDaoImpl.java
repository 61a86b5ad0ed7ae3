/*
 * Persists SmAskReplyJson rows through an ORMLite Dao that the caller passes into every method, so
 * the class holds no state of its own. Writes branch on _id: zero means a new row, which is
 * inserted from a field-by-field copy so the database assigns the key, and any other value updates
 * the existing row. insertObject replaces the whole table by clearing it and then inserting each
 * list element in order. Read methods return null rather than an empty list when nothing matches.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.SmAskReplyJsonDao;
import com.galbedex.sm.db.entity.SmAskReplyJson;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SmAskReplyJsonDaoImpl implements SmAskReplyJsonDao{

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		SmAskReplyJson cust=(SmAskReplyJson)bean;
		// An _id of zero marks a bean never stored, so a bean with _id 0 is inserted and comes
		// back with the generated key, while a bean with _id 7 updates row 7.
		if(cust.get_id()==0){
			bean=insertInto(simpleDao, bean);
		}
		else{
			update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// The table is emptied even when list is null or empty, so such a call leaves no rows.
		deleteAll(simpleDao);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for(int i=0;i<size;i++){
				insertInto(simpleDao, list.get(i));
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		SmAskReplyJson reply=(SmAskReplyJson)bean;
		// Stores a copy without _id so the database assigns the key; the returned bean is the
		// caller's object, which gets that _id back.
		SmAskReplyJson copy=getSmAskReplyJson(reply);
		jsonDao.create(copy);
		reply.set_id(copy.get_id());
		return reply;
	}
	
	/**
	 * Copies every stored field except _id, leaving the copy's key at its default so that the
	 * create call assigns a new one.
	 */
	private SmAskReplyJson getSmAskReplyJson(SmAskReplyJson reply){
		SmAskReplyJson replyJson=new SmAskReplyJson();
		replyJson.setSmAskReplyId(reply.getSmAskReplyId());
		replyJson.setReplyDes(reply.getReplyDes());
		replyJson.setAppuserId(reply.getAppuserId());
		replyJson.setVoiceUrl(reply.getVoiceUrl());
		replyJson.setVoiceLength(reply.getVoiceLength());
		replyJson.setReplyTime(reply.getReplyTime());
		replyJson.setImgUrl(reply.getImgUrl());
		replyJson.setParentsId(reply.getParentsId());
		replyJson.setSmAskQuestionId(reply.getSmAskQuestionId());
		replyJson.setUserName(reply.getUserName());
		replyJson.setUserHeadUrl(reply.getUserHeadUrl());
		replyJson.setSex(reply.getSex());
		replyJson.setIsAccept(reply.getIsAccept());
		replyJson.setKind(reply.getKind());
		return replyJson;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		SmAskReplyJson json=(SmAskReplyJson)bean;
		jsonDao.update(json);
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		List<SmAskReplyJson> replyJsons=jsonDao.queryForAll();
		// The empty branch returns a non-empty result as it is, and an empty one becomes null, so
		// callers must check for null instead of size.
		if(replyJsons!=null&&replyJsons.size()>0){
		}
		else{
			replyJsons=null;
		}
		return replyJsons;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		SmAskReplyJson json=null;
		HashMap<String, Object> map=new HashMap<String, Object>();
		// Looks up by the "_id" column through a field map and keeps only the first match,
		// returning null when there is none.
		map.put("_id", _id);
		List<SmAskReplyJson> list=jsonDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			json=list.get(0);
		}
		return json;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		SmAskReplyJson json=(SmAskReplyJson)deleteBean;
		jsonDao.delete(json);
		// Returns 0 whatever the ORM reports as removed.
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		// Deletes row by row using selectAll, which yields null for an empty table, so the loop is
		// then skipped.
		List<SmAskReplyJson> list=this.selectAll(jsonDao);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for(int i=0;i<size;i++){
				this.delete(jsonDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<SmAskReplyJson, Integer> jsonDao=simpleDao;
		// Resolves the bean by id first and then hands it to delete.
		SmAskReplyJson bean=(SmAskReplyJson)select(jsonDao, id);
		delete(jsonDao, bean);
	}

}
