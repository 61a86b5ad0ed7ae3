/*
 * Loads the home page question block for a page and sort type, first from the SmDataProvider cache
 * and then from the network. Both paths handle a MainViewJson the same way. They store any
 * non-empty question-type list in UserDataManager and pass the page and data to the view. The
 * network request starts only when the cache callback completes.
 */
package com.galbedex.sm.presenter

import com.galbedex.base.UserDataManager
import com.galbedex.base.model.cacheproviders.SmDataProvider
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultListUICallback
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.sm.db.entity.MainViewJson
import com.galbedex.sm.ui.contract.MainQuestionView

/**
 * 主页面提问板块获取数据
 */
class MainHomePresenter : BasePresenter<MainQuestionView>() {

    /**
     * 先获取缓存数据显示并获取网络数据
     */
    fun getQuestion(uid: Int, page: Int, sorttype: Int) {
        // The cache callback is built without the view, while the network one below gets it.
        SmDataProvider.getInstance().getMainViewData(null, uid, page, sorttype, object : ResultUICallback<MainViewJson>() {
            override fun onComplete() {
                super.onComplete()
                // The network fetch is chained here, so for one page the view can receive
                // onGetQuestionResult twice, cache first.
                getDataFromDBAndNet(uid, page, sorttype)
            }

            fun handleResult(t: MainViewJson) {
                super.onNext(t)
                // A null or empty questype list leaves the stored ask types unchanged.
                if (t.questype != null && t.questype!!.isNotEmpty()) {
                    UserDataManager.getInstance().setAskTypeJsons(t.questype)
                }
                view?.onGetQuestionResult(page, t)
            }

            override fun onNext(result: MainViewJson) {
                handleResult(result)
            }

        })
    }

    /**
     * 获取主页问题数据
     */
    fun getDataFromDBAndNet(uid: Int, page: Int, sorttype: Int) {
        // This can also be called on its own to skip the cache step.
        HttpManager.getGetModeImpl().getMainViewData(uid, page, sorttype, object : ResultListUICallback<MainViewJson>(view) {

            fun handleResult(t: MainViewJson) {
                super.onNext(t)
                if (t.questype != null && t.questype!!.isNotEmpty()) {
                    UserDataManager.getInstance().setAskTypeJsons(t.questype)
                }
                view?.onGetQuestionResult(page, t)
            }

            override fun onNext(result: MainViewJson) {
                handleResult(result)
            }
        })
    }
}
