/*
 * ORMLite-mapped row of the LotteryRecord table. It links a user id and a draw record id with a
 * lucky value and an isDraw flag, and its id is database-generated.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 抽奖记录
 * 
 **/
@DatabaseTable(tableName = "LotteryRecord")
public class LotteryRecord implements Serializable {
	/**
	 * These constants repeat the Java field names, which ORMLite uses as column names by default,
	 * so query code can name columns without string literals. Renaming either field means updating
	 * its constant too.
	 */
	public static final String DRAW_RECORD_ID_FIELD_NAME = "drawRecordId";
	public static final String USER_ID_FIELD_NAME = "userID";
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int userID;//用户id
	@DatabaseField
	private int disPlayPercent;//幸运值
	@DatabaseField
	private int drawRecordId;//抽奖记录id
	@DatabaseField
	private int isDraw;//是否抽奖
	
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
