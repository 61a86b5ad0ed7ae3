/*
 * Holds one scheduled reminder row in the db_remind table through ORMLite: a generated key, the
 * smAskQuestionId it refers to, and the reminder time as a plain string with no parsing.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 定时提醒表 
 *
 */
@DatabaseTable(tableName="db_remind")
public class Remind implements Serializable {
	
	private static final long serialVersionUID = 14774047931343L;

	/**
	 * ORMLite assigns this key when the row is created, so a new object reads 0 until then.
	 */
	@DatabaseField(generatedId=true)
	private int _id;
	@DatabaseField
	protected Integer smAskQuestionId;
	/**
	 *  定时提醒时间
	 */
	@DatabaseField
	protected String remindTime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

}
