/*
 * Holds two long cash totals, an overall sum and a monthly sum, each 0 until its setter is called.
 */
package com.galbedex.sm.dao.entity;

/**
 * 现金统计
 * 
 **/
public class CashSumMonth  {
	
	
	
	private  long sum;//总现金
	private  long sumMonth;//月收入现金

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

	public long getSumMonth() {
		return sumMonth;
	}

	public void setSumMonth(long sumMonth) {
		this.sumMonth = sumMonth;
	}


}
