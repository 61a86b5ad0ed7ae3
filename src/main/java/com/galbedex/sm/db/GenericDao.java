/*
 * Wraps an ORMLite Dao with Integer ids for one entity class. The Dao is obtained from DbManager's
 * helper in the constructor, so DbManager.init must already have run. Single-row writes go
 * straight to the Dao's create, update and delete. The list-level and bulk methods loop over those
 * single-row calls, and queries build on the Dao's query builder. close releases the shared helper
 * through DbManager.
 */
package com.galbedex.sm.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class GenericDao<T> implements com.galbedex.sm.db.base.GenericDao<T> {
	private Class<?> entityClass;
	private Dao<T, Integer> dao;

	public GenericDao(Class<T> entityClass) throws SQLException {
		this.entityClass = entityClass;
		dao = DbManager.getHelper().daoOf(entityClass);
	}

	@Override
	public void insertAll(List<T> list) throws SQLException {
		// A null or empty list inserts nothing. Elements are created one at a time, so a failure
		// partway leaves the earlier rows stored.
		if (list != null && list.size() > 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				insert(list.get(i));
			}
		}
	}

	@Override
	public T insert(T t) throws SQLException {
		dao.create(t);
		return t;
	}

	// Writes the changed row back to the table.
	@Override
	public void remove(T t) throws SQLException {
		dao.update(t);
	}

	// Updates the row, creating it when the update fails or changes nothing.
	@Override
	public T update(T t) throws SQLException {
		int result = 0;
		try {
			result = dao.update(t);
		} catch (Exception e) {
			result = dao.create(t);
		}
		// Null is returned only when create also reports zero rows changed.
		if (result == 0) {
			result = dao.create(t);
		}
		if (result == 0) {
			return null;
		}
		return t;
	}

	@Override
	public List<T> queryAll() throws SQLException {
		List<T> list = dao.queryForAll();

		// An empty table yields null rather than an empty list, so callers must check for null.
		if (list == null || list.size() <= 0) {
			return null;
		} else {
			return list;
		}
	}

	@Override
	public List<T> queryByEq(String column, String val) throws SQLException {
		return dao.queryBuilder().where().eq(column, val).query();
	}

	@Override
	public List<T> queryRange(long offset, long count) throws SQLException {
		// offset skips rows and limit caps how many come back. For example, offset 20 and count 10
		// returns the 21st to 30th rows, with no ordering applied.
		return dao.queryBuilder().offset(offset).limit(count).query();
	}

	@Override
	public List<T> queryBetween(String column, Object value1, Object value2)
			throws SQLException {
		return dao.queryBuilder().where().between(column, value1, value2)
				.query();
	}

	@Override
	public int delete(T t) throws SQLException {
		return dao.delete(t);
	}

	@Override
	public void removeByEq(String column, String val) throws SQLException {
		// All matching rows are fetched first and then deleted one by one through delete.
		List<T> list = dao.queryBuilder().where().eq(column, val).query();
		if (list != null) {
			removeAll(list);
		}
	}

	// Deletes every row and returns how many there were.
	@Override
	public int count() throws SQLException {
		int length = 0;
		// Loads all rows into memory and deletes them one at a time. An empty table returns 0,
		// because queryAll gives null.
		List<T> list = queryAll();
		if (list != null) {
			length = list.size();
			for (T t : list) {
				delete(t);
			}
		}
		return length;
	}

	@Override
	public void removeAll(List<T> list) throws SQLException {
		if (list != null) {
			for (T t : list) {
				delete(t);
			}
		}
	}

	@Override
	public List<T> queryByFields(Map<String, Object> fieldValues)
			throws SQLException {
		return dao.queryForFieldValues(fieldValues);
	}

	@Override
	public List<T> queryPaged(String column, long startVal, long endVal,
			String orderBy) throws SQLException {
		QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
		// SQL BETWEEN includes both ends, so startVal 5 and endVal 9 matches 5 through 9.
		queryBuilder.where().between(column, startVal, endVal);
		// The orderBy argument is used as the raw order clause; without one, rows are ordered by "date".
		queryBuilder.orderByRaw(orderBy != null ? orderBy : "date ASC");
		return queryBuilder.query();
	}

	@Override
	public void close() {
		DbManager.release();
	}

}
