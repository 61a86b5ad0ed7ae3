/*
 * Serializable question within an exam. examid points back to the owning Exam, number is its topic
 * number, kind marks single (0) or multiple (1) choice, and examTopicOptions holds its answer
 * options. The id fields here are primitive ints, so an unset value reads as 0, unlike the Integer
 * ids used by Exam and ExamTopicOption. Passing a null Integer from those classes into these
 * setters throws NullPointerException on unboxing.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ExamTopic implements Serializable{

	private static final long serialVersionUID = 548884036824578882L;
	
	private int examtopicid;
	private int examid;//试卷ID
	private int number;//题目编号
	private int kind;//是否多选题0:单选  1:多选
	private String content;//题目
	private Date createtime;
	private List<ExamTopicOption> examTopicOptions;
	
	/**
	 * Leaves examTopicOptions null and every int at 0 until the setters are called.
	 */
	public ExamTopic(){}

	public ExamTopic(int examtopicid, int examid, int number, int kind,
			String content, Date createtime,
			List<ExamTopicOption> examTopicOptions) {
		super();
		this.examtopicid = examtopicid;
		this.examid = examid;
		this.number = number;
		this.kind = kind;
		this.content = content;
		this.createtime = createtime;
		this.examTopicOptions = examTopicOptions;
	}

	public int getExamtopicid() {
		return examtopicid;
	}

	public void setExamtopicid(int examtopicid) {
		this.examtopicid = examtopicid;
	}

	public int getExamid() {
		return examid;
	}

	public void setExamid(int examid) {
		this.examid = examid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public List<ExamTopicOption> getExamTopicOptions() {
		return examTopicOptions;
	}

	public void setExamTopicOptions(List<ExamTopicOption> examTopicOptions) {
		this.examTopicOptions = examTopicOptions;
	}
	
	
}
