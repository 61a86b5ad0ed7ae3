/*
 * Holds one question as an ORMLite row of table db_smaskquestionjson and also carries extra data
 * in memory. Only fields marked @DatabaseField are written and read back; the rest, such as
 * videoLength, content, the reply, tarot and arena lists, exam and pointCount, keep their values
 * only while this object lives and come back null or 0 after a reload. The reply in smAskReplyHot
 * is stored whole as one serialized column, while smAskReplyJsons is never stored. Each field has
 * a getter and setter that store it as is, a few of them converting between boxed and primitive
 * types.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_smaskquestionjson")
public class SmAskQuestionJson implements Serializable {

	/**
	 * Fixed value so Java-serialized copies of this object stay readable after fields are added;
	 * changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = 14774442231343L;

	/**
	 * Key that ORMLite fills in when the row is created; smAskQuestionId is an ordinary column
	 * with no unique or index setting, so nothing in these annotations stops the same question
	 * being stored in two rows.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;
	@DatabaseField
	protected Integer smAskQuestionId;
	@DatabaseField
	protected String queDes;
	@DatabaseField
	protected Integer appuserId;
	@DatabaseField
	protected String askTime;
	@DatabaseField
	protected String sex;
	@DatabaseField
	protected String voiceUrl;
	@DatabaseField
	protected Integer voiceLength;
	@DatabaseField
	protected String videoUrl;
	protected String videoLength;
	@DatabaseField
	protected Short status;
	@DatabaseField
	protected Integer lookCount;
	/**
	 * Boxed Floats, so a missing position stays null instead of becoming 0,0.
	 */
	@DatabaseField
	protected Float longitude;
	@DatabaseField
	protected Float latitude;
	@DatabaseField
	protected Integer replyCount;
	@DatabaseField
	protected String askUserName;
	@DatabaseField
	protected String askUserRq;
	@DatabaseField
	protected String askUserSex;
	@DatabaseField
	protected String photoUrl;
	/**
	 * Primitive int column, so a question read with no value set comes back with 0 points.
	 */
	@DatabaseField
	protected int payPoint;
	@DatabaseField
	protected String typeName;
	@DatabaseField
	protected String userName;
	@DatabaseField
	protected String userHeadUrl;
	@DatabaseField
	protected String askTitle;
	/**
	 * 可能出现的值：hot ring
	 */
	@DatabaseField
	private String smAskType;
	@DatabaseField
	private String smAskTypeDescription;
	/**
	 * An int column, so a question stored without a type reads back as 0.
	 */
	@DatabaseField
	private int askTypeId;
	@DatabaseField
	protected String joinUsers;
	@DatabaseField
	protected String joinInUsers;
	@DatabaseField
	private String photoUrls;
	@DatabaseField
	protected int kind;
	@DatabaseField
	protected int ptype;
	/**
	 * Not a column: null until set, and null again after the row is reloaded.
	 */
	protected List<SmAskReplyJson> smAskReplyJsons = null;
	/**
	 * DataType.SERIALIZABLE writes the whole reply as Java-serialized bytes in one column, so
	 * SmAskReplyJson must be Serializable, and changes to that class can make stored replies
	 * unreadable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private SmAskReplyJson smAskReplyHot = null;//热回
	/**
	 * Plain int column that has nothing to do with the ORMLite DataType used just above.
	 */
	@DatabaseField
	private int dataType;
	@DatabaseField
	private Integer page;
	/**
	 * The int default 0 puts a new object in the cancelled state until 1 is set.
	 */
	@DatabaseField
	private int isMyFavorites;//0 取消，1 收藏
	@DatabaseField
	private long myFavoritesDate;
	/**
	 * weekNum, pars and week have no annotation and are lost when the row is reloaded.
	 */
	private int weekNum;
	private String pars;
	private String week;

	/**
	 * Defaults to 0, which is not the free value 1.
	 */
	@DatabaseField
	private int isFree;// 1,次问题的回复提问者不需要支付点数
	@DatabaseField
	private String city;
	/**
	 * The unannotated fields from here on hold data only in memory; Java serialization of this
	 * object still writes them, so the objects they hold must be Serializable too.
	 */
	private List<SmThirdTest> smThirdTests;
	@DatabaseField
	private Integer answercount;
	@DatabaseField
	private Integer testuserid;
	private Integer isHot;
	private Integer isNew;
	protected List<ActivePackageJson> activepackagejsons;
	/**
	 * Defaults to 0, so the content picture counts as shown unless 1 is set.
	 */
	@DatabaseField
	private int isShowImg;// 是否显示内容图，1表示否，0表示是
	private List<Tarot> tarots;
	/**
	 * Public as well as having accessors, so code may read or write it directly; it is not a
	 * column.
	 */
	public String content;
	private Integer shareCount;
	private Integer czCount;
	private Integer isCz;
	@DatabaseField
	private Integer ishide;//0正常 1隐藏
	private List<SmRingReturnJson> arenalist;
	/**
	 * Not a column and defaults to 0, so a fresh or reloaded object matches none of the three
	 * listed values until set.
	 */
	private int scale;//1：世界，2：中国，3：城市
	private String sharecontent;
	private Integer isvip;
	private Integer istop;
	private Integer questionkindid;
	/**
	 * shareurl and shareimg are stored while sharecontent and url are not, so a reloaded row keeps
	 * the link and image but loses the share text.
	 */
	@DatabaseField
	private String shareurl;
	@DatabaseField
	private String shareimg;
	private String url;
	private Exam exam;
	/**
	 * Not a column, so it resets to 0 when the row is reloaded.
	 */
	private long pointCount;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<SmThirdTest> getSmThirdTests() {
		return smThirdTests;
	}
	public void setSmThirdTests(List<SmThirdTest> smThirdTests) {
		this.smThirdTests = smThirdTests;
	}
	public String getSharecontent() {
		return sharecontent;
	}
	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public List<SmRingReturnJson> getArenalist() {
		return arenalist;
	}
	public void setArenalist(List<SmRingReturnJson> arenalist) {
		this.arenalist = arenalist;
	}
	public Integer getIshide() {
		return ishide;
	}
	public void setIshide(Integer ishide) {
		this.ishide = ishide;
	}
	public Integer getIsHot() {
		return isHot;
	}
	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}
	public Integer getIsNew() {
		return isNew;
	}
	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}
	public Integer getTestuserid() {
		return testuserid;
	}
	public void setTestuserid(Integer testuserid) {
		this.testuserid = testuserid;
	}
	public SmAskReplyJson getSmAskReplyHot() {
		return smAskReplyHot;
	}
	public void setSmAskReplyHot(SmAskReplyJson smAskReplyHot) {
		this.smAskReplyHot = smAskReplyHot;
	}
	public Integer getAnswercount() {
		return answercount;
	}
	public void setAnswercount(Integer answercount) {
		this.answercount = answercount;
	}
	public int getIsFree() {
		return isFree;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public int getAskTypeId() {
		return askTypeId;
	}
	public void setAskTypeId(int askTypeId) {
		this.askTypeId = askTypeId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSmAskType() {
		return smAskType;
	}
	public void setSmAskType(String smAskType) {
		this.smAskType = smAskType;
	}
	public String getSmAskTypeDescription() {
		return smAskTypeDescription;
	}
	public void setSmAskTypeDescription(String smAskTypeDescription) {
		this.smAskTypeDescription = smAskTypeDescription;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public int getIsMyFavorites() {
		return isMyFavorites;
	}
	public void setIsMyFavorites(int isMyFavorites) {
		this.isMyFavorites = isMyFavorites;
	}
	public long getMyFavoritesDate() {
		return myFavoritesDate;
	}
	public void setMyFavoritesDate(long myFavoritesDate) {
		this.myFavoritesDate = myFavoritesDate;
	}
	public int getWeekNum() {
		return weekNum;
	}
	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}
	/**
	 * Returns zero before the row is inserted or loaded, while the Integer key is still null.
	 */
	public int get_id() {
		return _id == null ? 0 : _id;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	public String getJoinUsers() {
		return joinUsers;
	}
	public void setJoinUsers(String joinUsers) {
		this.joinUsers = joinUsers;
	}
	public String getAskTitle() {
		return askTitle;
	}
	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}
	/**
	 * Takes an int, so the key can be set but never cleared back to null; after set_id(5), get_id
	 * returns 5 and ORMLite uses 5 as the key when updating or deleting this object.
	 */
	public void set_id(int id) {
		this._id = id;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getPhotoUrls() {
		return photoUrls;
	}
	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}
	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}
	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}
	public String getQueDes() {
		return queDes;
	}
	public void setQueDes(String queDes) {
		this.queDes = queDes;
	}
	public Integer getAppuserId() {
		return appuserId;
	}
	public String getPars() {
		return pars;
	}
	public void setPars(String pars) {
		this.pars = pars;
	}
	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}
	public String getAskTime() {
		return askTime;
	}
	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public Integer getVoiceLength() {
		return voiceLength;
	}
	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoLength() {
		return videoLength;
	}
	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	public Integer getLookCount() {
		return lookCount;
	}
	public void setLookCount(Integer lookCount) {
		this.lookCount = lookCount;
	}
	public Float getLongitude() {
		return longitude;
	}
	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
	public Float getLatitude() {
		return latitude;
	}
	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}
	public Integer getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}
	public String getAskUserName() {
		return askUserName;
	}
	public void setAskUserName(String askUserName) {
		this.askUserName = askUserName;
	}
	public String getAskUserRq() {
		return askUserRq;
	}
	public void setAskUserRq(String askUserRq) {
		this.askUserRq = askUserRq;
	}
	public String getAskUserSex() {
		return askUserSex;
	}
	public void setAskUserSex(String askUserSex) {
		this.askUserSex = askUserSex;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public int getPayPoint() {
		return payPoint;
	}
	/**
	 * Accepts Integer but the field is an int, so setPayPoint(null) throws NullPointerException on
	 * unboxing.
	 */
	public void setPayPoint(Integer payPoint) {
		this.payPoint = payPoint;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * Both static getters return the same serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public List<SmAskReplyJson> getSmAskReplyJsons() {
		return smAskReplyJsons;
	}
	public void setSmAskReplyJsons(List<SmAskReplyJson> smAskReplyJsons) {
		this.smAskReplyJsons = smAskReplyJsons;
	}
	public Long getPointCount() {
		return pointCount;
	}
	/**
	 * Takes a Long but stores a long, so null throws NullPointerException on unboxing;
	 * getPointCount boxes the value back and never returns null.
	 */
	public void setPointCount(Long pointCount) {
		this.pointCount = pointCount;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public String getJoinInUsers() {
		return joinInUsers;
	}
	public void setJoinInUsers(String joinInUsers) {
		this.joinInUsers = joinInUsers;
	}
	public List<ActivePackageJson> getActivepackagejsons() {
		return activepackagejsons;
	}
	public void setActivepackagejsons(List<ActivePackageJson> activepackagejsons) {
		this.activepackagejsons = activepackagejsons;
	}
	public int getIsShowImg() {
		return isShowImg;
	}
	public void setIsShowImg(int isShowImg) {
		this.isShowImg = isShowImg;
	}
	public List<Tarot> getTarots() {
		return tarots;
	}
	public void setTarots(List<Tarot> tarots) {
		this.tarots = tarots;
	}
	public Exam getExam() {
		return exam;
	}
	public void setExam(Exam exam) {
		this.exam = exam;
	}
	public Integer getCzCount() {
		return czCount;
	}
	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}
	public Integer getShareCount() {
		return shareCount;
	}
	public void setShareCount(Integer shareCount) {
		this.shareCount = shareCount;
	}
	public Integer getIsCz() {
		return isCz;
	}
	public void setIsCz(Integer isCz) {
		this.isCz = isCz;
	}
	public Integer getIsvip() {
		return isvip;
	}
	public void setIsvip(Integer isvip) {
		this.isvip = isvip;
	}
	public Integer getIstop() {
		return istop;
	}
	public void setIstop(Integer istop) {
		this.istop = istop;
	}
	public Integer getQuestionkindid() {
		return questionkindid;
	}
	public void setQuestionkindid(Integer questionkindid) {
		this.questionkindid = questionkindid;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getShareimg() {
		return shareimg;
	}
	public void setShareimg(String shareimg) {
		this.shareimg = shareimg;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
