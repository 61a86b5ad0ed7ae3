/*
 * Holds one exam topic with its number, kind, text and list of ExamTopicOption children. It sits
 * between Exam and ExamTopicOption and carries its parent's examid.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ExamTopic implements Serializable{
    private static final long serialVersionUID = 548884036824578882L;
    /**
     * The ids and counters here are primitive ints, so they read 0 until set, while
     * ExamTopicOption keeps the same ids as Integer. Copying a null Integer into these setters
     * throws NullPointerException on unboxing.
     */
    private int examtopicid;
    /**
     * Duplicates the owning Exam's id; nothing here checks it against the Exam whose list contains
     * this topic.
     */
    private int examid;
    private int number;
    private int kind;
    private String content;
    private Date createtime;
    /**
     * This list is stored and returned by reference with no copy and no default. A topic built by
     * the no-argument constructor has a null list here, so code iterating it must handle null.
     */
    private List<ExamTopicOption> examTopicOptions;

    public ExamTopic() {
    }

    public ExamTopic(int examtopicid, int examid, int number, int kind, String content, Date createtime, List<ExamTopicOption> examTopicOptions) {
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
