package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class WXPayCode implements Serializable {
	private int retcode;
	private String appkey;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String package_;
	private long timestamp;

	public int getRetcode() {
		return retcode;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getPackage_() {
		return package_;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
