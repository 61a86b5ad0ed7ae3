package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class MasterQuestionType implements Serializable {
	private int typeId;
	private String typename;

	public int getTypeId() {
		return typeId;
	}

	public String getTypename() {
		return typename;
	}
}
