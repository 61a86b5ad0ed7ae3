package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmMessage implements Serializable {
	private int id;
	private Integer kind;
	private int mid;
	private String title;
	private String content;
	private String contenturl;
	private String weburl;
	private String replyvoice;
	private String tips;
	private String createtime;
	private int status;

	public int getId() {
		return id;
	}

	public Integer getKind() {
		return kind;
	}

	public int getMid() {
		return mid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getContenturl() {
		return contenturl;
	}

	public String getWeburl() {
		return weburl;
	}

	public String getReplyvoice() {
		return replyvoice;
	}

	public String getTips() {
		return tips;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
