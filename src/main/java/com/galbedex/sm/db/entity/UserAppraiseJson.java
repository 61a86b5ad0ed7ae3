package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class UserAppraiseJson implements Serializable {
	private int mid;
	private String username;
	private String userhead;
	private String content;
	private String type;
	private String createtime;

	public int getMid() {
		return mid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserhead() {
		return userhead;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getCreatetime() {
		return createtime;
	}
}
