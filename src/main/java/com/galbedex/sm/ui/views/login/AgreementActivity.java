/*
 * Shows the agreement page under a fixed toolbar title. Once the layout is bound, it fetches the
 * default-values text over HTTP and renders the returned string as HTML in the WebView.
 */
package com.galbedex.sm.ui.views.login;

import android.webkit.WebView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;

public class AgreementActivity extends BaseActivity {

    private WebView xyText;

    @Override
    public int getLayoutId() {
        return R.layout.agreement;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("认证大师管理细则及分成结算办法");
        xyText = (WebView) findViewById(R.id.xy_txt);
        HttpManager.getGetModeImpl().getDefaultValues(new ResultUICallback<String>(this) {
            @Override
            public void onNext(String s) {
                if (StringUtil.hasDatas(s)) {
                    // A null base URL means relative links in the HTML resolve against
                    // about:blank. An empty response skips this call and leaves the WebView blank.
                    xyText.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                }
            }
        });
    }
}
