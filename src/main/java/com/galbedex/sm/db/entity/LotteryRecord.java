/*
 * Maps one row of the LotteryRecord table through ORMLite, holding a user id, a draw record id, a
 * count and a draw state as plain ints. The two string constants equal the Java field names, which
 * ORMLite uses as column names by default, so queries can name those columns without literal
 * strings.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 抽奖记录
 */
@DatabaseTable(tableName="LotteryRecord")
public class LotteryRecord implements Serializable{
	/**
	 * Renaming userID, or giving its annotation a columnName, would make this constant stop
	 * matching the column.
	 */
	public static final String USER_ID_FIELD_NAME = "userID";
	public static final String DRAW_RECORD_ID_FIELD_NAME = "drawRecordId";
	
	/**生成ID */
	@DatabaseField(generatedId = true)
	private int id;
	/** 用户ID */
	@DatabaseField
	private int userID;
	/**记录抽奖次数*/
	@DatabaseField
	private int disPlayPercent;
	/**抽奖记录ID*/
	@DatabaseField
	private int drawRecordId;
	/**是否抽奖:1：已抽奖，2：今日分享未抽,3：昨日分享未使用 */
	@DatabaseField
	private int isDraw;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getDisPlayPercent() {
		return disPlayPercent;
	}
	public void setDisPlayPercent(int disPlayPercent) {
		this.disPlayPercent = disPlayPercent;
	}
	public int getDrawRecordId() {
		return drawRecordId;
	}
	public void setDrawRecordId(int drawRecordId) {
		this.drawRecordId = drawRecordId;
	}
	public int getIsDraw() {
		return isDraw;
	}
	public void setIsDraw(int isDraw) {
		this.isDraw = isDraw;
	}
}
