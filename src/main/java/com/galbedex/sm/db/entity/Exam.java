/*
 * Holds one exam header and its list of ExamTopic children. It is the top of an Exam, ExamTopic,
 * ExamTopicOption tree, and each lower level repeats the ids of the levels above it.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Exam implements Serializable {
    private static final long serialVersionUID = -7291942327930839741L;
    /**
     * These ids are boxed, unlike ExamTopic's int examid, so a null examid passed to
     * ExamTopic.setExamid throws NullPointerException on unboxing.
     */
    private Integer examid;
    private Integer smaskquestionid;
    private Integer kind;
    private Date createtime;
    /**
     * The constructor and the setter store this list by reference and the getter returns it as is,
     * so a change made to the list through any holder shows up in this Exam.
     */
    private List<ExamTopic> examTopics;

    public Exam() {
    }

    public Exam(Integer examid, Integer smaskquestionid, Integer kind, Date createtime, List<ExamTopic> examTopics) {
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
