package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmPayTestValue implements Serializable {
	private String title;
	private String tips;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public String getContent() {
		return content;
	}
}
