/*
 * Persists rows in db_syhc that pair a table name with a string held in updateDate, and isKeep
 * reads that same string as a flag.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 *
 * 用于表的同步操作
 * 每个表对应一条记录
 */
@DatabaseTable(tableName = "db_syhc")
public class Syhc implements Serializable {
    private static final long serialVersionUID = 622129002309216L;
    @DatabaseField(generatedId = true)
    private int _id;//主键
    @DatabaseField
    private String tableName;//表名
    @DatabaseField
    private String updateDate;//更新日期
    
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * 是否需要保留数据
	 */
	public boolean isKeep(){
    	
    	// Boolean.parseBoolean is true only for "true" in any letter case, so null, a date-like
    	// string or any other text gives false.
    	return updateDate!=null?Boolean.parseBoolean(updateDate):false;
    	
    }

}
