package com.galbedex.sm.db.entity;

import java.io.Serializable;
import java.util.List;

public class SmMessageReplyJson implements Serializable {
	private int mid;
	private String qid;
	private String uid;
	private String smAskReplyId;
	private String parentsId;
	private String name;
	private String userhead;
	private String content;
	private String photourl;
	private String voiceurl;
	private String time;
	private String quescontent;
	private String questitle;
	private String questime;
	private String quesphoto;
	private String queshide;
	private String pagegoto;
	private List<SmMessageSubReplyJson> list;
	private int status;

	public int getMid() {
		return mid;
	}

	public String getQid() {
		return qid;
	}

	public String getUid() {
		return uid;
	}

	public String getSmAskReplyId() {
		return smAskReplyId;
	}

	public String getParentsId() {
		return parentsId;
	}

	public String getName() {
		return name;
	}

	public String getUserhead() {
		return userhead;
	}

	public String getContent() {
		return content;
	}

	public String getPhotourl() {
		return photourl;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public String getTime() {
		return time;
	}

	public String getQuescontent() {
		return quescontent;
	}

	public String getQuestitle() {
		return questitle;
	}

	public String getQuestime() {
		return questime;
	}

	public String getQuesphoto() {
		return quesphoto;
	}

	public String getQueshide() {
		return queshide;
	}

	public String getPagegoto() {
		return pagegoto;
	}

	public List<SmMessageSubReplyJson> getList() {
		return list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
