/*
 * Stores one question type as an ORMLite row of table db_smaskquestiontype with a generated key
 * and the type's id, name and description. bimg is not a column and has only a getter here, so
 * only code that writes the field directly can fill it.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_smaskquestiontype")
public class SmAskQuestionType implements Serializable {
	private static final long serialVersionUID = -3757497522087700071L;
	/**
	 * An int rather than an Integer, so get_id returns 0 before insert without the null check that
	 * SmAskQuestionJson needs.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int smAskQuestionTypeId;
	@DatabaseField
	private String smAskQuestionTypeName;
	@DatabaseField
	private String description;
	/** Picture of the type on the type-select screen; from the server, not stored. */
	private String bimg;

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public int getSmAskQuestionTypeId() {
		return smAskQuestionTypeId;
	}

	public void setSmAskQuestionTypeId(int smAskQuestionTypeId) {
		this.smAskQuestionTypeId = smAskQuestionTypeId;
	}

	public String getSmAskQuestionTypeName() {
		return smAskQuestionTypeName;
	}

	public void setSmAskQuestionTypeName(String smAskQuestionTypeName) {
		this.smAskQuestionTypeName = smAskQuestionTypeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBimg() {
		return bimg;
	}

}
