package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmTaskJson implements Serializable {
	private int tid;
	private String title;
	private String content;
	private String img;
	private String tip;
	private String pagegoto;
	private int kind;
	private int status;
	private int point;
	private int gold;

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getTip() {
		return tip;
	}

	public String getPagegoto() {
		return pagegoto;
	}

	public int getKind() {
		return kind;
	}

	public int getStatus() {
		return status;
	}

	public int getPoint() {
		return point;
	}

	public int getGold() {
		return gold;
	}
}
