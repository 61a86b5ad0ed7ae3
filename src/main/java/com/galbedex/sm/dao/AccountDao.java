/*
 * Defines the deletion of one Account row through an ORMLite Dao that the caller passes in, so
 * database errors surface as SQLException.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.Account;

import java.sql.SQLException;

public interface AccountDao extends BaseOrmDao {
	void DeleteByAccountId(Dao<Account, Integer> dao, Account entity) throws SQLException;

	
}
