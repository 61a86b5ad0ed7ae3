/*
 * Serializable holder for a published post: id, name, image and voice media, text, view and reply
 * counts, time, author, and its replies as a list of SmFtReplyJson. The key field is exposed both
 * by property name and by value, as in the other beans.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmFtJson implements Serializable {

	protected Integer smFtId;
	protected String ftName;
	protected String imgUrl;
	protected String voiceUrl;
	/**
	 * Voice length is an Integer here, while some other beans hold media lengths as text.
	 */
	protected Integer voiceLength;
	protected String contents;
	protected Integer lookCount;
	/**
	 * Stored separately from smFtReplys, so it does not change when that list changes.
	 */
	protected Integer replyCount;
	protected String ftTime;
	protected String username;

	protected Integer appuserId;

	/**
	 * Starts as an empty list, so getSmFtReplys returns non-null unless setSmFtReplys is given
	 * null.
	 */
	protected List<SmFtReplyJson> smFtReplys = new ArrayList<SmFtReplyJson>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 发表
	 * 
	 * @return
	 */
	public Integer getSmFtId() {
		return this.smFtId;
	}

	/**
	 * 发表
	 * 
	 * @param aValue
	 */
	public void setSmFtId(Integer aValue) {
		this.smFtId = aValue;
	}

	/**
	 * 昵称
	 * 
	 * @return
	 */
	public String getFtName() {
		return this.ftName;
	}

	/**
	 * 昵称
	 * 
	 * @param aValue
	 */
	public void setFtName(String aValue) {
		this.ftName = aValue;
	}

	/**
	 * 图片
	 * 
	 * @return
	 */
	public String getImgUrl() {
		return this.imgUrl;
	}

	/**
	 * 图片
	 * 
	 * @param aValue
	 */
	public void setImgUrl(String aValue) {
		this.imgUrl = aValue;
	}

	/**
	 * 音频
	 * 
	 * @return
	 */
	public String getVoiceUrl() {
		return this.voiceUrl;
	}

	/**
	 * 音频
	 * 
	 * @param aValue
	 */
	public void setVoiceUrl(String aValue) {
		this.voiceUrl = aValue;
	}

	/**
	 * 音频时长
	 * 
	 * @return
	 */
	public Integer getVoiceLength() {
		return this.voiceLength;
	}

	/**
	 * 音频时长
	 * 
	 * @param aValue
	 */
	public void setVoiceLength(Integer aValue) {
		this.voiceLength = aValue;
	}

	/**
	 * 内容
	 * 
	 * @return
	 */
	public String getContents() {
		return this.contents;
	}

	/**
	 * 内容
	 * 
	 * @param aValue
	 */
	public void setContents(String aValue) {
		this.contents = aValue;
	}

	/**
	 * 围观数量
	 * 
	 * @return
	 */
	public Integer getLookCount() {
		return this.lookCount;
	}

	/**
	 * 围观数量
	 * 
	 * @param aValue
	 */
	public void setLookCount(Integer aValue) {
		this.lookCount = aValue;
	}

	/**
	 * 回复总数
	 * 
	 * @return
	 */
	public Integer getReplyCount() {
		return this.replyCount;
	}

	/**
	 * 回复总数
	 * 
	 * @param aValue
	 */
	public void setReplyCount(Integer aValue) {
		this.replyCount = aValue;
	}

	/**
	 * 得到第一个主键列的属性名
	 * 
	 * @return
	 */
	public String getFirstKeyColumnName() {
		// Must name the same field that getId returns.
		return "smFtId";
	}

	/**
	 * 得到第一个主键列的值
	 * 
	 * @return
	 */
	public Integer getId() {
		return this.smFtId;
	}

	/**
	 * 发表时间
	 * 
	 * @return
	 */
	public String getFtTime() {
		return ftTime;
	}

	public void setFtTime(String ftTime) {
		this.ftTime = ftTime;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	/**
	 * Returns the held list itself, so adding to it changes this object's replies.
	 */
	public List<SmFtReplyJson> getSmFtReplys() {
		return smFtReplys;
	}

	/**
	 * Stores the caller's list by reference; later changes the caller makes to it show up here.
	 */
	public void setSmFtReplys(List<SmFtReplyJson> smFtReplys) {
		this.smFtReplys = smFtReplys;
	}

}
