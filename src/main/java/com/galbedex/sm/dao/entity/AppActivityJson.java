package com.galbedex.sm.dao.entity;

import com.galbedex.sm.db.entity.ActivePackageJson;
import java.io.Serializable;
import java.util.List;

public class AppActivityJson implements Serializable {
	private Integer appActivityId;
	private String title;
	private String content;
	private String imgUrl;
	private String photoUrl;
	private long startTime;
	private long endTime;
	private Integer idHot;
	private Integer participateInCount;
	private Integer status;
	private Integer type;
	private List<ActivePackageJson> activePackageJsons;
	private Integer smAskQuestionId;

	public Integer getAppActivityId() {
		return appActivityId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public Integer getIdHot() {
		return idHot;
	}

	public Integer getParticipateInCount() {
		return participateInCount;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getType() {
		return type;
	}

	public List<ActivePackageJson> getActivePackageJsons() {
		return activePackageJsons;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}
}
