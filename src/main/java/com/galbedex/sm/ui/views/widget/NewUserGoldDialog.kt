/*
 * A modal dialog that inflates its own layout and shows the caller-set bitmap as its background
 * each time it is displayed. Confirm dismisses it, shows a success toast and broadcasts a
 * user-info change; cancel only dismisses it.
 */
package com.galbedex.sm.ui.views.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView

import com.galbedex.base.bindView
import com.galbedex.base.config.BaseConfig
import com.galbedex.comment.view.SmToast
import com.galbedex.sm.R

class NewUserGoldDialog(val con: Context) : Dialog(con, R.style.dialog) {

    val dialog_new_user_ok by bindView<ImageView>(R.id.dialog_new_user_ok)
    val dialog_new_user_cancel by bindView<ImageView>(R.id.dialog_new_user_cancel)

    var bgIv: ImageView? = null
    /**
     * Assign this before show(); it is copied into bgIv only inside show(), so a later change
     * needs another show() call. Null leaves the background empty.
     */
    var bimap: Bitmap? = null

    init {
        val view = LayoutInflater.from(con).inflate(R.layout.dialog_new_user_gold, null, false)
        setContentView(view)
        bgIv = findViewById(R.id.dialog_new_user_bg)

        dialog_new_user_ok.setOnClickListener {
            dismiss()
            SmToast.showToast(con, "领取成功")
            BaseConfig.sendUserInfoChangeBroadcast(con, true)
        }

        dialog_new_user_cancel.setOnClickListener {
            dismiss()
        }

        // Only outside touches are blocked from dismissing; cancelability through the back key is
        // left at the Dialog default.
        this.setCanceledOnTouchOutside(false)
    }

    override fun show() {
        bgIv?.setImageBitmap(bimap)
        super.show()
    }
}
