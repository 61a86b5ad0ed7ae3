package com.galbedex.base.views.widget.rv;

import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_LOADING;
import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_LOAD_COMPLETE;
import static com.galbedex.base.views.impl.IBaseAdapterImpl.FOOTER_NODATA;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Paging of the VLayout lists: a full page of 10 asks for more, a short page ends the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewVLayoutAdapterTest {

    static class Rows extends BaseVLayoutAdapter<String> {
        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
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
}
