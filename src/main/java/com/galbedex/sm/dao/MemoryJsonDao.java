/*
 * Works with MemoryJson rows keyed by a logo string: lookup, insert-or-update of a JSON string,
 * update of an entity, and a boolean date check. Every method works through the ORMLite Dao passed
 * in and may throw SQLException.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.MemoryJson;

import java.sql.SQLException;

public interface MemoryJsonDao extends BaseOrmDao {

	MemoryJson SelectByLogo(Dao<MemoryJson, Integer> myDao, String logo) throws SQLException;

	void InsertOrUpdate(Dao<MemoryJson, Integer> myDao, String logo, String json) throws SQLException;

	void Update(Dao<MemoryJson, Integer> myDao, MemoryJson updetMj) throws SQLException;

	boolean isUpdateDate(Dao<MemoryJson, Integer> myDao, String logo) throws SQLException;

}
