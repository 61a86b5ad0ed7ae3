package com.galbedex.sm.db.entity;

import java.io.Serializable;

public class SmPayTestUserValue implements Serializable {
	private Integer id;
	private String username;
	private int sex;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String animals;
	private String thislife;
	private Integer status;
	private int typeid;
	private String typename;
	private String typeimg;
	private double price;

	public Integer getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public int getSex() {
		return sex;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public String getAnimals() {
		return animals;
	}

	public String getThislife() {
		return thislife;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getTypeimg() {
		return typeimg;
	}

	public double getPrice() {
		return price;
	}
}
