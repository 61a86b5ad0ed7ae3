/*
 * Posts the user profile to the server and reports success to the attached SaveUserView. Before
 * posting, it sets the completeness flag, clears the password and removes the telephone unless a
 * new phone is given. It restores the telephone right after the post call. The success callback
 * stores the user in UserDataManager, then shows a reward dialog or a toast.
 */
package com.galbedex.sm.presenter

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.galbedex.base.UserDataManager
import com.galbedex.base.model.net.HttpManager
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.views.widget.dialog.GoldAwardDialog
import com.galbedex.comment.view.SmToast
import com.galbedex.sm.db.entity.ReturnJson
import com.galbedex.sm.db.entity.UserSystem
import com.galbedex.sm.ui.contract.SaveUserView

class InitDataPresenter : BasePresenter<SaveUserView>() {

    /**
     * 保存用户信息到服务器
     */
    fun startToSendAll(context: Context, user: UserSystem, perfectInfo: Int) {
        // An empty phone means the stored telephone is not part of the upload.
        startToSendAll(context, user, "", perfectInfo)
    }

    /**
     * 保存用户信息到服务器，phone不为空时一并保存该手机号
     */
    fun startToSendAll(context: Context, user: UserSystem, phone: String, perfectInfo: Int) {
        if (!TextUtils.isEmpty(phone)) user.telephone = phone
        // A new phone is applied before this check, so it counts toward completeness.
        user.perfectInfo = if (checkIsPerfectInfo(user, perfectInfo)) 1 else 0
        user.password = null
        var b_phone: String? = null
        // Without a new phone, telephone is nulled so the posted object carries none; b_phone
        // keeps the old value for the restore below.
        if (!TextUtils.isEmpty(phone)) {
            user.telephone = phone
            b_phone = phone
        } else {
            b_phone = user.telephone
            user.telephone = null
        }
        HttpManager.getPostModelImpl().postUserSaveToServer(user, object : ResultUICallback<ReturnJson>(view, true) {

            override fun onNext(response: ReturnJson) {
                super.onNext(response)
                UserDataManager.getInstance().userSystem = user
                // A message containing 完善 shows a non-cancelable dialog, and the view hears of
                // success only after its button dismisses it; any other message is toasted and
                // reported at once.
                if (response.content.contains("完善")) {
                    val dialog = GoldAwardDialog(context)
                    dialog.setTitle("完善个人信息领取金币")
                    dialog.setMessage(response.content)
                    dialog.setCancelable(false)
                    dialog.setButtonListener(DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                        view?.onSaveUserSuccess(response.content)
                    })
                    dialog.show()
                } else {
                    SmToast.showToast(context, response.content)
                    view?.onSaveUserSuccess(response.content)
                }
            }
        })
        // This runs as soon as postUserSaveToServer returns, not from the callback.
        if (TextUtils.isEmpty(phone)) {
            user.telephone = b_phone
        }
    }

    /**
     * 检查是否完善个人资料
     */
    private fun checkIsPerfectInfo(system: UserSystem, perfectInfo: Int): Boolean {
        return if (TextUtils.isEmpty(system.birthday)) {
            false
        } else if (TextUtils.isEmpty(system.city)) {
            false
        } else if (TextUtils.isEmpty(system.email)) {
            false
        } else if (TextUtils.isEmpty(system.telephone) || !TextUtils.isDigitsOnly(system.telephone.trim { it <= ' ' })) {
            false
        } else if (TextUtils.isEmpty(system.userHeadUrl)) {
            // The caller's flag decides only once all five fields pass; for example, perfectInfo 0
            // gives false even for a full profile.
            false
        } else perfectInfo == 1
    }

}
