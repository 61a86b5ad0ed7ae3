/*
 * Serializable review record for a question. It holds who left the review (name, avatar path, user
 * id), when (createtime kept as a String), which question and master it concerns, its rating level
 * and text, and its own reply id. Fields are protected rather than private, so subclasses and
 * classes in this package can read and write them without the accessors.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * 点评信息
 * 
 **/
public class MasterEvaluation implements Serializable{
	
    protected String createtime;//点评提交时间
   
    protected String reply_username;//点评用户名称
   
    protected String reply_userhead;//用户头像存在地址
    
    /**
     * 0 is the best rating and 3 the worst, so a lower value means more satisfaction. An int
     * cannot be unset and defaults to 0, so an unfilled record reads as very satisfied.
     */
    protected int ma_level;//评价等级 0=非常满意 1=满意 2=一般 3=不满意
    
    protected String ma_content;//点评内容

    protected int smAskQuestionId;//提问id
    
    protected int master_UserId;//大师点评用户ID
    
    
    
    /**
     * An Integer, unlike the other ids, so it can be null when no user id is supplied.
     */
    protected Integer reply_userId;//用户点评大师用户id
    
    protected int isDefault;//默认点评（0:默认点评  1:问题所有点评  2：默认点评和问题其他点评都取）
    
    protected int reply_id;//点评id
    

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

	public Integer getReply_userId() {
		return reply_userId;
	}

	public void setReply_userId(Integer reply_userId) {
		this.reply_userId = reply_userId;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	
	
}
