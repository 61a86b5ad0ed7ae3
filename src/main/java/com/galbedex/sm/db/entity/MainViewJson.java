package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class MainViewJson implements Serializable {
	private List<SmAskQuestionType> questype;
	/** The page of questions the home tab lists. */
	private List<SmAskQuestionJson> queslist;

	public List<SmAskQuestionType> getQuestype() {
		return questype;
	}

	public List<SmAskQuestionJson> getQueslist() {
		return queslist;
	}
}
