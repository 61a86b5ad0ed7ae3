/*
 * Loads the free-test main list in two stages: SmDataProvider's cached copy is pushed to the view
 * first, and once that cache callback completes, the same page and uid are requested from the
 * network through HttpManager. Both callbacks pass each MainTestViewJson to
 * onMainFreeTestListResult and then call onLoadCacheSuccess. View calls are null-safe, so results
 * arriving after the view is gone are dropped.
 */
package com.galbedex.sm.module.quesnews.presenter

import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.sm.db.entity.MainTestViewJson
import com.galbedex.sm.module.quesnews.listener.MainFreeTestView

class FreeTestPresenter : BasePresenter<MainFreeTestView>() {

    /**
     * 先从本地缓存加载数据，完成后再从网络获取
     */
    fun loadDateFromDBAndNet(pageOne: Int, uid: Int) {
        SmDataProvider.getInstance().getMainFreeTestList(null, uid, pageOne, object : ResultUICallback<MainTestViewJson>() {
            fun handleMainTestList(t: MainTestViewJson) {
                super.onNext(t)
                view?.onMainFreeTestListResult(t)
                view?.onLoadCacheSuccess()
            }

            override fun onNext(o: MainTestViewJson) {
                handleMainTestList(o as MainTestViewJson)
            }

            override fun onComplete() {
                super.onComplete()
                // The network request is chained here so that cached data reaches the view before
                // fresh data.
                getMainFreeTestList(pageOne, uid)
            }
        }.unShowDefaultMessage())
    }


    /**
     * 从网络获取主页面数据
     */
    fun getMainFreeTestList(page: Int, uid: Int) {
        // Unlike the cache callback, this one is given the view.
        HttpManager.getGetModeImpl().getMainFreeTestList(page, uid, object : ResultUICallback<MainTestViewJson>(view) {

            fun handleMainTestList(t: MainTestViewJson) {
                super.onNext(t)
                view?.onMainFreeTestListResult(t)
                view?.onLoadCacheSuccess()
            }

            override fun onNext(o: MainTestViewJson) {
                handleMainTestList(o as MainTestViewJson)
            }
        }.unShowDefaultMessage())
    }


}
