// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's single sign-on.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
