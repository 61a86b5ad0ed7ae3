/*
 * Carries one appraisal entry as a plain Serializable bean, with the creation time, content, user
 * name, userhead and stname as Strings and the ids, level and type as boxed Integers. It has no
 * annotations and no logic, so it only passes values from whatever fills it to whatever reads it.
 * Every Integer field starts null and its getter returns that null unchanged, so a caller
 * assigning one to an int throws NullPointerException when the value was never set.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class MasterAppraisedJson implements Serializable {
    /**
     * Kept as the raw String; nothing here parses it or checks its format.
     */
    private String createtime;
    private Integer masterappraiseid;
    private Integer maLevel;
    private Integer smaskquestionid;
    private Integer masterUserid;
    private String maContent;
    private String username;
    private Integer replyId;
    private Integer replyUserid;
    /**
     * Any Integer, including null, is accepted; no set of allowed values is enforced here.
     */
    private Integer type;
    private Integer mqId;
    private Integer stid;
    private String userhead;
    private String stname;

    public Integer getMasterappraiseid() {
        return masterappraiseid;
    }

    public void setMasterappraiseid(Integer masterappraiseid) {
        this.masterappraiseid = masterappraiseid;
    }

    public Integer getMaLevel() {
        return maLevel;
    }

    public void setMaLevel(Integer maLevel) {
        this.maLevel = maLevel;
    }

    public String getMaContent() {
        return maContent;
    }

    public void setMaContent(String maContent) {
        this.maContent = maContent;
    }

    public Integer getSmaskquestionid() {
        return smaskquestionid;
    }

    public void setSmaskquestionid(Integer smaskquestionid) {
        this.smaskquestionid = smaskquestionid;
    }

    public Integer getMasterUserid() {
        return masterUserid;
    }

    public void setMasterUserid(Integer masterUserid) {
        this.masterUserid = masterUserid;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public Integer getReplyUserid() {
        return replyUserid;
    }

    public void setReplyUserid(Integer replyUserid) {
        this.replyUserid = replyUserid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMqId() {
        return mqId;
    }

    public void setMqId(Integer mqId) {
        this.mqId = mqId;
    }

    public Integer getStid() {
        return stid;
    }

    public void setStid(Integer stid) {
        this.stid = stid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStname() {
        return stname;
    }

    public void setStname(String stname) {
        this.stname = stname;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

}
