/*
 * Shows a web page in a full-screen WebView set up for JavaScript, DOM storage and an app cache in
 * the application's cache directory, and loads a fixed address at creation. A second path asks the
 * server for a page address through the shared factory object. Its response handler stores the
 * returned text, then on finish checks that address with an HTTP HEAD request and posts to a
 * handler that loads either the address or a bundled asset page. The back key walks the WebView
 * history before leaving the activity.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class LotteryActivity extends BaseActivity{


    private WebView webView = null;
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points to this one,
     * so a newer instance that replaced it keeps its reference.
     */
    public static LotteryActivity pal = null;
    private boolean isLoadResume = false;
    private boolean isBack = false;
    private String url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palmistry);
        pal = this;
        webView = (WebView) findViewById(R.id.palmistry_web);
        WebSettings webSettings = webView.getSettings();

        webView.setBackgroundColor(0);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true); // 如果不设置，则 JavaScript不执行
        webSettings.setDomStorageEnabled(true);
		
		webSettings.setAppCacheEnabled(true); //开启HTML5 App Cache功能: 
		String dir = this.getApplicationContext().getCacheDir().getPath(); 
        webSettings.setAppCachePath(dir);  
        // Serves a cached copy whenever one exists, even a stale one, and goes to the network only
        // on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheMaxSize(8*1024*1024);  
        
        webView.setWebChromeClient(new WebChromeClient(){
			  public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater){
				   // Grants twice the space the page asked for, e.g. a 3 MB request raises the
				   // quota to 6 MB.
				   quotaUpdater.updateQuota(spaceNeeded * 2);
			  }
		 }); 

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl("http://3g.ydniu.com/(S(upt3w145j5d02g45p0rbdi55))/default.aspx?cpsid=15158");
    }

    private void getData() {
        FactoryManager.getGetObject().getLotteryUrl(getApplicationContext(), asyncHttp);
    }
    
    private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
        @Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
        	String content = new String(responseBody);
            // Only text that passes HasData replaces url; otherwise url keeps its earlier value,
            // which is null before any success and leads to the asset page in onFinish.
            if (content != null && HasData(content)) {
                url = content;
            }
		}
         
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			
		}
		
        @Override
        public void onFinish() {
            // getRespStatus returns -1 when the HEAD request throws, and -1 is not 404, so only an
            // explicit 404 reply or a null url selects the fallback page.
            if (url != null && getRespStatus(url) != 404) {
                handler.sendEmptyMessageDelayed(0, 0);
            } else {
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }

    };
    
    private Handler handler =  new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the thread that created the handler; what 0 loads the fetched url, what 1
			// the bundled page.
			if (msg.what == 0) {
                webView.loadUrl(url);
            } else if (msg.what == 1) {
                webView.loadUrl("file:///android_asset/hello.html");
            }
			return false;
		}
	});
    
    @Override
    public void onResume() {
        super.onResume();
        if (FactoryManager.getUserManager().getUserWin(this, getUserSystem(this)) == 10 && isLoadResume) {
            getData();
            isLoadResume = false;
        }
    }

    @Override
    public void onDestroy() {
        if (pal == this) {
            pal = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed;
        // otherwise the activity handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            isBack = true;
            if (isBack) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                isBack = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a HEAD request with a new client on each call and returns the status code, or -1 if
     * the request fails with an IOException.
     */
    private int getRespStatus(String url) {
        HttpHead httpHead = null;
        HttpClient client = null;
        int statue = -1;
        HttpResponse resp = null;
        try {
            httpHead = new HttpHead(url);
            client = new DefaultHttpClient();
            resp = client.execute(httpHead);
            statue = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return statue;
    }
}
