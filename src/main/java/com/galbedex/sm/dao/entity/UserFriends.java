/*
 * ORMLite entity for the db_user_friends table that adds a join type, a friends type and a status
 * to the fields inherited from UserBase. Only joinType and status are mapped to columns, and
 * status starts at 1 for a newly built object.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友关系
 */
@DatabaseTable(tableName = "db_user_friends")
public class UserFriends extends UserBase{

	private static final long serialVersionUID = 67782343423209212L;

	@DatabaseField
	private int joinType;

	private int friendsType;

	/**
	 * Defaults to 1 until a setter call or a loaded row replaces it.
	 */
	@DatabaseField
	private int status = 1;

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public int getFriendsType() {
		return friendsType;
	}

	public void setFriendsType(int friendsType) {
		this.friendsType = friendsType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	

}
