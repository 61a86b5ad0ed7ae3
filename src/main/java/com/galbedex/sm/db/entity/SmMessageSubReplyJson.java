package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmMessageSubReplyJson implements Serializable {
	private String name;
	private String tname;
	private String content;
	private String photourl;

	public String getName() {
		return name;
	}

	public String getTname() {
		return tname;
	}

	public String getContent() {
		return content;
	}

	public String getPhotourl() {
		return photourl;
	}
}
