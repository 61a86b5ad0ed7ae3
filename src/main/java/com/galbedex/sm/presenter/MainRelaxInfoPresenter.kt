/*
 * Fetches the information list for a user and page, first from the SmDataProvider cache and then
 * from the network. The network fetch starts from the cache callback's onComplete. Both paths
 * deliver through onInfoListResult, so the view cannot tell cached data from fresh data.
 */
package com.galbedex.sm.presenter

import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.ui.contract.RelaxInformationView

/**
 * 获取资讯相关数据
 */
class MainRelaxInfoPresenter : BasePresenter<RelaxInformationView>() {

    /**
     * 加载缓存数据同时访问加载最新数据
     * @param userId 用户id
     * @param page 页码
     */
    fun loadDataFromCacheAndNet(userId: Int, page: Int) {
        // This cache callback gets the view and is chained with unShowDefaultMessage() before it
        // is passed to the provider.
        SmDataProvider.getInstance().getMainInfoList(null, userId, page, object : ResultListUICallback<List<SmAskQuestionJson>>(view) {
            override fun onNext(t: List<SmAskQuestionJson>) {
                super.onNext(t)
                view?.onInfoListResult(t)
            }

            override fun onComplete() {
                super.onComplete()
                // The network reload uses the same userId and page as the cache read.
                loadDataFromNet(userId, page)
            }

        }.unShowDefaultMessage())
    }

    /**
     * 从网络加载最新数据
     * @param userId 用户ＩＤ
     * @param page 加载第几页
     */
    fun loadDataFromNet(userId: Int, page: Int) {
        // When called directly, for example to load another page, this skips the cache.
        HttpManager.getGetModeImpl().getMainInfoList(userId, page, object : ResultListUICallback<List<SmAskQuestionJson>>(view) {
            override fun onNext(t: List<SmAskQuestionJson>) {
                super.onNext(t)
                view?.onInfoListResult(t)
            }
        })
    }

}
