/*
 * Maps one tip record to the ORMLite table db_smmaintip and supports Java serialization. Every
 * field is a column, and only plain accessors act on them.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 提示表
 */
@DatabaseTable(tableName = "db_smmaintip")
public class Smmaintip implements Serializable {

    /**
     * id is an ordinary column set by callers and is separate from the generated _id key below.
     */
    @DatabaseField
    private Integer id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String imgurl;
    @DatabaseField
    private String weburi;
    /**
     * status and kind, like every Integer here, are boxed, so an unset value is stored as null
     * rather than 0.
     */
    @DatabaseField
    private Integer status;
    @DatabaseField
    private Integer kind;
    /**
     * ORMLite assigns this key when the row is created. Because it is an Integer, it stays null on
     * an instance that has not been inserted or loaded.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private Integer mid;
    @DatabaseField
    private Integer questionid;
    @DatabaseField
    private String timgurl;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getWeburi() {
		return weburi;
	}
	public void setWeburi(String weburi) {
		this.weburi = weburi;
	}
	public Integer getKind() {
		return kind;
	}
	public void setKind(Integer kind) {
		this.kind = kind;
	}
	public Integer get_id() {
		return _id;
	}
	public void set_id(Integer _id) {
		this._id = _id;
	}
	public Integer getMid() {
		return mid;
	}
	public void setMid(Integer mid) {
		this.mid = mid;
	}
	public Integer getQuestionid() {
		return questionid;
	}
	public void setQuestionid(Integer questionid) {
		this.questionid = questionid;
	}
	public String getTimgurl() {
		return timgurl;
	}
	public void setTimgurl(String timgurl) {
		this.timgurl = timgurl;
	}

}
