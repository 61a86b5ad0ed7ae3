package io.rong.imkit.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.impl.LiveChatRoomView;
import io.rong.imkit.itemprovider.ChatRoomMessageListAdapter;
import io.rong.imkit.itemprovider.message.SmChatRoomTipMessage;
import io.rong.imkit.net.IMKitNetManager;
import io.rong.imkit.presenter.LiveChatRoomViewPresenter;
import io.rong.imkit.simple.SimpleSendMediaMessageCallback;
import io.rong.imkit.widget.ChatRoomPasswardDialog;
import io.rong.imkit.widget.ChatRoomPayDialog;
import io.rong.imkit.widget.ChatRoomRewardDialog;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 直播间：uri 带 targetId（直播间id）、presenterId（主持人）、kind（0 免费 1 付费 2 暗号）、price、pw。
 * 先向服务器登记进入，付费或暗号房间先付费或输入暗号，再加入融云聊天室。
 */
public class LiveChatRoomFragment extends ConversationFragment implements LiveChatRoomView, View.OnClickListener {
    public static final int KIND_PAY = 1;
    public static final int KIND_PASSWORD = 2;
    /** 打赏金额（元） */
    private static final int REWARD_MONEY = 10;

    private LiveChatRoomViewPresenter presenter;
    private ChatRoomMessageListAdapter adapter;
    private String chatRoomId;
    private int presenterId;
    private int kind;
    private int price;
    private String pw;
    private boolean entering;
    private boolean accepted;
    private boolean destroyed;
    private boolean joined;
    private boolean followed;
    private TextView followTv;

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        adapter = new ChatRoomMessageListAdapter(context);
        adapter.setPresenterId(presenterId);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new LiveChatRoomViewPresenter();
        presenter.bindView(this);
        View root = inflater.inflate(R.layout.rc_fragment_live_chat_room, container, false);
        ((FrameLayout) root.findViewById(R.id.live_chat_room_conversation)).addView(super.onCreateView(inflater, container, savedInstanceState));
        root.findViewById(R.id.live_chat_room_flower).setOnClickListener(this);
        root.findViewById(R.id.live_chat_room_reward).setOnClickListener(this);
        root.findViewById(R.id.live_chat_room_close).setOnClickListener(this);
        followTv = (TextView) root.findViewById(R.id.live_chat_room_follow);
        followTv.setOnClickListener(this);
        return root;
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        if (entering || joined) {
            return;
        }
        chatRoomId = uri.getQueryParameter("targetId");
        presenterId = parseInt(uri.getQueryParameter("presenterId"));
        kind = parseInt(uri.getQueryParameter("kind"));
        price = parseInt(uri.getQueryParameter("price"));
        pw = uri.getQueryParameter("pw");
        if (adapter != null) {
            adapter.setPresenterId(presenterId);
        }
        UserSystem me = UserDataManager.getInstance().getUserSystem();
        if (me == null || TextUtils.isEmpty(chatRoomId) || !TextUtils.isDigitsOnly(chatRoomId) || chatRoomId.length() >= 10) {
            Toast.makeText(getContext(), "直播间信息错误", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        boolean isPresenter = me.getUserId() == presenterId;
        View root = getView();
        root.findViewById(R.id.live_chat_room_close).setVisibility(isPresenter ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.live_chat_room_flower).setVisibility(isPresenter ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.live_chat_room_reward).setVisibility(isPresenter ? View.GONE : View.VISIBLE);
        followTv.setVisibility(isPresenter ? View.GONE : View.VISIBLE);
        enter();
    }

    private static int parseInt(String s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s) && s.length() < 10 ? Integer.parseInt(s) : 0;
    }

    private void enter() {
        entering = true;
        presenter.joinChatRoom(chatRoomId, UserDataManager.getInstance().getUserSystem().getUserId(), kind);
    }

    @Override
    public void onJoinChatRoomSuccess() {
        accepted = true;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, 50, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                entering = false;
                if (destroyed) {
                    RongIMClient.getInstance().quitChatRoom(chatRoomId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    return;
                }
                joined = true;
                presenter.sendJoinMessageToChatRoom(UserDataManager.getInstance().getUserSystem().getUserName(), chatRoomId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                entering = false;
                if (getContext() != null) {
                    Toast.makeText(getContext(), "进入直播间失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onJoinChatRoomFail(int errorCode) {
        if (getActivity() == null) {
            return;
        }
        if (errorCode == KIND_PAY) {
            ChatRoomPayDialog dialog = new ChatRoomPayDialog((BaseActivity) getActivity());
            dialog.setData(UserDataManager.getInstance().getUserSystem().getUserId(), chatRoomId, price);
            dialog.setListener(new ChatRoomPayDialog.OnButtonListener() {
                @Override
                public void onCancel() {
                    getActivity().finish();
                }

                @Override
                public void onPay() {
                    enter();
                }
            });
            dialog.show();
        } else if (errorCode == KIND_PASSWORD) {
            ChatRoomPasswardDialog dialog = new ChatRoomPasswardDialog(getActivity());
            dialog.setListener(new ChatRoomPasswardDialog.OnButtonListener() {
                @Override
                public void onCancel() {
                    getActivity().finish();
                }

                @Override
                public void onPassward(Dialog dialog, String passward) {
                    if (!TextUtils.isEmpty(pw) && pw.equals(passward)) {
                        dialog.dismiss();
                        // 暗号正确，登记允许进入后再进
                        IMKitNetManager.getInstance().recordEnterCharRoom(UserDataManager.getInstance().getUserSystem().getUserId(),
                                Integer.parseInt(chatRoomId), new ResultUICallback<ReturnJson>() {
                                    @Override
                                    public void onNext(ReturnJson returnJson) {
                                        super.onNext(returnJson);
                                        enter();
                                    }
                                });
                    }
                }
            });
            dialog.show();
        } else {
            entering = false;
            Toast.makeText(getContext(), "进入直播间失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (!joined) {
            return;
        }
        int uid = UserDataManager.getInstance().getUserSystem().getUserId();
        int id = v.getId();
        if (id == R.id.live_chat_room_flower) {
            presenter.sendFlowers(String.valueOf(presenterId), uid);
        } else if (id == R.id.live_chat_room_reward) {
            ChatRoomRewardDialog dialog = new ChatRoomRewardDialog((BaseActivity) getActivity());
            dialog.setData(uid, chatRoomId, REWARD_MONEY);
            dialog.setListener(new ChatRoomRewardDialog.OnButtonListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onPay() {
                    presenter.sendReward(String.valueOf(presenterId), UserDataManager.getInstance().getUserSystem().getUserId());
                }
            });
            dialog.show();
        } else if (id == R.id.live_chat_room_follow) {
            if (followed) {
                presenter.unFollowPresenter(uid, presenterId);
            } else {
                presenter.followPresenter(uid, presenterId);
            }
        } else if (id == R.id.live_chat_room_close) {
            presenter.closePresent(uid, chatRoomId);
        }
    }

    private void sendTip(String content, int type) {
        SmChatRoomTipMessage tip = SmChatRoomTipMessage.obtain(content, presenterId);
        tip.setType(type);
        RongIM.getInstance().sendMessage(Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, tip),
                null, null, new SimpleSendMediaMessageCallback());
    }

    @Override
    public void onSendFlowersSuccess(String msg) {
        sendTip("#sender# 送给 #receiver# 一朵鲜花", 0);
    }

    @Override
    public void onSendRewardSuccess(String msg) {
        sendTip("#sender# 打赏了 #receiver# " + REWARD_MONEY + "元", 1);
    }

    @Override
    public void onFollowPresenterSuccess() {
        followed = true;
        followTv.setText(R.string.live_chat_room_followed);
    }

    @Override
    public void onUnFollowPresenterSuccess() {
        followed = false;
        followTv.setText(R.string.live_chat_room_follow);
    }

    @Override
    public void onClosePresentSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoadDataCompleted(boolean isLast) {
    }

    @Override
    public void onLoadDataFailed(Throwable t) {
        if (getContext() != null && t != null && !TextUtils.isEmpty(t.getMessage())) {
            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadCacheSuccess() {
    }

    @Override
    public void showNoNetWork() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.toast_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (joined || accepted) {
            UserSystem me = UserDataManager.getInstance().getUserSystem();
            if (me != null) {
                presenter.exitChatRoom(chatRoomId, me.getUserId(), me.getUserName());
            }
        }
        presenter.unBindView();
        super.onDestroy();
    }
}
