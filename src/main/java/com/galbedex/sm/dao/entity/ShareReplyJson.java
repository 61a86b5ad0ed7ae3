/*
 * A plain serializable bean for one reply on a share, with no persistence annotations. It holds
 * two user sets, the fields named appUserBy… without To and the appUserByTo… fields, next to the
 * reply content: text, voice URL and length, and image URL. parentsId, czCount, createTime and two
 * separate values, deleted and isdeleted, complete the record. Every method is a direct getter or
 * setter, so callers fill each field on its own.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class ShareReplyJson implements Serializable {

	private Integer shareReplyId;
	/**
	 * The three fields without To and the three with To are independent; nothing here copies or
	 * derives one set from the other, so a caller must fill both.
	 */
	private Integer appUserByAppuserId;
	private String appUserByuserHaed;
	private String appUserByfirstname;
	private Integer appUserByToappuserId;
	private String appUserByTouserHaed;
	private String appUserByTofirstname;
	private Integer usersShareId;
	private String replyDes;
	private String voiceUrl;
	/**
	 * A nullable Integer; this class fixes no unit for it.
	 */
	private Integer voiceLength;
	private String imgUrl;
	/**
	 * Stored as given; this class neither looks up nor checks the record this id may point to.
	 */
	private Integer parentsId;
	private Integer czCount;
	private String createTime;
	/**
	 * deleted and isdeleted have separate fields and accessors, so setting one leaves the other
	 * unchanged.
	 */
	private Integer deleted;
	private Integer isdeleted;

	public Integer getShareReplyId() {
		return shareReplyId;
	}

	public void setShareReplyId(Integer shareReplyId) {
		this.shareReplyId = shareReplyId;
	}

	public Integer getAppUserByAppuserId() {
		return appUserByAppuserId;
	}

	public void setAppUserByAppuserId(Integer appUserByAppuserId) {
		this.appUserByAppuserId = appUserByAppuserId;
	}

	public String getAppUserByuserHaed() {
		return appUserByuserHaed;
	}

	public void setAppUserByuserHaed(String appUserByuserHaed) {
		this.appUserByuserHaed = appUserByuserHaed;
	}

	public String getAppUserByfirstname() {
		return appUserByfirstname;
	}

	public void setAppUserByfirstname(String appUserByfirstname) {
		this.appUserByfirstname = appUserByfirstname;
	}

	public Integer getAppUserByToappuserId() {
		return appUserByToappuserId;
	}

	public void setAppUserByToappuserId(Integer appUserByToappuserId) {
		this.appUserByToappuserId = appUserByToappuserId;
	}

	public String getAppUserByTouserHaed() {
		return appUserByTouserHaed;
	}

	public void setAppUserByTouserHaed(String appUserByTouserHaed) {
		this.appUserByTouserHaed = appUserByTouserHaed;
	}

	public String getAppUserByTofirstname() {
		return appUserByTofirstname;
	}

	public void setAppUserByTofirstname(String appUserByTofirstname) {
		this.appUserByTofirstname = appUserByTofirstname;
	}

	public Integer getUsersShareId() {
		return usersShareId;
	}

	public void setUsersShareId(Integer usersShareId) {
		this.usersShareId = usersShareId;
	}

	public String getReplyDes() {
		return replyDes;
	}

	public void setReplyDes(String replyDes) {
		this.replyDes = replyDes;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getParentsId() {
		return parentsId;
	}

	public void setParentsId(Integer parentsId) {
		this.parentsId = parentsId;
	}

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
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

	public Integer getIsdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(Integer isdeleted) {
		this.isdeleted = isdeleted;
	}
}
