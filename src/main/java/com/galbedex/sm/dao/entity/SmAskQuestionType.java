/*
 * Stores one question type row in db_smaskquestiontype through ORMLite: a generated local key, the
 * type id, its name and a description. Accessors only read and write the fields.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 问答类型表
 *
 */
@DatabaseTable(tableName="db_smaskquestiontype")
public class SmAskQuestionType implements Serializable {

	private static final long serialVersionUID = -3757497522087700071L;
	/**
	 * Generated on insert and separate from smAskQuestionTypeId, which callers set.
	 */
	@DatabaseField(generatedId=true)
	private int _id;
	/**
	 * Primitive int, so a type id that was never set is stored as 0.
	 */
	@DatabaseField
	private int smAskQuestionTypeId;
	@DatabaseField
	private String smAskQuestionTypeName;
	@DatabaseField
	private String description;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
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
}
