package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "db_crashbean")
public class CrashBean implements Serializable, Parcelable {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String scode;
	@DatabaseField
	private String mode;
	@DatabaseField
	private String content;
	@DatabaseField
	private long time;
	@DatabaseField
	private int isPosted;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getIsPosted() {
		return isPosted;
	}

	public void setIsPosted(int isPosted) {
		this.isPosted = isPosted;
	}

	public CrashBean() {
	}

	protected CrashBean(Parcel in) {
		_id = in.readInt();
		uid = in.readString();
		scode = in.readString();
		mode = in.readString();
		content = in.readString();
		time = in.readLong();
		isPosted = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(uid);
		dest.writeString(scode);
		dest.writeString(mode);
		dest.writeString(content);
		dest.writeLong(time);
		dest.writeInt(isPosted);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CrashBean> CREATOR = new Creator<CrashBean>() {
		@Override
		public CrashBean createFromParcel(Parcel source) {
			return new CrashBean(source);
		}

		@Override
		public CrashBean[] newArray(int size) {
			return new CrashBean[size];
		}
	};
}
