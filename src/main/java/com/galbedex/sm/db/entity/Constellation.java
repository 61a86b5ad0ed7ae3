package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_constellation")
public class Constellation implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String month;
	@DatabaseField
	private String constellation;

	public void setMonth(String month) {
		this.month = month;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getConstellation() {
		return constellation;
	}
}
