/*
 * Holds an Integer id and a name string, both null until set; unboxing the id to int while it is
 * null throws NullPointerException.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class BankType implements Serializable {
	private Integer banktypeId; 
	private String bankname;
	

	public Integer getBanktypeId() {
		return banktypeId;
	}
	public void setBanktypeId(Integer banktypeId) {
		this.banktypeId = banktypeId;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	
	
	 
}
