package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.Date;

public class MasterQuestion implements Serializable {
	private Integer id;
	private String orderid;
	private int userid;
	private String username;
	private int mUserid;
	private String mastername;
	private String masterheadurl;
	private String askusername;
	private int stid;
	private String typename;
	private String typeimg;
	private String bgcolor;
	private Integer price;
	private int status;
	private Integer isassess;
	private int sex;
	private String birthday;
	private String incunabulum;
	private String phonenum;
	private String photos;
	private String content;
	private Date createtime;

	public Integer getId() {
		return id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getmUserid() {
		return mUserid;
	}

	public void setmUserid(int mUserid) {
		this.mUserid = mUserid;
	}

	public String getMastername() {
		return mastername;
	}

	public void setMastername(String mastername) {
		this.mastername = mastername;
	}

	public void setMasterheadurl(String masterheadurl) {
		this.masterheadurl = masterheadurl;
	}

	public String getAskusername() {
		return askusername;
	}

	public void setStid(int stid) {
		this.stid = stid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypeimg() {
		return typeimg;
	}

	public void setTypeimg(String typeimg) {
		this.typeimg = typeimg;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getIsassess() {
		return isassess;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIncunabulum() {
		return incunabulum;
	}

	public void setIncunabulum(String incunabulum) {
		this.incunabulum = incunabulum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreatetime() {
		return createtime;
	}
}
