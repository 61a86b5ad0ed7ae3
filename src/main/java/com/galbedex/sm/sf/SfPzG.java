package com.galbedex.sm.sf;

import java.io.Serializable;

public class SfPzG implements Serializable {
	private Integer sfPzId;
	private Float price;
	private Integer itemCount;
	private Integer simKey;
	private Integer isNdt;
	private String province;
	private String cmd;
	private String postNumb1;
	private String item1;

	public Integer getSfPzId() {
		return sfPzId;
	}

	public Float getPrice() {
		return price;
	}

	public Integer getItemCount() {
		return itemCount;
	}

	public Integer getSimKey() {
		return simKey;
	}

	public Integer getIsNdt() {
		return isNdt;
	}

	public String getProvince() {
		return province;
	}

	public String getCmd() {
		return cmd;
	}

	public String getPostNumb1() {
		return postNumb1;
	}

	public String getItem1() {
		return item1;
	}
}
