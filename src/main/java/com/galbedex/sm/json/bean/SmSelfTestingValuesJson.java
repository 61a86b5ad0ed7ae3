/*
 * Holds one self-test result row as a plain serializable bean, set and read field by field through
 * getters and setters with no checks, so unset fields stay null. getFirstKeyColumnName names the
 * key field and getId returns that key, giving the same generic key access as the other beans in
 * this package; outMsgTag is declared after the other members and is read and written the same
 * way.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * Object type wdSmSelfTestingValues
 * 
 */
public class SmSelfTestingValuesJson   implements Serializable {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 5332345083279541L;

	/**
	 *主题序号  
	 */
	protected Integer smSelfTestingValuesId;
	
	/**
	 *随机号 
	 */
	protected Short randomId;
	
	/**
	 *匹配语句（#1=1#1>2） 
	 */
	protected String matchingMsg;
	
	/**
	 *输出语音地址 
	 */
	protected String outVoice;
	
	/**
	 *输出文字(如表扬) 
	 */
	protected String outMsg;
	
	/**
	 *输出视频地址 
	 */
	protected  String outVideo;
	
	/**
	 *输出图片地址 
	 */
	protected String outImg;
	
	/**
	 *分析回答人编号 
	 */
	protected Integer answerUserId;

	public Integer getSmSelfTestingValuesId(){
		return this.smSelfTestingValuesId;
	}
	/**
	 * Static access to the serialization version constant; it does not depend on any instance
	 * state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public void setSmSelfTestingValuesId(Integer aValue){
		this.smSelfTestingValuesId = aValue;
	}

	
	public Short getRandomId() {
		return randomId;
	}
	public void setRandomId(Short randomId) {
		this.randomId = randomId;
	}
	/**
	 * The stored matching text is returned exactly as it was set; nothing in this class parses it.
	 */
	public String getMatchingMsg(){
		return this.matchingMsg;
	}
	public void setMatchingMsg(String aValue){
		this.matchingMsg = aValue;
	}

	public String getOutVoice(){
		return this.outVoice;
	}
	public void setOutVoice(String aValue){
		this.outVoice = aValue;
	}

	public String getOutMsg(){
		return this.outMsg;
	}
	public void setOutMsg(String aValue){
		this.outMsg = aValue;
	}

	public String getOutVideo(){
		return this.outVideo;
	}
	public void setOutVideo(String aValue){
		this.outVideo = aValue;
	}

	public String getOutImg(){
		return this.outImg;
	}
	public void setOutImg(String aValue){
		this.outImg = aValue;
	}
	public Integer getAnswerUserId(){
		return this.answerUserId;
	}
	public void setAnswerUserId(Integer aValue){
		this.answerUserId = aValue;
	}
	/**
	 * The string must match the key field's name, so renaming smSelfTestingValuesId means changing
	 * it here too.
	 */
	public String getFirstKeyColumnName(){
		return "smSelfTestingValuesId";
	}
	/**
	 * Returns the same value as getSmSelfTestingValuesId, and null when no key is set.
	 */
	public Integer  getId(){
		return smSelfTestingValuesId;
	}
	/**
	 * 标签
	 */
	protected String outMsgTag;
	/** 获取标签 **/
	public String getOutMsgTag() {
		return outMsgTag;
	}

	/** 设置标签 **/
	public void setOutMsgTag(String outMsgTag) {
		this.outMsgTag = outMsgTag;
	}
}
