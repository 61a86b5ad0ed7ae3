/*
 * Stores one prize of a turntable draw in the table TurntablePrizeJson through ORMLite: its wheel
 * position, prize id, name, a remark code, a display percentage, a count and a type. The local id
 * is generated on insert and is separate from prizeid, which comes with the prize data.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 转盘抽奖奖品list
 */
@DatabaseTable(tableName = "TurntablePrizeJson")
public class TurntablePrizeJson implements Serializable {
    private static final long serialVersionUID = -5806681783914228056L;
    @DatabaseField(generatedId = true)
    private int id;//自增主键，用于存储本地
    @DatabaseField
    private int sort;//转盘位置
    @DatabaseField
    private int prizeid;//奖品id
    @DatabaseField
    private String prizename;//奖品名称
    @DatabaseField
    private int remark;//奖品类型，可不用
    /**
     * No range is enforced here; any int is stored as given.
     */
    @DatabaseField
    private int disPlayPercent;//概率,用于计算转盘角度
    @DatabaseField
    private int prizecount;//数量
    @DatabaseField
    private int prizetype;//奖品类型 对应realType

    /**
     * ORMLite names a column after its field unless columnName is set, so this constant equals the
     * disPlayPercent column name for use in queries. Renaming the field means changing this
     * constant too.
     */
    public static final String DISPLAY_PERCENT_FIELD_NAME = "disPlayPercent";



    public int getPrizeid() {
        return prizeid;
    }

    public void setPrizeid(int prizeid) {
        this.prizeid = prizeid;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrizename() {
        return prizename;
    }

    public void setPrizename(String prizename) {
        this.prizename = prizename;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public int getDisPlayPercent() {
        return disPlayPercent;
    }

    public void setDisPlayPercent(int disPlayPercent) {
        this.disPlayPercent = disPlayPercent;
    }

    public int getPrizecount() {
        return prizecount;
    }

    public void setPrizecount(int prizecount) {
        this.prizecount = prizecount;
    }

    public int getPrizetype() {
        return prizetype;
    }

    public void setPrizetype(int prizetype) {
        this.prizetype = prizetype;
    }

}
