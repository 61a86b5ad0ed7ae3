/*
 * Defines a lookup that returns one ConstellationResultD for a single name string. It runs through
 * an ORMLite Dao that the caller supplies and may throw SQLException.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.ConstellationResultD;

import java.sql.SQLException;

public interface ConsResultDDao  extends BaseOrmDao {

	ConstellationResultD getConsResultD(Dao<ConstellationResultD, Integer> myDao, String onName) throws SQLException;

}
