/*
 * Covers UserFriends: lookups by login name, phone or user id, status and join-type updates,
 * searches, deletion, and copies of Messages, UserBase or UserSystem data into UserFriends
 * entries. Most methods take a typed Dao for UserFriends. insertObject and copyUserNearToMyFriend
 * each also take a Dao typed for UserSystem, and these methods may throw SQLException.
 */
package com.galbedex.sm.dao;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.List;

public interface UserFriendsDao extends BaseOrmDao {

	UserFriends getByLoginName(Dao<UserFriends, Integer> myDao, String loginName) throws SQLException;

	UserFriends getByUserTel(Dao<UserFriends, Integer> myDao, String UserTel) throws SQLException;

	void update(Dao<UserFriends, Integer> myDao, UserBase entity, int userId) throws SQLException;

	/**
	 * Returns a raw List and filters by an int flag, so callers must cast the elements.
	 */
	List getAllFriends(Dao<UserFriends, Integer> myDao, int flag) throws SQLException;

	/**
	 * The user id arrives as a String here, while the other lookups by user id take an int.
	 */
	List<UserFriends> search(Dao<UserFriends, Integer> myDao, String userId) throws SQLException;

	/**
	 * nearDao and the user list are raw, so neither the entity type nor the element type is
	 * checked at compile time.
	 */
	void insertObject(Dao nearDao, Dao<UserSystem, Integer> myDao, List user) throws SQLException;

	UserFriends getByUserId(Dao<UserFriends, Integer> myDao, int userId) throws SQLException;

	void setJoinType(Dao<UserFriends, Integer> myDao, int userId, int isAccept) throws SQLException;

	int getUserStatus(Dao<UserFriends, Integer> myDao, int userId) throws SQLException;

	void updateUserStatus(Dao<UserFriends, Integer> myDao, int userId, int status) throws SQLException;

	boolean judgeBoolean(Dao<UserFriends, Integer> myDao, int userId) throws SQLException;

	boolean canReceiver(Dao<UserFriends, Integer> myDao, int userId) throws SQLException;

	UserFriends copyMessagesToMyFriend(Dao<UserFriends, Integer> myDao, Messages mg) throws SQLException;

	/**
	 * Takes a list of UserFriends and a UserSystem and returns a List<UserFriends>.
	 */
	List<UserFriends> deleteMyItem(Dao<UserFriends, Integer> myDao, List<UserFriends> list, UserSystem user)
			throws SQLException;

	/**
	 * Needs both Daos, one for UserSystem and one for UserFriends, and returns the resulting
	 * UserFriends entry.
	 */
	UserFriends copyUserNearToMyFriend(Dao<UserSystem, Integer> userDao, Dao<UserFriends, Integer> myDao,
			UserBase entity) throws SQLException;

	List<UserFriends> selBySql(Dao<UserFriends, Integer> myDao, String strSql) throws SQLException;

	void deleteByUserId(Dao<UserFriends, Integer> myDao, int userId) throws SQLException;
}
