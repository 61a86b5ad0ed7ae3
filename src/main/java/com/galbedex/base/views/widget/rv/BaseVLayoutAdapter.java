/*
 * Provides a base adapter for one section of a RecyclerViewVLayoutAdapter, holding only data rows,
 * with no headers or footer. Each row inflates a layout chosen by the subclass into a
 * SparseArrayViewHolder, and subclasses bind it. addDataList works out the footer state in the
 * same way as BaseRVAdapter, but passes it to the adapter set with setFooter, since this one draws
 * no footer. The other footer methods of the interface return fixed values or do nothing.
 */
package com.galbedex.base.views.widget.rv;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.views.impl.IBaseAdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * @params T  Adapter 绑定的数据实体
 */
public abstract class BaseVLayoutAdapter<T> extends RecyclerViewVLayoutAdapter.Adapter<RecyclerView.ViewHolder> implements IBaseAdapterImpl<BaseVLayoutAdapter, T> {

    private List<T> data = new ArrayList<>();
    private OnRvItemClickListener itemClickListener;
    // the list adapter that shows the footer, when this is its main data adapter
    private IBaseAdapterImpl footer;

    /**
     * With no header rows, the adapter position is also the data index; the listener is replaced
     * on every bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position ) {
        onBindItemViewHolder(holder, position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClick(holder, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id comes from getItemLayoutIds for this view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutIds(viewType), parent, false);
        RecyclerView.ViewHolder viewHolder = new SparseArrayViewHolder(view);
        return viewHolder;
    }

    /**
     * 返回 需要布局的 id
     *
     * @return
     */
    protected int getItemLayoutIds(int viewType) {
        return 0;
    }

    /**
     * 设置Item的数据内容
     *
     * @param holder
     * @param dataPosition
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition);

    /**
     * Unlike BaseRVAdapter, there is no isShowFooter check, so an empty page always reports a
     * footer state, and inserts start at the data index with no header offset.
     */
    @Override
    public void addDataList(List<T> results) {
        if (results != null && !results.isEmpty()) {
            int start = data.size();
            data.addAll(results);
            // A page whose size is not a multiple of 10 is the last one, as in BaseRVAdapter.
            if (results.size() % 10 != 0) {
                notifyFooterStateChanged(FOOTER_LOAD_COMPLETE);
            }
            if (start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, results.size());
            }
        } else {
            if (data.isEmpty()) {
                notifyFooterStateChanged(FOOTER_NODATA);
            } else {
                notifyFooterStateChanged(FOOTER_LOAD_COMPLETE);
            }
        }
    }

    /**
     * 增加单个数据
     *
     * @param item
     */
    @Override
    public void addData(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        if (data.isEmpty()) {
            addDataList(list);
        } else {
            // One item added below listed rows is no page: the footer keeps its state.
            data.addAll(list);
            notifyItemRangeInserted(data.size() - 1, 1);
        }
    }

    /**
     * A null list is ignored and the current one kept; no change is notified.
     */
    @Override
    public void setData(List<T> results) {
        if (results != null) {
            this.data = results;
        }
    }

    /**
     * This adapter receives forwarded footer states; while it is null, notifyFooterStateChanged
     * does nothing.
     */
    public void setFooter(IBaseAdapterImpl footer) {
        this.footer = footer;
    }

    public void setItemClickListener(BaseVLayoutAdapter.OnRvItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public List<T> getData() {
        return data;
    }

    /**
     * Item 点击事件监听类
     */
    public interface OnRvItemClickListener {

        void onClick(RecyclerView.ViewHolder holder, int position);

    }

    @Override
    public void notifyFooterStateChanged(int footerState) {
        if (footer != null) {
            footer.notifyFooterStateChanged(footerState);
        }
    }

    @Override
    public void notifyFooterStateChanged(String msg, boolean isClick) {

    }

    /**
     * Always 0, whatever state was forwarded.
     */
    @Override
    public int getFooterStatus() {
        return 0;
    }

    /**
     * 清空所有数据
     */
    @Override
    public void clearData() {
        // isShowFooter is false here, so the second branch runs and removes all itemCount rows
        // from position 0.
        int itemCount = getItemCount();
        if (data != null) {
            data.clear();
        }
        if (itemCount > 0 && isShowFooter()) {
            notifyItemRangeRemoved(0, itemCount - 1);
        } else {
            notifyItemRangeRemoved(0, itemCount);
        }
    }

    @Override
    public boolean isShowFooter() {
        return false;
    }

    @Override
    public void setFooterClickListener(View.OnClickListener listener) {

    }

    @Override
    public View.OnClickListener getFooterClickListener() {
        return null;
    }

    @Override
    public BaseVLayoutAdapter getMainDataAdapter() {
        return this;
    }

    @Override
    public int getAdapterItemCount() {
        return getItemCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
