package com.galbedex.base.views;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galbedex.base.R;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmShare;

/**
 * Web page screen (ads, banners, web tests, the privacy page): a title bar over a WebView.
 * Reached through {@link ActivityRouter#startWebViewActivity}: "url", "shareUrl" and "shareImage"
 * come as extras, "title", "shareKind", "from" as route query values. With a share kind the
 * toolbar offers sharing the page; the page's JS bridge shares through the same dialog.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String title;
    private SocialShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        setToolBarTitle(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.web_view);
        shareDialog = new SocialShareDialog(this);
        CommentUISetUtil.setupWebView(this, webView, new CommentUISetUtil.OnWebviewJavascriptInterfaceCallback() {
            @Override
            public void share(SmShare smShare) {
                if (TextUtils.isEmpty(smShare.getUrl())) {
                    smShare.setUrl(url);
                }
                shareDialog.setSmShare(smShare);
                shareDialog.show();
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
        int shareKind = StringUtil.integerValueOf(intent.getStringExtra("shareKind"), -1);
        if (shareKind != -1) {
            SmShare share = new SmShare();
            share.setTitle(title);
            share.setContent(intent.getStringExtra("shareContent"));
            String shareUrl = intent.getStringExtra("shareUrl");
            share.setUrl(TextUtils.isEmpty(shareUrl) ? url : shareUrl);
            share.setImgurl(intent.getStringExtra("shareImage"));
            share.setShareMode(shareKind);
            shareDialog.setSmShare(share);
            setToolBarRight("分享", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.show();
                }
            });
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(CommentUISetUtil.getUrlWithParams(url));
        }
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
