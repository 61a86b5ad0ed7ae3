/*
 * Holds one self-test record as a plain serializable bean whose fields are each read and written
 * through their own getter and setter, with no validation or conversion, so any field may be null.
 * getFirstKeyColumnName and getId expose the key generically: the name returned matches the key
 * field's name, and getId returns the same value as getSmSelfTestingId.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * Object type wdSmSelfTesting
 * 
 */
public class SmSelfTestingJson   implements Serializable {


	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 134539899229032L;

	/**
	 * Key of the record, returned by both getSmSelfTestingId and getId.
	 */
	protected Integer smSelfTestingId;
	
	protected String selfTestingName;
	
	protected Integer needPoint;
	
	protected String imgUrl;
	
	protected Integer popularity;
	
	protected Short pageId;
	
	protected Short typeId;
	
	protected Short valueType;
	
	protected String voiceUrl;
	//最后给出的统计分析提示内容
	protected String msg;
	//背景图片名称
	protected String bagImgUrl;

	public Integer getSmSelfTestingId(){
		return this.smSelfTestingId;
	}
	public void setSmSelfTestingId(Integer aValue){
		this.smSelfTestingId = aValue;
	}

	public String getSelfTestingName(){
		return this.selfTestingName;
	}
	public void setSelfTestingName(String aValue){
		this.selfTestingName = aValue;
	}

	public Integer getNeedPoint(){
		return this.needPoint;
	}
	public void setNeedPoint(Integer aValue){
		this.needPoint = aValue;
	}

	public String getImgUrl(){
		return this.imgUrl;
	}
	public void setImgUrl(String aValue){
		this.imgUrl = aValue;
	}

	public Integer getPopularity(){
		return this.popularity;
	}
	public void setPopularity(Integer aValue){
		this.popularity = aValue;
	}

	public Short getPageId(){
		return this.pageId;
	}
	public void setPageId(Short aValue){
		this.pageId = aValue;
	}

	public Short getTypeId(){
		return this.typeId;
	}
	public void setTypeId(Short aValue){
		this.typeId = aValue;
	}

	public Short getValueType(){
		return this.valueType;
	}
	public void setValueType(Short aValue){
		this.valueType = aValue;
	}

	public String getVoiceUrl(){
		return this.voiceUrl;
	}
	public void setVoiceUrl(String aValue){
		this.voiceUrl = aValue;
	}
	/** 获取统计分析内容 **/
	public String getMsg() {
		return msg;
	}
	/** 设置统计分析内容 **/
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/** 获取背景图片名称 **/
	public String getBagImgUrl() {
		return bagImgUrl;
	}
	/** 设置背景图片名称 **/
	public void setBagImgUrl(String bagImgUrl) {
		this.bagImgUrl = bagImgUrl;
	}
	
	/**
	 * The literal matches the key field's name, so renaming smSelfTestingId means changing this
	 * string too.
	 */
	public String getFirstKeyColumnName(){
		return "smSelfTestingId";
	}
	/**
	 * Same value as getSmSelfTestingId, and null until the key is set.
	 */
	public Integer  getId(){
		return smSelfTestingId;
	}	
}
