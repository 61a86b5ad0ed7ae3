/*
 * Carries one tarot card or reading entry: an id, a kind code, an image value, a title, four text
 * fields and a creation time kept as a string. It is a plain serializable bean with no ORMLite
 * annotations and no serialVersionUID. Nothing here maps it to a table, and its serialized form
 * depends on the current field set.
 */
package com.galbedex.sm.dao.entity;

import java.io.Serializable;

/**
 * 塔罗牌抽牌和运势实体
 *
 */
public class Tarot implements Serializable {
    //塔罗牌id
    private int tarotid;
    //塔罗牌类型说明1-牌阵,2-早,3-晚4大阿卡那,5小阿卡那,6解析，7运势
    private int kind;

    //塔罗牌类型图标说明，代表具体类型
    private String tarotimage;
    //标题名称
    private String tarotname;
    /**
     * These fields share names with columns of TarotParaphrase, but nothing here links the two
     * types. Each is a free string, null until set.
     */
    private String relatedwords;
    private String horoscope;
    private String interpret;
    private String moral;
    //创建时间
    private String createtime;

    public int getTarotid() {
        return tarotid;
    }

    public void setTarotid(int tarotid) {
        this.tarotid = tarotid;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTarotimage() {
        return tarotimage;
    }

    public void setTarotimage(String tarotimage) {
        this.tarotimage = tarotimage;
    }

    public String getTarotname() {
        return tarotname;
    }

    public void setTarotname(String tarotname) {
        this.tarotname = tarotname;
    }

    public String getRelatedwords() {
        return relatedwords;
    }

    public void setRelatedwords(String relatedwords) {
        this.relatedwords = relatedwords;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public String getMoral() {
        return moral;
    }

    public void setMoral(String moral) {
        this.moral = moral;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
