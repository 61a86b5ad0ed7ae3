// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.SocializeConfig): no single sign-on handler is set up,
// since no platform app is on the device.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
