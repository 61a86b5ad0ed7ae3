package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间（首页直播列表与创建直播的返回）
 */
public class Smliveroomjson implements Parcelable {
	/** 直播间id，也是融云聊天室id */
	private Integer id;
	/** 主持人id */
	private Integer uid;
	private String title;
	/** 举行时间 */
	private String time;
	/** 类别 */
	private Integer kind;
	private String price;
	/** 暗号 */
	private String pw;
	/** 封面 */
	private String imgurl;
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Smliveroomjson() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeValue(this.uid);
		dest.writeString(this.title);
		dest.writeString(this.time);
		dest.writeValue(this.kind);
		dest.writeString(this.price);
		dest.writeString(this.pw);
		dest.writeString(this.imgurl);
		dest.writeValue(this.status);
	}

	protected Smliveroomjson(Parcel in) {
		this.id = (Integer) in.readValue(Integer.class.getClassLoader());
		this.uid = (Integer) in.readValue(Integer.class.getClassLoader());
		this.title = in.readString();
		this.time = in.readString();
		this.kind = (Integer) in.readValue(Integer.class.getClassLoader());
		this.price = in.readString();
		this.pw = in.readString();
		this.imgurl = in.readString();
		this.status = (Integer) in.readValue(Integer.class.getClassLoader());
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
