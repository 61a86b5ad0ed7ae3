package com.galbedex.sm.dao.base;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.base.SmDbOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed access to one table through the app's shared helper (DbManager). Each call takes the
 * helper and releases it; a database error is logged and answered with an empty list, null or -1.
 */
public class MyBaseDao<T> {
	private static final String TAG = "MyBaseDao";

	private Dao<T, ?> dao(Class<?> c, SmDbOpenHelper helper) throws SQLException {
		return (Dao<T, ?>) helper.getDao(c);
	}

	public List<T> queryForAll(Class<T> c) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			return dao(c, helper).queryForAll();
		} catch (SQLException e) {
			Log.e(TAG, "queryForAll", e);
			return new ArrayList<T>();
		} finally {
			DbManager.release();
		}
	}

	public List<T> queryForEq(Class<T> c, String fieldName, Object value) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			return dao(c, helper).queryForEq(fieldName, value);
		} catch (SQLException e) {
			Log.e(TAG, "queryForEq", e);
			return new ArrayList<T>();
		} finally {
			DbManager.release();
		}
	}

	/** The first row whose field equals the value, or null. */
	public T queryObjForEq(Class<T> c, String fieldName, Object value) {
		List<T> list = queryForEq(c, fieldName, value);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Rows where field1 equals value1 or field2 equals value2. */
	public List<T> queryFor2OrEq(Class<T> c, String field1, Object value1, String field2, Object value2) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			QueryBuilder<T, ?> qb = dao(c, helper).queryBuilder();
			qb.where().eq(field1, value1).or().eq(field2, value2);
			return qb.query();
		} catch (SQLException e) {
			Log.e(TAG, "queryFor2OrEq", e);
			return new ArrayList<T>();
		} finally {
			DbManager.release();
		}
	}

	public int create(T t) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			return dao(t.getClass(), helper).create(t);
		} catch (SQLException e) {
			Log.e(TAG, "create", e);
			return -1;
		} finally {
			DbManager.release();
		}
	}

	public int update(T t) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			return dao(t.getClass(), helper).update(t);
		} catch (SQLException e) {
			Log.e(TAG, "update", e);
			return -1;
		} finally {
			DbManager.release();
		}
	}

	public int remove(T t) {
		SmDbOpenHelper helper = DbManager.getHelper();
		try {
			return dao(t.getClass(), helper).delete(t);
		} catch (SQLException e) {
			Log.e(TAG, "remove", e);
			return -1;
		} finally {
			DbManager.release();
		}
	}
}
