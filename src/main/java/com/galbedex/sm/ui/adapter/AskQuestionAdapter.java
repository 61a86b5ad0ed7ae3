/*
 * Shows a question list under one banner header, built by the constructor and registered with
 * addHeader so it sits at header position 0. Colours and gold icons are resolved once in the
 * constructor and shared by every row. onBindItemViewHolder fills a row from one
 * SmAskQuestionJson: author, reward, type tag style, pin and status icons, photo, title with
 * joined-user prefix, hot reply, and for hidden questions a delayed blur of the title. The banner
 * list is read only when the header binds, through setupBanner. onViewRecycled ends any
 * subscription still held by a question row.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.impl.BannerClickListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.Smmaintip;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 问答问题列表 adapter
 */

public class AskQuestionAdapter extends BaseRVAdapter<SmAskQuestionJson> {

    /**
     * Passed to ImageLoader on each load and used for string resources when building the hot
     * reply.
     */
    private Fragment fragment;
    private Context context;
    /**
     * Null or empty hides the banner on the next header bind; otherwise each entry supplies one
     * image and its click data.
     */
    private List<Smmaintip> banners;
    private List<SmAskQuestionType> askTypes;
    private int vipColor;// 达人文字的颜色
    private int textColor;
    private int mainColor;
    private int guestColor;// 游客文字颜色
    // 达人的金币图标
    private Drawable vipGoldIcon;
    /**
     * Shared by guest and untyped rows; the same Drawable instance is set on every row's reward
     * text.
     */
    private Drawable normalGoldIcon;

    private LayoutInflater inflater;

    /**
     * fragment.getContext() must be non-null here, since the inflater and every colour and icon
     * lookup depend on it.
     */
    public AskQuestionAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.inflater = LayoutInflater.from(context);
        // A BaseFragment's root view is used only as the parent for inflation (attachToRoot is
        // false), so the header is not added to that view.
        View adView = inflater.inflate(R.layout.item_main_ad, fragment instanceof BaseFragment ? (ViewGroup) ((BaseFragment) fragment).getRootView() : null, false);
        // Replaces whatever params the inflation produced with RecyclerView.LayoutParams, full
        // width and wrapping height, which the RecyclerView needs for its children.
        adView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        addHeader(adView, new BannerHeaderViewHolder(adView));

        // 达人颜色ef5050 ---金币图标
        vipColor = Color.parseColor("#ef5050");
        // 游客颜色ff7901 --- 金币图标
        guestColor = Color.parseColor("#ff7901");
        // Context.getColor exists only from API 23; older devices use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainColor = context.getColor(R.color.app_main_color);
            textColor = context.getColor(R.color.text_32);
        } else {
            textColor = context.getResources().getColor(R.color.text_32);
            mainColor = context.getResources().getColor(R.color.app_main_color);
        }
        // Context.getDrawable exists only from API 21; below that the deprecated
        // Resources.getDrawable is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vipGoldIcon = context.getDrawable(R.drawable.icon_distinguished_vip_gold);
            normalGoldIcon = context.getDrawable(R.drawable.icon_distinguished_normal_gold);
        } else {
            vipGoldIcon = context.getResources().getDrawable(R.drawable.icon_distinguished_vip_gold);
            normalGoldIcon = context.getResources().getDrawable(R.drawable.icon_distinguished_normal_gold);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so without these
        // intrinsic-size bounds the gold icons would have zero size.
        vipGoldIcon.setBounds(0, 0, vipGoldIcon.getIntrinsicWidth(), vipGoldIcon.getIntrinsicHeight());
        normalGoldIcon.setBounds(0, 0, normalGoldIcon.getIntrinsicWidth(), normalGoldIcon.getIntrinsicHeight());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_main_ques_list, parent, false);
        return new QuestionViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        // A null entry skips all binding, so a recycled row keeps the previous question's content.
        final SmAskQuestionJson smAskQuestion = getData().get(position);
        if (smAskQuestion != null) {
            ImageLoader.getInstance().loadCircleHead(fragment, HttpStringUtil.getImageRealUrl(smAskQuestion.getUserHeadUrl()), viewHolder.headImage, R.color.bg_title, 2);

            String nameStr = smAskQuestion.getUserName();
            // Any name containing "null" anywhere, as well as an empty one, shows the placeholder
            // "用户".
            if (!TextUtils.isEmpty(nameStr) && !nameStr.contains("null")) {
                viewHolder.nameText.setText(nameStr);
            } else {
                viewHolder.nameText.setText("用户");
            }

            Integer payPoint = smAskQuestion.getPayPoint();
            String goldStr = "";
            // Null or negative points show 0. For example, 5 gives "5金币" and -3 gives "0金币".
            if (payPoint != null && payPoint >= 0) {
                goldStr += payPoint;
            } else {
                goldStr += 0;
            }
            // 后缀『金币』
            goldStr += "金币";
            viewHolder.rewardText.setText(goldStr);
            String type = smAskQuestion.getSmAskType();
            // Rows with an empty type reset content colour, tag, reward colour and icon to the
            // non-vip style.
            if (TextUtils.isEmpty(type)) {
                viewHolder.contentText.setTextColor(textColor);
                viewHolder.typeText.setVisibility(View.GONE);
                viewHolder.rewardText.setTextColor(guestColor);
                viewHolder.rewardText.setCompoundDrawables(normalGoldIcon, null, null, null);
            } else {
                // 现在适配的是1--达人，0--游客
                viewHolder.typeText.setText(smAskQuestion.getSmAskType());
                viewHolder.typeText.setVisibility(View.VISIBLE);
                // Each branch sets content colour, tag background, reward colour and icon, because
                // rows are recycled and any property left unset would keep the previous question's
                // style.
                if (smAskQuestion.getAskTypeId() == 1) {
                    viewHolder.contentText.setTextColor(vipColor);
                    viewHolder.typeText.setBackgroundResource(R.drawable.icon_distinguished_vip_post);
                    viewHolder.rewardText.setTextColor(vipColor);
                    viewHolder.rewardText.setCompoundDrawables(vipGoldIcon, null, null, null);
                } else {
                    viewHolder.contentText.setTextColor(textColor);
                    viewHolder.typeText.setBackgroundResource(R.drawable.icon_distinguished_guests_post);
                    viewHolder.rewardText.setTextColor(guestColor);
                    viewHolder.rewardText.setCompoundDrawables(normalGoldIcon, null, null, null);
                }
            }

            // Only istop == 1 shows the pin. INVISIBLE keeps its space, so the row layout does not
            // shift.
            if (smAskQuestion.getIstop() != null && smAskQuestion.getIstop() == 1) {
                viewHolder.stickIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.stickIcon.setVisibility(View.INVISIBLE);
            }

            // 图片链接
            String imageUrl = smAskQuestion.getPhotoUrl();
            // 照片可能有多张
            if (TextUtils.isEmpty(imageUrl) && smAskQuestion.getPhotoUrls() != null) {
                // Falls back to the first '#'-separated entry of getPhotoUrls, e.g. "a.jpg#b.jpg"
                // gives "a.jpg". A null getPhotoUrls leaves the default image.
                imageUrl = smAskQuestion.getPhotoUrls().split("#")[0];
            }

            // A URL pointing at the server's default question image is replaced by the local
            // placeholder instead of being loaded.
            if (TextUtils.isEmpty(imageUrl) || imageUrl.contains("default/questionDefault.jpg")) {
                viewHolder.photoImage.setImageResource(R.drawable.ic_askques_default_image);
            } else {
                // The whole question is passed in so loadQuestionImage can choose a blurred load
                // for hidden questions.
                loadQuestionImage(smAskQuestion, HttpStringUtil.getImageRealUrl(imageUrl), viewHolder);
            }

            String askTitle = smAskQuestion.getQueDes();
            // An empty description falls back to "诚心求解" so the title line is never blank.
            if (TextUtils.isEmpty(askTitle)) {
                askTitle = "诚心求解";
            }

            // 有追问用户的情况下
            if (smAskQuestion.getJoinUsers() != null && smAskQuestion.getJoinUsers().length() > 0) {
                // 多人追问
                StringBuilder joinMember = new StringBuilder();
                // Each '#'-separated entry contributes the text before its first '=' plus a space;
                // an entry without '=' is kept whole.
                String addMembers = smAskQuestion.getJoinUsers();
                String[] addMember = addMembers.split("#");
                for (int i = 0; i < addMember.length; i++) {
                    joinMember.append(addMember[i].split("=", -1)[0]).append(
                            " ");
                }
                // The user list is prepended to the trimmed title. For example, "Ann=1#Bob=2" with
                // " hi " gives "Ann Bob hi" before ToDBC converts it.
                askTitle = StringUtil.ToDBC(joinMember
                        + askTitle.trim());
            }

            // Both the title and the hot reply go through ExpressionUtil, which returns a
            // SpannableString that the TextView shows.
            SpannableString str = ExpressionUtil.getExpressionString(context, askTitle);
            viewHolder.contentText.setText(str);
            viewHolder.timeText.setText(smAskQuestion.getAskTime());
            // The count is concatenated into a String, because setText with a bare int would be
            // read as a resource id.
            viewHolder.answerCountText.setText("" + smAskQuestion.getAnswercount());
            // Only status 2 shows the status icon; null or any other value hides it.
            if (smAskQuestion.getStatus() != null && smAskQuestion.getStatus() == 2) {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.replyCountText.setText("" + smAskQuestion.getReplyCount());
            // A null hot reply shows an invitation to answer, a reply with a voice URL shows
            // "[语音回复]", and any other reply is formatted from the ask_reply_hot string with the
            // user name and reply text.
            SmAskReplyJson replyHot = smAskQuestion.getSmAskReplyHot();
            if (replyHot == null) {
                viewHolder.hotReplyText.setText("暂时还没有人解答，赶紧来抢占沙发！");
            } else {
                if (!TextUtils.isEmpty(replyHot.getVoiceUrl())) {
                    viewHolder.hotReplyText.setText("[语音回复]");
                } else {
                    String format = String.format(fragment.getResources().getString(R.string.ask_reply_hot), replyHot.getUserName(), replyHot.getReplyDes());
                    SpannableString expressionHotStr = ExpressionUtil.getExpressionString(context, format);
                    viewHolder.hotReplyText.setText(expressionHotStr);
                }
            }

            // Cancels the blur task left by this holder's previous binding, so a recycled row
            // never draws an older question's blur.
            viewHolder.contentText.removeCallbacks(viewHolder.blurTask);
            if (isPrivate(smAskQuestion)) {
                // 私密图片，需要加载毛玻璃
                viewHolder.contentText.setVisibility(View.INVISIBLE);
                viewHolder.privacyIcon.setVisibility(View.VISIBLE);
                // The task renders contentText together with the question's askTitle into
                // blurImage. It is posted 10 ms later rather than run during binding.
                viewHolder.blurTask = new Runnable() {

                    @Override
                    public void run() {
                        BitmapUtil.converViewToBlurBitmap(viewHolder.contentText, viewHolder.blurImage, smAskQuestion.getAskTitle());
                    }
                };
                viewHolder.contentText.postDelayed(viewHolder.blurTask, 10);
            } else {
                // Clears any earlier blur bitmap and hides the privacy views, so a recycled
                // private row reads as public again.
                viewHolder.blurImage.setImageBitmap(null);
                viewHolder.privacyText.setVisibility(View.GONE);
                viewHolder.privacyIcon.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the banner header exists, at position 0; any other header position is ignored.
        switch (position) {
            case 0:
                BannerHeaderViewHolder bannerHeaderViewHolder = (BannerHeaderViewHolder) holder;
                setupBanner(bannerHeaderViewHolder.banner);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every header bind and restarts the banner with the current list, so a new list from
     * setBanners shows once the header is bound again.
     */
    private void setupBanner(Banner banner) {
        if (banners == null || banners.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        List<String> imageUrls = new ArrayList<>();
        // URLs are added in list order, so banner index i matches banners.get(i), which
        // BannerClickListener receives.
        for (Smmaintip tip : banners) {
            imageUrls.add(tip.getImgurl());
        }

        banner.setBannerStyle(1)
                .setImageLoader(new com.youth.banner.loader.ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        loadBannerImage(context, path, (ImageView) imageView);
                    }

                    public void loadBannerImage(Context context, Object path, ImageView imageView) {
                        // The path is a String because setImages is given a List<String> of the
                        // tip image URLs.
                        ImageLoader.getInstance().load(fragment, (String) path, imageView);
                    }
                })
                .setImages(imageUrls)
                .setOnBannerListener(new BannerClickListener(fragment.getContext(), banners))
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(BannerConfig.CENTER)
                .start();

    }

    /**
     * Only stores the list; the banner changes on the next header bind through setupBanner.
     */
    public void setBanners(List<Smmaintip> banners) {
        this.banners = banners;
    }

    public void setAskTypes(List<SmAskQuestionType> askTypes) {
        this.askTypes = askTypes;
    }

    /**
     * Only ishide == 1 counts as private; null or any other value is public.
     */
    private boolean isPrivate(SmAskQuestionJson smAskQuestion) {
        return smAskQuestion.getIshide() != null && smAskQuestion.getIshide() == 1;
    }

    private void loadQuestionImage(SmAskQuestionJson question, String imageUrl, QuestionViewHolder holder) {
        ImageView photoImage = holder.photoImage;
        // Private questions load a blurred photo with no placeholder; public ones use
        // icon_default_vertical.
        if (isPrivate(question)) {
            // 私密图片，需要加载毛玻璃
            ImageLoader.getInstance().loadBlur(fragment, imageUrl, photoImage);
        } else {
            ImageLoader.getInstance().load(fragment, imageUrl, photoImage, R.drawable.icon_default_vertical);
        }
    }

    /**
     * A subscription is ended only if it is still active; a null one is skipped.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof QuestionViewHolder) {
            Subscription subscription = ((QuestionViewHolder) holder).subscription;
            if (subscription != null) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Looks up each row view once so binding does not call findViewById again.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Checked and unsubscribed in onViewRecycled when the holder is recycled.
         */
        public Subscription subscription;
        /**
         * Stored on the holder so the next bind can remove it from contentText's queue before
         * posting a new one.
         */
        private Runnable blurTask;
        private ImageView headImage;
        private TextView nameText;
        private TextView rewardText;
        private TextView typeText;// 问题类型
        private ImageView stickIcon;// 置顶
        private ImageView statusIcon;// 图标样式,是否已经被加精
        private TextView contentText;
        private TextView timeText;
        private ImageView photoImage;
        private TextView answerCountText;
        private TextView replyCountText;
        private TextView hotReplyText;
        /**
         * 设定的 隐私内容， 隐私的时候展示的土司
         */
        private TextView privacyText;

        private RelativeLayout bgLayout;
        private ImageView blurImage;
        private ImageView privacyIcon;// 隐私图标

        QuestionViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.item_home_head_img);
            nameText = (TextView) itemView.findViewById(R.id.item_home_name_txt);
            rewardText = (TextView) itemView.findViewById(R.id.item_reward_gold_txt);
            stickIcon = (ImageView) itemView.findViewById(R.id.item_stick_txt);
            typeText = (TextView) itemView.findViewById(R.id.item_head_type);
            statusIcon = (ImageView) itemView.findViewById(R.id.item_ques_status_img);
            contentText = (TextView) itemView.findViewById(R.id.item_question_content_txt);
            timeText = (TextView) itemView.findViewById(R.id.item_time_txt);
            photoImage = (ImageView) itemView.findViewById(R.id.item_home_img);
            answerCountText = (TextView) itemView.findViewById(R.id.item_answer_number_txt);
            replyCountText = (TextView) itemView.findViewById(R.id.item_reply_count_txt);
            hotReplyText = (TextView) itemView.findViewById(R.id.tv_ask_reply_hot);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.item_home_bg_layout);
            blurImage = (ImageView) itemView.findViewById(R.id.item_blur_view);
            privacyText = (TextView) itemView.findViewById(R.id.item_question_privacy_txt);
            privacyIcon = (ImageView) itemView.findViewById(R.id.item_privacy_iv);
        }
    }

    /**
     * Holds the banner view looked up from the header layout and asks for focus on it when
     * created.
     */
    private class BannerHeaderViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        BannerHeaderViewHolder(View itemView) {
            super(itemView);
            this.banner = (Banner) itemView.findViewById(R.id.item_main_ad_banner);
            banner.requestFocus();
        }
    }
}
