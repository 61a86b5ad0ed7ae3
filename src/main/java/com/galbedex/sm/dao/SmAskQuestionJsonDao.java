/*
 * Queries, upserts and deletes SmAskQuestionJson rows, filtered by int fields or by a raw SQL
 * string. Each operation runs through an ORMLite Dao that the caller passes in and may throw
 * SQLException. createOrUpdate and selectLast take an untyped Dao, and InOrUp and createOrUpdate
 * take an Object payload, so the compiler does not check the entity type there.
 */
package com.galbedex.sm.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.List;

public interface SmAskQuestionJsonDao extends BaseOrmDao {

	/**
	 * The query arrives as a plain SQL string rather than as separate filter values.
	 */
	List<SmAskQuestionJson> selectBySql(Dao<SmAskQuestionJson, Integer> myDao, String strsql) throws SQLException;

	List<SmAskQuestionJson> getByPtype(Dao<SmAskQuestionJson, Integer> myDao, int ptype, int tag)
			throws SQLException;

	List<SmAskQuestionJson> getByKind(Dao<SmAskQuestionJson, Integer> myDao, int ptype) throws SQLException;

	void InOrUp(Dao<SmAskQuestionJson, Integer> myDao, Object obj) throws SQLException;

	void deleteAll(Dao<SmAskQuestionJson, Integer> myDao, int tag) throws SQLException;

	/**
	 * The Dao is raw and the payload is an Object, so any entity type compiles here.
	 */
	void createOrUpdate(Dao myDao, Object saqj) throws SQLException;

	SmAskQuestionJson selectLast(Dao myDao, int tag) throws SQLException;

	List<SmAskQuestionJson> getByDataType(Dao<SmAskQuestionJson, Integer> myDao, int tag, int odps)
			throws SQLException;

	List<SmAskQuestionJson> getByDataTypeAndQid(Dao<SmAskQuestionJson, Integer> myDao, int tag, int qid)
			throws SQLException;

	/**
	 * The only method that also takes an Android Context, alongside the two int filters.
	 */
	void deleteAskByDataTypeAndKind(Context context, Dao<SmAskQuestionJson, Integer> myDao,int dataType,int kind) throws SQLException;

	
}
