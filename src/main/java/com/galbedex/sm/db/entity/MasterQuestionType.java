package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MasterQuestionType implements Parcelable {
	private int typeId;
	private String typename;

	public int getTypeId() {
		return typeId;
	}

	public String getTypename() {
		return typename;
	}

	public MasterQuestionType() {
	}

	protected MasterQuestionType(Parcel in) {
		typeId = in.readInt();
		typename = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeId);
		dest.writeString(typename);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MasterQuestionType> CREATOR = new Creator<MasterQuestionType>() {
		@Override
		public MasterQuestionType createFromParcel(Parcel source) {
			return new MasterQuestionType(source);
		}

		@Override
		public MasterQuestionType[] newArray(int size) {
			return new MasterQuestionType[size];
		}
	};
}
