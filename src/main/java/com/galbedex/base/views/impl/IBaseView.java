package com.galbedex.base.views.impl;

/**
 * Callbacks a presenter uses to report load results back to the view.
 */
public interface IBaseView {
    /**
     *
     * @param isLast
     *            是否为最后一页
     */
    void onLoadDataCompleted(boolean isLast);

    /**
     *
     * @param t
     *            异常信息 getDataList加载列表失败
     */
    void onLoadDataFailed(Throwable t);

    /**
     * 从缓存加载数据成功
     */
    void onLoadCacheSuccess();

    /**
     * 网络无连接
     */
    void showNoNetWork();
}
