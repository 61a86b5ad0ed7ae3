/*
 * Holds the home page data and can pass between Android components as a Parcelable. Only livetile,
 * live and testtitle are written to and read from a Parcel, in that exact order, so a copy rebuilt
 * through CREATOR always has top and test null. The plain getters and setters cover all five
 * fields.
 */
package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页
 */
public class NewHomeJson implements Parcelable {
	/**直播标题*/
	private String  livetile;
	/**主要活动*/
	private List<Smmaintip> top;
	/**直播*/
	private List<Smliveroomjson> live;
	/**测试问卷*/
	private List<SmAskQuestionJson> test;
	/**测试标题*/
	private String testtitle;

	public String getLivetile() {
		return livetile;
	}

	public void setLivetile(String livetile) {
		this.livetile = livetile;
	}

	public List<Smmaintip> getTop() {
		return top;
	}

	public void setTop(List<Smmaintip> top) {
		this.top = top;
	}

	public List<Smliveroomjson> getLive() {
		return live;
	}

	public void setLive(List<Smliveroomjson> live) {
		this.live = live;
	}

	public List<SmAskQuestionJson> getTest() {
		return test;
	}

	public void setTest(List<SmAskQuestionJson> test) {
		this.test = test;
	}

	public String getTesttitle() {
		return testtitle;
	}

	public void setTesttitle(String testtitle) {
		this.testtitle = testtitle;
	}

	@Override
	public int describeContents() {
		// Zero means the parceled data carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor, because a
		// Parcel is read back by position.
		dest.writeString(this.livetile);
		dest.writeTypedList(this.live);
		dest.writeString(this.testtitle);
	}

	protected NewHomeJson(Parcel in) {
		this.livetile = in.readString();
		// Rebuilds the list through Smliveroomjson.CREATOR, so that class must be Parcelable; a
		// null list written by writeTypedList comes back as null.
		this.live = in.createTypedArrayList(Smliveroomjson.CREATOR);
		this.testtitle = in.readString();
	}

	public static final Creator<NewHomeJson> CREATOR = new Creator<NewHomeJson>() {
		@Override
		public NewHomeJson createFromParcel(Parcel source) {
			return new NewHomeJson(source);
		}

		@Override
		public NewHomeJson[] newArray(int size) {
			return new NewHomeJson[size];
		}
	};
}
