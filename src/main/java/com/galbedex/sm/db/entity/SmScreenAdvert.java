package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_smscreenadvert")
public class SmScreenAdvert implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String imgurl;
	@DatabaseField
	private String weburl;
	@DatabaseField
	private int time;
	@DatabaseField
	private String localUrl;

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public int getTime() {
		return time;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
