/*
 * Holds six string fields of one product item and passes them between Android components as a
 * Parcelable. The Parcel constructor reads the strings in the same order writeToParcel writes
 * them, and CREATOR hands that constructor to Android when it unparcels.
 */
package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SmProduceJson implements Parcelable {

	private String img;
	private String title;
	private String price;
	private String orderstr;
	private String url;
	private String scale;

	
	public SmProduceJson(){}
	
	/**
	 * Each readString must line up with a writeString at the same position; a field added to one
	 * side only shifts every later value.
	 */
	protected SmProduceJson(Parcel in) {
		img = in.readString();
		title = in.readString();
		price = in.readString();
		orderstr = in.readString();
		url = in.readString();
		scale = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img);
		dest.writeString(title);
		dest.writeString(price);
		dest.writeString(orderstr);
		dest.writeString(url);
		dest.writeString(scale);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay public, static and named CREATOR for Android to locate it when rebuilding
	 * instances.
	 */
	public static final Creator<SmProduceJson> CREATOR = new Creator<SmProduceJson>() {
		@Override
		public SmProduceJson createFromParcel(Parcel in) {
			return new SmProduceJson(in);
		}

		@Override
		public SmProduceJson[] newArray(int size) {
			return new SmProduceJson[size];
		}
	};

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderstr() {
		return orderstr;
	}

	public void setOrderstr(String orderstr) {
		this.orderstr = orderstr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
}
