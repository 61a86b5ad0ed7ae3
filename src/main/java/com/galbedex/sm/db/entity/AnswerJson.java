/*
 * Holds one answer as four int fields, filled either by the four-argument constructor or by the
 * setters.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class AnswerJson implements Serializable{

    /**
     * An explicit serialVersionUID keeps earlier serialized instances readable after compatible
     * edits to this class; changing the value makes them fail to deserialize.
     */
    private static final long serialVersionUID = 108559248012981245L;
    private int examTopicId;
    private int topicNumber;
    private int optionNumber;
    private int answer;

    /**
     * Leaves all four fields at 0, so a zero read back later cannot be told apart from a field
     * that was never set.
     */
    public AnswerJson() {
    }

    public AnswerJson(int examTopicId, int topicNumber, int optionNumber, int answer) {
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
