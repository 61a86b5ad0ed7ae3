/*
 * Contract for a loading overlay: setters for listeners and empty text, methods for each state and
 * for dismiss, and queries for the current state; DefaultLoadingViewManager implements it.
 */
package com.galbedex.base.views.widget.loading;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ILoadingView {
    /**
     *  刷新界面的监听
     * @param listener
     */
    void setOnRefreshClickListener(View.OnClickListener listener);

    void setOnEmptyClickListener(View.OnClickListener listener);
    void setEmptyMessage(String msg,String btnMsg);

    /** The empty text setEmptyMessage gave, or null. */
    String getEmptyMessage();

    /**加载页面时的显示*/
    void loading();

    /**网络没有连接时候*/
    void loading_noNet();

    /**加载页面失败时，提示加载失败的信息*/
    void loading_failed();

    void loading_failed(String errorMsg);

    /**加载页面成功时，显示没有内容*/
    void loading_empty();

    void loading_empty(String errorMsg);

    /**
     * In DefaultLoadingViewManager a null drawable keeps the previous image, and a null message
     * falls back to the text from setEmptyMessage.
     */
    void loading_empty(Drawable drawable,String errorMsg);

    /**取消加载页面时的显示*/
    void dismiss();

    View getLayoutView();

    /**是否是加载的状态*/
    boolean isLoading();

    /**是否加载到的是空数据*/
    boolean isLoadingEmpty();

    boolean isLoadingViewShow();
}
