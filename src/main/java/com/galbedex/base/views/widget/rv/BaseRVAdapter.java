/*
 * Serves as a base RecyclerView adapter that lays out optional header rows first, then data rows,
 * then one optional footer row showing paging status. getItemCount and getItemViewType work out
 * that layout from headViewCount, the data list and isShowFooter. onCreateViewHolder hands back
 * the header holders given to addHeader or a footer holder inflated on first use, and leaves data
 * rows to subclasses. Footer state is written by notifyFooterStateChanged and addDataList into
 * footerState, and is drawn onto the footer views only when the last position is next bound.
 */
package com.galbedex.base.views.widget.rv;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.R;
import com.galbedex.base.views.impl.IBaseAdapterImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter implements IBaseAdapterImpl<BaseRVAdapter, T> {

    /**
     * Number of headers, and also the next key in both header sparse arrays, because addHeader
     * appends at this index before incrementing; header positions and their view types are
     * therefore 0 to headViewCount - 1.
     */
    private int headViewCount = 0;
    /**
     * When true, getItemCount adds one row at the end and getItemViewType gives it FOOTER_TYPE.
     */
    protected boolean isShowFooter = true;

    /**
     * Footer 的 viewType 标示
     */
    public static final int FOOTER_TYPE = 10002;

    /**
     * setData replaces this reference, so after that call the adapter reads and mutates the
     * caller's list.
     */
    private List<T> data = new ArrayList<>();

    protected OnRvItemClickListener itemClickListener;

    private Context mContext;

    /**
     * Starts as loading, so the first footer bind shows the loading text unless another state was
     * set earlier.
     */
    protected int footerState = FOOTER_LOADING;
    /**
     * Created once by onCreateFooterView; a non-null value tells both notifyFooterStateChanged
     * methods that a footer exists to redraw.
     */
    private View footerView;
    /**
     * The single footer holder, returned for every FOOTER_TYPE request and used by all show*
     * methods.
     */
    private RecyclerView.ViewHolder footerHolder;
    private View.OnClickListener footerClickListener;

    /**
     * Filled alongside headViewHolders by addHeader; only headViewHolders is read when holders are
     * created.
     */
    private SparseArrayCompat<View> headViews;
    private SparseArrayCompat<RecyclerView.ViewHolder> headViewHolders;

    // footer参数配置
    private boolean isShowFooterLoading;
    /**
     * A null message makes the matching show* method fall back to a string resource.
     */
    private String loadingMsg; // 加载中提示
    private String loadcompletedMsg; //加载完成提示
    private String noDataMsg; //空数据提示
    /**
     * Set only by the two-argument notifyFooterStateChanged and read by showFooterCustom.
     */
    private String customFooterMessage;
    private boolean customFooterClick;

    public int getHeadViewCount() {
        return headViewCount;
    }

    /**
     * Picks the holder by viewType. FOOTER_TYPE returns the shared footer holder. With headers, a
     * type below headViewCount returns the holder stored under that index; with 2 headers, type 1
     * gives the second header's holder. Every other type goes to onCreateItemViewHolder. Header
     * holders are never created here, only handed back as given to addHeader.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept for footer inflation and for the default footer
        // strings.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == FOOTER_TYPE) {
            if (footerView == null) {
                onCreateFooterView(mContext, parent);
            }
            return footerHolder;
        } else if (headViewCount == 0) {
            RecyclerView.ViewHolder viewHolder = onCreateItemViewHolder(parent, viewType);
            return viewHolder;
        } else if (viewType < headViewCount) {
            for (int i = 0; i < headViewCount; i++) {
                if (i == viewType) {
                    return headViewHolders.get(viewType);
                }
            }
        }
        RecyclerView.ViewHolder viewHolder = onCreateItemViewHolder(parent, viewType);
        return viewHolder;
    }

    /**
     * Routes a position to the header, data or footer binding. offset makes the last data position
     * getItemCount() - 2 with a footer and getItemCount() - 1 without. With 1 header, 3 items and
     * a footer, itemCount is 5: position 0 is the header, positions 1 to 3 bind data indexes 0 to
     * 2, and position 4 is the footer.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int offset = isShowFooter ? 2 : 1;
        if (position < headViewCount) {
            onBindHeadViewHolder(holder, position);
        }
        if (position >= headViewCount && position <= getItemCount() - offset) {
            final int dataPosition = position - headViewCount;
            onBindItemViewHolder(holder, dataPosition, getItemViewType(position));
            // The listener is set on every bind with the current dataPosition, so a recycled
            // holder reports the index it now shows.
            if (itemClickListener != null && ((isShowFooter && getData().size() >= dataPosition) || (!isShowFooter && getData().size() - 1 >= dataPosition))) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onClick(holder, dataPosition);
                    }
                });
            }
        }
        // Footer初始化
        if (isShowFooter && position == (getItemCount() - 1)) {
            if (!onBindFooterViewHolder(holder, position)) {
                if (footerState == FOOTER_LOADING) {
                    showFooterLoading();
                } else if (footerState == FOOTER_LOAD_ERROR) {
                    showFooterError();
                } else if (footerState == FOOTER_NET_ERROR) {
                    showFooterNoNetWork();
                } else if (footerState == FOOTER_NODATA) {
                    showFooterNoData();
                } else if (footerState == FOOTER_LOAD_COMPLETE) {
                    showFooterLoadCompleted();
                } else if (footerState == FOOTER_LOAD_CUSTOM) {
                    showFooterCustom();
                }
            }
        }
    }

    /**
     * 绑定头部 View
     *
     * @param holder
     * @param position
     */
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 绑定footerView
     *
     * @param holder
     * @param position
     * @return
     */
    protected boolean onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base version draws nothing and returns false, so onBindViewHolder falls through to
        // the show* method for the current state.
        getFooterState();
        return false;
    }

    /**
     * Total rows are headers plus one footer row when shown plus data; 2 headers, a footer and 10
     * items give 13.
     */
    @Override
    public int getItemCount() {
        int itemSize = 0;
        if (headViewCount != 0) {
            itemSize = itemSize + headViewCount;
        }
        if (isShowFooter) {
            itemSize = itemSize + 1;
        }
        return itemSize + data.size();
    }

    /**
     * The footer position gets FOOTER_TYPE. A header position keeps its own position as its type,
     * so onCreateViewHolder can map it to a header holder. Other rows get getRealItemType with the
     * adapter position, not the data index.
     */
    @Override
    public int getItemViewType(int position) {
        int type = position;
        if (isShowFooter && position == (getItemCount() - 1)) {
            type = FOOTER_TYPE;
        } else if (headViewCount > 0) {
            if (position >= headViewCount) {
                type = getRealItemType(position);
            }
        } else {
            type = getRealItemType(position);
        }
        return type;
    }

    /**
     * 对应的每个 item 对应的 type
     *
     * @param position
     * @return
     */
    public int getRealItemType(int position) {
        // By default every row's type equals its position, so subclasses that want shared types
        // override this.
        return position;
    }

    public int getFooterState() {
        return footerState;
    }


    /**
     * Calls with a null view or holder are ignored. The header's index and view type is the
     * current count, and no change is notified.
     */
    public void addHeader(View mHeaderView, RecyclerView.ViewHolder mHeaderHolder) {
        if (mHeaderView != null && mHeaderHolder != null) {
            if (headViews == null) {
                headViews = new SparseArrayCompat<View>();
                headViewHolders = new SparseArrayCompat<RecyclerView.ViewHolder>();
            }
            headViews.append(headViewCount, mHeaderView);
            headViewHolders.append(headViewCount, mHeaderHolder);
            headViewCount++;
        }
    }

    /**
     * Appends a page. The first non-empty page triggers a full refresh; later pages are inserted
     * after the headers, so 20 existing rows, 1 header and a page of 10 insert 10 rows at position
     * 21. A null or empty page sets no-data when nothing is listed and load-complete otherwise,
     * but only while the footer is shown.
     */
    @Override
    public void addDataList(List<T> results) {
        if (results != null && !results.isEmpty()) {
            int start = data.size();
            data.addAll(results);

            // A page whose size is not a multiple of 10 marks the list fully loaded (105) and
            // redraws the footer; a full page of 10 leaves the state unchanged.
            if (results.size() % 10 != 0) {  //不等于 自定义的翻页时， 搜为全部加载完毕
                // The state is saved even before the footer exists; once it exists, this also
                // triggers a full refresh.
                notifyFooterStateChanged(FOOTER_LOAD_COMPLETE);
            }

            if (start == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start + getHeadViewCount(), results.size());
            }
        } else if (isShowFooter) {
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
        // An item added to an empty list goes through addDataList, where a size of 1 is not a
        // multiple of 10, so the footer is marked load-complete and the list fully refreshed.
        List<T> list = new ArrayList<>();
        list.add(item);
        if (data.isEmpty()) {
            addDataList(list);
        } else {
            // One item added below listed rows is no page: the footer keeps its state.
            data.addAll(list);
            // The new row's adapter position is its data index plus the header count.
            notifyItemRangeInserted(data.size() - 1 + getHeadViewCount(), 1);
        }
    }

    /**
     * Stores the given list without notifying, so the caller refreshes the view.
     */
    @Override
    public void setData(List<T> results) {
        this.data = results;
    }

    public void setItemClickListener(OnRvItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 返回绑定 Item 的 ViewHolder 对象
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定 item  由子类实现
     *
     * @param holder
     * @param dataPosition
     * @param viewType
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType);

    /**
     * Item 点击事件监听类
     */
    public interface OnRvItemClickListener {

        void onClick(RecyclerView.ViewHolder holder, int position);

    }

    @Override
    public View.OnClickListener getFooterClickListener() {
        return footerClickListener;
    }

    public Context getContext() {
        return mContext;
    }

    // /////////////////////////////////////////////////////////////////////////
    // / Footer相关
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 刷新Footer
     *
     * @param state
     */
    @Override
    public void notifyFooterStateChanged(final int state) {
        // Kept before the footer view exists too: its first bind draws it.
        this.footerState = state;
        // A full refresh rebinds the last position, which is where the saved state is drawn onto
        // the footer.
        if (isShowFooter && footerView != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * 自定义错误内容
     *
     * @param msg     显示提示语
     * @param isClick 是否可点击重新加载  true: 可点击, false: 不可点击
     */
    @Override
    public void notifyFooterStateChanged(String msg, boolean isClick) {
        // Unlike the single-argument version, nothing is stored before the footer view exists;
        // showFooterCustom uses the given message and clickability on the next footer bind.
        if (isShowFooter && footerView != null) {
            footerState = FOOTER_LOAD_CUSTOM;
            customFooterMessage = msg;
            customFooterClick = isClick;
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有数据
     */
    @Override
    public void clearData() {
        // itemCount leaves out headers but includes the footer row. With 1 header, 5 items and a
        // footer, itemCount is 6 and 5 rows are removed from position 1, so the footer stays.
        // footerState is not changed.
        int itemCount = getItemCount() - getHeadViewCount();
        if (data != null) {
            data.clear();
        }
        if (itemCount > 0 && isShowFooter()) {
            notifyItemRangeRemoved(getHeadViewCount(), itemCount - 1);
        } else {
            notifyItemRangeRemoved(getHeadViewCount(), itemCount);
        }
    }

    @Override
    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public BaseRVAdapter getMainDataAdapter() {
        return this;
    }

    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public int getAdapterItemCount() {
        return getItemCount();
    }

    @Override
    public int getFooterStatus() {
        return footerState;
    }

    /**
     * 设置是否显示 Footer
     *
     * @param flag
     */
    public void showFooterView(boolean flag) {
        // Only sets the flag; getItemCount and getItemViewType use it on their next call.
        this.isShowFooter = flag;
    }

    @Override
    public void setFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    public SparseArrayCompat<RecyclerView.ViewHolder> getHeadViewHolders() {
        return headViewHolders;
    }

    public void unShowFooterView() {
        this.isShowFooter = false;
    }

    /**
     * The click listener is attached only if setFooterClickListener was called before this runs; a
     * later call does not reach the existing holder.
     */
    private void onCreateFooterView(Context context, ViewGroup parent) {
        footerView = LayoutInflater.from(context).inflate(R.layout.ablistview_footview, parent, false);
        footerHolder = new DefaultFooterHolder(footerView);
        if (footerClickListener != null) {
            footerHolder.itemView.setOnClickListener(footerClickListener);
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

    /**
     * 显示无数据提示
     */
    public void showFooterNoData() {
        // Each show* method updates views only once footerHolder exists as a DefaultFooterHolder;
        // before that only isShowFooterLoading changes.
        isShowFooterLoading = false;

        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.GONE);

            String msg = noDataMsg == null ? mContext.getString(R.string.rv_footer_no_data) : noDataMsg;
            holder.load_more_text.setText(msg);
            // A disabled footer does not deliver taps to footerClickListener.
            holder.itemView.setEnabled(false);
            footerState = FOOTER_NODATA;
        }
    }

    /**
     * 自定义提示语
     */
    private void showFooterCustom() {
        isShowFooterLoading = false;

        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.GONE);

            String msg = customFooterMessage == null ? mContext.getString(R.string.rv_footer_again) : customFooterMessage;
            holder.load_more_text.setText(msg);
            // Clickability follows the flag given to the two-argument notifyFooterStateChanged.
            if (customFooterClick) {
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setEnabled(false);
            }
            footerState = FOOTER_LOAD_CUSTOM;
        }
    }

    /**
     * 显示全部加载完毕
     */
    public void showFooterLoadCompleted() {
        isShowFooterLoading = false;

        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.GONE);

            String msg = loadcompletedMsg == null ? mContext.getString(R.string.rv_footer_no_more) : loadcompletedMsg;
            holder.load_more_text.setText(msg);
            holder.itemView.setEnabled(false);
            footerState = FOOTER_LOAD_COMPLETE;
        }
    }

    /**
     * 显示loading提示
     */
    public void showFooterLoading() {
        // The loading flag is set before the holder check, so isShowFooterLoading reports loading
        // even when no footer view exists yet.
        isShowFooterLoading = true;
        if (footerHolder instanceof DefaultFooterHolder) {
            final DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.VISIBLE);
            // The animation starts 200 ms later, on the image view's message queue, and only if
            // its drawable is an AnimationDrawable.
            holder.footer_loading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.footer_loading.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable loadingAnimation = (AnimationDrawable) holder.footer_loading.getDrawable();
                        if (loadingAnimation != null) {
                            loadingAnimation.start();
                        }
                    }
                }
            }, 200);

            String msg = loadingMsg == null ? mContext.getString(R.string.rv_footer_loading) : loadingMsg;
            holder.load_more_text.setText(msg);
            holder.itemView.setEnabled(false);
            footerState = FOOTER_LOADING;
        }
    }

    public boolean isShowFooterLoading() {
        return isShowFooterLoading;
    }

    /**
     * 显示错误提示
     */
    public void showFooterError() {
        // Uses a fixed string resource, not a configurable message, and enables the footer so it
        // delivers taps.
        isShowFooterLoading = false;

        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.GONE);
            holder.load_more_text.setText(R.string.rv_footer_again);
            holder.itemView.setEnabled(true);
            footerState = FOOTER_LOAD_ERROR;
        }
    }

    /**
     * 显示网络失败提示
     */
    public void showFooterNoNetWork() {
        // Like showFooterError, the footer stays enabled for taps, with its own fixed text.
        isShowFooterLoading = false;

        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.footer_loading.setVisibility(View.GONE);
            holder.load_more_text.setText(R.string.rv_footer_no_network);
            holder.itemView.setEnabled(true);
            footerState = FOOTER_NET_ERROR;
        }
    }

    /**
     * Hides the view but keeps its row and footerState; the next footer bind sets it visible again
     * through a show* method.
     */
    public void hideFooter() {
        if (footerHolder instanceof DefaultFooterHolder) {
            DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the message text and the loading image once, by id, when the footer is inflated.
     */
    private static class DefaultFooterHolder extends RecyclerView.ViewHolder {
        public TextView load_more_text;
        public ImageView footer_loading;

        DefaultFooterHolder(View itemView) {
            super(itemView);
            load_more_text = (TextView) itemView.findViewById(R.id.footview_text);
            footer_loading = (ImageView) itemView.findViewById(R.id.footer_loading);
        }
    }

}
