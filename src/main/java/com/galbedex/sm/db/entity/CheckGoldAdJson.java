package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckGoldAdJson implements Parcelable {
	private String title;
	private String message;
	private String color;
	private int open;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getColor() {
		return color;
	}

	public int getOpen() {
		return open;
	}

	public String getTime() {
		return time;
	}

	public CheckGoldAdJson() {
	}

	protected CheckGoldAdJson(Parcel in) {
		title = in.readString();
		message = in.readString();
		color = in.readString();
		open = in.readInt();
		time = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(color);
		dest.writeInt(open);
		dest.writeString(time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CheckGoldAdJson> CREATOR = new Creator<CheckGoldAdJson>() {
		@Override
		public CheckGoldAdJson createFromParcel(Parcel source) {
			return new CheckGoldAdJson(source);
		}

		@Override
		public CheckGoldAdJson[] newArray(int size) {
			return new CheckGoldAdJson[size];
		}
	};
}
