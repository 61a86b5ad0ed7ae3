package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SmSocialDetailJson implements Serializable {
	private int focus;
	private int lcount;
	private int rcount;
	private List<SmUserDynamicsReplyJson> list;
	private List<SmThirdTest> smThirdTests;

	public int getFocus() {
		return focus;
	}

	public int getLcount() {
		return lcount;
	}

	public int getRcount() {
		return rcount;
	}

	public List<SmUserDynamicsReplyJson> getList() {
		return list;
	}

	public List<SmThirdTest> getSmThirdTests() {
		return smThirdTests;
	}
}
