package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.sm.dao.TodoDao;
import com.galbedex.sm.dao.entity.Todo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodoDaoImpl implements TodoDao{
	/**
	 * The column order here fixes the array indexes GetFromArray reads (0=_id through 5=threadid),
	 * so the two must change together.
	 */
	private static final String SELECT_CL="select _id,dokey,itema,itemb,isdo,threadid from db_todo";
	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean)
			throws SQLException {
		Todo ob=(Todo) bean;
		// An _id of 0 marks a bean never stored; any other value is sent to update as an existing
		// row.
		if(ob.get_id()==0){
			bean=this.insertInto(simpleDao, bean);
		}else{
			this.update(simpleDao, bean);
		}
		return bean;
	}

	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException {
		// Every existing row is deleted before the list is inserted, so a null or empty list
		// leaves the table empty.
		deleteAll(simpleDao);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for (int i = 0; i < size; i++) {
				this.insertInto(simpleDao, list.get(i));
			}
		}
	}

	@Override
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		Todo todo=(Todo) bean;
		// A fresh copy is stored, and the _id generated for the copy is put back on the returned
		// bean.
		Todo copy=getTodo(todo);
		todoDao.create(copy);
		todo.set_id(copy.get_id());
		return todo;
	}
	/**
	 * Copies every field except _id, so create always generates a new id, even when the source
	 * bean already has one.
	 */
	private Todo getTodo(Todo t){
		Todo todo=new Todo();
		todo.setDokey(t.getDokey());
		todo.setItema(t.getItema());
		todo.setItemb(t.getItemb());
		todo.setIsdo(t.getIsdo());
		todo.setThreadid(t.getThreadid());
		return todo;
	}

	@Override
	public void update(Dao simpleDao, Object bean) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		Todo todo=(Todo) bean;
		todoDao.update(todo);		
	}

	@Override
	public List selectAll(Dao simpleDao) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		List<Todo> list=todoDao.queryForAll();
		// An empty table gives null rather than an empty list; callers such as deleteAll check for
		// null before looping.
		if(list==null||list.size()<=0){
			list=null;
		}
		return list;
	}

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		HashMap<String , Object> map=new HashMap<String, Object>();
		map.put("_id", _id);
		List<Todo> list=todoDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		Todo todo=(Todo) deleteBean;
		todoDao.delete(todo);
		// The count from the underlying delete is dropped; the method returns 0 whatever was
		// removed.
		return 0;
	}

	@Override
	public void deleteAll(Dao simpleDao) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		// Rows are deleted one by one through delete, one statement per row.
		List<Todo> list=this.selectAll(todoDao);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for (int i = 0; i < size; i++) {
				this.delete(todoDao, list.get(i));
			}
		}
	}

	@Override
	public void deleteById(Dao simpleDao, int id) throws SQLException {
		Dao<Todo, Integer> todoDao=simpleDao;
		Todo todo=(Todo) this.select(todoDao, id);
		if(todo!=null){
			todoDao.delete(todo);
		}
	}

	@Override
	public List<Todo> SelBySql(Dao<Todo, Integer> todoDao,
			String sql) throws SQLException{
		// queryRaw returns each row as a String array in the SELECT's column order, which
		// GetFromArray relies on, so sql must select the SELECT_CL columns in that order.
		GenericRawResults<String[]> rawResults = todoDao.queryRaw(sql);
		List<String[]> results = rawResults.getResults();
		List<Todo> list = new ArrayList<Todo>();
		if (results != null && results.size() > 0) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				String[] resultArray = results.get(i);
				Todo todo = GetFromArray(resultArray);
				list.add(todo);
			}
		} else {
			// No rows gives an empty list, never null, unlike selectAll.
			return list;
		}
		return list;
	}
	private Todo GetFromArray(String[] resultArray){
		Todo todo=new Todo();
		if(resultArray[0]!=null){
			todo.set_id(Integer.decode(resultArray[0]));
		}
		todo.setDokey(resultArray[1]);
		todo.setItema(resultArray[2]);
		todo.setItemb(resultArray[3]);
		if(resultArray[4]!=null){
			todo.setIsdo(Integer.decode(resultArray[4]));
		}
		if(resultArray[5]!=null){
			todo.setThreadid(Integer.decode(resultArray[5]));
		}
		return todo;
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escape(String value){
		return value==null?null:value.replace("'", "''");
	}

	@Override
	public boolean isNeedDoKey(Dao<Todo, Integer> todoDao, String dokey)
			throws SQLException {
		// Every row with this dokey is deleted, and the result tells whether there was any; for
		// example, three rows with the same key are all removed and true is returned.
		String sql=SELECT_CL+" where dokey='"+escape(dokey)+"' order by _id asc";
		List<Todo> list=this.SelBySql(todoDao, sql);
		if(list!=null&&list.size()>0){
			int size=list.size();
			for (int i = 0; i < size; i++) {
				this.delete(todoDao, list.get(i));
			}
			return true;
		}
		return false;
	}

	@Override
	public void justPutDokey(Dao<Todo, Integer> todoDao, String dokey,
			int threadid) throws SQLException {
		Todo todo=new Todo();
		todo.setDokey(dokey);
		// The stored row carries only the key and thread id, with empty item strings and isdo 0.
		todo.setItema("");
		todo.setItemb("");
		todo.setIsdo(0);
		todo.setThreadid(threadid);
		this.insertInto(todoDao, todo);
		
	}
	@Override
	public void putDokey(Dao<Todo, Integer> todoDao, String dokey,String itema,String itemb,
			int threadid) throws SQLException {
		Todo todo=new Todo();
		todo.setDokey(dokey);
		todo.setItema(itema);
		todo.setItemb(itemb);
		todo.setIsdo(0);
		todo.setThreadid(threadid);
		this.insertInto(todoDao, todo);
		
	}

	@Override
	public Todo getDoKey(Dao<Todo, Integer> todoDao, String dokey)
			throws SQLException {
		String sql=SELECT_CL+" where dokey='"+escape(dokey)+"' order by _id asc";
		List<Todo> list=this.SelBySql(todoDao, sql);
		if(list!=null&&list.size()>0){
			// The lowest-_id match is deleted and its in-memory copy returned; for example, rows
			// with _id 4 and 9 on one key lose 4 and keep 9 for the next call.
			this.delete(todoDao, list.get(0));
			return list.get(0);
		}
		return null;
	}

	@Override
	public Todo getTopTodo(Dao<Todo, Integer> todoDao, int threadid)
			throws SQLException {
		// threadid is an int, so it is joined into the SQL directly; like getDoKey, the earliest
		// row for the thread is removed and returned.
		String sql=SELECT_CL+" where threadid="+threadid+" order by _id asc";
		List<Todo> list=this.SelBySql(todoDao, sql);
		if(list!=null&&list.size()>0){
			this.delete(todoDao, list.get(0));
			return list.get(0);
		}
		return null;
	}

}
