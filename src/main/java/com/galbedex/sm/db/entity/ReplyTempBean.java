package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "ReplyTempBean")
public class ReplyTempBean implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private Integer appUserId;
	@DatabaseField
	private Integer appUserType;
	@DatabaseField
	private String userName;
	@DatabaseField
	private Integer toappuser;
	@DatabaseField
	private Integer stId;
	@DatabaseField
	private Integer parentsId;
	@DatabaseField
	private String content;
	@DatabaseField
	private String creattime;

	public Integer getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(Integer appUserId) {
		this.appUserId = appUserId;
	}

	public Integer getAppUserType() {
		return appUserType;
	}

	public void setAppUserType(Integer appUserType) {
		this.appUserType = appUserType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getToappuser() {
		return toappuser;
	}

	public void setToappuser(Integer toappuser) {
		this.toappuser = toappuser;
	}

	public Integer getStId() {
		return stId;
	}

	public void setStId(Integer stId) {
		this.stId = stId;
	}

	public Integer getParentsId() {
		return parentsId;
	}

	public void setParentsId(Integer parentsId) {
		this.parentsId = parentsId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
}
