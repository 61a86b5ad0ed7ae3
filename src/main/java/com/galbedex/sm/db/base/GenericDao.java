/*
 * Generic data-access contract whose type parameter fixes the entity class, so inserts, updates
 * and queries take and return T without casts. Every method except close can throw SQLException.
 */
package com.galbedex.sm.db.base;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface GenericDao<T> {
    /**
     * Unlike remove, which is void, delete hands an int back to the caller.
     */
    public int delete(T t) throws SQLException;
    public void remove(T t) throws SQLException;
    public void removeAll(List<T> list) throws SQLException;
    public void removeByEq(String fieldName, String value) throws SQLException;
    public T insert(T t) throws SQLException;
    public void insertAll(List<T> list) throws SQLException;
    public T update(T t) throws SQLException;
    public List<T> queryAll() throws SQLException;
    public List<T> queryRange(long i, long j) throws SQLException;
    public List<T> queryPaged(String orderField, long from, long size, String s) throws SQLException;
    public List<T> queryBetween(String fieldName, Object low, Object high) throws SQLException;
    public List<T> queryByFields(Map<String, Object> fileds) throws SQLException;
    public List<T> queryByEq(String fieldName, String value) throws SQLException;
    public int count() throws SQLException;
    public void close();
}
