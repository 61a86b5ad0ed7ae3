/*
 * Untyped data-access contract: entities travel as Object and lists are raw, so callers cast
 * results themselves; every method except close can throw SQLException.
 */
package com.galbedex.sm.db.base;

import java.sql.SQLException;
import java.util.List;

public interface BaseDao {
    public List getAll() throws SQLException;
    public Object getById(int id) throws SQLException;
    public Object insert(Object t) throws SQLException;
    public void insertAll(List list) throws SQLException;
    public int removeCounted(Object t) throws SQLException;
    public void remove(Object t) throws SQLException;
    public void clear() throws SQLException;
    public Object update2(Object t) throws SQLException;
    public void close();
}
