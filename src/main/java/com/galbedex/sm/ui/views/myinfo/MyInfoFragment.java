package com.galbedex.sm.ui.views.myinfo;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.view.SmToast;
import com.galbedex.hb.activity.VIPClubActivity;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.MasterQuestionCache;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.MyInfoMenuBean;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.contract.UserInfoView;
import com.galbedex.sm.ui.adapter.MyInfoMenuAdapter;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.widget.MasterOnlineSettingDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.rong.imkit.RongIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Presenter(MasterQuestionCache.class)
public class MyInfoFragment extends BaseLazyFragment<MasterQuestionCache> implements QuesPageListener, UserInfoView, RongIMManager.OnCheckUnReadMessageCallBack {

    ImageView srivAvatar;
    TextView tvNickName;
    TextView tvUserLevel;
    TextView myinfoSocialCount, myinfoReplyCount, myinfoShoucangCount, myinfoLookCount, myinfoIntegralCount, myinfoGoldCount, myinfoYouhuiCount, myinfoOrderCount;
    TextView btnCheckin2, btnRecharge, btnWithdraw, btnSetting;
    RelativeLayout headLayout;
    private MyReceiver receiver;
    PtrFrameLayout srlMyInfo;
    RecyclerView myInfoRv;
    private int isPerfectInfo;
    LinearLayout myinfoAccountLayout;

    MyInfoMenuAdapter menuAdapter;
    MyInfoMenuBean orderItem, messageItem;

    LinearLayout myinfoIntegralLayout;
    LinearLayout topNumLayout;
    TextView myinfoReplyTipTv;
    private UserSystem userSystem;
    private long lastCheckTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.myinfo.fragment");
        filter.addAction("com.myinfo.noread");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initViewsAndEvents(final View rootView) {
        findView(rootView);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            headLayout.getLayoutParams().height = headLayout.getLayoutParams().height - ScreenUtils.dp2px(getContext(), 20);
        } else {
            NestedScrollView nsv = rootView.findViewById(R.id.myinfo_nsv);
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                ImageView statusIv;
                int lastScrollY;
                ValueAnimator animator;

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (statusIv == null) {
                        statusIv = rootView.findViewById(R.id.myinfo_status_iv);
                    }
                    int dy = scrollY - lastScrollY;
                    lastScrollY = scrollY;
                    float alpha = statusIv.getAlpha();
                    if (dy > 0) {
                        if (alpha < 1) {
                            statusIv.setAlpha(1F);
                            if (animator != null) {
                                animator.cancel();
                            }
                        }
                    } else {
                        if (v.getScrollY() < 20 && alpha == 1F) {
                            if (animator != null) {
                                animator.cancel();
                            }
                            animator = ValueAnimator.ofFloat(1, 0);
                            animator.setDuration(200);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    statusIv.setAlpha((Float) animation.getAnimatedValue());
                                }
                            });
                            animator.start();
                        }
                    }
                }
            });
        }
        userSystem = getLoginUser();
        if (userSystem != null) {
            checkHasUnreadMessages();
        }
        initRefreshLayout(srlMyInfo);
        refreshUiByUserInfo();
        refreshUserData(true);

    }

    @Override
    protected void onFirstUserVisible() {
    }

    private void findView(View rootView) {
        btnCheckin2 = rootView.findViewById(R.id.btn_checkin);
        btnSetting = rootView.findViewById(R.id.btn_setting);
        srivAvatar = (ImageView) rootView.findViewById(R.id.sriv_avatar);
        tvUserLevel = (TextView) rootView.findViewById(R.id.tv_user_level);
        myinfoSocialCount = (TextView) rootView.findViewById(R.id.myinfo_social_count);
        myinfoReplyCount = (TextView) rootView.findViewById(R.id.myinfo_reply_count);
        myinfoReplyTipTv = (TextView) rootView.findViewById(R.id.myinfo_reply_tip);
        myinfoShoucangCount = (TextView) rootView.findViewById(R.id.myinfo_shoucang_count);
        myinfoLookCount = (TextView) rootView.findViewById(R.id.myinfo_look_count);
        topNumLayout = rootView.findViewById(R.id.top_num_layout);
        tvNickName = (TextView) rootView.findViewById(R.id.tv_nick_name);
        btnRecharge = rootView.findViewById(R.id.btn_recharge);
        btnWithdraw = rootView.findViewById(R.id.btn_withdraw);
        headLayout = rootView.findViewById(R.id.head_layout);
        myinfoIntegralCount = (TextView) rootView.findViewById(R.id.myinfo_integral_count);
        myinfoGoldCount = (TextView) rootView.findViewById(R.id.myinfo_gold_count);
        myinfoYouhuiCount = (TextView) rootView.findViewById(R.id.myinfo_youhui_count);
        myinfoOrderCount = (TextView) rootView.findViewById(R.id.myinfo_order_count);
        myinfoAccountLayout = (LinearLayout) rootView.findViewById(R.id.myinfo_account_layout);
        myinfoHeadLayout = (FrameLayout) rootView.findViewById(R.id.myinfo_head_layout);
        srlMyInfo = rootView.findViewById(R.id.srl_my_info);
        myInfoRv = rootView.findViewById(R.id.my_info_rv);

        myinfoIntegralLayout = (LinearLayout) rootView.findViewById(R.id.myinfo_integral_layout);
        myinfoAccountLayout = (LinearLayout) rootView.findViewById(R.id.myinfo_account_layout);
    }

    FrameLayout myinfoHeadLayout;

    private void initRefreshLayout(PtrFrameLayout refreshLayout) {
        CommentUISetUtil.initPtrFrameLayout(refreshLayout, new Runnable() {
            @Override
            public void run() {
                refreshUserData(true);
            }
        });
    }

    private void refreshUiByUserInfo() {
        if (getRootView() == null) {
            return;
        }
        userSystem = getLoginUser();
        HeadViewClickListener headViewClick = new HeadViewClickListener();
        if (userSystem != null) {
            //头像图片获取
            ImageLoader.getInstance().loadCircle(this, HttpStringUtil.getImageRealUrl(userSystem.getUserHeadUrl()), srivAvatar, R.drawable.icon_head_circle_default);
            if (tvNickName == null) {
                return;
            }
            //名称获取
            String name = userSystem.getUserName();
            tvNickName.setText(name + "");

            int level = userSystem.getUserLevel();
            if (level == 0) {
                level = 1;
            }
            tvUserLevel.setText("Lv" + level);
            myinfoSocialCount.setText(userSystem.getDycount() > 99999 ? "99999+" : userSystem.getDycount() + "");
            myinfoShoucangCount.setText(userSystem.getCollectionCount() > 99999 ? "99999+" : userSystem.getCollectionCount() + "");
            myinfoLookCount.setText(userSystem.getFootcount() > 99999 ? "99999+" : userSystem.getFootcount() + "");

            myinfoGoldCount.setText(userSystem.getUserPoints() > 99999 ? "99999+" : userSystem.getUserPoints() + "");
            SpannableString spannableString = new SpannableString("0张");
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 14)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 9)), 1, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            myinfoYouhuiCount.setText(spannableString);
            myinfoIntegralCount.setText(userSystem.getPoint() > 99999 ? "99999+" : userSystem.getPoint() + "");
            myinfoOrderCount.setText(userSystem.getBillcount() > 99999 ? "99999+" : userSystem.getBillcount() + "");
            if (userSystem.getAppraiseType() != 1) {
                //不是大师，显示普通用户的那套按钮
                myinfoReplyTipTv.setText("评论");
                myinfoReplyCount.setText(userSystem.getReplyCount() > 99999 ? "99999+" : userSystem.getReplyCount() + "");
                btnWithdraw.setVisibility(View.GONE);
                headLayout.setBackgroundResource(R.drawable.bg_myinfo_yonghu);
                tvNickName.setCompoundDrawables(null, null, null, null);
                tvNickName.setOnClickListener(null);
            } else if (userSystem.getAppraiseType() == 1) {
                myinfoReplyTipTv.setText("评价");
                int goodOpinion = userSystem.getGoodopinion() + userSystem.getBadopinion() + userSystem.getNormalopinion();
                myinfoReplyCount.setText(goodOpinion > 99999 ? "99999+" : goodOpinion + "");
                btnWithdraw.setVisibility(View.VISIBLE);
                headLayout.setBackgroundResource(R.drawable.bg_myinfo_dashi);
                //在线设置
                Drawable onlineDrawable;
                switch (userSystem.getOnline()) {
                    //在线
                    case 0:
                        onlineDrawable = ScreenUtils.getDrawable(getContext(), R.drawable.icon_myinfo_online);
                        break;
                    //离线
                    case 2:
                        onlineDrawable = ScreenUtils.getDrawable(getContext(), R.drawable.icon_myinfo_offline);
                        break;
                    default:
                        onlineDrawable = ScreenUtils.getDrawable(getContext(), R.drawable.icon_myinfo_basy);
                        break;
                }
                onlineDrawable.setBounds(0, 0, onlineDrawable.getMinimumWidth(), onlineDrawable.getMinimumHeight());
                tvNickName.setCompoundDrawables(onlineDrawable, null, null, null);
                tvNickName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getLoginUser() != null) {
                            new MasterOnlineSettingDialog(getContext())
                                    .setOnStatusChangedListener(new MasterOnlineSettingDialog.OnStatusChangedListener() {
                                        @Override
                                        public void onChanged(int status) {
                                            userSystem.setOnline(status);
                                            refreshUiByUserInfo();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
            //监听事件
            btnCheckin2.setOnClickListener(headViewClick);
            srivAvatar.setOnClickListener(headViewClick);
            getRootView().findViewById(R.id.head_layout).setOnClickListener(headViewClick);
            getRootView().findViewById(R.id.myinfo_social_count_layout).setOnClickListener(headViewClick);
            getRootView().findViewById(R.id.myinfo_reply_count_layout).setOnClickListener(headViewClick);
            getRootView().findViewById(R.id.myinfo_shoucang_count_layout).setOnClickListener(headViewClick);
            getRootView().findViewById(R.id.myinfo_look_count_layout).setOnClickListener(headViewClick);
            btnRecharge.setOnClickListener(headViewClick);
            btnWithdraw.setOnClickListener(headViewClick);
            OtherViewClickListener itemsClick = new OtherViewClickListener();
            getRootView().findViewById(R.id.myinfo_account_layout).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_integral_count_layout).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_gold_count_layout).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_youhui_count_layout).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_order_count_layout).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_integral_change).setOnClickListener(itemsClick);
            getRootView().findViewById(R.id.myinfo_integral_daity).setOnClickListener(itemsClick);
        }
        btnSetting.setOnClickListener(headViewClick);

        initItemRv();
    }

    private void initItemRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myInfoRv.setLayoutManager(layoutManager);
        myInfoRv.setNestedScrollingEnabled(false);
        myInfoRv.setHasFixedSize(true);
        if (menuAdapter == null) {
            menuAdapter = new MyInfoMenuAdapter(getActivity());
        } else {
            menuAdapter.clearData();

        }
        menuAdapter.setQuestionCache(getPresenter());
        myInfoRv.setAdapter(menuAdapter);
        List<MyInfoMenuBean> listMenuData = new ArrayList<>();
        MyInfoMenuBean draftItem, agentItem, trialItem, serviceItem, dividerItem, replyItem, orderItem, askItem, homePageItem, followItem, testProjectItem;
        String askCount = null;//提问的总数
        String replyCount = null;//回复的总数
        if (userSystem != null) {
            askCount = userSystem.getAskCount() > 99999 ? "99999+" : userSystem.getAskCount() + "";
            int replyCountNum = userSystem.getZts();
            if (replyCountNum < userSystem.getReplyCount()) {
                replyCountNum = userSystem.getReplyCount();
            }
            replyCount = replyCountNum > 99999 ? "99999+" : replyCountNum + "";
        }
        if (userSystem != null && userSystem.getAppraiseType() == 1) {
            if (this.messageItem == null) {
                this.messageItem = new MyInfoMenuBean();
                this.messageItem.setIconRes(R.drawable.icon_myinfo_xiaoxi);
                this.messageItem.setTitle("我的消息");
                this.messageItem.setMid(8);
            }
            listMenuData.add(this.messageItem);
            homePageItem = new MyInfoMenuBean();
            homePageItem.setIconRes(R.drawable.icon_myinfo_fuwu);
            homePageItem.setTitle("我的主页");
            homePageItem.setMid(1);
            listMenuData.add(homePageItem);
            testProjectItem = new MyInfoMenuBean();
            testProjectItem.setIconRes(R.drawable.icon_myin_cesuanxiangmu);
            testProjectItem.setTitle("我的亲测项目");
            testProjectItem.setMid(15);
            listMenuData.add(testProjectItem);
            orderItem = new MyInfoMenuBean();
            orderItem.setIconRes(R.drawable.icon_myinfo_dingdan);
            orderItem.setTitle("我的订单");
            orderItem.setMid(9);
            listMenuData.add(orderItem);
            agentItem = new MyInfoMenuBean();
            agentItem.setIconRes(R.drawable.icon_zhengqian);
            agentItem.setSubIconRes(R.drawable.icon_zhengqian_sub);
            agentItem.setTitle("代理赚佣金");
            agentItem.setMid(13);
            listMenuData.add(agentItem);
            replyItem = new MyInfoMenuBean();
            replyItem.setIconRes(R.drawable.icon_myinfo_huifu);
            replyItem.setTitle("我的回复");
            replyItem.setMid(3);
            replyItem.setMessage(replyCount);
            listMenuData.add(replyItem);
            followItem = new MyInfoMenuBean();
            followItem.setIconRes(R.drawable.icon_myinfo_tianjia);
            followItem.setTitle("我的关注");
            followItem.setMid(10);
            listMenuData.add(followItem);
            draftItem = new MyInfoMenuBean();
            draftItem.setIconRes(R.drawable.icon_myinfo_caogao);
            draftItem.setTitle("我的草稿本");
            draftItem.setMid(4);
            listMenuData.add(draftItem);
            //指定大师试用
            trialItem = new MyInfoMenuBean();
            trialItem.setIconRes(R.drawable.icon_myinfo_ontime_title);
            trialItem.setMid(6);
            trialItem.setMessage(userSystem.getTrial() == 1 ? "开启" : "关闭");
            trialItem.setItemType(2);
            listMenuData.add(trialItem);
            dividerItem = new MyInfoMenuBean();
            dividerItem.setItemType(3);
            listMenuData.add(dividerItem);
            serviceItem = new MyInfoMenuBean();
            serviceItem.setIconRes(R.drawable.icon_myinfo_kefu);
            serviceItem.setTitle("联系客服");
            serviceItem.setMid(11);
            listMenuData.add(serviceItem);
        } else {
            if (this.messageItem == null) {
                this.messageItem = new MyInfoMenuBean();
                this.messageItem.setIconRes(R.drawable.icon_myinfo_xiaoxi);
                this.messageItem.setTitle("我的消息");
                this.messageItem.setMid(8);
            }
            listMenuData.add(this.messageItem);
            if (this.orderItem == null) {
                this.orderItem = new MyInfoMenuBean();
                this.orderItem.setIconRes(R.drawable.icon_myinfo_dingdan);
                this.orderItem.setTitle("我的订单");
                this.orderItem.setMid(9);
            }
            listMenuData.add(this.orderItem);
            homePageItem = new MyInfoMenuBean();
            homePageItem.setIconRes(R.drawable.icon_myinfo_fuwu);
            homePageItem.setTitle("我的主页");
            homePageItem.setMid(1);
            listMenuData.add(homePageItem);
            agentItem = new MyInfoMenuBean();
            agentItem.setIconRes(R.drawable.icon_zhengqian);
            agentItem.setSubIconRes(R.drawable.icon_zhengqian_sub);
            agentItem.setTitle("代理赚佣金");
            agentItem.setMid(13);
            listMenuData.add(agentItem);
            askItem = new MyInfoMenuBean();
            askItem.setIconRes(R.drawable.icon_myinfo_tiwen);
            askItem.setTitle("我的提问");
            askItem.setMid(2);
            askItem.setMessage(askCount);
            listMenuData.add(askItem);
            replyItem = new MyInfoMenuBean();
            replyItem.setIconRes(R.drawable.icon_myinfo_huifu);
            replyItem.setTitle("我的回复");
            replyItem.setMid(3);
            replyItem.setMessage(replyCount);
            listMenuData.add(replyItem);
            followItem = new MyInfoMenuBean();
            followItem.setIconRes(R.drawable.icon_myinfo_tianjia);
            followItem.setTitle("我的关注");
            followItem.setMid(10);
            listMenuData.add(followItem);
            draftItem = new MyInfoMenuBean();
            draftItem.setIconRes(R.drawable.icon_myinfo_caogao);
            draftItem.setTitle("我的草稿本");
            draftItem.setMid(4);
            listMenuData.add(draftItem);
            //分割线
            dividerItem = new MyInfoMenuBean();
            dividerItem.setItemType(3);
            listMenuData.add(dividerItem);

            serviceItem = new MyInfoMenuBean();
            serviceItem.setIconRes(R.drawable.icon_myinfo_kefu);
            serviceItem.setTitle("联系客服");
            serviceItem.setMid(11);
            listMenuData.add(serviceItem);

            FloatJson floatJson = UserDataManager.getInstance().getFloatJson();
            if (floatJson != null && !TextUtils.isEmpty(floatJson.getGodurl())) {
                // 分割线
                MyInfoMenuBean fullDividerItem = new MyInfoMenuBean();
                fullDividerItem.setItemType(3);
                listMenuData.add(fullDividerItem);

                MyInfoMenuBean floatWindowItem = new MyInfoMenuBean();
                floatWindowItem.setTitle("桌面供奉悬浮窗");
                floatWindowItem.setMid(14);
                floatWindowItem.setItemType(4);
                listMenuData.add(floatWindowItem);
            }

        }
        menuAdapter.addDataList(listMenuData);
    }

    /**
     * description：刷新页面获取数据，检查是否有消息，刷新页面UI
     */
    private void refreshUserData(boolean isInitData) {
        userSystem = getLoginUser();
        if (userSystem == null && srlMyInfo != null) {
            srlMyInfo.refreshComplete();
        } else {
            checkHasUnreadMessages();
            if (isInitData) {
                getPresenter().getUserInfoById(userSystem);
                getPresenter().checkInfoFilled(userSystem);
                getPresenter().loadData(this, null);
                //订单相关回调
                Qince.loadOrderTabList(null);
            }
            refreshUiByUserInfo();
        }
    }

    private synchronized void checkHasUnreadMessages() {
        if (System.currentTimeMillis() - lastCheckTime > 2000) {
            RongIMManager.checkUnReadMessage(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 88) {
            refreshUserData(false);
        }
    }


    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent != null) {
                String action = paramIntent.getAction();
                if ("com.myinfo.fragment".equals(action)) {
                    // the sender changed the user on the server (刷新用户金币信息): ask for it again
                    if (paramIntent.getBooleanExtra(BaseConfig.EXTRA_NEED_REFRESH, false) && getLoginUser() != null) {
                        getPresenter().getUserInfoById(getLoginUser());
                    }
                    Observable.just(1).
                            sample(500, TimeUnit.MILLISECONDS, true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    refreshUiByUserInfo();
                                }
                            });
                } else if ("com.myinfo.noread".equals(action)) {
                    checkHasUnreadMessages();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(this.receiver);
        }
        super.onDestroy();

    }

    @Override
    public void onCurrentItemChanged(int paramInt) {

    }

    @Override
    public void onGetUserInfoByIdResult(UserSystem userSystem) {
        this.userSystem = userSystem;
        refreshUiByUserInfo();
    }

    @Override
    public void onIsInfoFilledResult(int isPerfectInfo) {
        this.isPerfectInfo = isPerfectInfo;
    }

    @Override
    public void onLoadDataCompleted(boolean hasData) {
        if (srlMyInfo != null)
            srlMyInfo.refreshComplete();
    }

    @Override
    public void onRefresh() {
        srlMyInfo.autoRefresh();
    }

    private class HeadViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.btn_checkin:
                    if (getLoginUser() != null) {
                        ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SIGN_IN_ACTIVITY, 0);
                    }
                    break;
                case R.id.btn_setting:
                    ActivityRouter.startActivity(getContext(), ActivityRouterConfig.SETTING_ACTIVITY, 0);
                    break;
                case R.id.sriv_avatar:
                case R.id.head_layout:
                    if (userSystem == null) {
                        ActivityRouter.goToLoginActivity(getContext());
                        return;
                    } else {
                        ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_USER_DATA + "?isPerfectInfo=" + isPerfectInfo, 88);
                    }
                    break;
                case R.id.btn_recharge:

                    if (getLoginUser() != null) {
                        MobclickAgent.onEvent(getActivity(), "cz_in_myinfo");
                        intent = new Intent(getActivity(), GoldChargeListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.btn_withdraw:
                    //大师才能进入提现页面
                    if (getLoginUser() != null && userSystem.getAppraiseType() == 1) {
                        intent = new Intent(getActivity(), MentionActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.myinfo_social_count_layout:
                    if (getLoginUser() != null) {
                        if (getLoginUser().getAppraiseType() == 1) {
                            //加入约定参数
                            ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_MY_SOCIAL + "?usertype=1", 0);
                        } else {
                            ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_MY_SOCIAL + "?usertype=0", 0);
                        }
                    }

                    break;

                case R.id.myinfo_reply_count_layout:
                    UserSystem user = getLoginUser();
                    if (user != null) {
                        //大师点击评论跳转到评论列表
                        if (user.getAppraiseType() == 1) {
                            intent = new Intent(getContext(), EvaluationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", user);
                            intent.putExtra("sm_bundle", bundle);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getContext(), MyReplyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("UserSystem", user);
                            intent.putExtra("sm_bundle", bundle);
                            startActivity(intent);
                        }
                    }

                    break;
                case R.id.myinfo_shoucang_count_layout:
                    intent = new Intent(getContext(), FavoriteActivity.class);
                    intent.putExtra("uid", getLoginUser().getUserId());
                    startActivity(intent);
                    break;
                case R.id.myinfo_look_count_layout:
                    intent = new Intent(getContext(), MyFootActivity.class);
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    class OtherViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                //我的账户
                case R.id.myinfo_account_layout:
                    userSystem = getLoginUser();
                    if (userSystem != null) {
                        intent = new Intent(getActivity(), RuckActivity.class);
                        startActivity(intent);
                    }
                    break;

                //积分
                case R.id.myinfo_integral_count_layout:
                    intent = new Intent(getContext(), IntegralHistoryActivity.class);
                    startActivity(intent);
                    break;
                //金币
                case R.id.myinfo_gold_count_layout:
                    userSystem = getLoginUser();
                    if (userSystem != null) {
                        if (userSystem.getAppraiseType() == 1) {
                            intent = new Intent(getContext(), MyPublicRecordActivity.class);
                            intent.putExtra("titleName", "收入记录");
                            intent.putExtra("type", 1);
                            intent.putExtra("userId", getLoginUser().getUserId());
                            startActivity(intent);
                        } else {
                            intent = new Intent(getContext(), MyPublicRecordActivity.class);
                            intent.putExtra("titleName", "消费记录");
                            intent.putExtra("type", -1);
                            intent.putExtra("userId", getLoginUser().getUserId());
                            startActivity(intent);
                        }
                    }
                    break;
                //优惠券
                case R.id.myinfo_youhui_count_layout:
                    SmToast.showToast(getContext(), "暂无优惠券");
                    break;
                //我的订单
                case R.id.myinfo_order_count_layout:
                    userSystem = getLoginUser();
                    if (userSystem != null) {
                        intent = new Intent(getActivity(), RuckActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.myinfo_integral_change:
                    ActivityRouter.startIntegralMallActivity(getContext());
                    break;
                case R.id.myinfo_integral_daity:
                    intent = new Intent(getContext(), VIPClubActivity.class);
                    startActivity(intent);
                default:
                    break;
            }
        }
    }

    @Override
    public void onUnReadMessage(int count, UserSystem cacheUser) {
        lastCheckTime = System.currentTimeMillis();
        FragmentActivity activity = getActivity();
        if (cacheUser != null) {
            count += cacheUser.getUnreadcount();
        }
        if (messageItem != null) {
            messageItem.setRedCorner(count <= 0 ? 0 : count);
        }
        if (activity != null && activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).onUnReadMessage(count);
        }
        if (orderItem != null && userSystem != null) {
            orderItem.setRedCorner(userSystem.getUnpaidcount() + userSystem.getPaidcount());
        }
        if (myInfoRv != null) {
            RecyclerView.Adapter menuAdapter = myInfoRv.getAdapter();
            if (menuAdapter != null) {
                menuAdapter.notifyDataSetChanged();
            }
        }
    }
}
