/*
 * A plain serializable bean with no persistence annotations that carries one shared collection
 * entry. It holds the entry id, the usersShareId it belongs to, the user's id, name and head
 * image, and a title, description, image string, creation time, deleted value and kind. Every
 * method is a direct getter or setter, so values pass through unchanged and nothing is checked.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class ShareCollectionJson implements Serializable {

	/**
	 * Integer wrappers here and below can be null when a value was never supplied, where an int
	 * field would default to 0.
	 */
	private Integer sharecollectionId;
	private Integer usersShareId;
	/**
	 * A single string that nothing in this class splits into separate URLs.
	 */
	private String imgUrls;
	private Integer appUserId;
	private String userHeadUrl;
	private String firstname;
	private String createTime;
	private Integer deleted;
	private Integer kind;
	private String title;
	private String queDes;

	public Integer getSharecollectionId() {
		return sharecollectionId;
	}

	public void setSharecollectionId(Integer sharecollectionId) {
		this.sharecollectionId = sharecollectionId;
	}

	public Integer getUsersShareId() {
		return usersShareId;
	}

	public void setUsersShareId(Integer usersShareId) {
		this.usersShareId = usersShareId;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}

	public Integer getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(Integer appUserId) {
		this.appUserId = appUserId;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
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

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQueDes() {
		return queDes;
	}

	public void setQueDes(String queDes) {
		this.queDes = queDes;
	}
}
