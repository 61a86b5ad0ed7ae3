/*
 * Defines a lookup that returns one Constellation for a name string. It runs through an ORMLite
 * Dao that the caller hands in.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.Constellation;

import java.sql.SQLException;

public interface ConstellationDao  extends BaseOrmDao {

	Constellation getDataByName(Dao<Constellation, Integer> myDao, String onName) throws SQLException;
}
