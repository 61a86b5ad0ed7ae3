package com.galbedex.sm.sf;

/**
 * 实体bean 收费信息对象
 */
public class Charge {
	// 可免费下载条数
	private int freeNumber;
	// 已经付费条数
	private int payNumber;
	// 本次付费的条数
	private int everyNumber;
	// 已经可以下载的次数
	private int downloadCount;
	//已经下载次数
	private int haveDownCount;

	public int getFreeNumber() {
		return freeNumber;
	}

	public void setFreeNumber(int freeNumber) {
		this.freeNumber = freeNumber;
	}

	public int getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(int payNumber) {
		this.payNumber = payNumber;
	}

	public int getEveryNumber() {
		return everyNumber;
	}

	public void setEveryNumber(int everyNumber) {
		this.everyNumber = everyNumber;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getHaveDownCount() {
		return haveDownCount;
	}

	public void setHaveDownCount(int haveDownCount) {
		this.haveDownCount = haveDownCount;
	}


}
