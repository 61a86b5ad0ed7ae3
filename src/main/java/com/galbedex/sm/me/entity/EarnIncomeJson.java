package com.galbedex.sm.me.entity;

import java.io.Serializable;

public class EarnIncomeJson implements Serializable {
	/** 累计收益 */
	private String incomeTotal;
	/** 可提现收益 */
	private String income;

	public String getIncomeTotal() {
		return incomeTotal;
	}

	public String getIncome() {
		return income;
	}
}
