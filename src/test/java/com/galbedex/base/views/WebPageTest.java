package com.galbedex.base.views;

import static com.galbedex.sm.JobTests.findFirst;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.mainScreen;
import static com.galbedex.sm.JobTests.next;
import static com.galbedex.sm.JobTests.open;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.tab;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.GoldChargeListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 34 and 32: a banner with a web link on the 测算 tab's 精选 page opens the app's web page,
 * which loads its address with the user's id, shows the banner's title, its share button opens the
 * share choices, and its recharge link opens the recharge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn("mainTips",
            "{\"id\": 2, \"title\": \"每日运势\", \"imgurl\": \"img/tip1.png\", \"weburi\": \"http://test.example/sm/luck.html\"}");

    @Test
    public void bannerPageLoadsForTheUserAndOffersSharing() throws Exception {
        signIn(7, null);
        MainFragmentActivity main = mainScreen();
        View selection = tab(main, "测算").getView();
        // the banner turns to the second picture (the web link's), and the user taps it
        ViewPager pictures = findFirst(selection.findViewById(com.galbedex.sm.R.id.vlayout_ad_banner), ViewPager.class);
        View[] shown = new View[1];
        waitForFrameByFrame(() -> {
            layOut(main.getWindow().getDecorView());
            // the picture shown is the one laid out at the current item's place (nothing draws here, so the pager's scroll stands still)
            shown[0] = findFirst(pictures, v -> v instanceof ImageView && v.getLeft() == pictures.getCurrentItem() * pictures.getWidth());
            return pictures.getCurrentItem() == 1 && shown[0] != null;
        });
        shown[0].performClick();
        WebViewActivity activity = (WebViewActivity) open(next(main, WebViewActivity.class));

        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://test.example/sm/luck.html?uid=7", shadowOf(web).getLastLoadedUrl());
        // the web page, with the JS bridge, reads no files of the device
        assertFalse(web.getSettings().getAllowFileAccess());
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
