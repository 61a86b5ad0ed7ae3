/*
 * Implements the chat network operations as a lazily created singleton. History loading builds a
 * GET URL; on success a background task converts each server row by its kind into a text, reward,
 * tips, image, voice or video IM message, rewrites the local private conversation with them and
 * delivers the list to the caller. Message upload posts form fields chosen by kind. The three room
 * calls fill a base parameter map and subscribe the caller's callback to the matching
 * IMHttpService request.
 */
package io.rong.imkit.net;

import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.SmApplication;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.MD5Util;
import com.galbedex.base.util.record.AudioRecordDataManager;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.retrofit.RetrofitManager;
import com.galbedex.sm.db.entity.ReturnJson;

import io.rong.imkit.bean.SmChatMsg;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.itemprovider.message.SmRewardMessage;
import io.rong.imkit.itemprovider.message.SmTipsMessage;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

public class IMKitNetManager implements IMKitNetImpl {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static IMKitNetManager manager;

    private IMKitNetManager() {
    }

    public static IMKitNetManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from creating two managers.
        if (manager == null) {
            synchronized (IMKitNetManager.class) {
                if (manager == null) {
                    manager = new IMKitNetManager();
                }
            }
        }
        return manager;
    }

    @Override
    public void sendMessageToServer(int kind, String content, String simg, String imgurl, String fid, String tid, int voiceLength, String voiceData, int msgId, int lid) {
        // Fields depend on kind: 0 and 3 send content; 1 sends imgurl plus simg when present; 2
        // sends vl and vd; 5 sends imgurl, vl and optional simg; any other kind sends only the
        // shared fields. Example: kind 2 with voiceLength 7 and lid 0 posts kind=2, vl=7, vd, fid,
        // tid and msgid, with no lid.
        String url = NetConfig.GET_URL_NEW + "masterques/sendmsg";
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("kind", String.valueOf(kind));
        switch (kind) {
            case 0:
            case 3:
                formBuilder.add("content", content);
                break;
            case 1:
                if (!TextUtils.isEmpty(simg)) {
                    formBuilder.add("simg", simg);
                }
                formBuilder.add("imgurl", imgurl);
                break;
            case 2:
                formBuilder.add("vl", String.valueOf(voiceLength));
                formBuilder.add("vd", voiceData);
                break;
            case 5:
                if (!TextUtils.isEmpty(simg)) {
                    formBuilder.add("simg", simg);
                }
                formBuilder.add("imgurl", imgurl);
                formBuilder.add("vl", String.valueOf(voiceLength));
                break;
        }
        formBuilder.add("fid", String.valueOf(fid));
        formBuilder.add("tid", String.valueOf(tid));
        formBuilder.add("msgid", String.valueOf(msgId));
        // A lid of 0 leaves the field out of the form entirely.
        if (lid != 0) {
            formBuilder.add("lid", String.valueOf(lid));
        }
        // The result is only logged on success and on failure; this method has no callback, so the
        // caller is never told the outcome.
        SmHttpClient.executePost(url, formBuilder.build(), new OkHttpUICallBack<ReturnJson>() {
            @Override
            public void _onResponse(Call call, ReturnJson o) throws IOException {
                Logger.d("传聊天记录:" + o.getContent(), "");
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                Logger.d("上传聊天记录失败：" + e.getLocalizedMessage(), "");
            }
        }.unShowDefaultMessage());
    }


    /**
     * 获取会话聊天记录数据
     *
     * @param tid      聊天对象的用户id
     */
    @Override
    public void getRongIMChatHistory(String mid, int fid, String tid, final IHistoryDataResultCallback<List<Message>> callback) {
        // mid is appended only when it is non-empty, but fid and tid always follow with a leading
        // "&". With an empty mid, fid 3 and tid "9", the query becomes "?&fid=3&tid=9".
        String url = NetConfig.GET_URL_NEW + "masterques/chathistroy?";
        if (!TextUtils.isEmpty(mid)) {
            url += "mid=" + mid;
        }
        url += "&fid=" + fid + "&tid=" + tid;
        // The list callback parses the body as a list of SmChatMsg, using the type captured by the
        // anonymous TypeToken.
        SmHttpClient.executeGET(url, new OkHttpListUICallBack<SmChatMsg>(new TypeToken<List<SmChatMsg>>() {
        }.getType()) {

            @Override
            public void _onResponse(Call call, List<SmChatMsg> response) throws IOException {
                dealData2Message(tid, response, callback);
            }

            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                // On failure the caller gets onResult(null), not onError, so it must handle a null
                // list.
                callback.onResult(null);
            }
        });
    }

    /**
     * Converts the rows, rewrites the local store and delivers the result in one RxAsyncHandler:
     * doSomethingBackground builds the list, onNext hands it to the callback, and onError calls
     * callback.onError.
     */
    private void dealData2Message(final String targetId, final List<SmChatMsg> response, final IHistoryDataResultCallback<List<Message>> callback) {
        RxAsyncHandler<List<Message>> rxAsyncHandler = new RxAsyncHandler<List<Message>>() {
            @Override
            public List<Message> doSomethingBackground() {
                // Rows that yield no content are skipped, so saveList can be shorter than
                // response.
                final List<Message> saveList = new ArrayList<>();
                UserInfo info;
                Message message = null;
                MessageContent content = null;
                for (SmChatMsg chatMsg : response) {
                    String name = chatMsg.getUsername();
                    String headUrl = chatMsg.getHeadurl();
                    // Uri.parse needs a non-null string, so a missing avatar URL becomes an empty
                    // string.
                    if (TextUtils.isEmpty(headUrl)) {
                        headUrl = "";
                    }
                    info = new UserInfo(String.valueOf(chatMsg.getUid()), name, Uri.parse(headUrl));
                    // Both are reset for each row, so a row of an unknown kind builds nothing and
                    // cannot reuse the previous row's message.
                    content = null;
                    message = null;
                    if (chatMsg.getKind() == 0) {
                        if (TextUtils.isEmpty(chatMsg.getContent())) {
                            continue;
                        }
                        // Text holding "#message#" is shown as a reward message. Its two halves
                        // become the two arguments; the second may be empty.
                        if (chatMsg.getContent().contains("#message#")) {
                            String[] temp = chatMsg.getContent().split("#message#", -1);
                            content = new SmRewardMessage(temp[0], temp[1]);
                        } else {
                            content = TextMessage.obtain(chatMsg.getContent());
                        }
                    } else if (chatMsg.getKind() == 1) {
                        // An image row needs at least one of simg, used for the thumbnail, or img,
                        // the full image; a row with neither is skipped.
                        if (TextUtils.isEmpty(chatMsg.getSimg()) && TextUtils.isEmpty(chatMsg.getImg())) {
                            continue;
                        }
                        content = ImageMessage.obtain();
                        String url = "";


                        // When img is present it becomes the remote URI, and only the thumbnail
                        // source depends on simg.
                        if (!TextUtils.isEmpty(chatMsg.getImg())) {
                            ((ImageMessage) content).setRemoteUri(Uri.parse(HttpStringUtil.getImageRealUrl(chatMsg.getImg())));
                            // A simg longer than 200 characters is treated as base64 data and
                            // written to a cache file named from a hash of the row's creation
                            // time. The thumbnail URI is then set to the full image address, and
                            // stays empty if the write fails.
                            if (!TextUtils.isEmpty(chatMsg.getSimg()) && chatMsg.getSimg().length() > 200) {
                                String fileName = SmApplication.application.getExternalCacheDir() + "/image/" + MD5Util.hashKeyForDisk("voice" + chatMsg.getCreatetime().toString()) + ".png";
                                try {
                                    BitmapUtil.base64toFile(fileName, chatMsg.getSimg());
                                    url = HttpStringUtil.getImageRealUrl(chatMsg.getImg());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A short simg is used as an address for the thumbnail; when simg
                                // is empty, the full image address doubles as the thumbnail.
                                url = TextUtils.isEmpty(chatMsg.getSimg()) ? HttpStringUtil.getImageRealUrl(chatMsg.getImg()) : HttpStringUtil.getImageRealUrl(chatMsg.getSimg());

                            }
                            ((ImageMessage) content).setThumUri(Uri.parse(url));
                        } else if (!TextUtils.isEmpty(chatMsg.getSimg())) {
                            String path = "";
                            // The same 200-character rule applies here. A long simg is decoded to
                            // a cache file whose path becomes both URIs, and a failed write resets
                            // the path so both URIs are empty.
                            if (!TextUtils.isEmpty(chatMsg.getSimg()) && chatMsg.getSimg().length() > 200) {
                                path = SmApplication.application.getExternalCacheDir() + "/image/" + MD5Util.hashKeyForDisk("voice" + chatMsg.getCreatetime().toString()) + ".png";
                                try {
                                    BitmapUtil.base64toFile(path, chatMsg.getSimg());
                                    // Once the file is written, the path to it is kept as the
                                    // image location, since getImg was empty.
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    path = "";
                                }
                            } else {
                                // A short simg is taken as an address and used for both the
                                // thumbnail and the remote URI.
                                path = HttpStringUtil.getImageRealUrl(chatMsg.getSimg());
                            }
                            ((ImageMessage) content).setThumUri(Uri.parse(path));
                            ((ImageMessage) content).setRemoteUri(Uri.parse(path));
                        }
                    } else if (chatMsg.getKind() == 2) {
                        if (TextUtils.isEmpty(chatMsg.getVoicedata())) {
                            continue;
                        }
                        String url = "";
                        // 超过200字符的视为base64数据，写入本地文件；否则视为地址
                        if (chatMsg.getVoicedata().length() > 200) {
                            // The file name comes from hashing the creation time, so loading the
                            // same history again writes to the same file.
                            String fileName = SmApplication.application.getExternalCacheDir() + "/voice/" + MD5Util.hashKeyForDisk("voice" + chatMsg.getCreatetime().toString()) + ".voice";
                            try {
                                BitmapUtil.base64toFile(fileName, chatMsg.getVoicedata());
                                url = fileName;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A short value is resolved through AudioRecordDataManager, and the
                            // string it returns becomes the voice URI.
                            url = AudioRecordDataManager.getInstance().getAudioRecord(HttpStringUtil.getImageRealUrl(chatMsg.getVoicedata()));
                        }

                        // A voice row without a usable path, such as after a failed write or an
                        // empty lookup result, is skipped.
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        // A missing voice length becomes 0 seconds.
                        content = VoiceMessage.obtain(Uri.parse(url), chatMsg.getVoicelength() == null ? 0 : chatMsg.getVoicelength());

                    } else if (chatMsg.getKind() == 3) { //赏金回话
                        if (TextUtils.isEmpty(chatMsg.getContent())) {
                            continue;
                        }
                        // Reward rows carry both text parts in content, separated by "#message#",
                        // which become the reward message's two arguments.
                        String[] temp = chatMsg.getContent().split("#message#");
                        content = new SmRewardMessage(temp[0], temp[1]);
                    } else if (chatMsg.getKind() == 4) {
                        if (TextUtils.isEmpty(chatMsg.getContent())) {
                            continue;
                        }
                        String[] temp = chatMsg.getContent().split("#message#");
                        // Tips rows use the same "#message#" layout, with the two parts going to
                        // SmTipsMessage.
                        content = new SmTipsMessage(temp[0], temp[1]);
                    } else if (chatMsg.getKind() == 5) {   //视频
                        // img is the video's cover image, and a row without one is skipped.
                        String imgUrl = chatMsg.getImg();
                        if (TextUtils.isEmpty(imgUrl)) {
                            continue;
                        }

                        String videoUrl = chatMsg.getSimg();
                        if (TextUtils.isEmpty(videoUrl)) {
                            videoUrl = "http://";
                        }

                        // voicelength holds the video duration here, and a missing value becomes
                        // 0.
                        Integer videoTime = chatMsg.getVoicelength(); //视频长度
                        if (videoTime == null) {
                            videoTime = 0;
                        }
                        SmVideoMessage videoMessage = SmVideoMessage.obtain(null, Uri.parse(imgUrl), Uri.parse(videoUrl));
                        videoMessage.setVideoDuration(videoTime);
                        content = videoMessage;
                    }
                    // A message is created only when some kind produced content; the row's user
                    // info is attached to that content, and muid becomes the message's target.
                    if (content != null) {
                        content.setUserInfo(info);
                        message = Message.obtain(String.valueOf(chatMsg.getMuid()), Conversation.ConversationType.PRIVATE, content);
                    }
                    if (message != null) {
                        // Reward contents, whether from kind 0 or kind 3, get the object name
                        // "reward".
                        if (content instanceof SmRewardMessage) {
                            message.setObjectName("reward");
                        }
                        message.setSentTime(chatMsg.getCreatetime().getTime());
                        message.setReceivedTime(chatMsg.getCreatetime().getTime());
                        message.setSenderUserId(String.valueOf(chatMsg.getUid()));
                        message.setTargetId(String.valueOf(chatMsg.getMuid()));
                        // Direction comes from comparing the sender with the logged-in user. For
                        // example, with current user 42, a row with uid 42 becomes SEND and a row
                        // with uid 7 becomes RECEIVE.
                        int id = UserDataManager.getInstance().getUserSystem().getUserId();
                        if (message.getSenderUserId().equals(String.valueOf(id))) {
                            message.setMessageDirection(Message.MessageDirection.SEND);
                        } else {
                            message.setMessageDirection(Message.MessageDirection.RECEIVE);
                        }
                        // Every history message is marked with a responded read receipt and sent
                        // status READ.
                        ReadReceiptInfo readReceipt = new ReadReceiptInfo();
                        readReceipt.setIsReadReceiptMessage(true);
                        readReceipt.setHasRespond(true);
                        message.setReadReceiptInfo(readReceipt);
                        message.setMessageId(chatMsg.getId());
                        message.setSentStatus(Message.SentStatus.READ);
                        // The received-status flag value differs by content type: voice rows get
                        // 2, image rows 4 and all others 1.
                        if (content instanceof VoiceMessage) {
                            message.setReceivedStatus(new Message.ReceivedStatus(2));
                        } else if (content instanceof ImageMessage) {
                            message.setReceivedStatus(new Message.ReceivedStatus(4));
                        } else {
                            message.setReceivedStatus(new Message.ReceivedStatus(1));
                        }
                        saveList.add(message);
                    }
                }

                // The local private conversation with targetId is cleared and then refilled from
                // saveList inside the clear callback; doSomethingBackground returns the list
                // without waiting for the clear or the inserts.
                RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Messages are inserted only if the clear reports true, walking saveList
                        // from the last element to the first. The user's own messages go in as
                        // outgoing with their sent status, and all others as incoming.
                        if (aBoolean) {
                            for (int i = saveList.size() - 1; i >= 0; i--) {
                                Message savMessage = saveList.get(i);
                                if (savMessage.getSenderUserId().equals(String.valueOf(UserDataManager.getInstance().getUserSystem().getUserId()))) {
                                    RongIMClient.getInstance().insertOutgoingMessage(savMessage.getConversationType(),
                                            savMessage.getTargetId(), savMessage.getSentStatus(),
                                            savMessage.getContent(), savMessage.getSentTime(), null);
                                } else {
                                    // Incoming messages use the sender id as the conversation
                                    // target, while outgoing ones use the row's muid set earlier.
                                    RongIMClient.getInstance().insertIncomingMessage(savMessage.getConversationType(), savMessage.getSenderUserId(), savMessage.getSenderUserId(),
                                            savMessage.getReceivedStatus(), savMessage.getContent(), savMessage.getSentTime(), null);
                                }
                            }
                        }
                    }

                    // A failed clear is ignored: nothing is inserted locally, but the caller still
                    // receives the built list.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

                return saveList;
            }

            @Override
            public void onNext(List<Message> messages) {
                callback.onResult(messages);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onError();
            }
        };
        rxAsyncHandler.execute();
    }

    @Override
    public void joinOrExitChatroom(int lid, int id, int kind, final ResultUICallback<ReturnJson> callback) {
        // Starts from the shared base parameters and adds uid, lid and kind. The call is then
        // converted to ReturnJson and tied to the callback's lifecycle object before the callback
        // subscribes. Here the parameter order is lid then id, unlike closeLiveRoom and
        // recordEnterCharRoom.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(id));
        params.put("lid", String.valueOf(lid));
        params.put("kind", String.valueOf(kind));
        RetrofitManager.createApi(IMHttpService.class)
                .joinOrExitChatroom(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    /**
     * 关闭直播间
     */
    @Override
    public void closeLiveRoom(int id, int lid, ResultUICallback<ReturnJson> callback) {
        // Same pattern as joinOrExitChatroom, with only uid and lid added and id given first.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(id));
        params.put("lid", String.valueOf(lid));
        RetrofitManager.createApi(IMHttpService.class)
                .closeLiveRoom(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }

    @Override
    public void recordEnterCharRoom(int id, int lid, ResultUICallback<ReturnJson> callback) {
        // Same pattern again: uid and lid on top of the base parameters, sent to the live/allow
        // request.
        Map<String, String> params = SmHttpClient.getInitParamsMap();
        params.put("uid", String.valueOf(id));
        params.put("lid", String.valueOf(lid));
        RetrofitManager.createApi(IMHttpService.class)
                .recordEnterCharRoom(params)
                .compose(RetrofitManager.<ReturnJson>rxTransformer(callback.getBindLifeObject(), ReturnJson.class))
                .subscribe(callback);
    }
}
