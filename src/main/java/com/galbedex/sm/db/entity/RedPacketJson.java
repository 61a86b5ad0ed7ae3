package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class RedPacketJson implements Serializable {
	private double cash;
	private double redsum;
	private List<RedHistoryJson> list;

	public double getCash() {
		return cash;
	}

	public double getRedsum() {
		return redsum;
	}

	public List<RedHistoryJson> getList() {
		return list;
	}
}
