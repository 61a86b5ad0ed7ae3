package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class CashOrderTemp implements Serializable {
	private String ordernumber;
	private String name;
	private int accountType;
	private String accountTypeName;
	private String bankTypeName;
	private String banknumber;
	private String phonenumber;
	private Double cashmoney;
	private Integer consumegold;
	private Integer sparegold;
	private Long createtime;
	private int status;

	public String getOrdernumber() {
		return ordernumber;
	}

	public String getName() {
		return name;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getAccountTypeName() {
		return accountTypeName;
	}

	public String getBankTypeName() {
		return bankTypeName;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public Double getCashmoney() {
		return cashmoney;
	}

	public Integer getConsumegold() {
		return consumegold;
	}

	public Integer getSparegold() {
		return sparegold;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public int getStatus() {
		return status;
	}
}
