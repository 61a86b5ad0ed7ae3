package io.rong.imkit.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.QinceConversationJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.UserSystem;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.net.IMKitNetManager;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 单聊界面：订单聊天（uri 带 mid）时取升级服务的数据，可从服务器同步聊天记录，订单结束后关闭输入。
 */
public class MyConversationFragment extends ConversationFragment {
    private String mid;
    private String targetId;
    /** 订单已评价（isAssess 为 "0"），只能查看历史 */
    private boolean chatOver;
    private QinceConversationJson qinceData;

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        mid = uri.getQueryParameter("mid");
        targetId = uri.getQueryParameter("targetId");
        showInput();
        if (qinceData == null) {
            notifyToGetQinceData(null);
        }
    }

    /**
     * @param isAssess 订单的评价状态，"0" 表示已评价，聊天结束
     */
    public void setChatOver(String isAssess) {
        chatOver = "0".equals(isAssess);
        showInput();
    }

    private void showInput() {
        if (getRongExtension() != null) {
            getRongExtension().setVisibility(chatOver ? View.GONE : View.VISIBLE);
        }
    }

    public QinceConversationJson getQinceData() {
        return qinceData;
    }

    /**
     * 获取本次聊天（订单）的升级服务信息，完成后通知界面取消加载提示
     *
     * @param onLoaded 取到数据后执行，可为 null
     */
    public void notifyToGetQinceData(final Runnable onLoaded) {
        final UserSystem me = UserDataManager.getInstance().getUserSystem();
        // 非订单聊天没有升级信息
        if (me == null || TextUtils.isEmpty(mid) || "null".equals(mid)
                || targetId == null || !TextUtils.isDigitsOnly(targetId) || targetId.length() >= 10) {
            notifyInfoBack(true);
            return;
        }
        HttpManager.getGetModeImpl().checkChatOrOrder(me.getUserId(), Integer.parseInt(targetId), new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                QinceConversationJson data = null;
                try {
                    data = GsonSingleton.getInstance().fromJson(returnJson.getContent(), QinceConversationJson.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    qinceData = data;
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }
                notifyInfoBack(data != null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyInfoBack(false);
            }
        });
    }

    private void notifyInfoBack(boolean isSuccess) {
        if (getActivity() instanceof RongIMConversationActivity) {
            ((RongIMConversationActivity) getActivity()).notifyGetInfoBack(isSuccess);
        }
    }

    /**
     * 服务已升级，本订单结束：不再提供升级，也不能继续聊天
     */
    public void notifyToCloseUpdateModule() {
        qinceData = null;
        chatOver = true;
        showInput();
    }

    /**
     * 从服务器同步本次聊天的记录，替换本地的记录后刷新
     */
    public void onSyncHistory() {
        UserSystem me = UserDataManager.getInstance().getUserSystem();
        if (me == null || targetId == null) {
            return;
        }
        IMKitNetManager.getInstance().getRongIMChatHistory(mid, me.getUserId(), targetId, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> messages) {
                if (getContext() == null) {
                    return;
                }
                if (messages == null) {
                    Toast.makeText(getContext(), "同步失败，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    refreshMessages();
                    Toast.makeText(getContext(), "已同步" + messages.size() + "条记录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "同步失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
