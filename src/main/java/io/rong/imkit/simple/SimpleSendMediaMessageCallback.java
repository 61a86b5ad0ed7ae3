package io.rong.imkit.simple;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 发送消息的空回调，调用方只需覆盖关心的方法
 */
public class SimpleSendMediaMessageCallback implements IRongCallback.ISendMediaMessageCallback {
    @Override
    public void onProgress(Message message, int progress) {
    }

    @Override
    public void onCanceled(Message message) {
    }

    @Override
    public void onAttached(Message message) {
    }

    @Override
    public void onSuccess(Message message) {
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    }
}
