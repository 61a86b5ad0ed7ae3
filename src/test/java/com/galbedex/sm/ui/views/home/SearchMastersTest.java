package com.galbedex.sm.ui.views.home;

import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.sm.JobTests;
import com.galbedex.sm.R;
import com.galbedex.sm.JobTests.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 29: the main screen's 大师 tab's search icon opens the search; the typed text
 * lists the server's records holding it, a row per kind, and a row opens that kind's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMastersTest {

    @Rule
    public final ServerStandIn server = new ServerStandIn("users", "{\"userId\": 31, \"userName\": \"新人阿明\", \"sex\": 1}");

    @Before
    public void setUp() throws Exception {
        signIn(7, null);
    }

    @Test
    public void searchListsEachKindAndOpensItsPage() throws Exception {
        MainFragmentActivity main = JobTests.mainScreen();
        JobTests.tab(main, "大师").getView().findViewById(R.id.toolbar_right_ib).performClick();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, JobTests.next(main, SearchActivity.class)).setup().visible().get();

        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // a term no record holds: the page says so, and keeps saying it
        saysNoMatch(activity, "无此记录");

        search(activity, "立春");
        assertEquals("资        讯", text(activity, R.id.overall_type_txt));
        assertEquals("立春宜忌", text(activity, R.id.item_title_item_txt));

        // a user who has set no status: the placeholder, not "null"
        search(activity, "阿明");
        assertEquals("他太懒了，还没更新自己的状态！", text(activity, R.id.item_pro_item_txt));

        search(activity, "紫微");
        // a master is a user too: found among the users, then among the masters
        assertEquals("用  户  名", text(activity, R.id.overall_type_txt));
        View masters = list(activity).getChildAt(1);
        assertEquals("大师排行", ((TextView) masters.findViewById(R.id.overall_type_txt)).getText().toString());
        assertEquals("紫微居士", ((TextView) masters.findViewById(R.id.item_rankname_item_txt)).getText().toString());
        // the row opens the masters' page
        masters.performClick();
        waitForFrameByFrame(() -> text(activity, R.id.ranking_name) != null);
        assertEquals("紫微居士", text(activity, R.id.ranking_name));
        // the masters' page with no match says so too, and so does the users' page
        saysNoMatch(activity, "火星移民");
        JobTests.tab(main, "大师").getView().findViewById(R.id.toolbar_right_ib).performClick();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, JobTests.next(main, SearchActivity.class)).setup().visible().get();
        search(again, "紫微");
        list(again).getChildAt(0).performClick();
        saysNoMatch(again, "火星移民");
    }

    private static void search(SearchActivity activity, String term) throws Exception {
        ((EditText) activity.findViewById(R.id.search_et)).setText(term);
        activity.findViewById(R.id.search_btn).performClick();
        JobTests.advanceClockAndRunDueTasks(10); // the screen takes the new search first
        waitForFrameByFrame(() -> list(activity) != null && list(activity).getChildCount() > 0);
    }

    private static void saysNoMatch(SearchActivity activity, String term) throws Exception {
        ((EditText) activity.findViewById(R.id.search_et)).setText(term);
        activity.findViewById(R.id.search_btn).performClick();
        waitForFrameByFrame(() -> JobTests.shows(activity, "没有查询到相关信息"));
        JobTests.idleFrameByFrame();
        assertTrue(JobTests.shows(activity, "没有查询到相关信息"));
    }

    /** The current result page's list, laid out. */
    private static RecyclerView list(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list == null ? null : layOut(list);
    }

    private static String text(SearchActivity activity, int id) {
        RecyclerView list = list(activity);
        TextView view = list == null ? null : (TextView) list.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
