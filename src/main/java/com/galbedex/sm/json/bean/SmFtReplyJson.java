/*
 * Serializable holder for one reply to a post: reply id, message, an int counter lc, reply time,
 * the post id smFtId, author name and id, and an optional voice clip URL and length.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * 发表回复表
 */
public class SmFtReplyJson implements Serializable {

	protected Integer smFtReplyId;
	protected String msg;
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	protected int lc;
	protected String repTime;
	/**
	 * Post id with the same name and type as the key of SmFtJson, whose list holds these replies.
	 */
	protected Integer smFtId;
	protected String username;

	public Integer getSmFtReplyId() {
		return smFtReplyId;
	}

	public void setSmFtReplyId(Integer smFtReplyId) {
		this.smFtReplyId = smFtReplyId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getLc() {
		return lc;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}

	public String getRepTime() {
		return repTime;
	}

	public void setRepTime(String repTime) {
		this.repTime = repTime;
	}

	public Integer getSmFtId() {
		return smFtId;
	}

	public void setSmFtId(Integer smFtId) {
		this.smFtId = smFtId;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	protected String voiceUrl;

	/**
	 * An Integer, unlike the String media lengths in some other beans, and null until set.
	 */
	protected Integer voiceLength;

	protected Integer appuserId;

}
