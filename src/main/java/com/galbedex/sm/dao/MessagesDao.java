/*
 * Stores and reads Messages: it counts and lists messages per user id, with paging and kind
 * filters, moves a message through sending, success and failing states, marks messages read and
 * deletes them. Every method except MonitorCount takes the ORMLite Dao from the caller rather than
 * holding one, so the caller owns that Dao, and these methods may throw SQLException. Several
 * operations have two overloads, one taking a Messages entity or a string and one taking an int id
 * or kind.
 */
package com.galbedex.sm.dao;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.base.BaseOrmDao;
import com.galbedex.sm.db.entity.Messages;

import java.sql.SQLException;
import java.util.List;

public interface MessagesDao extends BaseOrmDao {

	int getCountNoReadMsg(Dao<Messages, Integer> myDao, int userId) throws SQLException;

	/**
	 * Returns a raw List, so callers must cast the elements themselves; the annotation only
	 * silences the raw-type warning.
	 */
	@SuppressWarnings("rawtypes")
	List getNoReadMsg(Dao<Messages, Integer> myDao, int userId) throws SQLException;

	List<Messages> getMessages(Dao<Messages, Integer> myDao, int userId, int page, int kind) throws SQLException;

	Messages sendMessagesSendding(Dao<Messages, Integer> myDao, Messages messages) throws SQLException;

	Messages sendMessagesSuccess(Dao<Messages, Integer> myDao, Messages messages) throws SQLException;

	Messages sendMessagesFailing(Dao<Messages, Integer> myDao, Messages messages) throws SQLException;

	void setHadRead(Dao<Messages, Integer> myDao, int mrVideoId) throws SQLException;

	void deleteByMrVideoId(Dao<Messages, Integer> myDao, int mrVideoId) throws SQLException;

	List<Messages> getAllMessages(Dao<Messages, Integer> myDao, int page) throws SQLException;

	List<Messages> getMessagesWithHe(Dao<Messages, Integer> myDao, int userId, int page) throws SQLException;

	Messages sendMessagesSendding2(Dao<Messages, Integer> myDao, Messages messages) throws SQLException;

	List<Messages> getSystemMessagesByKind(Dao<Messages, Integer> myDao, int kind) throws SQLException;

	List<Messages> getMessagesByKind(Dao<Messages, Integer> myDao, int kind) throws SQLException;

	boolean isReceiver(Dao<Messages, Integer> myDao, Messages messages) throws SQLException;

	void sendMessagesSendding(Dao<Messages, Integer> myDao, int id) throws SQLException;

	void sendMessagesFailing(Dao<Messages, Integer> myDao, int id) throws SQLException;

	/**
	 * Takes the same arguments as getMessages plus a second int kind.
	 */
	List<Messages> getMessagesMsg(Dao<Messages, Integer> myDao, int userId, int page, int kind, int kind2)
			throws SQLException;

	/**
	 * Takes a raw Dao and no kind, unlike the overload of the same name that takes a typed Dao and
	 * an int kind.
	 */
	void deleteAllByKind(Dao myDao) throws SQLException;

	void deleteByKind(Dao<Messages, Integer> myDao, int kind) throws SQLException;

	void setHadReadByMrVideoId(Dao<Messages, Integer> myDao, int mrVideoId) throws SQLException;

	/**
	 * The first parameter is a typed Dao despite its name, and the query arrives as a plain SQL
	 * string.
	 */
	List<Messages> selectBySql(Dao<Messages, Integer> myQueryBuilder, String strSql) throws SQLException;

	void deleteAllByKind(Dao<Messages, Integer> myDao, int kind) throws SQLException;

	void deleteByUserId(Dao<Messages, Integer> myDao, int userId) throws SQLException;

	void sendMessagesSuccess(Dao<Messages, Integer> myDao, int id) throws SQLException;

	/**
	 * The only method here that takes no Dao and declares no SQLException; an Android Handler
	 * delivers messages to the thread whose Looper it is bound to.
	 */
	void MonitorCount(Handler handler);

	boolean isReceiver(Dao<Messages, Integer> myDao, String msgTel) throws SQLException;

	void setHadReadOfTheUser(Dao<Messages, Integer> myDao, int userId) throws SQLException;

}
