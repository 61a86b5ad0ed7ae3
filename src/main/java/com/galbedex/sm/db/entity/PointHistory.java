package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class PointHistory implements Serializable {
	private String dates;
	private String msg;
	private String shareds;
	private int gold;
	private int type;

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getShareds() {
		return shareds;
	}

	public int getGold() {
		return gold;
	}

	public int getType() {
		return type;
	}
}
