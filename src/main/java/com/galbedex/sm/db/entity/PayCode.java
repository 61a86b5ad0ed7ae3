package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class PayCode implements Serializable {
	private String private_key;
	private String out_trade_no;
	private String notify_url;
	private String seller_email;

	public String getPrivate_key() {
		return private_key;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getSeller_email() {
		return seller_email;
	}
}
