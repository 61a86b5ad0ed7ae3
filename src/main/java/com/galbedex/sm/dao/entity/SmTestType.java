/*
 * Carries one entry of a self-test list: the test's id, title, image URL, ordering value, type id
 * and a position value, each read and written through plain accessors. Unlike the ORMLite entities
 * beside it, it has no table or column annotations and declares no serialVersionUID. Java
 * serialization therefore derives one from the class shape, and any field change alters it.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * 常用测试列表实体
 *
 */
public class SmTestType implements Serializable{

	private int smSelfTestingId;//对应表的id值
	private String selfTestingName;//测试标题
	private String imgUrl;//测试图片
	private int popularity;//测试先后
	private int typeid;//测试分类
	private int w_popularity;//具体位置

	public int getSmSelfTestingId() {
		return smSelfTestingId;
	}
	public void setSmSelfTestingId(int smSelfTestingId) {
		this.smSelfTestingId = smSelfTestingId;
	}
	public String getSelfTestingName() {
		return selfTestingName;
	}
	public void setSelfTestingName(String selfTestingName) {
		this.selfTestingName = selfTestingName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getW_popularity() {
		return w_popularity;
	}
	public void setW_popularity(int w_popularity) {
		this.w_popularity = w_popularity;
	}
}
