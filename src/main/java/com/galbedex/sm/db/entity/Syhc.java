/*
 * Maps a table name to an update marker in the ORMLite table db_syhc, with a generated _id key.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_syhc")
public class Syhc implements Serializable {
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String tableName;
    /**
     * Kept as text; isKeep reads it as a boolean flag.
     */
    @DatabaseField
    private String updateDate;
    private static final long serialVersionUID = 622129002309216L;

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
     * Boolean.parseBoolean gives true only for "true" in any letter case; null, "yes" or "1" give
     * false.
     */
    public boolean isKeep(){
		return updateDate!=null?Boolean.parseBoolean(updateDate):false;    	
    }
}
