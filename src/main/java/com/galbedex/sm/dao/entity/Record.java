package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class Record implements Serializable {
	private String prize;
	private String luckydrwaDate;

	public String getPrize() {
		return prize;
	}

	public String getLuckydrwaDate() {
		return luckydrwaDate;
	}
}
