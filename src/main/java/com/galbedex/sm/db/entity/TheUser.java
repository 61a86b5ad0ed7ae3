package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "theuser")
public class TheUser extends UserBase implements Serializable {
	@DatabaseField
	private String name;
	@DatabaseField
	private Integer shopPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getShopPoint() {
		return shopPoint;
	}

	public void setShopPoint(Integer shopPoint) {
		this.shopPoint = shopPoint;
	}
}
