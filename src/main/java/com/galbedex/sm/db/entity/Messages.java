package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_messages")
public class Messages implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userHeadUrl;
	private int userSex;
	@DatabaseField
	private String loginName;
	@DatabaseField
	private String telephone;
	@DatabaseField
	private String message;
	@DatabaseField
	private String desName;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String fileUrl;
	@DatabaseField
	private String csId;
	@DatabaseField
	public int msgType;
	@DatabaseField
	private int mediaType;
	@DatabaseField
	private int subType;
	@DatabaseField
	private int kind;
	@DatabaseField
	private int status;
	@DatabaseField
	private int isRead;
	@DatabaseField
	private String doTime;
	@DatabaseField
	private String doTimeDes;
	@DatabaseField
	private int mrVideoId;
	@DatabaseField
	private int myUserId;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDesName() {
		return desName;
	}

	public void setDesName(String desName) {
		this.desName = desName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}

	public String getDoTimeDes() {
		return doTimeDes;
	}

	public void setDoTimeDes(String doTimeDes) {
		this.doTimeDes = doTimeDes;
	}

	public int getMrVideoId() {
		return mrVideoId;
	}

	public void setMrVideoId(int mrVideoId) {
		this.mrVideoId = mrVideoId;
	}

	public int getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(int myUserId) {
		this.myUserId = myUserId;
	}
	/** A voice message carries its recording as fileUrl. */
	public boolean isVoice() {
		return fileUrl != null && fileUrl.length() > 0;
	}

	public String getVoiceUrl() {
		return fileUrl;
	}

	/** Copies every field but the row id into target. */
	public void copyTo(Messages target) {
		target.userId = userId;
		target.userName = userName;
		target.userHeadUrl = userHeadUrl;
		target.userSex = userSex;
		target.loginName = loginName;
		target.telephone = telephone;
		target.message = message;
		target.desName = desName;
		target.imgUrl = imgUrl;
		target.fileUrl = fileUrl;
		target.csId = csId;
		target.msgType = msgType;
		target.mediaType = mediaType;
		target.subType = subType;
		target.kind = kind;
		target.status = status;
		target.isRead = isRead;
		target.doTime = doTime;
		target.doTimeDes = doTimeDes;
		target.mrVideoId = mrVideoId;
		target.myUserId = myUserId;
	}
}
