/*
 * Carries one entry of an overall ranking: user id, name, points, head image, signature, a helped
 * count and a goodOdds string. It is a plain bean with no ORMLite mapping. appuserId, totalPoints
 * and cnts are boxed types, so an unset value stays null, and unboxing it into an int or long
 * throws NullPointerException.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 *总排名
 *
 */
public class TotalRank implements Serializable {
    //用户id
    private Integer appuserId;
    //用户名
    private String firstname;
    //积分
    private Long totalPoints;
    //头像
    private String userHeadUrl;
    //签名
    private String frameOfMind;

    private Integer cnts;//帮助人数

    /**
     * Held as free text, null until set; no parsing happens here.
     */
    private String goodOdds;

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public Long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getFrameOfMind() {
        return frameOfMind;
    }

    public void setFrameOfMind(String frameOfMind) {
        this.frameOfMind = frameOfMind;
    }

    public Integer getCnts() {
        return cnts;
    }

    public void setCnts(Integer cnts) {
        this.cnts = cnts;
    }

    public String getGoodOdds() {
        return goodOdds;
    }

    public void setGoodOdds(String goodOdds) {
        this.goodOdds = goodOdds;
    }
}
