/*
 * Shows a small WebView with a page from the app's assets as a floating window over other apps
 * while the service is alive: it is added in onCreate and removed and destroyed in onDestroy.
 */
package com.galbedex.sm.listeners;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/***
 * 在窗口上方悬浮显示本地网页
 *
 */
public class TelRingingService extends Service{
	private WebView webView;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        webView = new WebView(this);
        // Colour 0 is fully transparent, so only the page content shows.
        webView.setBackgroundColor(0);
        /**
         * 使用WebView加载显示url
         */
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript is on for the asset page, and the Chrome client lets it show JavaScript
        // dialogs.
        webView.getSettings().setJavaScriptEnabled(true);   
        webView.setScrollBarStyle(0);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/sample/index.html");
        /**
         * 获取WindowManager
         */
        windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        // The overlay never takes focus, touches outside its bounds pass to the window below, and
        // it may extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        		| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Pinned to the left edge and centred vertically; x and y are offsets from that spot, and
        // width and height are in pixels.
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 250;
        layoutParams.height = 250;
        windowManager.addView(webView, layoutParams);
	}
	@Override
	public void onDestroy() {
          // The view is taken off the window manager before it is destroyed and released.
          windowManager.removeView(webView);
          webView.destroy();
          webView = null;
		super.onDestroy();
	}
}
