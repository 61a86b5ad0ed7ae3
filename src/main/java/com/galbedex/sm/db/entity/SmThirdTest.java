package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmThirdTest implements Serializable {
	private String imgurl;
	private String name;
	private String link;

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
