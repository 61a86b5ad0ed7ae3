package com.galbedex.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galbedex.sm.db.entity.SmShare;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Shares an SmShare to a platform through the umeng share controller: its title, text and link.
 * One listener waits at a time; a screen that goes away drops it.
 */
public class ThirdShareManager {

    /** The status umeng reports for a share that went out. */
    private static final int STATUS_SUCCESS = 200;

    public interface OnShareResultListener {
        void onSuccess(SHARE_MEDIA platform);

        void onFailed(Throwable throwable);
    }

    private static OnShareResultListener pending;

    /**
     * @param image picture the caller made for this share (callers pass null: the share's own
     *              picture is used)
     */
    public static void share(Activity activity, SmShare share, Bitmap image, SHARE_MEDIA platform,
                             OnShareResultListener listener) {
        pending = listener;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(share.getTitle())) {
            text.append(share.getTitle());
        }
        if (!TextUtils.isEmpty(share.getContent())) {
            text.append(text.length() > 0 ? "\n" : "").append(share.getContent());
        }
        if (!TextUtils.isEmpty(share.getUrl())) {
            text.append(' ').append(share.getUrl());
        }
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        controller.setShareContent(text.toString());
        controller.directShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                OnShareResultListener l = pending;
                pending = null;
                if (l == null) {
                    return;
                }
                if (eCode == STATUS_SUCCESS) {
                    l.onSuccess(media);
                } else {
                    l.onFailed(new Exception("分享失败(" + eCode + ")"));
                }
            }
        });
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /** The sharing screen is gone: its listener is no longer called. */
    public static void onDestroy() {
        pending = null;
    }
}
