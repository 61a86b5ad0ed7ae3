package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class ActivePackageJson implements Serializable {
	private Integer activePackageId;
	private Integer appActivityId;
	private String title;
	private String content;
	private String imgUrl;
	private String accountingIndex;
	private Integer status;
	private Integer limitCount;
	private Integer receiveCount;

	public Integer getActivePackageId() {
		return activePackageId;
	}

	public Integer getAppActivityId() {
		return appActivityId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAccountingIndex() {
		return accountingIndex;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getLimitCount() {
		return limitCount;
	}

	public Integer getReceiveCount() {
		return receiveCount;
	}
}
