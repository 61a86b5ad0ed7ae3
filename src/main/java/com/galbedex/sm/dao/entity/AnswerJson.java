/*
 * Serializable record of one answer, tying an exam topic id and its topic number to the option
 * number chosen and the answer value. All four are primitive ints, so anything never set reads as
 * 0.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * 答案实体类（Json形式）
 *
 */
public class AnswerJson implements Serializable{

	private static final long serialVersionUID = 108559248012981245L;
	private int examTopicId;//题目ID
	private int topicNumber;//页码
	private int optionNumber;//选项编号
	private int answer;//答案
	
	public AnswerJson(){
		
	}
	
	/**
	 * Takes four ints in field order. Because they all share one type, swapped arguments compile
	 * without error, so call sites must keep this order.
	 */
	public AnswerJson(int examTopicId, int topicNumber, int optionNumber, int answer) {
		super();
		this.examTopicId = examTopicId;
		this.topicNumber = topicNumber;
		this.optionNumber = optionNumber;
		this.answer = answer;
	}
	public int getExamTopicId() {
		return examTopicId;
	}
	public void setExamTopicId(int examTopicId) {
		this.examTopicId = examTopicId;
	}
	public int getTopicNumber() {
		return topicNumber;
	}
	public void setTopicNumber(int topicNumber) {
		this.topicNumber = topicNumber;
	}
	public int getOptionNumber() {
		return optionNumber;
	}
	public void setOptionNumber(int optionNumber) {
		this.optionNumber = optionNumber;
	}
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	
}
