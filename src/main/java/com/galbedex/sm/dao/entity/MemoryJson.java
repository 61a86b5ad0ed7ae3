/*
 * ORMLite-mapped row of the db_memoryjson table. It stores a JSON string alongside a logoStr label
 * and a save date kept as text, and its _id column is database-generated.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 保存用户记忆的实体
 * 
 */
@DatabaseTable(tableName = "db_memoryjson")
public class MemoryJson implements Serializable {
	private static final long serialVersionUID = 622129003209216L;
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String logoStr;
	@DatabaseField
	private String saveDate;
	/**
	 * Kept as an opaque String; nothing here parses or checks it, so callers own its format.
	 */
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
