/*
 * Serializable holder for a question summary: its id, title, photo URL, ask time, week and kind.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * 问题
 */
public class QuestionJson implements Serializable {

	/**
	 * Every field except the id is a string, so times and kind arrive preformatted and are not
	 * parsed here.
	 */
	protected String askTime;
	protected Integer smAskQuestionId;
	protected String photoUrl;
	protected String askTitle;
	protected String week;
	protected String kind;

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAskTitle() {
		return askTitle;
	}

	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

}
