package com.jaldalin.ad.model;

import java.io.Serializable;

public class Ad implements Serializable {
	private String guid;
	private String ads_content_url;
	private String android_link;
	private int hasShowRecord;

	public String getGuid() {
		return guid;
	}

	public String getAds_content_url() {
		return ads_content_url;
	}

	public String getAndroid_link() {
		return android_link;
	}

	public int getHasShowRecord() {
		return hasShowRecord;
	}

	public void setHasShowRecord(int hasShowRecord) {
		this.hasShowRecord = hasShowRecord;
	}
}
