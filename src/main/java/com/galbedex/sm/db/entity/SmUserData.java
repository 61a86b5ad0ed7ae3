package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One person's birth data for the horoscope match (own or a friend's), as sent to and read from
 * the server; handed between the match steps in a Bundle.
 */
public class SmUserData implements Parcelable {
	private String username;
	private int sex;
	private String phone;
	/** 0: solar birthday, 1: lunar. */
	private int datatype;
	private String birthday1;
	private String birthday2;
	private String birthday2Str;
	private int status;

	public SmUserData() {
	}

	protected SmUserData(Parcel in) {
		username = in.readString();
		sex = in.readInt();
		phone = in.readString();
		datatype = in.readInt();
		birthday1 = in.readString();
		birthday2 = in.readString();
		birthday2Str = in.readString();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeInt(sex);
		dest.writeString(phone);
		dest.writeInt(datatype);
		dest.writeString(birthday1);
		dest.writeString(birthday2);
		dest.writeString(birthday2Str);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SmUserData> CREATOR = new Creator<SmUserData>() {
		@Override
		public SmUserData createFromParcel(Parcel source) {
			return new SmUserData(source);
		}

		@Override
		public SmUserData[] newArray(int size) {
			return new SmUserData[size];
		}
	};

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public String getBirthday1() {
		return birthday1;
	}

	public void setBirthday1(String birthday1) {
		this.birthday1 = birthday1;
	}

	public String getBirthday2() {
		return birthday2;
	}

	public void setBirthday2(String birthday2) {
		this.birthday2 = birthday2;
	}

	public void setBirthday2Str(String birthday2Str) {
		this.birthday2Str = birthday2Str;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
