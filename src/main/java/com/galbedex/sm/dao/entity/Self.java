package com.galbedex.sm.dao.entity;

import java.io.Serializable;

public class Self implements Serializable {
	private String age;

	public String getAge() {
		return age;
	}
}
