package com.galbedex.base.views.widget.rv;

import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_LOADING;
import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_LOAD_COMPLETE;
import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_NODATA;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Paging of the VLayout lists: a full page of 10 asks for more, a short page ends the list; and
 * taps on the rows of the plain list adapter below its headers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewVLayoutAdapterTest {

    static class Rows extends BaseVLayoutAdapter<String> {
        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        }
    }

    static class Items extends BaseRVAdapter<String> {
        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
        }
    }

    private final Rows rows = new Rows();
    private final RecyclerViewVLayoutAdapter<String> adapter =
            new RecyclerViewVLayoutAdapter<>(new VirtualLayoutManager(RuntimeEnvironment.getApplication()));

    private void bind() {
        List<DelegateAdapter.Adapter> sections = new ArrayList<>();
        sections.add(rows);
        adapter.setAdapters(sections);
    }

    private static List<String> page(int size) {
        List<String> page = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            page.add("row " + i);
        }
        return page;
    }

    @Test
    public void shortPageEndsTheList() {
        bind();
        adapter.addDataList(page(10));
        assertEquals(FOOTER_LOADING, adapter.getFooterStatus());
        adapter.addDataList(page(3));
        assertEquals(13, rows.getData().size());
        assertEquals(FOOTER_LOAD_COMPLETE, adapter.getFooterStatus());
        assertEquals(14, adapter.getItemCount());
    }

    @Test
    public void emptyFirstPageShowsNoData() {
        adapter.unShowFooterView();
        bind();
        adapter.addDataList(Collections.<String>emptyList());
        assertEquals(FOOTER_NODATA, adapter.getFooterStatus());
        assertEquals(0, adapter.getItemCount());
    }

    // one row added to a list with more pages to come leaves them to come, in both adapters
    @Test
    public void oneRowAddedKeepsTheNextPages() {
        bind();
        adapter.addDataList(page(10));
        adapter.addData("new");
        rows.addData("newer");
        assertEquals(12, rows.getData().size());
        assertEquals(FOOTER_LOADING, adapter.getFooterStatus());
        Items items = new Items();
        items.addDataList(page(10));
        items.addData("new");
        assertEquals(FOOTER_LOADING, items.getFooterStatus());
    }

    // with headers, with and without the footer, a tap on each row (one holder bound to each in
    // turn, as the list reuses it) reports that row
    @Test
    public void tapOnEachRowBelowTheHeadersReportsThatRow() {
        Context context = RuntimeEnvironment.getApplication();
        for (boolean footer : new boolean[]{true, false}) {
            Items items = new Items();
            items.showFooterView(footer);
            for (int i = 0; i < 2; i++) {
                View header = new View(context);
                items.addHeader(header, new RecyclerView.ViewHolder(header) { });
            }
            items.addDataList(page(3));
            List<Integer> tapped = new ArrayList<>();
            items.setItemClickListener((holder, position) -> tapped.add(position));
            RecyclerView.ViewHolder holder = items.onCreateViewHolder(new FrameLayout(context), items.getItemViewType(2));
            for (int position = 2; position < 5; position++) {
                items.onBindViewHolder(holder, position);
                holder.itemView.performClick();
            }
            assertEquals("footer " + footer, Arrays.asList(0, 1, 2), tapped);
        }
    }
}
