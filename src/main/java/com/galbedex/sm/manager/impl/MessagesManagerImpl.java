/*
 * Sends a voice chat message. It builds a Messages row, stores it as sending, uploads the voice
 * file, marks the row sent or failed, and then updates the friend's status. initMessages fills the
 * fixed fields of a new message from a UserBase.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.MessagesDao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.MessagesManager;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class MessagesManagerImpl implements MessagesManager {

	@Override
	public String sendMpYy(Context context, Dao<Messages, Integer> dao,Dao<UserFriends, Integer> uDao, UserBase toUser, String u,
			String sec, String message,UserSystem user)
			throws Exception {
		// Tells the running desk service, if there is one, that the chat view needs refreshing.
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setChatNeedFlash();
		}
		
		// media type 4: voice
		Messages messages = initMessages(toUser, message, 4);
		MessagesDao md = FactoryManager.getMessagesDao(context);
		String rs = null;
		
		try {
			if (user == null) {
				// Thrown before sendMessagesSendding stores the row; the catch below marks a row
				// failed only when its _id is non-zero.
				throw new BearException("请登录！");
			}
			// Placeholder file URL built from sec and u; it is kept until the upload returns the
			// server's reference.
			String url = "Voice=time" + sec + "=url" + u;
			messages.setFileUrl(url);
			messages = md.sendMessagesSendding(dao, messages);

			rs = FactoryManager.getFileHttpManager().uploadFileToServerLtVoice(u, context, "" + toUser.getUserId(), sec, message, user);
			if (rs != null) {
				rs = URLDecoder.decode(rs, "UTF-8");
				// Only a decoded reply that starts with "Voice=" counts as success and sets status
				// 1. Any other reply, or null, marks the row failed, yet the method still returns
				// "6".
				if (rs.startsWith("Voice=")) {
						messages.setFileUrl(rs);
						messages.setStatus(1);
						md.update(dao, messages);
				}else{
					md.sendMessagesFailing(dao, messages.get_id());
				}
			}else{
				md.sendMessagesFailing(dao, messages.get_id());
			}
			FactoryManager.getUserFriendsDao(context).updateUserStatus(uDao, messages.getUserId(), 1);
		}catch(BearException e){
			if (messages.get_id()!=0) {
				md.sendMessagesFailing(dao, messages.get_id());
			}
			throw e;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (messages.get_id()!=0) {
				md.sendMessagesFailing(dao, messages.get_id());
			}
			throw new BearException("数据解析报错");
		} 
		return "6";
	}

	@Override
	public Messages initMessages(UserBase _FromUserInfo, String str,
			int mediaType) {
		Messages md = new Messages();
		md.setDoTime(Formater.formatAsDateTime(new Date()));
		md.setIsRead(1);
		md.setKind(0);
		md.setSubType(-1);
		md.setUserId(_FromUserInfo.getUserId());
		md.setUserName(_FromUserInfo.getUserName());
		md.setUserHeadUrl(_FromUserInfo.getUserHeadUrl());
		md.setLoginName(_FromUserInfo.getLoginName());
		md.setMediaType(mediaType);
		md.setMsgType(1);
		md.setMessage(str);
		md.setUserSex(_FromUserInfo.getSex());
		return md;
	}

}
