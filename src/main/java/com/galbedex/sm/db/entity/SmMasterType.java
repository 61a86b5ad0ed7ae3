package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmMasterType implements Serializable {
	private int id;
	private int stid;
	private int dstid;
	private int kind;
	private String title;
	private String content;
	private String imgurl;
	private String bigimg;
	private String bgcolor;
	private int price;
	private String pristr;
	private int count;

	public int getId() {
		return id;
	}

	public int getStid() {
		return stid;
	}

	public int getDstid() {
		return dstid;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getBigimg() {
		return bigimg;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPristr() {
		return pristr;
	}

	public void setPristr(String pristr) {
		this.pristr = pristr;
	}

	public int getCount() {
		return count;
	}
}
