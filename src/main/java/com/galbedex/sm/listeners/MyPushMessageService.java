/*
 * Runs the app's push-event handling as a started service: each start carries a command code under
 * the "what" extra and onStart dispatches it to one of three paths. The bind path reports the push
 * user id to the server, and the async handler records the bind state and stops the service in
 * onFinish. The message path parses pass-through JSON: type "1" is saved as a private message and
 * then signals the open chat, broadcasts an unread hint or posts a notification, while type "2"
 * overwrites one cached row and broadcasts a refresh. The notification path opens a screen chosen
 * by "pageGoto". onCreate must load the database helper, DAOs and current user before any path
 * runs, and onDestroy releases that helper.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.AnswerQuesActivity;
import com.galbedex.sm.ui.FriendChatActivity;
import com.galbedex.sm.ui.IndexNoticeActivity;
import com.galbedex.sm.ui.MainFragmentActivity;
import com.galbedex.sm.ui.MainNewsActivity;
import com.galbedex.sm.ui.MainTabActivity;
import com.galbedex.sm.ui.MentionRecordActivity;
import com.galbedex.sm.ui.MyNewsActivity;
import com.galbedex.sm.ui.PublicRecordActivity;
import com.galbedex.sm.ui.ScpActivity;
import com.galbedex.sm.ui.StarsignTarotDetailActivity;
import com.galbedex.sm.ui.StarsignTarotSubTabActivity;
import com.galbedex.sm.ui.util.NotificationHelper;
import com.galbedex.sm.util.BaiduCloudPushUtils;
import com.galbedex.sm.util.RunningTaskUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理推送绑定、透传消息和通知点击的服务
 */
public class MyPushMessageService extends Service {


	/**
	 * Intent extra keys and command codes shared with the callers that start this service; the
	 * code goes under WHAT_START_SERVICE and selects the branch in onStart.
	 */
	public static final String CUSTOM_CONTENT_STRING = "customContentString";
	public static final String USER_ID_EXTRA_NAME = "user_id";
	public static final String MESSAGE = "message";
	public static final String WHAT_START_SERVICE = "what";
	public static final int BIND_START = 1; //开始监听Android绑定
	public static final int MESSAGE_START = 2; //开始监听消息透传
	public static final int NOTIFICATION_START = 3; //开始监听通知透传
	/**
	 * Loaded once in onCreate; user is read by the bind, private-message and notification paths,
	 * and if loading failed it stays null, so the exceptions those paths raise fall into their
	 * catch blocks.
	 */
	private Dao<UserSystem, Integer> dao;
	private UserSystem user;
	private int what = 0;
	/**
	 * Obtained from OpenHelperManager's shared, reference-counted helper, so each getHelper here
	 * must be matched by the releaseHelper in onDestroy.
	 */
	private SmDbOpenHelper dataHelper = null;
	private Dao<Syhc, Integer> syhcDao;
	protected Dao<Messages, Integer> messDao;

	/**
	 * Runs once per service instance, before the first onStart, so the DAOs and user are ready for
	 * every later command; any failure is only printed.
	 */
	public void onCreate() {
		super.onCreate();
		try {
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(this,
						SmDbOpenHelper.class);
			}
			// 加载数据
			dao = dataHelper.getUserSystemDao();
			user = FactoryManager.getUserManager().getUserSystem(dao,
					getApplicationContext());
			syhcDao = dataHelper.getSyhcDao();
			messDao = dataHelper.getMessagesDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Releases exactly the one reference taken in onCreate; clearing the field keeps a second
		// onDestroy from releasing again.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * Reached for every startService call through the default onStartCommand, so one instance may
	 * handle several commands in turn.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// A missing extra yields 0, which matches no case, so nothing is done for that start.
			what = intent.getIntExtra(WHAT_START_SERVICE, 0);
			switch (what) {
			case BIND_START: // 绑定Android
				String userId = intent.getStringExtra(USER_ID_EXTRA_NAME);
				// Sends the logged-in user's id together with the push user id from the extra; the
				// outcome is handled by async, which also stops the service.
				FactoryManager.getPostObject().savePushBindInfo(
						getApplicationContext(), user.getUserId(), userId,
						async);
				break;
			case MESSAGE_START:// 消息透传
				String message = intent.getStringExtra(MESSAGE);
				String customContentString = intent
						.getStringExtra(CUSTOM_CONTENT_STRING);
				onMessage(message, customContentString);
				break;
			case NOTIFICATION_START: // 通知点击
				String co = intent.getStringExtra(CUSTOM_CONTENT_STRING);
				onNotification(co);
				break;
			}
		} catch (Exception e) {
			// Any exception in dispatching, such as a null user, stops the service instead of
			// leaving it running.
			stopSelf();
			e.printStackTrace();
		}

	}

	/**
	 * Bind-result handler: a failure marks the device unbound; a success marks it bound only when
	 * the body is exactly "1", unbound for any other non-empty body, and leaves the flag unchanged
	 * for an empty body.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

			BaiduCloudPushUtils.setBind(getApplicationContext(), false);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String json = new String(responseBody);
			if (!TextUtils.isEmpty(json)) {
				if ("1".equals(json)) {
					// 如果服务器已有绑定表示android已绑定
					BaiduCloudPushUtils.setBind(getApplicationContext(), true);
				} else {
					BaiduCloudPushUtils.setBind(getApplicationContext(), false);
				}
			}
		}
		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the bind path always ends the service
			// here rather than in onStart.
			stopSelf();
		}
	};

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	private void onMessage(String message, String customContentString) {
		// 从透传过来的消息类型message中获取消息类型
		if (message != null && !TextUtils.isEmpty(message)) {
			try {
				// Expected shape is an outer object whose "messgeType" is itself an object holding
				// a "messgeType" string, e.g. {"messgeType":{"messgeType":"2"},"json":[...]}
				// reaches the second branch.
				JSONObject MessageJsonArray = new JSONObject(message);
				JSONObject messgetType = MessageJsonArray
						.getJSONObject("messgeType");
				// Stays empty when the inner key is null or absent, so such a message matches
				// neither branch and nothing is stored.
				String messageTypeStr = "";
				// messgeType有两个值 “1” “2”
				// “1”是推送私信消息
				// “2”是广播动态数据具体内容在json数组里面
				if (!messgetType.isNull("messgeType")) {
					messageTypeStr = messgetType.getString("messgeType");
				}
				if ("1".equals(messageTypeStr)) {
					// For type "1" the "json" field must be an object, which parsePMMessage turns
					// into a stored private message.
					JSONObject json = MessageJsonArray.getJSONObject("json");
					parsePMMessage(json);
				} else if ("2".equals(messageTypeStr)) {
					// 获取数据库对象
					Syhc dyna = new Syhc();
					// Reuses the id of the existing "dynamicMessage" row, so createOrUpdate
					// overwrites that single row instead of adding a new one on every push.
					Syhc syhc = FactoryManager.getSyhcDao(
							getApplicationContext()).selectByTableName(syhcDao,
							"dynamicMessage");
					if (syhc != null) {
						dyna.set_id(syhc.get_id());
					}
					dyna.setTableName("dynamicMessage");
					// 将数据放入Json中 json里面存放的数据格式是json数组
					JSONArray json = MessageJsonArray.getJSONArray("json");
					// The whole JSON array is kept as text in updateDate, replacing any earlier
					// content.
					dyna.setUpdateDate(json.toString());
					// 存入数据库
					syhcDao.createOrUpdate(dyna);
					// 发送刷新动态广播
					Intent intent = new Intent("refresh_dynamic_message");
					// Sent after the row is written, so receivers reloading on this action read
					// the new data.
					sendBroadcast(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on success, on parse errors and on empty input alike, so every message command
		// ends the service.
		stopSelf();
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	private void onNotification(String customContentString) {
		Log.e("TestData", "MyPushMessageService-onNotification-co:"
				+ customContentString);
		// A null or empty string skips straight to stopSelf, and no screen is opened.
		if (customContentString != null
				& !TextUtils.isEmpty(customContentString)) {
			try {
				// 将json字符串转换成json数组
				JSONObject jsonArr = new JSONObject(customContentString);
				// Without "pageGoto" the type stays 0, which has no case; e.g.
				// {"pageGoto":2,"smqId":15} opens AnswerQuesActivity with quesId 15.
				int pushType = 0;
				if (!jsonArr.isNull("pageGoto")) {
					pushType = jsonArr.getInt("pageGoto");
				}
				Intent intentico;
				// Cases 2, 6, 7 and 8 all open the same question screen; most cases read "smqId",
				// and if it is missing getInt throws, the catch logs it and no screen opens.
				switch (pushType) {
				case 1:// 每日周计
					int starsignId = jsonArr.getInt("smqId");
					intentico = new Intent(getApplicationContext(),
							StarsignTarotDetailActivity.class);
					intentico.putExtra("kind", 2);
					intentico.putExtra("stId", starsignId);// 星座对应的ID
					// FLAG_ACTIVITY_NEW_TASK is needed because activities are started from a
					// service context, not from an activity.
					intentico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentico);
					break;
				case 2:// 问问 别人问的问题详情
					int smqId = jsonArr.getInt("smqId");
					toQuesActivity(smqId);
					break;
				case 3:// 圈子主页 -- 我的粉丝
					intentico = new Intent(getApplicationContext(),
							MainTabActivity.class);
					intentico.putExtra("intentvalue", 1);
					intentico.putExtra("userId", user.getUserId());
					intentico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentico);
					break;
				case 4: // 消息
					intentico = new Intent(getApplicationContext(),
							MainNewsActivity.class);
					intentico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentico);
					break;
				case 6:// 问问 老师点评回复详情
					int smqId1 = jsonArr.getInt("smqId");
					toQuesActivity(smqId1);
					break;
				case 7:// 问问 老师预测回复详情
					int smqId2 = jsonArr.getInt("smqId");
					toQuesActivity(smqId2);
					break;
				case 8:// 分享回复详情
					int smqId3 = jsonArr.getInt("smqId");
					toQuesActivity(smqId3);
					break;
				case 9:// 充值记录
					intentico = new Intent(getApplicationContext(),
							PublicRecordActivity.class);
					intentico.putExtra("titleName", "充值记录");
					intentico.putExtra("type", 1);
					intentico.putExtra("userId", user.getUserId());
					intentico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentico);
					break;
				case 10: // 问AI回复
					Intent intent = new Intent(getApplicationContext(),
							MainFragmentActivity.class);
					// CLEAR_TOP brings an existing instance of the target to the front and closes
					// the activities above it instead of stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 11: // 桌面宠物
					Intent scpintent = new Intent(getApplicationContext(),
							ScpActivity.class);
					scpintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(scpintent);
					break;
				case 12: // 直播回看
					Intent videoplayintent = new Intent(
							getApplicationContext(),
							MentionRecordActivity.class);
					videoplayintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(videoplayintent);
					break;
				case 13: // 兴趣相投
					Intent shareintent = new Intent(getApplicationContext(),
							MyNewsActivity.class);
					shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(shareintent);
					break;
				case 14: // 专家指导
					Intent indexnoticeintent = new Intent(
							getApplicationContext(), IndexNoticeActivity.class);
					int quesId = jsonArr.getInt("smqId");
					indexnoticeintent.putExtra("quesId", quesId);
					indexnoticeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(indexnoticeintent);
					break;
				// Cases 15 to 21 open the tarot screens with kind values 5 to 11 and the same
				// "smqId" as stId; only 17 uses the detail activity, the rest the sub-tab
				// activity.
				case 15:// 星座走势-流年
					Intent starsigntopic = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					starsigntopic.putExtra("kind", 5);
					starsigntopic.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					starsigntopic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(starsigntopic);
					break;
				case 16:// 星座走势-星座爱情
					Intent starsignlove = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					starsignlove.putExtra("kind", 6);
					starsignlove.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					starsignlove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(starsignlove);
					break;
				case 17:// 星座走势-分时运势
					Intent detail = new Intent(getApplicationContext(),
							StarsignTarotDetailActivity.class);
					detail.putExtra("kind", 7);
					detail.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(detail);
					break;
				case 18:// 星座走势-本周运势
					Intent xzys = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					xzys.putExtra("kind", 8);
					xzys.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					xzys.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(xzys);
					break;
				case 19:// 星座走势-专家解答
					Intent xzzj = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					xzzj.putExtra("kind", 9);
					xzzj.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					xzzj.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(xzzj);
					break;
				case 20:// 星座走势-塔罗占卜
					Intent tlzb = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					tlzb.putExtra("kind", 10);
					tlzb.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					tlzb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(tlzb);
					break;
				case 21:// 星座走势-心理测试
					Intent xlcs = new Intent(getApplicationContext(),
							StarsignTarotSubTabActivity.class);
					xlcs.putExtra("kind", 11);
					xlcs.putExtra("stId", jsonArr.getInt("smqId"));// 星座对应的ID
					xlcs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(xlcs);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("TestData", "MyPushMessageService-onNotification-error:"
						+ e);
			}
		}
		// Runs whether or not a screen was opened, so each notification command ends the service.
		stopSelf();
	}

	/**
	 * 跳转到指定问题详情
	 * 
	 * @param ques
	 */
	private void toQuesActivity(int ques) {
		// Shared by the question-related cases; passes the id as "quesId" and needs the new-task
		// flag for the same reason as the other cases.
		Intent intentico = new Intent(getApplicationContext(),
				AnswerQuesActivity.class);
		intentico.putExtra("quesId", ques);
		intentico.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentico);
	}

	/**
	 * 解析私信 存入数据库
	 * 
	 * @param data
	 */
	private void parsePMMessage(JSONObject data) {
		// Fields are filled and the row inserted only when "mediaType" is present; a missing
		// required field throws, so neither the insert nor the notification step runs for that
		// message.
		Messages mymes = new Messages();
					try {
						if (!data.isNull("mediaType")) {
							mymes.setMediaType(data.getInt("mediaType"));
							mymes.set_id(data.getInt("_id"));
							mymes.setKind(data.getInt("kind"));
							mymes.setSubType(data.getInt("subType"));
							mymes.setUserId(data.getInt("userId"));
							if (!data.isNull("userName")) {
								mymes.setUserName(data.getString("userName"));
							}
							if (!data.isNull("userHeadUrl")) {
								mymes.setUserHeadUrl(data
										.getString("userHeadUrl"));
							}
							mymes.setUserSex(data.getInt("userSex"));
							mymes.setLoginName(data.getString("loginName"));
							mymes.setMsgType(data.getInt("msgType"));
							mymes.setMrVideoId(data.getInt("mrVideoId"));
							mymes.setStatus(data.getInt("status"));
							mymes.setIsRead(data.getInt("isRead"));
							mymes.setDoTime(data.getString("doTime"));
							mymes.setMessage(data.getString("message"));
							// Only media type 4 carries a "fileUrl"; other types leave it unset.
							if (4 == mymes.getMediaType()) {
								String url = data.getString("fileUrl");
								mymes.setFileUrl(url);
							}
							mymes.setMyUserId(data.getInt("myUserId"));
						
							// 存入数据库
							FactoryManager.getMessagesDao(getApplicationContext())
									.insertInto(messDao, mymes);
						}
						// 推送通知
							{
									// Acts only for messages addressed to the logged-in user; a
									// myUserId of 0 or another user's id is stored but triggers
									// nothing.
									if ((mymes.getMyUserId() != 0)
											&& (mymes.getMyUserId() == user.getUserId())) // 如果私信对应当前用户的id
									{
										// When the chat with this sender is already the top
										// screen, the back service's handler gets message 6
										// instead of a notification.
										if (RunningTaskUtil.isTopActivy(getApplicationContext(), FriendChatActivity.class)
												&& (mymes.getUserId() == FriendChatActivity
														.getHeUserId())) {
											if (SmBackService.deskService.receiverHandler != null) {
												SmBackService.deskService.receiverHandler
														.sendEmptyMessage(6);
											}
										} else {

											// 如果主界面在前台，则广播提醒未读消息
											if (RunningTaskUtil.isAppOnForeground(getApplicationContext())
													&& RunningTaskUtil.isTopActivy(getApplicationContext(),
															MainFragmentActivity.class)) {
												// When the main screen is in the foreground, only an
												// unread broadcast is sent, with no notification.
												Intent intent = new Intent(
														"com.myinfo.noread");
												sendBroadcast(intent);
											} else {
												// 推送通知
												Intent intent = new Intent(
														getApplicationContext(),
														FriendChatActivity.class);
												intent.putExtra("userId", mymes
														.getUserId());
												// MAIN with LAUNCHER makes the notification's intent
												// look like a launcher start of the chat screen.
												intent.setAction("android.intent.action.MAIN");
												intent.addCategory("android.intent.category.LAUNCHER");
												String contentText = mymes
														.getMessage();
												// Only the displayed text drops every "f109"
												// substring; the stored message keeps it.
												if (mymes.getMessage().contains(
														"f109")) {
													contentText = mymes
															.getMessage()
															.replace("f109",
																	"");
												}
												// The sender's name is both the ticker prefix and
												// the title, with the cleaned text as the body.
												NotificationHelper
														.notify(getApplicationContext(),
																0,
																R.drawable.icon,
																mymes.getUserName()
																		+ "发来一条私信!",
																0,
																mymes.getUserName(),
																contentText,
																intent, 16, 6);
											}
										}
									}
							}
					} catch (Exception e) {
						e.printStackTrace();
					} 
	}


}
