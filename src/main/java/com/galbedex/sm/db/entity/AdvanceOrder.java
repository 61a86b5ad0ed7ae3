/*
 * Pairs a prize code string with one CouponJson, both null until set; serializing an instance also
 * serializes the held CouponJson.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class AdvanceOrder implements Serializable {
	private String prizecode;
	private CouponJson couponjson;
	public String getPrizecode() {
		return prizecode;
	}
	public void setPrizecode(String prizecode) {
		this.prizecode = prizecode;
	}
	public CouponJson getCouponjson() {
		return couponjson;
	}
	public void setCouponjson(CouponJson couponjson) {
		this.couponjson = couponjson;
	}
	
	
}
