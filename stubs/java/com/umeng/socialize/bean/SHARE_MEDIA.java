// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share/sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS
}
