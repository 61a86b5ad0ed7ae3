package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmRingReturnJson implements Serializable {
	private String title;
	private String result;
	private String rightresult;
	private int share;
	private int status;

	public String getTitle() {
		return title;
	}

	public String getResult() {
		return result;
	}

	public String getRightresult() {
		return rightresult;
	}

	public int getShare() {
		return share;
	}

	public int getStatus() {
		return status;
	}
}
