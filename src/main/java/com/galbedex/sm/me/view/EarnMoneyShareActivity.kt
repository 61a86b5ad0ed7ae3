/*
 * Lets a logged-in user fetch a share link and image for earnings, then view, save or share them.
 * initViewsAndEvents sends a missing user to login; otherwise it requests the earn detail and
 * registers click listeners. The response fills the link field, shareUrl and the lazy mShare
 * payload (url and imgurl) and loads the image. onClick first writes the title (or its hint) into
 * mShare, then branches on the clicked view id. Both methods mutate shareUrl and mShare, and the
 * link branches reload mShare.url from shareUrl because the image-share branch blanks it.
 */
package com.galbedex.sm.me.view

import android.Manifest
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.galbedex.base.bindView
import com.galbedex.base.model.net.callback.ResultUICallback
import com.galbedex.base.presenter.BasePresenter
import com.galbedex.base.util.GetPhotoUtil
import com.galbedex.base.util.HttpStringUtil
import com.galbedex.base.views.ActivityRouter
import com.galbedex.base.views.base.BaseActivity
import com.galbedex.base.views.impl.IBaseView
import com.galbedex.base.views.widget.dialog.SmProgressDialog
import com.galbedex.base.views.widget.dialog.SocialShareDialog
import com.galbedex.comment.util.AppUtil
import com.galbedex.comment.util.PermissionUtil
import com.galbedex.comment.view.SmToast
import com.galbedex.net.impl.RxAsyncHandler
import com.galbedex.net.loader.BitmapUtil
import com.galbedex.net.loader.ImageLoader
import com.galbedex.sm.db.entity.SmShare
import com.galbedex.sm.me.MeClient
import com.galbedex.sm.me.R
import com.galbedex.sm.me.entity.EarnHistoryJson

class EarnMoneyShareActivity : BaseActivity<BasePresenter<IBaseView>>(), View.OnClickListener {

    val imgSaveTv: TextView by bindView(R.id.activity_earn_share_img_save_tv)
    val imgShareTv: TextView by bindView(R.id.activity_earn_share_img_share_tv)
    val linkEt: EditText by bindView(R.id.activity_earn_share_link_et)
    val linkCopyTv: TextView by bindView(R.id.activity_earn_share_link_copy_tv)
    val linkShareTv: TextView by bindView(R.id.activity_earn_share_link_share_tv)
    val shareBtn: Button by bindView(R.id.activity_earn_share_btn)
    val largeTv: TextView by bindView(R.id.activity_earn_share_img_large_tv)
    val imageIv: ImageView by bindView(R.id.activity_earn_share_qr_code)
    val shareTitleEt: EditText by bindView(R.id.activity_earn_share_title_et)

    /**
     * Created on first use and reused for every share click; each show is preceded by setSmShare
     * with the same mShare instance.
     */
    val shareDialog: Lazy<SocialShareDialog> = lazy {
        SocialShareDialog(this@EarnMoneyShareActivity)
    }
    /**
     * Stays empty until the earn-detail response arrives, and every link branch treats empty as a
     * failure and shows an error toast instead.
     */
    var shareUrl = ""
    /**
     * One payload shared by the fetch callback and every click branch; content is rewritten on
     * each click, and url is rewritten by each branch except enlarge and save.
     */
    val mShare: Lazy<SmShare> = lazy {
        val share = SmShare()
        share.content = "有福同享"
        share.shareMode = 7
        share.qid = 7
        share
    }

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no branch, though the title is still copied into
        // mShare.
        val id = v?.id ?: 0
        // Fall back to the hint when no share title was entered
        val shareTitleTxt = shareTitleEt.text.toString()
        // Example: an empty title field whose hint is H gives content H; any typed text replaces
        // the hint.
        val realShareTitle = if (TextUtils.isEmpty(shareTitleTxt)) shareTitleEt.hint.toString() else shareTitleTxt
        mShare.value.content = realShareTitle
        when(id) {
            R.id.activity_earn_share_img_large_tv -> {
                // A one-element array opened at index 0, so the viewer starts on the shared image.
                GetPhotoUtil.openImagesShower(this@EarnMoneyShareActivity, 0, arrayOf(mShare.value.imgurl))
            }
            R.id.activity_earn_share_img_save_tv -> {
                PermissionUtil.checkAndRequestPermissions(this@EarnMoneyShareActivity, object : PermissionUtil.SimpleOnPermissionRequestCallback() {
                    override fun onSuccess() {
                        val loadDialog = SmProgressDialog.Builder(this@EarnMoneyShareActivity)
                                .show()
                        object: RxAsyncHandler<String>(this@EarnMoneyShareActivity) {
                            override fun doSomethingBackground(): String {
                                // Builds the external storage path plus the DCIM folder name plus
                                // the sm subfolder.
                                val saveFilePath = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_DCIM + "/sm/"
                                // Runs in doSomethingBackground, off the UI thread; the returned
                                // string is handed to onNext.
                                return BitmapUtil.saveBitmapLocal(HttpStringUtil.getImageRealUrl(mShare.value.imgurl), saveFilePath)
                            }

                            override fun onNext(t: String?) {
                                // The progress dialog is closed before the result toast, on both
                                // success and failure.
                                loadDialog.dismiss()
                                // An empty or null result counts as a failed save; otherwise the
                                // saved path is shown.
                                val showTxt = if (!TextUtils.isEmpty(t)) "图片已保存：$t" else "保存失败"
                                Toast.makeText(this@EarnMoneyShareActivity, showTxt, Toast.LENGTH_SHORT).show()
                            }
                        }.execute()
                    }

                    override fun onFailed() {
                        Toast.makeText(this@EarnMoneyShareActivity, "读写SD卡权限获取失败", Toast.LENGTH_SHORT).show()
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            R.id.activity_earn_share_img_share_tv -> {
                // Blanking url shares the payload without a link; the link branches set it back
                // from shareUrl, so a later link share is unaffected.
                mShare.value.url = ""
                shareDialog.value.setSmShare(mShare.value)
                shareDialog.value.show()
            }
            R.id.activity_earn_share_link_copy_tv -> {
                // Reloaded from shareUrl because the image-share branch may have blanked it.
                mShare.value.url = shareUrl
                if (!TextUtils.isEmpty(mShare.value.url)) {
                    AppUtil.copyToBoard(this@EarnMoneyShareActivity, mShare.value.url, "分享链接已复制")
                } else {
                    SmToast.showToast(this@EarnMoneyShareActivity, "分享网址获取失败")
                }
            }
            R.id.activity_earn_share_link_share_tv -> {
                mShare.value.url = shareUrl
                if (!TextUtils.isEmpty(mShare.value.url)) {
                    shareDialog.value.setSmShare(mShare.value)
                    shareDialog.value.show()
                } else {
                    SmToast.showToast(this@EarnMoneyShareActivity, "分享网址获取失败")
                }
            }
            // Same handling as the link-share branch: reload url, then show the dialog or an error
            // toast.
            R.id.activity_earn_share_btn -> {
                mShare.value.url = shareUrl
                if (!TextUtils.isEmpty(mShare.value.url)) {
                    shareDialog.value.setSmShare(mShare.value)
                    shareDialog.value.show()
                } else {
                    SmToast.showToast(this@EarnMoneyShareActivity, "分享网址获取失败")
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_earn_money_share
    }

    override fun initViewsAndEvents() {
        setToolBarTitle("生成地址")
        val lUser = loginUser
        // With no user the activity routes to login and never registers the listeners, so the
        // buttons do nothing.
        if (lUser == null) {
            ActivityRouter.goToLoginActivity(this@EarnMoneyShareActivity)
        } else {
            MeClient.getHttpModel().getEarnDetail(lUser.userId, object : ResultUICallback<EarnHistoryJson>(this@EarnMoneyShareActivity, true, false) {
                override fun onNext(t: EarnHistoryJson) {
                    super.onNext(t)
                    linkEt.setText(t.dis_url)
                    // Kept separately from mShare.url because that field may be cleared by an
                    // image share.
                    shareUrl = t.dis_url
                    mShare.value.url = t.dis_url
                    mShare.value.imgurl = t.orc_url
                    ImageLoader.getInstance().load(this@EarnMoneyShareActivity, HttpStringUtil.getImageRealUrl(mShare.value.imgurl), imageIv)
                }
            })
            // Listeners are attached right after the request is sent, not when it returns, so an
            // early click sees an empty shareUrl and an unset imgurl.
            imgSaveTv.setOnClickListener(this)
            imgShareTv.setOnClickListener(this)
            linkCopyTv.setOnClickListener(this)
            linkShareTv.setOnClickListener(this)
            shareBtn.setOnClickListener(this)
            largeTv.setOnClickListener(this)
        }
    }

}
