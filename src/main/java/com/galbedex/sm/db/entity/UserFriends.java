/*
 * Maps a friend entry to table db_user_friends, inheriting UserBase's stored columns and adding a
 * stored join type and a status that starts at 1.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_user_friends")
public class UserFriends extends UserBase {
	private static final long serialVersionUID = 67782343423209212L;
	/**
	 * 用户关系(0:表示无效,偷听，1.表示有效)
	 */
	@DatabaseField
	private int joinType;
	/**
	 * 是否是好友，-1是黑名单，0.表示无效,1.表示添加   
	 */
	@DatabaseField
	private int status = 1;
	private int friendsType;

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
