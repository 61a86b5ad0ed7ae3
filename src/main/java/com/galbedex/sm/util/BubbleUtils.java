/*
 * Prepares a chat message list so that only some messages keep their timestamp. The first
 * message's time becomes the anchor, and each later one is compared with it through
 * Formater.getPastHour. When that returns false, the message keeps its time and becomes the new
 * anchor; when it returns true, a copy with an empty doTime is added instead.
 */
package com.galbedex.sm.util;

import com.galbedex.sm.db.entity.Messages;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BubbleUtils {
	
	/**
	 * Time of the last message that kept its timestamp; static, so ComparisonTime is synchronized
	 * to keep one call from moving another's anchor.
	 */
	private static Date firDate;
	
	/**
	 * 解析消息列表
	 * 
	 * @return
	 * @throws ParseException
	 */
	public static synchronized List<Messages> ComparisonTime(List<Messages> list)
			throws ParseException {
		Date date = null;
		List<Messages> messList = new ArrayList<Messages>();
		for (int i = 0, size = list.size(); i < size; i++) {
			if (i == 0) {
				firDate = Formater.parseAsDateTime(list.get(0)
						.getDoTime());
				date = firDate;
				messList.add(list.get(0));
			} else {
				// A message with a missing or empty doTime reuses the last parsed date.
				if (list.get(i).getDoTime() != null
						&& list.get(i).getDoTime().length() > 0) {
					date = Formater.parseAsDateTime(list.get(i)
							.getDoTime());
				}
				// If the first message's time parsed to null, every later message is skipped and
				// only the first is returned.
				if(null==firDate){
					continue;
				}
				if (date != null) {
					boolean boo = Formater.getPastHour(firDate, date);
					if (!boo) {
						firDate = date;
						messList.add(list.get(i));
					} else {
						Messages mess = setObject(list.get(i));
						messList.add(mess);
					}
				}
			}

		}
		return messList;
	}

	/**
	 * 复制消息，新消息不显示时间
	 * 
	 * @param mess
	 * @return
	 */
	private static Messages setObject(Messages mess) {
		// Copies every field set here except doTime; a field added to Messages must also be copied
		// here, or the copy loses it.
		Messages msg = new Messages();
		msg.set_id(mess.get_id());
		msg.setKind(mess.getKind());
		msg.setUserId(mess.getUserId());
		msg.setUserName(mess.getUserName());
		msg.setUserHeadUrl(mess.getUserHeadUrl());
		msg.setImgUrl(mess.getImgUrl());
		msg.setFileUrl(mess.getFileUrl());
		msg.setMsgType(mess.getMsgType());
		msg.setMediaType(mess.getMediaType());
		msg.setMessage(mess.getMessage());
		msg.setDoTime("");
		msg.setDoTimeDes(mess.getDoTimeDes());
		msg.setTelephone(mess.getTelephone());
		msg.setDesName(mess.getDesName());
		msg.setMrVideoId(mess.getMrVideoId());
		msg.setStatus(mess.getStatus());
		msg.setLoginName(mess.getLoginName());
		msg.setIsRead(mess.getIsRead());
		msg.setCsId(mess.getCsId());
		msg.setSubType(mess.getSubType());
		return msg;
	}
}
