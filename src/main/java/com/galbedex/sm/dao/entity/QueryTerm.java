package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class QueryTerm implements Serializable {
	private String con1;
	private String con2;
	private int gender1;
	private int gender2;
	private int direction;
	private String time;

	public String getCon1() {
		return con1;
	}

	public void setCon1(String con1) {
		this.con1 = con1;
	}

	public String getCon2() {
		return con2;
	}

	public void setCon2(String con2) {
		this.con2 = con2;
	}

	public void setGender1(int gender1) {
		this.gender1 = gender1;
	}

	public void setGender2(int gender2) {
		this.gender2 = gender2;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
