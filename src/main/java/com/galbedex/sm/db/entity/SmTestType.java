/*
 * Describes one test entry and moves it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel share one fixed field order, which differs from the declaration
 * order, and each read must match its write. Nullable Integer and Double fields go out as a
 * presence byte: 0 for null, or 1 followed by the value. The two Short fields instead go out as an
 * int, with Integer.MAX_VALUE standing for null. get_id turns a missing id into 0.
 */
package com.galbedex.sm.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_smtesttype")
public class SmTestType implements Parcelable {

	/**
	 * 测试id
	 */
	private int smSelfTestingId;
	/**
	 * 测试名称
	 */
	private String selfTestingName;
	/**
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * 测试热度
	 */
	private int popularity;
	/**
	 * 微测试热度
	 */
	private int w_popularity;
	/**
	 * 类型ID
	 */
	private int typeid;
	/**
	 * 需要消耗微米数
	 */
	private Integer needpoint;
	/**
	 * 跳转页面
	 */
	private Short pageid;
	/**
	 * 结果类型
	 */
	private Short valuetype;
	/**
	 * 结果语音
	 */
	private String voiceurl;
	/**
	 * 测试描述
	 */
	private String msg;
	/**
	 * 测试背景图片
	 */
	private String bagimgurl;
	private Integer sortby;
	/**
	 * version
	 */
	private Double versioncode;
	/**
	 * 模板
	 */
	private String pagemodel;
	/**
	 * 父级ID
	 */
	private Integer fatherid;
	private String banner;
	private Integer istop;

	private String linkurl;

	/**
	 * Boxed so it can be null before an id is assigned; get_id maps that null to 0.
	 */
	private Integer _id;

	public SmTestType() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reading one item too many or
	 * too few shifts every later read and corrupts the rest of the object.
	 */
	protected SmTestType(Parcel in) {
		// Presence byte: 0 means the writer stored null and no int follows, so nothing more is
		// read for _id.
		if (in.readByte() == 0) {
			_id = null;
		} else {
			_id = in.readInt();
		}
		smSelfTestingId = in.readInt();
		selfTestingName = in.readString();
		if (in.readByte() == 0) {
			needpoint = null;
		} else {
			needpoint = in.readInt();
		}
		imgUrl = in.readString();
		popularity = in.readInt();
		int pageid_i = in.readInt();
		// Any real Short lies between -32768 and 32767, so Integer.MAX_VALUE can only be the null
		// marker. For example, a written 5 comes back as (short) 5, and a written MAX_VALUE comes
		// back as null.
		pageid = pageid_i == Integer.MAX_VALUE?null:(short)pageid_i;
		typeid = in.readInt();
		int valuetype_i = in.readInt();
		// valuetype uses the same int sentinel as pageid.
		valuetype = valuetype_i==Integer.MAX_VALUE?null:(short)valuetype_i;
		voiceurl = in.readString();
		msg = in.readString();
		bagimgurl = in.readString();
		if (in.readByte() == 0) {
			sortby = null;
		} else {
			sortby = in.readInt();
		}
		pagemodel = in.readString();
		if (in.readByte() == 0) {
			fatherid = null;
		} else {
			fatherid = in.readInt();
		}
		if (in.readByte() == 0) {
			versioncode = null;
		} else {
			// Same presence-byte scheme, but the value after a 1 is a double read with readDouble.
			versioncode = in.readDouble();
		}
		// w_popularity comes after versioncode here, although it is declared near popularity,
		// because the read order follows writeToParcel and not the declaration order.
		w_popularity = in.readInt();
		banner = in.readString();
		if (in.readByte() == 0) {
			istop = null;
		} else {
			istop = in.readInt();
		}
		linkurl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes a 0 byte alone for null, or a 1 byte and then the int, matching the flag checks
		// in the Parcel constructor.
		if (_id == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(_id);
		}
		dest.writeInt(smSelfTestingId);
		dest.writeString(selfTestingName);
		if (needpoint == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(needpoint);
		}
		dest.writeString(imgUrl);
		dest.writeInt(popularity);
		// Integer.MAX_VALUE marks null, matching the reading constructor
		dest.writeInt(pageid==null?Integer.MAX_VALUE:pageid);
		dest.writeInt(typeid);
		// valuetype is unboxed and widened to int, so a stored (short) 3 goes out as 3. A null
		// goes out as Integer.MAX_VALUE, as for pageid.
		dest.writeInt(valuetype==null?Integer.MAX_VALUE:valuetype);
		dest.writeString(voiceurl);
		dest.writeString(msg);
		dest.writeString(bagimgurl);
		if (sortby == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(sortby);
		}
		dest.writeString(pagemodel);
		if (fatherid == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(fatherid);
		}
		if (versioncode == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeDouble(versioncode);
		}
		dest.writeInt(w_popularity);
		dest.writeString(banner);
		if (istop == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeInt(istop);
		}
		// linkurl is the last item; a new field must be added at the same position on both the
		// writing and the reading side.
		dest.writeString(linkurl);
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Android finds this public static CREATOR by name to rebuild instances through the Parcel
	 * constructor and to allocate typed arrays.
	 */
	public static final Creator<SmTestType> CREATOR = new Creator<SmTestType>() {
		@Override
		public SmTestType createFromParcel(Parcel in) {
			return new SmTestType(in);
		}

		@Override
		public SmTestType[] newArray(int size) {
			return new SmTestType[size];
		}
	};

	public int getSmSelfTestingId() {
		return smSelfTestingId;
	}

	public void setSmSelfTestingId(int smSelfTestingId) {
		this.smSelfTestingId = smSelfTestingId;
	}

	public String getSelfTestingName() {
		return selfTestingName;
	}

	public void setSelfTestingName(String selfTestingName) {
		this.selfTestingName = selfTestingName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getW_popularity() {
		return w_popularity;
	}

	public void setW_popularity(int w_popularity) {
		this.w_popularity = w_popularity;
	}

	public Integer getNeedpoint() {
		return needpoint;
	}

	public void setNeedpoint(Integer needpoint) {
		this.needpoint = needpoint;
	}

	public Short getPageid() {
		return pageid;
	}

	public void setPageid(Short pageid) {
		this.pageid = pageid;
	}

	public Short getValuetype() {
		return valuetype;
	}

	public void setValuetype(Short valuetype) {
		this.valuetype = valuetype;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBagimgurl() {
		return bagimgurl;
	}

	public void setBagimgurl(String bagimgurl) {
		this.bagimgurl = bagimgurl;
	}

	public Integer getSortby() {
		return sortby;
	}

	public void setSortby(Integer sortby) {
		this.sortby = sortby;
	}

	public String getPagemodel() {
		return pagemodel;
	}

	public void setPagemodel(String pagemodel) {
		this.pagemodel = pagemodel;
	}

	public Integer getFatherid() {
		return fatherid;
	}

	public void setFatherid(Integer fatherid) {
		this.fatherid = fatherid;
	}

	public Double getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(Double versioncode) {
		this.versioncode = versioncode;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public Integer getIstop() {
		return istop;
	}

	public void setIstop(Integer istop) {
		this.istop = istop;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	/**
	 * Returns zero when there is no id, such as on an instance read from a parcel with the null
	 * flag.
	 */
	public int get_id() {
		return _id == null ? 0 : _id;
	}

	/**
	 * Boxes the int, so after any call get_id returns exactly that value; a stored 0 then looks
	 * the same as no id.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}
}
