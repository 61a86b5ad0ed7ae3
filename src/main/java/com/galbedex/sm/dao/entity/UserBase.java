/*
 * Describes a user, combining profile fields persisted through ORMLite with counters and lists
 * that live only on the object, such as note, gxWme, sdlp, xxsl, distance, cnl and the two
 * question lists. The class carries @DatabaseField columns but no @DatabaseTable annotation of its
 * own. Its fields are protected, so subclasses reach them directly. Most members are plain
 * accessors; getAge is the one computation, and it works from a birthday string it is passed, not
 * from the birthday field.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.galbedex.sm.util.Formater;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 用户的实体
 * 
 */
public class UserBase implements Serializable {

	private static final long serialVersionUID = 2777343426600634L;
	/**
	 * ORMLite assigns this on insert; it is a local key, distinct from userId.
	 */
	@DatabaseField(generatedId = true)
	protected int _id;
	@DatabaseField
	protected int userId;// 用户id
	@DatabaseField
	protected String userName;// 名字
	@DatabaseField
	protected String userHeadUrl;// 头像
	@DatabaseField
	protected String frameOfMind;// 当前心情/个人备注
	/**
	 * Defaults to 0, so an object built without a sex value reads as the 0 code.
	 */
	@DatabaseField
	protected int sex = 0;// 性别 0男 1女

	@DatabaseField
	protected String birthday;// 生日
	@DatabaseField
	protected String city;// 城市
	@DatabaseField
	protected String aim;// 个人目标
	@DatabaseField
	protected String photos;// 个人相册 用分号隔开
	@DatabaseField
	protected int zts;// 帮助人数
	@DatabaseField
	protected int twCount;//悬赏牌数量
	@DatabaseField
	protected int cnts;//回复的数量

	/**
	 * The column default "0" matches the int default, so the value is 0 either way until set.
	 */
	@DatabaseField(defaultValue = "0")
	protected int appraiseType;//评价类型
	@DatabaseField
	protected String telephone;
	@DatabaseField
	protected String loginName;

	/**
	 * Starts at 1, not 0, so a user built without a server value reads level 1.
	 */
	@DatabaseField
	protected int membershipLevel = 1;
	@DatabaseField
	protected int lookCount = 0;

	@DatabaseField
	protected String impression;//他人对他的印象

	@DatabaseField
	protected String appraise;

	@DatabaseField
	protected String constellation;//星座

	@DatabaseField
	protected int acceptCount;//接受个数

	@DatabaseField
	protected int replyCount;//回复个数

	@DatabaseField
	protected int askCount;//提问个数

	@DatabaseField
	protected String shareimgUrl;//我的分享的图片

	@DatabaseField
	protected int versionCode;

	protected String note;
	protected int gxWme;// 对于他人有没有的关系 0没关系
	// 100子弹号 101精华号 102体验号 103初级 104中级 105高级 106超级 107红V大神 108紫V大神
	// 1粉丝 2黑名单
	@DatabaseField
	protected int fssl = 0;// 粉丝数量(自己的)
	@DatabaseField
	protected int hssl = 0;// 黑名单数量(自己的)
	protected int sdlp = 0;// 私信礼品
	protected int xxsl = 0;// 悬赏数量

	/**
	 * Both lists start as null and the getters return them as is, so callers must check before
	 * iterating.
	 */
	protected List<SmAskQuestionJson> yjtw = null;//已见的问题
    protected List<SmAskQuestionJson> wjtw = null;//未见的问题

	/**
	 * Boxed, so null means no distance has been set; unboxing it while unset throws
	 * NullPointerException.
	 */
	protected Float distance;

	protected String cnl;// 五行 1金 2木 3水 4火 5土

	/**
	 * Persisted separately from membershipLevel; nothing here keeps the two in step.
	 */
	@DatabaseField
	protected int userLevel;

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getGxWme() {
		return gxWme;
	}

	public void setGxWme(int gxWme) {
		this.gxWme = gxWme;
	}

	/**
	 * @return the impression
	 */
	public String getImpression() {
		return impression;
	}

	public String getNote() {
		return note;
	}

	public int getCnts() {
		return cnts;
	}

	public int getTwCount() {
		return twCount;
	}

	public void setTwCount(int twCount) {
		this.twCount = twCount;
	}

	public void setCnts(int cnts) {
		this.cnts = cnts;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getAppraiseType() {
		return appraiseType;
	}

	public void setAppraiseType(int appraiseType) {
		this.appraiseType = appraiseType;
	}

	/**
	 * @param impression the impression to set
	 */
	public void setImpression(String impression) {
		this.impression = impression;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getZts() {
		return zts;
	}

	public void setZts(int zts) {
		this.zts = zts;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	/**
	 * @return the appraise
	 */
	public String getAppraise() {
		return appraise;
	}

	/**
	 * @param appraise the appraise to set
	 */
	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getFrameOfMind() {
		return frameOfMind;
	}

	public void setFrameOfMind(String frameOfMind) {
		this.frameOfMind = frameOfMind;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAim() {
		return aim;
	}

	public void setAim(String aim) {
		this.aim = aim;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Counts whole years between the parsed birthday and now using Date's year, month and
	 * day-of-month getters: the year gap, minus one if this year's birthday is still ahead. For
	 * someone born on the 10th of a month 30 calendar years ago, it returns 29 on the 9th of that
	 * month and 30 on the 10th. It returns 0 whenever the birth year is not earlier than the
	 * current year. The method declares ParseException and catches none itself.
	 */
	public int getAge(String birthday) throws ParseException {
		int age = 0;
		Date d = new Date();
		Date date = Formater.parseAsDate(birthday);
		// getYear values on both sides are offsets from the same base, so their difference is a
		// true year count. Months are 0-based on both sides, so comparing them needs no
		// adjustment.
		if (d.getYear() > date.getYear()) {
			if (d.getMonth() > date.getMonth()
					|| (d.getMonth() == date.getMonth() && d.getDate() >= date.getDate())) {
				age = d.getYear() - date.getYear();
			} else {
				age = d.getYear() - date.getYear() - 1;
			}
		}
		return age;
	}

	public int getMembershipLevel() {
		return membershipLevel;
	}

	public void setMembershipLevel(int membershipLevel) {
		this.membershipLevel = membershipLevel;
	}

	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

	public int getFssl() {
		return fssl;
	}

	public void setFssl(int fssl) {
		this.fssl = fssl;
	}

	public int getHssl() {
		return hssl;
	}

	public void setHssl(int hssl) {
		this.hssl = hssl;
	}

	public int getSdlp() {
		return sdlp;
	}

	public void setSdlp(int sdlp) {
		this.sdlp = sdlp;
	}

	public int getXxsl() {
		return xxsl;
	}

	public void setXxsl(int xxsl) {
		this.xxsl = xxsl;
	}

	public String getCnl() {
		return cnl;
	}

	public void setCnl(String cnl) {
		this.cnl = cnl;
	}

	public List<SmAskQuestionJson> getYjtw() {
		return yjtw;
	}

	public void setYjtw(List<SmAskQuestionJson> yjtw) {
		this.yjtw = yjtw;
	}

	public List<SmAskQuestionJson> getWjtw() {
		return wjtw;
	}

	public void setWjtw(List<SmAskQuestionJson> wjtw) {
		this.wjtw = wjtw;
	}


	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getAcceptCount() {
		return acceptCount;
	}

	public void setAcceptCount(int acceptCount) {
		this.acceptCount = acceptCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public String getShareimgUrl() {
		return shareimgUrl;
	}

	public void setShareimgUrl(String shareimgUrl) {
		this.shareimgUrl = shareimgUrl;
	}

}
