/*
 * Stores a question record in the db_smaskquestionjson table through ORMLite and also carries
 * in-memory data for display. Only fields marked @DatabaseField become columns. pars, week,
 * weekNum, pointCount, the reply, package and tarot lists, exam and the parsed user list are not
 * stored, so they come back as null or 0 when a row is read. Two methods do real work:
 * getJoinUsersList parses joinUsers into UserBase objects and caches them, and getValueFromPar
 * pulls a value out of pars. The rest are plain getters and setters.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题和回复的表
 */
@DatabaseTable(tableName="db_smaskquestionjson")
public class SmAskQuestionJson implements Serializable {
	private static final long serialVersionUID = 14774442231343L;
	/**
	 * Generated by ORMLite on insert and separate from smAskQuestionId, which callers set from the
	 * record data.
	 */
	@DatabaseField(generatedId=true)
	private int _id;

	/**
	 * 1:问答 2：帮助 3：活动
	 */
	@DatabaseField
	protected Short kind;


	/**
	 * 参数
	 */
	private String pars;
	/**
	 * Not a column, so after a read from the table it is null until a caller sets it again.
	 */
	private String week;
	@DatabaseField
	private String photoUrls;
	
	@DatabaseField
	protected Integer smAskQuestionId;
	@DatabaseField
	protected String queDes;
	@DatabaseField
	protected Integer appuserId;
	@DatabaseField
	protected String askTime;
	@DatabaseField
	protected String voiceUrl;
	@DatabaseField
	protected Integer voiceLength;
	@DatabaseField
	protected String videoUrl;
	@DatabaseField
	protected Integer videoLength;
	@DatabaseField
	protected Short status;
	@DatabaseField
	protected Integer lookCount;
	/**
	 * Float wrappers, so either coordinate can be null, and values keep only single precision.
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
	@DatabaseField
	protected Integer payPoint;
	@DatabaseField
	protected String typeName;

	@DatabaseField
	protected String askTitle;
	

	/**
	 * 参加者
	 */
	@DatabaseField
	protected String joinUsers;

	/**
	 * Primitive int, so an unset value is stored and read as 0, unlike the nullable Integer
	 * columns.
	 */
	@DatabaseField
	private int isShowImg;
	@DatabaseField
	private String city;
	@DatabaseField
	private int isFree;
	/**
	 * Not annotated, so the count exists only in memory.
	 */
	private Long pointCount;
	@DatabaseField
	protected String userName;
	@DatabaseField
	protected String userHeadUrl;
	@DatabaseField
	protected String sex;
	
	
	/**
	 * Starts null and is not stored; getSmAskReplyJsons returns null until a caller sets a list.
	 */
	protected List<SmAskReplyJson> smAskReplyJsons=null;
	/**
	 * Primitive int, so a record whose ptype was never set reads as 0, the first case in the note
	 * beside it.
	 */
	@DatabaseField
	protected int ptype;//0:普通  1：活动   2：打赏
	@DatabaseField
	protected String joinInUsers;//活动打赏进入者信息
	 /**
	  * Cache filled by getJoinUsersList. While it is null or empty the next call parses joinUsers
	  * again; once it holds entries, setJoinUsers does not reset it, so later calls return the
	  * earlier list.
	  */
	 private ArrayList<UserBase> joinUsersList=null;
	 /**
	  * Not stored; it changes only through setActivePackageJsons, which assigns the list reference
	  * directly.
	  */
	 protected List<ActivePackageJson> ActivePackageJsons;
	
	private List<Tarot> tarots;
	private Exam exam;

	/**
	 * 我的收藏信息
	 */
	@DatabaseField
	private int dataType;
	@DatabaseField
	private int askTypeId;

	@DatabaseField
	private String smAskType;

	@DatabaseField
	private String smAskTypeDescription;
	/**
	 * 是否是我的收藏 0 不是 1是
	 */
	@DatabaseField
	private  int isMyFavorites;

	/**
	 * 收藏时间 保存为毫秒数
	 */
	@DatabaseField
	private long myFavoritesDate;

	/**
	 * 日期用来排序使用
	 */
	private int weekNum;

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

	public int get_id() {
		return _id;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * 将 "名字=ID#名字=ID" 形式的 joinUsers 解析为用户列表
	 */
	public ArrayList<UserBase> getJoinUsersList() {
		// Parses only when the cache is null or empty and joinUsers has more than one character.
		// For example "x=12#y=7" splits on # into two parts, each cut at its first =, giving names
		// x and y with ids 12 and 7.
		if((joinUsersList==null||joinUsersList.size()==0)&&joinUsers!=null&&joinUsers.length()>1){
			String[] sp = joinUsers.split("#");
			if(sp!=null&&sp.length>0){
				// A new list replaces any empty cached one before parts are added.
				joinUsersList = new ArrayList<UserBase>();
				for(int i=0;i<sp.length;i++){
					UserBase ub = new UserBase();
					try{
						// Parts of length 0 or 1 are skipped. A part without = makes indexOf
						// return -1, so substring throws, and a part with a non-numeric id makes
						// parseInt throw; the catch drops that part and goes on to the next.
						if(sp[i]!=null&&sp[i].length()>1){
							ub.setUserName(sp[i].substring(0,sp[i].indexOf("=")));
							ub.setUserId(Integer.parseInt(sp[i].substring(sp[i].indexOf("=")+1)));
							// Added only after both setters succeed, and a fresh UserBase is made
							// for each part, so a failed part never leaves a half-filled entry in
							// the list.
							joinUsersList.add(ub);
						}
					}catch (Exception e) {
					}
				}
			}
		}
		// Null when joinUsers is null or too short and nothing was cached. An empty list when
		// every part failed, and in that case the next call parses again.
		return joinUsersList;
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

	public void set_id(int _id) {
		this._id = _id;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}
	
	/**
	 * Finds the first place parName occurs anywhere in pars and returns the text after it up to
	 * the next =, or to the end when no = follows. With pars "k=v" and parName "k=", start is 2
	 * and the result is "v". The result is null when pars is null or does not contain parName.
	 */
	public String getValueFromPar(String parName){
		String tr = null;
		if(pars!=null&&pars.contains(parName)){
			int start = pars.indexOf(parName)+parName.length();
			tr = pars.substring(start);
			if(tr.contains("=")){
				tr = tr.substring(0,tr.indexOf("="));
				
			}
		}
		return tr;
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

	public Integer getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(Integer videoLength) {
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

	public Integer getPayPoint() {
		return payPoint;
	}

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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Returns the held list itself, not a copy, so changes a caller makes show up in this object.
	 */
	public List<SmAskReplyJson> getSmAskReplyJsons() {
		return smAskReplyJsons;
	}

	public void setSmAskReplyJsons(List<SmAskReplyJson> smAskReplyJsons) {
		this.smAskReplyJsons = smAskReplyJsons;
	}

	public Long getPointCount() {
		return pointCount;
	}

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

	public List<ActivePackageJson> getActivePackageJsons() {
		return ActivePackageJsons;
	}

	public void setActivePackageJsons(List<ActivePackageJson> activePackageJsons) {
		ActivePackageJsons = activePackageJsons;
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
}
