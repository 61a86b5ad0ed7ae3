package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmPayTest implements Serializable {
	private int paytypeid;
	private String title;
	private String tips;
	private String content;
	private String icon;
	private String img;
	private String img1;
	private String banner;
	private String link;
	private double price;
	private String activityprice;
	private Integer hot;
	private Integer recent;

	public int getPaytypeid() {
		return paytypeid;
	}

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getImg() {
		return img;
	}

	public String getImg1() {
		return img1;
	}

	public String getBanner() {
		return banner;
	}

	public String getLink() {
		return link;
	}

	public double getPrice() {
		return price;
	}

	public String getActivityprice() {
		return activityprice;
	}

	public Integer getHot() {
		return hot;
	}

	public Integer getRecent() {
		return recent;
	}
}
