/*
 * Groups a list of SocialTopic items under top and a list of SocialJson items under date, with
 * plain accessors and no persistence or serialization.
 */
package com.galbedex.sm.db.entity;

import java.util.List;

/**
 * 社区界面　的　数据盒子
 */
public class SocialMainJson {
    private List<SocialTopic> top;//头条
    private List<SocialJson> date;

    public List<SocialTopic> getTop() {
        return top;
    }

    public void setTop(List<SocialTopic> top) {
        this.top = top;
    }

    public List<SocialJson> getDate() {
        return date;
    }

    public void setDate(List<SocialJson> date) {
        this.date = date;
    }
}
