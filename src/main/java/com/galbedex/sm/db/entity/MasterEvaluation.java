/*
 * Holds one evaluation with its reply details as a Serializable bean. The fields are protected, so
 * subclasses can read and write them directly without going through the accessors. Most numeric
 * fields are primitive ints that default to zero, while reply_userId is a boxed Integer and stays
 * null until it is set.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

/**
 * 大师评论
 */
public class MasterEvaluation implements Serializable{
	//评论时间
	protected String createtime;
	//回复人名称
	protected String reply_username;
	//回复人头像
	protected String reply_userhead;
	//评论等级
	protected int ma_level;
	//评论内容
	protected String ma_content;
	//问卷ID
	protected int smAskQuestionId;
	//评价大师ID
	protected int master_UserId;
	//被回复评论ID
	protected int reply_id;
	//被回复评论的用户ID
	protected Integer reply_userId;
	//是否为默认,0否，1是
	protected int isDefault;
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getReply_username() {
		return reply_username;
	}
	public void setReply_username(String reply_username) {
		this.reply_username = reply_username;
	}
	public String getReply_userhead() {
		return reply_userhead;
	}
	public void setReply_userhead(String reply_userhead) {
		this.reply_userhead = reply_userhead;
	}
	public int getMa_level() {
		return ma_level;
	}
	public void setMa_level(int ma_level) {
		this.ma_level = ma_level;
	}
	public String getMa_content() {
		return ma_content;
	}
	public void setMa_content(String ma_content) {
		this.ma_content = ma_content;
	}
	public int getSmAskQuestionId() {
		return smAskQuestionId;
	}
	public void setSmAskQuestionId(int smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}
	public int getMaster_UserId() {
		return master_UserId;
	}
	public void setMaster_UserId(int master_UserId) {
		this.master_UserId = master_UserId;
	}
	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	/**
	 * May return null; unboxing the result into an int when it was never set throws
	 * NullPointerException.
	 */
	public Integer getReply_userId() {
		return reply_userId;
	}
	public void setReply_userId(Integer reply_userId) {
		this.reply_userId = reply_userId;
	}
	public int getIsDefault() {
		return isDefault;
	}
	/**
	 * Any int is stored as given; the 0/1 meaning is not checked here.
	 */
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
