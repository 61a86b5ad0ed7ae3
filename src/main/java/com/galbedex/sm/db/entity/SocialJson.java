package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SocialJson implements Serializable {
	private int id;
	private int uid;
	private String username;
	private String url;
	private String tag;
	private int focus;
	private String content;
	private String createtime;
	private int likecount;
	private int replycount;
	private List<SmThirdTest> smThirdTests;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getUrl() {
		return url;
	}

	public String getTag() {
		return tag;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public List<SmThirdTest> getSmThirdTests() {
		return smThirdTests;
	}

	public void setSmThirdTests(List<SmThirdTest> smThirdTests) {
		this.smThirdTests = smThirdTests;
	}
}
