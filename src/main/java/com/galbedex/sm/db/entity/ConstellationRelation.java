package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_constellationrelation")
public class ConstellationRelation implements Serializable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String constellation_name_m;
	@DatabaseField
	private String constellation_name;
	@DatabaseField
	private int distance;
	@DatabaseField
	private String relation;

	public void setConstellation_name_m(String constellation_name_m) {
		this.constellation_name_m = constellation_name_m;
	}

	public void setConstellation_name(String constellation_name) {
		this.constellation_name = constellation_name;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public int getDistance() {
		return distance;
	}

	public String getRelation() {
		return relation;
	}
}
