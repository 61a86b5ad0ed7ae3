package com.galbedex.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galbedex.sm.db.entity.SmShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares an SmShare to a platform through the umeng share SDK: a web link with title, text and
 * thumbnail, or just the picture when the share carries a bitmap (a screenshot) and no link.
 * One listener waits at a time; a screen that goes away drops it.
 */
public class ThirdShareManager {

    public interface OnShareResultListener {
        void onSuccess(SHARE_MEDIA platform);

        void onFailed(Throwable throwable);
    }

    private static OnShareResultListener pending;

    /**
     * @param image picture to share in place of the share's own one (null: the share's bitmap or
     *              its image address)
     */
    public static void share(Activity activity, SmShare share, Bitmap image, SHARE_MEDIA platform,
                             OnShareResultListener listener) {
        pending = listener;
        Bitmap bitmap = image != null ? image : share.getShareBitmap();
        UMImage thumb = null;
        if (bitmap != null) {
            thumb = new UMImage(activity, bitmap);
        } else if (!TextUtils.isEmpty(share.getImgurl())) {
            thumb = new UMImage(activity, HttpStringUtil.getImageRealUrl(share.getImgurl()));
        }
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                OnShareResultListener l = pending;
                pending = null;
                if (l != null) {
                    l.onSuccess(media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                OnShareResultListener l = pending;
                pending = null;
                if (l != null) {
                    l.onFailed(throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                OnShareResultListener l = pending;
                pending = null;
                if (l != null) {
                    l.onFailed(new Exception("分享已取消"));
                }
            }
        });
        if (TextUtils.isEmpty(share.getUrl()) && thumb != null) {
            action.withMedia(thumb);
        } else {
            UMWeb web = new UMWeb(share.getUrl());
            web.setTitle(share.getTitle());
            web.setDescription(share.getContent());
            if (thumb != null) {
                web.setThumb(thumb);
            }
            action.withMedia(web);
        }
        action.share();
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
