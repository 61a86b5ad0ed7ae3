/*
 * Serializable holder for a question type option: id, display name, image URL, points needed, sort
 * order, selection flag, kind and a returned message, all read and written through plain
 * accessors.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * 你想问类型
 * */
public class SmAskTypeJson implements Serializable {
	/**
	 * Fixed serialization stream id, also exposed by getSerialversionuid.
	 */
	private static final long serialVersionUID = 234234875461201231L;
	protected Integer smAskTypeId;
	/**
	 * An Integer, so it is null until set; unboxing it while unset throws NullPointerException.
	 */
	protected Integer needPoint;

	public Integer getNeedPoint() {
		return needPoint;
	}

	public void setNeedPoint(Integer needPoint) {
		this.needPoint = needPoint;
	}

	public String getImgurl() {
		return this.imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public Integer getSmAskTypeId() {
		return this.smAskTypeId;
	}

	/**
	 * 问题类型表
	 * 
	 * @param aValue
	 */
	public void setSmAskTypeId(Integer aValue) {
		this.smAskTypeId = aValue;
	}

	public Short getSel() {
		return this.sel;
	}

	public void setSel(Short aValue) {
		this.sel = aValue;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 汇穿回信息
	 * 
	 * @return
	 */
	public String getMsg() {
		return this.msg;
	}

	/**
	 * 汇穿回信息
	 * 
	 * @param aValue
	 */
	public void setMsg(String aValue) {
		this.msg = aValue;
	}

	/**
	 * 问题类型
	 * 
	 * @return
	 */
	public Short getKind() {
		return this.kind;
	}

	/**
	 * 问题类型
	 * 
	 * @param aValue
	 */
	public void setKind(Short aValue) {
		this.kind = aValue;
	}

	/**
	 * 类型名称
	 * 
	 * @return
	 */
	public String getTypeName() {
		return this.typeName;
	}

	/**
	 * 类型名称
	 * 
	 * @param aValue
	 */
	public void setTypeName(String aValue) {
		this.typeName = aValue;
	}

	/**
	 * 排序
	 * 
	 * @return
	 */
	public Integer getSortBy() {
		return this.sortBy;
	}

	/**
	 * 排序
	 * 
	 * @param aValue
	 */
	public void setSortBy(Integer aValue) {
		this.sortBy = aValue;
	}

	/**
	 * These fields are declared after the accessors that use them; sel and kind are Short, so they
	 * are null until set.
	 */
	protected String imgurl;
	protected Short sel;
	protected String msg;
	protected Short kind;
	protected String typeName;
	protected Integer sortBy;

}
