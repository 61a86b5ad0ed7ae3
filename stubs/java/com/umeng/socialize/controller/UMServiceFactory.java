// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory). It answers as the SDK does when
// the platform's app is not on the device: sign-in fails with an error and a share completes with an error code.
// SMS needs no app of its own: its share opens the device's SMS composer with the share text and succeeds.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.a_2;

public class UMServiceFactory {
    /** The status a share or sign-in reports when the platform's app is not installed (200 is success). */
    public static final int NOT_INSTALLED = 40000;

    public static UMSocialService getUMSocialService(String descriptor) {
        return getUMSocialService(descriptor, RequestType.SOCIAL);
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new Service();
    }

    private static class Service implements UMSocialService {
        private final SocializeEntity entity = new SocializeEntity();
        private final SocializeConfig config = new SocializeConfig();

        @Override
        public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
            a_2.a(context);
            listener.onStart(platform);
            listener.onError(new SocializeException(NOT_INSTALLED, platform + " is not installed"), platform);
        }

        @Override
        public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            a_2.a(context);
            listener.onStart();
            if (platform == SHARE_MEDIA.SMS) {
                context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", entity.getShareContent()));
            }
            listener.onComplete(platform, platform == SHARE_MEDIA.SMS ? 200 : NOT_INSTALLED, entity);
        }

        @Override
        public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
            if (listener != null) {
                listener.onStart();
                listener.onComplete(200, entity);
            }
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public SocializeEntity getEntity() {
            return entity;
        }

        @Override
        public void setShareContent(String content) {
            entity.setShareContent(content);
        }

        @Override
        public void initEntity(Context context, SocializeListeners.SocializeClientListener listener) {
            entity.mInitialized = true;
            listener.onStart();
            listener.onComplete(200, entity);
        }
    }
}
