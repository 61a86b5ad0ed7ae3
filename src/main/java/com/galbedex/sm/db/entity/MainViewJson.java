package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class MainViewJson implements Serializable {
	private List<SmAskQuestionType> questype;

	public List<SmAskQuestionType> getQuestype() {
		return questype;
	}
}
