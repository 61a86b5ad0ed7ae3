/*
 * Serves as a serializable base for user records that subclasses map to tables. Fields marked with
 * @DatabaseField become columns of the subclass's table. Unannotated ones, such as distance, the
 * relation and new-message counts, the privacy string, the two question lists, the like counts and
 * note, live only in memory and are never stored. Fields are protected so subclasses share them
 * directly, and each accessor only reads or assigns its field, with no checks or derivation.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

/**
 * 用户基类
 *
 */
public class UserBase implements Serializable{
	/**
	 * Fixed so serialized instances stay readable across compatible changes; UserFriends declares
	 * its own value.
	 */
	private static final long serialVersionUID = 2777343426600634L;
	/**
	 * _id is the generated key of the mapped row, distinct from userId, which carries the
	 * application's user id; lookups by the application id must query userId, not _id.
	 */
	@DatabaseField(generatedId=true)
	protected int _id;
	/**
	 * 应用用户ID
	 */
	@DatabaseField
	protected int userId;
	/**
	 * 应用用户名称
	 */
	@DatabaseField
	protected String userName;
	/**
	 * 用户头像地址
	 */
	@DatabaseField
	protected String userHeadUrl;
	/**
	 * 升级获取的数据
	 */
	@DatabaseField
	protected int versionCode;
	/**
	 * 个人介绍
	 */
	@DatabaseField
	protected String appraise;
	/**
	 * 心情
	 */
	@DatabaseField
	protected String frameOfMind;
	
	/**
	 * 性别：0.女,1.男 ，2未设置
	 */
	@DatabaseField
	protected int sex=0;
	/**
	 * 为空说明是好友
	 * 此值已经舍弃
	 */
	@Deprecated
	@DatabaseField
	protected int membershipLevel=1;
	/**
	 * lookCount is stored and starts at 0 on a new object; like the other primitive int counters
	 * it can never be null.
	 */
	@DatabaseField
	protected int lookCount=0;
	/**
	 * 用户与用户的距离
	 */
	protected Float distance;
	/**
	 * 3向关系值
	 */
	protected int sdlp=0;
	/**
	 * 新消息的数量
	 */
	protected int xxsl = 0;
	//偷听属性
	/**
	 * 出生日期
	 */
	@DatabaseField
	protected String birthday;
	/**
	 * 所在城市
	 */
	@DatabaseField
	protected String city;
	/**
	 * 个人目标
	 */
	@DatabaseField
	protected String aim;
	/**
	 * 生活照照片
	 */
	@DatabaseField
	protected String photos;
	/**
	 * 手机号码
	 */
	@DatabaseField
	protected String telephone;
	/**
	 * 登录账号
	 */
	@DatabaseField
	protected String loginName;
	/**
	 * 魅力数
	 */
	@DatabaseField(defaultValue="0")
	protected int appraiseType;
	@DatabaseField
	protected String impression;

	//邀听邀偷属性
	/**
	 * 隐私权设置
	 */
	protected String cnl;
	/**
	 * 邀听的内容
	 */
	protected List<SmAskQuestionJson> yjtw=null;
	/**
	 * 被邀偷的内容
	 */
	protected List<SmAskQuestionJson> wjtw=null;
	/**
	 * 被喜欢的数量
	 */
	protected int fssl=0;
	/**
	 * 喜欢的数量
	 */
	protected int hssl=0;
	/**
	 * 被偷听的数量
	 */
	@DatabaseField
	protected int cnts;
	/**
	 * 偷听他人数
	 */
	@DatabaseField
	protected int twCount;
	/**
	 * 注释
	 */
	protected String note;
	/**
	 * 星座
	 */
	@DatabaseField
	protected String constellation;
	/**
	 * 用户等级
	 */
	@DatabaseField
	protected int userLevel;
	/*
	 * 我的状态等级
	 */
	@DatabaseField
	protected int gxWme;
	/**
	 * 提问个数
	 */
	@DatabaseField
	protected int askCount;
	/**
	 * 回复个数
	 */
	@DatabaseField
	protected int replyCount;
	/**
	 * 采纳个数
	 */
	@DatabaseField
	protected int acceptCount;
	/**
	 * 回复或采纳的数量
	 */
	@DatabaseField
	protected int zts;
	/**
	 * userLevelName is stored alongside userLevel, but nothing here keeps the two in step.
	 */
	@DatabaseField
	protected String userLevelName;
	/**
	 * 分享图片地址
	 */
	@DatabaseField
	protected String shareimgUrl;
	/**
	 *用户的星座类型，默认0
	 */
	@DatabaseField
	protected Integer constellationType=0;
	/**
	 *我的差评内容数
	 */
	@DatabaseField
	protected Integer askCountStatus1=0;
	/**
	 * 我的好评内容数
	 */
	@DatabaseField
	protected Integer askCountStatus2=0;
	
	/**
	 * 我的采纳回答数量
	 */
	@DatabaseField
	protected Integer replyCountkind1=0;
	/**
	 * 我的未采纳回答数
	 */
	@DatabaseField
	protected Integer replyCountkind2=0;
	

	/********************************************************************************************************************************/
	public int getVersionCode() {
		return versionCode;
	}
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
	public String getImpression() {
		return impression;
	}
	
	public String getNote() {
		return note;
	}
	/**
	 * cnts and twCount are stored columns, unlike fssl and hssl, which exist only in memory.
	 */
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
	/**
	 * The column default of 0 applies on the database side; a new Java object also starts at 0
	 * because the field is a primitive int.
	 */
	public int getAppraiseType() {
		return appraiseType;
	}
	public void setAppraiseType(int appraiseType) {
		this.appraiseType = appraiseType;
	}
	
	public void setImpression(String impression) {
		this.impression = impression;
	}
	/**
	 * Reads 0 until the object has been created through ORMLite, which writes the generated key
	 * back into _id.
	 */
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
	/**
	 * zts is stored as its own column rather than computed from replyCount and acceptCount, so the
	 * three can disagree unless callers update them together.
	 */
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
	public String getAppraise() {
		return appraise;
	}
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
	 * Although deprecated, the field is still a stored column starting at 1, so removing it
	 * changes the table's columns.
	 */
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
	
	/**
	 * distance is a boxed Float with no initializer, so it is null until set, and it is never
	 * stored.
	 */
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
	/**
	 * sdlp and xxsl start at 0 and are never stored, so a row read back has them at 0 until a
	 * setter runs.
	 */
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
	/**
	 * Returns the field's own list reference, null until set, so changes made by a caller act on
	 * this object's list; both question lists exist only in memory.
	 */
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
	/**
	 * constellationType and the four status and kind counters are boxed Integers that start at 0,
	 * so they are non-null on a new object but become null if a setter is passed null.
	 */
	public Integer getConstellationType() {
		return constellationType;
	}
	public void setConstellationType(Integer constellationType) {
		this.constellationType = constellationType;
	}
	public Integer getAskCountStatus1() {
		return askCountStatus1;
	}
	public void setAskCountStatus1(Integer askCountStatus1) {
		this.askCountStatus1 = askCountStatus1;
	}
	public Integer getAskCountStatus2() {
		return askCountStatus2;
	}
	public void setAskCountStatus2(Integer askCountStatus2) {
		this.askCountStatus2 = askCountStatus2;
	}
	public Integer getReplyCountkind1() {
		return replyCountkind1;
	}
	public void setReplyCountkind1(Integer replyCountkind1) {
		this.replyCountkind1 = replyCountkind1;
	}
	public Integer getReplyCountkind2() {
		return replyCountkind2;
	}
	public void setReplyCountkind2(Integer replyCountkind2) {
		this.replyCountkind2 = replyCountkind2;
	}
	public String getUserLevelName() {
		return userLevelName;
	}
	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}
	
	
	
}
