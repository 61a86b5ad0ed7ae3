/*
 * Wraps ORMLite Dao calls so that failures never throw. Each method borrows the shared helper from
 * DbManager.getHelper(), looks up the Dao for the entity class and runs one operation. It then
 * calls DbManager.release() on both the success path and the SQLException path, so each getHelper
 * is matched by one release. A SQLException is logged and turned into a sentinel: -1 for counts,
 * false for checks, an empty list for queries. Methods are synchronized on the SafeDao instance,
 * so calls through one instance run one at a time.
 */
package com.galbedex.sm.db.base;

import android.content.ContentValues;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.galbedex.sm.db.DbManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SafeDao<T> {
    /**
     * Returns ORMLite's create count, or -1 on SQLException. The Dao is picked by the runtime
     * class of t, so t must not be null.
     */
    public synchronized int create(T t) {
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(t.getClass());
            int num = dao.create(t);
            DbManager.release();
            return num;
        }catch (SQLException e){
            Log.e(null, null, e);
            DbManager.release();
            return -1;
        }
    }

    public synchronized int update(T t) {
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(t.getClass());
            int num = dao.update(t);
            DbManager.release();
            return num;
        }catch (SQLException e){
            Log.e(null, null, e);
            DbManager.release();
            return -1;
        }
    }

    public synchronized int delete(T t){
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(t.getClass());
            int num = dao.delete(t);
            DbManager.release();
            return num;
        }catch (SQLException e){
            Log.e(null, null, e);
            DbManager.release();
            return -1;
        }
    }

    /**
     * Deletes matching rows one at a time and returns true only when the summed delete counts
     * equal the number matched. For example, counts of 1, 1 and 0 give 2 against 3, so false. No
     * match gives 0 against 0, so true.
     */
    public synchronized boolean deleteByEq(Class<T> c, String fieldName, Object fieldValue){
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(c);
            List<T> list = dao.queryForEq(fieldName, fieldValue);
            int n = 0;
            for (T t : list) {
                n += dao.delete(t);
            }
            DbManager.release();
            if(n == list.size()) {
                return true;
            }else {
                return false;
            }
        }catch (SQLException e){
            Log.e(null, null, e);
            DbManager.release();
            return false;
        }
    }

    /**
     * When rows match, release happens before the early return. Otherwise, and after a logged
     * SQLException, control falls through to the single release at the end.
     */
    public synchronized boolean existsByFields(T t, Map<String, Object> fields){
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(t.getClass());
            List<T> list = dao.queryForFieldValues(fields);
            if(list.size() > 0) {
                DbManager.release();
                return true;
            }
        }catch (SQLException e){
            Log.e(null, null, e);
        }
        DbManager.release();
        return false;
    }

    public synchronized List<T> queryByEq(Class<T> c, String fieldName, Object value){
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(c);
            List<T> list = dao.queryForEq(fieldName, value);
            DbManager.release();
            return list;
        }catch (SQLException e){
            // An error yields an empty list, so callers cannot tell it apart from no match.
            Log.e(null, null, e);
            DbManager.release();
            return new ArrayList<T>();
        }
    }

    /**
     * Each ContentValues key is used as a column name and its value as the new value, for every
     * row where fieldName equals fieldValue. Returns the updated-row count, or -1 on SQLException,
     * so -1 separates failure from zero rows.
     */
    public synchronized int updateByEq(Class<T> c, ContentValues contentValues, String fieldName, Object fieldValue){
        SmDbOpenHelper dbHelper = DbManager.getHelper();
        try{
            Dao<T, ?> dao = (Dao<T, ?>) dbHelper.getDao(c);
            UpdateBuilder builder = dao.updateBuilder();
            builder.where().eq(fieldName, fieldValue);
            for(Map.Entry<String, Object> s : contentValues.valueSet()){
                builder.updateColumnValue(s.getKey(), s.getValue());
            }
            int n = builder.update();
            DbManager.release();
            return n;
        }catch (SQLException e){
            Log.e(null, null, e);
            DbManager.release();
            return -1;
        }
    }
}
