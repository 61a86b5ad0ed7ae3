/*
 * Stores one cached JSON string per ORMLite row in db_memoryjson, along with a logo string and a
 * save date string; all four fields are columns.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_memoryjson")
public class MemoryJson implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 622129003209216L;

    /**
     * Primitive generated id: it reads zero until ORMLite assigns one on insert.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private String logoStr;
    // yyyy-mm-dd
    @DatabaseField
    private String saveDate;

    // smmemoryjson
    @DatabaseField
    private String json;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLogoStr() {
        return logoStr;
    }

    public void setLogoStr(String logoStr) {
        this.logoStr = logoStr;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
