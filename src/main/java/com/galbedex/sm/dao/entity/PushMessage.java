/*
 * Serializable push message: an _id kept apart from pushMessageId, content and remark text, a type
 * code and a jump code whose meanings are listed on their fields, and a sort value. All codes and
 * ids are primitive ints, so an unset type reads as 0. By the field legends, 0 means an
 * image-and-text message for the type and no jump for the jump code.
 */
package com.galbedex.sm.dao.entity;

import com.galbedex.sm.db.entity.Messages;

import java.io.Serializable;

/**
 * 推送消息
 * 
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = -4396701676904773236L;
	private int _id;
	private int pushMessageId; // 消息ID
	private String pushMessageContent; // 消息内容
	private int pushMessageType; // 推送内容类型(0：图文消息 1：单图片 2：无推送)
	private int pushMessageGoto; // 消息跳转类型（0：无跳转；1：单张连接进入；2：多张连接进入；3：特殊跳转）
	private String pushMessageRemark; // 消息备注
	/**
	 * Ascending order key: a message with 1 is pushed before one with 2, and ties are not broken
	 * here.
	 */
	private int pushMessageSort; // 消息推送次序(升序：1，2，3，4，5...)

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getPushMessageId() {
		return pushMessageId;
	}

	public void setPushMessageId(int pushMessageId) {
		this.pushMessageId = pushMessageId;
	}

	public String getPushMessageContent() {
		return pushMessageContent;
	}

	public void setPushMessageContent(String pushMessageContent) {
		this.pushMessageContent = pushMessageContent;
	}

	public int getPushMessageType() {
		return pushMessageType;
	}

	public void setPushMessageType(int pushMessageType) {
		this.pushMessageType = pushMessageType;
	}

	public int getPushMessageGoto() {
		return pushMessageGoto;
	}

	public void setPushMessageGoto(int pushMessageGoto) {
		this.pushMessageGoto = pushMessageGoto;
	}

	public String getPushMessageRemark() {
		return pushMessageRemark;
	}

	public void setPushMessageRemark(String pushMessageRemark) {
		this.pushMessageRemark = pushMessageRemark;
	}

	public int getPushMessageSort() {
		return pushMessageSort;
	}

	public void setPushMessageSort(int pushMessageSort) {
		this.pushMessageSort = pushMessageSort;
	}

}
