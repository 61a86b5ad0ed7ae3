package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room as the server lists it on the home page or returns after an appointment.
 */
public class Smliveroomjson implements Parcelable {

	public Smliveroomjson() {
	}

	protected Smliveroomjson(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<Smliveroomjson> CREATOR = new Creator<Smliveroomjson>() {
		@Override
		public Smliveroomjson createFromParcel(Parcel source) {
			return new Smliveroomjson(source);
		}

		@Override
		public Smliveroomjson[] newArray(int size) {
			return new Smliveroomjson[size];
		}
	};
}
