/*
 * Serializable bean holding three int sign-in values, gold, datecount and issign, each zero until
 * set.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SignCycleJson implements Serializable{
 /** 赠送的运数次数*/
 private int gold;
 /** 签到次数*/
 private int datecount;
 /** 当天已签 */
 private int issign;
public int getIssign() {
	return issign;
}
public void setIssign(int issign) {
	this.issign = issign;
}
public int getGold() {
	return gold;
}
public void setGold(int gold) {
	this.gold = gold;
}
public int getDatecount() {
	return datecount;
}
public void setDatecount(int datecount) {
	this.datecount = datecount;
}
 
}
