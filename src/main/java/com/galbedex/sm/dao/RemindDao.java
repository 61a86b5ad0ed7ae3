/*
 * Defines a lookup that returns a Remind by a boxed Integer id, through an ORMLite Dao that the
 * caller supplies.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.dao.entity.Remind;

import java.sql.SQLException;

public interface RemindDao extends BaseOrmDao {

	Remind SelBySmId(Dao<Remind, Integer> myDao, Integer smId) throws SQLException;

}
