package com.galbedex.sm.dao.entity;

import java.io.Serializable;
import java.util.List;

public class UsersShareJson implements Serializable {
	private Integer usersShareId;
	private int appuserId;
	private String firstname;
	private String userHaed;
	private String title;
	private String queDes;
	private String imgUrls;
	private String createTime;
	private Integer kind;
	private Integer isdeleted;
	private Integer iscollection;
	private Integer collectionCount;
	private Integer isCzCount;
	private Integer czCount;
	private Integer shareCount;
	private Integer replyCount;
	private List<ShareReplyJson> shareReplyJsons;

	public Integer getUsersShareId() {
		return usersShareId;
	}

	public int getAppuserId() {
		return appuserId;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getUserHaed() {
		return userHaed;
	}

	public String getTitle() {
		return title;
	}

	public String getQueDes() {
		return queDes;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getKind() {
		return kind;
	}

	public Integer getIsdeleted() {
		return isdeleted;
	}

	public Integer getIscollection() {
		return iscollection;
	}

	public void setIscollection(Integer iscollection) {
		this.iscollection = iscollection;
	}

	public Integer getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(Integer collectionCount) {
		this.collectionCount = collectionCount;
	}

	public Integer getIsCzCount() {
		return isCzCount;
	}

	public void setIsCzCount(Integer isCzCount) {
		this.isCzCount = isCzCount;
	}

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	public Integer getShareCount() {
		return shareCount;
	}

	public void setShareCount(Integer shareCount) {
		this.shareCount = shareCount;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public List<ShareReplyJson> getShareReplyJsons() {
		return shareReplyJsons;
	}

	public void setShareReplyJsons(List<ShareReplyJson> shareReplyJsons) {
		this.shareReplyJsons = shareReplyJsons;
	}
}
