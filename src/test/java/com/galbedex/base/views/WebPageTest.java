package com.galbedex.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 34 and 32: a web page of the app (route WEBVIEW_ACTIVITY, as ActivityRouter.startWebViewActivity
 * builds it) loads its address with the user's id, shows its title, its share button opens the
 * share choices, and its recharge link opens the recharge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageLoadsForTheUserAndOffersSharing() throws Exception {
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
        Intent intent = ActivityRouter.getStartActivityIntent(RuntimeEnvironment.getApplication(),
                ActivityRouterConfig.WEBVIEW_ACTIVITY + "?title=" + "每日运势" + "&shareKind=4");
        intent.putExtra("url", "http://server.example/luck.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://server.example/luck.html?uid=7", shadowOf(web).getLastLoadedUrl());
        assertEquals("每日运势", ((TextView) activity.findViewById(R.id.tv_topbar_title)).getText().toString());

        activity.findViewById(R.id.btn_reply).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SocialShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the page's recharge link (the bridge's torecharge) opens the recharge screen
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method torecharge = bridge.getClass().getMethod("torecharge");
        torecharge.setAccessible(true);
        torecharge.invoke(bridge);
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoldChargeListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(recharge, 0).activityInfo.name);
    }
}
