package com.galbedex.base.views.widget.rv;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.galbedex.base.R;
import com.galbedex.base.views.impl.IBaseAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The VLayout twin of {@link BaseRVAdapter}: a DelegateAdapter over the sub-adapters of a screen,
 * with the load-more footer as its last section. The paged data goes to the main data adapter
 * (by default the last sub-adapter set).
 */
public class RecyclerViewVLayoutAdapter<T> extends DelegateAdapter implements IBaseAdapterImpl<BaseVLayoutAdapter, T> {

    private BaseVLayoutAdapter mainDataAdapter;
    private boolean isShowFooter = true;
    private int footerState = FOOTER_LOADING;
    private final FooterAdapter footerAdapter = new FooterAdapter();
    // the sections last set, without the footer
    private final List<DelegateAdapter.Adapter> sections = new ArrayList<>();
    private View.OnClickListener footerClickListener;

    private String loadingMsg;
    private String loadcompletedMsg;
    private String noDataMsg;
    private String customFooterMessage;
    private boolean customFooterClick;

    public RecyclerViewVLayoutAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * Sets the sections; the footer is added after them while it is shown. With no main data
     * adapter chosen yet, the last BaseVLayoutAdapter of the list becomes it. Its pages set the
     * footer.
     */
    @Override
    public void setAdapters(List<DelegateAdapter.Adapter> adapters) {
        List<DelegateAdapter.Adapter> all = new ArrayList<>();
        if (adapters != null) {
            all.addAll(adapters);
            if (mainDataAdapter == null) {
                for (DelegateAdapter.Adapter adapter : adapters) {
                    if (adapter instanceof BaseVLayoutAdapter) {
                        mainDataAdapter = (BaseVLayoutAdapter) adapter;
                    }
                }
            }
        }
        if (mainDataAdapter != null) {
            mainDataAdapter.setFooter(this);
        }
        sections.clear();
        sections.addAll(all);
        if (isShowFooter) {
            all.add(footerAdapter);
        }
        super.setAdapters(all);
    }

    /**
     * A section added later (addAdapter) goes before the footer, which stays the last section.
     */
    @Override
    public void addAdapters(List<DelegateAdapter.Adapter> adapters) {
        List<DelegateAdapter.Adapter> all = new ArrayList<>(sections);
        all.addAll(adapters);
        setAdapters(all);
    }

    public void setMainDataAdapter(BaseVLayoutAdapter mainDataAdapter) {
        this.mainDataAdapter = mainDataAdapter;
    }

    @Override
    public BaseVLayoutAdapter getMainDataAdapter() {
        return mainDataAdapter;
    }

    public void unShowFooterView() {
        showFooterView(false);
    }

    public void showFooterView(boolean flag) {
        if (isShowFooter != flag) {
            isShowFooter = flag;
            setAdapters(new ArrayList<>(sections));
            notifyDataSetChanged();
        }
    }

    public void setLoadingMsg(String loadingMsg) {
        this.loadingMsg = loadingMsg;
    }

    public void setLoadcompletedMsg(String loadcompletedMsg) {
        this.loadcompletedMsg = loadcompletedMsg;
    }

    public void setNoDataMsg(String noDataMsg) {
        this.noDataMsg = noDataMsg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addDataList(List<T> results) {
        if (mainDataAdapter != null) {
            mainDataAdapter.addDataList(results);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return getItemCount();
    }

    @Override
    public void clearData() {
        if (mainDataAdapter != null) {
            mainDataAdapter.clearData();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setData(List<T> datas) {
        if (mainDataAdapter != null) {
            mainDataAdapter.setData(datas);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> getData() {
        return mainDataAdapter == null ? new ArrayList<T>() : mainDataAdapter.getData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addData(T data) {
        if (mainDataAdapter != null) {
            mainDataAdapter.addData(data);
        }
    }

    @Override
    public void setFooterClickListener(View.OnClickListener click) {
        footerClickListener = click;
    }

    @Override
    public View.OnClickListener getFooterClickListener() {
        return footerClickListener;
    }

    @Override
    public void notifyFooterStateChanged(int aFooterState) {
        footerState = aFooterState;
        if (isShowFooter) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFooterStateChanged(String aMsg, boolean isClick) {
        customFooterMessage = aMsg;
        customFooterClick = isClick;
        notifyFooterStateChanged(FOOTER_LOAD_CUSTOM);
    }

    @Override
    public int getFooterStatus() {
        return footerState;
    }

    @Override
    public boolean isShowFooter() {
        return isShowFooter;
    }

    /**
     * Base class of the sections; each gives its own LayoutHelper.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }
    }

    /**
     * The one-row footer, drawn from footerState each time it binds.
     */
    private class FooterAdapter extends Adapter<SparseArrayViewHolder> {

        @Override
        public SparseArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ablistview_footview, parent, false);
            return new SparseArrayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SparseArrayViewHolder holder, int position) {
            TextView text = holder.getView(R.id.footview_text);
            final ImageView loading = holder.getView(R.id.footer_loading);
            boolean clickable = false;
            String msg;
            switch (footerState) {
                case FOOTER_NODATA:
                    msg = noDataMsg == null ? text.getContext().getString(R.string.rv_footer_no_data) : noDataMsg;
                    break;
                case FOOTER_NET_ERROR:
                    msg = text.getContext().getString(R.string.rv_footer_no_network);
                    clickable = true;
                    break;
                case FOOTER_LOAD_ERROR:
                    msg = text.getContext().getString(R.string.rv_footer_again);
                    clickable = true;
                    break;
                case FOOTER_LOAD_COMPLETE:
                    msg = loadcompletedMsg == null ? text.getContext().getString(R.string.rv_footer_no_more) : loadcompletedMsg;
                    break;
                case FOOTER_LOAD_CUSTOM:
                    msg = customFooterMessage == null ? text.getContext().getString(R.string.rv_footer_again) : customFooterMessage;
                    clickable = customFooterClick;
                    break;
                default:
                    msg = loadingMsg == null ? text.getContext().getString(R.string.rv_footer_loading) : loadingMsg;
                    break;
            }
            text.setText(msg);
            boolean isLoading = footerState == FOOTER_LOADING;
            loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isLoading && loading.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) loading.getDrawable()).start();
            }
            holder.itemView.setEnabled(clickable);
            holder.itemView.setOnClickListener(clickable ? footerClickListener : null);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
