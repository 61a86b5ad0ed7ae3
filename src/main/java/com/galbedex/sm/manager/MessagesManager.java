package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;

/**
 * 消息管理的接口
 */
public interface MessagesManager {
	/**
	 * 将请求响应处理保存入数据库表，并同步到服务器表中
	 */
	public String sendMpYy(Context context, Dao<Messages, Integer> dao,
			Dao<UserFriends, Integer> friendsDao, UserBase userbase,
			String content, String num, String time, UserSystem userSystem)
			throws Exception;

	/**
	 * 初始化收发明细实体
	 */
	Messages initMessages(UserBase userbase, String num, int state);

}
