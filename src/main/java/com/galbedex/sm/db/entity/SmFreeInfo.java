package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmFreeInfo implements Serializable {
	private int paytypeid;
	private String content;
	private String weburl;

	public int getPaytypeid() {
		return paytypeid;
	}

	public String getContent() {
		return content;
	}

	public String getWeburl() {
		return weburl;
	}
}
