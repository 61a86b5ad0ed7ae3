package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class AppTj implements Serializable {
	private Integer appPromotionId;
	private String appName;
	private String appDescription;
	private String appUrl;
	private String photoUrl;
	private String packageName;
	private int point;
	private int download;
	private int isDownload;

	public Integer getAppPromotionId() {
		return appPromotionId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPoint() {
		return point;
	}

	public int getDownload() {
		return download;
	}

	public int getIsDownload() {
		return isDownload;
	}
}
