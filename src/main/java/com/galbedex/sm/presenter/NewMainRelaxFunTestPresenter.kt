/*
 * Loads the new home page relax data, first from the SmDataProvider cache, then from the network
 * once the cache callback completes. Both results reach the view through onDataResult with the
 * page number.
 */
package com.galbedex.sm.presenter

import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.sm.db.entity.NewHomeJson
import com.galbedex.sm.ui.contract.NewHomeDataView

/**
 * 新的首页轻松娱乐数据
 */
class NewMainRelaxFunTestPresenter : BasePresenter<NewHomeDataView>() {

    /**
     * 加载缓存数据更新并获取网络
     */
    fun loadDataFromCacheAndNet(userId: Int, defaultPage: Int) {
        // The cache read takes only the page, and userId is kept for the network request.
        SmDataProvider.getInstance().selfTestingForHomeData(null, defaultPage, object : ResultListUICallback<NewHomeJson>() {
            override fun onComplete() {
                super.onComplete()
                // Chained from onComplete, so the network request follows the cache attempt.
                loadDataFromNet(userId, defaultPage)
            }

            override fun onNext(result: NewHomeJson) {
                handleResult(result)
            }

            // Calls super.onNext first, then hands the data to the view and signals that the
            // cached load succeeded.
            fun handleResult(newHomeData: NewHomeJson) {
                super.onNext(newHomeData)
                view?.onDataResult(defaultPage, newHomeData)
                view?.onLoadCacheSuccess()
            }
        })
    }

    /**
     * 从网络加载轻松娱乐数据
     */
    fun loadDataFromNet(userId: Int, page: Int) {
        // This callback is typed on a nullable NewHomeJson, unlike the cache callback, and gets
        // the view.
        HttpManager.getGetModeImpl().getONewHomeData(userId, page, object : ResultUICallback<NewHomeJson?>(view) {
            override fun onNext(result: NewHomeJson) {
                handleResult(result)
            }

            // Unlike the cache path, this does not call onLoadCacheSuccess.
            fun handleResult(newHomeData: NewHomeJson) {
                super.onNext(newHomeData)
                view?.onDataResult(page, newHomeData)
            }
        })
    }

}
