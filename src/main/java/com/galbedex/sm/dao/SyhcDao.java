/*
 * Reads and writes Syhc rows keyed by a table-name or mode string: boolean checks, inserts,
 * updates and deletes, plus setters and getters for several flags and a device id. Every method
 * runs through the ORMLite Dao passed in and may throw SQLException. Flag settings come in pairs
 * that take no key beyond the Dao, such as setCloseMsmWin with isCloseMsmWin and setCloseLing with
 * isCloseLing.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.Syhc;

import java.sql.SQLException;
import java.util.List;

public interface SyhcDao extends BaseOrmDao {

	boolean isUpdateToday(Dao<Syhc, Integer> myDao, String tableName) throws SQLException;

	void insertInto(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	/**
	 * Returns a raw List, so callers must cast the elements themselves.
	 */
	List selectByTabName(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	boolean isWhatMode(Dao<Syhc, Integer> myDao, String mode) throws SQLException;

	void updateModeto3gWifi(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	void updateModetoNo3g(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	boolean isExist(Dao<Syhc, Integer> myDao, String tableName) throws SQLException;

	void deleteByTableName(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	/**
	 * Takes a date string alongside the key string, rather than a date type.
	 */
	void saveUpdateDate(Dao<Syhc, Integer> myDao, String sql, String date) throws SQLException;

	void deleteByLikeTableName(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	void hadUpdate(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	void needUpadte(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	/**
	 * Takes no key, unlike hadUpdate and needUpadte, which each take a string.
	 */
	void needUpdateAll(Dao<Syhc, Integer> myDao) throws SQLException;

	void setCloseMsmWin(Dao<Syhc, Integer> myDao, boolean close) throws SQLException;

	boolean isCloseMsmWin(Dao<Syhc, Integer> myDao) throws SQLException;

	Syhc selectByTableName(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	void insertPhotoTag(Dao<Syhc, Integer> myDao, String sql) throws SQLException;

	boolean isWhatPhotoTag(Dao<Syhc, Integer> myDao, String str) throws SQLException;

	boolean isSeeDes(Dao<Syhc, Integer> myDao) throws SQLException;

	/**
	 * getDevId reads by a mode string, and setDevId writes with two strings; isReDevId compares
	 * against a given id.
	 */
	String getDevId(Dao<Syhc, Integer> myDao, String mode) throws SQLException;

	boolean isReDevId(Dao<Syhc, Integer> myDao, String devId) throws SQLException;

	void setDevId(Dao<Syhc, Integer> myDao, String sql, String str) throws SQLException;

	void setCloseLing(Dao<Syhc, Integer> myDao, boolean ort) throws SQLException;

	boolean isCloseLing(Dao<Syhc, Integer> myDao) throws SQLException;

}
