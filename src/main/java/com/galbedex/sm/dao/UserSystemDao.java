/*
 * Handles UserSystem persistence, mostly scoped by an int userId: insert, batch insert,
 * insert-or-update, update, delete and lookup, plus getters and setters for two int flags and a
 * profile copy. updateToServer and updateUser also take an Android Context and declare plain
 * Exception, so callers must handle any checked exception, not only SQLException. copyUserSystem
 * alone takes no Dao and declares nothing checked.
 */
package com.galbedex.sm.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.List;

public interface UserSystemDao extends BaseOrmDao {

	UserSystem InsertUser(Dao<UserSystem, Integer> myDao, UserSystem entity, int userId) throws SQLException;

	void UpdateByIsLoginUser(Dao<UserSystem, Integer> myDao, UserSystem entity, int userId) throws SQLException;

	void DeleteByIsLoginUser(Dao<UserSystem, Integer> myDao, int userId) throws SQLException;

	void InsertUsers(Dao<UserSystem, Integer> myDao, List<UserSystem> users1, int userId) throws SQLException;

	UserSystem InsertOrUpdate(Dao<UserSystem, Integer> myDao, UserSystem userSystem2, int userId) throws SQLException;

	List<UserSystem> getByIsLoginUser(Dao<UserSystem, Integer> myDao, int userId) throws SQLException;

	/**
	 * The Dao is raw and the entity is an Object, so the compiler does not check the type here.
	 */
	void updateToServer(Context context, Dao myDao, Object entity) throws Exception;

	/**
	 * Takes only the Dao, with no user id or login name to select by.
	 */
	UserSystem getUserSystem(Dao<UserSystem, Integer> myDao) throws SQLException;

	void updateUser(Context context, Dao<UserSystem, Integer> myDao, Object obj) throws Exception;

	void setIsLocked(Dao<UserSystem, Integer> myDao, int isLocked) throws SQLException;

	int getIsLocked(Dao<UserSystem, Integer> myDao) throws SQLException;

	void setIsCloseFloatDesk(Dao<UserSystem, Integer> myDao, int isLocked) throws SQLException;

	int getIsCloseFloatDesk(Dao<UserSystem, Integer> myDao) throws SQLException;

	UserSystem getUserSystemByLoginName(Dao<UserSystem, Integer> myDao, String loginName) throws SQLException;

	/**
	 * Takes a Context like the server methods, but declares only SQLException and returns a
	 * boolean.
	 */
	boolean getUserInfo(Context context, Dao<UserSystem, Integer> myDao) throws SQLException;

	/**
	 * copy user.
	 * @param source user
	 * @param target user
	 */
	void copyUserSystem(UserSystem source, UserSystem target);

}
