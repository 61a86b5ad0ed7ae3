package com.galbedex.sm.me.entity;

import java.io.Serializable;

public class EarnHistoryJson implements Serializable {
	private String username;
	private String userHead;
	private String incomeTotal;
	private String dis_url;
	private String orc_url;
	private String income;
	private String time;

	public String getUsername() {
		return username;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getIncomeTotal() {
		return incomeTotal;
	}

	public String getDis_url() {
		return dis_url;
	}

	public String getOrc_url() {
		return orc_url;
	}

	public String getIncome() {
		return income;
	}

	public String getTime() {
		return time;
	}
}
