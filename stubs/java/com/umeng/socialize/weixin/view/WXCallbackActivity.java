// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.view.WXCallbackActivity): where WeChat returns after
// sign-in or share; without WeChat on the device it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
