/*
 * Shows a preview of one shared item, taken from the launching intent's bundle, and then shares a
 * snapshot of it. initViewsAndEvents fills the header views and calls loadHtml. loadHtml renders
 * the HTML content with remotely fetched images on a background thread, then closes its progress
 * dialog after a delay and calls startToShare. startToShare asks for storage permission, captures
 * shareScrollView into smShare and hands smShare to ThirdShareManager for the chosen platform. The
 * activity closes itself after a share success, a share failure or a capture error, but stays open
 * when permission is denied.
 */
package com.galbedex.base.views;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.net.base.OkHttpUtil;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.sm.db.entity.SmShare;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class SharePreviewActivity extends BaseActivity {

    /**
     * Bundle key for the platform name that getShareMedia matches against SHARE_MEDIA names.
     */
    public static final String SHARE_M = "SHARE_M";
    ImageView activityShareTopIv;
    TextView activityShareTopTitle;
    TextView activityShareTopChoose;
    TextView activityShareTopAnswer;
    NestedScrollView shareScrollView;
    private SHARE_MEDIA shareMedia;
    private SmShare smShare;

    /**
     * The intent must carry a Bundle under EXTRA_NAME_BUNDLE that holds TYPE, SHARE_M and a
     * Serializable SmShare under SMSHARE.
     */
    public static final String EXTRA_NAME_BUNDLE = "sm_bundle";
    public static final String TYPE = "type";
    public static final String SMSHARE = "smShare";
    /**
     * TYPE values choose the header icon, and TYPE_PAY also sets title and tips even when they are
     * empty.
     */
    public static final int TYPE_FREE = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_FUN = 3;


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_preview;
    }

    @Override
    protected void initViewsAndEvents() {

        // Stays 0 when the bundle carries no type, so no top icon is set, but the non-pay branch
        // below still runs.
        int mType = 0;
        String shareM = "";

        Bundle bundle = getIntent().getBundleExtra(EXTRA_NAME_BUNDLE);
        if (bundle != null) {
            mType = bundle.getInt(TYPE, 0);
            shareM = bundle.getString(SHARE_M);
            smShare = (SmShare) bundle.getSerializable(SMSHARE);
        }
        // Without an SmShare there is nothing to show or share, so the activity closes before any
        // view is looked up.
        if (smShare == null) {
            finish();
            return;
        }

        // For example, "WEIXIN" gives SHARE_MEDIA.WEIXIN, and a missing key gives QQ.
        shareMedia = getShareMedia(shareM);

        activityShareTopIv = (ImageView) findViewById(R.id.activity_share_top_iv);
        activityShareTopTitle = (TextView) findViewById(R.id.activity_share_top_title);
        activityShareTopChoose = (TextView) findViewById(R.id.activity_share_top_choose);
        activityShareTopAnswer = (TextView) findViewById(R.id.activity_share_top_answer);
        shareScrollView = (NestedScrollView) findViewById(R.id.activity_share_top_sv);

        if (mType == TYPE_FREE) {
            activityShareTopIv.setImageResource(R.drawable.icon_mianfei);
        } else if (mType == TYPE_PAY) {
            activityShareTopIv.setImageResource(R.drawable.icon_zhineng);
            activityShareTopTitle.setText(smShare.getTitle());
            activityShareTopChoose.setText(smShare.getTips());
            loadHtml(activityShareTopAnswer);
        } else if (mType == TYPE_FUN) {
            activityShareTopIv.setImageResource(R.drawable.icon_quwei);
        }
        // Types other than pay hide the title or tips view when its text is empty instead of
        // leaving a blank line.
        if (mType != TYPE_PAY) {
            if (TextUtils.isEmpty(smShare.getTitle())) {
                activityShareTopTitle.setVisibility(View.GONE);
            } else {
                activityShareTopTitle.setText(smShare.getTitle());
            }
            if (TextUtils.isEmpty(smShare.getTips())) {
                activityShareTopChoose.setVisibility(View.GONE);
            } else {
                activityShareTopChoose.setText(smShare.getTips());
            }
            loadHtml(activityShareTopAnswer);
        }
    }

    private void loadHtml(final TextView tv) {
        // Shows the HTML at once without its images, so text is visible while the images are
        // fetched.
        tv.setText(Html.fromHtml(smShare.getContent()));
        // The dialog cannot be cancelled; it stays up until the delayed step in onNext dismisses
        // it.
        final SmProgressDialog progressDialog = new SmProgressDialog.Builder(SharePreviewActivity.this).setCancelable(false).show();
        new RxAsyncHandler<Spanned>() {

            @Override
            public Spanned doSomethingBackground() {
                // Parses a second time off the main thread, because the ImageGetter makes a
                // blocking network call for each image source.
                return Html.fromHtml(smShare.getContent(), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable;
                        // Any failure, such as a bad URL, a failed request or a stream that does
                        // not decode, leaves that one image null instead of stopping the parse.
                        try {
                            Request request = new Request.Builder().url(source).build();
                            Response response = OkHttpUtil.getOkHttpClient().newCall(request).execute();
                            InputStream in = response.body().byteStream();
                            drawable = Drawable.createFromStream(in, "src");
                            in.close();
                            // Bounds are eight times the drawable's minimum size, so a 40x30 image
                            // is drawn at 320x240.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth() * 8, drawable.getMinimumHeight() * 8);
                        } catch (Exception e) {
                            drawable = null;
                        }
                        return drawable;
                    }
                }, null);
            }

            @Override
            public void onNext(Spanned spanned) {
                // Replaces the image-less text set earlier with the version that carries the
                // fetched images.
                tv.setText(spanned);
                // 延迟500毫秒后关闭进度框并开始分享
                Observable.just(0).delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // startToShare runs only after the dialog is gone and the new text has
                        // been set, so the snapshot shows the rendered content.
                        progressDialog.dismiss();
                        startToShare();
                    }

                });
            }
        }.execute();
    }

    /**
     * Matches exact, case-sensitive enum names; an empty or unknown name falls back to QQ, so
     * "SINA" gives SINA and "sina" gives QQ.
     */
    private SHARE_MEDIA getShareMedia(String shareM) {
        SHARE_MEDIA shareMedia;
        if (TextUtils.isEmpty(shareM)) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (TextUtils.equals(SHARE_MEDIA.QQ.name(), shareM)) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (TextUtils.equals(SHARE_MEDIA.QZONE.name(), shareM)) {
            shareMedia = SHARE_MEDIA.QZONE;
        } else if (TextUtils.equals(SHARE_MEDIA.WEIXIN.name(), shareM)) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(SHARE_MEDIA.WEIXIN_CIRCLE.name(), shareM)) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (TextUtils.equals(SHARE_MEDIA.SINA.name(), shareM)) {
            shareMedia = SHARE_MEDIA.SINA;
        } else {
            shareMedia = SHARE_MEDIA.QQ;
        }
        return shareMedia;
    }

    private void startToShare() {

        // The capture and share happen only once WRITE_EXTERNAL_STORAGE is granted; a denial only
        // shows a toast.
        PermissionUtil.checkAndRequestPermissions(SharePreviewActivity.this, new PermissionUtil.SimpleOnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                try {
                    // If capturing the scroll view throws, the user sees a failure toast and the
                    // activity closes without sharing.
                    Bitmap bm = BitmapUtil.getBitmapByView(shareScrollView, true);
                    smShare.setShareBitmap(bm);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The content is replaced by the title only after rendering and capture, so the
                // shared text is the title, not the HTML.
                smShare.setContent(smShare.getTitle());

                ThirdShareManager.share(SharePreviewActivity.this, smShare, null, shareMedia, new ThirdShareManager.OnShareResultListener() {
                    @Override
                    public void onSuccess(SHARE_MEDIA platform) {
                        // Both share outcomes close the preview, but only success shows a toast.
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        finish();
                    }
                });
            }

            @Override
            public void onFailed() {
                Toast.makeText(mContext, "没有获得相应的权限，分享失败", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );

    }


    @Override
    protected void onResume() {
        // Forwards the resume to ThirdShareManager before the base class handles it.
        ThirdShareManager.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Forwards the destroy to ThirdShareManager before the base class tears down.
        ThirdShareManager.onDestroy();
        super.onDestroy();
    }
}
