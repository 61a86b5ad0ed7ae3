package com.galbedex.sm.dao.entity;

/**
 * Plain holder with public fields and no table mapping.
 */
public class VoiceEntry {

	public int msgType;	//语音消息类型
	public String voice_tag;	//语音存放地址
}
