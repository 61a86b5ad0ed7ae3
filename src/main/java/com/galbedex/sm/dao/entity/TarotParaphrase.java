/*
 * Maps one row of db_tarotparaphrase through ORMLite: a generated key, the card number and name,
 * and text fields that include separate upright and reversed readings. Every field is a column, so
 * a row read back fills the whole object. The explicit serialVersionUID keeps serialized copies
 * readable while it stays unchanged.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 塔罗牌释义 对应本地db_tarotparaphrase 表
 */
@DatabaseTable(tableName = "db_tarotparaphrase")
public class TarotParaphrase implements Serializable {
    private static final long serialVersionUID = 6861758535291782303L;
    /**
     * Generated by ORMLite on insert and written back into the object. It is a separate value from
     * tarotNo, and no code here ties the two together.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Plain int column, 0 until set; nothing here makes it unique.
     */
    @DatabaseField
    private int tarotNo;
    @DatabaseField
    private String tarotName;
    @DatabaseField
    private String relatedWords;
    @DatabaseField
    private String horoscope;
    @DatabaseField
    private String interpret;
    @DatabaseField
    private String upright;
    @DatabaseField
    private String reversed;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getTarotNo() {
        return tarotNo;
    }

    public void setTarotNo(int tarotNo) {
        this.tarotNo = tarotNo;
    }

    public String getTarotName() {
        return tarotName;
    }

    public void setTarotName(String tarotName) {
        this.tarotName = tarotName;
    }

    public String getRelatedWords() {
        return relatedWords;
    }

    public void setRelatedWords(String relatedWords) {
        this.relatedWords = relatedWords;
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

    public String getUpright() {
        return upright;
    }

    public void setUpright(String upright) {
        this.upright = upright;
    }

    public String getReversed() {
        return reversed;
    }

    public void setReversed(String reversed) {
        this.reversed = reversed;
    }


}
