package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_testuser")
public class TestUser implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private Integer testuserid;
	@DatabaseField
	private int appuserid;
	@DatabaseField
	private String realname;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String birthtime;
	@DatabaseField
	private String birthaddress;
	@DatabaseField
	private Integer isdefault;

	public int getId() {
		return id;
	}

	public Integer getTestuserid() {
		return testuserid;
	}

	public int getAppuserid() {
		return appuserid;
	}

	public void setAppuserid(int appuserid) {
		this.appuserid = appuserid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthtime() {
		return birthtime;
	}

	public void setBirthtime(String birthtime) {
		this.birthtime = birthtime;
	}

	public String getBirthaddress() {
		return birthaddress;
	}

	public void setBirthaddress(String birthaddress) {
		this.birthaddress = birthaddress;
	}

	public Integer getIsdefault() {
		return isdefault;
	}
}
