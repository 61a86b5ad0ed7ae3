/*
 * Wraps the RongIM chat SDK for the app: one-time SDK setup, fetching a token and connecting with
 * automatic retry, opening chat screens, and handling sent and received messages. RongInit
 * registers the user-info provider, the receive and send listeners, the extension module with
 * custom message types, and the click and connection-status listeners. rongConnect then stores the
 * logged-in user in the static `me`, asks the backend for a token through GetTokenCallback and
 * connects, retrying after 5 seconds on failure. Sent messages outside chat rooms are mirrored to
 * the backend through IMKitNetManager. Received messages can raise a dialog and broadcasts before
 * they are handed to registered listeners. Static fields hold the last connection error, the
 * pending retry and the last unread-check time.
 */
package io.rong.imkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.task.FileUpdateTask;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.impl.RxDelayHandler;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.activity.RongIMConversationActivity;
import io.rong.imkit.itemprovider.PrivateConversationProvider;
import io.rong.imkit.itemprovider.RewardContainerItemProvider;
import io.rong.imkit.itemprovider.SmChatRoomInfoItemProvider;
import io.rong.imkit.itemprovider.SmChatRoomTipItemProvider;
import io.rong.imkit.itemprovider.SmTipsContainerItemProvider;
import io.rong.imkit.itemprovider.SmVideoMessageItemProvider;
import io.rong.imkit.itemprovider.message.SmChatRoomInfoMessage;
import io.rong.imkit.itemprovider.message.SmChatRoomTipMessage;
import io.rong.imkit.itemprovider.message.SmExitChatRoomMessage;
import io.rong.imkit.itemprovider.message.SmJoinChatRoomMessage;
import io.rong.imkit.itemprovider.message.SmRewardMessage;
import io.rong.imkit.itemprovider.message.SmTipsMessage;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imkit.module.MyExtensionModule;
import io.rong.imkit.net.IMKitNetManager;
import io.rong.imkit.simple.SimpleSendMediaMessageCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Callers reach it through getInstance(). Most screen-opening methods first check that the SDK
 * context exists; if it does not, they start RongInit, show a "please retry" dialog and open
 * nothing.
 */
public class RongIMManager {
    /**
     * Set only by the first RongInit call; a non-null value is what makes initialisation one-shot.
     */
    private Context mContext;
    private static volatile RongIMManager manager;
    /**
     * Filled through registerReceiveMessageListener. Each entry is called for every received
     * message after this class's own handling.
     */
    private List<RongIMClient.OnReceiveMessageListener> imReceiveMessageListeners;
    /**
     * The single "new message" dialog. The previous one is dismissed before a new one is built, so
     * this class keeps at most one of them open.
     */
    private SmDefaultDialog notifyDialog;
    /**
     * Static copy of the logged-in user, refreshed by rongConnect. The token request, the token
     * callback and the user-info provider read its id, so rongConnect must run before they do.
     */
    private static UserSystem me;

    /**
     * Created lazily and reused across retries; it is cleared after a successful connect, so the
     * next connect builds a fresh one.
     */
    private static GetTokenCallback getTokenCallback;

    //连接融云IM状态
    private static RongIMClient.ErrorCode rongIMerrorCode;
    /**
     * Disposable for the pending 5-second reconnect; connect() disposes it so that a manual
     * connect cancels a scheduled retry.
     */
    private static Disposable connectSub;
    /**
     * Time in milliseconds of the last server refresh in checkUnReadMessageFromService. It starts
     * at 0, so the first check always goes to the server.
     */
    private static long checkUnReadMessageTime;

    private RongIMManager() {
        imReceiveMessageListeners = new ArrayList<>();
    }

    /**
     * Lazy singleton with double-checked locking. The lock is taken on another class; the field
     * is volatile, so no thread sees a partly built instance.
     */
    public static RongIMManager getInstance() {
        if (manager == null) {
            synchronized (UserDataManager.class) {
                if (manager == null) {
                    manager = new RongIMManager();
                }
            }
        }
        return manager;
    }

    /**
     * Holds the error code from the last failed connect, as recorded by SimpleConnectCallback; it
     * is null before any attempt and after a success.
     */
    public RongIMClient.ErrorCode getRongIMerrorCode() {
        return rongIMerrorCode;
    }

    public void setRongIMerrorCode(RongIMClient.ErrorCode rongIMerrorCode) {
        RongIMManager.rongIMerrorCode = rongIMerrorCode;
    }

    /***
     * 融云的初始化方法，只在第一次调用时生效
     *
     * @param context 上下文
     */
    public void RongInit(Context context) {
        // A later call with another context is ignored and mContext keeps the first one.
        // RongIM.init runs before the registrations below, which need an initialised SDK.
        if (mContext == null) {
            mContext = context;
            RongIM.init(context);
            setUserInfoToRongIM();
            setOnReceiveMessageListener();
            setSendMessageListener();
            setMyExtensionModule();
            setConversationBehaviorListener();
            setConnectionStatusListener();
        }
    }

    /**
     * 根据当前登录用户获取token并连接融云服务器
     */
    public void rongConnect(Context context) {
        // With a null callback the caller hears nothing; failures are only logged and retried.
        rongConnect(context, null);
    }

    /**
     * 根据当前登录用户获取token并连接融云服务器
     *
     * @param context  上下文
     * @param callBack 连接回调
     */
    public void rongConnect(Context context, SimpleConnectCallback callBack) {
        // Re-reads the logged-in user on every call, so the token request and later callbacks use
        // the current account. With no user, no request is sent and no callback fires.
        me = UserDataManager.getInstance().getUserSystem();
        if (me != null) {
            getTokenAndConnect(callBack);
        } else {
            Logger.d("rongIM", "当前没有登录用户信息，无法融云初始化");
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Any exception from the SDK logout is printed and swallowed, so callers never see a
        // failure.
        try {
            RongIM.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置融云插件，并注册自定义消息类型及其展示模板
     */
    private void setMyExtensionModule() {
        // Only when a DefaultExtensionModule is found is it replaced by MyExtensionModule. A null
        // list, or one without such a module, is left as it is.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {

            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
        // Each custom message type is registered together with the provider that draws it.
        // SmJoinChatRoomMessage and SmExitChatRoomMessage have no template, so they can be parsed
        // but use no custom layout.
        RongIM.registerMessageType(SmRewardMessage.class);
        RongIM.registerMessageTemplate(new RewardContainerItemProvider());

        RongIM.registerMessageType(SmTipsMessage.class);
        RongIM.registerMessageTemplate(new SmTipsContainerItemProvider());

        RongIM.registerMessageType(SmVideoMessage.class);
        RongIM.registerMessageTemplate(new SmVideoMessageItemProvider());

        RongIM.registerMessageType(SmJoinChatRoomMessage.class);
        RongIM.registerMessageType(SmExitChatRoomMessage.class);

        RongIM.registerMessageType(SmChatRoomInfoMessage.class);
        RongIM.registerMessageTemplate(new SmChatRoomInfoItemProvider());

        RongIM.registerMessageType(SmChatRoomTipMessage.class);
        RongIM.registerMessageTemplate(new SmChatRoomTipItemProvider());
    }

    private void setConversationBehaviorListener() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // The intent action is the package name plus ".action.UserInfoActivity". Only
                // all-digit user ids open the screen, for example "1024" becomes the int extra
                // otherUserId=1024; "abc" opens nothing. A digit string beyond int range makes
                // Integer.valueOf throw NumberFormatException.
                Intent intent = new Intent(context.getPackageName() + ".action.UserInfoActivity");
                String userID = userInfo.getUserId();
                if (TextUtils.isDigitsOnly(userID)) {
                    intent.putExtra("otherUserId", Integer.valueOf(userID).intValue());
                    context.startActivity(intent);
                }
                // Returning true for every portrait click means the SDK's default handling never
                // runs, even when no screen was opened.
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Returning false from this and the following handlers leaves long clicks, message
                // clicks and link clicks to the SDK's default behaviour.
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    /**
     * 设置用户信息提供者
     */
    private void setUserInfoToRongIM() {
        RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // For the logged-in user's id the info is built at once. For other numeric ids
                // this returns null, and the server lookup later pushes the result in through
                // refreshUserInfoCache. Non-numeric ids get null and no request.
                UserInfo userInfo = null;
                if (TextUtils.isDigitsOnly(s)) {
                    UserSystem userSystem = UserDataManager.getInstance().getUserSystem();
                    if (userSystem != null && Integer.parseInt(s) == userSystem.getUserId()) {
                        String url = HttpStringUtil.getImageRealUrl(userSystem.getUserHeadUrl());
                        userInfo = new UserInfo(String.valueOf(userSystem.getUserId()), userSystem.getUserName(), Uri.parse(url));
                    } else {
                        // The requester id comes from the static `me`, so this path needs
                        // rongConnect to have stored a user first.
                        HttpManager.getGetModeImpl().getOtherUserById(Integer.parseInt(s), me.getUserId(), new ResultUICallback<UserSystem>() {
                            @Override
                            public void onNext(UserSystem userSystem) {
                                super.onNext(userSystem);
                                String imageUrl = HttpStringUtil.getImageRealUrl(userSystem.getUserHeadUrl());
                                // HttpStringUtil may yield null or empty; both become "" so
                                // Uri.parse always gets a string.
                                if (TextUtils.isEmpty(imageUrl)) {
                                    imageUrl = "";
                                }
                                Logger.d("用户ID：" + userSystem.getUserId() + "\n用户名:" + userSystem.getUserName() + "\n用户头像：" + imageUrl);
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(userSystem.getUserId()), userSystem.getUserName(), Uri.parse(imageUrl)));
                            }
                        });
                    }
                }
                return userInfo;
            }
        };
        // The true flag tells the SDK to cache the UserInfo objects this provider returns.
        RongIM.setUserInfoProvider(userInfoProvider, true);
    }

    /**
     * 得到融云连接token并连接
     */
    private void getTokenAndConnect(SimpleConnectCallback callBack) {
        // One shared callback serves every request. setCallBack overwrites the previous caller's
        // callback, so only the latest caller hears the result.
        if (getTokenCallback == null)
            getTokenCallback = new GetTokenCallback();
        getTokenCallback.setCallBack(callBack);
        // The token arrives in GetTokenCallback.onNext, and failures go to its onError.
        HttpManager.getGetModeImpl().getRongIMToken(me.getUserId(), getTokenCallback.unShowDefaultMessage());
    }

    /**
     * 是否已经连接融云
     *
     * @return true 已连接
     */
    public boolean isConnected() {
        // Only the CONNECTED state counts; connecting, disconnected or any other status returns
        // false.
        return RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public void joinExistChatRoom(Context context, String chatRoomId, String masterId) {
        // Joins an existing room by calling startChatRoomChat with createNew set to false.
        startChatRoomChat(context, chatRoomId, masterId, false);
    }

    /**
     * 开始聊天室聊天
     *
     */
    public void startChatRoomChat(Context context, String chatRoomId, String masterId, boolean createNew) {
        {
            // A null context or an empty room id returns silently. If the SDK context is missing,
            // init is started and the user is asked to retry, so the first tap never opens the
            // room.
            if (context == null || TextUtils.isEmpty(chatRoomId)) {
                return;
            } else if (RongContext.getInstance() == null) {
                RongIMManager.getInstance().RongInit(context);
                new SmDefaultDialog.Builder(context).setMessage("正在初始化，请稍后重试...")
                        .setNegativeButton("知道了", null).showPositiveButton(false).show();
                return;
            }
            else if (!TextUtils.isEmpty(chatRoomId)) {
                Uri uri = getBigChatRoomUri(context, chatRoomId, masterId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("createIfNotExist", createNew);
                context.startActivity(intent);
            }

        }
    }


    public Uri getBigChatRoomUri(Context context, String chatRoomId, String mid) {
        return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.CHATROOM.getName().toLowerCase())
                .appendQueryParameter("targetId", chatRoomId)
                .appendQueryParameter("presenterId", mid)
                .build();
    }

    public void connect(@NonNull String token, @Nullable SimpleConnectCallback callBack) {
        // A null callback is replaced by a plain SimpleConnectCallback, so results still update
        // rongIMerrorCode. Any scheduled retry is cancelled first, so it cannot start a second
        // connect on top of this one.
        if (callBack == null) {
            callBack = new SimpleConnectCallback();
        }
        if (connectSub != null) {
            connectSub.dispose();
            connectSub = null;
        }
        RongIM.connect(token, callBack);
    }

    /**
     * 设置融云连接状态变更监听，状态变化时发送广播
     */
    private void setConnectionStatusListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                // Forwards the numeric status value through a BaseConfig broadcast, so other
                // screens can react without holding this listener.
                BaseConfig.sendRongIMConnectionStatusChanged(connectionStatus.getValue());
            }
        });
    }

    /**
     * 用来发送消息后对消息的处理
     */
    private void setSendMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Logs and returns the message unchanged, so nothing is altered before sending.
                Logger.d("消息发送前---->  SenderUserId:" + message.getSenderUserId() + ",\nTargetId:" + message.getTargetId());
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                Logger.d("消息发送后---->  SenderUserId:" + message.getSenderUserId() + ",\nTargetId:" + message.getTargetId());
                // Chat-room messages are not mirrored. Other messages are reported with a type
                // code chosen by content class: text 0, image 1, voice 2, reward 3, video 5,
                // chat-room tip 6. Any other content class is not reported.
                if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
                    MessageContent messageContent = message.getContent();
                    String senderId = message.getSenderUserId();
                    String targetId = message.getTargetId();
                    if (messageContent instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) messageContent;
                        IMKitNetManager.getInstance().sendMessageToServer(0, textMessage.getContent(),
                                null, null, senderId, targetId, 0, null, message.getMessageId(), 0);
                    } else if (messageContent instanceof ImageMessage) {
                        postImageMessageToServer((ImageMessage) messageContent, senderId, targetId, message.getMessageId());
                    } else if (messageContent instanceof VoiceMessage) {
                        /*
                        * 发送语音时需要先将语音文件上传，然后把地址告诉服务器
                        * */
                        postVoiceMessageToServer((VoiceMessage) messageContent, senderId, targetId, message.getMessageId());
                    } else if (messageContent instanceof SmRewardMessage) {
                        // The two reward texts are joined with a "#message#" separator, for
                        // example "A" and "B" become "A#message#B".
                        String content = ((SmRewardMessage) messageContent).getContentToMe() + "#message#" + ((SmRewardMessage) messageContent).getContentToOther();
                        IMKitNetManager.getInstance().sendMessageToServer(3, content, null, null, senderId, targetId, 0, null, message.getMessageId(), 0);
                    } else if (messageContent instanceof SmVideoMessage) {
                        SmVideoMessage videoMessage = (SmVideoMessage) messageContent;
                        // Sends the encoded paths of the thumbnail and the local video file, with
                        // the duration cast to int.
                        IMKitNetManager.getInstance().sendMessageToServer(5,
                                null, videoMessage.getThumbUri().getEncodedPath(), videoMessage.getLocalUri().getEncodedPath(), senderId, targetId, (int) videoMessage.getVideoDuration(), null, message.getMessageId(), 0);
                    } else if (messageContent instanceof SmChatRoomTipMessage) {
                        String content = ((SmChatRoomTipMessage) messageContent).getContent();
                        // The presenter id is turned into a string with + "", and targetId is
                        // parsed as an int for the last argument, so a non-numeric target throws
                        // NumberFormatException here.
                        IMKitNetManager.getInstance().sendMessageToServer(6,
                                content, ((SmChatRoomTipMessage) messageContent).getPresenterId() + "", ((SmChatRoomTipMessage) messageContent).getExtra(), senderId,
                                targetId, ((SmChatRoomTipMessage) messageContent).getType(), ((SmChatRoomTipMessage) messageContent).getAnimUrl(), message.getMessageId(), Integer.parseInt(targetId));
                    }
                }
                return false;
            }
        });
    }

    /**
     * 将本地音频文件上传到服务器，返回音频的网络url
     * 根据返回的url发送消息
     *
     * @param messageContent
     * @param fid
     * @param tid
     * @param msgid
     */
    private void postVoiceMessageToServer(final VoiceMessage messageContent, final String fid, final String tid, final int msgid) {
        // On a background handler the voice file path is resolved from its URI and uploaded as
        // AMR, then reported with code 2. On success the full URL goes in the URL slot; on failure
        // the same call carries "上传失败" (upload failed) there instead.
        new RxAsyncHandler<String>() {
            @Override
            public String doSomethingBackground() {
                Uri mediaUri = messageContent.getUri();
                String pathFormUri = BitmapUtil.getFilePathFromUri(SmApplication.getInstance(), mediaUri);
                FileUpdateTask task = new FileUpdateTask(FileUpdateTask.AMR, pathFormUri, new FileUpdateTask.OnUpdateCompleteListener() {
                    @Override
                    public void onSuccess(String url) {
                        String imgUrl = HttpStringUtil.getImageRealUrl(url);
                        IMKitNetManager.getInstance().sendMessageToServer(2, "", null, null, fid, tid,
                                messageContent.getDuration(), imgUrl, msgid, 0);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        IMKitNetManager.getInstance().sendMessageToServer(2, "", null, "", fid, tid,
                                messageContent.getDuration(), "上传失败", msgid, 0);
                    }
                });
                // Calling run() rather than start() executes the upload on the handler's
                // background thread before doSomethingBackground returns. The null result and the
                // empty onNext mean nothing follows.
                new Thread(task).run();
                return null;
            }

            @Override
            public void onNext(String msgLocalId) {

            }
        }.execute();
    }

    /**
     * 将对方或者自己的图片地址告诉服务器
     *
     * @param messageContent
     * @param fid
     * @param tid
     * @param msgId
     */
    private void postImageMessageToServer(ImageMessage messageContent, final String fid, final String tid, final int msgId) {
        // If the image's extra is set, it is used as the thumbnail. Otherwise the thumbnail is
        // derived from the media URL, for example ".../media//a_hd.jpg" becomes ".../media/a.jpg",
        // while the full URL is sent as the local one.
        Uri mediaUri = messageContent.getMediaUrl();
        String localUrl = mediaUri.toString();
        String thumUrl = messageContent.getExtra();
        if (TextUtils.isEmpty(thumUrl))
            thumUrl = mediaUri.toString().replace("_hd.", ".").replace("media//", "media/");
        IMKitNetManager.getInstance().sendMessageToServer(1, "", thumUrl, localUrl, fid, tid, 0, null, msgId, 0);
    }

    public void registerReceiveMessageListener(RongIMClient.OnReceiveMessageListener messageListener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per message.
        if (messageListener != null && !imReceiveMessageListeners.contains(messageListener))
            imReceiveMessageListeners.add(messageListener);
    }

    public void unRegisterReceiveMessageListener(RongIMClient.OnReceiveMessageListener messageListener) {
        // Null or unknown listeners are ignored.
        if (messageListener != null && imReceiveMessageListeners.contains(messageListener))
            imReceiveMessageListeners.remove(messageListener);
    }

    /**
     * 消息接收监听器
     */
    private void setOnReceiveMessageListener() {

        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Handling splits into three cases by sender and conversation type before the
                // registered listeners are called.
                Logger.d("收到消息：" + message.getConversationType());
                //客服账号发来的非客服会话消息，转存为客服会话消息
                if (!TextUtils.isEmpty(message.getSenderUserId()) && message.getSenderUserId().equals("KEFU149025316232107") && Conversation.ConversationType.CUSTOMER_SERVICE != message.getConversationType()) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(message.getConversationType(), message.getTargetId(), null);
                    RongIMClient.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), null);
                    message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
                    UserInfo userInfo = new UserInfo(message.getSenderUserId(), "知命客服", Uri.EMPTY);
                    message.getContent().setUserInfo(userInfo);
                    RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE, message.getTargetId(), message.getSenderUserId(), new Message.ReceivedStatus(8), message.getContent(), new RongIMClient.ResultCallback<Message>() {
                        public void onSuccess(Message message) {
                            Logger.d("融云：后台发送客服消息，保存为ConversationType.CUSTOMER_SERVICE成功");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Logger.d("融云：后台发送客服消息，保存为ConversationType.CUSTOMER_SERVICE失败");
                        }
                    });
                    // The prompt appears only when there is a current activity that is not the
                    // conversation screen. It is posted to the UI thread because dialogs must be
                    // shown there.
                    final Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
                    if (activity != null && !(activity instanceof RongIMConversationActivity)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (notifyDialog != null)
                                    notifyDialog.dismiss();
                                notifyDialog = new SmDefaultDialog.Builder(activity)
                                        .setTitle("客服消息").setMessage("您收到一条客服推送消息.")
                                        .setNegativeButton("朕不想看", null).setPositiveButton("查看", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                        // "查看" (view) opens the message list on page 2 without the
                                        // new-task flag.
                                        startMyMessageActivity(activity, 2, false);
                                    }
                                }).show();
                            }
                        });
                    }
                } else if (TextUtils.equals(message.getSenderUserId(), "KEFU149025316232107")) {
                    // Case two: messages from the customer-service id that are already in a
                    // customer-service conversation only get a default user info when they carry
                    // none.
                    if (message.getContent().getUserInfo() == null) {
                        UserInfo userInfo = new UserInfo(message.getSenderUserId(), "知命客服", Uri.EMPTY);
                        message.getContent().setUserInfo(userInfo);
                    }
                } else if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
                    // Case three: any other non-chat-room message shows a prompt, skipped if the
                    // activity is finishing, then sends an unread broadcast and, for reward
                    // messages, a balance broadcast. Chat-room messages from ordinary senders skip
                    // all three cases.
                    final Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
                    if (activity != null && !(activity instanceof RongIMConversationActivity)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (notifyDialog != null)
                                    notifyDialog.dismiss();
                                if (!activity.isFinishing())
                                    notifyDialog = new SmDefaultDialog.Builder(activity)
                                            .setTitle("消息").setMessage("您收到一条消息.")
                                            .setNegativeButton("朕不想看", null).setPositiveButton("查看", new SmDefaultDialog.OnClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog, int which) {
                                            dialog.dismiss();
                                            startMyMessageActivity(activity, 2, false);
                                        }
                                    }).show();
                            }
                        });
                    }
                    //通知未读消息变化
                    BaseConfig.sendUnreadMessageBroadcast(SmApplication.application);
                    //收到打赏消息时通知用户余额变化
                    if (message.getContent() instanceof SmRewardMessage)
                        BaseConfig.sendUserValueChangeBroadcast(SmApplication.application);
                }
                // Every registered listener is called in order. The value returned is only the
                // last listener's result, and false when none is registered.
                boolean flag = false;
                for (RongIMClient.OnReceiveMessageListener listener : imReceiveMessageListeners) {
                    flag = listener.onReceived(message, left);
                }
                return flag;
            }
        });
    }

    /**
     * 打开消息列表
     *
     * @param context
     */
    public void startRongIMConversationList(Context context) {
        // Same init-then-retry guard as the chat-room path; once the SDK is ready it opens the
        // private-conversation sub list.
        if (RongContext.getInstance() == null) {
            RongIMManager.getInstance().RongInit(context);
            new SmDefaultDialog.Builder(context).setMessage("正在初始化,请稍后重试...").showPositiveButton(false).setNegativeButton("知道了", null).show();
            return;
        }
        RongIM.getInstance().startSubConversationList(context, Conversation.ConversationType.PRIVATE);
    }

    /**
     * 打开消息列表
     *
     * @param context
     * @param openPage 打开的页面
     */
    public void startMyMessageActivity(Context context, int openPage, boolean isNewTask) {
        // The URI names the conversation types the list shows (each value tells whether that type is
        // aggregated: system and service types are, private, group and discussion are not) and which page opens first.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "true")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "true")
                .appendQueryParameter("openpage", "" + openPage)
                .build();
        // The router picks the target activity and the URI goes in as intent data. isNewTask adds
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-activity
        // context.
        Intent intent = ActivityRouter.getStartActivityIntent(context, ActivityRouterConfig.ACTIVITY_ME_MY_GLOBAL_MESSAGE);
        intent.setData(uri);
        if (isNewTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 开始私聊
     *
     * @param context      上下文
     * @param targetUserId 私聊目标id
     * @param title        title显示名字
     */
    public void startPrivateConversation(Context context, String targetUserId, String title) {
        // If the SDK context is missing, init is started and a retry dialog is shown instead of
        // opening the chat.
        if (RongContext.getInstance() == null) {
            getInstance().RongInit(context);
            new SmDefaultDialog.Builder(context).setMessage("正在初始化,请稍后重试...").showPositiveButton(false).setNegativeButton("知道了", null).show();
            return;
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    /**
     * 开始私聊
     *
     * @param context      上下文
     * @param targetUserId 私聊目标id
     * @param title        title显示名字
     */
    public void startPrivateConversation(Context context, String targetUserId, String mid, String title, String isAssess) {
        if (RongContext.getInstance() == null) {
            getInstance().RongInit(context);
            new SmDefaultDialog.Builder(context).setMessage("正在初始化,请稍后重试...").showPositiveButton(false).setNegativeButton("知道了", null).show();
            return;
        }
        /** isAssess 为空时默认为 "1" */
        if (TextUtils.isEmpty(isAssess) || isAssess.equals("null")) {
            isAssess = "1";
        }
        // Unlike the chat-room path, bad input here throws IllegalArgumentException instead of
        // returning quietly.
        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException();
        }
        // This URI uses the process name, where the other builders use the package name. It is
        // opened through an explicit intent to RongIMConversationActivity carrying title, isAssess
        // and mid.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("isAssess", isAssess)
                .appendQueryParameter("mid", mid)
                .build();
        final Intent intent = new Intent(context, RongIMConversationActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 开始客服聊天
     *
     * @param context 调用的界面上下文
     */
    @Deprecated
    public void startCustomerServiceChat(Context context) {
        if (RongContext.getInstance() == null) {
            getInstance().RongInit(context);
            new SmDefaultDialog.Builder(context).setMessage("正在初始化,请稍后重试...").showPositiveButton(false).setNegativeButton("知道了", null).show();
            return;
        }
        // A fixed service id and name are used. The service profile is filled from the logged-in
        // user when there is one, and otherwise carries only a fixed nickname. Any exception from
        // the SDK is shown as a short toast.
        String kefuId = "KEFU149025316232107";
        String kefuName = "小知";
        CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
        UserSystem me = UserDataManager.getInstance().getUserSystem();
        CSCustomServiceInfo info;
        if (null == me) {
            info = builder.nickName("知命小服").build();
        } else {
            info = builder.gender(String.valueOf(me.getSex())).nickName(me.getUserName()).loginName(me.getLoginName()).mobileNo(me.getTelephone()).name(me.getUserName()).portraitUrl(HttpStringUtil.getImageRealUrl(me.getUserHeadUrl())).build();
        }
        try {
            RongIM.getInstance().startCustomerServiceChat(context, kefuId, kefuName, info);
        } catch (Exception e) {
            Toast.makeText(context, "打开客服错误，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送开始聊天提示消息
     *
     * @param targetId
     * @param userName
     * @param professnName
     */
    public void sendStartChatMessageToChatRoom(String targetId, String userName, String professnName, int isassignOrder) {
        // An isassignOrder of 0 sends nothing. SmTipsMessage takes two texts, one for this side
        // and one for the other side; when the current user's appraise type is 1 the two
        // perspectives are swapped.
        if (isassignOrder != 0) {
            String message = "已为您预约到 " + userName + " 大师，现在可以开始聊天了。\n注意：知命不允许用户和大师之间互留联系方式哦";
            String professMessage = professnName + " 预约了您，现在可以开始聊天了\n注意：知命不允许用户和大师之间互留联系方式哦";
            UserSystem me = UserDataManager.getInstance().getUserSystem();
            if (me != null && me.getAppraiseType() == 1) {
                message = userName + " 预约了您，现在可以开始聊天了\n注意：知命不允许用户和大师之间互留联系方式哦";
                professMessage = "已为您预约到 " + professnName + " 大师，现在可以开始聊天了。\n注意：知命不允许用户和大师之间互留联系方式哦";
            }
            Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                    new SmTipsMessage(message, professMessage));
            // The second argument is the push content shown when the receiver is offline; no push
            // data is sent.
            RongIM.getInstance().sendMessage(msg, "预约消息", null, new SimpleSendMediaMessageCallback());
        }
    }

    /**
     * 发送结束聊天提示消息
     */
    public void sendStopChatMessageToChatRoom(String targetId, String toUserName, String fromUserName, String timeToo) {
        // %1s is a plain string placeholder filled with timeToo, using the Chinese locale for both
        // texts.
        String userDateContent = String.format(Locale.CHINESE, "您已经评价大师，%1s 订单结束。感谢您使用知命亲测服务", timeToo);
        String professDateContent = fromUserName + String.format(Locale.CHINESE, " 已经评价大师，%1s 订单结束。大师辛苦了", timeToo);
        Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                new SmTipsMessage(userDateContent, professDateContent));
        RongIM.getInstance().sendMessage(msg, "预约消息", null, new SimpleSendMediaMessageCallback());
    }

    /**
     * 发送服务升级提示消息
     */
    public void sendUserUpdateServiceNotice(String targetId, String toUserName, String fromUserName) {
        // The professional's text is built from fromUserName; the user's own text is fixed.
        String professDateContent = fromUserName + " 已经将[试算服务]升级为[亲测服务]。老师请在[我]-[订单]中查看新订单。本试测已结束";
        Message msg = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                new SmTipsMessage("您已将[试算服务]升级为[亲测服务]。祝您有个愉快的测算", professDateContent));
        RongIM.getInstance().sendMessage(msg, "亲测服务升级", null, new SimpleSendMediaMessageCallback());
    }


    /**
     * Receives the unread count together with the user record, which may be null when nobody is
     * logged in.
     */
    public interface OnCheckUnReadMessageCallBack {
        void onUnReadMessage(int count, UserSystem me);
    }

    /**
     * 检测新消息
     */
    public static void checkUnReadMessage(final OnCheckUnReadMessageCallBack callback) {
        // Results within 2000 ms of the last server refresh use the SDK count and the cached user;
        // later ones refresh user data from the server first. On an SDK error the count is 0. For
        // example, with the last refresh at t=10000, a result at 11500 stays local and one at
        // 12500 goes to the server.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (System.currentTimeMillis() - checkUnReadMessageTime > 2000) {
                    checkUnReadMessageFromService(count, callback);
                } else {
                    if (callback != null) {
                        callback.onUnReadMessage(count, UserDataManager.getInstance().getUserSystem());
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (System.currentTimeMillis() - checkUnReadMessageTime > 2000) {
                    checkUnReadMessageFromService(0, callback);
                } else {
                    if (callback != null) {
                        callback.onUnReadMessage(0, UserDataManager.getInstance().getUserSystem());
                    }
                }
            }
        });
    }

    /**
     * 获取全部未读消息
     *
     * @param callback
     */
    private static void checkUnReadMessageFromService(final int count, final OnCheckUnReadMessageCallBack callback) {
        // The timestamp moves only when the server answers, so with no logged-in user every call
        // reaches this method and passes a null user to the callback.
        UserSystem me = UserDataManager.getInstance().getUserSystem();
        if (me != null) {
            UserDataManager.getInstance().checkUserRemainedData(null, new UserDataManager.OnCheckUserDataCountResult() {
                @Override
                public void onRemained(UserSystem userSystem) {
                    checkUnReadMessageTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onUnReadMessage(count, userSystem);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onUnReadMessage(count, me);
            }
        }
    }

    /**
     * Connects in three steps: receive the token, save it, then connect, routing every kind of
     * failure into onError so that all of them lead to the same retry path.
     */
    private class GetTokenCallback extends ResultUICallback<ReturnJson> {
        private SimpleConnectCallback callBack;

        @Override
        public void onNext(ReturnJson returnJson) {
            super.onNext(returnJson);
            // Token and uid are saved under the "rongIM" preferences before the empty check, so an
            // empty token is stored as well.
            Map<String, String> maps = new ArrayMap<>();
            maps.put("token", returnJson.getContent());
            maps.put("uid", String.valueOf(me.getUserId()));
            AppUtil.saveToSharePreference(SmApplication.getInstance(), "rongIM", maps);
            // An empty token is treated like a request failure, so it also schedules a retry.
            if (TextUtils.isEmpty(returnJson.getContent())) {
                onError(new ReturnJsonCodeException("token is null"));
            } else
                connect(returnJson.getContent(), new SimpleConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // On success the current user's SDK info is set and the private
                        // conversation template is registered. The caller is then notified and the
                        // shared callback is cleared.
                        super.onSuccess(s);
                        //设置用户在融云内的信息
                        String url = HttpStringUtil.getImageRealUrl(me.getUserHeadUrl());
                        Uri headUrl = Uri.parse(TextUtils.isEmpty(url) ? "" : url);
                        UserInfo userInfo = new UserInfo(String.valueOf(me.getUserId()), me.getUserName(), headUrl);
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        RongIM.getInstance().registerConversationTemplate(new PrivateConversationProvider());
                        if (callBack != null)
                            callBack.onSuccess("连接成功");
                        getTokenCallback = null;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        super.onError(errorCode);
                        // Connection errors and a rejected token are routed into the outer
                        // onError, so they trigger the same retry as failed token requests.
                        GetTokenCallback.this.onError(new ReturnJsonCodeException("connect error: " + errorCode.getMessage()));
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        GetTokenCallback.this.onError(new ReturnJsonCodeException("token incorrect"));
                    }
                });
        }

        @Override
        public void onError(Throwable e) {
            // The caller always receives RC_DISCONN_EXCEPTION, whatever the real cause. A retry is
            // then scheduled 5 seconds later, and its disposable is kept so connect() can cancel
            // it.
            super.onError(e);
            Logger.d("融云连接失败：" + e.getMessage());
            if (callBack != null) {
                callBack.onError(RongIMClient.ErrorCode.RC_DISCONN_EXCEPTION);
            }
            // 5 秒后重新获取token并连接
            RxDelayHandler<Integer> handler = new RxDelayHandler<Integer>(5, TimeUnit.SECONDS) {
                @Override
                public Integer doSomethingBackground() {
                    return 0;
                }

                @Override
                public void onNext(Integer s) {
                    // The retry passes a null callback, which replaces the caller's. Only the
                    // first failure reaches the caller, and each further failure schedules another
                    // retry.
                    getTokenAndConnect(null);
                }
            };
            connectSub = handler.getDisposable();
            handler.execute();
        }

        void setCallBack(SimpleConnectCallback callBack) {
            // Must be set before the token request starts, because the result may arrive at any
            // time after.
            this.callBack = callBack;
        }
    }

    /**
     * Default connect callback. The overrides in GetTokenCallback call super, which keeps the
     * static rongIMerrorCode in step with the latest attempt.
     */
    public static class SimpleConnectCallback extends RongIMClient.ConnectCallback {
        @Override
        public void onTokenIncorrect() {
            Logger.d("token错误", "token错误");
        }

        @Override
        public void onSuccess(String s) {
            Logger.d("融云连接成功", "融云连接成功");
            // Success clears the stored error; onError below stores the new one, which is what
            // getRongIMerrorCode reports.
            rongIMerrorCode = null;
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            rongIMerrorCode = errorCode;
            Logger.d("融云连接失败：" + errorCode.getMessage(), "融云连接失败：" + errorCode.getMessage());
        }
    }
}
