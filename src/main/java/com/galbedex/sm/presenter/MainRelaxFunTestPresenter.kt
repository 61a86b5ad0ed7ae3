/*
 * Loads a page of relax fun-test items, first from the SmDataProvider cache, then from the network
 * once the cache callback completes. Both results go to onDataResult.
 */
package com.galbedex.sm.presenter

import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.sm.db.entity.SmAskQuestionJson
import com.galbedex.sm.ui.contract.RelaxFunTestListView

class MainRelaxFunTestPresenter : BasePresenter<RelaxFunTestListView>() {

    /**
     * 加载缓存数据更新并获取网络
     */
    fun loadDataFromCacheAndNet(userId: Int, defaultPage: Int) {
        // Only the page is passed to the cache call, and userId is used only for the network
        // request.
        SmDataProvider.getInstance().selfTestingForFiveData(null, defaultPage, object : ResultListUICallback<List<SmAskQuestionJson>>() {
            override fun onNext(smAskQuestionJsons: List<SmAskQuestionJson>) {
                super.onNext(smAskQuestionJsons)
                view?.onDataResult(smAskQuestionJsons)
                // onLoadCacheSuccess is signalled only on this cache path, never after network
                // data.
                view?.onLoadCacheSuccess()
            }

            override fun onComplete() {
                super.onComplete()
                // Runs when the cache callback completes, which chains the network load.
                loadDataFromNet(userId, defaultPage)
            }
        })
    }

    /**
     * 从网络加载轻松娱乐数据
     */
    fun loadDataFromNet(userId: Int, page: Int) {
        HttpManager.getPostModelImpl().selfTestingForFiveData(userId, page, object : ResultListUICallback<List<SmAskQuestionJson>>(view) {
            override fun onNext(smAskQuestionJsons: List<SmAskQuestionJson>) {
                super.onNext(smAskQuestionJsons)
                view?.onDataResult(smAskQuestionJsons)
            }
        })
    }

}
