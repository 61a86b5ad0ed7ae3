/*
 * Serializable holder for one horoscope fortune entry: its id, the constellation type and name,
 * text content, a date kept as a String, and a complaint count plus a boolean complaint flag. The
 * Integer fields may be null, while isCZ is a primitive boolean that defaults to false.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class DetailsHoroscope implements Serializable {
	private Integer fortuneId;				//运势id	
	private Integer constellationType;						//星座类型
	private String constellationName;				//星座类型名称
	private Integer czCount;										//吐槽人数
	private String content;
	/**
	 * Held as a String, unlike the Integer fortuneId, so comparing the two needs a conversion.
	 */
	private String parentFortuneId;					//记录ID
	private String fortuneDate;       //时间
	private boolean isCZ;             //是否吐槽
	private Integer isToday;
	public Integer getFortuneId() {
		return fortuneId;
	}
	public void setFortuneId(Integer fortuneId) {
		this.fortuneId = fortuneId;
	}
	public Integer getConstellationType() {
		return constellationType;
	}
	public void setConstellationType(Integer constellationType) {
		this.constellationType = constellationType;
	}
	public String getConstellationName() {
		return constellationName;
	}
	public void setConstellationName(String constellationName) {
		this.constellationName = constellationName;
	}
	public Integer getCzCount() {
		return czCount;
	}
	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getParentFortuneId() {
		return parentFortuneId;
	}
	public void setParentFortuneId(String parentFortuneId) {
		this.parentFortuneId = parentFortuneId;
	}
	public String getFortuneDate() {
		return fortuneDate;
	}
	public void setFortuneDate(String fortuneDate) {
		this.fortuneDate = fortuneDate;
	}
	/**
	 * Because the accessors are named isCZ and setCZ, JavaBeans introspection reports a property
	 * called "CZ" rather than "isCZ".
	 */
	public boolean isCZ() {
		return isCZ;
	}
	public void setCZ(boolean isCZ) {
		this.isCZ = isCZ;
	}
	public Integer getIsToday() {
		return isToday;
	}
	public void setIsToday(Integer isToday) {
		this.isToday = isToday;
	}
	
	
	
}
