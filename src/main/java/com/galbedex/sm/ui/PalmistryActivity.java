/*
 * Loads a web page chosen by smSelfTestingId into a WebView. It falls back to a bundled asset page
 * when no URL is found, when a HEAD request returns 404, or when the load reports an error. When
 * getUserWin does not return 10, onCreate shows the login dialog and sets isLoadResume, so that
 * onResume loads the page once the value is 10. Network calls run on plain threads, and their
 * results reach the WebView on the main thread through the handler or webView.post.
 */
package com.galbedex.sm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.ProgressWebView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class PalmistryActivity extends BaseActivity{
	
	private String url;
	private int smSelfTestingId;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to the instance being
	 * destroyed.
	 */
	public static PalmistryActivity pal = null;
	private ProgressWebView webView = null;
	private DataLoadingView loadingView;
	
	private boolean isLoadResume = false;//是否重新加载
	/**
	 * Set when a link inside the page is followed. The back key then goes back one step and clears
	 * the flag, so the next press gets the default handling.
	 */
	private boolean isBack = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palmistry);
		pal = PalmistryActivity.this;
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		webView = (ProgressWebView) findViewById(R.id.palmistry_web);
		loadingView = (DataLoadingView)findViewById(R.id.loadingView);
		WebSettings webSettings = webView.getSettings();
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));  
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		String dir = this.getApplicationContext().getCacheDir().getPath();
		webSettings.setAppCachePath(dir);
		// Cached copies are used first and the network only when nothing is cached. The cache
		// lives in the app's cache directory with an 8 MB limit.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {   
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            	isBack = true;
            	// Sends a blocking HEAD request on a background thread, then loads the page on the
            	// main thread.
            	new Thread(new Runnable() {
            		@Override
            		public void run() {
            			final int statue=getRespStatus(url);
            			webView.post(new Runnable() {
            				@Override
            				public void run() {
            					if (statue != 404) {
            						webView.loadUrl(url); // 在其本身的Webview中响应  
            					}else {
            						webView.loadUrl("file:///android_asset/hello.html");
            					}
            				}
            			});
            		}
            	}).start();
            	// Returning true keeps the WebView from loading the link itself. The thread above
            	// loads it after the status check.
            	return true;   
            }
            
            public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webView.loadUrl("file:///android_asset/hello.html");
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.endLoading();
			}
        });
		
		if (FactoryManager.getUserManager().getUserWin(PalmistryActivity.this, getUserSystem(pal)) != 10) {
			isLoadResume = true;
			LoginDialog.initDialog(PalmistryActivity.this, 1);
		}else {
			getData();
		}
		
		
	}
	
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = FactoryManager.getMemoryJsonManager().getUrl(smSelfTestingId);
				// A null URL and a 404 both post message 1. Any other status, including -1 from a
				// failed request, posts 0 and loads the URL.
				if (url==null) {
					handler.sendEmptyMessageDelayed(1, 0);
				}else {
					int code = getRespStatus(url);
					if (code==404) {
						handler.sendEmptyMessageDelayed(1, 0);
						return;
					}
					handler.sendEmptyMessageDelayed(0, 0);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// isLoadResume is cleared after the load, so later resumes do not reload.
		if (FactoryManager.getUserManager().getUserWin(PalmistryActivity.this, getUserSystem(pal)) == 10&&isLoadResume) {
			getData();
			isLoadResume = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pal == this) {
			pal = null;
		}
	}

	private Handler handler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			if (msg.what==0)
			webView.loadUrl(url);
			else if (msg.what==1) 
			webView.loadUrl("file:///android_asset/hello.html");
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
		
	});

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// 表示按返回键时的操作
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && isBack ) {
			webView.goBack();
			isBack = false;
		}else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Sends one HEAD request with a new client and returns its status code, or -1 after an
	 * IOException. The connection manager is shut down either way.
	 */
	private int getRespStatus(String url) {
		HttpClient client = null;
		HttpHead request = null;
		HttpResponse response = null;
		int statusCode=-1;//未请求到url
		try {
			request = new HttpHead(url);
			client = new DefaultHttpClient();
			response = client.execute(request);   
			statusCode=response.getStatusLine().getStatusCode();     
		} catch (IOException e) {          
			e.printStackTrace();     
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}  
		return statusCode;
	}
}
