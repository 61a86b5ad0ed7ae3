/*
 * Wraps a list of SmProduceJson items behind a getter and setter, and implements Parcelable with a
 * CREATOR that builds instances through the Parcel constructor.
 */
package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SmProduceList implements Parcelable {
	/**
	 * Package-private, so classes in this package can read and replace the list without going
	 * through the accessors.
	 */
	List<SmProduceJson> list;

	protected SmProduceList(Parcel in) {
	}

	public static final Creator<SmProduceList> CREATOR = new Creator<SmProduceList>() {
		@Override
		public SmProduceList createFromParcel(Parcel in) {
			return new SmProduceList(in);
		}

		@Override
		public SmProduceList[] newArray(int size) {
			return new SmProduceList[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SmProduceList(){

	}


	public List<SmProduceJson> getList() {
		return list;
	}

	public void setList(List<SmProduceJson> list) {
		this.list = list;
	}
}
