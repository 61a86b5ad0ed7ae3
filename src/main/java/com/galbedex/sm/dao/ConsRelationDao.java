/*
 * Defines a lookup that returns one ConstellationRelation for a pair of name strings. It runs
 * through an ORMLite Dao that the caller passes in.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.ConstellationRelation;

import java.sql.SQLException;

public interface ConsRelationDao extends BaseOrmDao {

	ConstellationRelation getConsRel(Dao<ConstellationRelation, Integer> myDao, String meName, String otherName)
			throws SQLException;

}
