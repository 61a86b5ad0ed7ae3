package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmMessage implements Serializable {
	private Integer id;
	private Integer kind;
	private Integer mid;
	private Integer uid;
	private String title;
	private String imgurl;
	private String content;
	private String contenturl;
	private String weburl;
	private String replyvoice;
	private String tips;
	private String createtime;
	private int status;

	public Integer getId() {
		return id;
	}

	public Integer getKind() {
		return kind;
	}

	public Integer getMid() {
		return mid;
	}

	public Integer getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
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
