/*
 * Outer level of a prepaid response as a Serializable bean: several String values, such as images,
 * a page target and two descriptions, plus a list of PrepaidJsonB entries.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 充值实体类(外层)
 */
public class PrepaidJsonA implements Serializable {
	private String activityimg;
	private String gotopage;
	private String smid;
	/**
	 * Held as a String; nothing here converts or checks it.
	 */
	private String huilv;
	private String huilvimg;
	private String description1;
	private String description2;
	private List<PrepaidJsonB> list;

	public String getActivityimg() {
		return activityimg;
	}

	public void setActivityimg(String activityimg) {
		this.activityimg = activityimg;
	}

	public String getGotopage() {
		return gotopage;
	}

	public void setGotopage(String gotopage) {
		this.gotopage = gotopage;
	}

	public String getSmid() {
		return smid;
	}

	public void setSmid(String smid) {
		this.smid = smid;
	}

	public String getHuilv() {
		return huilv;
	}

	public void setHuilv(String huilv) {
		this.huilv = huilv;
	}

	public String getHuilvimg() {
		return huilvimg;
	}

	public void setHuilvimg(String huilvimg) {
		this.huilvimg = huilvimg;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public List<PrepaidJsonB> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show
	 * through getList.
	 */
	public void setList(List<PrepaidJsonB> list) {
		this.list = list;
	}

}
