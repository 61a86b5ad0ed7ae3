/*
 * Carries two long totals, sum and sumMonth; both are 0 until set, so an unset total reads as zero
 * rather than null.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class CashSumMonth implements Serializable {
    private long sum;
    private long sumMonth;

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
