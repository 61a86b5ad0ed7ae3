/*
 * Serializable answer option of one exam topic. It carries both its topic id and its exam id, so
 * it can be matched at either level of the exam, topic and option tree. Besides its number,
 * display name and content, each option holds a score (mark), a jump string and a 0/1 isdecisive
 * flag. Every field is a wrapper or reference type, so any may be null, and unboxing mark or
 * isdecisive into an int without a check throws NullPointerException.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 专业引导测试试题选项表
 *
 */
public class ExamTopicOption implements Serializable{

	private static final long serialVersionUID = 5790618103518841470L;
	
	private Integer examtopicoptionid;
	private Integer examtopicid;//试题ID 
	private Integer examid;
	private Integer number;//选项编号
	private String byname;//选项称呼
	private String content;//选项内容
	private String jump;//跳转
	private Integer mark;//分值
	/**
	 * An Integer can also hold null, which matches neither of the two listed values, so checks
	 * should compare against 1 explicitly.
	 */
	private Integer isdecisive;//是否决断 0:否  1:是
	private Date createtime;
	
	public ExamTopicOption(){}

	/**
	 * Takes ten arguments in field order, including several adjacent Integers and Strings, so
	 * swapped arguments compile silently.
	 */
	public ExamTopicOption(Integer examtopicoptionid, Integer examtopicid,
			Integer examid, Integer number, String byname, String content,
			String jump, Integer mark, Integer isdecisive, Date createtime) {
		super();
		this.examtopicoptionid = examtopicoptionid;
		this.examtopicid = examtopicid;
		this.examid = examid;
		this.number = number;
		this.byname = byname;
		this.content = content;
		this.jump = jump;
		this.mark = mark;
		this.isdecisive = isdecisive;
		this.createtime = createtime;
	}

	public Integer getExamtopicoptionid() {
		return examtopicoptionid;
	}

	public void setExamtopicoptionid(Integer examtopicoptionid) {
		this.examtopicoptionid = examtopicoptionid;
	}

	public Integer getExamtopicid() {
		return examtopicid;
	}

	public void setExamtopicid(Integer examtopicid) {
		this.examtopicid = examtopicid;
	}

	public Integer getExamid() {
		return examid;
	}

	public void setExamid(Integer examid) {
		this.examid = examid;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getByname() {
		return byname;
	}

	public void setByname(String byname) {
		this.byname = byname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJump() {
		return jump;
	}

	public void setJump(String jump) {
		this.jump = jump;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public Integer getIsdecisive() {
		return isdecisive;
	}

	public void setIsdecisive(Integer isdecisive) {
		this.isdecisive = isdecisive;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	
}
