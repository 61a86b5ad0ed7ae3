package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SmMessageCollection implements Serializable {
	private String title;
	private String imgurl;
	private List<SmMessage> list;

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public List<SmMessage> getList() {
		return list;
	}
}
