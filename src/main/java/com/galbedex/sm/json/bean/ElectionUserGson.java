/*
 * Serializable holder for an election entrant record: ids, media URLs and lengths, status, vote
 * count and profile text. Besides plain accessors it exposes its key field by name and by value.
 * getValueFromPar parses a lookup value out of the free-form pars string.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

public class ElectionUserGson implements Serializable {
	/**
	 * Fixed Java serialization stream id; instances serialized under a different value cannot be
	 * read back.
	 */
	private static final long serialVersionUID = 227726699010L;
	protected Integer electionUserId;
	/**
	 * Primitive with an explicit default of 0, so it is never null, unlike the Integer and Short
	 * fields.
	 */
	private int sex = 0;

	public ElectionUserGson() {
	}

	/**
	 * Sets the key through the setter, leaving every other field at its default.
	 */
	public ElectionUserGson(Integer in_electionUserId) {
		this.setElectionUserId(in_electionUserId);
	}

	/**
	 * 拉票人头像
	 * 
	 * @return
	 */
	public String getImgUrl() {
		return this.imgUrl;
	}

	public String getUsername() {
		return username;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 心情
	 * 
	 * @return
	 */
	public String getFrameOfMind() {
		return this.frameOfMind;
	}

	/**
	 * 心情
	 * 
	 * @param aValue
	 */
	public void setFrameOfMind(String aValue) {
		this.frameOfMind = aValue;
	}

	/**
	 * 理想
	 * 
	 * @return
	 */
	public String getAim() {
		return this.aim;
	}

	/**
	 * 理想
	 * 
	 * @param aValue
	 */
	public void setAim(String aValue) {
		this.aim = aValue;
	}

	/**
	 * 拉票人头像
	 * 
	 * @return
	 */
	public String getUserHeadUrl() {
		return this.userHeadUrl;
	}

	/**
	 * 拉票人头像
	 * 
	 * @param aValue
	 */
	public void setUserHeadUrl(String aValue) {
		this.userHeadUrl = aValue;
	}

	public void setImgUrl(String aValue) {
		this.imgUrl = aValue;
	}

	/**
	 * 状态
	 * 
	 * @return
	 */
	public Short getStatus() {
		return this.status;
	}

	/**
	 * 状态
	 * 
	 * @param aValue
	 */
	public void setStatus(Short aValue) {
		this.status = aValue;
	}

	/**
	 * 语音文件地址
	 * 
	 * @return
	 */
	public String getVoiceUrl() {
		return this.voiceUrl;
	}

	/**
	 * 语音文件地址
	 * 
	 * @param aValue
	 */
	public void setVoiceUrl(String aValue) {
		this.voiceUrl = aValue;
	}

	/**
	 * 视频文件地址
	 * 
	 * @return
	 */
	public String getVideoUrl() {
		return this.videoUrl;
	}

	/**
	 * 视频文件地址
	 * 
	 * @param aValue
	 */
	public void setVideoUrl(String aValue) {
		this.videoUrl = aValue;
	}

	/**
	 * 语音长度
	 * 
	 * @return
	 */
	public String getVoiceLength() {
		return this.voiceLength;
	}

	/**
	 * 语音长度
	 * 
	 * @param aValue
	 */
	public void setVoiceLength(String aValue) {
		this.voiceLength = aValue;
	}

	/**
	 * 视频时长
	 * 
	 * @return
	 */
	public String getVideoLength() {
		return this.videoLength;
	}

	/**
	 * 视频时长
	 * 
	 * @param aValue
	 */
	public void setVideoLength(String aValue) {
		this.videoLength = aValue;
	}

	/**
	 * 主键
	 * 
	 * @return
	 */
	public Integer getElectionUserId() {
		return this.electionUserId;
	}

	/**
	 * 主键
	 * 
	 * @param aValue
	 */
	public void setElectionUserId(Integer aValue) {
		this.electionUserId = aValue;
	}

	/**
	 * 排序
	 * 
	 * @return
	 */
	public Integer getSeq() {
		return this.seq;
	}

	/**
	 * 排序
	 * 
	 * @param aValue
	 */
	public void setSeq(Integer aValue) {
		this.seq = aValue;
	}

	/**
	 * 短信
	 * 
	 * @return
	 */
	public String getMsg() {
		return this.msg;
	}

	/**
	 * 短信
	 * 
	 * @param aValue
	 */
	public void setMsg(String aValue) {
		this.msg = aValue;
	}

	/**
	 * 选秀活动主键代号
	 * 
	 * @return
	 */
	public Integer getElectionId() {
		return this.electionId;
	}

	/**
	 * 选秀活动主键代号
	 * 
	 * @param aValue
	 */
	public void setElectionId(Integer aValue) {
		this.electionId = aValue;
	}

	/**
	 * 客户代号,appuser主键代号
	 * 
	 * @return
	 */
	public Integer getAppUserId() {
		return this.appUserId;
	}

	/**
	 * 客户代号,appuser主键代号
	 * 
	 * @param aValue
	 */
	public void setAppUserId(Integer aValue) {
		this.appUserId = aValue;
	}

	/**
	 * 投票总数
	 * 
	 * @return
	 */
	public Integer getVoteCount() {
		return this.voteCount;
	}

	/**
	 * 投票总数
	 * 
	 * @param aValue
	 */
	public void setVoteCount(Integer aValue) {
		this.voteCount = aValue;
	}

	protected String imgUrl;
	protected String username;
	protected String frameOfMind;
	protected String aim;
	protected String userHeadUrl;
	protected Short status;
	protected String voiceUrl;
	protected String videoUrl;
	protected String voiceLength;
	protected String videoLength;
	protected Integer seq;
	protected String msg;
	protected Integer electionId;
	protected Integer appUserId;
	protected Integer voteCount;

	/**
	 * 得到第一个主键列的属性名
	 * 
	 * @return
	 */
	public String getFirstKeyColumnName() {
		// Name of the key property; keep it in step with the field getId returns.
		return "electionUserId";
	}

	/**
	 * 得到第一个主键列的值
	 * 
	 * @return
	 */
	public Integer getId() {
		return this.electionUserId;
	}

	protected String pars;

	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}

	/**
	 * Returns the same constant as getSerialversionuid above.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Finds par in pars where it starts the string or directly follows '=', then returns the text
	 * after it up to the next '=' or the end. Earlier matches preceded by other characters are
	 * skipped. Example: with pars "xk2=k2v9" and par "k2", the match at 1 follows 'x' and the next
	 * at 4 follows '=', so the value starts at 6 and "v9" is returned. Returns null when pars is
	 * null, lacks par, or has no such boundary match.
	 */
	public String getValueFromPar(String par){
		String rv = null;
		if(pars != null && pars.contains(par)){
			int index = pars.indexOf(par);
			// indexOf yields -1 when no later match exists, which also ends the loop; a match at 0
			// is accepted without a preceding '='.
			while(index > 0 && pars.charAt(index - 1) != '='){
				index = pars.indexOf(par, index + 1);
			}
			if(index >= 0){
			index = index + par.length();
			rv = pars.substring(index);
			if(rv.contains("=")){
				rv = rv.substring(0, rv.indexOf("="));
			}
			}
		}
		return rv;
	}

}
