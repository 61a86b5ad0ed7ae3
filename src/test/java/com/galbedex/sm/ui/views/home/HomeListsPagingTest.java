package com.galbedex.sm.ui.views.home;

import static com.galbedex.sm.JobTests.hostFragment;
import static com.galbedex.sm.JobTests.idleFrameByFrame;
import static com.galbedex.sm.JobTests.layOut;
import static com.galbedex.sm.JobTests.scrollToEnd;
import static com.galbedex.sm.JobTests.signIn;
import static com.galbedex.sm.JobTests.textOf;
import static com.galbedex.sm.JobTests.waitForFrameByFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.sm.JobTests.ServerStandIn;
import com.galbedex.sm.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The paged lists of the home pages, their pages answered by the server stand-in: the question
 * list (HomeFragment) sorted again, and a product page of the featured tab (MainProductionFragment)
 * scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsPagingTest {
    @Rule
    public final ServerStandIn server = new ServerStandIn();

    @Before
    public void start() {
        signIn(28, "测命人");
    }

    // 排序 → 按提问时间: the question list is loaded again from its first page (the cached one, then
    // the server's), which takes the place of the rows listed; the server sends the home data bare
    @Test
    public void sortingTheQuestionsListsEachQuestionOnce() throws Exception {
        server.answer("get/getQuestionAndAd", "{\"answer\": {\"list\": \"[{\\\"smAskQuestionId\\\": 1, \\\"queDes\\\": \\\"今年适合搬家吗\\\"},"
                + " {\\\"smAskQuestionId\\\": 2, \\\"queDes\\\": \\\"明年财运如何\\\"}]\"}, \"bare\": true}");
        HomeFragment home = new HomeFragment();
        hostFragment(home);
        RecyclerView list = home.getView().findViewById(R.id.home_rv);
        waitForFrameByFrame(() -> textOf(layOut(list)).contains("明年财运如何"));
        home.getView().findViewById(R.id.home_paixu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_new).performClick();
        idleFrameByFrame();
        assertEquals(1, textOf(layOut(list)).split("明年财运如何", -1).length - 1);
    }

    // a product page, ten products a page: scrolled to the end, the second page is listed below the
    // first
    @Test
    public void productPageListsTheNextPageBelowTheFirst() throws Exception {
        RecyclerView list = productPageOfTen();
        scrollToEnd(list);
        waitForFrameByFrame(() -> ((IBaseAdapterImpl<?, ?>) list.getAdapter()).getData().size() >= 20);
    }

    // the same product page, its second page three products: listed below the first, the footer
    // under them reads 已全部加载, not 正在加载…
    @Test
    public void productPageShortNextPageEndsTheList() throws Exception {
        RecyclerView list = productPageOfTen();
        server.answer("get/getProductionList", "{\"answer\": [{\"list\": [{\"title\": \"转运珠\", \"price\": \"59\"}]},"
                + " {\"list\": [{\"title\": \"平安扣\", \"price\": \"39\"}]}, {\"list\": [{\"title\": \"貔貅\", \"price\": \"79\"}]}]}");
        scrollToEnd(list);
        waitForFrameByFrame(() -> ((IBaseAdapterImpl<?, ?>) list.getAdapter()).getData().size() == 13);
        String rows = textOf(layOut(list));
        assertTrue(rows, rows.contains("貔貅") && rows.endsWith("已全部加载\n"));
    }

    // a product page (as ProductionPagerAdapter makes it for a type other than the first), its
    // first page of ten products listed
    private RecyclerView productPageOfTen() throws Exception {
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            page.append(i == 1 ? "" : ",").append("{\"list\": [{\"title\": \"开运手串").append(i).append("\", \"price\": \"99\"}]}");
        }
        server.answer("get/getProductionList", "{\"answer\": [" + page + "]}");
        MainProductionFragment products = new MainProductionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("tid", 2);
        products.setArguments(arguments);
        hostFragment(products);
        RecyclerView list = products.getView().findViewById(R.id.recycler_view);
        waitForFrameByFrame(() -> list.getAdapter() != null && ((IBaseAdapterImpl<?, ?>) list.getAdapter()).getData().size() == 10);
        return list;
    }
}
