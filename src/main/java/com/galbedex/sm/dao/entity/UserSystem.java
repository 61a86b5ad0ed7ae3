/*
 * ORMLite entity for the db_user_system table holding the user's account settings: password, last
 * login time, GPS position, lock and float-window flags, points, push id and a login-user flag, on
 * top of the UserBase fields. Rating counts, collection count, share text and perfectInfo have no
 * @DatabaseField, so they live only in memory and must be refilled after each load. The
 * constructor replaces a sex of 0 with 2, and getUserPoints derives the spendable balance from the
 * two stored point totals.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_user_system")
public class UserSystem extends UserBase implements Serializable {

	/**
	 * Fixed serialization id, also exposed through the static getSerialversionuid accessor.
	 */
	private static final long serialVersionUID = 2777343426609212L;
	
	
	protected int normalopinion;//中立
	protected int goodopinion;//好评
	protected int badopinion;//差评
	protected int collectionCount;//收藏数量
	protected String shareinto;//分享
	@DatabaseField
	private String password;// 密码
	@DatabaseField
	private String nearRegisterDate;// 上次登录的时间
	
	/**
	 * Not mapped to a column; reads false after every load until set again.
	 */
	private boolean perfectInfo;//是否完善信息

	@DatabaseField
	private float longitude;// 经度
	@DatabaseField
	private float latitude;// 纬度
	@DatabaseField
	private String addressGPS;// 地址
	/**
	 * Stored as an int flag rather than a boolean, and the same holds for isCloseFloatDesk and
	 * isLoginUser below.
	 */
	@DatabaseField
	private int isLocked;// 锁屏
	@DatabaseField
	private int isCloseFloatDesk;// 关闭桌面浮框
	@DatabaseField
	private long totalPoints;// 悄悄平台总积分
	@DatabaseField
	private long hadUsePoints;// 已使用积分

	@DatabaseField
	private int isLoginUser;// 是否为当前登录用户
	
	@DatabaseField
	private String getuiId;//	个推id

	/**
	 * Runs after the UserBase constructor, so whatever sex value that leaves at 0 becomes 2. The
	 * check is made once, at construction, and a later setSex(0) is not changed.
	 */
	public UserSystem() {
		if(getSex() == 0){
			setSex(2);
		}
	}
	public int getGoodopinion() {
		return goodopinion;
	}

	public void setGoodopinion(int goodopinion) {
		this.goodopinion = goodopinion;
	}

	public int getNormalopinion() {
		return normalopinion;
	}

	public void setNormalopinion(int normalopinion) {
		this.normalopinion = normalopinion;
	}

	public int getBadopinion() {
		return badopinion;
	}

	public void setBadopinion(int badopinion) {
		this.badopinion = badopinion;
	}

	public String getShareinto() {
		return shareinto;
	}

	public void setShareinto(String shareinto) {
		this.shareinto = shareinto;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNearRegisterDate() {
		return nearRegisterDate;
	}

	public void setNearRegisterDate(String nearRegisterDate) {
		this.nearRegisterDate = nearRegisterDate;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public String getAddressGPS() {
		return addressGPS;
	}

	public void setAddressGPS(String addressGPS) {
		this.addressGPS = addressGPS;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public int getIsCloseFloatDesk() {
		return isCloseFloatDesk;
	}

	public void setIsCloseFloatDesk(int isCloseFloatDesk) {
		this.isCloseFloatDesk = isCloseFloatDesk;
	}

	public long getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(long totalPoints) {
		this.totalPoints = totalPoints;
	}

	public long getHadUsePoints() {
		return hadUsePoints;
	}

	public void setHadUsePoints(long hadUsePoints) {
		this.hadUsePoints = hadUsePoints;
	}

	/**
	 * Spendable points are the total minus the used points, for example 500 - 120 = 380. Nothing
	 * clamps the result, so it goes negative when hadUsePoints exceeds totalPoints.
	 */
	public long getUserPoints() {
		long userPoints = (getTotalPoints() - getHadUsePoints());
		return userPoints;
	}

	public int getIsLoginUser() {
		return isLoginUser;
	}

	public void setIsLoginUser(int isLoginUser) {
		this.isLoginUser = isLoginUser;
	}
	public boolean isPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(boolean perfectInfo) {
		this.perfectInfo = perfectInfo;
	}


	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}
	public String getGetuiId() {
		return getuiId;
	}
	public void setGetuiId(String getuiId) {
		this.getuiId = getuiId;
	}
}
