/*
 * Renders each question as a card with a title, the asker's name, the time, a round avatar that
 * opens the asker's profile, and an HTML body shown in a WebView. The body is loaded only when the
 * WebView's tag differs from the question's ask time, and onViewRecycled clears that tag so a
 * reused view loads again. The content height read from WebViews is kept in one field shared by
 * all items and reused as a minimum height.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.module.quesnews.ques.R;
import com.tencent.smtt.sdk.WebView;

public class QuestionContentAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {
    private Activity activity;
    /**
     * Set from a posted read after a load and again on recycle; any positive value becomes the
     * minimum height of later bound WebViews.
     */
    private int webContentHeight;

    public QuestionContentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SparseArrayViewHolder) {
            final SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
            final SmAskQuestionJson question = getData().get(position);
            viewHolder.setText(R.id.tv_title, question.getAskTitle())
                    .setText(R.id.tv_user_name, question.getUserName())
                    .setText(R.id.tv_notice_time, question.getAskTime());

            ImageView headIv = (ImageView) viewHolder.getView(R.id.riv_user_head);
            ImageLoader.getInstance().loadCircleHead(activity, HttpStringUtil.getImageRealUrl(question.getUserHeadUrl()), headIv , 0, 0);
            headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.startUserInfoActivity(activity, question.getAppuserId());
                }
            });
            final WebView webView = (WebView) viewHolder.getView(R.id.wv_content);
            initWebView(webView);
            // Zero before any height has been read, so the WebView keeps its default minimum.
            if (this.webContentHeight > 0) {
                webView.setMinimumHeight(this.webContentHeight);
            }
            String contentStr = question.getQueDes();

            // Plain-text descriptions (isShowImg 0) that contain newlines are trimmed and get
            // "<br/>" per line break, because the HTML load would otherwise collapse them; "a\nb"
            // becomes "a<br/>b".
            if (question.getIsShowImg() == 0 && !TextUtils.isEmpty(contentStr) && contentStr.contains("\n")) {
                contentStr = contentStr.trim();
                contentStr = contentStr.replace("\n", "<br/>");
                contentStr = SMTextUtils.ToDBC(contentStr);
            }
            Object tag = webView.getTag();
            // The ask time on the tag marks what this WebView already shows, so rebinding the same
            // question skips a reload.
            if (tag == null || !TextUtils.equals((String) tag, question.getAskTime())) {
                webView.setTag(question.getAskTime());
                webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null);
                // Runs after the load has been queued, then reads the content height and hides the
                // loading label.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        QuestionContentAdapter.this.webContentHeight=webView.getContentHeight();
                        viewHolder.getView(R.id.web_loading_tv).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }


    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    protected int getItemLayoutIds(int position) {
        return R.layout.item_commen_web;
    }

    private void initWebView(WebView webView) {
        CommentUISetUtil.setupWebView(activity, webView, null);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        SparseArrayViewHolder holder1 = (SparseArrayViewHolder) holder;
        WebView webView=(WebView) holder1.getView(R.id.wv_content);

        // Saves the height before the view is reused; clearing the tag forces the next bind to
        // load its content.
        webContentHeight = webView.getContentHeight();
        webView.stopLoading();
        webView.setTag(null);
        super.onViewRecycled(holder);
    }
}
