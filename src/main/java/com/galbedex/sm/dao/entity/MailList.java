/*
 * Contact-list entry holding a name, a phone number as text, a photo id and a pinyin string. It
 * has no persistence annotations and is not Serializable.
 */
package com.galbedex.sm.dao.entity;

/**
 * 通讯录列表数据
 */

public class MailList  {

	private String mailName; // 姓名
	private String telNum; // 电话
	/**
	 * A Long wrapper, so null can mark a contact that has no photo id.
	 */
	private Long photoid; // 头像id
	private String pinying; // 拼音

	public String getMailName() {
		return mailName;
	}

	public void setMailName(String mailName) {
		this.mailName = mailName;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public Long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(Long photoid) {
		this.photoid = photoid;
	}

	public String getPinying() {
		return pinying;
	}

	public void setPinying(String pinying) {
		this.pinying = pinying;
	}

}
