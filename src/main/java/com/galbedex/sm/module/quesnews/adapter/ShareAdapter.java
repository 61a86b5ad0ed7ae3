/*
 * Binds one share card per question: a share count with the number in red, a share button, an
 * optional points label, share icons and an ad banner. Each bind rebuilds a single SmShare from
 * the bound question, and the share icon listener and the fallback dialog both read that shared
 * field, so they use the data of the latest bind. Callers may set the button text and a click
 * handler through setShareContent, and may force a button visibility through
 * setShareButtonVisibility; both are stored and applied on the next bind.
 */
package com.galbedex.sm.module.quesnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.SocialShareDialog;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmShare;
import com.galbedex.sm.db.entity.SmThirdTest;
import com.galbedex.sm.module.quesnews.ques.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareAdapter extends BaseVLayoutAdapter<SmAskQuestionJson> {
    private Activity activity;
    private View.OnClickListener shareClickListener;
    private SmShare shareData;
    /**
     * Copied into every SmShare built during binding.
     */
    private int shareMode;
    private String shareText;
    /**
     * Button from the most recent bind; null until the first bind.
     */
    private Button shareButton;
    /**
     * -1 means no override, so the button stays visible; any other value replaces the visibility
     * after binding.
     */
    private int shareButtonVisibility = -1;

    public ShareAdapter(Activity activity, int shareMode) {
        this.activity = activity;
        this.shareMode = shareMode;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SparseArrayViewHolder helper = (SparseArrayViewHolder) holder;
        SmAskQuestionJson question = getData().get(position);
        if (question != null) {
            String shareCountStr;
            // A null count shows as "0", so the text always has a number.
            if (question.getShareCount() == null) {
                shareCountStr = "0";
            } else {
                shareCountStr = "" + question.getShareCount();
            }
            TextView shareCount = (TextView) helper.getView(R.id.ring_share_count);
            String shareCountTxt = "已有" + shareCountStr + "人分享";
            SpannableString spannableString = new SpannableString(shareCountTxt);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ScreenUtils.getColorFromRes(activity, R.color.btn_red));
            // The prefix before the count holds no digits, so indexOf finds the count itself; for
            // 12 the text is "已有12人分享" and the red span covers indices 2 to 4.
            int startIndex = shareCountTxt.indexOf(shareCountStr);
            spannableString.setSpan(redSpan, startIndex,
                    startIndex + shareCountStr.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            shareCount.setText(spannableString);
            shareButton=(Button) helper.getView(R.id.btn_share);
            shareButton.setVisibility(View.VISIBLE);
            helper.setText(R.id.btn_share, shareText);
            // A handler from setShareContent takes precedence; without one the button opens the
            // share dialog built from shareData.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareClickListener != null) {
                        shareClickListener.onClick(v);
                    } else {
                        showShareDialog();
                    }
                }
            });
            // Runs after the VISIBLE call above, so a stored override wins.
            if (shareButtonVisibility!=-1){
                shareButton.setVisibility(shareButtonVisibility);
            }
            // The points label shows only for a positive pay point; 5 gives "分享+5积分".
            if (question.getPayPoint() > 0) {
                helper.getView(R.id.tv_integral).setVisibility(View.VISIBLE);
                //设置积分显示
                helper.setText(R.id.tv_integral, String.format(Locale.CHINESE, "分享+%1d积分", question.getPayPoint()));
            } else {
                helper.getView(R.id.tv_integral).setVisibility(View.GONE);
            }
            // Replaces the shared field on each bind; the icon listener and the dialog read it
            // when tapped, not when bound.
            shareData = new SmShare();
            shareData.setContent(question.getSharecontent());
            shareData.setUrl(question.getShareurl());
            shareData.setImgurl(question.getShareimg());
            shareData.setShareMode(this.shareMode);
            shareData.setQid(question.getSmAskQuestionId());

            //绑定事件
            helper.getView(R.id.share_wechat).setOnClickListener(shareClick);
            helper.getView(R.id.share_wechat_circle).setOnClickListener(shareClick);
            // In that build mode the third share icon is hidden and gets no listener.
            if (BaseConfig.IS_MAKEOVER){
                helper.getView(R.id.share_sina).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.share_sina).setOnClickListener(shareClick);
            }
            Banner banner=(Banner) helper.getView(R.id.share_item_ad);
            List<SmThirdTest> tests=question.getSmThirdTests();
            bindBanner(banner,tests);
        }
    }

    /**
     * One listener serves all three icons and picks the share target from the tapped view's id;
     * other ids do nothing.
     */
    private Button.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.share_wechat) {
                ThirdShareManager.share(activity, shareData, null, SHARE_MEDIA.WEIXIN, null);
            } else if (id == R.id.share_wechat_circle) {
                ThirdShareManager.share(activity, shareData, null, SHARE_MEDIA.WEIXIN_CIRCLE, null);
            } else if (id == R.id.share_sina) {
                ThirdShareManager.share(activity, shareData, null, SHARE_MEDIA.SINA, null);
            }
        }
    };


    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // Linear layout with a 20dp gap, converted to pixels, and an item count of one.
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper(ScreenUtils.dp2px(activity, 20.0F), 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SparseArrayViewHolder(inflater.inflate(R.layout.activity_ring_item_share, parent, false));
    }

    private void bindBanner(Banner banner, final List<SmThirdTest> tests){

        // A null or empty list hides the banner and sets nothing on it.
        if (tests==null|| tests.isEmpty()){
            banner.setVisibility(View.GONE);
        }else {
            banner.setVisibility(View.VISIBLE);
            // One image URL per test, in list order, so a banner position maps directly to the
            // same index in tests.
            final List<String> images=new ArrayList<>();
            for (SmThirdTest test:tests){
                images.add(test.getImgurl());
            }
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, View imageView) {
                            loadImage(context,path,(ImageView) imageView);
                        }
                        public void loadImage(Context context, Object path, ImageView view) {
                            // Delegates to the app's own image loader, not the banner library's
                            // loader.
                            com.galbedex.net.loader.ImageLoader.getInstance().load(activity, (String)path, view);
                        }
                    })
                    .setImages(images)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Opens the tapped test's link in a web page, passing its name, link
                            // and image URL.
                            ActivityRouter.startWebViewActivity(activity, tests.get(position).getName(), tests
                                            .get(position).getLink(),
                                    tests.get(position).getImgurl(), 4);
                        }
                    })
                    .setBannerAnimation(Transformer.Default)

                    .isAutoPlay(true)
                    .setDelayTime(3000)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .start();
        }
    }

    /**
     * Builds a new dialog each time from the current shareData.
     */
    private void showShareDialog() {
        SocialShareDialog dialog = new SocialShareDialog(activity);
        dialog.setSmShare(shareData).show();
    }

    /**
     * Text and handler are applied only when an item is next bound; a null handler restores the
     * default dialog.
     */
    public void setShareContent(String content,View.OnClickListener clickListener){
        shareText=content;
        shareClickListener=clickListener;
    }

    public Button getShareButton() {
        return shareButton;
    }

    public void setShareButtonVisibility(int shareButtonVisibility) {
        this.shareButtonVisibility = shareButtonVisibility;
    }
}
