/*
 * Maps one reply record to the ORMLite table db_smaskreplyjson and carries it through Java
 * serialization. Fields marked with @DatabaseField become columns. The others, such as the two
 * reply lists, lc, typeName, askTitle, userKind, pars and url, exist only on the object and come
 * back empty after a reload. Apart from plain accessors, the only logic is getValueFromPar, which
 * pulls one value out of the pars string. Instances can nest, since each may hold child replies of
 * the same type in subAskReplyJsons and displayedSubReplyJsons.
 */
package com.galbedex.sm.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * SmAskReplyJson entity.
 */
@DatabaseTable(tableName = "db_smaskreplyjson")
public class SmAskReplyJson implements Serializable {

	// Fields
	@DatabaseField(generatedId = true)
	private int _id;
	/**
	 * Starts at 0 instead of null, so a new reply writes 0 to this column unless setIsAccept is
	 * called first.
	 */
	@DatabaseField
	protected Short isAccept = 0;
	/**
	 * Not a column, so ORMLite neither stores nor loads it, and a queried instance has null here
	 * until a caller sets the list. Because it is non-transient, it is still part of Java
	 * serialization.
	 */
	protected List<SmAskReplyJson> subAskReplyJsons = null;

	@DatabaseField
	private int istest;

	public int getIstest() {
		return istest;
	}

	public void setIstest(int istest) {
		this.istest = istest;
	}

	public List<SmAskReplyJson> getSubAskReplyJsons() {
		return subAskReplyJsons;
	}

	public void setSubAskReplyJsons(List<SmAskReplyJson> subAskReplyJsons) {
		this.subAskReplyJsons = subAskReplyJsons;
	}


	@DatabaseField
	protected Integer czCount;
	
	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	protected int lc;
	

	public int getLc() {
		return lc;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}
	protected String typeName;
	
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	@DatabaseField
	protected String voiceUrl;

	/**
	 * Fixed so that serialized instances still match this class after fields change;
	 * getSerialversionuid and getSerialVersionUID both return it.
	 */
	private static final long serialVersionUID = 5522442231343L;
	// 解答ID
	@DatabaseField
	protected Integer smAskReplyId;
	// 父级评论ID 当此项为0的时候为直接评论,不为0的时候为评论的评论
	@DatabaseField
	protected Integer parentsId;
	@DatabaseField
	protected Integer smAskQuestionId;
	@DatabaseField
	protected Integer kind;

	protected String askTitle;

	public String getAskTitle() {
		return askTitle;
	}

	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	// 解答回复
	@DatabaseField
	protected String replyDes;

	/**
	 * Not a column; getValueFromPar reads it as keys each followed directly by their value, with
	 * '=' between one pair and the next.
	 */
	private String pars;

	private String url;

	/**
	 * Returns the text after the first occurrence of key that starts the string or follows an '=',
	 * cut at the next '='. It returns null when pars is null or no such occurrence exists. With
	 * pars "id123=name456", key "id" gives "123", key "name" gives "456", and key "me" gives null
	 * because its only match follows 'a'.
	 */
	public String getValueFromPar(String key) {
		String v = null;
		if (pars != null) {
			if (pars.contains(key)) {
				int s = pars.indexOf(key);
				// Skips matches buried inside another key or value. A match at index 0 needs no
				// '=' before it, and when indexOf returns -1 the loop stops because -1 is not
				// above 0.
				while (s > 0 && pars.charAt(s - 1) != '=') {
					s = pars.indexOf(key, s + 1);
				}
				// s is -1 here when every match was rejected, which leaves v null.
				if (s >= 0) {
				s = s + key.length();
				v = pars.substring(s);
				// Stops the value at the next '='. For the last pair no '=' follows, so the rest
				// of the string is the value.
				if (v.contains("=")) {
					v = v.substring(0, v.indexOf("="));
				}
				}
			}

		}
		return v;
	}

	// 咨询用户名称
	@DatabaseField
	protected String askusername;
	// 咨询用户头像
	@DatabaseField
	protected String askuserhead;
	// 咨询问题
	@DatabaseField
	protected String askques;

	@DatabaseField
	protected String imgUrl;
	// 用户ID
	@DatabaseField
	protected Integer appuserId;
	// 解答回复时间
	@DatabaseField
	protected String replyTime;
	// 用户名称
	@DatabaseField
	protected String userName;
	// Status
	@DatabaseField
	protected Integer status;
	@DatabaseField
	private String tosex;

	@DatabaseField
	private int touserKind;

	@DatabaseField
	private String touserName;
	@DatabaseField
	private String touserHeadUrl;
	@DatabaseField
	protected int isCz;
	// 用户头像
	@DatabaseField
	protected String userHeadUrl;
	// 用户性别
	@DatabaseField
	protected String sex;
	// 语音时长
	@DatabaseField
	protected Integer voiceLength;

	protected int userKind;

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	// Constructors

	/**
	 * default constructor
	 */
	public SmAskReplyJson() {
	}

	// Property accessors

	public Short getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(Short isAccept) {
		this.isAccept = isAccept;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public Integer getSmAskReplyId() {
		return this.smAskReplyId;
	}

	public void setSmAskReplyId(Integer smAskReplyId) {
		this.smAskReplyId = smAskReplyId;
	}

	public String getReplyDes() {
		return this.replyDes;
	}

	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}

	public void setReplyDes(String replyDes) {
		this.replyDes = replyDes;
	}

	public Integer getAppuserId() {
		return this.appuserId;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	public String getVoiceUrl() {
		return this.voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getVoiceLength() {
		return this.voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getParentsId() {
		return parentsId;
	}

	public void setParentsId(Integer parentsId) {
		this.parentsId = parentsId;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getAskusername() {
		return askusername;
	}

	public void setAskusername(String askusername) {
		this.askusername = askusername;
	}

	public String getAskuserhead() {
		return askuserhead;
	}

	public void setAskuserhead(String askuserhead) {
		this.askuserhead = askuserhead;
	}

	public String getAskques() {
		return askques;
	}

	public void setAskques(String askques) {
		this.askques = askques;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getIsCz() {
		return isCz;
	}

	public void setIsCz(int isCz) {
		this.isCz = isCz;
	}

	public int getToappuser() {
		return toappuser;
	}

	public void setToappuser(int toappuser) {
		this.toappuser = toappuser;
	}

	/**
	 * Declared after its accessors, but still a persisted column like the annotated fields above.
	 */
	@DatabaseField
	private int toappuser;

	public String getTouserHeadUrl() {
		return touserHeadUrl;
	}

	public void setTouserHeadUrl(String touserHeadUrl) {
		this.touserHeadUrl = touserHeadUrl;
	}

	public String getTouserName() {
		return touserName;
	}

	public void setTouserName(String touserName) {
		this.touserName = touserName;
	}

	public String getTosex() {
		return tosex;
	}

	public void setTosex(String tosex) {
		this.tosex = tosex;
	}

	public int getTouserKind() {
		return touserKind;
	}

	public void setTouserKind(int touserKind) {
		this.touserKind = touserKind;
	}
	/**
	 * childcount is a stored column, whereas displayedSubReplyJsons below is not, so after a
	 * reload the count survives but that list is null.
	 */
	@DatabaseField
	private int childcount;
	public int getChildcount() {
		return childcount;
	}

	public void setChildcount(int childcount) {
		this.childcount = childcount;
	}
	
	private List<SmAskReplyJson> displayedSubReplyJsons;

	public List<SmAskReplyJson> getDisplayedSubReplyJsons() {
		return displayedSubReplyJsons;
	}

	public void setDisplayedSubReplyJsons(List<SmAskReplyJson> displayedSubReplyJsons) {
		this.displayedSubReplyJsons = displayedSubReplyJsons;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
