package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_smcontactjson")
public class SmContactJson implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String content;

	public String getPhone() {
		return phone;
	}

	public String getContent() {
		return content;
	}
}
