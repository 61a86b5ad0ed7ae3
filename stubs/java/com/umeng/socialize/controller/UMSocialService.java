// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService): the old share/sign-in API.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {
    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);

    SocializeConfig getConfig();

    SocializeEntity getEntity();

    void setShareContent(String content);

    void initEntity(Context context, SocializeListeners.SocializeClientListener listener);
}
