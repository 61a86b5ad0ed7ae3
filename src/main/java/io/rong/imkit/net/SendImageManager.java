package io.rong.imkit.net;

import android.net.Uri;

import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.HttpStringUtil;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

/**
 * 发送图片消息：先把本地图片上传到应用服务器，得到地址后再发出消息
 */
public class SendImageManager {
    private static final String TAG = "SendImageManager";

    static class SingletonHolder {
        static SendImageManager sInstance = new SendImageManager();
    }

    public static SendImageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private SendImageManager() {
    }

    /**
     * @param sendOrigin 发送原图（不压缩）
     */
    public void sendImages(Conversation.ConversationType conversationType, String targetId, List<Uri> imageList, boolean sendOrigin) {
        if (imageList == null) {
            return;
        }
        // 压缩上传的文件类型是 .jpg，原图换一个后缀以免被缩放
        final String fileType = sendOrigin ? ".jpeg" : FileUploadTaskManager.IMG;
        for (Uri uri : imageList) {
            RLog.d(TAG, "sendImage:" + uri);
            ImageMessage content = ImageMessage.obtain();
            content.setLocalPath(uri);
            content.setThumUri(uri);
            Message message = Message.obtain(targetId, conversationType, content);
            RongIM.getInstance().sendMediaMessage(message, "您收到一张图片", null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                @Override
                public void onAttached(Message message, final IRongCallback.MediaMessageUploader uploader) {
                    final ImageMessage image = (ImageMessage) message.getContent();
                    new FileUploadTaskManager.UploadTask(image.getLocalPath().getPath(), fileType) {
                        @Override
                        protected void publishProgress(int progress) {
                            uploader.update(progress);
                        }

                        @Override
                        protected void uploadSuccess(String httpStringUrl) {
                            image.setExtra(HttpStringUtil.getImageRealUrl(httpStringUrl));
                            Uri remote = Uri.parse(HttpStringUtil.getHDImageRealUrl(httpStringUrl));
                            image.setRemoteUri(remote);
                            uploader.success(remote);
                        }

                        @Override
                        protected void uploadError(Throwable e) {
                            RLog.e(TAG, "upload image failed: " + e.getMessage());
                            uploader.error();
                        }
                    }.execute();
                }

                @Override
                public void onProgress(Message message, int progress) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onCanceled(Message message) {
                }
            });
        }
    }
}
