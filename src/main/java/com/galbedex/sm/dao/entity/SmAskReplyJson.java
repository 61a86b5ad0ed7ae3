/*
 * Holds one question reply, and through subAskReplyJsons the replies nested under it, as an
 * ORMLite entity on table db_smaskreplyjson. Only fields marked @DatabaseField become columns. The
 * rest, such as userKind, status, the asker's name, head and question, askTitle, typeName, lc,
 * czCount, isCz and pars, live only on the object and are absent when a row is read back.
 * getValueFromPar reads one value out of the pars string, so pars must be set before it is called
 * or it returns null.
 */
package com.galbedex.sm.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 问答回复实体
 */
@DatabaseTable(tableName = "db_smaskreplyjson")
public class SmAskReplyJson implements Serializable {

    private static final long serialVersionUID = 5522442231343L;

    /**
     * ORMLite fills this key on insert and writes it back into the object, so a new object carries
     * 0 until it is created in the table.
     */
    @DatabaseField(generatedId = true)
    private int _id;//子弹的id
    @DatabaseField
    protected Integer smAskReplyId;//子弹列表id
    @DatabaseField
    protected Integer appuserId;//用户
    @DatabaseField
    protected String replyDes;//理由
    @DatabaseField
    protected String voiceUrl;//录音地址
    @DatabaseField
    protected Integer voiceLength;//音频长度
    @DatabaseField
    protected String replyTime;//时间
    @DatabaseField
    protected String userName;//用户名
    @DatabaseField
    protected String userHeadUrl;//用户头像
    @DatabaseField
    protected String sex;//性别
    @DatabaseField
    protected String imgUrl;//图片列表
    @DatabaseField
    protected Integer parentsId;//父ID
    @DatabaseField
    protected Integer smAskQuestionId;//问题的id
    @DatabaseField
    protected Integer kind;
    /**
     * Not annotated, so neither this nor status below is stored in the table.
     */
    protected int userKind;//0 用户 1大神
    protected Integer status;//子弹当前状态
    /**
     * Stored column that starts at 0 rather than null, so a new object reads 0 until a value is
     * set.
     */
    @DatabaseField
    protected Short isAccept=0;
    protected String askusername;
    protected String askuserhead;
    protected String askques;
    /**
     * Child replies of the same type, null until set. The getter returns that null as is, so
     * callers must check before iterating. It is not stored, so a reply loaded from the table has
     * no children.
     */
    protected List<SmAskReplyJson> subAskReplyJsons=null;


    public List<SmAskReplyJson> getSubAskReplyJsons() {
		return subAskReplyJsons;
	}

	public void setSubAskReplyJsons(List<SmAskReplyJson> subAskReplyJsons) {
		this.subAskReplyJsons = subAskReplyJsons;
	}

	protected String askTitle;//问题的描述

	protected String typeName;

	protected int lc;//回复数

	protected Integer czCount;//已充值金额

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	public int getIsCz() {
		return isCz;
	}

	public void setIsCz(int isCz) {
		this.isCz = isCz;
	}

	protected int isCz;
	public int getLc() {
		return lc;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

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
	/**
	 * Not stored; getValueFromPar reads it as pieces joined by '=' characters.
	 */
	private String pars;//参数

    /**
     * Returns the text after the first occurrence of key, cut at the next '='. It returns null
     * when pars is null or lacks key, and the whole remainder when no '=' follows. With pars
     * "type=5=uid=7", key "type=" starts the value at index 5, leaving "5=uid=7", which is cut to
     * "5"; key "uid=" starts at 11 and returns "7". The key must end with '=': key "type" leaves
     * "=5=uid=7" and returns the empty string.
     */
    public String getValueFromPar(String key){
    	String tmp=null;
    	if(pars!=null&&pars.contains(key)){
    		int index=pars.indexOf(key)+key.length();
        	tmp=pars.substring(index);
        	if(tmp.contains("=")){
        		tmp=tmp.substring(0, tmp.indexOf("="));
        	}
    	}

    	return tmp;
    }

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
        return smAskReplyId;
    }

    public void setSmAskReplyId(Integer smAskReplyId) {
        this.smAskReplyId = smAskReplyId;
    }

    public String getReplyDes() {
        return replyDes;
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
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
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

    /**
     * Both this and getSerialVersionUID return the same constant.
     */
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

    public int getUserKind() {
        return userKind;
    }

    public void setUserKind(int userKind) {
        this.userKind = userKind;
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
}
