package com.galbedex.sm.db.entity;

import java.io.Serializable;

/**
 * One production type (a tab of the productions page).
 */
public class SmProduceTypeJson implements Serializable {
	private int tid;
	private String title;

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}
}
