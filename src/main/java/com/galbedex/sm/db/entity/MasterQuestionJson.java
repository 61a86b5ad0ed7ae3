package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class MasterQuestionJson implements Serializable {
	private int id;
	private String orderid;
	private int uid;
	private String username;
	private String userheadurl;
	private String sex;
	private String birthday;
	private String addr;
	private String content;
	private String photos;
	private String quesphotos;
	private int masteruid;
	private String mastername;
	private String masterhead;
	private String mastertype;
	private String askusername;
	private int stid;
	private int price;
	private int priceinteger;
	private String ordergold;
	private String orderstatus;
	private int status;
	private int isassess;
	private String macontent;
	private double jllv;
	private double zqlv;
	private double hylv;
	private String createtime;

	public int getId() {
		return id;
	}

	public String getOrderid() {
		return orderid;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserheadurl() {
		return userheadurl;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddr() {
		return addr;
	}

	public String getContent() {
		return content;
	}

	public String getPhotos() {
		return photos;
	}

	public String getQuesphotos() {
		return quesphotos;
	}

	public int getMasteruid() {
		return masteruid;
	}

	public String getMastername() {
		return mastername;
	}

	public String getMasterhead() {
		return masterhead;
	}

	public String getMastertype() {
		return mastertype;
	}

	public String getAskusername() {
		return askusername;
	}

	public int getStid() {
		return stid;
	}

	public int getPrice() {
		return price;
	}

	public int getPriceinteger() {
		return priceinteger;
	}

	public String getOrdergold() {
		return ordergold;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsassess() {
		return isassess;
	}

	public String getMacontent() {
		return macontent;
	}

	public double getJllv() {
		return jllv;
	}

	public double getZqlv() {
		return zqlv;
	}

	public double getHylv() {
		return hylv;
	}

	public String getCreatetime() {
		return createtime;
	}
}
