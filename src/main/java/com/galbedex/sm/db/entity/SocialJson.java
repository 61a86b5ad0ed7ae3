package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SocialJson implements Serializable {
	private int id;
	private int uid;
	private String username;
	private String url;
	private String tag;
	private int focus;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}
}
