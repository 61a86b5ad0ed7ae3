package com.galbedex.sm.json;

/**
 * A message as the server describes it; GetObjectUtil copies it into a stored Messages row.
 */
public class MessagesDesc {
	private int userId;
	private int sendType;
	private int subType;
	private String userName;
	private String userHeadUrl;
	private int sex;
	private String loginName;
	private String telephone;
	private int mrVideoId;
	private String desName;
	private String imgUrl;
	private String fileUrl;
	private String csId;
	private String message;
	private String doTime;

	public int getUserId() {
		return userId;
	}

	public int getSendType() {
		return sendType;
	}

	public int getSubType() {
		return subType;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getMrVideoId() {
		return mrVideoId;
	}

	public String getDesName() {
		return desName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getCsId() {
		return csId;
	}

	public String getMessage() {
		return message;
	}

	public String getDoTime() {
		return doTime;
	}
}
