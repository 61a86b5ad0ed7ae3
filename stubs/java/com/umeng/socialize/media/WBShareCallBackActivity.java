// Stand-in for the Umeng social SDK (com.umeng.socialize.media.WBShareCallBackActivity): where Weibo returns after a
// share; without Weibo on the device it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
