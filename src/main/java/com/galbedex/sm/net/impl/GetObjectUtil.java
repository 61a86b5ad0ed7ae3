/*
 * Implements GetObject as a client for one HTTP server: each method builds a query URL from GETURL
 * plus an action name and parameters. It then does one of three things: passes the URL to HttpUtil
 * with an async response handler, fetches it synchronously through the HttpClientUtil that
 * FactoryManager supplies, or returns the URL for the caller to request. Most synchronous calls go
 * through getHtml or getStringLight, which turn a null body into a network BearException, give "1"
 * and "0" special meaning and reject empty or "null" bodies. Friend lists and pushed messages are
 * parsed with FactoryManager's JSON helper and written into the ORMLite DAOs passed in, with Syhc
 * records marking what was refreshed. Several methods use the static SmBackService.deskService as
 * context or callback target, so they depend on that field being set.
 */
package com.galbedex.sm.net.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.MessagesDao;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.json.MessagesDesc;
import com.galbedex.sm.json.bean.CustomerPhotoKindGson;
import com.galbedex.sm.json.bean.PiazzaSocialChatGosn;
import com.galbedex.sm.json.bean.QuestionJson;
import com.galbedex.sm.json.bean.SmAskTypeJson;
import com.galbedex.sm.json.bean.SysparGosn;
import com.galbedex.sm.net.GetObject;
import com.galbedex.sm.net.base.GZIPUtil;
import com.galbedex.sm.net.base.HttpClientUtil;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.LoginUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.JudgeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state apart from what callers pass in, so one instance can serve any
 * number of callers; every request goes to the server named by GETURL except GetOrder and
 * GetValues.
 */
public class GetObjectUtil implements GetObject {

	/**
	 * Base address that every endpoint path in this class is appended to, except the two calls
	 * near the end that name their own host and port.
	 */
	private static final String GETURL = "http://server.example/sm/";
	
	/**
	 * Synchronous lookup of user uid; when a second user is given, that user's id is sent as
	 * getuid, so the server sees who is asking. Returns null on any network, unzip or parse
	 * failure, because every exception is caught and logged.
	 */
	public UserSystem getUserById(Context context ,int uid, UserSystem user) {
		
		UserSystem userS = null;
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		String html = null;
		try {
			String url = GETURL
					+ "and_clt_au.html?doAction=getUser&is_zip=1&uid="  + uid;
			// The getuid parameter is optional: with a null user the URL carries only uid, e.g.
			// "...&uid=42".
			if (user != null) {
				url += "&getuid=" + user.getUserId();
			}
			
			// is_zip=1 asks for a compressed body, so the raw stream is passed through
			// GZIPUtil.unzip before being turned into text with the platform default charset.
			html = new String(GZIPUtil.unzip(hcu
					.getInputStream(url,context)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or failed download leaves html null or "", and the method then returns null
		// without trying to parse.
		if (html != null && !html.equals("")) {
			try{
				userS = (UserSystem) FactoryManager.getFromJson().fromJsonIm(html,
						 UserSystem.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// userS stays null when the request or the JSON mapping failed, so callers must handle a
		// null result.
		return userS;
	}

	
	/**
	 * Async request for a page of app promotion entries; user must be non-null because its id is
	 * read while the URL is built.
	 */
	public void getAppTjByNet(AsyncHttpResponseHandler async,Context context,UserSystem user,int pageid,int appType) {
		String url = GETURL
				+ "mrkj_appPromotion.html?doAction=getAppPromotion&pageIndex="+pageid+"&userid="+user.getUserId()+"&appType="+appType;
		HttpUtil.get(context, url, async);
	}
	
	/**
	 * Async request that records a user's action on one promotion entry, keyed by appPromotionId
	 * and the user's id.
	 */
	public void setAppTjTagByNet(AsyncHttpResponseHandler async,Context context,UserSystem user,int appPromotionId) {
		String url = GETURL+"mrkj_appPromotion.html?doAction=saveRecord&appPromotionId="+appPromotionId+"&userid="+user.getUserId();
		HttpUtil.get(context, url, async);
	}
	
	/**
	 * Async gold request for appuserId; the versionCode sent is a fixed value and does not depend
	 * on the installed build.
	 */
	public void parseMyGold(Context context, Integer appuserId, AsyncHttpResponseHandler async) { 
		String url = GETURL +"and_clt_au.html?doAction=parseGold&userId=" + appuserId + "&versionCode=57";
		HttpUtil.get(context, url, async);
		
	}
	
	/**
	 * Synchronous refresh of a known user: fetches the compressed profile for user's id and
	 * returns a new UserSystem built from the server's data. A null user returns null without any
	 * request.
	 */
	public UserSystem getUserById(Context context, UserSystem user) {
		UserSystem userS = null;
		if (user != null) {
			HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
			String html = null;
			try {
				String url = GETURL
						+ "and_clt_au.html?doAction=getUser&is_zip=1&uid="
						+ user.getUserId();
				html = new String(GZIPUtil.unzip(hcu
						.getInputStream(url, context)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (html != null && !html.equals("")) {

				// This parse sits outside the try block, so a parse exception here propagates to
				// the caller instead of being swallowed as the download errors are.
				userS = (UserSystem) FactoryManager.getFromJson().fromJsonIm(html,
						 UserSystem.class);
				// The local database id and the stored password are copied from the passed-in user
				// onto the parsed object, so the returned object keeps these two local values
				// whatever the server sent for them.
				userS.set_id(user.get_id());
				userS.setPassword(user.getPassword());

			}
		}
		return userS;
	}

	
	/**
	 * Async variant of the profile lookup; it omits is_zip, so the handler receives an
	 * uncompressed body, and a null user sends nothing.
	 */
	public void getUserById(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		if (user != null) {
			String url = GETURL
					+ "and_clt_au.html?doAction=getUser&uid="
					+ user.getUserId();
			HttpUtil.get(context, url, async);
		}
	}
	
	/**
	 * Async lookup of any uid; as in the synchronous version, getuid is added only when the asking
	 * user is known.
	 */
	public void getUserById(Context context ,int uid, UserSystem user,
			AsyncHttpResponseHandler async) {
		
			String url = GETURL
					+ "and_clt_au.html?doAction=getUser&uid="
					+ uid;
			if(user!=null){
				url += "&getuid="+user.getUserId();
			}
			HttpUtil.get(context, url, async);

	}

	
	/**
	 * Async isMaster query for the given user; a null user sends no request. The path begins with
	 * a slash although GETURL already ends in one.
	 */
	public void getUserAppriseType(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		if (user != null) {
			String url = GETURL
					+ "/and_clt_au.html?doAction=isMaster&uid="
					+ user.getUserId();
			HttpUtil.get(context, url, async);
		}
	}

	
	/**
	 * Returns the friend list for the current user (fuid 0) or for another user (fuid non-zero),
	 * preferring the local friends table when it is usable. Nothing is returned unless getUserWin
	 * reports 10 for this user; in every other case the result is null. Throws whatever the
	 * network helpers throw.
	 */
	public List<UserFriends> getUserFriends(Context context, int fuid,
			final UserSystem user, final Dao<Syhc, Integer> syhcDao,
			final Dao<UserFriends, Integer> friendsDao) throws Exception {
		List<UserFriends> list = null;
		// The whole lookup is gated on this check; any value other than 10 skips both cache and
		// network and returns null.
		if (FactoryManager.getUserManager().getUserWin(context, user) == 10) {
			// fuid 0 means the caller wants their own friends, which are cached in friendsDao; any
			// other fuid is always fetched fresh and not stored.
			if (fuid == 0) {

				// First branch: the Syhc record says the UserFriends table was updated today, so
				// the cached rows are trusted and only reloaded from the database.
				if (user != null
						&& FactoryManager
								.getSyhcDao(context)
								.isUpdateToday(syhcDao,
										"UserFriends")) {
					// getAllFriends is called with 1 in both branches, then deleteMyItem filters
					// the list against the current user before it is returned.
					List rsList = FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
					list = FactoryManager.getUserFriendsDao(context)
							.deleteMyItem(friendsDao, rsList, user);
					// If today's cache is empty after filtering, fall back to a synchronous
					// network fetch, which also refills the table.
					if (list == null || list.size() <= 0) {
						list = getFriendsFromNet(context, fuid, user, syhcDao,
								friendsDao);
					}

				} else if (user != null) {
					// Second branch: the cache was not refreshed today, so it is used if it
					// exists, but a refresh is arranged.
					List rsList = FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
					// A non-empty cache is returned immediately; an empty or missing cache forces
					// the synchronous fetch in the else branch below.
					if (rsList != null && rsList.size() > 0) {
						list = FactoryManager.getUserFriendsDao(context)
								.deleteMyItem(friendsDao, rsList, user);
						// A filtered list of exactly one entry is treated as not worth showing, so
						// the network is queried right away using the background service as
						// context.
						if (list.size() == 1) {
							// This call uses SmBackService.deskService rather than the caller's
							// context, so it depends on that static field being set.
							list = getFriendsFromNet(SmBackService.deskService,
									fuid, user, syhcDao, friendsDao);
						} else {
							// refresh the cached friends in the background
							new Thread(new Runnable() {
								// Runs on a new thread so the caller gets the cached list at once;
								// the fresh data only lands in friendsDao for later reads and is
								// not returned here.
								@Override
								public void run() {

									// Without the service there is no context to fetch with, so
									// the refresh is skipped quietly.
									if (SmBackService.deskService != null) {

										try {
											getFriendsFromNet(
													SmBackService.deskService, 0,
													user, syhcDao, friendsDao);
										} catch (Exception e) {

											e.printStackTrace();
										}

									}
								}
							}).start();
						}
					} else {
						// Empty local table: the only source left is the network, fetched
						// synchronously so the caller gets real data.
						list = getFriendsFromNet(SmBackService.deskService, fuid,
								user, syhcDao, friendsDao);
					}
				}
			} else {
				// Another user's friends are never cached, so every request goes to the network.
				list = getFriendsFromNet(context, fuid, user, syhcDao, friendsDao);
			}
		}

		// May be null: gate not passed, user null with fuid 0, or the network helper returned
		// null.
		return list;
	}

	
	/**
	 * Async friends request; the fuid is appended straight after the "fuid=" parameter, so any int
	 * is sent as is, including 0.
	 */
	public void getMyFriendsFromNet(Context context,
			AsyncHttpResponseHandler async, int fuid) {
		String url = GETURL
				+ "and_clt_books.html?doAction=friends&is15=1&fuid=";
		HttpUtil.get(context, url + fuid, async);
	}

	
	/**
	 * Downloads a friend list with is_zip=1 through getHtml. For fuid 0 the result is stored and
	 * then read back from the database; for any other fuid the parsed list is returned without
	 * storing. Returns null when the server answers "1" (getHtml maps that to null) or when fuid
	 * is 0 and user is null.
	 */
	public List<UserFriends> getFriendsFromNet(Context context, int fuid,
			UserSystem user, Dao<Syhc, Integer> syhcDao,
			Dao<UserFriends, Integer> friendsDao) throws Exception {
		String url = GETURL
				+ "and_clt_books.html?doAction=friends&is15=1&is_zip=1&fuid=";
		String html = null;
		// fuid 0 selects the caller's own list, requested with the caller's user id.
		if (fuid == 0) {
			if (user != null) {
				Log.e("getFriendsFromNet", url + user.getUserId());
				// getHtml throws BearException for a missing, empty, "null" or "0" body, so
				// reaching the next line means html is parsed data or null.
				html = getHtml(context, url + user.getUserId());
				if (html != null) {
					List ls = FactoryManager.getFromJson()
							.fromJson(html,
									"UserFriends");
					// Parsed rows are inserted into the friends table before the Syhc record is
					// marked, so the update mark is written only after the data is in place.
					FactoryManager.getUserFriendsDao(context).insertObject(
							friendsDao, ls);
					// Marks UserFriends as updated; getUserFriends later reads this mark through
					// isUpdateToday.
					FactoryManager.getSyhcDao(context).hadUpdate(syhcDao,
							"UserFriends");
					// Returns what the database now holds, read back with the same
					// getAllFriends(friendsDao, 1) query used by getUserFriends, rather than the
					// raw parsed list.
					return FactoryManager.getUserFriendsDao(context)
							.getAllFriends(friendsDao, 1);
				}

			}
		} else {
			// Another user's friends, requested by fuid and parsed straight into UserFriends
			// objects.
			html = getHtml(context, url + fuid);
			if (html != null) {
				List ls = FactoryManager.getFromJson()
						.fromJson(html,
								"UserFriends");
				return ls;
			}

		}
		// Reached when fuid is 0 and either the user is null or the server answered "1".
		return null;
	}

	
	/**
	 * Sends a friend request by phone number and reports the outcome as a string. It returns
	 * "net_error" if the download fails and "true_yes" once the returned friend is saved locally.
	 * Any other case hands back the server's raw text.
	 */
	public String makeFriendByTel(String telephone, Context context,
			UserSystem user, Dao<UserFriends, Integer> friendDao) {
		HttpClientUtil hcu = FactoryManager.getHttpClientUtil(context);
		String html;
		try {
			String url = GETURL
					+ "and_clt_books.html?doAction=makeFriendByTel&is_zip=1&loginName="
					+ user.getLoginName() + "&telephone=" + telephone;
			html = new String(GZIPUtil.unzip(hcu.getInputStream(url, context)));

		} catch (Exception e) {
			e.printStackTrace();
			// Download or unzip failure ends the call here; the caller receives the sentinel
			// "net_error" rather than an exception.
			return "net_error";
		}
		// Any body other than the exact "flase_no_ex" marker is treated as a friend record in
		// JSON.
		if (html == null || !html.equals("flase_no_ex")) {
			UserFriends uFriends = null;
			try {
				uFriends = (UserFriends) FactoryManager.getFromJson()
						.fromJsonIm(html, UserFriends.class);
				// Deleting by user id before inserting keeps at most one local row for this
				// friend, so repeating the request does not create duplicates.
				FactoryManager.getUserFriendsDao(context).deleteByUserId(
						friendDao, uFriends.getUserId());
				FactoryManager.getUserFriendsDao(context).insertInto(friendDao,
						uFriends);
				// Only reached when parsing, delete and insert all succeed; an exception in any of
				// them falls through to return the raw body.
				return "true_yes";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the body unchanged: either the "flase_no_ex" marker or text that could not be
		// parsed and stored.
		return html;
	}
	
	/**
	 * Synchronous friend request between user and uFriends; updateCheck throws BearException for a
	 * missing, empty, "null" or "0" reply and returns quietly otherwise.
	 */
	public void makeFriend(Context context, UserFriends uFriends, UserSystem user) throws BearException {
		String url = GETURL
				+ "and_clt_books.html?doAction=makeFriend&uid=" + user
						.getUserId() + "&aid=" + uFriends.getUserId();
		// No value is returned: success is signalled only by the absence of a BearException.
		updateCheck(context, url);
	}
	
	/**
	 * Async form of makeFriend; the handler receives the raw reply and no reply checking is done
	 * here.
	 */
	public void makeFriend(Context context, UserFriends uFriends, UserSystem user,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_books.html?doAction=makeFriend&uid=" + user
						.getUserId() + "&aid=" + uFriends.getUserId();
		HttpUtil.get(context, url, handler);
		
	}

	
	/**
	 * Returns null for every argument; no request is made.
	 */
	public UserBase getUserBase(boolean ss, int userId, Context context)
			throws BearException {
		return null;
	}

	
	/**
	 * Pulls pending messages for the user and stores each new one as a Messages row, notifying the
	 * background service per message. A null user or user id 0 returns before any request. A
	 * missing or empty reply, or an empty parsed list, also ends the call with nothing stored.
	 */
	public void getMpInScreenOn(Context context, Dao<Messages, Integer> messDao,
			UserSystem user) throws Exception {
		// User id 0 is treated the same as no user, so no request is sent for an unregistered
		// account.
		if (user == null || user.getUserId() == 0) {
			return;
		}
		String url = GETURL
				+ "and_clt_sends.html?doAction=getMpInScreenOn&is_zip=1&utd=" + user
						.getLoginName();
		String msg = FactoryManager.getHttpClientUtil(context).getHtml(url,
				context);
		// The body is trimmed before both the emptiness test and parsing, so surrounding
		// whitespace does not count as content.
		if (msg == null || msg.trim().equals("")) {
			return;
		}

		// The reply is expected to be a JSON list mapped to MessagesDesc objects by name.
		List<MessagesDesc> messDescList = FactoryManager.getFromJson()
				.fromJson(msg.trim(), "MessagesDesc");
		if (messDescList == null || messDescList.size() == 0)
			return;
		MessagesDao mdao = FactoryManager.getMessagesDao(context);
		for (int i = 0; i < messDescList.size(); i++) {
			// Each message has its own try block, so one bad entry is logged and skipped while the
			// rest are still processed.
			try {
				MessagesDesc mdesc = messDescList.get(i);
				Messages messages = new Messages();
				initMessages(messages, mdesc, context);
				// isReceiver acts as a duplicate check: a message it reports as already received
				// is neither inserted nor announced again.
				if (!mdao.isReceiver(messDao, messages)) {
					// Overrides the media type 3 that initMessages just set, so messages stored by
					// this path carry type 12.
					messages.setMediaType(12);
					mdao.insertInto(messDao, messages);
					// Inserts first, then notifies; the notification goes to
					// SmBackService.deskService, so that field must be set for the loop to finish
					// without an exception on each message.
					SmBackService.deskService.receiverMsg(messages);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Completes a message that was stored in a partial state, chosen by its media type. Type -1
	 * fetches the full content and rewrites the message from it. Type -2 reports the message as
	 * received and moves it to type 3. Any other type is returned untouched; a null message
	 * returns null.
	 */
	public Messages openMpInitiative(Messages messages, Context context,
			Dao<Messages, Integer> messDao, UserSystem user) throws Exception {
		if (messages == null)
			return null;
		// Media type -1: the body of the message is not yet local, so it is downloaded and mapped
		// onto the existing object.
		if (messages.getMediaType() == -1) {
			String url = GETURL
					+ "and_clt_sends.html?doAction=getMpHttp";
			// A csId is used when present and not the literal text "null"; otherwise the request
			// identifies the message by video id plus sender and receiver ids, and then user must
			// be non-null.
			if (messages.getCsId() != null && !messages.getCsId().equals("null")) {
				url += "&csId=" + messages.getCsId();
			} else {
				url += "&mrVideoId=" + messages.getMrVideoId() + "&fromUid="
						+ messages.getUserId() + "&toUid=" + user.getUserId();
			}
			try {
				String mess = FactoryManager.getHttpClientUtil(
						SmBackService.deskService).getStringLight(url,
						SmBackService.deskService);
				// fromJsonIm maps the reply onto MessagesDesc; initMessages then copies it in,
				// which also sets msgType 2 and mediaType 3, and the row is updated in place.
				MessagesDesc mdss = (MessagesDesc) FactoryManager.getFromJson()
						.fromJsonIm(mess, MessagesDesc.class);
				initMessages(messages, mdss, context);
				FactoryManager.getMessagesDao(context).update(messDao, messages);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} else if (messages.getMediaType() == -2) {
			String url = GETURL
					+ "and_clt_sends.html?doAction=setRec";
			// Unlike the -1 branch, any non-null csId is sent, including the text "null".
			if (messages.getCsId() != null) {
				url += ("&csId=" + messages.getCsId());
			} else {
				url += ("&fromUid=" + messages.getUserId() + "&toUid=" + user
						.getUserId());
			}
			try {
				String mess = FactoryManager.getHttpClientUtil(
						SmBackService.deskService).getStringLight(url,
						SmBackService.deskService);
				// The receipt counts only when the server answers exactly "1"; anything else
				// becomes an exception and the message keeps type -2.
				if (mess == null || !mess.equals("1")) {
					throw new Exception("post error");
				}
				// Type 3 marks the message as complete, the same value initMessages uses, so a
				// later call does nothing for it.
				messages.setMediaType(3);
				FactoryManager.getMessagesDao(context).update(messDao, messages);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

		}
		// Both branches log and rethrow failures, so a returned message has been updated locally.
		return messages;
	}

	
	/**
	 * Fetches a value through the background service's HTTP client, so SmBackService.deskService
	 * must be set. Any BearException from the client is replaced by one whose message is
	 * "net_error".
	 */
	public String getBdTel() throws BearException {
		String url = GETURL
				+ "and_clt_userDo.html?doAction=bdTel";
		try {
			return FactoryManager.getHttpClientUtil(SmBackService.deskService)
					.getStringLight(url, SmBackService.deskService);
		} catch (BearException e) {
			e.printStackTrace();
			throw new BearException("net_error");
		}
	}

	
	/**
	 * Checks for a newer release of the given version string and returns the text after the first
	 * "#" of a reply beginning with "yes", or null otherwise. Example: a reply "yes#3.1" gives
	 * "3.1"; a reply "no" gives null.
	 */
	public String isUpgradeApp(String appName, Context context,
			Dao<Syhc, Integer> syhcDao) {
		try {
			String url = GETURL
					+ "android_client_update.html?doAction=checkUpdateRtV&and_code="
					+ "mrkj_sm_jj" + "&version=" + appName
					+ "&tg_key=14";
			String isupgrade = FactoryManager.getHttpClientUtil(
					SmBackService.deskService).getStringLight(url,
					context);
			// The check is recorded as done in Syhc whenever the request returned, whether or not
			// an upgrade was found; a network failure throws first and leaves no record.
			FactoryManager.getSyhcDao(SmBackService.deskService).hadUpdate(
					syhcDao, "isUpgradeApp");
			if (isupgrade != null && isupgrade.startsWith("yes")) {
				int s = isupgrade.indexOf("#");
				// With no "#" in the reply indexOf gives -1, so substring(0) returns the whole
				// reply, including the "yes" prefix.
				isupgrade = isupgrade.substring(s + 1);
				return isupgrade;
			}
		} catch (BearException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached for a non-"yes" reply and for both caught exception types; callers cannot tell
		// them apart.
		return null;
	}
	
	/**
	 * Async form of the upgrade check; unlike isUpgradeApp it sends no tg_key parameter and writes
	 * no Syhc record.
	 */
	public void isUpgradeApps(String appName, Context context,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "android_client_update.html?doAction=checkUpdateRtV&and_code="
				+ "mrkj_sm_jj" + "&version=" + appName;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Returns the server's text for userId, or "" when the request fails or yields null, so
	 * callers never get null.
	 */
	public String justGetImpression(int userId) {
		try { 
			String url = GETURL
					+ "and_clt_userDo.html?doAction=getImpression&userId=" + userId;
			String stringLight = FactoryManager.getHttpClientUtil(
					SmBackService.deskService).getStringLight(url,
					SmBackService.deskService);
			if (stringLight != null) {
				return stringLight;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return "";
	}
	 
	/**
	 * Copies the descriptive fields from a server MessagesDesc into a Messages entity and stamps
	 * fixed values. Callers decide whether to insert or update the entity and may overwrite the
	 * stamped media type afterwards.
	 */
	private void initMessages(Messages msg, MessagesDesc messDesc,
			Context context) {
		msg.setUserId(messDesc.getUserId());
		msg.setKind(messDesc.getSendType());
		msg.setSubType(messDesc.getSubType());
		msg.setUserName(messDesc.getUserName());
		msg.setUserHeadUrl(messDesc.getUserHeadUrl());
		msg.setUserSex(messDesc.getSex());
		msg.setLoginName(messDesc.getLoginName());
		msg.setTelephone(messDesc.getTelephone());
		msg.setMrVideoId(messDesc.getMrVideoId());
		msg.setDesName(messDesc.getDesName());
		msg.setImgUrl(messDesc.getImgUrl());
		msg.setFileUrl(messDesc.getFileUrl());

		msg.setCsId(messDesc.getCsId());
		// msgType 2 is set for every message built here, regardless of what the server sent.
		msg.setMsgType(2);
		// mediaType 3 is the completed state that openMpInitiative also uses; getMpInScreenOn
		// replaces it with 12 afterwards.
		msg.setMediaType(3);
		msg.setMessage(messDesc.getMessage());
		msg.setDoTime(messDesc.getDoTime());

	}
	 
	/**
	 * Sends the registration request at most until a Syhc record named "Register" exists; this
	 * method does not create that record itself. A database error while checking is logged and no
	 * request is sent.
	 */
	public void toRegister(Context context,
			final Dao<Syhc, Integer> syhcDao,
			AsyncHttpResponseHandler async) {
		try {
			if (!FactoryManager.getSyhcDao(context).isExist(syhcDao,
					"Register")) {
				// The device id from LoginUtil is sent as phoneSign, read with the application
				// context.
				String phoneSign = LoginUtil.getInstance().getDeviceId(
						context.getApplicationContext());
				String urlString = GETURL
						+ "and_clt_provider.html?doAction=toRegister&keyid="
						+ "14" + "&phoneSign=" + phoneSign;
				HttpUtil.get(context, urlString, async);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Fire-and-forget view counter for a photo: the request runs on the background service's
	 * executor and its result and errors are only logged. SmBackService.deskService must be set
	 * when this is called.
	 */
	public void registerLookCount(final Context context,
			final Integer customerPhotoId, final UserSystem userSystem) {
		SmBackService.deskService.submitThread(new Runnable() {

			@Override
			public void run() {
				String url = GETURL
						+ "and_clt_photos.html?doAction=registerLookCount&customerPhotoId="
						+ String.valueOf(customerPhotoId);
				// The uid parameter is added only for a known user, so anonymous views are still
				// counted without it.
				if (userSystem != null) {
					url += "&uid=" + userSystem.getUserId();
				}
				try {
					FactoryManager.getHttpClientUtil(context).getStringLight(url,
							context);
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Returns the total photo view count for the user, or 0 when the user is null and no request
	 * is sent.
	 */
	public long getAllPhotoLookCount(Context context, UserSystem userSystem)
			throws BearException {
		long lookCount = 0;
		if (userSystem != null) {
			String url = GETURL
					+ "and_clt_photos.html?doAction=gaplk&uid="
					+ userSystem.getUserId();
			String stringLight = getStringLight(context, url);
			// getStringLight passes "0" and "1" through, so those become counts 0 and 1; a
			// non-numeric body makes Long.parseLong throw NumberFormatException, which is
			// unchecked.
			lookCount = Long.parseLong(stringLight);
		}

		return lookCount;
	}

	
	/**
	 * Returns the vote count for one election, mapping a "0" or empty body to 0.
	 */
	public int refreshElectionVoteCount(Context context, int requestElectionId)
			throws BearException {
		String url = GETURL
				+ "and_clt_election.html?doAction=rEVCount&electionId="
				+ requestElectionId;
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		// Example: body "17" gives 17; body "" gives 0 without parsing; a non-numeric body throws
		// NumberFormatException.
		return (html.equals("0") || html.equals("")) ? 0 : Integer
				.parseInt(html);
	}

	
	/**
	 * Fetches a comma-separated triple for a photo and returns its three parts, or null when the
	 * server sends "0", "" or a different number of fields.
	 */
	public String[] getPhotoChangeNumb(Context context, Integer customerPhotoId)
			throws BearException {
		String url = GETURL
				+ "and_clt_photos.html?doAction=photoChangeNumb&customerPhotoId="
				+ customerPhotoId;
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		String[] split = (html.equals("0") || html.equals("")) ? null : html
				.split(",");
		// Exactly three fields are required: "4,1,9" gives {"4","1","9"}, while "4,1" or "4,1,9,2"
		// give null.
		return (split == null || split.length != 3) ? null : split;
	}

	
	/**
	 * Reads one named parameter as text; "0" and "" both mean no value and return null, and only a
	 * null body is an error.
	 */
	public String getPars_String(Context context, String pmky)
			throws BearException {
		String url = GETURL
				+ "and_clt_par.html?doAction=parNameIsValue&pmky=" + pmky;
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		if (html.equals("0")) {
			return null;
		} else if (html.equals("")) {
			return null;
		} 
		return html;
	}

	
	/**
	 * Reads a group of parameters whose type key is pmky as a list of SysparGosn; "0" or ""
	 * returns null instead of a list.
	 */
	public List<SysparGosn> getPars_SysparGosn(Context context, String pmky)
			throws BearException {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getSysparGosn&typePmky=" + pmky;
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		return (html.equals("0") || html.equals("")) ? null : FactoryManager.getFromJson().fromJson(html, "SysparGosn");
	}
	
	
	/**
	 * Async request for the user's change value; nothing is sent for a null user or user id 0.
	 */
	public void getMyChangeValue(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {

		if (user != null && user.getUserId() != 0) {
			String url = GETURL
					+ "and_clt_au.html?doAction=getMyChangeValue&uid="
					+ user.getUserId();

			HttpUtil.get(context, url, async);
		}
	}

	
	/**
	 * Forces a network fetch of a friend list, skipping the cache logic of getUserFriends but
	 * keeping its getUserWin gate. Returns null when the gate fails or the user is null.
	 */
	public List<UserFriends> resufeUserFriends(Context context, int fuid,
			final UserSystem user, Dao<Syhc, Integer> syhcDao,
			final Dao<UserFriends, Integer> friendsDao) throws Exception {
		// The if without braces covers only the nested if, so both conditions must hold to reach
		// the fetch.
		if (FactoryManager.getUserManager().getUserWin(context, user) == 10)
			if (user != null) {
				return getFriendsFromNet(context, fuid, user, syhcDao,
						friendsDao);
			}
		return null;
	}

	
	/**
	 * Returns one page of chat entries for a social item, parsed as PiazzaSocialChatGosn; a null
	 * user is rejected with a BearException before any request.
	 */
	public List<PiazzaSocialChatGosn> getChats(Context context,
			Integer piazzaSocialId, int page, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_oiazza.html?doAction=getChats&is_zip=1&piazzaSocialId="
				+ piazzaSocialId
				+ "&page="
				+ page;

		// getHtml maps a "1" reply to null, so an empty page comes back as null rather than an
		// empty list.
		String html = getHtml(context, url);
		return html != null ? FactoryManager
				.getFromJson()
				.fromJson(html,
						"PiazzaSocialChatGosn")
				: null;
	}

	
	/**
	 * Asks the server whether the user may perform action ywCode and returns true only on a "1"
	 * reply. A null user or id 0 returns false without a request; every other reply ends in a
	 * BearException.
	 */
	public boolean checkPoint(Context context, String ywCode, UserSystem user)
			throws BearException {
		if (user == null || user.getUserId() == 0) {
			return false;
		}
		String url = GETURL
				+ "and_clt_au.html?doAction=checkPoint&uid=" + user.getUserId()
				+ "&ywCode=" + ywCode;

		String rS = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (rS == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}

		// "1" is the only answer that grants the action.
		if (rS.equals("1")) {
			return true;
		} else if (rS.startsWith("jf_")) {
			// Example: "jf_50_20" splits to {"jf","50","20"}, so the message uses 50 and 20; a
			// reply with fewer than three fields makes this indexing throw
			// ArrayIndexOutOfBoundsException.
			String[] jfmSs = rS.split("_");
			throw new BearException("需积分：" + jfmSs[1] + "，您仅有："
					+ jfmSs[2] + "积分。");
		} else {
			// Any other reply, including "0", is reported as a data error.
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
	}

	
	/**
	 * Returns the raw page of meeting members as text, or null when the server replies "1"; a null
	 * user is rejected before any request.
	 */
	public String getMeetUsers(Context context, Integer piazzaSocialMeetId,
			int page, UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_oiazza.html?doAction=getMeetUsers&is_zip=1&meetId="
				+ piazzaSocialMeetId + "&page=" + page + "&appuserId="
				+ userSystem.getUserId();
		return getHtml(context, url);
	}

	
	/**
	 * Joins the user to a meeting and returns the server's numeric reply; a non-numeric reply is
	 * logged and becomes 0.
	 */
	public int addMeet(Context context, Integer piazzaSocialMeetId,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_oiazza.html?doAction=addMeet&meetId="
				+ piazzaSocialMeetId + "&auid=" + userSystem.getUserId();
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		int parseInt = 0;
		// The parse is guarded so a non-numeric body cannot escape as an exception; callers see 0
		// instead.
		try {
			parseInt = Integer.parseInt(html);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseInt;
	}

	
	/**
	 * Lists the user's photo categories as CustomerPhotoKindGson objects; null means the server
	 * replied "1".
	 */
	public List<CustomerPhotoKindGson> getMyPhotoKind(Context context,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_au.html?doAction=zpfl&is_zip=1&auid="
				+ userSystem.getUserId();
		String html = getHtml(context, url);
		return html != null ? FactoryManager
				.getFromJson()
				.fromJson(html,
						"CustomerPhotoKindGson")
				: null;
	}

	
	/**
	 * Fetches one page of a user's photos in a category and flattens the server's map into one
	 * list. A null body is a BearException; an empty or missing map gives null.
	 */
	public List getUserPhotosByKind(Context context, int appuserId,
			int customerPhotoKindId, int page) throws BearException {

		String url = GETURL
				+ "and_clt_photos.html?doAction=photosi&is_zip=1&uid="
				+ appuserId + "&page=" + page + "&kindId="
				+ customerPhotoKindId;
		String rS = getHtml(context, url);
		if (rS == null) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		// The reply is parsed as a map from a key to a list of CustomerPhotoM items.
		Map fromMapJson = FactoryManager.getFromJson().fromMapJson(rS,
				"CustomerPhotoM");
		if (fromMapJson != null && fromMapJson.size() > 0) {
			List list = new ArrayList();
			Iterator iterator = fromMapJson.entrySet().iterator();
			// For each entry the key is added first, then all of its items, so a map {k1=[a,b],
			// k2=[c]} becomes [k1, a, b, k2, c] in the map's iteration order.
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				list.add(entry.getKey());
				list.addAll((List) entry.getValue());
			}
			return list;
		}
		return null;
	}

	
	/**
	 * Returns the raw goods catalogue text, or null when the server replies "1".
	 */
	public String getAllVirtualGoods(Context context) throws BearException {
		String url = GETURL
				+ "and_clt_goods.html?doAction=getAllVirtualGoods";
		return getHtml(context, url);
	}

	
	/**
	 * These three methods share one pattern: a null user is rejected with a BearException,
	 * otherwise the compressed reply is returned as raw text through getHtml.
	 */
	public String getAllVirtualGoodsInBack(Context context,
			UserSystem userSystem) throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_goods.html?doAction=getAllVirtualGoodsInBack&is_zip=1&vuid="
				+ userSystem.getUserId();
		return getHtml(context, url);
	}

	
	public String getAllVirtualGoodsBuys(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_goods.html?doAction=getAllVirtualGoodsBuys&is_zip=1&auid="
				+ userSystem.getUserId();
		return getHtml(context, url);
	}

	
	public String getVirtualGoodsBuysRec(Context context, UserSystem userSystem)
			throws BearException {
		if (userSystem == null) {
			throw new BearException("请您先注册用户！");
		}
		String url = GETURL
				+ "and_clt_goods.html?doAction=getVirtualGoodsBuysRec&is_zip=1&auid="
				+ userSystem.getUserId();
		return  getHtml(context, url);
	}

	
	/**
	 * Synchronous page of users related to fuid, parsed as UserFriends; fuid 0 means the current
	 * user.
	 */
	public List<UserFriends> getMyFs(Context context, int fuid, int pageId,
			UserSystem user) throws BearException {
		String url = GETURL
				+ "and_clt_books.html?doAction=getJoinMe&is_zip=1&pageId="
				+ pageId + "&fuid=";
		String html = null;
		// With fuid 0 and no user, html stays null and the method returns null without sending
		// anything.
		if (fuid == 0) {
			if (user != null) {
				html = getHtml(context, url + user.getUserId());
			}
		} else {
			html = getHtml(context, url + fuid);
		}
		// Unlike getFriendsFromNet, nothing is written to the database here.
		return html != null ? FactoryManager
				.getFromJson()
				.fromJson(html,
						"UserFriends")
				: null;
	}

	
	/**
	 * Async form of getMyFs; with fuid 0 and a null user the URL ends in an empty "fuid="
	 * parameter and is still sent.
	 */
	public void getMyFs(Context context, int fuid, int pageId, UserSystem us,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_books.html?doAction=getJoinMe&pageId=" + pageId
				+ "&fuid=";
		if (fuid == 0) {
			if (us != null)
				url += us.getUserId();
		} else
			url += fuid;
		HttpUtil.get(context, url, handler);
	}

	
	/**
	 * Builds, but does not request, an index URL filtered by ptype, with kind fixed at 0.
	 */
	public String getForIndex(Context context, int pageId, int ptype,
			UserSystem user) {
		return forSmIndex(context, pageId, ptype, 0, user);
	}

	
	/**
	 * Builds an index URL filtered by kind, with ptype fixed at 0; both wrappers share forSmIndex.
	 */
	public String getForIndexSm(Context context, int pageId, int kind,
			UserSystem user) {
		return forSmIndex(context, pageId, 0, kind, user);
	}

	/**
	 * Assembles the askIndex URL; the caller performs the request. The clientVersion value is
	 * fixed here.
	 */
	private String forSmIndex(Context context, int pageId, int ptype, int kind,
			UserSystem user) {

		String url = GETURL
				+ "and_clt_smAsk.html?doAction=askIndex&pageId=" + pageId
				+ "&ptype=" + ptype + "&kind=" + kind + "&clientVersion="
				+ "2.289";
		// Logged before auid is appended, so the log line never shows the user id.
		Log.d("getObj", url);
		if (user != null) {
			url += ("&auid=" + user.getUserId());
		}
		return url;
	}

	
	/**
	 * Returns the replies URL for a question and page; no request is made here.
	 */
	public String getAllAskReplys(Context context, String smAskQuestionId,
			int userId, int pageId) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getAskReplys&pageId=" + pageId
				+ "&smAskQuestionId=" + smAskQuestionId + "&userId="
				+ userId;
		return url;
	}

	
	/**
	 * Builds a question list URL; content is inserted without URL encoding, so it should contain
	 * no reserved characters.
	 */
	public String forSmNotice(String content, int pageIndex,int appuserid) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getQuestionByTypeIdNew&type="
				+ content + "&pageIndex=" + pageIndex+"&appUserId="+appuserid;
		return url;
	}

	
	/**
	 * Accepts a reply on the user's question and returns the server's text. Only an exact "0"
	 * reply is treated as failure and thrown; null and "" are returned as they are.
	 */
	public String acceptReply(Context context, String smAskQuestionId,
			Integer smAskReplyId, UserSystem user) throws BearException {
		if (user == null) {
			throw new BearException("用户数据异常。");
		}
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=acceptReplyBy30&uid="
				+ user.getUserId() + "&smAskQuestionId=" + smAskQuestionId
				+ "&smAskReplyId=" + smAskReplyId;
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		
		if(html!=null && !html.equals("") && html.equals("0")){
			throw new BearException("提交失败，请您重试。");
		}
		
		// May be null when the HTTP client returned null, since this method does not route through
		// getStringLight.
		return html ;
	}
	
	/**
	 * Async accept; user must be non-null because its id is read unconditionally.
	 */
	public void acceptReply(Context context, String smAskQuestionId,
			Integer smAskReplyId, UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=acceptReplyBy30&uid="
				+ user.getUserId() + "&smAskQuestionId=" + smAskQuestionId
				+ "&smAskReplyId=" + smAskReplyId;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Returns the photo entries of userId, or of the current user when userId is 0, split on "#".
	 */
	public String[] getMyPhotos(Context context, int userId, UserSystem user)
			throws BearException {
		// userId 0 selects user's own id, so user must be non-null in that case.
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getMyPhotos&uid="
				+ (userId == 0 ? user.getUserId() : userId);
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		// Empty or missing bodies are a data error, "0" is a failure, "1" means no photos and
		// gives null.
		if (html == null || html.equals("")) {
			throw new BearException("用户数据异常。");
		}
		if (html.equals("0")) {
			throw new BearException("提交失败，请您重试。");
		}
		// Example: "a.jpg#b.jpg" gives {"a.jpg","b.jpg"}.
		return html.equals("1") ? null : html.split("#");
	}

	
	/**
	 * Async request for a question with its replies, always asking for images with isShowImg=1.
	 */
	public void getAskInfo_Replys(Context context, String smAskQuestionId,
			int userId, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getAskInfo_Replys&smAskQuestionId="
				+ smAskQuestionId + "&userId=" + userId + "&isShowImg=1";

		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Synchronous czReply; returns the raw reply, which may be null, and applies no status
	 * mapping.
	 */
	public String czReply(Context context, String smAskReplyId, UserSystem user)
			throws BearException {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=czReply&smAskReplyId="
				+ smAskReplyId;
		if (user != null) {
			url += ("&uid=" + user.getUserId());
		}
		String rs = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		return rs;
	}

	
	public void czReply(Context context, String smAskReplyId, UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=czReply&smAskReplyId="
				+ smAskReplyId;
		if (user != null)
			url += ("&uid=" + user.getUserId());
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Builds the URL for a page of point history entries of a given type; the context argument is
	 * not needed to build it.
	 */
	public String getPointHistorys(Context context, int userId, int type,
			int page) {
		String url = GETURL
				+ "and_clt_phis.html?doAction=getHs&appuserId=" + userId
				+ "&pageId=" + page + "&type=" + type;
		return url;
	}

	
	/**
	 * Builds the status URL for a question; no request is made here.
	 */
	public String getAskStatus(Context context, Integer smAskQuestionId) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getAskStatus&smAskQuestionId="
				+ smAskQuestionId;
		return url;
	}

	
	public void getGoodsHis(Context context,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_phis.html?doAction=getNewGoodsBuyHis";
		HttpUtil.get(context, url, handler);
	}
	
	
	/**
	 * Async page of the user's own questions filtered by status.
	 */
	public void getMyAsks(Context ctx, int userId, int pageId,int status,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "and_clt_smAsk.html?doAction=getMyAsks&status="+status+"&page=" + pageId + "&uid="
				+ userId;
		HttpUtil.get(ctx, url, async);
	}

	
	/**
	 * Reads the point cost of asking from the system parameters and guarantees a non-zero result.
	 * A non-numeric reply is logged and treated like "0", which then throws a BearException.
	 */
	public int getAskNeedPoint(Context context) throws BearException {
		int rg = 0;
		try {
			rg = Integer.parseInt(getStringLight(context,
					GETURL
							+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=mrkj_sm_newpayPoint"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 0 covers both a real "0" from the server and a failed parse, so callers never receive 0.
		if (rg == 0) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return rg;
	}

	
	/**
	 * Returns the question types parsed as SmAskTypeJson.
	 */
	public List<SmAskTypeJson> getSmAskTypeJson(Context context)
			throws BearException {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getSmAskTypes";

		// getStringLight either throws or returns a non-null body, so a "0" or "1" reply reaches
		// the JSON parser as is.
		String html = getStringLight(context, url);

		return html != null ? FactoryManager
				.getFromJson()
				.fromJson(html,
						"SmAskTypeJson")
				: null;
	}

	
	public void getSmAskTypeJson(Context context,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getSmAskTypes";
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Async dy action on a reply; auid is added for a known user and monthCount only when it is
	 * positive.
	 */
	public void dy(Context context, UserSystem user,
			Integer smAskReplyId, int monthCount, String doType,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=dy&smAskReplyId="
				+ smAskReplyId + "&doType=" + doType;
		if (user != null) {
			url += ("&auid=" + user.getUserId());
		}
		// A monthCount of 0 or below is left out entirely, letting the server apply its own
		// default.
		if (monthCount > 0) {
			url += "&monthCount=" + monthCount;
		}
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Returns the testings URL with a fixed version value; despite the throws clause nothing here
	 * can raise a BearException.
	 */
	public String getSmSelfTestingJson(Context context) throws BearException {
		return GETURL
				+ "and_clt_testing.html?doAction=getTestings" + "&version="
				+ "2.289";
	}

	
	/**
	 * Async request for test results; free-text input is URL-encoded as UTF-8 before being added.
	 */
	public void getSmSelfTestingValuesJson(Context context, UserSystem user,
			Integer smSelfTestingId, String inputMsg,
			AsyncHttpResponseHandler async) {

		String url = GETURL
				+ "and_clt_testing.html?doAction=getValues&smSelfTestingId="
				+ smSelfTestingId;
		if (inputMsg != null) {
			try {
				// If UTF-8 encoding were unavailable the exception is logged and inputMsg is left
				// out of the URL.
				String s = URLEncoder.encode(inputMsg, "UTF-8");
				url += ("&inputMsg=" + s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (user != null) {
			url += "&ausdid=" + user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Both builders return a URL and add fuid only for a known user.
	 */
	public String getLzzj(Context context, UserSystem user) {
		String url = GETURL
				+ "and_clt_au.html?doAction=getLzds";
		if (user != null) {
			url += ("&fuid=" + user.getUserId());
		}
		return url;
	}

	
	public String getGs(Context context, UserSystem user) {
		String url = GETURL
				+ "and_clt_au.html?doAction=getCnlg";
		if (user != null) {
			url += ("&fuid=" + user.getUserId());
		}
		return url;
	}

	
	/**
	 * Async page of the user's replies filtered by isAccept.
	 */
	public void getMyReplys(Context context, int userId, int isAccept,
			int pageId, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getMyReplys&pageId=" + pageId
				+ "&isAccept=" + isAccept;
			url += "&appuserId=" + userId;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Builds the index URL for one page; appuserId is appended only when a user is given.
	 */
	public String getSmFtJsons(Context context, int pageId, UserSystem user) {
		String url = GETURL
				+ "and_clt_st.html?doAction=getIndex&pageId=" + pageId;
		if (user != null)
			url += "&appuserId=" + user.getUserId();
		return url;
	}

	
	/**
	 * The next three methods send async requests for a single item and append appuserId only when
	 * the user is known.
	 */
	public void getSmFtReplyJsons(Context context, UserSystem user,
			Integer smFtId, int pageIndex, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_st.html?doAction=smFtReps&pageId=" + pageIndex
				+ "&smFtId=" + smFtId;
		if (user != null)
			url += "&appuserId=" + user.getUserId();
		HttpUtil.get(context, url, async);
	}

	
	public void lookSmFt(Context context, UserSystem user, Integer smFtId,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_st.html?doAction=smFtLook&smFtId=" + smFtId;
		if (user != null)
			url += "&appuserId=" + user.getUserId();
		HttpUtil.get(context, url, async);
	}

	
	public void getSmFtJson(Context context, UserSystem user, Integer smFtId,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_st.html?doAction=getSmFt&smFtId=" + smFtId;
		if (user != null)
			url += "&appuserId=" + user.getUserId();
		HttpUtil.get(context, url, async);
	}
	
	/**
	 * Shared synchronous fetch for bodies that may be compressed, with the status mapping most
	 * callers rely on. A null body throws a network BearException and "1" becomes null. "", "null"
	 * or "0" throw a data BearException, and any other text is returned.
	 */
	public String getHtml(Context context,String url ) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context)
				.getHtml(url, context);
		
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		// "1" means no data, so callers see null and usually return null or an empty result.
		if (html.equals("1")) {
			return null;
		} else if (html.equals("")
				|| html.equals("null") || html.equals("0")) {
			// Note "0" is an error here but is returned as is by getStringLight; callers choose a
			// helper by how they read "0".
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return html;
	}

	
	/**
	 * Lightweight counterpart of getHtml: null still throws a network BearException and "" or
	 * "null" throw a data BearException. Unlike getHtml, "0" and "1" come back unchanged, so it
	 * never returns null.
	 */
	public String getStringLight(Context context,String url) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(url,
				 context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		if (html.equals("1") ||html.equals("0")) {
			return html;
		} else if (html.equals("") || html.equals("null")) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return html;
	}
	
	 
	/**
	 * Checks a status-only reply: null, "", "null" or "0" throw, any other text including "1"
	 * counts as success.
	 */
	private void updateCheck(Context context,String url) throws BearException {
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(url,
				 context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		if (!html.equals("1") && (html.equals("") || html.equals("null") || html.equals("0"))) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
	}
	
	
	/**
	 * Returns the text from getStringLight; that helper never yields null, so the conditional
	 * always returns html itself.
	 */
	public String getBuyNum(Context context) throws BearException {
		String url = GETURL + "appUserHyd.html?doAction=getRecommendInt" ;
		String html = getStringLight(context, url);
		return (html == null ?null:html);
	}

	
	/**
	 * Async activity check; the installed version from JudgeUtil is added only when it can be
	 * read.
	 */
	public void isActivityTime(Context context, int appUserId,AsyncHttpResponseHandler async) {
		String version =JudgeUtil.getInstallApkInfo(context);
		String url = GETURL + "mrkj_activity.html?doAction=isActivityTime&auid="+appUserId;
		if (version != null)
			url += ("&version=" + version);
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * The next activity calls send the user id when known; without a user the appUserId parameter
	 * is left empty or, for saveLuckydraw, absent.
	 */
	public void unclaimed(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_activity.html?doAction=Unclaimed&appUserId=";
		if(user!=null){
			url += user.getUserId(); 
		}
		HttpUtil.get(context, url, async);
	}

	
	public void qualifications(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_activity.html?doAction=qualifications&appUserId=";
		if(user!=null){
			url += user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	
	public void saveLuckydraw(Context context, UserSystem user, Integer id,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_activity.html?doAction=saveLuckydraw&prizeId=" + id;
		if(user!=null){
			url +="&appUserId="+ user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	
	public void getPrize(Context context, UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_activity.html?doAction=getPrize&appUserId=";
		if(user!=null){
			url += user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	
	public void addIsAsd(Context context,UserSystem user,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_activity.html?doAction=addIsAsd&appUserId=";
		if(user!=null){
			url += user.getUserId();
		}
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Returns one page of questions for a type as QuestionJson; null when the server replies "1".
	 */
	public List<QuestionJson> getQuestionByTypeId(Context context,
			String typeId, Integer page, Integer pageSize) throws BearException {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getQuestionByTypeId&type="
				+ typeId + "&pageIndex=" + page+ "&pageSize=" + pageSize;
		String html = getHtml(context, url);
		return (html == null ? null : FactoryManager.getFromJson().fromJson(
				html, "QuestionJson"));
	}

	
	/**
	 * Async form of getQuestionByTypeId with the same URL.
	 */
	public void getQuestionByTypeId(Context context, String typeId,
			Integer page, Integer pageSize, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_smAsk.html?doAction=getQuestionByTypeId&type="
				+ typeId + "&pageIndex=" + page + "&pageSize=" + pageSize;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Async zodiac lookup by id; the handler receives the raw reply.
	 */
	public void getZodiac(Context context, Integer zodiacId,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=getZodiac&zodiacId="
				+ zodiacId;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * The next three requests read fixed parameters or raise a test's popularity and hand the raw
	 * reply to the handler.
	 */
	public void getLotteryUrl(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=lotteryURL";
		HttpUtil.get(context, url, async);

	}

	
	public void addPopularity(Context context, Integer testingId,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=addSmSelfTestingPl&testId="
				+ testingId;
		HttpUtil.get(context, url, async);

	}

	
	public void getDefaultValue(Context context,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=indexShowURL";
		HttpUtil.get(context, url, async);

	}
	
	
	/**
	 * Sends the name as part of the URL of a POST with no body parameters; only spaces are escaped
	 * as %20 and other characters go unchanged.
	 */
	public void getSelfResult(Context context, String content,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=getEnrichmentAge&userName=";
		if(content!=null){
			// Example: "Li Ming" becomes "Li%20Ming"; a null content skips this and is appended as
			// the text "null".
			if(content.contains(" ")){
				content = content.replace(" ", "%20");
			}
		}
		
		HttpUtil.post(context, url+content, null, async);

	}


	
	/**
	 * Async request for the top tests list.
	 */
	public void getTopTest(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=n";
		HttpUtil.get(context, url, async);

	}
	
	
	/**
	 * Async request for an app user's lucky draw records.
	 */
	public void getWinRecord(Context context,int appUserId, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "mrkj_activity.html?doAction=getluckydrwaInfo&appUserId=";
		url+= appUserId;
		HttpUtil.get(context, url, async);

	}

	
	/**
	 * Async page of appraisals for a master, filtered by level.
	 */
	public void getMasterAppraise(Context context, int pageId, int masterId,
			int level, AsyncHttpResponseHandler async) {
		String url = GETURL + "and_clt_userDo.html?doAction=getMasterAppraise&pageId="
				+ pageId + "&masterId=" + masterId + "&leveltype=" + level;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * Async ranking request with type fixed at 2.
	 */
	public void getTheUsers(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL + "and_clt_au.html?doAction=getRankByType&type=" + 2;
		HttpUtil.get(context, url, async);
	}

	
	/**
	 * The three favourites methods only build URLs; qIds for delete is inserted unencoded, so any
	 * separator format is the caller's choice.
	 */
	public String getForSaveFavorite(int appUserId, int qId) {
		String forSaveFavorite = GETURL
				+ "mrkj_myFavorites.html?doAction=save&appUserId=" + appUserId
				+ "&qId=" + qId;
		return forSaveFavorite;
	}

	
	public String getForSelectFavorites(int appUserId, int page, int askKind) {
		String forSelectFavorites = GETURL + "mrkj_myFavorites.html?doAction=getMyAll&appUserId="
				+ appUserId + "&page=" + page + "&askKind=" + askKind + "&isShowImg=1";
		return forSelectFavorites;
	}

	
	public String getForDeleteFavorites(int appUserId, String qIds) {
		String forDeleteFavorites = GETURL
				+ "mrkj_myFavorites.html?doAction=delete&appUserId="
				+ appUserId + "&qId=" + qIds;
		return forDeleteFavorites;
	}

	
	/**
	 * Fetches all question types as raw text; "0" and "" give null, and a null body throws.
	 */
	public String getAskQuesTypeString(Context context, String pmky) throws BearException {
		
		
		String url = GETURL
				+ "mrkj_smk_type.html?doAction=getAllType";
		String html = FactoryManager.getHttpClientUtil(context).getStringLight(
				url, context);
		if (html == null) {
			throw new BearException("网络连接出错,请您检查网络!");
		}
		// The pmky argument plays no part in the URL; every call asks for the same list.
		if (html.equals("0")) {
			return null;
		} else if (html.equals("")) {
			return null;
		} 
		return html;
	}

	 
	/**
	 * Async request for the share point value.
	 */
	public void getAddGolds(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=getSharePoint";
		HttpUtil.get(context, url, async);
	}
	
	
	/**
	 * Reads the isFree parameter through getStringLight and treats "0" as a data error, so "1" or
	 * any other non-empty text is returned.
	 */
	public String getIsFree_String(Context context, String pmky)
			throws BearException {
		
		String isFree  = getStringLight(context, GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=isFree");  
		if ("0".equals(isFree)) {
			throw new BearException("数据异常,请您稍后再试!或联系管理员!");
		}
		return isFree;
	}
	
	
	/**
	 * Async form of the isFree read; the handler sees "0" as a normal reply.
	 */
	public void getIsFree_String(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=isFree";
		HttpUtil.get(context, url, async);
		
	}

	 
	/**
	 * Returns the top message text via getStringLight, so "0" and "1" come back unchanged and
	 * empty replies throw.
	 */
	public String getDynamicMessage(Context context, String pmky)
			throws BearException {
		String isFree  = getStringLight(context, GETURL
				+ "mrkj_top_message.html?doAction=getTopMsg");
		return isFree;
	}
	 
	public void getTopDynamicMessage(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "mrkj_top_message.html?doAction=getTopMsg";
		HttpUtil.get(context, url, async);	
	}
	
	/**
	 * Posts the date as a URL parameter, inserted without encoding; the body has no parameters.
	 */
	public void getConstellation(Context context,
			String constellationDate,AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_testing.html?doAction=getConstellation&constellationDate="+constellationDate;
		HttpUtil.post(context, url, null, async);
	}
	
	 
	/**
	 * Async ads request for one type; async pay tips request follows.
	 */
	public void getAds(Context context, int type,AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "mrkj_top_ad.html?doAction=getAds&type="+type;
		HttpUtil.get(context, url, async);
	}
	 
	public void getPayTips(Context context, AsyncHttpResponseHandler async) {
		String url = GETURL + "mrkj_payTips.html?doAction=getPts";
		HttpUtil.get(context, url, async);
	}
	
	
	/**
	 * pmky is used as the doAction name itself, so the caller picks the server action directly.
	 */
	public void getDefaultValueByPmky(Context context, String pmky,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "and_clt_testing.html?doAction="+pmky;
		HttpUtil.get(context, url, async);
	}

	/**
	 * The sign-in, check-in, fill check-in, chest key and chest opening calls below are async GETs
	 * keyed by the user id; fillCheckin also sends checkDate unencoded.
	 */
	@Override
	public void getSignInInfo(Context context, int appuserId,AsyncHttpResponseHandler handler) {
	 	String url = GETURL+ "mrkj_singIn.html?doAction=getSignInInfo03&uid=" + appuserId ;
		HttpUtil.get(context, url, handler);
	}

	@Override
	public void checkin(Context context, int appuserId,AsyncHttpResponseHandler handler) {
		String url = GETURL+ "mrkj_singIn.html?doAction=signIn03&uid=" + appuserId;
		HttpUtil.get(context, url, handler);
	}

	@Override
	public void fillCheckin(Context context, int appuserId, String checkDate,AsyncHttpResponseHandler handler) {
	 	String url = GETURL+ "mrkj_singIn.html?doAction=fillCheck03&uid=" + appuserId+ "&date=" + checkDate;
		HttpUtil.get(context, url, handler);
		
	}

	@Override
	public void addChestKey(Context context, int appuserId,AsyncHttpResponseHandler handler) {
		String url  = GETURL + "mrkj_activity.html?doAction=addChestKey&uid="+appuserId ;
		HttpUtil.get(context, url, handler);
		
	}

	@Override
	public void openTheChest(Context context,  int appuserId,AsyncHttpResponseHandler handler) {
		String url = GETURL + "mrkj_activity.html?doAction=openTheChest03&uid="+appuserId;
		HttpUtil.get(context, url, handler);
	}

	/**
	 * Async read of the askAgainPoint parameter.
	 */
	@Override
	public void getAppendAskGolds(Context context,
			AsyncHttpResponseHandler async) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=askAgainPoint";
		HttpUtil.get(context, url, async);
		
	}

	
	/**
	 * Async index message request for the user; firstLogin follows the same pattern.
	 */
	public void getInsexMessage(Context context, int appUserId,
			AsyncHttpResponseHandler handler) {
		String url  = GETURL + "and_clt_au.html?doAction=getInsexMessage&uid=" ;
		url += appUserId ;
		HttpUtil.get(context, url, handler);
	}

	
	public void firstLogin(Context context, int usid,
			AsyncHttpResponseHandler handler) {
		String url  = GETURL + "and_clt_au.html?doAction=firstLogin&uid=" ;
		url += usid ;
		HttpUtil.get(context, url, handler);
	}

	
	/**
	 * Posts the index query as form parameters instead of URL parameters; values are turned into
	 * strings with "" + value.
	 */
	public void askSortIndex(Context context, int currentPage, int initType,
			int sortType, int status, int userId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_smAsk.html?doAction=askSortIndex";
		RequestParams params = new RequestParams(); 
		params.put("pageId", ""+currentPage);
		params.put("kind", ""+initType);
		params.put("sortType",""+sortType );
		params.put("status", ""+status);
		params.put("clientVersion", "2.289");
		params.put("auid", ""+userId);
		params.put("versionCode", "3");
		// The device id from LoginUtil is sent as uniqueIdentifier, read with the context passed
		// in rather than the application context.
		params.put("uniqueIdentifier", LoginUtil.getInstance().getDeviceId(context));
		HttpUtil.post(context, url, params, handler);
	}

	
	/**
	 * The cash order calls below all post a single appuserId form parameter to different actions.
	 */
	public void getCashAccount(Context cotnext, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_cashorder.html?doAction=getCashAccount";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(cotnext, url, params, handler);
		
	}

	
	public void getBankType(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_cashorder.html?doAction=getBankType";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getCashSumMonth(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_cashorder.html?doAction=getCashSumMonth";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getCashRecords(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_cashorder.html?doAction=getCashRecords";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}
	
	
	/**
	 * Posts an empty parameter set; the week rankings call below does the same with another
	 * action.
	 */
	public void getTotalRankings(Context context,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_au.html?doAction=getTotalRankings";
		RequestParams params = new RequestParams(); 
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void getWeekRankings(Context context,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_au.html?doAction=getWeekRankings";
		RequestParams params = new RequestParams(); 
		HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Async GET of the user's gold notes for a given type.
	 */
	@Override
	public void getMyGoldNotes(Context context, int uid, int type,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_phis.html?doAction=getMyGoldNotes&appuserId="+uid+"&type="+type;
		HttpUtil.get(context, url, handler);
		
	}
	 
	/**
	 * Async reads of the gz and searchkeys parameters; getDefaultValue below takes any parameter
	 * key.
	 */
	public void getDefaultValues(Context context,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=gz";
		HttpUtil.get(context, url, handler);	
	}

	 
	/**
	 * Posts a user search; uid is sent as the caller's string, where searchMaster sends an int.
	 */
	public void searchUser(Context context, String firstname, String uid, int pageid, 
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_userDo.html?doAction=searchUser";
		RequestParams params = new RequestParams(); 
		params.put("firstname", firstname);
		params.put("uid", uid);
		params.put("pageid", ""+pageid);
		HttpUtil.post(context, url, params, handler);
	}

	 
	public void getDefaultValueGZ(Context context,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky=searchkeys";
		HttpUtil.get(context, url, handler);	
	}

	
	public void getDefaultValue(Context context, String pmky,
			AsyncHttpResponseHandler handler) {
		String url = GETURL
				+ "and_clt_syspar.html?doAction=getDefaultValue&pmky="+pmky;
			HttpUtil.get(context, url, handler);	
	}

	
	/**
	 * Async page of the user's replies filtered by kind.
	 */
	public void getMyReplys30(Context context, int page, int uid,int kind,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_smAsk.html?doAction=getMyReplys30&pageId="+page+"&appuserId="+uid+"&kind="+kind;
		HttpUtil.get(context, url, handler);	
	}

	
	/**
	 * Posts a page of activities; the 4.0 variant below adds a status filter.
	 */
	public void getAppActivitys(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_appActivity.html?doAction=getAppActivitys";
		RequestParams params = new RequestParams(); 
		params.put("page", ""+page);
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void getAppActivitysBy4Dot0(Context context, int page, int appuserId, int status,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_appActivity.html?doAction=getAppActivitys";
		RequestParams params = new RequestParams(); 
		params.put("page", ""+page);
		params.put("appuserId", ""+appuserId);
		params.put("status", ""+status);
		HttpUtil.post(context, url, params, handler);
	}

	@Override
	public void getActivePackages(Context context, int appActivityId,int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_appActivity.html?doAction=getActivePackages";
		RequestParams params = new RequestParams(); 
		params.put("appActivityId", ""+appActivityId);
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Posts receiveActivity with the appActivityId form value fixed at "2"; only appuserId comes
	 * from the arguments.
	 */
	@Override
	public void getHotPapar(Context context, int appActivityId,int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_appActivity.html?doAction=receiveActivity";
		RequestParams params = new RequestParams(); 
		params.put("appActivityId", "2");
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}
	 
	/**
	 * Async popup request posted with the user id.
	 */
	public void getPopup(Context context, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_appActivity.html?doAction=getPopup";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	
	/**
	 * Posts the master search lookup for uid; searchMaster below adds a name and page.
	 */
	public void getMasterBySearch(Context context, final int uid,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_userDo.html?doAction=getMasterBySearch";
		RequestParams params = new RequestParams(); 
		params.put("uid", ""+uid);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void searchMaster(Context context, String firstname, int uid,
			int pageid, AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_userDo.html?doAction=searchMaster";
		RequestParams params = new RequestParams(); 
		params.put("firstname", firstname);
		params.put("uid", ""+uid);
		params.put("pageid", ""+pageid);
		HttpUtil.post(context, url, params, handler);
	}

	
	/**
	 * The share calls post the page and user id; getAllReply and getUsersShareById also send the
	 * share id.
	 */
	public void getAllUsersShare(Context context, int page, int appuserId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_share.html?doAction=getAllUsersShare";
		RequestParams params = new RequestParams(); 
		params.put("page", ""+page);
		params.put("appuserId", ""+appuserId);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getUsersShare(Context context, int uid, int pageId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_share.html?doAction=getUsersShare";
		RequestParams params = new RequestParams(); 
		params.put("page", ""+pageId);
		params.put("appuserId", ""+uid);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getShareNews(Context context, int uid, int pageId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_share.html?doAction=getShareNews";
		RequestParams params = new RequestParams(); 
		params.put("page", ""+pageId);
		params.put("appuserId", ""+uid);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getAllReply(Context context, int appuserId, int usersShareId,int page,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_share.html?doAction=getAllReply";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		params.put("usersShareId", ""+usersShareId);
		params.put("page", ""+page);
		HttpUtil.post(context, url, params, handler);
	}

	
	public void getUsersShareById(Context context, int appuserId, int usersShareId,
			AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_share.html?doAction=getUsersShareById";
		RequestParams params = new RequestParams(); 
		params.put("appuserId", ""+appuserId);
		params.put("usersShareId", ""+usersShareId);
		HttpUtil.post(context, url, params, handler);
	}

	/**
	 * Async GET of the notice text.
	 */
	@Override
	public void getNoticeStr(Context context, AsyncHttpResponseHandler handler) {
		String url = GETURL + "and_clt_smAsk.html?doAction=getNoticeStr";
		HttpUtil.get(context, url, handler);
	}

	 
	/**
	 * Searches notices; the query is URL-encoded as UTF-8 and the raw text is kept if encoding
	 * fails.
	 */
	public void searchNotice(Context context, String queDes, int page,
			AsyncHttpResponseHandler handler) {
		String q = queDes;
		try {
			// A null query skips encoding and is appended as the text "null".
			if (queDes != null) {
				q = URLEncoder.encode(queDes, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = GETURL + "and_clt_smAsk.html?doAction=searchNotice&queDes="+q+"&pageId="+page;
		HttpUtil.get(context, url, handler);
	}
 
	 
	/**
	 * Async goods request; us must be non-null because its id is read unconditionally.
	 */
	public void getAllVirtualGoodsDh(Context context, UserSystem us,
			AsyncHttpResponseHandler async) {
		String url = GETURL + "and_clt_goods.html?doAction=getAllVirtualGoodsInBack&vuid=" + us.getUserId();
		HttpUtil.get(context, url, async);
		
	}

	/**
	 * Uses a full URL on another port instead of GETURL, so changing GETURL does not move this
	 * request.
	 */
	@Override
	public void GetOrder(Context context,AsyncHttpResponseHandler handler) {
		String url = "http://server.example:9183/sm/smSelf/getOrder";
		HttpUtil.get(context, url, handler);
	}

	/**
	 * Posts id and tag as form parameters to the same separate host as GetOrder.
	 */
	@Override
	public void GetValues(Context context, int id, String tag,AsyncHttpResponseHandler handler) {
		String url = "http://server.example:9183/sm/smSelf/getValues";
		RequestParams params = new RequestParams(); 
		params.put("id", id+"");
		params.put("tag", tag);
		HttpUtil.post(context, url, params, handler);
	}

}
