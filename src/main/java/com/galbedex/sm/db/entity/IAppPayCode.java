package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class IAppPayCode implements Serializable {
	private String out_trade_no;
	private String couponjson;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getCouponjson() {
		return couponjson;
	}
}
