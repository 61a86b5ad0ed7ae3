/*
 * Carries one self-testing value record as a plain Serializable object with no database
 * annotations. The record holds its id, a random id, matching text and several output strings.
 * getId and getSmSelfTestingValuesId return the same field, and getFirstKeyColumnName names that
 * field as a string.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

/**
 * SmSelfTestingValuesJson entity.
 */

public class SmSelfTestingValuesJson implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after the class changes; getSerialVersionUID
	 * returns it.
	 */
	private static final long serialVersionUID = 5332345083279541L;
	// Fields

	protected Integer smSelfTestingValuesId;
	protected Short randomId;
	protected String matchingMsg;
	protected String outVoice;
	protected String outMsg;
	protected String outVideo;
	protected String outImg;
	protected Integer answerUserId;

	public Integer getSmSelfTestingValuesId() {
		return this.smSelfTestingValuesId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setSmSelfTestingValuesId(Integer smSelfTestingValuesId) {
		this.smSelfTestingValuesId = smSelfTestingValuesId;
	}

	public Short getRandomId() {
		return this.randomId;
	}

	public void setRandomId(Short randomId) {
		this.randomId = randomId;
	}

	public String getMatchingMsg() {
		return this.matchingMsg;
	}

	public void setMatchingMsg(String matchingMsg) {
		this.matchingMsg = matchingMsg;
	}

	public String getOutVoice() {
		return this.outVoice;
	}

	public void setOutVoice(String outVoice) {
		this.outVoice = outVoice;
	}

	public String getOutMsg() {
		return this.outMsg;
	}

	public void setOutMsg(String outMsg) {
		this.outMsg = outMsg;
	}

	public String getOutVideo() {
		return this.outVideo;
	}

	public void setOutVideo(String outVideo) {
		this.outVideo = outVideo;
	}

	public String getOutImg() {
		return this.outImg;
	}

	public void setOutImg(String outImg) {
		this.outImg = outImg;
	}

	public Integer getAnswerUserId() {
		return this.answerUserId;
	}

	public void setAnswerUserId(Integer answerUserId) {
		this.answerUserId = answerUserId;
	}


	/**
	 * Returns the literal name of the field that getId reads, so renaming that field means
	 * updating this string too.
	 */
	public  String getFirstKeyColumnName() {
		return "smSelfTestingValuesId";
	}

	/**
	 * Same value as getSmSelfTestingValuesId; it may be null because the field is a boxed Integer.
	 */
	public Integer getId() {
		return this.smSelfTestingValuesId;
	}
	protected String outMsgTag;

	public String getOutMsgTag() {
		return outMsgTag;
	}

	public void setOutMsgTag(String outMsgTag) {
		this.outMsgTag = outMsgTag;
	}
}
