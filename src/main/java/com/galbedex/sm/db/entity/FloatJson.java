package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class FloatJson implements Serializable {
	private String godurl;
	private String godLocalImage;

	public String getGodurl() {
		return godurl;
	}

	public String getGodLocalImage() {
		return godLocalImage;
	}
}
