package com.galbedex.comment.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsInfo implements Parcelable {
	private String name;
	private String number;
	private String namePinyin;
	private String zmName;
	private String content;
	private int kind;
	private int status;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public String getZmName() {
		return zmName;
	}

	public String getContent() {
		return content;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getStatus() {
		return status;
	}

	public ContactsInfo() {
	}

	public ContactsInfo(String name, String number, String namePinyin) {
		this.name = name;
		this.number = number;
		this.namePinyin = namePinyin;
	}

	public void setContent(String content) {
		this.content = content;
	}

	protected ContactsInfo(Parcel in) {
		name = in.readString();
		number = in.readString();
		namePinyin = in.readString();
		zmName = in.readString();
		content = in.readString();
		kind = in.readInt();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(namePinyin);
		dest.writeString(zmName);
		dest.writeString(content);
		dest.writeInt(kind);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ContactsInfo> CREATOR = new Creator<ContactsInfo>() {
		@Override
		public ContactsInfo createFromParcel(Parcel source) {
			return new ContactsInfo(source);
		}

		@Override
		public ContactsInfo[] newArray(int size) {
			return new ContactsInfo[size];
		}
	};
}
