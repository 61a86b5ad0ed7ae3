/*
 * Holds one system-parameter record as a serializable bean with getters and setters for each
 * field. getValueFromPar reads one entry out of the pars string, where entries are joined by '='
 * and each entry is a name followed directly by its value. The lookup only scans pars and never
 * changes it, so it can be called any number of times after setPars.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * Object type wdSyspar
 * 
 */
public class SysparGosn   implements Serializable {


	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 73303426609212L;

	protected Integer sysparId;
	
	protected String type;
	
	protected  String numb;
	
	protected String name;
	
	protected Integer  seq;
	
	protected String relatingType;
	
	protected String defaultValue;
	
	protected String attStr;
	
	protected  String msg;

	/**
	 * Packed entries read by getValueFromPar; when null, every lookup returns null.
	 */
	private String  pars;

	public Integer getSysparId() {
		return sysparId;
	}
	public void setSysparId(Integer sysparId) {
		this.sysparId = sysparId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNumb() {
		return numb;
	}
	public void setNumb(String numb) {
		this.numb = numb;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getSeq() {
		return seq;
	}
	public void setSeq(Integer seq) {
		this.seq = seq;
	}
	public String getRelatingType() {
		return relatingType;
	}
	public void setRelatingType(String relatingType) {
		this.relatingType = relatingType;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public String getAttStr() {
		return attStr;
	}
	public void setAttStr(String attStr) {
		this.attStr = attStr;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPars() {
		return pars;
	}
	public void setPars(String pars) {
		this.pars = pars;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	 /********************************************************************
	      * 方法描述： 获取所给参数的对应值
	     **********************************************************************/	

	public  String getValueFromPar(String parName){
		// Stays null unless a name match is found, so a missing name and null pars both give null.
		String tr = null ;
		if(pars!=null&&pars.contains(parName)){		
			// Only an occurrence at the start of pars or right after a '=' is used, so a name
			// that is also a substring inside an earlier name or value does not match there.
			int idx = pars.indexOf(parName);
			// With no valid match, indexOf returns -1; that ends the loop because idx is not above
			// 0.
			while(idx>0&&pars.charAt(idx-1)!='='){
				idx = pars.indexOf(parName, idx+1);
			}
			if(idx>=0){
			// The value starts right after the name. For pars "ab12=cd34" and name "cd": idx is 5,
			// start is 7, and the result is "34".
			int start= idx+parName.length();
			tr= pars.substring(start);
			// The value runs to the next '='. For name "ab" in "ab12=cd34", the remainder
			// "12=cd34" is cut to "12"; the last entry has no '=' after it, so its whole remainder
			// is kept.
			if(tr.contains("=")){
				tr =  tr.substring(0,tr.indexOf("="));
			}
			}
		}
		return  tr;
	}
}
