/*
 * Serializable holder for one chat message: sender id and profile fields, message text and kind,
 * media URLs and lengths, ordering and the parent record id. Its getValueFromPar works like the
 * election entrant bean's, pulling a value out of the pars string.
 */
package com.galbedex.sm.json.bean;

import java.io.Serializable;

/**
 * 广场聊天
 * 
 */
public class PiazzaSocialChatGosn implements Serializable{
		/**
		 * Java serialization stream id; instances serialized under another value cannot be read
		 * back.
		 */
		private static final long serialVersionUID = 1664343426609212L;
		// 主键
		private Integer piazzaSocialChatId;
		// 客户id
		private Integer appuserId;
		// 纯文字、文字加表情混排 
		private Integer kind;
		// 短信
		private String msg;
		// 排序
		private Integer orderSeq;
		// 客户图片表
		private Integer customerPhotoId;
		// 相关文件地址
		private String fileUrl;
		//  广场主表Id
		private Integer piazzaSocialId;
		//   fileUrl  1pic 2voice 3video 如果选中 显示 否则默认
		private Integer pscFaId;
		/**
		 * Free-form key/value text read by getValueFromPar; no format is checked when it is set.
		 */
		private String pars;
		private String userName;
		//  用户头 像
		private String userHeadUrl;
		//  用户心情
		private String frameOfMind;
		//  性别
		private Integer sex;
		//  语音地址
		private String voiceUrl;
		private String videoUrl;
		/**
		 * Creation time kept as text and never parsed here.
		 */
		private String createTime;
		
		/**
		 * Media lengths are strings, so their formatting is left to whoever fills them.
		 */
		protected String voiceLength;//	语音时长

		protected String videoLength;//	视频时长
		
		public Integer getPiazzaSocialChatId() {
			return piazzaSocialChatId;
		}

		public String getPars() {
			return pars;
		}

		public void setPars(String pars) {
			this.pars = pars;
		}

		public Integer getPscFaId() {
			return pscFaId;
		}

		public void setPscFaId(Integer pscFaId) {
			this.pscFaId = pscFaId;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public void setPiazzaSocialChatId(Integer piazzaSocialChatId) {
			this.piazzaSocialChatId = piazzaSocialChatId;
		}

		public Integer getKind() {
			return kind;
		}

		public void setKind(Integer kind) {
			this.kind = kind;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public Integer getOrderSeq() {
			return orderSeq;
		}

		public void setOrderSeq(Integer orderSeq) {
			this.orderSeq = orderSeq;
		}

		public Integer getCustomerPhotoId() {
			return customerPhotoId;
		}

		public void setCustomerPhotoId(Integer customerPhotoId) {
			this.customerPhotoId = customerPhotoId;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public Integer getPiazzaSocialId() {
			return piazzaSocialId;
		}

		public void setPiazzaSocialId(Integer piazzaSocialId) {
			this.piazzaSocialId = piazzaSocialId;
		}

		public Integer getAppuserId() {
			return appuserId;
		}

		public void setAppuserId(Integer appuserId) {
			this.appuserId = appuserId;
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

		public String getFrameOfMind() {
			return frameOfMind;
		}

		public void setFrameOfMind(String frameOfMind) {
			this.frameOfMind = frameOfMind;
		}

		

		public Integer getSex() {
			return sex;
		}

		public void setSex(Integer sex) {
			this.sex = sex;
		}

		public static long getSerialVersionUID() {
			return serialVersionUID;
		}

		public String getVoiceUrl() {
			return voiceUrl;
		}

		public void setVoiceUrl(String voiceUrl) {
			this.voiceUrl = voiceUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		
		/**
		 * Returns the text after the first occurrence of par that starts pars or comes right after
		 * '=', cut at the next '=' if any. For pars "a1=b2=c3" and par "b", the match at 3 follows
		 * '=', so "2" is returned. For par "q", or when pars is null, the result is null.
		 */
		public String getValueFromPar(String par){
			String rv = null;
			if(pars != null && pars.contains(par)){
				int index = pars.indexOf(par);
				// A failed search yields -1, which ends the loop and leaves rv null.
				while(index > 0 && pars.charAt(index - 1) != '='){
					index = pars.indexOf(par, index + 1);
				}
				if(index >= 0){
				index = index + par.length();
				rv = pars.substring(index);
				// Without this cut, the rest of the string, including later entries, would be
				// returned.
				if(rv.contains("=")){
					rv = rv.substring(0, rv.indexOf("="));
				}
				}
			}
			return rv;
		}
		
		public String getVoiceLength() {
			return voiceLength;
		}

		public void setVoiceLength(String voiceLength) {
			this.voiceLength = voiceLength;
		}

		public String getVideoLength() {
			return videoLength;
		}

		public void setVideoLength(String videoLength) {
			this.videoLength = videoLength;
		}
	}
