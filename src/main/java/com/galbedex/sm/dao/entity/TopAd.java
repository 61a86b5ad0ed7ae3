package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class TopAd implements Serializable {
	private int smTopAdType;
	private String smTopAdImgUrl;
	private String smTopAdGotoUrl;

	public int getSmTopAdType() {
		return smTopAdType;
	}

	public String getSmTopAdImgUrl() {
		return smTopAdImgUrl;
	}

	public String getSmTopAdGotoUrl() {
		return smTopAdGotoUrl;
	}
}
