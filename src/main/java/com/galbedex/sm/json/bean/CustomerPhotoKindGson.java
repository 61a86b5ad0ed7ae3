/*
 * Serializable holder for a photo-album category record: its id, name, count, owning user id,
 * message and sequence, read and written through plain getters and setters.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

public class CustomerPhotoKindGson implements Serializable {
	/**
	 * 相册分类表
	 */
	protected Integer customerPhotoKindId;
	/**
	 * 分类数量统计
	 */
	protected int countPg;
	/**
	 * 分类名称
	 */
	protected String kindName;

	protected Integer appuserId;

	protected String msg;

	protected Integer seq;

	/**
	 * 相册分类表
	 * 
	 * @return
	 */
	public Integer getCustomerPhotoKindId() {
		return customerPhotoKindId;
	}

	/**
	 * 相册分类表
	 * 
	 * @param aValue
	 */
	public void setCustomerPhotoKindId(Integer aValue) {
		this.customerPhotoKindId = aValue;
	}

	/**
	 * countPg is a primitive, so it reads 0 when never set, unlike the nullable Integer fields.
	 */
	public int getCountPg() {
		return countPg;
	}

	public void setCountPg(int countPg) {
		this.countPg = countPg;
	}

	/**
	 * 分类名称
	 * 
	 * @return
	 */
	public String getKindName() {
		return this.kindName;
	}

	/**
	 * 分类名称
	 * 
	 * @param aValue
	 */
	public void setKindName(String aValue) {
		this.kindName = aValue;
	}

	public Integer getAppuserId() {
		return this.appuserId;
	}

	public void setAppuserId(Integer aValue) {
		this.appuserId = aValue;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String aValue) {
		this.msg = aValue;
	}

	public Integer getSeq() {
		return this.seq;
	}

	public void setSeq(Integer aValue) {
		this.seq = aValue;
	}

	/**
	 * 得到第一个主键列的属性名
	 * 
	 * @return
	 */
	public String getFirstKeyColumnName() {
		// Returns the property name of the key field that getId reads, so the two must change
		// together.
		return "customerPhotoKindId";
	}

	/**
	 * 得到第一个主键列的值
	 * 
	 * @return
	 */
	public Integer getId() {
		return this.customerPhotoKindId;
	}

}
