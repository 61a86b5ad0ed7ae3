/*
 * Describes one prize slot on a turntable as an ORMLite-mapped row in the table named by the class
 * annotation. Each annotated field becomes a column, and the database assigns id on insert.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 转盘实体对象
 * 
 */
@DatabaseTable(tableName = "TurntablePrizeJson")
public class TurntablePrizeJson implements Serializable {

	private static final long serialVersionUID = -5806681783914228056L;
	
	@DatabaseField
	private int prizeid;
	
	@DatabaseField
	private int sort;
	
	/**
	 * Because the id is generated, the database supplies this value when a row is created; a value
	 * set on the object beforehand is replaced by the generated one.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String prizename;
	/**
	 * 0--不积分不计数  1--不积分计数  2--积分不计数  3--积分分积分
	 */
	@DatabaseField
	private int prizetype;
	@DatabaseField
	private int prizecount;
	
	@DatabaseField
	private int remark;/// 0 奖品 1 未中奖
	
	@DatabaseField
	private int disPlayPercent;// 转盘展示概率 
	
	/**
	 * Holds the exact Java field name of disPlayPercent so query code can name that column without
	 * a literal; renaming the field without changing this string breaks such queries.
	 */
	public final static String DISPLAY_PERCENT_FIELD_NAME = "disPlayPercent";
	
	public int getPrizeid() {
		return prizeid;
	}
	public void setPrizeid(int prizeid) {
		this.prizeid = prizeid;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPrizename() {
		return prizename;
	}
	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}
	public int getRemark() {
		return remark;
	}
	public void setRemark(int remark) {
		this.remark = remark;
	}
	public int getDisPlayPercent() {
		return disPlayPercent;
	}
	public void setDisPlayPercent(int disPlayPercent) {
		this.disPlayPercent = disPlayPercent;
	}
	
	public int getPrizecount() {
		return prizecount;
	}
	public void setPrizecount(int prizecount) {
		this.prizecount = prizecount;
	}
	public int getPrizetype() {
		return prizetype;
	}
	public void setPrizetype(int prizetype) {
		this.prizetype = prizetype;
	}
	
	
	
}
