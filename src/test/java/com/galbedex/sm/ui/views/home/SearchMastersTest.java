package com.galbedex.sm.ui.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 29: the 大师 tab's search icon opens the search (route ACTIVITY_SEARCH); the typed text
 * lists the server's records holding it, a row per kind, and a row opens that kind's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMastersTest {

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
    public void searchListsEachKindAndOpensItsPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainRankFragment()).commitNow();
        host.findViewById(R.id.toolbar_right_ib).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search(activity, "立春");
        assertEquals("资        讯", text(activity, R.id.overall_type_txt));
        assertEquals("立春宜忌", text(activity, R.id.item_title_item_txt));

        search(activity, "紫微");
        // a master is a user too: found among the users, then among the masters
        assertEquals("用  户  名", text(activity, R.id.overall_type_txt));
        View masters = list(activity).getChildAt(1);
        assertEquals("大师排行", ((TextView) masters.findViewById(R.id.overall_type_txt)).getText().toString());
        assertEquals("紫微居士", ((TextView) masters.findViewById(R.id.item_rankname_item_txt)).getText().toString());
        // the row opens the masters' page
        masters.performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (text(activity, R.id.ranking_name) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("紫微居士", text(activity, R.id.ranking_name));
    }

    private static void search(SearchActivity activity, String term) throws Exception {
        ((EditText) activity.findViewById(R.id.search_et)).setText(term);
        activity.findViewById(R.id.search_btn).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            RecyclerView list = list(activity);
            if (list != null && list.getChildCount() > 0) break;
            Thread.sleep(10);
        }
    }

    /** The current result page's list, laid out. */
    private static RecyclerView list(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    private static String text(SearchActivity activity, int id) {
        RecyclerView list = list(activity);
        TextView view = list == null ? null : (TextView) list.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
