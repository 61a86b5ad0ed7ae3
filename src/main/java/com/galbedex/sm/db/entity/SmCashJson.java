package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmCashJson implements Serializable {
	private String username;
	private String userhead;
	private int count;
	private String price;

	public String getUsername() {
		return username;
	}

	public String getUserhead() {
		return userhead;
	}

	public int getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}
}
