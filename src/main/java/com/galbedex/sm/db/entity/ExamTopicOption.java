/*
 * Holds one option of an exam topic, the leaf of the Exam, ExamTopic, ExamTopicOption tree, and
 * repeats the ids of both its topic and its exam. Besides the ids, number and text, it carries
 * jump, mark and isdecisive fields that the code reading them interprets. All fields are boxed or
 * references and stay null until set.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.Date;

public class ExamTopicOption implements Serializable {
    private static final long serialVersionUID = 5790618103518841470L;

    /**
     * examtopicid and examid duplicate the parent ids and are not checked against the ExamTopic or
     * Exam that lists this option, so keep them in step when an option is moved.
     */
    private Integer examtopicoptionid;
    private Integer examtopicid;
    private Integer examid;
    private Integer number;
    private String byname;
    private String content;
    private String jump;
    private Integer mark;
    /**
     * isdecisive is an Integer, not a boolean, so callers compare its value, and they must handle
     * null before unboxing it.
     */
    private Integer isdecisive;
    private Date createtime;

    public ExamTopicOption() {
    }

    /**
     * The ten arguments are assigned in declaration order. mark and isdecisive are adjacent
     * Integers, so swapping them at a call site still compiles without any warning.
     */
    public ExamTopicOption(Integer examtopicoptionid, Integer examtopicid, Integer examid, Integer number, String byname, String content, String jump, Integer mark, Integer isdecisive, Date createtime) {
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
