/*
 * Builds a two-page ranking screen: a collapsing app bar above a MagicIndicator tab strip bound to
 * a ViewPager, whose first page is a RankingFragment and whose second is
 * MainSocialListFragment.getInstance(1). initViewsAndEvents sizes the app bar, hands it to the
 * host when the host is a MainFragmentActivity, and shows or hides the certificate button by the
 * login user's appraise type. It then builds the pager. The tab adapter and the pager adapter each
 * report a count of two, so tabs and pages line up by index. Refresh requests and page changes
 * arriving through QuesPageListener are passed on to the pager and its current page.
 */
package com.galbedex.sm.ui.views.home;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.views.information.MainSocialListFragment;
import com.galbedex.sm.ui.views.widget.SmColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MainRankFragment extends BaseLazyFragment implements View.OnClickListener, QuesPageListener {

    private TextView btnApplyingForCertificate;
    private AppBarLayout appBarLayout;

    private MagicIndicator tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter mViewPagerAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_main_rank;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        setAnalyze(false);
        setupAppbarLayoutHeight(view);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        // Only a MainFragmentActivity host receives the app bar; with any other host it is not
        // registered anywhere.
        if(getActivity() instanceof MainFragmentActivity)
            ((MainFragmentActivity) getActivity()).setRankAppBarLayout(appBarLayout);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.fragment_main_rank_indicator);
        btnApplyingForCertificate = view.findViewById(R.id.btn_applying_for_certificate);
        // Users whose appraise type is 1 get no certificate button. Everyone else, including a
        // null login user, sees it with a click listener, so onClick only receives that id while
        // the button is shown.
        if (getLoginUser() != null && getLoginUser().getAppraiseType() == 1) {
            btnApplyingForCertificate.setVisibility(View.GONE);
        } else {
            btnApplyingForCertificate.setVisibility(View.VISIBLE);
            btnApplyingForCertificate.setOnClickListener(this);
        }
        view.findViewById(R.id.toolbar_right_ib).setOnClickListener(this);
        initViewPager();
    }

    /**
     * Makes the collapsing toolbar as tall as the toolbar plus the relative layout, read from
     * their layout params; for example 48px plus 120px gives 168px. Both views need fixed heights
     * in the layout for this sum to be meaningful.
     */
    private void setupAppbarLayoutHeight(View view){
        View toolbarRoot = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams toolbarRootParams = toolbarRoot.getLayoutParams();
        toolbarRoot.setLayoutParams(toolbarRootParams);

        CollapsingToolbarLayout toolbarLayout =  view.findViewById(R.id.main_rank_toolbar_layout);

        ViewGroup.LayoutParams toolbarLayoutParams = toolbarLayout.getLayoutParams();

        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
        ViewGroup.LayoutParams relativeLayoutParams = relativeLayout.getLayoutParams();
        toolbarLayoutParams.height = toolbarRootParams.height + relativeLayoutParams.height;
        toolbarLayout.setLayoutParams(toolbarLayoutParams);
    }

    private void initViewPager() {

        // The tab count of 2 must match the pager adapter's count, because ViewPagerHelper maps
        // page indices to tab indices one to one.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SmColorTransitionPagerTitleView simplePagerTitleView = new SmColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setNormalColor(ScreenUtils.getColorFromRes(context, R.color.text_99));
                simplePagerTitleView.setSelectedColor(ScreenUtils.getColorFromRes(context, R.color.text_33));
                // Position 0 gets the first title and any other position the second, matching the
                // pager's page order.
                if (position == 0) {
                    simplePagerTitleView.setText("大师排行");
                } else {
                    simplePagerTitleView.setText("大师动态");
                }

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured final position is the tab's index, so tapping a title
                        // selects the page with the same index.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(ContextCompat.getColor(context,R.color.app_main_color));
                indicator.setRoundRadius(ScreenUtils.dp2px(context, 5));
                return indicator;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        if(tabLayout != null && viewPager != null){
            // Binding forwards the pager's scroll and selection events to the indicator, so the
            // line and the title colours follow swipes.
            ViewPagerHelper.bind(tabLayout,viewPager);
        }
        mViewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment stored for that
                // position; otherwise the existing fragment is reused, so these instances are not
                // rebuilt on every swipe.
                return position == 0 ? new RankingFragment() : MainSocialListFragment.getInstance(1);
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.btn_applying_for_certificate == i) {
            /**申请大师认证界面*/
            btnApplyingForCertificate.setEnabled(false);
            ActivityRouter.startActivity(getActivity(), ActivityRouterConfig.APPLY_TO_MASTER_ACTIVITY, 0);
            btnApplyingForCertificate.setEnabled(true);
        } else if(R.id.toolbar_right_ib == i){
            ActivityRouter.startActivity(getContext(), ActivityRouterConfig.ACTIVITY_SEARCH, 0);
        }
    }

    @Override
    public void onRefresh() {
        // instantiateItem returns the fragment already attached for the current position, creating
        // it if absent, so the refresh reaches the page on screen. Pages that do not implement
        // QuesPageListener ignore it.
        Object fragment = mViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if(fragment instanceof QuesPageListener){
            ((QuesPageListener)fragment).onRefresh();
        }
    }

    @Override
    public void onCurrentItemChanged(int index) {
        // The index is checked against the pager's attached child views, not the adapter count,
        // and the switch is made without animation.
        if(index < viewPager.getChildCount()){
            viewPager.setCurrentItem(index,false);
        }
    }
}
