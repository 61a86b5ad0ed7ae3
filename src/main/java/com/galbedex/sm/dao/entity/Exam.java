/*
 * Serializable exam paper that ties an exam id and an asked-question id to a list of ExamTopic
 * entries, each of which carries its own ExamTopicOption list, forming a paper, topic and option
 * tree. All fields are nullable references. The setter and the all-field constructor store the
 * given list itself without copying it, so later changes to that list show through this object.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Exam implements Serializable{

	private static final long serialVersionUID = -7291942327930839741L;
	
	private Integer examid;
	private Integer smaskquestionid;//问题编号
	private Integer kind;//类型：0=普通独立试卷，1=专项测试试卷
	private Date createtime;//创建时间
	private List<ExamTopic> examTopics;
	
	/**
	 * Leaves every field null, including examTopics, so callers must check the list before
	 * iterating it.
	 */
	public Exam(){}

	public Exam(Integer examid, Integer smaskquestionid, Integer kind,
			Date createtime, List<ExamTopic> examTopics) {
		super();
		this.examid = examid;
		this.smaskquestionid = smaskquestionid;
		this.kind = kind;
		this.createtime = createtime;
		this.examTopics = examTopics;
	}

	public Integer getExamid() {
		return examid;
	}

	public void setExamid(Integer examid) {
		this.examid = examid;
	}

	public Integer getSmaskquestionid() {
		return smaskquestionid;
	}

	public void setSmaskquestionid(Integer smaskquestionid) {
		this.smaskquestionid = smaskquestionid;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public List<ExamTopic> getExamTopics() {
		return examTopics;
	}

	public void setExamTopics(List<ExamTopic> examTopics) {
		this.examTopics = examTopics;
	}
	
}
