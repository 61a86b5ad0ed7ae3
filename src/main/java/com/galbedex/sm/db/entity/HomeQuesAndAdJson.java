/*
 * Holds three lists plus several string fields and one int field, with getters and setters and no
 * logic of its own.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class HomeQuesAndAdJson implements Serializable {

	/**
	 * topList holds Smmaintip items, the same element type as HomeMainData's first list.
	 */
	private List<Smmaintip> topList;
	private List<SmAskQuestionJson> queslist;
	private List<SmAskQuestionType> askTypeList;
	private String godimg;
	private String godurl;
	/**
	 * yqsign is a primitive int, so it reads 0 until set; every other field is a reference and
	 * reads null until set.
	 */
	private int yqsign;
	private String ysimg;
	private String ysgoto;
	private String questype;
	/**
	 * top and list are plain Strings kept apart from topList and queslist; setting a string does
	 * not change the matching list, and setting a list does not change the string.
	 */
	private String top;
	private String list;
	public List<Smmaintip> getTopList() {
		return topList;
	}
	public void setTopList(List<Smmaintip> topList) {
		this.topList = topList;
	}
	/**
	 * getQuesList and setQuesList read and write the same queslist field as getQueslist and
	 * setQueslist below. Either pair works, and both pairs see the same list.
	 */
	public List<SmAskQuestionJson> getQuesList() {
		return queslist;
	}
	public void setQuesList(List<SmAskQuestionJson> queslist) {
		this.queslist = queslist;
	}
	 
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public List<SmAskQuestionJson> getQueslist() {
		return queslist;
	}
	public List<SmAskQuestionType> getAskTypeList() {
		return askTypeList;
	}
	public void setAskTypeList(List<SmAskQuestionType> askTypeList) {
		this.askTypeList = askTypeList;
	}
	public String getQuestype() {
		return questype;
	}
	public void setQuestype(String questype) {
		this.questype = questype;
	}
	public void setQueslist(List<SmAskQuestionJson> queslist) {
		this.queslist = queslist;
	}
	public String getGodimg() {
		return godimg;
	}
	public void setGodimg(String godimg) {
		this.godimg = godimg;
	}
	public String getGodurl() {
		return godurl;
	}
	public void setGodurl(String godurl) {
		this.godurl = godurl;
	}
	public int getYqsign() {
		return yqsign;
	}
	public void setYqsign(int yqsign) {
		this.yqsign = yqsign;
	}
	public String getYsimg() {
		return ysimg;
	}
	public void setYsimg(String ysimg) {
		this.ysimg = ysimg;
	}
	public String getYsgoto() {
		return ysgoto;
	}
	public void setYsgoto(String ysgoto) {
		this.ysgoto = ysgoto;
	}
	
	
}
