/*
 * Pairs one SmPayTestUserValue with a list of SmPayTestValue entries in a plain Serializable
 * holder that has no logic beyond getters and setters.
 */
package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SmPayTestResult implements Serializable {
	private SmPayTestUserValue user;
	private List<SmPayTestValue> data;

	public SmPayTestUserValue getUser() {
		return user;
	}

	public void setUser(SmPayTestUserValue user) {
		this.user = user;
	}

	public List<SmPayTestValue> getData() {
		return data;
	}

	public void setData(List<SmPayTestValue> data) {
		this.data = data;
	}

}
