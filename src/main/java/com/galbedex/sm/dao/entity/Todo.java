/*
 * Stores one pending item in db_todo: a key, two text values, a thread id and the isdo flag.
 * ORMLite generates _id on insert. isdo starts at 0, so a newly built object counts as not yet run
 * until a 1 is set and stored.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 待做事项的实体
 *
 */
@DatabaseTable(tableName = "db_todo")
public class Todo implements Serializable {

    private static final long serialVersionUID = 842434234231343L;

    @DatabaseField(generatedId = true)
    private int _id;//对应表的id值
    @DatabaseField
    private String dokey;//对应表字段dokey值
    @DatabaseField
    private String itema;//对应表字段itema值
    @DatabaseField
    private String itemb;//对应表字段itemb值
    @DatabaseField
    private int isdo = 0;//判断是否执行本地通知，0-未执行 1-已执行
    /**
     * Persisted int with no default given, so it reads 0 until set.
     */
    @DatabaseField
    private int threadid;
    public int get_id() {
        return _id;
    }

    public int getThreadid() {
        return threadid;
    }

    public void setThreadid(int threadid) {
        this.threadid = threadid;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDokey() {
        return dokey;
    }

    public void setDokey(String dokey) {
        this.dokey = dokey;
    }

    public String getItema() {
        return itema;
    }

    public void setItema(String itema) {
        this.itema = itema;
    }

    public String getItemb() {
        return itemb;
    }

    public void setItemb(String itemb) {
        this.itemb = itemb;
    }

    public int getIsdo() {
        return isdo;
    }

    public void setIsdo(int isdo) {
        this.isdo = isdo;
    }
}
