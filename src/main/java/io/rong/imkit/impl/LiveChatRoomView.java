/*
 * Callbacks for a live chat room: success of sending flowers or rewards, following, unfollowing or
 * closing the presenter, and success or coded failure of joining.
 */
package io.rong.imkit.impl;

import com.galbedex.base.views.impl.IBaseView;

/**
 * 关注或取消关注 打赏 送花 关注主持人 退出直播间 接口 回调
 */
public interface LiveChatRoomView extends IBaseView {
    void onSendFlowersSuccess(String msg);

    void onSendRewardSuccess(String msg);

    void onFollowPresenterSuccess();

    void onUnFollowPresenterSuccess();

    void onClosePresentSuccess();

    void onJoinChatRoomSuccess();

    void onJoinChatRoomFail(int errorCode);
}
