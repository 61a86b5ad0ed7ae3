/*
 * Sends video chat messages one at a time through a single serial upload queue. sendVideo builds
 * the message, marks it SENDING, publishes it on the event bus and hands it to the inner
 * UploadController; on mobile data it may first ask the user to confirm. The controller keeps at
 * most one executingMessage plus a pendingMessages list, guarded by that list's monitor. Each run
 * asks RongIM to send the media message, uploads the thumbnail and then reports the video upload
 * through the supplied uploader. The next queued message starts only when the send's success or
 * error callback calls polling(); reset and cancel drop queued work under the same lock.
 */
package io.rong.imkit.net;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.itemprovider.message.SmVideoMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SendVideoManager {
    private static final String TAG = "SendImageManager";
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    static class SingletonHolder {
        static SendVideoManager sInstance = new SendVideoManager();
    }

    public static SendVideoManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private SendVideoManager() {}

    /**
     * Field initialisers run in order, so executorService is still null when getExecutorService()
     * is called here, which makes it build the pool exactly once.
     */
    private ExecutorService executorService = getExecutorService();

    private UploadController uploadController = new UploadController();

    /**
     * Only the message is built here; the upload itself runs later on the executor thread once the
     * controller reaches this message in its queue.
     */
    public void sendVideo(final Context context,
                          final Conversation.ConversationType conversationType,
                          final String targetId, Uri videoUri, Uri ThumbUri) {
        RLog.d("SendVideoManager", "sendVideo:" + videoUri.getPath());
        // The video Uri is passed twice, so run() later reads getMediaUrl()'s encoded path as the
        // local video file path.
        SmVideoMessage video = SmVideoMessage.obtain(videoUri, videoUri, ThumbUri);
        RongIM.OnSendMessageListener listener = RongContext.getInstance().getOnSendMessageListener();
        final Message msg = Message.obtain(targetId, conversationType, video);
        if (listener != null) {
            // The listener may substitute another message or return null; on null nothing is
            // marked, posted or queued.
            final Message fMessage = listener.onSend(msg);
            if (fMessage != null) {
                fMessage.setSentStatus(Message.SentStatus.SENDING);
                RongIMClient.getInstance().setMessageSentStatus(fMessage.getMessageId(), Message.SentStatus.SENDING, null);
                RongContext.getInstance().getEventBus().post(fMessage);
                // Once the user has been told about mobile data, the network type is no longer
                // checked and the message is queued straight away.
                if (UserDataManager.getInstance().getUserSetting().hasNotifyIMUpdateVideoWithWifi()) {
                    uploadController.execute(fMessage);
                } else {
                    if (AppUtil.getNetworkInfoType(context) != ConnectivityManager.TYPE_WIFI) {




                        // The dialog warns that video uses much mobile data; cancelling marks the
                        // message FAILED in storage and on the event bus, while confirming queues
                        // it as usual.
                        new SmDefaultDialog.Builder(context).setMessage
                                ("视频消息将会消耗您的大量流量，建议您在WIFI下发送。")
                                .cancelOutside(false)
                                .setNegativeButton("取消",
                                        new SmDefaultDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                dialog.dismiss();
                                                fMessage.setSentStatus(Message.SentStatus.FAILED);
                                                RongIMClient.getInstance().setMessageSentStatus(fMessage.getMessageId(), Message.SentStatus.FAILED, null);
                                                RongContext.getInstance().getEventBus().post(fMessage);
                                            }
                                        })
                                .setPositiveButton("发送",
                                        new SmDefaultDialog.OnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                dialog.dismiss();
                                                uploadController.execute(fMessage);
                                            }
                                        }).show();
                        // The flag is set right after show(), before either button is pressed, so
                        // the warning appears at most once whichever choice is made; the Wi-Fi
                        // branch leaves the flag unset.
                        UserDataManager.getInstance().getUserSetting()
                                .setHasNotifyIMUpdateVideoWithWifi(true);
                    } else {
                        uploadController.execute(fMessage);
                    }

                }


            }
        } else {
            // Without a send listener the network check and the warning dialog are skipped
            // entirely.
            msg.setSentStatus(Message.SentStatus.SENDING);
            RongIMClient.getInstance().setMessageSentStatus(msg.getMessageId(), Message.SentStatus.SENDING, null);
            RongContext.getInstance().getEventBus().post(msg);
            uploadController.execute(msg);
        }
    }

    public void cancelSendingVideo(Conversation.ConversationType conversationType, String targetId) {
        RLog.d("SendVideoManager", "cancelSendingVideo");
        if (conversationType != null && targetId != null && uploadController != null) {
            uploadController.cancel(conversationType, targetId);
        }
    }

    public void cancelSendingVideo(Conversation.ConversationType conversationType, String targetId, int messageId) {
        RLog.d("SendVideoManager", "cancelSendingVideo");
        // Message ids of zero or below are ignored, so only a stored message can be cancelled by
        // id.
        if (conversationType != null && targetId != null && uploadController != null && messageId > 0) {
            uploadController.cancel(conversationType, targetId, messageId);
        }
    }

    public void reset() {
        uploadController.reset();
    }

    /**
     * Serial queue: executingMessage is the message currently being sent, and pendingMessages
     * holds those waiting behind it in arrival order.
     */
    private class UploadController implements Runnable {

        Message executingMessage;
        final List<Message> pendingMessages = new ArrayList<>();

        public UploadController() {
        }

        /**
         * Only the first message to arrive while nothing is executing triggers a submit; later
         * ones wait in the list until polling() moves them up.
         */
        public void execute(Message sendingMessage) {
            synchronized (pendingMessages) {
                pendingMessages.add(sendingMessage);
                if (executingMessage == null) {
                    executingMessage = pendingMessages.remove(0);
                    executorService.submit(this);
                }
            }
        }

        public void reset() {
            RLog.w("SendVideoManager", "Rest Sending Video.");
            synchronized (pendingMessages) {
                for (Message message : pendingMessages) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    RongContext.getInstance().getEventBus().post(message);
                }
                pendingMessages.clear();

                // This part runs under the same lock as polling(), so executingMessage cannot
                // change between the check and the reset.
                if (executingMessage != null) {
                    executingMessage.setSentStatus(Message.SentStatus.FAILED);
                    RongContext.getInstance().getEventBus().post(executingMessage);
                    executingMessage = null;
                }
            }
        }

        /**
         * Removes every queued message for the conversation; the message already in
         * executingMessage is not in the list and its send is not stopped here.
         */
        public void cancel(Conversation.ConversationType conversationType, String targetId) {
            synchronized (pendingMessages) {
                int nCount = pendingMessages.size();
                // Walk backwards so removals do not shift the remaining indices
                for (int i = nCount - 1; i >= 0; i--) {
                    Message message = pendingMessages.get(i);
                    if (message.getConversationType().equals(conversationType) && message.getTargetId().equals(targetId)) {
                        pendingMessages.remove(message);
                    }
                }
                // With the list empty, clearing executingMessage means the next execute() submits
                // a new run immediately.
                if (pendingMessages.size() == 0) {
                    executingMessage = null;
                }
            }
        }

        public void cancel(Conversation.ConversationType conversationType, String targetId, int messageId) {
            synchronized (pendingMessages) {
                int nCount = pendingMessages.size();
                // Breaking right after the single removal keeps the loop from reading past the
                // shortened list.
                for (int i = 0; i < nCount; i++) {
                    Message message = pendingMessages.get(i);
                    if (message.getConversationType().equals(conversationType)
                            && message.getTargetId().equals(targetId)
                            && message.getMessageId() == messageId) {
                        pendingMessages.remove(message);
                        break;
                    }
                }
                if (pendingMessages.size() == 0) {
                    executingMessage = null;
                }
            }
        }

        /**
         * Called from the send callbacks to advance the queue: it takes the next message and
         * resubmits this same Runnable, or marks the controller idle.
         */
        private void polling() {
            synchronized (pendingMessages) {
                RLog.d("SendVideoManager", "polling " + pendingMessages.size());
                if (pendingMessages.size() > 0) {
                    executingMessage = pendingMessages.remove(0);
                    executorService.submit(this);
                } else {
                    pendingMessages.clear();
                    executingMessage = null;
                }
            }
        }

        @Override
        public void run() {
            // The message is copied under the lock because reset or cancel may null
            // executingMessage on another thread; if it is already null the run ends without
            // calling polling().
            final Message sending;
            synchronized (pendingMessages) {
                sending = executingMessage;
            }
            if (sending == null) {
                return;
            }
            // Media send with a push text meaning "you received a video"; the uploader handed to
            // onAttached decides when the media step succeeds or fails.
            RongIM.getInstance().sendMediaMessage(sending, "您收到一条视频", null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
                @Override
                public void onAttached(Message message, final IRongCallback.MediaMessageUploader uploader) {
                    // For any other content type the uploader is never called back from here.
                    if (message.getContent() instanceof SmVideoMessage) {
                        final SmVideoMessage content = ((SmVideoMessage) message.getContent());
                        final String thumbUrl = content.getThumbUri().getEncodedPath();
                        final String videoUrl = content.getMediaUrl().getEncodedPath();
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            // The thumbnail is uploaded first as a .jpg, and the video step starts
                            // only after it succeeds; on failure uploader.error() reports the
                            // whole media send as failed.
                            new FileUploadTaskManager.UploadTask(thumbUrl, ".jpg") {
                                @Override
                                protected void uploadSuccess(String httpStringUrl) {
                                    String realUrl = HttpStringUtil
                                            .getHDImageRealUrl(httpStringUrl);
                                    // The resolved thumbnail URL is stored in the content's extra
                                    // field before the video step finishes the upload.
                                    content.setExtra(realUrl);
                                    uploadVideo(videoUrl, uploader);
                                }

                                @Override
                                protected void uploadError(Throwable e) {
                                    Logger.t("rongIM").d(e.getMessage());
                                    uploader.error();
                                }
                            }.execute();
                        } else {
                            uploadVideo(videoUrl, uploader);
                        }
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {

                }

                @Override
                public void onSuccess(Message message) {
                    // The queue advances only from onSuccess and onError; onProgress and
                    // onCanceled leave it unchanged.
                    polling();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode e) {
                    polling();
                }

                @Override
                public void onCanceled(Message message) {

                }
            });
        }
    }

    private ExecutorService getExecutorService() {
        if (executorService == null) {
            // Core size 1 with a SynchronousQueue: each submit goes to an idle thread or starts a
            // new one, and threads beyond the first exit after 60 seconds idle.
            executorService = new ThreadPoolExecutor(1,
                    Integer.MAX_VALUE,
                    60L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    threadFactory("Rong SendMediaManager", false));
        }
        return executorService;
    }

    private ThreadFactory threadFactory(final String name, final boolean daemon) {
        // Every pool thread gets the same name, and the daemon flag passed here is false.
        return new ThreadFactory() {
            @Override
            public Thread newThread(@Nullable Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    // The video file itself is not uploaded; a non-empty path is reported as success with an empty URI
    private void uploadVideo(String videoFilePath, IRongCallback.MediaMessageUploader uploader) {
        if (!TextUtils.isEmpty(videoFilePath)) {
            uploader.success(Uri.parse(""));
        } else {
            uploader.error();
        }
    }
}
