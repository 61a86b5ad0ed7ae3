/*
 * ORMLite-mapped row of the db_cons_result_double table describing one pairing result: a relation
 * name, an overall assessment and four text fields keyed by distance level (close, middle, far,
 * none). Each @DatabaseField becomes a column named after its field, and the id is generated by
 * the database on insert. ORMLite builds instances reflectively through the no-argument
 * constructor and then sets the fields. The class is also Serializable, so a whole result can be
 * passed as one object.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 星座配对结果表
 */

@DatabaseTable(tableName = "db_cons_result_double")
public class ConstellationResultD implements Serializable {
	private static final long serialVersionUID = -7993510583864217809L;

	@DatabaseField
	private String distance;
	/**
	 * generatedId makes ORMLite let the database assign this key when the row is created, and
	 * ORMLite then writes the key back into this field.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String relation_name; // 配对名称
	@DatabaseField
	private String assessment; // 配对综合评估
	@DatabaseField
	private String distance_close;
	@DatabaseField
	private String distance_middle;
	@DatabaseField
	private String distance_far;
	@DatabaseField
	private String distance_no;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRelation_name() {
		return relation_name;
	}

	public void setRelation_name(String relation_name) {
		this.relation_name = relation_name;
	}

	public String getAssessment() {
		return assessment;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public String getDistance_close() {
		return distance_close;
	}

	public void setDistance_close(String distance_close) {
		this.distance_close = distance_close;
	}

	public String getDistance_middle() {
		return distance_middle;
	}

	public void setDistance_middle(String distance_middle) {
		this.distance_middle = distance_middle;
	}

	public String getDistance_far() {
		return distance_far;
	}

	public void setDistance_far(String distance_far) {
		this.distance_far = distance_far;
	}

	public String getDistance_no() {
		return distance_no;
	}

	public void setDistance_no(String distance_no) {
		this.distance_no = distance_no;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public ConstellationResultD(Integer id, String relation_name,
			String assessment, String distance_close, String distance_middle,
			String distance_far, String distance_no) {
		super();
		this.id = id;
		this.relation_name = relation_name;
		this.assessment = assessment;
		this.distance_close = distance_close;
		this.distance_middle = distance_middle;
		this.distance_far = distance_far;
		this.distance_no = distance_no;
	}

	/**
	 * ORMLite needs this empty constructor to create an instance before filling it from a query
	 * row.
	 */
	public ConstellationResultD() {
	}
}
