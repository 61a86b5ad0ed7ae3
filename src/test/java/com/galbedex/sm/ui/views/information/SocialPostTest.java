package com.galbedex.sm.ui.views.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Job 11: a user posts a social update (route ACTIVITY_SOCIAL_ADD), sees it in the social feed,
 * opens it (route ACTIVITY_SOCIAL_DETAIL) and sees its text, answers it, and sees the reply under it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPostTest {

    private SmServer server;

    @Before
    public void setUp() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserSystem user = new UserSystem();
        user.setUserId(7);
        UserDataManager.getInstance().setUserSystem(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postedUpdateShowsWithItsReply() throws Exception {
        Intent add = ActivityRouter.getStartActivityIntent(RuntimeEnvironment.getApplication(), ActivityRouterConfig.ACTIVITY_SOCIAL_ADD + "?usertype=0");
        final SocialAddActivity adder = Robolectric.buildActivity(SocialAddActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.add_social_et)).setText("今天运势不错，大家加油");
        adder.findViewById(R.id.btn_reply).performClick();
        // The post is sent after its pictures are encoded in the background; the server's answer
        // comes in a dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SmDefaultDialog;
            }
        });

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Fragment feed = MainSocialListFragment.getInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView content = row((RecyclerView) feed.getView().findViewById(R.id.recycler_view), R.id.social_item_content);
                return content != null && "今天运势不错，大家加油".equals(content.getText().toString());
            }
        });

        Intent detail = ActivityRouter.getStartActivityIntent(RuntimeEnvironment.getApplication(), ActivityRouterConfig.ACTIVITY_SOCIAL_DETAIL + "?did=1");
        final SocialDetailActivity activity = Robolectric.buildActivity(SocialDetailActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView content = row(activity, R.id.social_detail_content);
                return content != null && content.getText().toString().contains("今天运势不错，大家加油");
            }
        });

        ((EditText) activity.findViewById(R.id.pop_reply_et)).setText("同喜同喜");
        activity.findViewById(R.id.pop_reply_send_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView reply = row(activity, R.id.social_reply_content);
                return reply != null && "同喜同喜".equals(reply.getText().toString());
            }
        });
        assertEquals("评论 1", row(activity, R.id.social_detail_tab_reply).getText().toString());
    }

    private static TextView row(SocialDetailActivity activity, int id) {
        return row((RecyclerView) activity.findViewById(R.id.social_detail_rv), id);
    }

    private static TextView row(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewById(id);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("the screen did not show it in time", done.call());
    }
}
