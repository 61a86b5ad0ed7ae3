package com.galbedex.base.views;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.galbedex.base.R;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.SmShare;

/**
 * A web page of the app (route WEBVIEW_ACTIVITY): "url", "shareUrl", "shareImage", "shareContent"
 * come as extras, "title" and "shareKind" in the route's query. The page's JS bridge
 * (CommentUISetUtil, object "android") can share and reward; with a share kind the toolbar offers
 * sharing the page.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private SocialShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViewsAndEvents() {
        String title = getIntent().getStringExtra("title");
        final String url = getIntent().getStringExtra("url");
        int shareKind = StringUtil.integerValueOf(getIntent().getStringExtra("shareKind"), -1);
        setToolBarTitle(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.web_view);
        shareDialog = new SocialShareDialog(this);
        CommentUISetUtil.setupWebView(this, webView, new CommentUISetUtil.OnWebviewJavascriptInterfaceCallback() {
            @Override
            public void share(SmShare smShare) {
                shareDialog.setSmShare(smShare);
                shareDialog.show();
            }

            @Override
            public void toReward(int money, String unit) {
                ActivityRouter.startPayActivity(WebViewActivity.this, money, 0, "打赏" + money + (unit == null ? "" : unit), 0);
            }
        });
        if (shareKind != -1) {
            SmShare share = new SmShare();
            share.setTitle(title);
            share.setContent(getIntent().getStringExtra("shareContent"));
            String shareUrl = getIntent().getStringExtra("shareUrl");
            share.setUrl(TextUtils.isEmpty(shareUrl) ? url : shareUrl);
            share.setImgurl(getIntent().getStringExtra("shareImage"));
            share.setShareMode(shareKind);
            shareDialog.setSmShare(share);
            setToolBarRight("分享", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.show();
                }
            });
        }
        webView.loadUrl(CommentUISetUtil.getUrlWithParams(url));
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
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
