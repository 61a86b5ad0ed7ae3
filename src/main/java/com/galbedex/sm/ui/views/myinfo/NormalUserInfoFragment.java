/*
 * Shows a user's profile header and a four-tab pager of that user's questions and replies, inside
 * a UserInfoNestedScrollView with pull-to-refresh. The user comes from the "data" argument or
 * later from onDataChanged. bindData fills the avatar, name, level, counts and signature, and
 * builds the pager only on its first call; later calls just notify the existing adapter. After
 * layout, the pager height is set to the screen height minus the toolbar and tab heights, and
 * onGlobalLayout repeats this when the navigation bar changes. Pulling to refresh asks
 * UserInfoActivity to load its data.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.base.BaseFragment;
import com.galbedex.base.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.module.quesnews.ques.UserAcceptedQuesFragment;
import com.galbedex.sm.module.quesnews.ques.UserUnAcceptQuesFragment;
import com.galbedex.sm.ui.util.UserInfoNestedScrollView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class NormalUserInfoFragment extends BaseFragment {

    ImageView itemMasterHeadIv;
    FrameLayout headerLayout;
    TextView itemMasterUsernameTv;
    TextView itemMasterSign;
    RatingBar masterRatingbar;
    TextView matserHaopingCount;
    TextView itemMasterRewordCountTv;
    TextView itemMasterAcceptCountTv;
    TextView itemMasterDealCountTv;
    LinearLayout itemMasterLayout;
    TabLayout masterInfoNormalTabLayout;
    ViewPager masterInfoNormalViewPager;
    LinearLayout normalContentLayout;
    UserInfoNestedScrollView scrollView;
    TextView levelTv;
    TabLayout tablayout;
    ViewPager viewPager;
    PtrFrameLayout refreshLayout;

    private boolean layoutViewPager;
    private UserSystem masterUser;

    @Override
    protected void initViewsAndEvents(View view) {
        // Must run first, because bindData and initRefreshLayout use the fields it assigns.
        findView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            masterUser = (UserSystem) arguments.getSerializable("data");
        }
        // Gives the host activity the scroll view when the host is a UserInfoActivity.
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).onFragmentViewCreate(scrollView);
        }
        if (masterUser != null) {
            bindData(masterUser);
        }
        initRefreshLayout();
    }

    private void findView(View view) {
        itemMasterHeadIv = (ImageView) view.findViewById(R.id.item_master_head_iv);
        headerLayout = (FrameLayout) view.findViewById(R.id.header_layout);
        itemMasterUsernameTv = (TextView) view.findViewById(R.id.item_master_username_tv);
        itemMasterSign = (TextView) view.findViewById(R.id.item_master_sign);
        masterRatingbar = (RatingBar) view.findViewById(R.id.master_ratingbar);
        matserHaopingCount = (TextView) view.findViewById(R.id.matser_haoping_count);
        itemMasterRewordCountTv = (TextView) view.findViewById(R.id.item_master_reword_count_tv);
        itemMasterAcceptCountTv = (TextView) view.findViewById(R.id.item_master_accept_count_tv);
        itemMasterDealCountTv = (TextView) view.findViewById(R.id.item_master_deal_count_tv);
        itemMasterLayout = (LinearLayout) view.findViewById(R.id.item_master_layout);
        masterInfoNormalTabLayout = (TabLayout) view.findViewById(R.id.master_info_normal_tab_layout);
        masterInfoNormalViewPager = (ViewPager) view.findViewById(R.id.master_info_normal_view_pager);
        normalContentLayout = (LinearLayout) view.findViewById(R.id.normal_content_layout);
        scrollView = (UserInfoNestedScrollView) view.findViewById(R.id.normal_info_sv);
        levelTv = (TextView) view.findViewById(R.id.item_master_level_tv);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.user_refresh);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_info_normal;
    }

    /**
     * May be called before the view exists. The user is then only stored, and initViewsAndEvents
     * binds it later.
     */
    public void onDataChanged(UserSystem data) {
        masterUser = data;
        if (getRootView() != null) {
            bindData(masterUser);
        }
    }

    private void initRefreshLayout() {
        final PtrSmLoadingHeader header2 = new PtrSmLoadingHeader(getContext());
        header2.setBackgroundColorRes(R.color.btn_red);

        refreshLayout.setHeaderView(header2);
        refreshLayout.addPtrUIHandler(header2);
        // A resistance of 1.7 slows the pull. A ratio of 1.2 means the header must be pulled to
        // 1.2 times its height before a refresh starts, and setPullToRefresh(false) starts it on
        // release.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (getActivity() instanceof UserInfoActivity) {
                    ((UserInfoActivity) getActivity()).loadData();
                }
                // Called as soon as the activity's loadData call returns, not when new data is
                // bound.
                refreshLayout.refreshComplete();
            }
        });
    }

    private void bindData(final UserSystem data) {
        // Needs the root view, which onDataChanged and initViewsAndEvents both ensure is present
        // before calling.
        TextView itemMasterFollowTv = (TextView) getRootView().findViewById(R.id.item_master_follow_tv);//fssl
        TextView rewordCountTv = (TextView) getRootView().findViewById(R.id.item_master_reword_count_tv);
        TextView acceptCountTv = (TextView) getRootView().findViewById(R.id.item_master_accept_count_tv);
        TextView dealCountTv = (TextView) getRootView().findViewById(R.id.item_master_deal_count_tv);
        TextView item_master_sign = (TextView) getRootView().findViewById(R.id.item_master_sign);
        tablayout = (TabLayout) getRootView().findViewById(R.id.master_info_normal_tab_layout);
        viewPager = (ViewPager) getRootView().findViewById(R.id.master_info_normal_view_pager);
        View header_layout = getRootView().findViewById(R.id.header_layout);
        //headImg
        header_layout.setBackgroundResource(R.drawable.bg_info_normal);
        ImageLoader.getInstance().loadCircleHead(this, HttpStringUtil.getImageRealUrl(data.getUserHeadUrl()), itemMasterHeadIv, android.R.color.white, 3);
        itemMasterHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetPhotoUtil.openImagesShower(NormalUserInfoFragment.this, new String[]{HttpStringUtil.getImageRealUrl(data.getUserHeadUrl())}, 0);
            }
        });
        //userName
        itemMasterUsernameTv.setText(data.getUserName());
        //userLevel
        levelTv.setText("Lv" + data.getUserLevel());

        // Appending "" turns each number into text; passing an int to setText would be read as a
        // string resource id.
        itemMasterFollowTv.setText(data.getFssl() + "");
        rewordCountTv.setText(data.getAcceptCount() + "");
        acceptCountTv.setText(data.getAskCount() + "");
        dealCountTv.setText(data.getReplyCount() + "");
        item_master_sign.setText(TextUtils.isEmpty(data.getFrameOfMind()) ? "[用户未设置签名]" : data.getFrameOfMind());
        getRootView().findViewById(R.id.line1).setVisibility(View.GONE);
        // Only the first bind creates the adapter. Later binds notify it, which makes ViewPager
        // drop and re-instantiate its current pages.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            UserInfoFragmentAdapter adapter = new UserInfoFragmentAdapter(getChildFragmentManager(), data);
            viewPager.setAdapter(adapter);
            // A limit of 3 keeps all four pages alive, because current plus three covers every
            // tab.
            viewPager.setOffscreenPageLimit(3);
            tablayout.setupWithViewPager(viewPager);
            // Posted so the toolbar and tab layout are measured before their heights are read.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof UserInfoActivity) {
                        View toolBar = ((UserInfoActivity) getActivity()).getToolbarLayout();
                        int fragmentMaxHeight = toolBar.getMeasuredHeight() + tablayout.getMeasuredHeight();
                        // With the navigation bar shown, the usable screen height is used,
                        // otherwise the real height. For example, 1920 minus a 168 toolbar and 144
                        // tabs gives a 1608 pager.
                        int maxHeight = AppUtil.checkNavigationBarShow(getContext()) ? (AppUtil.getScreenHeight(getContext()) - fragmentMaxHeight) : (AppUtil.getRealScreenHeight(getContext()) - fragmentMaxHeight);

                        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                        lp.height = maxHeight;
                        viewPager.setLayoutParams(lp);
                        scrollView.setViewPager(viewPager);
                        scrollView.setFragment(NormalUserInfoFragment.this);
                        // The same toolbar-plus-tabs sum marks where the scroll view stops, which
                        // leaves the tabs pinned under the toolbar.
                        scrollView.setFinallyStopY(tablayout.getMeasuredHeight() + toolBar.getMeasuredHeight());
                    }
                }
            });
        }
    }

    /**
     * Returns whatever tryScrollToTop reports, and false when the view was never created, so the
     * caller can handle the back press itself.
     */
    public boolean onBackPressed() {
        if (scrollView != null) {
            return scrollView.tryScrollToTop();
        }
        return false;
    }

    private class UserInfoFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Counts down the getItemPosition calls left after a notify, so each of the four pages gets
         * POSITION_NONE once.
         */
        private int mChildCount = 0;
        private UserSystem us;

        UserInfoFragmentAdapter(FragmentManager fm, UserSystem user) {
            super(fm);
            us = user;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is question replies, 1 unaccepted, 2 accepted, and any position from 3 up
            // gives information replies. Each page gets the user id and true.
            if (position == 0) {
                return MyAskReplyFragment.newInstance(us.getUserId(), true);
            } else if (position == 1) {
                return UserUnAcceptQuesFragment.newInstance(us.getUserId(), true);
            } else if (position == 2) {
                return UserAcceptedQuesFragment.newInstance(us.getUserId(), true);
            } else {
                return MyInfomationReplyFragment.newInstance(us.getUserId(), true);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return "提问回复";
            } else if (position == 1) {
                return "未采纳";
            } else if (position == 2) {
                return "已采纳";
            } else if (position == 3) {
                return "资讯回复";
            }
            // Only positions outside 0–3 reach the base title.
            return super.getPageTitle(position);
        }


        @Override
        public void notifyDataSetChanged() {
            // The counter is set before super runs, so the getItemPosition calls made during the
            // notify all see it.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public void onGlobalLayout(final int navigationBarIsMin) {
        // Both fields are assigned only in bindData, so nothing happens before the first bind.
        if (viewPager != null && tablayout != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof UserInfoActivity) {
                        View toolBar = ((UserInfoActivity) getActivity()).getToolbarLayout();
                        int fragmentMaxHeight = toolBar.getMeasuredHeight() + tablayout.getMeasuredHeight();
                        // Here a value of 1 selects the real screen height and any other value
                        // selects the usable height. The toolbar and tab heights are subtracted as
                        // in bindData.
                        int maxHeight = navigationBarIsMin == 1 ? (AppUtil.getRealScreenHeight(getContext()) - fragmentMaxHeight) : (AppUtil.getScreenHeight(getContext()) - fragmentMaxHeight);
                        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                        lp.height = maxHeight;
                        viewPager.setLayoutParams(lp);
                        scrollView.setViewPager(viewPager);
                        scrollView.setFragment(NormalUserInfoFragment.this);
                        scrollView.setFinallyStopY(tablayout.getMeasuredHeight() + toolBar.getMeasuredHeight());
                    }
                }
            });
        }
    }
}
