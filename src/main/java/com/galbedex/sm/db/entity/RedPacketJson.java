package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class RedPacketJson implements Serializable {
	private double cash;
	private int redsum;
	private List<RedHistoryJson> list;

	public double getCash() {
		return cash;
	}

	public int getRedsum() {
		return redsum;
	}

	public List<RedHistoryJson> getList() {
		return list;
	}
}
