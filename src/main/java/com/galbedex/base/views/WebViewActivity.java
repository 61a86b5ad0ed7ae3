package com.galbedex.base.views;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galbedex.base.R;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.sm.db.entity.SmShare;

/**
 * Web page screen (ads, banners, web tests, the privacy page): a title bar over a WebView.
 * Reached through {@link ActivityRouter#startWebViewActivity}: "url", "shareUrl" and "shareImage"
 * come as extras, "title", "shareKind", "from" as route query values.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        setToolBarTitle(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.base_webview);
        CommentUISetUtil.setupWebView(this, webView, new CommentUISetUtil.OnWebviewJavascriptInterfaceCallback() {
            @Override
            public void share(SmShare smShare) {
                shareText(smShare.getTitle(), TextUtils.isEmpty(smShare.getUrl()) ? url : smShare.getUrl());
            }

            @Override
            public void toReward(int money, String unit) {
                ActivityRouter.startPayActivity(WebViewActivity.this, money, 0, unit, -1);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    setToolBarTitle(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(CommentUISetUtil.getUrlWithParams(url));
        }
    }

    private void shareText(String shareTitle, String shareUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, (shareTitle == null ? "" : shareTitle + " ") + shareUrl);
        startActivity(Intent.createChooser(send, shareTitle));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }
}
