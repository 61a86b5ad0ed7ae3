package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmUpdateJson implements Serializable {
	private String versionname;
	private String content;
	private String url;
	private String filelength;
	private String isupdate;

	public String getVersionname() {
		return versionname;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getFilelength() {
		return filelength;
	}

	public String getIsupdate() {
		return isupdate;
	}
}
