/*
 * Holds one tarot card's record as a plain serializable bean: an integer id and kind plus text for
 * an image reference, name, related words, horoscope, interpretation, moral and creation time,
 * each read and written through its own accessor with no checks.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class Tarot implements Serializable {

	/**
	 * tarotid and kind are primitive ints, so an unset value reads as 0 rather than null.
	 */
	private int tarotid;
	private int kind;
	private String tarotimage;
	private String tarotname;
	private String relatedwords;
	private String horoscope;
	private String interpret;
	private String moral;
	/**
	 * createtime is kept as a String, so no date parsing or validation happens in this class.
	 */
	private String createtime;
	
	public int getTarotid() {
		return tarotid;
	}
	public void setTarotid(int tarotid) {
		this.tarotid = tarotid;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getTarotimage() {
		return tarotimage;
	}
	public void setTarotimage(String tarotimage) {
		this.tarotimage = tarotimage;
	}
	public String getTarotname() {
		return tarotname;
	}
	public void setTarotname(String tarotname) {
		this.tarotname = tarotname;
	}
	public String getRelatedwords() {
		return relatedwords;
	}
	public void setRelatedwords(String relatedwords) {
		this.relatedwords = relatedwords;
	}
	public String getHoroscope() {
		return horoscope;
	}
	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}
	public String getInterpret() {
		return interpret;
	}
	public void setInterpret(String interpret) {
		this.interpret = interpret;
	}
	public String getMoral() {
		return moral;
	}
	public void setMoral(String moral) {
		this.moral = moral;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	
}
