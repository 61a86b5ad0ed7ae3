/*
 * A plain serializable bean with no ORMLite annotations that describes one share news item. It
 * holds the item id, its usersShareId and the user's id, that user's name and userHaed image, the
 * newsDes text, an image URL and a creation time, plus deleted and isRead values. Accessors only
 * copy references in and out.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class ShareNewsJson implements Serializable {

	private Integer shareNewsId;
	private Integer usersShareId;
	private Integer appUserId;
	/**
	 * The getter and setter keep the spelling userHaed, so any mapping by property name must use
	 * it too.
	 */
	private String userHaed;
	private String firstname;
	private String newsDes;
	private String imgUrl;
	private String createTime;
	/**
	 * Integer rather than boolean, so null, 0 and any other number can be held; this class gives
	 * none of them a meaning.
	 */
	private Integer deleted;
	private Integer isRead;

	public Integer getShareNewsId() {
		return shareNewsId;
	}

	public void setShareNewsId(Integer shareNewsId) {
		this.shareNewsId = shareNewsId;
	}

	public Integer getUsersShareId() {
		return usersShareId;
	}

	public void setUsersShareId(Integer usersShareId) {
		this.usersShareId = usersShareId;
	}

	public Integer getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(Integer appUserId) {
		this.appUserId = appUserId;
	}

	public String getUserHaed() {
		return userHaed;
	}

	public void setUserHaed(String userHaed) {
		this.userHaed = userHaed;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getNewsDes() {
		return newsDes;
	}

	public void setNewsDes(String newsDes) {
		this.newsDes = newsDes;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}
}
