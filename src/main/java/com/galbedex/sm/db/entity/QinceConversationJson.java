/*
 * Serializable bean for one item: its id and title as Strings, two int prices, an assessment flag
 * held as a String and a master id String.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class QinceConversationJson implements Serializable {
	/** 专辑或者声音的ID */
	private String mid;
	/** 专辑或者声音的标题 */
	private String title;
	/** 原价 */
	private int price;
	/** 活动价格 */
	private int upprice;
	
	/** ００未评价 */
	private String isAssess;
	
	/** 大师ID */
	private String masterId;

	/**
	 * Returns zero when no price was set, since int fields default to zero.
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getUpprice() {
		return upprice;
	}

	public void setUpprice(int upprice) {
		this.upprice = upprice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	/**
	 * Being a String, this value has to be compared with equals rather than ==.
	 */
	public String getIsAssess() {
		return isAssess;
	}

	public void setIsAssess(String isAssess) {
		this.isAssess = isAssess;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

}
