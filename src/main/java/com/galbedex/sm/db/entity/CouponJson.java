/*
 * Holds one coupon as twelve plain fields with paired getters and setters and no logic of its own.
 * AdvanceOrder carries one instance of it.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class CouponJson implements Serializable {

	/**
	 * The numeric fields are boxed, so each reads null until set. Passing a null one to an int or
	 * long parameter, or comparing it with == against a primitive, unboxes it and throws
	 * NullPointerException.
	 */
	private Integer activitycouponid ;
	private Integer appuserid;
	private Integer kind;
	private Integer activitykind;
	/**
	 * luckdrawcount and usecount are independent counters: nothing here ties one to the other, and
	 * nothing keeps either of them non-negative.
	 */
	private Integer luckdrawcount;
	private Integer usecount;
	private String smattribute1;
	private String couponname;
	private Integer validityperiod;
	private Integer status;
	/**
	 * starttime and endtime are separate Longs with no ordering check, so code reading them must
	 * not assume starttime is at or before endtime.
	 */
	private Long starttime;
	private Long endtime;
	public Integer getActivitycouponid() {
		return activitycouponid;
	}
	public void setActivitycouponid(Integer activitycouponid) {
		this.activitycouponid = activitycouponid;
	}
	public Integer getAppuserid() {
		return appuserid;
	}
	public void setAppuserid(Integer appuserid) {
		this.appuserid = appuserid;
	}
	public Integer getKind() {
		return kind;
	}
	public void setKind(Integer kind) {
		this.kind = kind;
	}
	public Integer getActivitykind() {
		return activitykind;
	}
	public void setActivitykind(Integer activitykind) {
		this.activitykind = activitykind;
	}
	public Integer getLuckdrawcount() {
		return luckdrawcount;
	}
	public void setLuckdrawcount(Integer luckdrawcount) {
		this.luckdrawcount = luckdrawcount;
	}
	public Integer getUsecount() {
		return usecount;
	}
	public void setUsecount(Integer usecount) {
		this.usecount = usecount;
	}
	public String getSmattribute1() {
		return smattribute1;
	}
	public void setSmattribute1(String smattribute1) {
		this.smattribute1 = smattribute1;
	}
	public String getCouponname() {
		return couponname;
	}
	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}
	public Integer getValidityperiod() {
		return validityperiod;
	}
	public void setValidityperiod(Integer validityperiod) {
		this.validityperiod = validityperiod;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Long getStarttime() {
		return starttime;
	}
	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}
	public Long getEndtime() {
		return endtime;
	}
	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}
	
	
	
}
