/*
 * Presenter for a live chat room screen. It sends follow, unfollow, close-room and join/exit
 * requests through the app's HTTP managers and reports the results to the attached
 * LiveChatRoomView. It also posts join and exit notices into the Rong IM chat room. Each network
 * callback's onNext and onError calls super first, then calls a view hook only when getView() is
 * non-null. Exiting is a chain: the server exit request finishes, then the IM client quits the
 * room, then the exit notice is sent; joining only tells the server, and the join notice is a
 * separate call.
 */
package io.rong.imkit.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import io.rong.imkit.RongIM;
import io.rong.imkit.impl.LiveChatRoomView;
import io.rong.imkit.itemprovider.message.SmExitChatRoomMessage;
import io.rong.imkit.itemprovider.message.SmJoinChatRoomMessage;
import io.rong.imkit.net.IMKitNetManager;
import io.rong.imkit.simple.SimpleSendMediaMessageCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class LiveChatRoomViewPresenter extends BasePresenter<LiveChatRoomView> {

    /**
     * Reports success to the view right away with an empty string; no request is made, and pid and
     * fid are not read.
     */
    public void sendFlowers(String pid, int fid) {
        if (getView() != null) {
            getView().onSendFlowersSuccess("");
        }
    }

    public void sendReward(String pid, int fid) {
        if (getView() != null) {
            getView().onSendRewardSuccess("");
        }
    }

    public void followPresenter(int uid, int pid) {
        // The server answers with a plain string, and only an exact "1" counts as success. Any
        // other body becomes a ReturnJsonCodeException and goes through this callback's own
        // onError, so the view gets onLoadDataFailed.
        HttpManager.getPostModelImpl().makeFriend(uid, pid, new ResultUICallback<String>(getView(), true, true) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                if (StringUtil.hasDatas(s) && "1".equals(s)) {
                    if (getView() != null) {
                        getView().onFollowPresenterSuccess();
                    }
                } else {
                    onError(new ReturnJsonCodeException("操作失败"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getView() != null) {
                    getView().onLoadDataFailed(e);
                }
            }
        });
    }


    /**
     * Uses the same "1" success rule as followPresenter, but the callback is built with the
     * presenter instead of the view.
     */
    public void unFollowPresenter(int uid, int pid) {
        HttpManager.getPostModelImpl().delFriend(uid, pid, new ResultUICallback<String>(this, true, true) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                if (StringUtil.hasDatas(s) && "1".equals(s)) {
                    if (getView() != null) {
                        getView().onUnFollowPresenterSuccess();
                    }
                } else {
                    onError(new ReturnJsonCodeException("操作失败"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getView() != null) {
                    getView().onLoadDataFailed(e);
                }
            }
        });
    }

    public void closePresent(int uid, String chatRoomId) {

        // Integer.parseInt throws NumberFormatException on a non-numeric id before any request
        // starts. There is no onError override, so failures get only ResultUICallback's default
        // handling.
        IMKitNetManager.getInstance().closeLiveRoom(uid, Integer.parseInt(chatRoomId), new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (getView() != null) {
                    getView().onClosePresentSuccess();
                }
            }
        });
    }

    public void joinChatRoom(String chatRoomId, int uid, final int kind) {

        // The third argument is 1 here and 0 in exitChatRoom. Only a ReturnJsonCodeException
        // reaches onJoinChatRoomFail, which gets the caller's kind back unchanged; other errors
        // stop at the base handler.
        IMKitNetManager.getInstance().joinOrExitChatroom(Integer.parseInt(chatRoomId), uid, 1, new ResultUICallback<ReturnJson>(getView(), true, false) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (getView() != null) {
                    getView().onJoinChatRoomSuccess();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReturnJsonCodeException) {
                    if (getView() != null) {
                        getView().onJoinChatRoomFail(kind);
                    }
                }
            }
        });
    }

    public void exitChatRoom(final String chatRoomId, int uid, final String username) {
        // Runs only after the IM client has left the room. An IM quit error is ignored, so no exit
        // notice is sent in that case.
        final RongIMClient.OperationCallback callback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                sendExitMeesageToChatRoom(username, chatRoomId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };

        // The IM quit runs whether the server request succeeds or fails, so a failed server call
        // still takes the client out of the room.
        IMKitNetManager.getInstance().joinOrExitChatroom(Integer.parseInt(chatRoomId), uid, 0, new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
            }
        }.unShowDefaultMessage());
    }

    /**
     * Wraps the user name in a CHATROOM message addressed to the room id;
     * SimpleSendMediaMessageCallback receives the send result.
     */
    public void sendJoinMessageToChatRoom(String username, String chatRoomId) {
        Message message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, SmJoinChatRoomMessage.obtain(username));
        RongIM.getInstance().sendMessage(message, null, null, new SimpleSendMediaMessageCallback());
    }

    public void sendExitMeesageToChatRoom(String username, String chatRoomId) {
        Message message = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, SmExitChatRoomMessage.obtain(username));
        RongIM.getInstance().sendMessage(message, null, null, new SimpleSendMediaMessageCallback());
    }
}
