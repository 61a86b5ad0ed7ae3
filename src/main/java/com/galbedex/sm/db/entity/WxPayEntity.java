package com.galbedex.sm.db.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxPayEntity implements Serializable {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;
	@SerializedName("package")
	private String packageValue;

	public String getAppid() {
		return appid;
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

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getPackageValue() {
		return packageValue;
	}
}
