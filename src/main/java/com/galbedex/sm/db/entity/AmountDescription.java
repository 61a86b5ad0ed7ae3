package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_amountdescription")
public class AmountDescription implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int amount;
	@DatabaseField
	private int money;
	@DatabaseField
	private String content;
	@DatabaseField
	private String description;
	@DatabaseField
	private int hidden;
	@DatabaseField
	private int isvip;
	@DatabaseField
	private int status;

	public int getAmount() {
		return amount;
	}

	public int getMoney() {
		return money;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public int getHidden() {
		return hidden;
	}

	public int getIsvip() {
		return isvip;
	}

	public int getStatus() {
		return status;
	}
}
