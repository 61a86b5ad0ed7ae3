/*
 * Shows the logged-in user's question reply messages as a lazily loaded, paged list, each row
 * holding the replier, the question excerpt, the reply text and up to two nested replies. The
 * presenter fetches pages and hands them back through onQuesMessagesResult, which rebuilds the
 * adapter on page one and appends rows for later pages. Tapping a row sends a mark-read request
 * and then opens a web page, a routed screen or the question detail, while the reply button opens
 * a reply screen. Marking all messages read reloads page one and broadcasts an unread-count
 * change. Blurred question text for hidden questions is built asynchronously, and the adapter
 * keeps a future per holder so it can cancel the work when the view is recycled.
 */
package com.galbedex.sm.me.view.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.SimpleLazyListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMessageReplyJson;
import com.galbedex.sm.db.entity.SmMessageSubReplyJson;
import com.galbedex.sm.me.MeClient;
import com.galbedex.sm.me.R;
import com.galbedex.sm.me.message.MyQuesMessagePresenter;
import com.galbedex.sm.me.view.impl.IMyMessageFragmentImpl;
import com.galbedex.sm.me.view.impl.IMyQuesMessageView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;

/**
 * 提问消息
 */
@Presenter(MyQuesMessagePresenter.class)
public class QuesMessageFragment extends SimpleLazyListFragment<MyQuesMessagePresenter> implements IMyMessageFragmentImpl, IMyQuesMessageView {


    /**
     * Called on each page-one result. The first call creates the adapter; later calls clear and
     * return the same instance, so a refresh replaces the rows instead of stacking them under the
     * old ones.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            if (mAdapter == null) {
                mAdapter = new DataAdapter(QuesMessageFragment.this);
            } else {
                mAdapter.clearData();
            }
            return mAdapter;
        }
    };
    /**
     * Stays null until the first page-one result arrives, so onQuesMessagesResult relies on page
     * one being delivered before any later page.
     */
    DataAdapter mAdapter;

    @Override
    protected void initViewsAndEvents(View rootView) {
        // The app bar is only set when the fragment is hosted by MyGlobalMessageActivity, and this
        // happens before the base initialization runs; under any other host no app bar is assigned
        // here.
        if (getActivity() instanceof MyGlobalMessageActivity) {
            setAppBarLayout(((MyGlobalMessageActivity) getActivity()).getAppbarLayout());
        }
        super.initViewsAndEvents(rootView);
        // When the loading view manager exists, its empty state invites the user to post a
        // question, and tapping it opens the ask-question screen.
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发提问
                    ActivityRouter.startActivity(getContext(),
                            ActivityRouterConfig.ACTIVITY_QUES_ASK_TYPE, 0);
                }
            });
            getLoadingViewManager().setEmptyMessage("赶快来发帖求测吧", "发帖求测");
        }
    }

    @Override
    protected void loadDataFromCacheAndNet() {
        // The first load goes through the cache-plus-network variant and always requests page one
        // for the logged-in user.
        getPresenter().loadQuesMessagesWithCache(getLoginUser().getUserId(), getDefaultPageOne());
    }

    @Override
    protected void loadData(int page) {
        // Only a page-one load also asks UserDataManager to refresh the user's remaining data
        // (both arguments null); later pages just fetch messages.
        if (page == getDefaultPageOne()) {
            UserDataManager.getInstance().checkUserRemainedData(null, null);
        }
        getPresenter().loadQuesMessages(getLoginUser().getUserId(), page);
    }

    @Override
    public void onQuesMessagesResult(int page, List<SmMessageReplyJson> list) {
        // On page one the list is reinitialized, which through adapterListener clears any existing
        // rows, so page one replaces the list and every other page appends to it.
        if (page == getDefaultPageOne()) {
            initRecyclerViewOrListView(adapterListener);
        }
        mAdapter.addDataList(list);
    }


    @Override
    public void onReadAllMessage() {
        // Marks the user's messages read with type 1. On success it resets to page one and reloads
        // it, so read markers come back from the server, then broadcasts so unread badges
        // elsewhere can update.
        MeClient.getHttpModel().markSysMessageRead(getLoginUser().getUserId(), 1, new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson bean) {
                super.onNext(bean);
                setNowPage(getDefaultPageOne());
                loadData(getNowPage());
                BaseConfig.sendUnreadMessageBroadcast(getContext());
            }
        }.unShowDefaultMessage());
    }

    /**
     * Binds one message per row. It keeps the fragment for image loading, for context and for
     * launching activities from click handlers.
     */
    class DataAdapter extends BaseRVAdapter<SmMessageReplyJson> {
        Fragment mFragment;

        public DataAdapter(Fragment context) {
            mFragment = context;
        }


        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ques_message, parent, false);
            return new SparseArrayViewHolder(rootView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder baseViewHolder, int position, int viewType) {
            final SparseArrayViewHolder holder = (SparseArrayViewHolder) baseViewHolder;
            // A null entry returns before anything is bound, so that row keeps whatever its
            // recycled views last showed.
            final SmMessageReplyJson data = getData().get(position);
            if (data == null) {
                return;
            }
            ImageLoader.getInstance().loadCircle(mFragment, HttpStringUtil.getImageRealUrl(data.getUserhead()), (ImageView) holder.getView(R.id.ques_message_item_head),
                    R.drawable.icon_head_circle_default);
            holder.setText(R.id.ques_message_item_name, data.getName())
                    .setText(R.id.ques_message_item_time, data.getTime())
                    .setText(R.id.ques_message_item_type, data.getQuestitle())
                    .setText(R.id.ques_message_item_ask_time, data.getQuestime());

            //普通信息内容
            TextView contentTv = (TextView) holder.getView(R.id.ques_message_item_content);
            // The reply text area is reset each bind because holders are reused. A voice URL wins
            // over text and shows a voice tag; empty content hides the text; otherwise the text
            // gets expression rendering, with a view-image tag added when a photo URL is present.
            holder.getView(R.id.ques_message_item_reply).setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getVoiceurl())) {
                contentTv.setText("[语音回复]");
            } else if (TextUtils.isEmpty(data.getContent())) {
                holder.getView(R.id.ques_message_item_reply).setVisibility(View.INVISIBLE);
                contentTv.setVisibility(View.GONE);
            } else {
                String contentText = data.getContent();
                if (!TextUtils.isEmpty(data.getPhotourl())) {
                    contentText = contentText + "[查看图片]";
                }
                contentTv.setText(ExpressionUtil.getExpressionString(getContext(), contentText));
            }
            // Status 0 shows the unread dot; any other status hides it. maskHasRead later sets the
            // status to 1.
            if (data.getStatus() == 0) {
                holder.getView(R.id.ques_message_item_unread_iv).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ques_message_item_unread_iv).setVisibility(View.INVISIBLE);
            }
            // Shared by the whole row and the more-replies link. It marks the message read first,
            // then follows pagegoto. A value containing http opens a web view titled with the
            // question text; any other non-empty value is treated as a route key. With no
            // pagegoto, question detail opens only when qid is all digits. For example, qid 123
            // puts smAskQuestionId 123 inside sm_bundle, along with the replyid extra, while qid
            // 12a opens nothing.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    maskHasRead(holder, data);
                    if (!TextUtils.isEmpty(data.getPagegoto())) {
                        if (data.getPagegoto().contains("http")) {
                            Map<String, Object> bundle = new ArrayMap<>();
                            bundle.put("title", data.getQuescontent());
                            bundle.put("url", data.getPagegoto());
                            ActivityRouter.startWebViewActivity(mFragment.getContext(),
                                    bundle, 0);
                        } else {
                            ActivityRouter.startActivity(mFragment.getContext(),
                                    data.getPagegoto(), 0);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getQid()) && TextUtils.isDigitsOnly(data.getQid())) {
                            Intent intent = ActivityRouter.getStartActivityIntent(mFragment.getContext(),
                                    ActivityRouterConfig.ACTIVITY_QUES_DETAIL);
                            Bundle bun = new Bundle();
                            bun.putInt("smAskQuestionId", Integer.parseInt(data.getQid()));
                            intent.putExtra("replyid", data.getSmAskReplyId());
                            intent.putExtra("sm_bundle", bun);
                            QuesMessageFragment.this.startActivity(intent);
                        }
                    }
                }
            };

            //回复消息
            TextView replay1 = (TextView) holder.getView(R.id.ques_message_item_more_reply_one);

            TextView replay2 = (TextView) holder.getView(R.id.ques_message_item_more_reply_two);

            TextView moreReplayTv = (TextView) holder.getView(R.id.ques_message_item_more_reply);
            // Every optional part is hidden again at this point, which overrides the reply
            // visibility set above. As a result the reply button, question text, question image
            // and nested replies appear only in the branch below.
            holder.getView(R.id.ques_message_item_reply).setVisibility(View.INVISIBLE);
            holder.getView(R.id.ques_message_item_ask_content).setVisibility(View.GONE);
            holder.getView(R.id.ques_message_item_ask_img).setVisibility(View.GONE);
            holder.getView(R.id.ques_message_item_more_reply_one).setVisibility(View.GONE);
            holder.getView(R.id.ques_message_item_more_reply_two).setVisibility(View.GONE);
            holder.getView(R.id.ques_message_item_more_reply).setVisibility(View.GONE);
            if (!TextUtils.equals(data.getContent(), data.getQuescontent())) {//问和答不同的时候才帮定数据
                holder.getView(R.id.ques_message_item_ask_content).setVisibility(View.VISIBLE);
                SpannableString spannable = ExpressionUtil.getExpressionString(getContext(), data.getQuescontent());
                final TextView askContentTv = (TextView) holder.getView(R.id.ques_message_item_ask_content);
                askContentTv.setText(spannable);
                //屏蔽
                if (StringUtil.integerValueOf(data.getQueshide(), 0) == 1) {
                    askContentTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Future future = BitmapUtil.converViewToBlurBitmap(askContentTv,
                                    (ImageView) holder.getView(R.id.item_blur_view), data.getQuescontent());

                            blueFutureMap.put(holder, future);
                        }
                    }, 10);

                    ((ImageView) holder.getView(R.id.item_blur_view)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) holder.getView(R.id.item_blur_view)).setVisibility(View.GONE);
                }
                holder.getView(R.id.ques_message_item_reply).setVisibility(View.VISIBLE);
                // Replies are threaded under a top-level reply. parentsId is passed through unless
                // it is "0", in which case the message's own reply id is used. For example,
                // parentsId "0" with smAskReplyId "57" sends parentsId "57". The question id and
                // the replier's user id are passed as stId and toappuser.
                holder.getView(R.id.ques_message_item_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        maskHasRead(holder, data);
                        Intent intent = ActivityRouter.getStartActivityIntent(mFragment.getContext(), ActivityRouterConfig.ACTIVITY_REPLY);
                        intent.putExtra("intentType", 1);
                        if (!TextUtils.equals(data.getParentsId(), "0")) {
                            intent.putExtra("parentsId", data.getParentsId());
                        } else {
                            intent.putExtra("parentsId", data.getSmAskReplyId());
                        }
                        intent.putExtra("appUserId", getLoginUser().getUserId());
                        intent.putExtra("userName", data.getName());
                        intent.putExtra("stId", data.getQid());
                        intent.putExtra("toappuser", data.getUid());
                        mFragment.startActivity(intent);
                    }
                });
                // The question image is shown only when a question photo path exists, and it loads
                // through the fragment with a default placeholder.
                ImageView askImge = (ImageView) holder.getView(R.id.ques_message_item_ask_img);
                if (!TextUtils.isEmpty(data.getQuesphoto())) {
                    askImge.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().load(QuesMessageFragment.this, HttpStringUtil.getImageRealUrl(data.getQuesphoto()), askImge,
                            R.drawable.icon_default);
                } else {
                    askImge.setVisibility(View.GONE);
                }
                //处理回复
                List<SmMessageSubReplyJson> replyList = data.getList();
                // Up to two nested replies are shown, one per TextView, each as the name tip
                // followed by grey content and a view-image tag when the reply has a photo. With
                // three or more replies the more-replies link appears and behaves like a row tap.
                if (replyList != null && !replyList.isEmpty()) {
                    SmMessageSubReplyJson reply;
                    if (replyList.size() >= 1) {
                        replay1.setVisibility(View.VISIBLE);
                        reply = replyList.get(0);
                        // The text is cleared before appending because the TextView may still hold
                        // text from a recycled row.
                        SpannableStringBuilder replyNameBuilder = getReplyNameTip(reply.getName(), reply.getTname());
                        replay1.setText("");
                        replay1.append(replyNameBuilder);
                        if (!TextUtils.isEmpty(reply.getContent())) {

                            Spannable replyTextSpannable = ExpressionUtil.getExpressionString(getContext(), reply.getContent());
                            replyTextSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_66)),
                                    0, replyTextSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            replyNameBuilder.append(replyTextSpannable);
                            replay1.append(replyTextSpannable);
                        }
                        if (!TextUtils.isEmpty(reply.getPhotourl())) {
                            replay1.append("[查看图片]");
                        }
                    }
                    if (replyList.size() >= 2) {
                        replay2.setVisibility(View.VISIBLE);
                        reply = replyList.get(1);
                        // Same rendering as the first reply, applied to the second element.
                        SpannableStringBuilder replyNameBuilder = getReplyNameTip(reply.getName(), reply.getTname());
                        replay2.setText("");
                        replay2.append(replyNameBuilder);
                        if (!TextUtils.isEmpty(reply.getContent())) {
                            Spannable replyTextSpannable = ExpressionUtil.getExpressionString(getContext(), reply.getContent());
                            replyTextSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_66)),
                                    0, replyTextSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            replyNameBuilder.append(replyTextSpannable);
                            replay2.append(replyTextSpannable);
                        }

                        if (!TextUtils.isEmpty(reply.getPhotourl())) {
                            replay2.append("[查看图片]");
                        }
                    }
                    // Exactly two replies fill both slots but show no more-replies link; the link
                    // needs at least three.
                    if (replyList.size() > 2) {
                        moreReplayTv.setVisibility(View.VISIBLE);
                        moreReplayTv.setOnClickListener(clickListener);
                    }
                }

            }
            // The row listener is set on every bind, including rows where the question block was
            // skipped.
            holder.itemView.setOnClickListener(clickListener);

        }

        /**
         * A clickable span that opens the user-info screen with the uid passed as the idstr
         * string, drawn in a fixed blue with no underline.
         */
        private class UserClickableSpan extends ClickableSpan {
            private int uid;

            public UserClickableSpan(int uid) {
                this.uid = uid;
            }

            @Override
            public void onClick(View widget) {
                Map<String, String> params = new ArrayMap<>();
                params.put("idstr", uid + "");
                ActivityRouter.startActivity(mFragment.getContext(), ActivityRouterConfig.ACTIVITY_USER_INFO, params, false, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#335d9c"));
                ds.setUnderlineText(false);
            }
        }

        /**
         * 标记回复已经读取
         */
        private void maskHasRead(SparseArrayViewHolder holder, SmMessageReplyJson data) {
            // The status check means repeated taps send only one request. The status and unread
            // dot are updated locally before the request, so the row looks read even before the
            // server answers. When the response arrives, its content is logged and an unread-count
            // broadcast is sent.
            if (data.getStatus() != 1) {
                data.setStatus(1);
                holder.getView(R.id.ques_message_item_unread_iv).setVisibility(View.INVISIBLE);
                HttpManager.getPostObject().maskHasReadMessage(getLoginUser().getUserId(), data.getMid(),
                        new OkHttpUICallBack<ReturnJson>() {
                            @Override
                            public void _onResponse(Call call, ReturnJson returnJson) throws IOException {
                                Logger.t("myMessage").d(returnJson.getContent());
                                BaseConfig.sendUnreadMessageBroadcast(DataAdapter.this.getContext());
                            }
                        }.unShowDefaultMessage());
            }
        }

        @NonNull
        private SpannableStringBuilder getReplyNameTip(String name, String targetName) {
            SpannableStringBuilder replyNameBuilder = new SpannableStringBuilder();

            Spannable spannableStringUserName = null;

            Spannable spannableStringTargetUserName = null;

            if (TextUtils.isEmpty(name)) {
                replyNameBuilder.append("");
            } else {
                spannableStringUserName = new SpannableString(name);
            }
            if (spannableStringUserName != null) {
                spannableStringUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_33)), 0, spannableStringUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                replyNameBuilder.append(spannableStringUserName);
                spannableStringUserName = new SpannableString("回复");
                spannableStringUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_66)), 0, spannableStringUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                replyNameBuilder.append(spannableStringUserName);
            }

            if (TextUtils.isEmpty(targetName)) {
                spannableStringUserName = new SpannableString(":");
                spannableStringUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_66)), 0, spannableStringUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                replyNameBuilder.append(spannableStringUserName);
            } else {
                spannableStringTargetUserName = new SpannableString(targetName);
            }

            if (spannableStringTargetUserName != null) {
                spannableStringTargetUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_33)), 0, spannableStringTargetUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                replyNameBuilder.append(spannableStringTargetUserName);
                spannableStringUserName = new SpannableString(":");
                spannableStringUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_66)), 0, spannableStringUserName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                replyNameBuilder.append(spannableStringUserName);
            }

            return replyNameBuilder;
        }

        /**
         * Maps each holder to its pending blur task. A rebind overwrites the holder's entry, and
         * recycling cancels the stored task with interruption so a stale blur is not drawn into a
         * reused row.
         */
        private Map<RecyclerView.ViewHolder, Future> blueFutureMap = new ArrayMap<>();

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Only SparseArrayViewHolder instances are looked up, which is the only holder type
            // onCreateItemViewHolder creates. A holder with no stored future is simply passed on
            // to the base class.
            if (holder instanceof SparseArrayViewHolder) {
                Future future = blueFutureMap.get(holder);
                if (future != null) {
                    future.cancel(true);
                }
            }
            super.onViewRecycled(holder);
        }
    }
}
