/*
 * Mutable holder pairing a bank type id with its name; both fields are reference types, so unset
 * values read as null.
 */
package com.galbedex.sm.dao.entity;

public class BankType {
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
