package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class PrepaidJsonB implements Serializable {
	private int id;
	private String name;
	private int jine;
	private int jinbi;
	private int freejinbi;
	private String freegift;
	private String content;
	private String payway;
	private int isac;
	private long countdown;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getJine() {
		return jine;
	}

	public void setJine(int jine) {
		this.jine = jine;
	}

	public int getJinbi() {
		return jinbi;
	}

	public void setJinbi(int jinbi) {
		this.jinbi = jinbi;
	}

	public int getFreejinbi() {
		return freejinbi;
	}

	public String getFreegift() {
		return freegift;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public int getIsac() {
		return isac;
	}

	public long getCountdown() {
		return countdown;
	}
}
