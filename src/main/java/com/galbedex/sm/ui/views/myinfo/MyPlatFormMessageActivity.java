/*
 * Shows a paged list of the logged-in user's messages of one category: type 1 uses the personal
 * endpoints, 2 the horoscope ones, and any other value the system ones. initViewsAndEvents
 * resolves the category from the launch intent and sets up the toolbar. It runs the base list
 * setup only when a user is logged in. loadDataFromCacheAndNet fills the adapter from the cached
 * first page, and when that cache load completes, loadData requests the first network page; the
 * callback for that page replaces the rows, while later pages append. The inner DataAdapter turns
 * each message's kind into a row type and binds icons, texts, delete and gold-claim buttons. On a
 * row tap it marks the message read and opens the screen that matches its kind.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.google.gson.reflect.TypeToken;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpListUICallBack;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.base.SimpleBaseListActivity;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMessage;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.news.VideoDetailActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.module.quesnews.test.RingDetailActivity;
import com.galbedex.sm.ui.views.information.SocialDetailActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyPlatFormMessageActivity extends SimpleBaseListActivity {

    /**
     * Single row adapter. Only adapterListener assigns it, on the first bind, and the same
     * instance is reused afterwards. It is null until then, which is why the mark-all-read action
     * checks it.
     */
    private DataAdapter mAdapter;
    /**
     * Filled from the string extra "TYPE" by the router's parameter injection; it only matters
     * when the same key does not hold an int.
     */
    @InjectParam(key = "TYPE")
    private String typeStr;
    /**
     * Category chosen in initViewsAndEvents; it selects the endpoints, the toolbar title and
     * whether the mark-all-read action is shown.
     */
    private int type;
    /**
     * Receives the cached first page: it rebuilds the list, replaces the adapter's rows with the
     * cached ones and reports cache success.
     */
    private ResultListUICallback<List<SmMessage>> cacheCallback = new ResultListUICallback<List<SmMessage>>() {
        @Override
        public void onNext(List<SmMessage> smMessages) {
            super.onNext(smMessages);
            // adapterListener is handed over before mAdapter is used; its onBindVLayoutAdapter is
            // the only code that assigns mAdapter.
            initRecyclerViewOrListView(adapterListener);
            mAdapter.clearData();
            mAdapter.addDataList(smMessages);
            onLoadCacheSuccess();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Starting the network load here orders the two sources: the first network page is
            // requested only after the cache load completes, so cached rows show first and are
            // then replaced.
            loadData(getDefaultPageOne());
        }
    };
    /**
     * Built again on each loadData call, so that it holds the page of that call.
     */
    private ResultListUICallback<List<SmMessage>> netCallback;

    @Override
    protected void initViewsAndEvents() {
        // Sets typeStr from the extras; this has to happen before type is resolved below.
        Router.injectParams(this);
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resolution order: an int extra "TYPE" wins. If it is missing or not an int, the result
        // is -1, and typeStr is converted with -1 as fallback. If that also gives -1, type becomes
        // 0. Example: a string extra "2" gives -1 here, then 2 from typeStr.
        type = getIntent().getIntExtra("TYPE", -1);
        if (type == -1) {
            type = StringUtil.integerValueOf(typeStr, -1);
        }
        if (type == -1) {
            type = 0;
        }
        if (type == 1) {
            setToolBarTitle("我的消息");
        } else if (type == 2) {
            setToolBarTitle("系统消息");
        } else {
            setToolBarTitle("系统消息");
        }

        // Type 2 gets no mark-all-read action. Inside the action, type 1 uses the personal
        // endpoint and every other type the system one. The action does nothing while the adapter
        // is missing or empty.
        if (type != 2) {
            setToolBarRight("全部已读", 11, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapter != null && !mAdapter.getData().isEmpty()) {
                        if (type == 1) {
                            // The server replies with the refreshed list, which replaces all rows
                            // instead of the rows' statuses being edited locally. The
                            // unread-message broadcast is sent afterwards.
                            HttpManager.getPostObject().maskMyMessagesHeadRead(getLoginUser().getUserId(), new OkHttpListUICallBack<SmMessage>(this, new TypeToken<List<SmMessage>>() {
                            }.getType()) {
                                @Override
                                public void _onResponse(Call call, List<SmMessage> response) throws IOException {
                                    mAdapter.clearData();
                                    mAdapter.addDataList(response);
                                    BaseConfig.sendUnreadMessageBroadcast(MyPlatFormMessageActivity.this);
                                }
                            });
                        } else {
                            HttpManager.getPostObject().maskSystemMessagesHeadRead(getLoginUser().getUserId(), new OkHttpListUICallBack<SmMessage>(this, new TypeToken<List<SmMessage>>() {
                            }.getType()) {
                                @Override
                                public void _onResponse(Call call, List<SmMessage> response) throws IOException {
                                    mAdapter.clearData();
                                    mAdapter.addDataList(response);
                                    BaseConfig.sendUnreadMessageBroadcast(MyPlatFormMessageActivity.this);

                                }

                            });
                        }
                    }
                }
            });
        }

        // The loading methods below call getLoginUser().getUserId(). So without a user the screen
        // opens login and closes, and the base list setup is skipped.
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
            finish();
        } else {
            super.initViewsAndEvents();
        }
    }

    @Override
    protected void loadDataFromCacheAndNet() {
        // Asks the cache provider for the first page only, with the same type-to-endpoint mapping
        // as loadData; results go to cacheCallback.
        if (type == 1) {
            //我的消息
            SmDataProvider.getInstance().getMyMessage(getLoginUser().getUserId(), getDefaultPageOne(), null, cacheCallback);
        } else if (type == 2) {
            SmDataProvider.getInstance().getMyHoroscopeMessage(getLoginUser().getUserId(), getDefaultPageOne(), null, cacheCallback);
        } else {
            SmDataProvider.getInstance().getSystemMessage(getLoginUser().getUserId(), getDefaultPageOne(), null, cacheCallback);
        }
    }

    @Override
    protected void loadData(final int page) {
        // A new callback for each call, so that it compares this call's page to getDefaultPageOne().
        netCallback = new ResultListUICallback<List<SmMessage>>(this) {

                @Override
                public void onNext(List<SmMessage> smMessages) {
                    super.onNext(smMessages);
                    // Example: when page equals getDefaultPageOne(), the list is rebuilt and
                    // cleared, so a refresh replaces the cached rows. Any later page skips this,
                    // and its rows are appended to the end.
                    if (page == getDefaultPageOne()) {
                        initRecyclerViewOrListView(adapterListener);
                        mAdapter.clearData();
                    }
                    mAdapter.addDataList(smMessages);

                }
            }.unShowDefaultMessage();
        // Same type-to-endpoint mapping as loadDataFromCacheAndNet, so cached and network pages
        // come from the same category.
        if (type == 1) {
            //我的消息
            HttpManager.getGetModeImpl().getMyMessage(getLoginUser().getUserId(), page, netCallback);
        } else if (type == 2) {
            HttpManager.getGetModeImpl().getMyHoroscopeMessage(getLoginUser().getUserId(), page, netCallback);
        } else {
            HttpManager.getGetModeImpl().getSystemMessage(getLoginUser().getUserId(), page, netCallback);
        }
    }

    /**
     * Creates mAdapter only on the first bind and stores the current login user in it for the
     * per-row requests. Every bind adds that same instance to the adapters list.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public void onBindVLayoutAdapter(RecyclerViewVLayoutAdapter listAdapter, List<BaseVLayoutAdapter> adapters) {
            if (mAdapter == null) {
                mAdapter = new DataAdapter(MyPlatFormMessageActivity.this);
                mAdapter.setUserSystem(getLoginUser());
            }
            adapters.add(mAdapter);
        }
    };

    /**
     * Row adapter for SmMessage items: getItemViewType turns a message kind into a row type, and
     * getItemLayoutIds picks its layout. onBindItemViewHolder fills the row and wires its delete,
     * claim and tap actions.
     */
    class DataAdapter extends BaseVLayoutAdapter<SmMessage> {

        /**
         * Row type ids. Kinds 11 to 17 map to the equal id, while kinds 9, 1, 2 and 10 map to 3,
         * 5, 6 and 4.
         */
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_ASK_ANSWER = 2;
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_MONEY = 3;
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_SYSTEM = 4;
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_INFORMATION = 5;
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_ACCEPT = 6;
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_QINCE_START = 11;//请策开始咨询
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_QINCE_OVER = 12;//请策咨询结束
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_INFO_VIDEO = 13;//资讯视频的消息推送
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_RING = 14;//铃声的消息推送
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_HOT_SOCIAL = 15;//话题的消息推送
        private static final int ITEM_VIEW_TYPE_OF_CONTENT_GIVE_GOLD = 16;//赠送金币的消息推送
        private static final int ITEM_VIEW_TYPE_OF_HOROSCOPE = 17;//运势分享
        private BaseActivity mActivity;
        /**
         * User whose id is sent with the delete, claim and mark-read requests; adapterListener
         * sets it right after construction.
         */
        private UserSystem userSystem;

        public void setUserSystem(@Nullable UserSystem userSystem) {
            this.userSystem = userSystem;
        }

        public DataAdapter(BaseActivity activity) {
            this.mActivity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            // With no data the row type is 0, which getItemLayoutIds gives the default ask-answer
            // layout.
            if (getData().isEmpty()) {
                return 0;
            } else {
                SmMessage smMessage = getData().get(position);
                // Kinds without a case, for example 6 and 7, fall through to the ask-answer type
                // 2.
                return smMessage.getKind() == 9 ? ITEM_VIEW_TYPE_OF_CONTENT_MONEY
                        : (smMessage.getKind() == 1 ? ITEM_VIEW_TYPE_OF_CONTENT_INFORMATION
                        : (smMessage.getKind() == 2 ? ITEM_VIEW_TYPE_OF_CONTENT_ACCEPT
                        : smMessage.getKind() == 10 ? ITEM_VIEW_TYPE_OF_CONTENT_SYSTEM
                        : smMessage.getKind() == 11 ? ITEM_VIEW_TYPE_OF_CONTENT_QINCE_START
                        : smMessage.getKind() == 12 ? ITEM_VIEW_TYPE_OF_CONTENT_QINCE_OVER
                        : smMessage.getKind() == 13 ? ITEM_VIEW_TYPE_OF_CONTENT_INFO_VIDEO
                        : smMessage.getKind() == 14 ? ITEM_VIEW_TYPE_OF_CONTENT_RING
                        : smMessage.getKind() == 15 ? ITEM_VIEW_TYPE_OF_CONTENT_HOT_SOCIAL
                        : smMessage.getKind() == 16 ? ITEM_VIEW_TYPE_OF_CONTENT_GIVE_GOLD
                        : smMessage.getKind() == 17 ? ITEM_VIEW_TYPE_OF_HOROSCOPE
                        : ITEM_VIEW_TYPE_OF_CONTENT_ASK_ANSWER));
            }
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder != null) {
                final int itemType = getItemViewType(position);
                final SparseArrayViewHolder itemHolder = (SparseArrayViewHolder) holder;
                final SmMessage message = getData().get(position);
                // A message with a voice reply shows a fixed placeholder instead of its text. The
                // text then goes through StringUtil.ToDBC and ExpressionUtil.getExpressionString
                // to build the displayed span.
                String content = TextUtils.isEmpty(message.getReplyvoice()) ? message.getContent() : "[语音回复]";
                content = StringUtil.ToDBC(content);
                SpannableString str = ExpressionUtil.getExpressionString(mActivity, content);
                ((TextView) itemHolder.getView(R.id.message_content_tv)).setText(str);
                final ImageView messageIv = (ImageView) itemHolder.getView(R.id.message_iv);
                // These types share the title, time and tip fields and differ only in icon.
                // Horoscope and info-video rows take the last icon branch.
                if (ITEM_VIEW_TYPE_OF_CONTENT_ASK_ANSWER == itemType ||
                        ITEM_VIEW_TYPE_OF_CONTENT_INFORMATION == itemType ||
                        ITEM_VIEW_TYPE_OF_CONTENT_ACCEPT == itemType||
                        ITEM_VIEW_TYPE_OF_CONTENT_INFO_VIDEO == itemType
                        ||ITEM_VIEW_TYPE_OF_CONTENT_RING == itemType
                        ||ITEM_VIEW_TYPE_OF_CONTENT_HOT_SOCIAL == itemType
                        ||ITEM_VIEW_TYPE_OF_HOROSCOPE == itemType) {
                    if (ITEM_VIEW_TYPE_OF_CONTENT_ASK_ANSWER == itemType) {
                        messageIv.setImageResource(R.drawable.icon_message_ask);
                    } else if (ITEM_VIEW_TYPE_OF_CONTENT_INFORMATION == itemType || ITEM_VIEW_TYPE_OF_CONTENT_ACCEPT == itemType) {
                        messageIv.setImageResource(R.drawable.icon_message_information);
                    }else if(ITEM_VIEW_TYPE_OF_CONTENT_RING == itemType){
                        messageIv.setImageResource(R.drawable.icon_message_rink);
                    }else if(ITEM_VIEW_TYPE_OF_CONTENT_HOT_SOCIAL == itemType){
                        messageIv.setImageResource(R.drawable.icon_message_social);
                    } else {
                        messageIv.setImageResource(R.drawable.icon_message_sestem);
                    }
                    itemHolder.setText(R.id.message_type_tv, message.getTitle())
                            .setText(R.id.message_time_tv, message.getCreatetime())
                            .setText(R.id.message_tip_tv, message.getTips());
                } else if (ITEM_VIEW_TYPE_OF_CONTENT_MONEY == itemType) {
                    if (!TextUtils.isEmpty(content) && content.contains("赏")) {
                        messageIv.setImageResource(R.drawable.icon_message_money);
                    } else {
                        messageIv.setImageResource(R.drawable.icon_message_money);
                    }
                    itemHolder.setText(R.id.message_type_tv, message.getTitle());
                } else if (ITEM_VIEW_TYPE_OF_CONTENT_SYSTEM == itemType) {
                    itemHolder.setText(R.id.message_type_tv, message.getTitle())
                            .setText(R.id.message_time_tv, message.getCreatetime());
                } else if (ITEM_VIEW_TYPE_OF_CONTENT_QINCE_START == itemType || ITEM_VIEW_TYPE_OF_CONTENT_QINCE_OVER == itemType) {
                    //请策的消息
                    messageIv.setImageResource(R.drawable.icon_message_order);
                    itemHolder.setText(R.id.message_type_tv, message.getTitle())
                            .setText(R.id.message_time_tv, message.getCreatetime())
                            .setText(R.id.message_tip_tv, message.getTips());
                } else if (itemType == ITEM_VIEW_TYPE_OF_CONTENT_GIVE_GOLD) {
                    messageIv.setImageResource(R.drawable.icon_message_money);
                    itemHolder.setText(R.id.message_type_tv, message.getTitle())
                            .setText(R.id.message_content_tv, message.getContent());
                    TextView ok_tv = (TextView) itemHolder.getView(R.id.message_ok_tv);
                    if (message.getStatus() != 1) {
                        ok_tv.setTextColor(ScreenUtils.getColorFromRes(mContext,com.galbedex.sm.R.color.color_ffa403));
                        ok_tv.setBackgroundResource(R.drawable.button_round_stroke_yellow);
                        ok_tv.setText("领取金币");
                        ok_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On success the message is marked claimed locally and its row is
                                // rebound, so the button switches to the claimed look without
                                // reloading the list. The position used is the one captured at
                                // bind time.
                                HttpManager.getGetModeImpl().giveGold(userSystem.getUserId(), message.getId(), new ResultUICallback<ReturnJson>(mActivity) {
                                    @Override
                                    public void onNext(ReturnJson returnJson) {
                                        super.onNext(returnJson);
                                        SmToast.showToast(mActivity, returnJson.getContent(), R.drawable.icon_contact_succes);
                                        message.setStatus(1);
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        });
                    } else {
                        ok_tv.setText("已领取");
                        ok_tv.setTextColor(ScreenUtils.getColorFromRes(mContext,com.galbedex.sm.R.color.text_99));
                        ok_tv.setBackgroundResource(R.drawable.button_round_stroke_gray);
                    }
                }
                // Every handler bound here captures position at bind time. So after a removal, the
                // rows behind it must be rebound for their handlers to hold the new positions.
                itemHolder.getView(R.id.message_cancel_tv).setOnClickListener(new View.OnClickListener() {//删除消息
                    @Override
                    public void onClick(View v) {
                        int id = message.getId();
                        HttpManager.getPostObject().deleteMessage(userSystem.getUserId(), id, new OkHttpUICallBack<ReturnJson>(mActivity) {
                            @Override
                            public void _onResponse(Call call, ReturnJson response) throws IOException {
                                // Example: deleting position 3 of 6 removes it, then rebinds from
                                // position 2 with the new count of 5, which refreshes the captured
                                // positions. Deleting position 0 rebinds everything.
                                notifyItemRemoved(position);
                                getData().remove(message);
                                if (position > 0) {
                                    notifyItemRangeChanged(position - 1, getItemCount());
                                } else {
                                    notifyDataSetChanged();
                                }
                                Logger.d("delete_message", response.getContent());
                            }

                            @Override
                            public void _onFailure(Call call, Throwable e) {
                                super._onFailure(call, e);
                            }
                        });
                    }
                });
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = null;
                        // Marking read comes first for every kind, even when no screen opens
                        // afterwards.
                        maskHasRead(itemHolder, message);
                        // Only kinds 9, 1, 2, 6, 7, 13, 14 and 15 build an Intent, which is
                        // started at the end. Kinds 10, 11, 12 and 17 open their screen directly.
                        // Any other kind, such as 16, is only marked read.
                        if (message.getKind() == 9) { //问答
                            // A mid of -1 has no question to open, so this user's income record
                            // list opens instead.
                            if (message.getMid() == -1) {//问答收款记录
                                intent = new Intent(mActivity, MyPublicRecordActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("titleName", "收入记录");
                                intent.putExtra("userId", userSystem.getUserId());
                            } else {
                                intent = new Intent(mActivity, QuestionDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("smAskQuestionId", message.getMid());
                                intent.putExtra("sm_bundle", bundle);
                            }
                        } else if (message.getKind() == 1) { //咨询
                            intent = new Intent(mActivity, InformationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", message.getMid());
                            intent.putExtra("sm_bundle", bundle);
                        } else if (message.getKind() == 2) {//大师采纳
                            intent = new Intent(mActivity, QuestionDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", message.getMid());
                            intent.putExtra("sm_bundle", bundle);
                        } else if (message.getKind() == 7 || message.getKind() == 6) {//打赏，求回复
                            intent = new Intent(mActivity, QuestionDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", message.getMid());
                            // The reply id extra is added unless the title contains the given
                            // text. It carries the voice reply when there is one, and the message
                            // content otherwise.
                            if (!message.getTitle().contains("发布"))
                                intent.putExtra("replyid", TextUtils.isEmpty(message.getReplyvoice()) ? message.getContent() : message.getReplyvoice());
                            intent.putExtra("sm_bundle", bundle);
                        } else if (message.getKind() == 10) { //系统消息
                            ActivityRouter.startWebViewActivity(mActivity, message.getTitle(), message.getContenturl(), null, -1);
                        } else if (message.getKind() == 11) {//用户开始咨询对话，大师弹出到请策的消息
                            Qince.openMyOrderDetailActivity(mActivity, message.getMid());
                        } else if (message.getKind() == 12) {//用大师发起回复后咨询结束以及评价  用户弹出到请策的消息
                            Qince.openMyOrderDetailActivity(mActivity, message.getMid());
                        }else if(message.getKind() == 13){//视频推送消息
                            intent = new Intent(mActivity, VideoDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", message.getMid());
                            intent.putExtra("sm_bundle", bundle);
                        }else if(message.getKind() == 14){//淘声音
                            intent = new Intent(mActivity, RingDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", message.getMid());
                            intent.putExtra("sm_bundle", bundle);
                        }else if(message.getKind() == 15){//话题
                            intent=new Intent(mActivity,SocialDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The topic detail screen gets its id under "did" rather than
                            // "smAskQuestionId".
                            bundle.putInt("did", message.getMid());
                            intent.putExtra("sm_bundle", bundle);
                        }else if(message.getKind() == 17){//运势分享
                            // Kind 17 opens the web view through a parameter map: the message
                            // content as title, weburl as url, and from set to 3.
                            Map<String,Object> params = new ArrayMap<String,Object>();
                            params.put("title",message.getContent());
                            params.put("url",message.getWeburl());
                            params.put("from",3);
                            ActivityRouter.startWebViewActivity(mActivity,params,0);
                        }
                        if (intent != null) {
                            mActivity.startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // Rows are laid out as one plain linear list.
            return new LinearLayoutHelper();
        }

        @Override
        protected int getItemLayoutIds(int itemViewType) {
            // Types 3, 4 and 16 have their own layouts. Every other type, including 0, 11 to 15
            // and 17, uses the ask-answer layout, so the view ids bound above must exist there.
            int ret = R.layout.item_message_ask_answer;
            if (itemViewType == (ITEM_VIEW_TYPE_OF_CONTENT_ASK_ANSWER) || itemViewType == (ITEM_VIEW_TYPE_OF_CONTENT_INFORMATION) || itemViewType == (ITEM_VIEW_TYPE_OF_CONTENT_ACCEPT)) {
                ret = R.layout.item_message_ask_answer;
            } else if (ITEM_VIEW_TYPE_OF_CONTENT_MONEY == itemViewType) {
                ret = R.layout.item_message_money;
            } else if (ITEM_VIEW_TYPE_OF_CONTENT_SYSTEM == itemViewType) {
                ret = R.layout.item_message_system;
            } else if (itemViewType == (ITEM_VIEW_TYPE_OF_CONTENT_GIVE_GOLD)) {
                //赠送给用户金币
                ret = R.layout.item_message_gold;
            }
            return ret;
        }

        /**
         * Acts only when status is not 1. It sets the status to 1 and hides the reminder icon
         * before sending the request, so a second tap sends nothing. The server reply is only
         * logged.
         */
        private void maskHasRead(final SparseArrayViewHolder itemHolder, SmMessage model) {
            if (model.getStatus() != 1) {//1为已阅读
                model.setStatus(1);
                //设置已读
                itemHolder.getView(R.id.message_tixing_iv).setVisibility(View.GONE);
                HttpManager.getPostObject().maskHasReadMessage(userSystem.getUserId(), model.getId(), new OkHttpUICallBack<ReturnJson>() {
                    @Override
                    public void _onResponse(Call call, ReturnJson response) throws IOException {
                        Logger.d("myMessage", response.getContent());
                    }
                }.unShowDefaultMessage());
            }
        }
    }
}
