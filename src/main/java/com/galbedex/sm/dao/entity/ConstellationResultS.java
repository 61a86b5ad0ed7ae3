/*
 * ORMLite-mapped row of the db_consResult_s table holding descriptive text for one constellation:
 * a name plus nine more text columns, such as the personality, fortune and marriage descriptions.
 * Every non-static field is annotated, so each becomes a column named after the field, and the id
 * column is database-generated. Instances come either from ORMLite, which uses the empty
 * constructor and then sets the fields, or from the all-fields constructor when built in code.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/***
 * 星座信息表描述 实体
 * 
 */
@DatabaseTable(tableName = "db_consResult_s")
public class ConstellationResultS implements Serializable {
	private static final long serialVersionUID = -6783377014711619602L;

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String explain; // 星座性格说明（数字）
	@DatabaseField
	private String mean; // 星座代表图
	@DatabaseField
	private String ben_fate; // 结合星座命运
	@DatabaseField
	private String fate;
	@DatabaseField
	private String character;
	@DatabaseField
	private String cause; // 生活与工作
	@DatabaseField
	private String fortune; // 财运
	@DatabaseField
	private String marriage;
	@DatabaseField
	private String healthy;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public String getBen_fate() {
		return ben_fate;
	}

	public void setBen_fate(String ben_fate) {
		this.ben_fate = ben_fate;
	}

	public String getFate() {
		return fate;
	}

	public void setFate(String fate) {
		this.fate = fate;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getFortune() {
		return fortune;
	}

	public void setFortune(String fortune) {
		this.fortune = fortune;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getHealthy() {
		return healthy;
	}

	public void setHealthy(String healthy) {
		this.healthy = healthy;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public ConstellationResultS() {
	}

	/**
	 * Fills all eleven fields in declaration order. Ten of the parameters are Strings, so a
	 * swapped pair compiles silently and stores text in the wrong column.
	 */
	public ConstellationResultS(Integer id, String name, String explain,
			String mean, String ben_fate, String fate, String character,
			String cause, String fortune, String marriage, String healthy) {
		super();
		this.id = id;
		this.name = name;
		this.explain = explain;
		this.mean = mean;
		this.ben_fate = ben_fate;
		this.fate = fate;
		this.character = character;
		this.cause = cause;
		this.fortune = fortune;
		this.marriage = marriage;
		this.healthy = healthy;
	}

}
