/*
 * Holds the sign-in screen's data as one plain Serializable bean: today's sign-in state and
 * counts, point, gold and red-packet amounts, and two lists of cycle and task entries. It has no
 * ORMLite annotations, unlike the other entities here, so nothing persists it as a table row.
 * Every member is a private field with a plain getter and setter that store and return the value
 * unchanged.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SignInJson implements Serializable {

	private int invited;
	
	private String today;

	/**
	 * signInDays, isSignIn and SignInChestKeyCount are Strings rather than numbers, so callers
	 * must parse them; they stay null until set, while the int and double fields start at 0.
	 */
	private String signInDays;

	private String isSignIn;

	/**
	 * Four fields start with a capital letter while their accessors use the usual bean name
	 * (getSignInText, getSignInCount), so a mapper that binds by field name sees "SignInText" and
	 * one that binds by property sees "signInText"; renaming either side changes the key.
	 */
	private String SignInText;

	private String SignInChestKeyCount;

	private int SignInCount;

	private int CumulativeCount;

	private int yesterdaySignInCount;
	
	private int point;
	
	
	private int gold;
	
	
	private double redpacket;

	private double rewardredpack;
	
	
	/**
	 * Both lists start null, and the getters hand back the same list object that was set, so
	 * changes made through it show in this bean.
	 */
	private List<SignCycleJson> signCycles;
	
	private List<SmTaskJson> tasks;
	
	private double todayred;
	
	private int redpacketnum;
	
	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getSignInDays() {
		return signInDays;
	}

	public void setSignInDays(String signInDays) {
		this.signInDays = signInDays;
	}

	public String getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}

	public String getSignInText() {
		return SignInText;
	}

	public void setSignInText(String signInText) {
		SignInText = signInText;
	}

	public String getSignInChestKeyCount() {
		return SignInChestKeyCount;
	}

	public void setSignInChestKeyCount(String signInChestKeyCount) {
		SignInChestKeyCount = signInChestKeyCount;
	}

	public int getSignInCount() {
		return SignInCount;
	}

	public void setSignInCount(int signInCount) {
		SignInCount = signInCount;
	}

	public int getCumulativeCount() {
		return CumulativeCount;
	}

	public void setCumulativeCount(int cumulativeCount) {
		CumulativeCount = cumulativeCount;
	}

	public int getYesterdaySignInCount() {
		return yesterdaySignInCount;
	}

	public void setYesterdaySignInCount(int yesterdaySignInCount) {
		this.yesterdaySignInCount = yesterdaySignInCount;
	}

	public List<SignCycleJson> getSignCycles() {
		return signCycles;
	}

	public void setSignCycles(List<SignCycleJson> signCycles) {
		this.signCycles = signCycles;
	}

	public double getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(double redpacket) {
		this.redpacket = redpacket;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public List<SmTaskJson> getTasks() {
		return tasks;
	}

	public void setTasks(List<SmTaskJson> tasks) {
		this.tasks = tasks;
	}

	public double getTodayred() {
		return todayred;
	}

	public void setTodayred(double todayred) {
		this.todayred = todayred;
	}

	public int getInvited() {
		return invited;
	}

	public double getRewardredpack() {
		return rewardredpack;
	}

	public void setRewardredpack(double rewardredpack) {
		this.rewardredpack = rewardredpack;
	}

	public int getRedpacketnum() {
		return redpacketnum;
	}

	public void setRedpacketnum(int redpacketnum) {
		this.redpacketnum = redpacketnum;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

}
