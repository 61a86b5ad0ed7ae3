/*
 * Builds the app's requests to its web API and turns the plain-text replies into results, local
 * database changes or BearExceptions. The requests cover accounts, messages, friends, photos,
 * questions and answers, shares, points and payments. There are two request styles. Blocking calls
 * fill the per-thread postParameters list, send it through the client from
 * FactoryManager.getHttpClientUtil and read a string back. Asynchronous calls fill a fresh
 * RequestParams and pass it to HttpUtil, whose AsyncHttpResponseHandler receives the reply later.
 * Replies are matched against short codes such as "1", "0" or a trailing "_error", and null is
 * treated as a network failure. Several blocking methods also write local tables through DAOs from
 * FactoryManager, most of them after checking the reply.
 */
package com.galbedex.sm.net.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.dao.entity.Todo;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.net.PostObject;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.LoginUtil;
import com.galbedex.sm.util.BaiDuMapUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.SystemInfoUtil;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements PostObject with no instance state. The only shared state is the static per-thread
 * parameter list, so one instance can serve every caller. Each blocking method clears that list,
 * adds its name/value pairs, posts, and then interprets the reply. Methods that take an
 * AsyncHttpResponseHandler return as soon as the request is handed to HttpUtil.
 */
public class PostObjectUtil implements PostObject {

	/** 同步请求的参数列表，按线程分开存放 **/
	private static final ThreadLocal<List<NameValuePair>> threadParameters = new ThreadLocal<List<NameValuePair>>() {
		@Override
		protected List<NameValuePair> initialValue() {
			return new ArrayList<NameValuePair>();
		}
	};
	/**
	 * A List view that resolves threadParameters.get() on every call, so one static reference can
	 * be shared by all methods while each thread still reads and writes only its own list.
	 * Overriding add(int, E) is what makes the inherited add(E) work, because AbstractList appends
	 * at size(). Iteration goes through the inherited iterator, which uses get and size, so a read
	 * on a given thread sees only that thread's pairs.
	 */
	private static final List<NameValuePair> postParameters = new AbstractList<NameValuePair>() {
		@Override
		public NameValuePair get(int index) {
			return threadParameters.get().get(index);
		}

		@Override
		public int size() {
			return threadParameters.get().size();
		}

		@Override
		public void add(int index, NameValuePair element) {
			threadParameters.get().add(index, element);
		}

		@Override
		public NameValuePair set(int index, NameValuePair element) {
			return threadParameters.get().set(index, element);
		}

		@Override
		public NameValuePair remove(int index) {
			return threadParameters.get().remove(index);
		}

		@Override
		public void clear() {
			threadParameters.get().clear();
		}
	};

	public PostObjectUtil() {
	}

	@Override
	public void postUserSaveToServer(UserSystem user, Context context,
			AsyncHttpResponseHandler async) {
		// Serializes the whole user to JSON with the FactoryManager serializer and sends it under
		// the key userJosn. That key is sent exactly as written here and must match what the
		// server reads. The perfectInfo=yes flag is added only when getPerfectInfo() is exactly 1.
		// The reply goes to async, and this method returns at once.
		String json = FactoryManager.getToJson().toJson(user);
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=updateUser";
		RequestParams requestParams = new RequestParams();
		if (user.getPerfectInfo() == 1) {
			requestParams.put("perfectInfo", "yes");
		}
		requestParams.put("userJosn", json);
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void postUserSaveToServer(UserSystem user, Context context)
			throws BearException {
		// Blocking twin of the method above that posts the same fields. Because postParameters is
		// cleared first, pairs left over from an earlier call on this thread are not sent. A null
		// or whitespace-only reply throws the network-error message. A reply ending in "_error"
		// throws a BearException that carries the server text unchanged. Any other reply lets the
		// method return normally.
		String json = FactoryManager.getToJson().toJson(user);
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=updateUser";
		postParameters.clear();
		if (user.getPerfectInfo() == 1) {
			postParameters.add(new BasicNameValuePair("perfectInfo", "yes"));
		}
		postParameters.add(new BasicNameValuePair("userJosn", json));
		String rs = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponse(postParameters, url, context);
		System.out.println("zhege "+rs);
		if (rs == null || rs.trim().equals("")) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else if (rs.endsWith("_error")) {
			BearException be = new BearException(rs);
			throw be;
		} else if(rs.contains("success=")){
			rs.replace("success=", "");
		}

	}

	@Override
	public boolean bdUser(Context context, Dao<UserSystem, Integer> dao,
			Dao<Todo, Integer> todoDao) throws Exception {
		// Defaults to true, and that value is returned untouched when getUserWin reports 10, in
		// which case no request is sent at all.
		boolean result = true;
		UserSystem myus = FactoryManager.getUserManager().getUserSystem(dao,
				context);
		if (FactoryManager.getUserManager().getUserWin(context, myus) != 10) {
			// Posts the login name and password saved by SystemInfoUtil over https and reads the
			// user record back. The outcome depends on the reply. A blank reply skips to return
			// false. A reply ending in "_error" returns false. Any other reply is parsed into a
			// UserSystem and merged into local storage.
			String url = "https://api.example/sm/and_clt_userDo.html?doAction=bdUser";
			postParameters.clear();
			postParameters.add(new BasicNameValuePair("loginName",
					SystemInfoUtil.getInstance(context).getUsernameReg()));
			postParameters.add(new BasicNameValuePair("pwd", SystemInfoUtil
					.getInstance(context).getPassword()));
			String json = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponseLight(postParameters, url, context);
			Log.v("json", "json++now"+json);
			try {
				if (json == null || json.trim().equals("")) {

				} else if (json.endsWith("_error")) {
					return false;
				} else {
					// Any exception inside this try, such as a parse failure, a null parsed user
					// or a DAO error, is logged and rethrown as BearException("json_error"). The
					// return false above leaves the try directly and is not affected by this
					// handling.
					UserSystem us = (UserSystem) FactoryManager.getFromJson()
							.fromJsonIm(json, UserSystem.class);
					// With no stored user, the parsed record is inserted with login flag 1.
					// Otherwise its fields are copied into the existing row, which is then
					// updated. Copying into the existing row keeps a single local user row instead
					// of adding a second one.
					if (myus == null) {
						FactoryManager.getUserSystemDao(context).InsertUser(
								dao, us, 1);
					} else {
						FactoryManager.getUserSystemDao(context).copyUserSystem(myus, us);
						FactoryManager.getUserSystemDao(context)
								.UpdateByIsLoginUser(dao, myus, 1);
					}
					FactoryManager.getTodoDao(context).justPutDokey(todoDao,
							"ps_conn", 2);
					if(us.getTelephone()!=null){
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new BearException("json_error");
			}
			return false;
		}
		return result;
	}

	@Override
	public String sendMp(Messages messagesN, Context context,
			UserSystem userSystem, Dao<Messages, Integer> messDao)
			throws BearException, SQLException {
		// Asks the desk service, when it is running, to refresh its chat view before the message
		// is stored.
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setChatNeedFlash();
		}
		// Stores the message in the sending state first. The returned row's _id is what the later
		// success or failure update refers to, so this must happen before the HTTP call.
		Messages messages2 = FactoryManager.getMessagesDao(context)
				.sendMessagesSendding(messDao, messagesN);
		try {
			// sendMpHttp returns only the exact string "1" and throws in every other case. On a
			// normal return the startsWith("1") test therefore marks the row sent. Failures arrive
			// as a BearException, which marks the row failed and is rethrown to the caller. After
			// a success the method returns the fixed code "6".
			String kf = sendMpHttp(messages2, userSystem, context);
			if (kf.startsWith("1")) {
				FactoryManager.getMessagesDao(context).sendMessagesSuccess(
						messDao, messages2.get_id());
			} else {
				FactoryManager.getMessagesDao(context).sendMessagesFailing(
						messDao, messages2.get_id());
			}
		} catch (BearException e) {
			FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao,
					messages2.get_id());
			throw e;
		}
		return "6";
	}

	/**
	 * Wraps a Messages object in a Bundle under the key Messages as a Serializable and sets what
	 * to the given type. Message.obtain takes a message from the platform pool instead of
	 * allocating a new one.
	 */
	private void sendMessageToHandler(Messages messages, Handler handler,
			int type) {
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		msg.what = type;
		b.putSerializable("Messages", messages);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Builds the direct-message request. mrVideoId is sent only when it is non-zero. The recipient
	 * is toUserId when a user id is set; otherwise it is toTel when a telephone is present; with
	 * neither, no recipient field is sent. The sender is always the given user's id.
	 */
	private String sendMpHttp(Messages messages1, UserSystem userSystem,
			Context context) throws BearException {
		try {
			String url = "http://api.example/messages.html?action=sendMp";
			postParameters.clear();
			if (messages1.getMrVideoId() != 0) {
				postParameters.add(new BasicNameValuePair("mrVideoId", messages1
						.getMrVideoId() + ""));
			}
			postParameters.add(new BasicNameValuePair("message", messages1
					.getMessage()));
			if (messages1.getUserId() != 0) {
				postParameters.add(new BasicNameValuePair("toUserId",
						messages1.getUserId() + ""));
			} else if (messages1.getTelephone() != null) {
				postParameters.add(new BasicNameValuePair("toTel", messages1
						.getTelephone()));
			}
			postParameters.add(new BasicNameValuePair("fromUserId", userSystem
					.getUserId()
					+ ""));
			// Uses the LightLong client variant and accepts only an exact "1". The xmpp_error
			// thrown here is itself caught below and rewrapped with the same message, so callers
			// always receive a BearException. A null reply ends the same way as any other non-"1"
			// reply.
			String rs = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponseLightLong(postParameters, url,
							context);
			if (rs == null || !rs.equals("1")) {
				throw new BearException("xmpp_error");
			}

			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BearException(e.getMessage());
		}
	}

	@Override
	public String[] sendMpFromTxl(Messages messages, Context context,
			UserSystem userSystem) throws BearException {
		// Returns three slots that start as null. Slot 0 holds the server's first part, slot 1
		// holds telephones the server did not handle, and slot 2 holds the "?id=" result of
		// resending to those telephones. A null or blank reply returns all three as null.
		String[] rts = new String[3];
		String url = "http://api.example/sm/and_clt_sends.html?doAction=fromTxl";
		postParameters.clear();
		String telephones = messages.getTelephone();
		postParameters
				.add(new BasicNameValuePair("loginName", userSystem
						.getLoginName()));
		postParameters.add(new BasicNameValuePair("telephone", userSystem
				.getTelephone()));
		postParameters.add(new BasicNameValuePair("appuserId", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("telephones", telephones));
		postParameters.add(new BasicNameValuePair("mrVideoId", messages
				.getMrVideoId()
				+ ""));
		String rs = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (rs == null || rs.trim().equals("")) {

		} else if (rs.endsWith("_error")) {
			throw new BearException(rs);
		} else if (rs.startsWith("scs=")) {
			rts[0] = rs.substring(4);
		} else if (rs.trim().equals("allNot")) {
			rts[1] = messages.getTelephone();
			rts[2] = sendMpToNotInsertTel(messages, userSystem, context);
		} else {
			// Any other reply is expected to look like "a+b". Slot 0 gets "a" and slot 1 gets "b".
			// The caller's Messages object is then changed to telephone "b" and user id 0 before
			// the resend, so the caller sees those new values afterwards. A reply without '+'
			// makes coton[1] throw ArrayIndexOutOfBoundsException.
			String[] coton = rs.split("\\+");
			rts[0] = coton[0];
			rts[1] = coton[1];

			messages.setTelephone(coton[1]);
			messages.setUserId(0);
			rts[2] = sendMpToNotInsertTel(messages, userSystem, context);
		}
		return rts;
	}

	@Override
	public void sendMpToFriends(ArrayList<Messages> messages, Context context,
			UserSystem userSystem, Dao<Messages, Integer> messDao) {
		// Sends each message in list order through sendMp. A BearException or SQLException is
		// logged and the loop goes on, so one failed message does not stop the rest. sendMp has
		// already marked that message failed.
		int messSize = messages.size();
		for (int i = 0; i < messSize; i++) {
			try {
				Messages messages1 = messages.get(i);
				sendMp(messages.get(i), context, userSystem, messDao);
			} catch (BearException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends to a telephone number instead of a user id. The reply must parse as an integer of at
	 * least 1. A reply of "57", for example, returns "?id=57".
	 */
	private String sendMpToNotInsertTel(Messages messages,
			UserSystem userSystem, Context context) throws BearException {
		String url = "http://api.example/messages.html?action=sendMpTel";
		try {
			postParameters.clear();

			if (messages.getMrVideoId() != 0) {
				postParameters.add(new BasicNameValuePair("mrVideoId", messages
						.getMrVideoId() + ""));
			}
			postParameters.add(new BasicNameValuePair("message", messages
					.getMessage()));
			if (messages.getTelephone() != null) {
				postParameters.add(new BasicNameValuePair("toTel", messages
						.getTelephone()));
			}
			postParameters.add(new BasicNameValuePair("fromUserId", userSystem
					.getUserId()
					+ ""));
			String rs = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponseLight(postParameters, url, context);
			// A null reply, non-numeric text or a value below 1 all raise inside this try. The
			// catch only logs, so every failure path reaches the final throw of xmpp_error.
			Integer isInteger = new Integer(rs);
			if (isInteger < 1) {
				throw new BearException("xmpp_error");
			}
			return "?id=" + rs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new BearException("xmpp_error");
	}

	@Override
	public void delFriend(int userId, Context context, UserSystem userSystem,
			Dao<UserFriends, Integer> userDao) throws Exception {
		String url = "http://api.example/sm/and_clt_books.html?doAction=delFriend";
		// Requires a local user, because its id is sent as appuserId.
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			postParameters.clear();
			postParameters.add(new BasicNameValuePair("userId", userId + ""));
			postParameters.add(new BasicNameValuePair("appuserId", userSystem
					.getUserId()
					+ ""));
			// updateCheck throws on null, "", "null" or "0". The local friend row is therefore
			// deleted only after the server reply has passed that check.
			updateCheck(context, url);
			FactoryManager.getUserFriendsDao(context).deleteByUserId(userDao,
					userId);
		}
	}

	@Override
	public void setFriendJoinType(int joinType, int userId, Context context,
			UserSystem userSystem, Dao<UserFriends, Integer> userDao)
			throws Exception {
		String url = "http://api.example/sm/and_clt_books.html?doAction=setJoinType";
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			postParameters.clear();
			postParameters.add(new BasicNameValuePair("userId", userId + ""));
			postParameters.add(new BasicNameValuePair("appuserId", userSystem
					.getUserId()
					+ ""));
			postParameters.add(new BasicNameValuePair("joinType", joinType + ""));
			// Only a reply ending in "_error" aborts here. A null reply does not throw, so the
			// local join type is updated in that case as well.
			String rS = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponse(postParameters, url, context);
			if (rS != null && rS.endsWith("_error")) {
				throw new BearException("error");
			}
			FactoryManager.getUserFriendsDao(context).setJoinType(userDao,
					joinType, userId);

		}
	}

	@Override
	public void yxFriend(int userId, String impression, Context context,
			UserSystem userSystem, Dao<UserFriends, Integer> userDao)
			throws Exception {
		String url = "http://api.example/sm/and_clt_books.html?doAction=yxFriend";
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			postParameters.clear();
			postParameters.add(new BasicNameValuePair("userId", userId + ""));
			postParameters.add(new BasicNameValuePair("appuserId", userSystem
					.getUserId()
					+ ""));
			// The impression is trimmed for the server, but the untrimmed text is what gets
			// appended locally below.
			postParameters.add(new BasicNameValuePair("impression", impression
					.trim()));
			String rS = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponse(postParameters, url, context);
			if (rS != null && rS.endsWith("_error")) {
				throw new BearException(rS);
			}
			UserFriends uf = FactoryManager.getUserFriendsDao(context)
					.getByUserId(userDao, userId);
			// When the friend has no local row, the server change stands and nothing is stored
			// locally.
			if (uf == null) {
				return;
			}
			// Local impressions are kept as one '#'-joined string: an existing "kind" plus a new
			// "calm" becomes "kind#calm".
			if (uf.getImpression() != null) {
				uf.setImpression(uf.getImpression() + "#" + impression);
			} else {
				uf.setImpression(impression);
			}
			FactoryManager.getUserFriendsDao(context).update(userDao, uf);
		}
	}

	/**
	 * Copies a message into a new Messages and overwrites its sender fields with the given user's
	 * name, avatar, id, telephone and sex. It sets _id to 0 so the copy carries no id from the
	 * source row, and sets msgType to 2.
	 */
	private Messages setMessagesToOtherSide(Messages messages, UserSystem user) {
		Messages ms = new Messages();
		messages.copyTo(ms);
		ms.setLoginName(user.getLoginName());
		ms.setUserHeadUrl(user.getUserHeadUrl());
		ms.setUserId(user.getUserId());
		ms.setUserName(user.getUserName());
		ms.setTelephone(user.getTelephone());
		ms.setUserSex(user.getSex());
		ms.set_id(0);
		ms.setMsgType(2);
		return ms;
	}

	@Override
	public UserFriends getFriend(int userId, Context context,
			UserSystem userSystem, Dao<UserFriends, Integer> userDao)
			throws Exception {
		// Fetches one friend's record, with the extra is15=1 flag in the query string. A null
		// reply or one ending in "_error" throws the generic "error" message.
		String url = "http://api.example/sm/and_clt_books.html?doAction=getFriend&is15=1";
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		} else {
			postParameters.clear();
			postParameters.add(new BasicNameValuePair("userId", userId + ""));
			postParameters.add(new BasicNameValuePair("appuserId", userSystem
					.getUserId()
					+ ""));
			String rS = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponse(postParameters, url, context);
			if (rS == null) {
				throw new BearException("error");
			} else if (rS.endsWith("_error")) {
				throw new BearException("error");
			} else {
				// If parsing gives null, null is returned and the database is left as it is.
				UserFriends uFriends = (UserFriends) FactoryManager
						.getFromJson().fromJsonIm(rS, UserFriends.class);
				if (uFriends != null) {
					UserFriends old = FactoryManager.getUserFriendsDao(context)
							.getByUserId(userDao, userId);
					if (old != null) {
						// Copying the old row's _id onto the fresh object makes update overwrite
						// that row instead of adding a duplicate. A friend not yet stored is
						// inserted, and the object returned by insertInto becomes the result.
						uFriends.set_id(old.get_id());
						FactoryManager.getUserFriendsDao(context).update(
								userDao, uFriends);
					} else {
						uFriends = (UserFriends) FactoryManager.getUserFriendsDao(context)
								.insertInto(userDao, uFriends);
					}
				}

				return uFriends;
			}
		}
	}

	public static void main(String[] args) {
		BearException be = new BearException("pwd_error");
	};

	@Override
	public boolean setIsLocked(int isLocked, Context context,
			Dao<UserSystem, Integer> dao) throws SQLException {
		// Returns false without any request when no local user is stored. The user id and lock
		// value travel in the query string of a GET.
		boolean result = false;
		UserSystem userSystem = FactoryManager.getUserManager()
				.getUserSystem(dao, context);
		if (userSystem == null) {
			return result;
		}
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=setIsLocked&appuserId="
				+ userSystem.getUserId() + "&isLocked=" + isLocked;
		try {
			String rs = FactoryManager.getHttpClientUtil(context).getStringLight(
					url, context);
			// Only "1" changes the local lock flag and returns true; "0" and any other text leave
			// the result false. A network BearException is logged and also yields false.
			if (rs.equals("1")) {
				result = true;
				FactoryManager.getUserSystemDao(context).setIsLocked(dao,
						isLocked);
			} else if (rs.equals("0")) {

			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean addPhotoTag(long cPhId, long auid, int tagId,
			Context context, UserSystem userSystem) throws BearException {
		// A user is required even though only the ids in the query string are sent. Only a "1"
		// reply gives true, and a network BearException is logged and reported as false.
		boolean result = false;
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_cstPhotoTag.html?doAction=addPhotoTag"
				+ "&cPhId=" + cPhId
				+ "&auid=" + auid + "&tagId=" + tagId;
		try {
			String rs = FactoryManager.getHttpClientUtil(context).getStringLight(
					url, context);

			if (rs.equals("1")) {
				result = true;
			} else if (rs.equals("0")) {

			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int tagPhoto(Context context, Integer customerPhotoId, int tagId,
			String msg, UserSystem userSystem, Dao<Syhc, Integer> syhcDao)
			throws Exception {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_photos.html?doAction=tag";
		postParameters.clear();
		if (msg != null) {
			postParameters.add(new BasicNameValuePair("msg", msg));
		}
		postParameters.add(new BasicNameValuePair("customerPhotoId",
				customerPhotoId.toString()));
		postParameters.add(new BasicNameValuePair("tagId", tagId + ""));
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		// Points are requested only for tag 1, and only when the CustomerUpOther daily flag has
		// not been set today. isadd remembers that the request asked for points.
		boolean isadd = false;
		if (tagId == 1
				&& !FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao,
						"CustomerUpOther")) {
			postParameters.add(new BasicNameValuePair("needPoint", "1"));
			isadd = true;
		}
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		// null and "0" both throw the data-error message. Any other reply must be numeric;
		// otherwise parseInt throws NumberFormatException to the caller.
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else if (rS.equals("0")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			int rsi = Integer.parseInt(rS);
			// Only a reply of 9 to a request that asked for points sets the daily flag, so later
			// tags on the same day stop asking. The numeric reply is returned either way.
			if (isadd) {
				if (rsi == 9) {
					FactoryManager.getSyhcDao(context).hadUpdate(syhcDao,
							"CustomerUpOther");
				}
			}
			return rsi;
		}
	}

	@Override
	public int comPhoto(Context context, Integer customerPhotoId, String msg,
			UserSystem userSystem, Dao<Syhc, Integer> syhcDao) throws Exception {
		// An empty comment is rejected before the user check and before any request is sent.
		if (msg == null || msg.equals("")) {
			throw new BearException("请您输入评论信息！");
		}
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_photos.html?doAction=com";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("msg", msg));
		// The address description is added only when Configuration.BaiDuMapB has been set.
		if (Configuration.BaiDuMapB != null) {
			postParameters.add(new BasicNameValuePair("address",
					Configuration.BaiDuMapB.getResult().getAddressDes()));
		}
		postParameters.add(new BasicNameValuePair("customerPhotoId",
				customerPhotoId.toString()));
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		boolean isadd = false;
		// Points are requested at most once per day through the CustomerPl flag. As in tagPhoto, a
		// reply of 9 to such a request records the flag and any numeric reply is returned.
		if (!FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao,
				"CustomerPl")) {
			postParameters.add(new BasicNameValuePair("needPoint", "1"));
			isadd = true;
		}
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else if (rS.equals("0")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			int rsi = Integer.parseInt(rS);
			if (isadd) {
				if (rsi == 9) {
					FactoryManager.getSyhcDao(context).hadUpdate(syhcDao,
							"CustomerPl");
				}
			}
			return rsi;
		}
	}

	@Override
	public Object[] getUserPhotosB(Context context, int userId, int page)
			throws BearException {
		// Returns a two-slot array. Slot 0 is the photo count and slot 1 is a flat list of groups.
		// A "0" reply returns null instead of an array, and a null reply throws.
		String url = "http://api.example/sm/and_clt_photos.html?doAction=photosi&is_zip=1";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userId + ""));
		postParameters.add(new BasicNameValuePair("page", page + ""));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponse(postParameters, url, context);
		List<Object> rss = new ArrayList<Object>();
		Object[] objects = new Object[2];
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else if (rS.equals("0")) {
			objects = null;
		} else {
			// A key starting with phcount supplies the count as the text after those seven
			// characters, so "phcount25" gives "25". Every other key is added to the list followed
			// by all elements of its value list. Group order follows the iteration order of the
			// map returned by fromMapJson. With no phcount key, slot 0 stays null.
			Map map = FactoryManager.getFromJson().fromMapJson(rS,
					"CustomerPhotoM");
			if (map != null && map.size() > 0) {
				for (Iterator<Map.Entry> it = map.entrySet().iterator(); it
						.hasNext();) {
					Map.Entry entry = it.next();
					String key = (String) entry.getKey();
					if (key.startsWith("phcount")) {
						objects[0] = key.substring(7);
					} else {
						rss.add(entry.getKey());
						rss.addAll((List) entry.getValue());
					}
				}
			}
			objects[1] = rss;
		}
		return objects;
	}

	@Override
	public UserSystem register(Context context, String longinName, String pwd)
			throws BearException {
		// Registers over https, sending the name, password and the device id from LoginUtil.
		String url = "https://api.example/sm/and_clt_au.html?doAction=register_user";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uname", longinName));
		postParameters.add(new BasicNameValuePair("pwd", pwd));
		postParameters.add(new BasicNameValuePair("uniqueIdentifier", LoginUtil.getInstance().getDeviceId(context.getApplicationContext())));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			// Only replies shorter than three characters are checked. 11 to 14 map to
			// duplicate-name, invalid-email, invalid-phone and missing-name errors. Other short
			// replies fall through and are parsed as JSON.
			if (json.length() < 3) {
				if (json.equals("11")) {
					throw new BearException("名称重复");
				} else if (json.equals("12")) {
					throw new BearException("邮箱非法");
				} else if (json.equals("13")) {
					throw new BearException("电话号码非法");
				} else if (json.equals("14")) {
					throw new BearException("请输入名称");
				}
			}
		}
		// The name and password are saved locally before parsing, so they stay stored even if
		// parsing returns null. The parsed user, possibly null, is returned.
		SystemInfoUtil.getInstance(context).saveRegisterInfo(longinName, pwd);
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
				json, UserSystem.class);
		return us;
	}

	@Override
	public UserSystem register(Context context, String dlname,
			UserSystem userSystem) throws BearException {
		// Registers from an existing user record serialized as JSON together with dlname. A "0"
		// reply is a server error, and a reply that does not parse into a user is reported as a
		// network error.
		String url = "https://api.example/sm/and_clt_au.html?doAction=register_user_dl";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("dlname", dlname));
		String userjson = FactoryManager.getToJson().toJson(userSystem);
		postParameters.add(new BasicNameValuePair("userSystem", userjson));
		postParameters.add(new BasicNameValuePair("uniqueIdentifier", LoginUtil.getInstance().getDeviceId(context.getApplicationContext())));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (json.length() < 3) {
				if (json.equals("0")) {
					throw new BearException("服务器异常");
				}
			}
		}
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
				json, UserSystem.class);
		if (us == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		// Saves the login name and password returned by the server, not anything the caller passed
		// in.
		SystemInfoUtil.getInstance(context).saveRegisterInfo(us.getLoginName(),
				us.getPassword());
		return us;
	}
	
	@Override
	public void register(Context context, String dlname,
			UserSystem userSystem,AsyncHttpResponseHandler async) {
		// Async form of the dlname registration; the reply goes to async.
		String url = "https://api.example/sm/and_clt_au.html?doAction=register_user_dl";
		RequestParams rparams = new RequestParams();
		rparams.put("dlname", dlname);
		String userjson = FactoryManager.getToJson().toJson(userSystem);
		rparams.put("userSystem",userjson);
		rparams.put("uniqueIdentifier", LoginUtil.getInstance().getDeviceId(context));
		HttpUtil.post(context, url, rparams, async);
	}

	@Override
	public UserSystem login(Context context, String longinName, String pwd)
			throws BearException {
		// Login replies 11 and 12 map to unknown-user and wrong-password errors. Any other reply
		// is parsed as the user. Unlike register, nothing is saved locally here.
		String url = "https://api.example/sm/and_clt_au.html?doAction=login";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uname", longinName));
		postParameters.add(new BasicNameValuePair("pwd", pwd));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (json.length() < 3) {
				if (json.equals("11")) {
					throw new BearException("用户名不存在");
				} else if (json.equals("12")) {
					throw new BearException("密码错误 ");
				}
			}
		}
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
				json, UserSystem.class);
		return us;
	}

	@Override
	public void visiteReg(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Reports a visit with the fixed clientVersion value shown. checkReturnJson accepts only
		// "1".
		String url = "http://api.example/sm/and_clt_au.html?doAction=visiteReg";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("clientVersion",
				"2.289"));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		checkReturnJson(json);
	}

	@Override
	public void frameOfMind(Context context, String frameOfMind,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// frameOfMind is sent unfiltered. A null value would still be added as a pair, and the
		// server must reply "1".
		String url = "http://api.example/sm/and_clt_au.html?doAction=frameOfMind";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("frameOfMind", frameOfMind));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		checkReturnJson(json);
	}

	@Override
	public void aim(Context context, String aim, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Same pattern as frameOfMind, for the aim text.
		String url = "http://api.example/sm/and_clt_au.html?doAction=aim";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("aim", aim));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		checkReturnJson(json);
	}

	/**
	 * Only an exact "1" passes. "0" gives the data-error message. Every other reply, including
	 * "_error" text, gives the network-error message.
	 */
	private void checkReturnJson(String json) throws BearException {
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (json.equals("1")) {
				return;
			} else if (json.equals("0")) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			} else {
				throw new BearException("网络连接出错,请您检查网络!");
			}
		}
	}

	@Override
	public void savePwd(Context context, String pwd, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Sends the new password over https, and the server must reply "1".
		String url = "https://api.example/sm/and_clt_au.html?doAction=uppwd";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("pwd", pwd));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		checkReturnJson(json);
	}

	@Override
	public int[] vote(Context context, String electionPhotoId,
			String electionId, String msg, UserSystem userSystem,
			Dao<Syhc, Integer> syhcDao) throws Exception {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_election.html?doAction=vote";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("electionPhotoId",
				electionPhotoId));
		postParameters.add(new BasicNameValuePair("electionId", electionId));
		// needPoint is always sent, as 1 until the CustomerTpJf flag is set for today and as 0
		// after that.
		if (!FactoryManager.getSyhcDao(context).isUpdateToday(syhcDao,
				"CustomerTpJf")) {
			postParameters.add(new BasicNameValuePair("needPoint", "1"));
		} else {
			postParameters.add(new BasicNameValuePair("needPoint", "0"));
		}
		postParameters.add(new BasicNameValuePair("msg", msg));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			int[] ri = new int[2];
			// Replies have the form "code,value". "9,120" sets the daily flag and returns {9,120}.
			// "5,", "6,", "1," and "8," return the single digit and the rest, so "6,3" becomes
			// {6,3}. Only one-digit codes are read, and other replies throw.
			if (json.startsWith("9,")) {
				FactoryManager.getSyhcDao(context).hadUpdate(syhcDao,
						"CustomerTpJf");
				ri[0] = 9;
				ri[1] = Integer.parseInt(json.substring(2));
			} else if (json.startsWith("5,") || json.startsWith("6,")
					|| json.startsWith("1,") || json.startsWith("8,")) {
				ri[0] = Integer.parseInt(json.substring(0, 1));
				ri[1] = Integer.parseInt(json.substring(2));
			} else if (json.equals("0")) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			} else {
				throw new BearException("网络连接出错,请您检查网络!");
			}
			return ri;
		}
	}

	@Override
	public void forgetPwd(Context context, String longinName)
			throws BearException {
		// Replies 11 and 13 map to unknown-user and bad-email errors, and only "1" returns
		// normally.
		String url = "http://api.example/sm/and_clt_au.html?doAction=forgetPwd";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uname", longinName));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			if (json.equals("11")) {
				throw new BearException("用户名不存在！");
			} else if (json.equals("13")) {
				throw new BearException("邮箱地址错误！");
			} else if (json.equals("1")) {
				return;
			} else {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
	}

	@Override
	public void delCom(Context context, long customerPhotoComId,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Deletes one comment, and anything but "1" is reported as a data error.
		String url = "http://api.example/sm/and_clt_photos.html?doAction=comDel";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("customerPhotoComId",
				customerPhotoComId + ""));
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			if (json.equals("1")) {
				return;
			} else {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
	}

	@Override
	public void delPhoto(Context context, Integer customerPhotoId,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Deletes one photo with the same all-or-nothing "1" check.
		String url = "http://api.example/sm/and_clt_photos.html?doAction=delPhoto";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("customerPhotoId",
				customerPhotoId + ""));
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			if (json.equals("1")) {
				return;
			} else {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
	}

	@Override
	public String getPiazzaSocialMsg(Context context,
			Integer piazzaSocialId, UserSystem userSystem) throws BearException {
		// The URL adds is_zip=1 and the coordinate query from BaiDuMapUtil. It is built before the
		// user check, but nothing is sent until that check passes.
		String url = "http://api.example/sm/and_clt_oiazza.html?doAction=getSocialMsg&is_zip=1&piazzaSocialId="
				+ piazzaSocialId+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("appuserId", userSystem
				.getUserId()
				+ ""));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponse(postParameters, url, context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			// "0" is returned as null to mean no content. Any other reply is returned as-is for
			// the caller to parse.
			if (rS.equals("0")) {
				rS = null;
			} else {
			}
			return rS;
		}
	}

	@Override
	public int gzPiazzaSocial(Context context,
			Integer piazzaSocialId, String whyDes, UserSystem userSystem)
			throws BearException {
		String url = "http://api.example/sm/and_clt_oiazza.html?doAction=gzqz"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("appuserId", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("piazzaSocialId",
				piazzaSocialId + ""));
		if (whyDes != null) {
			postParameters.add(new BasicNameValuePair("whyDes", whyDes));
		}
		// Always asks for points. The reply must be a non-empty integer, and empty or non-numeric
		// text becomes the data-error message.
		postParameters.add(new BasicNameValuePair("needPoint", "1"));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			if (rS.length() <= 0) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			} else {
				try {
					return Integer.parseInt(rS);
				} catch (Exception e) {
					e.printStackTrace();
					throw new BearException("数据异常,请您稍后再试!或联系管理员!");
				}
			}
		}
	}

	@Override
	public void qxPiazzaSocial(Context context,
			Integer piazzaObserveGuestsId, String whyDes, UserSystem userSystem)
			throws BearException {
		String url = "http://api.example/sm/and_clt_oiazza.html?doAction=qxgz"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("appuserId", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("piazzaObserveGuestsId",
				piazzaObserveGuestsId + ""));
		if (whyDes != null) {
			postParameters.add(new BasicNameValuePair("whyDes", whyDes));
		}
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			// Only "1" counts as success, and nothing is returned.
			if (rS.equals("1")) {
			} else {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
	}

	public int tagPiazzaSocial(Context context,
			Integer piazzaSocialId, int tagType, String whyDes,
			UserSystem userSystem) throws BearException {
		String url = "http://api.example/sm/and_clt_oiazza.html?doAction=tagQz"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("appuserId", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("piazzaSocialId",
				piazzaSocialId + ""));
		postParameters.add(new BasicNameValuePair("tagType", tagType + ""));
		if (whyDes != null) {
			postParameters.add(new BasicNameValuePair("whyDes", whyDes));
		}
		postParameters.add(new BasicNameValuePair("needPoint", "1"));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url,
						context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			if (rS.length() <= 0) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			} else {
				try {
					return Integer.parseInt(rS);
				} catch (Exception e) {
					e.printStackTrace();
					throw new BearException("数据异常,请您稍后再试!或联系管理员!");
				}
			}
		}
	}

	public int chat(Context context, Integer piazzaSocialId, Integer piazzaSocialChatFaId,
			String msg, UserSystem userSystem) throws BearException {
		String url = "http://api.example/sm/and_clt_oiazza.html?doAction=chat"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("auid", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("piazzaSocialId",
				piazzaSocialId.toString()));
		// The parent chat id and msg are sent only when non-null. parseInt is not wrapped here, so
		// a non-numeric reply throws NumberFormatException unchecked.
		if (piazzaSocialChatFaId != null) {
			postParameters.add(new BasicNameValuePair("piazzaSocialChatFaId",
					piazzaSocialChatFaId.toString()));
		}
		if (msg != null) {
			postParameters.add(new BasicNameValuePair("msg",
					msg));
		}
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url,
						context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else {
			return Integer.parseInt(rS);
		}
	}

	@Override
	public void saveCustomerPhotoKind(Context context,
			CustomerPhotoKindGson cpkg, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_au.html?doAction=xgXzFl"
				+BaiDuMapUtil.getCoordinateRequestUrl(false);
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("auid", userSystem
				.getUserId()
				+ ""));
		// customerPhotoKindId, seq and msg are optional, while kindName is always sent. Only "1"
		// succeeds.
		if (cpkg.getCustomerPhotoKindId() != null) {
			postParameters.add(new BasicNameValuePair("customerPhotoKindId",
					cpkg.getCustomerPhotoKindId().toString()));
		}
		if (cpkg.getSeq() != null) {
			postParameters.add(new BasicNameValuePair("seq",
					cpkg.getSeq().toString()));
		}
		if (cpkg.getMsg() != null) {
			postParameters.add(new BasicNameValuePair("msg",
					cpkg.getMsg()));
		}
		postParameters.add(new BasicNameValuePair("kindName",
				cpkg.getKindName()));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url,
						context);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		} else if (rS.equals("1")) {
		} else {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
	}

	@Override
	public void buyGood(Context context, Integer virtualGoodsId, int count,
			String zip, String firstname, String telephone, String QQ,
			String city, String msg, UserSystem userSystem,
			AsyncHttpResponseHandler async) {
		// Async purchase. Every field is put as given, and the reply goes to async.
		String url = "http://api.example/sm/and_clt_goods.html?doAction=buyGood";
		RequestParams requestParams = new RequestParams();
		requestParams.put("auid", userSystem.getUserId() + "");
		requestParams.put("virtualGoodsId", virtualGoodsId.toString());
		requestParams.put("count", count + "");
		requestParams.put("zip", zip);
		requestParams.put("firstname", firstname);
		requestParams.put("telephone", telephone);
		requestParams.put("QQ", QQ);
		requestParams.put("city", city);
		requestParams.put("msg", msg);
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public String buyOrUseGood(Context context, Integer virtualGoodsId,
			Integer refId, Integer refAppuserId, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Returns the raw reply, including null, without interpretation. All three Integer ids
		// must be non-null because toString is called on them.
		String url = "http://api.example/sm/and_clt_goods.html?doAction=buy_useGood";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("buid", userSystem
				.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("virtualGoodsId",
				virtualGoodsId.toString()));
		postParameters.add(new BasicNameValuePair("refId",
				refId.toString()));
		postParameters.add(new BasicNameValuePair("refAppuserId",
				refAppuserId.toString()));
		String rS = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url,
						context);
		return rS;
	}

	@Override
	public void addAsk(Context context, String smAskQuestionId, String queDes,
			Integer appuserId, String voiceUrl, Integer voiceLength,
			String videoUrl, String videoLength, String askUserName,
			String askUserRq, String askUserSex, String photoUrl,
			Integer payPoint, String typeName, String photoUrls,
			String joinUsers, Integer askTypeId, String city, int isFree,
			AsyncHttpResponseHandler asyncHttp) {
		// Sent as a GET, so the fields travel in the query string. addRequestparams drops null or
		// empty strings. voiceLength and askTypeId are concatenated with "", so a null Integer
		// becomes the text "null" and is sent. kind is fixed at 1.
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=add_editAsk";
		RequestParams requestparams = new RequestParams();
		addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
		addRequestparams("queDes", queDes, requestparams);
		addRequestparams("appuserId", appuserId.toString(), requestparams);
		addRequestparams("voiceUrl", voiceUrl, requestparams);
		addRequestparams("voiceLength", voiceLength + "", requestparams);
		addRequestparams("videoUrl", videoUrl, requestparams);
		addRequestparams("videoLength", videoLength, requestparams);
		addRequestparams("askUserName", askUserName, requestparams);
		addRequestparams("askUserRq", askUserRq, requestparams);
		addRequestparams("askUserSex", askUserSex, requestparams);
		addRequestparams("photoUrl", photoUrl, requestparams);
		addRequestparams("payPoint", payPoint.toString(), requestparams);
		addRequestparams("typeName", typeName, requestparams);
		addRequestparams("kind", "1", requestparams);
		addRequestparams("photoUrls", photoUrls, requestparams);
		addRequestparams("joinUsers", joinUsers, requestparams);
		addRequestparams("askType", askTypeId + "", requestparams);
		addRequestparams("city", city, requestparams);
		addRequestparams("isFree", isFree + "", requestparams);

		HttpUtil.get(context, url, requestparams, asyncHttp);
		// The log line runs after the request is queued. appuserId and payPoint must be non-null
		// because toString is called on them.
		Log.d("FileUpload", askUserSex + "<->" + askUserRq + "<->" + photoUrls + "<-->" + queDes + "<->" + appuserId.toString() + "<-->" + payPoint.toString() + "<-->" + photoUrl);
	}

	/**
	 * 填写补充提问
	 * 
	 * @param context
	 * @param photoUrl
	 * @param photoUrls
	 * @param smAskQuestionId
	 * @param askUserName
	 */
	@Override
	public void add_myques(Context context, String smAskQuestionId,
			String photoUrl, String photoUrls, String askUserName,
			AsyncHttpResponseHandler async) {
		// Sends only the fields that are non-empty.
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=add_myques";
		RequestParams requestparams = new RequestParams();
		addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
		addRequestparams("askUserName", askUserName, requestparams);
		addRequestparams("photoUrl", photoUrl, requestparams);
		addRequestparams("photoUrls", photoUrls, requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}

	@Override
	public String delAsk(Context context, String smAskQuestionId,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=delAsk";
		postParameters.clear();
		// addParameter leaves smAskQuestionId out when it is empty. The raw reply is returned
		// without interpretation.
		addParameter("smAskQuestionId", smAskQuestionId);
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		String rs = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		return rs;
	}

	/**
	 * @param context
	 * @param typeName
	 * @param searchKey
	 * @param xqah
	 * @param status
	 * @param page
	 * @param async
	 */
	@Override
	public void search(Context context, String typeName, String searchKey,
			String xqah, String status, int page, AsyncHttpResponseHandler async) {
		// Delegates with null type id and description, which addRequestparams then drops.
		search(context, typeName, searchKey, xqah, status, page, null, null,
				async);
	}

	/**
	 * 咨询
	 * 
	 * @param context
	 * @param userSystem
	 * @param smAskTypeId
	 * @param smAskTypeDesc
	 * @param page
	 * @param async
	 */
	@Override
	public void searchZX(Context context, UserSystem userSystem,
			String smAskTypeId, String smAskTypeDesc, int page,
			AsyncHttpResponseHandler async) {
		// Delegates with null text filters, so only the type fields, the page and the optional
		// user id are sent.
		searchZX(context, userSystem, null, null, null, null, page, smAskTypeId,
				smAskTypeDesc, async);
	}

	/**
	 * @param context
	 * @param typeName
	 * @param searchKey
	 * @param xqah
	 * @param status
	 * @param page
	 * @param smAskTypeId
	 * @param smAskTypeDesc
	 * @param async
	 */
	private void search(Context context, String typeName, String searchKey,
			String xqah, String status, int page, String smAskTypeId,
			String smAskTypeDesc, AsyncHttpResponseHandler async) {
		// Null or empty filters are left out, while pageId is always sent.
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=cSearch";
		RequestParams requestparams = new RequestParams();
		addRequestparams("typeName", typeName, requestparams);
		addRequestparams("queDes", searchKey, requestparams);
		addRequestparams("xqah", xqah, requestparams);
		addRequestparams("status", status, requestparams);

		addRequestparams("smAskTypeId", smAskTypeId, requestparams);
		addRequestparams("smAskTypeDesc", smAskTypeDesc, requestparams);

		addRequestparams("pageId", page + "", requestparams);

		HttpUtil.get(context, url, requestparams, async);
	}

	/**
	 * 咨询
	 * 
	 * @param context
	 * @param typeName
	 * @param searchKey
	 * @param xqah
	 * @param status
	 * @param page
	 * @param smAskTypeId
	 * @param smAskTypeDesc
	 * @param async
	 */
	private void searchZX(Context context, UserSystem userSystem,
			String typeName, String searchKey, String xqah, String status,
			int page, String smAskTypeId, String smAskTypeDesc,
			AsyncHttpResponseHandler async) {
		// Same cSearch query as search, plus auid when a user is given.
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=cSearch";
		RequestParams requestparams = new RequestParams();
		if (userSystem != null) {
			addRequestparams("auid", userSystem.getUserId() + "", requestparams);
		}
		addRequestparams("typeName", typeName, requestparams);
		addRequestparams("queDes", searchKey, requestparams);
		addRequestparams("xqah", xqah, requestparams);
		addRequestparams("status", status, requestparams);

		addRequestparams("smAskTypeId", smAskTypeId, requestparams);
		addRequestparams("smAskTypeDesc", smAskTypeDesc, requestparams);

		addRequestparams("pageId", page + "", requestparams);

		HttpUtil.get(context, url, requestparams, async);
	}

	/**
	 * 提出解答
	 * 
	 * @param context
	 * @param replyDes
	 * @param appuserId
	 * @param voiceUrl
	 * @param voiceLength
	 * @param imgUrl
	 * @param parentsId
	 * @param isAskAgain
	 * @param smAskQuestionId
	 * @param askAgainPoint
	 * @param hanlder
	 */
	@Override
	public void askReply(Context context, String replyDes, String appuserId,
			String voiceUrl, String voiceLength, String imgUrl,
			String parentsId, String smAskQuestionId, String isAskAgain,
			String askAgainPoint, String toUid, AsyncHttpResponseHandler hanlder) {
		// Most fields are dropped when null or empty. isAskAgain, askAgainPoint and toUid are
		// concatenated with "", so a null becomes the text "null" and is sent.
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=askReplyBy30";
		RequestParams requestparams = new RequestParams();
		addRequestparams("replyDes", replyDes, requestparams);
		addRequestparams("appuserId", appuserId, requestparams);
		addRequestparams("voiceUrl", voiceUrl, requestparams);
		addRequestparams("voiceLength", voiceLength, requestparams);
		addRequestparams("imgUrl", imgUrl, requestparams);
		addRequestparams("parentsId", parentsId, requestparams);
		addRequestparams("smAskQuestionId", smAskQuestionId, requestparams);
		addRequestparams("isAskAgain", isAskAgain + "", requestparams);
		addRequestparams("askAgainPoint", askAgainPoint + "", requestparams);
		addRequestparams("toUid", toUid + "", requestparams);
		HttpUtil.get(context, url, requestparams, hanlder);
		Log.d("PostObjUtil", replyDes + "<->" + appuserId + "<-->" + voiceUrl
				+ "<->" + voiceLength + "<->" + imgUrl + "<->" + parentsId
				+ "<->" + smAskQuestionId + "<->" + isAskAgain + "<->"
				+ askAgainPoint + "<->" + toUid);
		System.out.println("url:" + url);
	}

	@Override
	public void submitYoumi(Context context, String orderID, String appID,
			String adName, String userID, String channel, String points,
			String reTime, String signature) throws BearException {

		// device is fixed at 1, and empty values are left out by addParameter. Any reply other
		// than "1", including null, throws the save-failed message.
		String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		postParameters.clear();
		addParameter("order", orderID);
		addParameter("app", appID);
		addParameter("ad", adName);
		addParameter("user", userID);
		addParameter("device", "1");
		addParameter("chn", channel);
		addParameter("points", points);
		addParameter("time", reTime);
		addParameter("sig", signature);
		String sr = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (sr == null || !sr.equals("1")) {
			throw new BearException("保存失败！");
		}
	}

	@Override
	public void submitYoumiNew(Context context, String orderID, String appID,
			String adName, String userID, String channel, String points,
			String reTime, String signature) throws BearException {
		// Sends the same request as submitYoumi with the same all-or-nothing check.
		String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		postParameters.clear();
		addParameter("order", orderID);
		addParameter("app", appID);
		addParameter("ad", adName);
		addParameter("user", userID);
		addParameter("device", "1");
		addParameter("chn", channel);
		addParameter("points", points);
		addParameter("time", reTime);
		addParameter("sig", signature);
		String sr = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (sr == null || !sr.equals("1")) {
			throw new BearException("保存失败！");
		}
	}
	
	@Override
	public void submitYoumiNew(Context context, String orderID, String appID,
			String adName, String userID, String channel, String points,
			String reTime, String signature,AsyncHttpResponseHandler async) {
		// Async form of the same request, using put directly, so no field is filtered.
		String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		RequestParams requestParams=new RequestParams();
		requestParams.put("order", orderID);
		requestParams.put("app", appID);
		requestParams.put("ad", adName);
		requestParams.put("user", userID);
		requestParams.put("device", "1");
		requestParams.put("chn", channel);
		requestParams.put("points", points);
		requestParams.put("time", reTime);
		requestParams.put("sig", signature);
		HttpUtil.post(context,url,requestParams,async);
	}
	
	@Override
	public void addPoint(Context context, String adName, String userID,
			String points,String channel, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_youmi.html?doAction=addYoumi"
				+ BaiDuMapUtil.getCoordinateRequestUrl(false);
		RequestParams requestParams=new RequestParams();
		// The null local order is put under order, app, chn, time and sig. The channel argument is
		// sent under its own key, channel.
		String order = null;
		requestParams.put("order", order);
		requestParams.put("app", order);
		requestParams.put("ad", adName);
		requestParams.put("user", userID);
		requestParams.put("device", "1");
		requestParams.put("chn", order);
		requestParams.put("points", points);
		requestParams.put("time", order);
		requestParams.put("sig", order);
		requestParams.put("channel", channel);
		HttpUtil.post(context,url,requestParams,async);
	}

	@Override
	public void twjb(Context context, UserSystem userSystem,
			Integer smAskQuestionId, Integer appuserId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=jbtw";
		RequestParams requestParams = new RequestParams();
		// The asker's id is sent as quid, next to the current user's uid.
		requestParams.put("uid", userSystem.getUserId() + "");
		requestParams.put("smAskQuestionId", smAskQuestionId + "");
		requestParams.put("quid", appuserId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void updateMyPhotos(Context context, String photos,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// updateCheck rejects null, "", "null" and "0".
		String url = "http://api.example/sm/and_clt_au.html?doAction=upMyPhotos";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("photosUrl", photos));
		updateCheck(context, url);
	}

	@Override
	public UserSystem loginKf(Context context, String longinName)
			throws BearException {
		// Same reply codes as login, but only the name is sent.
		String url = "http://api.example/sm/and_clt_au.html?doAction=loginKf";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uname", longinName));
		String json = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (json == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (json.length() < 3) {
				if (json.equals("11")) {
					throw new BearException("用户名不存在");
				} else if (json.equals("12")) {
					throw new BearException("密码错误 ");
				}
			}
		}
		UserSystem us = (UserSystem) FactoryManager.getFromJson().fromJsonIm(
				json, UserSystem.class);
		return us;
	}

	@Override
	public String getKfLonginName(Context context) throws BearException {
		// Sends two fixed pairs. getHtml turns a "1" reply into null.
		String url = "http://api.example/sm/and_clt_au.html?doAction=getKfUname&is_android=1";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("sqlld", "sqws"));
		postParameters.add(new BasicNameValuePair("sdf3k", "spte"));
		return getHtml(context, url);
	}

	@Override
	public String getKfLonginName(Context context, String loginName)
			throws BearException {
		// Looks names up by loginName through getHtml.
		String url = "http://api.example/sm/and_clt_au.html?doAction=getKfUnameLike&is_android=1";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("loginName", loginName));
		return getHtml(context, url);
	}

	@Override
	public void savePoint(Context context, String tel, float money,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// money is sent as the float's text, so 10 becomes "10.0".
		String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("point", money + ""));
		postParameters.add(new BasicNameValuePair("tel", tel));
		updateCheck(context, url);
	}

	@Override
	public void savePointXm(Context context, String tel, String yysName,
			float money, UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		// Same endpoint as savePoint, adding yysName and czType=xm.
		String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
		postParameters.clear();
		postParameters.add(new BasicNameValuePair("uid", userSystem.getUserId()
				+ ""));
		postParameters.add(new BasicNameValuePair("point", money + ""));
		postParameters.add(new BasicNameValuePair("yysName", yysName));
		postParameters.add(new BasicNameValuePair("tel", tel));
		postParameters.add(new BasicNameValuePair("czType", "xm"));
		updateCheck(context, url);
	}
	
	@Override
	public void loginOne(Context context, AsyncHttpResponseHandler async) {
		// Sends only the device id, under the key ldf62sing, as a GET. Clearing postParameters
		// here does not affect that request.
		String sign = LoginUtil.getInstance().getDeviceId(context.getApplicationContext()) ;
		String url = "http://api.example/sm/and_clt_au.html?doAction=loginOne";
		postParameters.clear();
		RequestParams requestparams=new RequestParams();
		addRequestparams("ldf62sing", sign, requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}
	
	@Override
	public String upuser(Context context, int uid, String userHeadUrl,
			String frameOfMind, String userName, String impression, String tel,
			String birthday, String sex) throws BearException {
		// Empty fields are left out, so blank values are not sent. The reply accepted by
		// updateCheck is returned, which may be text other than "1".
		String url = "http://api.example/sm/and_clt_au.html?doAction=upuser";
		postParameters.clear();
		addParameter("userHeadUrl", userHeadUrl);
		addParameter("frameOfMind", frameOfMind);
		addParameter("userName", userName);
		addParameter("impression", impression);
		addParameter("uid", uid + "");
		addParameter("tel", tel);
		addParameter("birthday", birthday);
		addParameter("sex", sex);
		String result = updateCheck(context, url);
		return result;
	}
	
	@Override
	public void upuser(Context context, int uid, String userHeadUrl,
			String frameOfMind, String userName, String impression, String tel,
			String birthday, String sex,AsyncHttpResponseHandler async) {
		// Async version that puts all eight fields without filtering.
		String url = "http://api.example/sm/and_clt_au.html?doAction=upuser";
		RequestParams requestParams=new RequestParams();
		requestParams.put("userHeadUrl", userHeadUrl);
		requestParams.put("frameOfMind", frameOfMind);
		requestParams.put("userName", userName);
		requestParams.put("impression", impression);
		requestParams.put("uid", uid + "");
		requestParams.put("tel", tel);
		requestParams.put("birthday", birthday);
		requestParams.put("sex", sex);
		HttpUtil.post(context, url, requestParams, async);
	}

	/**
	 * 添加意见反馈
	 */
	@Override
	public void addFeedback(Context context, UserSystem userSystem,
			String msg, String tel, AsyncHttpResponseHandler async) throws BearException {
		// Throws before any request when there is no user. The request is a GET with empty fields
		// dropped.
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = "http://api.example/sm/and_clt_feedback.html?doAction=add";
		postParameters.clear();
		RequestParams requestparams=new RequestParams();
		addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
		addRequestparams("msg", msg, requestparams);
		addRequestparams("tel", tel, requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}

	/**
	 * 说说
	 */
	@Override
	public void addSmFt(Context context, UserSystem userSystem,
			String ftName, String imgUrl, String voiceUrl, String voiceLength,
			String contents, AsyncHttpResponseHandler async) throws BearException {
		// Requires a user, and empty fields are left out.
		String url = "http://api.example/sm/and_clt_st.html?doAction=addSmFt";
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		RequestParams requestparams=new RequestParams();
		addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
		addRequestparams("ftName", ftName, requestparams);
		addRequestparams("imgUrl", imgUrl, requestparams);
		addRequestparams("voiceUrl", voiceUrl, requestparams);
		addRequestparams("voiceLength", voiceLength, requestparams);
		addRequestparams("contents", contents, requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}

	/**
	 * 说说评论
	 */
	@Override
	public void addSmFtReply(Context context, UserSystem userSystem,Integer smFtId,
			String msg, String voiceUrl, String voiceLength,
			AsyncHttpResponseHandler async) {
		// The sender id is optional. smFtId must be non-null.
		String url = "http://api.example/sm/and_clt_st.html?doAction=addSmFtReply";
		RequestParams requestparams=new RequestParams();
		if (userSystem != null) {
			addRequestparams("appuserId", userSystem.getUserId() + "", requestparams);
		}
		addRequestparams("smFtId", smFtId.toString(), requestparams);
		addRequestparams("msg", msg, requestparams);
		addRequestparams("voiceUrl", voiceUrl, requestparams);
		addRequestparams("voiceLength", voiceLength, requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}

	/**
	 * 打赏好友
	 */
	@Override
	public void dsUser(Context context, UserSystem userSystem, int tuid,
			int point, AsyncHttpResponseHandler async) {
		// Sends the sender id as fiudu, when a user is given, and the receiver as tiudu.
		String url = "http://api.example/sm/and_clt_au.html?doAction=dsYhBy30";
		RequestParams requestparams=new RequestParams();
		if (userSystem != null) {
			addRequestparams("fiudu", userSystem.getUserId() + "", requestparams);
		}
		addRequestparams("tiudu", tuid + "", requestparams);
		addRequestparams("point", point + "", requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}

	@Override
	public void savePointXm(Context context, UserSystem userSystem,
			String tel, float money, AsyncHttpResponseHandler async) {
		// Async savePointXm with a fixed yysName literal and czType=xm.
		String url = "http://api.example/sm/and_clt_phis.html?doAction=dxcz";
		RequestParams requestparams=new RequestParams();
		if (userSystem != null) {
			addRequestparams("uid", userSystem.getUserId() + "", requestparams);
		}
		addRequestparams("point", money +"", requestparams);
		addRequestparams("yysName", "移动", requestparams);
		addRequestparams("tel", tel, requestparams);
		addRequestparams("czType", "xm", requestparams);
		HttpUtil.get(context, url, requestparams, async);
	}
	
	/**
	 * Skips null and empty values entirely, so a blank field is omitted from the request instead
	 * of being sent as an empty value.
	 */
	private void addParameter(String name, String value) {
		if (value != null && value.length() > 0) {
			postParameters.add(new BasicNameValuePair(name, value));
		}
	}

	/**
	 * Same null-or-empty filter for RequestParams.
	 */
	private void addRequestparams(String name, String value,
			RequestParams requestparams) {
		if (value != null && value.length() > 0) {
			requestparams.put(name, value);
		}
	}

	/**
	 * 提交共用参数并返回页面内容，"1" 时返回 null
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws BearException
	 */
	private String getHtml(Context context, String url) throws BearException {
		// Posts whatever the caller has already put into postParameters, so it must be called
		// after the list is filled. "", "null" and "0" throw the data-error message, and any other
		// text is returned.
		String html = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponse(postParameters, url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (html.equals("1")) {
				html = null;
			} else if (html.equals("") || html.equals("null")
					|| html.equals("0")) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
		return html;
	}

	/**
	 * Same checks as getHtml but uses the Light client and returns "1" unchanged. Any reply
	 * outside the rejected set passes through to the caller.
	 */
	private String updateCheck(Context context, String url) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context)
				.postObjectWithResponseLight(postParameters, url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		} else {
			if (html.equals("1")) {
			} else if (html.equals("") || html.equals("null")
					|| html.equals("0")) {
				throw new BearException("数据异常,请您稍后再试!或联系管理员!");
			}
		}
		return html;
	}

	@Override
	public void addBuyNumber(Context context, int buyId,
			AsyncHttpResponseHandler async) {
		// The id travels in the query string of a GET with no body.
		String url = "http://api.example/sm/appUserHyd.html?doAction=addRecommendInt&uid=" + buyId;
		HttpUtil.get(context, url, async);
	}

	@Override
	public void JudgeToShare(Context context, Integer appUserId,Integer selfTestingTypeId,
			AsyncHttpResponseHandler async) {
		// Both ids go in the query string, and the reply is interpreted by async.
		String url = "http://api.example/sm/and_clt_testing.html?doAction=isAddPoint&appUserId=" + appUserId
				+ "&selfTestingTypeId=" + selfTestingTypeId;
		HttpUtil.get(context, url, async);
	}

	@Override
	public void AddShareLog(Context context, Integer appUserId,Integer selfTestingTypeId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_testing.html?doAction=addShareRecord&appUserId=" + appUserId
				+ "&selfTestingTypeId=" + selfTestingTypeId;
		HttpUtil.get(context, url, async);
	}

	@Override
	public void savePushBindInfo(Context context, Integer appUserId,
			String userId, AsyncHttpResponseHandler async) {
		// The push id is sent as gtid, next to auid.
		String url = "http://api.example/sm/and_clt_au.html?doAction=saveGtPushId&auid=" + appUserId 
				+ "&gtid=" + userId;
		HttpUtil.get(context, url, async);
	}

	@Override
	public boolean sendPrivateChat(Messages messagesN, Context context,
			UserSystem userSystem, Dao<Messages, Integer> messDao) {
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setChatNeedFlash();
		}
		// Stored as sending first, as in sendMp. The post sends the recipient as uid and the
		// sender as doUid.
		Messages messages2 = null;
		try {
			messages2 = FactoryManager.getMessagesDao(context).sendMessagesSendding(messDao, messagesN);
			String url = "http://api.example/sm/mrkj_privateChat.html?doAction=privateChat";
			postParameters.clear();
			addParameter("uid", messages2.getUserId() + "");
			addParameter("doUid", userSystem.getUserId() + ""); 
			addParameter("msg", messages2.getMessage() + "");
			addParameter("doTime", messages2.getDoTime() + "");
			String result = FactoryManager.getHttpClientUtil(context)
					.postObjectWithResponseLight(postParameters, url, context);
			// Returns true only for "1". Any other reply marks the row failed.
			if (result.equals("1")) {
				FactoryManager.getMessagesDao(context).sendMessagesSuccess(messDao, messages2.get_id());
				return true;
			} else {
				FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao,messages2.get_id());
			}
		} catch (Exception e) {
			// Any exception, including a null reply, marks the stored row failed. If the row was
			// never stored, messages2 is still null and nothing is marked.
			if (messages2 != null) {
				try {
					FactoryManager.getMessagesDao(context).sendMessagesFailing(messDao,messages2.get_id());
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void sendPrivateChat(Messages messagesN, Context context,
			UserSystem userSystem, Dao<Messages, Integer> messDao,
			AsyncHttpResponseHandler async) {
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setChatNeedFlash();
		}
		// Async version with no local row, so the message status is left for the caller to track.
		String url = "http://api.example/sm/mrkj_privateChat.html?doAction=privateChat";
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", messagesN.getUserId() + "");
		requestParams.put("doUid", userSystem.getUserId() + ""); 
		requestParams.put("msg", messagesN.getMessage() + "");
		requestParams.put("doTime", messagesN.getDoTime() + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void payInAdvance(Context context, Integer appUserId,
			Integer payPoints, AsyncHttpResponseHandler res) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=payInAdvance";
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", appUserId + "");
		requestParams.put("payPoint", payPoints + "");
		HttpUtil.post(context, url, requestParams, res);
	}

	@Override
	public void ApplyForForecaster(Context context,
			AsyncHttpResponseHandler asyc, Integer userId, String username,
			String telPhone, String qq, String IDCardNo, String address,
			String replyReson) throws BearException {
		//申请认证
		String url = "http://api.example/sm/mrkj_check_master.html?doAction=saveCheckMaster";
		// The form goes out as a GET with empty fields dropped. Clearing postParameters here has
		// no effect on it.
		postParameters.clear();
		RequestParams requestparams=new RequestParams();
		addRequestparams("uid", userId + "", requestparams);
		addRequestparams("masterName", username, requestparams);
		addRequestparams("masterTel", telPhone, requestparams);
		addRequestparams("QQ", qq, requestparams);
		addRequestparams("IDCard", IDCardNo, requestparams);
		addRequestparams("masterAddress", address, requestparams);
		addRequestparams("masterDescription", replyReson, requestparams);
		HttpUtil.get(context, url, requestparams, asyc);
	}

	@Override
	public void delFriend(Context context, int loginUserId, int otherUserId,
			AsyncHttpResponseHandler res) {
		// Unlike the blocking delFriend, this leaves the local friend row untouched.
		String url = "http://api.example/sm/and_clt_books.html?doAction=delFriend";
		RequestParams params = new RequestParams();
		params.put("userId", otherUserId + "");
		params.put("appuserId", loginUserId + "");
		HttpUtil.post(context, url, params, res);
	}
	
	@Override
	public void makeFriend(Context context, int loginUserId, int otherUserId,
			AsyncHttpResponseHandler res) {
		String url = "http://api.example/sm/and_clt_books.html?doAction=makeFriend";
		RequestParams params = new RequestParams();
		// The current user is sent as uid and the other user as aid.
		params.put("uid", loginUserId + "");
		params.put("aid", otherUserId + "");
		HttpUtil.post(context, url, params, res);
	}

	@Override
	public void getOtherHalf(Context context, String myName, int mySex,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_testing.html?doAction=getOtherHalf";
		RequestParams params = new RequestParams();
		// mySex is sent as its integer text.
		params.put("myName", myName);
		params.put("mySex", mySex + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void getConstellation(Context context, int constellationType,
			int appuserId, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_constellation.html?doAction=getConstellation";
		RequestParams params = new RequestParams();
		// Both ints are sent as text, and the reply goes to handler.
		params.put("constellationType", constellationType + "");
		params.put("appuserId", appuserId + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void addCzcount(Context context, int appuserId,int fortuneId,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_constellation.html?doAction=addCzcount";
		RequestParams params = new RequestParams();
		params.put("appuserId", appuserId + "");
		params.put("fortuneId", fortuneId + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void addMasterAppraise(Context context, int ma_level,
			String ma_content, int smAskQuestionId, int master_UserId,
			int reply_id, int reply_userId,int isDefault, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=addMasterAppraise";
		RequestParams params = new RequestParams();
		// ma_content is put as-is, while all the other fields are ints turned into text.
		params.put("ma_level", ma_level + "");
		params.put("ma_content", ma_content);
		params.put("smAskQuestionId", smAskQuestionId + "");
		params.put("master_UserId", master_UserId + "");
		params.put("reply_id", reply_id + "");
		params.put("reply_userId", reply_userId + "");
		params.put("isDefault", isDefault + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void addCashAccount(Context context, int appuserId,
			int accounttypeId, int banktypeId, String banknumber, String name,
			int isdefaul, String phonenumber, String remarks,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=addCashAccount";
		RequestParams params = new RequestParams();
		// String fields are concatenated with "", so a null becomes the text "null".
		params.put("appuserId", appuserId + "");
		params.put("accounttypeId", accounttypeId + "");
		params.put("banktypeId", banktypeId + "");
		params.put("banknumber", banknumber + "");
		params.put("name", name + "");
		params.put("isdefaul", isdefaul + "");
		params.put("phonenumber", phonenumber + "");
		params.put("remarks", remarks + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void addCashOrder(Context context, int appuserId,
			int cashaccountId, int consumegold, AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=addCashOrder";
		RequestParams params = new RequestParams();
		// All three ids are sent as text.
		params.put("appuserId", appuserId + "");
		params.put("cashaccountId", cashaccountId + "");
		params.put("consumegold", consumegold + "");
		HttpUtil.post(context, url, params, handler);
	}
	
	@Override
	public void updateCashAccount(Context context, int appuserId,
			int cashaccountId, int banktypeId, String banknumber, String name,
			int isdefaul, String phonenumber, String remarks,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=updateCashAccount";
		RequestParams params = new RequestParams();
		// Same fields as addCashAccount plus cashaccountId, and nulls become "null" the same way.
		params.put("appuserId", appuserId + "");
		params.put("cashaccountId", cashaccountId + "");
		params.put("banktypeId", banktypeId + "");
		params.put("banknumber", banknumber + "");
		params.put("name", name + "");
		params.put("isdefaul", isdefaul + "");
		params.put("phonenumber", phonenumber + "");
		params.put("remarks", remarks + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void sendRemindMaster(Context context, Integer smAskQuestionId,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=sendRemindMaster";
		RequestParams params = new RequestParams();
		params.put("smAskQuestionId", smAskQuestionId + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void deleteCashAccount(Context context, int appuserId, int cashaccountId,
			AsyncHttpResponseHandler handler) {
		String url = "http://api.example/sm/and_clt_cashorder.html?doAction=deleteCashAccount";
		RequestParams params = new RequestParams();
		params.put("appuserId", appuserId + "");
		params.put("cashaccountId", cashaccountId + "");
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void addYoumi(Context context, String adName,
			String userID,  String channel,String activePackageId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_appActivity.html?doAction=addActivityYoumi";
		RequestParams requestParams = new RequestParams();
		// device is fixed at 1, and the reply goes to async.
		requestParams.put("ad", adName);
		requestParams.put("user", userID);
		requestParams.put("device", "1");
		requestParams.put("chn", channel);
		requestParams.put("activePackageId", activePackageId);
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addUsersShare(Context context,int appuserId,int kind,String imgUrls,String queDes,String interLink,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addUsersShare";
		RequestParams requestParams = new RequestParams();
		// Null strings become the text "null" through the "" concatenation.
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("kind", kind + "");
		requestParams.put("imgUrls", imgUrls + "");
		requestParams.put("queDes", queDes + "");
		requestParams.put("interLink", interLink + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void updateShareImg(Context context, int appuserId, String shareimgUrl,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=updateShareImg";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("shareimgUrl", shareimgUrl + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void deleteUsersShare(Context context, int appuserId,
			int usersShareId, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteUsersShare";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addCollection(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addCollection";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addCzCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addCzCount";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addParentReply(Context context, int appuserId,
			int usersShareId, String replyDes, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addParentReply";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		// replyDes is put without conversion.
		requestParams.put("replyDes", replyDes);
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addChildrenReply(Context context, int appuserId,
			int usersShareId,int parentReplyId ,String replyDes, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addChildrenReply";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		// parentReplyId ties this reply to an existing reply.
		requestParams.put("parentReplyId", parentReplyId + "");
		requestParams.put("replyDes", replyDes);
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addShareCount(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=addShareCount";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("usersShareId", usersShareId + "");
		HttpUtil.post(context, url, requestParams, async);
	}
	
	@Override
	public void deleteShareReply(Context context, int appuserId, int shareReplyId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteShareReply";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("shareReplyId", shareReplyId + "");
		HttpUtil.post(context, url, requestParams, async);
	}
	
	@Override
	public void getCollections(Context context, int appuserId, int page,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=getCollections";
		RequestParams requestParams = new RequestParams();
		// page is sent as text.
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("page", page + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void deleteCollection(Context context, int appuserId,
			int sharecollectionId, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteCollection";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("sharecollectionId", sharecollectionId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void deleteAllCollection(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteAllCollection";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		HttpUtil.post(context, url, requestParams, async);
	}
	
	@Override
	public void deleteShareNews(Context context, int appuserId,
			int shareNewsId, AsyncHttpResponseHandler async) {

		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteShareNews";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("shareNewsId", shareNewsId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void deleteAllShareNews(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_share.html?doAction=deleteAllShareNews";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void addShareCountZT(Context context, int appuserId,
			int smAskQuestionId, AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_smAsk.html?doAction=addShareCount";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("smAskQuestionId", smAskQuestionId + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void getZfbPay(Context context, int appuserId, int money, int gold,
			int freegold, AsyncHttpResponseHandler async) {
		// Sends amount, gold and free gold as text.
		String url = "http://api.example/sm/and_clt_zfbPay.html?doAction=getZfbPay";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("money", money + "");
		requestParams.put("gold", gold + "");
		requestParams.put("freegold", freegold + "");
		HttpUtil.post(context, url, requestParams, async);
	}
	
	@Override
	public void getWeiXinPay(Context context, int appuserId, int money, int gold,
			int freegold, AsyncHttpResponseHandler async) {
		// Same fields as getZfbPay sent to a different endpoint.
		String url = "http://api.example/sm/and_clt_weiXinPay.html?doAction=getWeiXinPay";
		RequestParams requestParams = new RequestParams();
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("money", money + "");
		requestParams.put("gold", gold + "");
		requestParams.put("freegold", freegold + "");
		HttpUtil.post(context, url, requestParams, async);
	}

	@Override
	public void getNoAcceptCount(Context context, int appuserId,
			AsyncHttpResponseHandler async) {
		String url = "http://api.example/sm/and_clt_au.html?doAction=getNoAcceptCount";
		RequestParams requestParams = new RequestParams();
		// The same id is sent under both appuserId and uid.
		requestParams.put("appuserId", appuserId + "");
		requestParams.put("uid", appuserId + "");
		HttpUtil.post(context, url, requestParams, async);
	}
	
}
