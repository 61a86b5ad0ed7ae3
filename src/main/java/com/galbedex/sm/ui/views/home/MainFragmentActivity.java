package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.galbedex.base.config.ActivityParamsConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.annotation.Presenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.base.BaseLazyFragment;
import com.galbedex.base.views.widget.NoScrollViewPager;
import com.galbedex.base.views.widget.popupwindow.LoginReadyPopup;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.listeners.AfterLoginService;
import com.galbedex.sm.presenter.MainFragmentPresenter;
import com.galbedex.sm.module.quesnews.listener.QuesPageListener;
import com.galbedex.sm.ui.contract.SimpleView;
import com.galbedex.sm.ui.views.myinfo.MyInfoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * Hosts the five bottom tabs; page index and bottom-bar tab index are kept equal, with page 2 as
 * the start and "home" position.
 */
@Presenter(MainFragmentPresenter.class)
public class MainFragmentActivity extends BaseActivity<MainFragmentPresenter> implements SimpleView {

    public static final String FROM_LOAGIN = "from_login";//是否从登录界面过来
    NoScrollViewPager mainViewpager;
    BottomNavigationBar mainButtonRg;

    public View parent;
    private boolean isFirstIn = true;
    FragmentPagerAdapter pagerAdapter;
    BottomNavigationItem meItem;//我的Item in BottomBar
    private LoginReadyPopup loginReadyPopup;
    private AppBarLayout rankAppBarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getScreenManager().pushActivity(this, true);
        // Read once in onWindowFocusChanged to log how long the first frame took to get focus.
        startTime = System.currentTimeMillis();
    }

    private Long startTime;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirstIn makes this run only on the first focus gain, so the timing log and the login
        // popup appear once per activity instance.
        if (hasFocus && isFirstIn) {
            isFirstIn = false;
            Logger.d("主页面打开时间：" + (System.currentTimeMillis() - startTime) / 1000f + "s");
            boolean from_login = getIntent().getBooleanExtra(FROM_LOAGIN, false);
            if (from_login) {
                loginReadyPopup = new LoginReadyPopup(this,getContentView());
                loginReadyPopup.setOnPopupWindowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Popup click jumps to page 4; the bar is selected separately because
                        // changing the pager does not move the bar.
                        mainViewpager.setCurrentItem(4, false);
                        mainButtonRg.selectTab(4);
                    }
                });
                loginReadyPopup.show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        setAnalyze(false);
        setStatusBar(true, true);

        parent = findViewById(R.id.parent);
        mainViewpager = findViewById(R.id.main_viewpager);
        mainButtonRg = findViewById(R.id.main_button_rg);
        initViewpagerAndRadioGroup();
        // Swiping is disabled so pages change only through the bottom bar, the back key or
        // onNewIntent, which all keep bar and pager in step.
        mainViewpager.setNoScroll(true);
        startService(new Intent(this, AfterLoginService.class));
    }

    private void initViewpagerAndRadioGroup() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                BaseLazyFragment fragment = null;
                switch (position) {
                    case 0:
                        //作为自测
                        fragment = new MainTestFragment();
                        break;
                    case 1:
                        fragment = new MainRelaxFragment();
                        break;
                    case 2:
                        //首页
                        fragment = new MainHomeFragment();
                        break;
                    case 3:
                        //大师
                        fragment = new MainRankFragment();
                        break;
                    case 4:
                        //我的
                        fragment = new MyInfoFragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 5;
            }

        };
        mainViewpager.setAdapter(pagerAdapter);
        // A limit of 5 with 5 pages keeps every tab fragment alive once created, so switching tabs
        // does not rebuild them.
        mainViewpager.setOffscreenPageLimit(5);
        // Starts on page 2; the tab listener's lastSelected and the back-key handling both assume
        // this starting index.
        mainViewpager.setCurrentItem(2);

        meItem = new BottomNavigationItem(R.drawable.selector_fifth_tabspec_indicator_icon, getString(R.string.fifth_tabspec_indicator_label));
        // Items are added in page order, so item n must stay matched to adapter position n.
        mainButtonRg.addItem(new BottomNavigationItem(R.drawable.selector_first_tabspec_indicator_icon, getString(R.string.first_tabspec_indicator_label)))
                .addItem(new BottomNavigationItem(R.drawable.selector_second_tabspec_indicator_icon, getString(R.string.second_tabspec_indicator_label)))
                .addItem(new BottomNavigationItem(R.drawable.selector_third_tabspec_indicator_icon, getString(R.string.third_tabspec_indicator_normal_label)))
                .addItem(new BottomNavigationItem(R.drawable.selector_fourth_tabspec_indicator_icon, getString(R.string.fourth_tabspec_indicator_label)))
                .addItem(meItem)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setActiveColor(R.color.btn_red)
                .setInActiveColor(R.color.text_33)
                .setFirstSelectedPosition(2)
                .initialise();

        mainButtonRg.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            // Must match the initial page set above; it is the tab restored when the login
            // redirect cancels a switch to page 4.
            private int lastSelected = 2;

            @Override
            public void onTabSelected(int position) {
                //根据未登录会跳转到登录界面的变量判断是点击我的跳转登录界面还是从登陆界面跳转过来
                if (position == 4 && lastSelected != 4 && getLoginUser() == null && !isFinishing()) {
                    ActivityRouter.goToLoginActivity(MainFragmentActivity.this);
                    mainButtonRg.selectTab(lastSelected);
                    lastSelected = position;
                } else {
                    lastSelected = position;
                    mainViewpager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabReselected(int position) {
                // instantiateItem returns the existing fragment for this position when one is
                // already attached, so reselecting a tab refreshes the live page.
                Object fragment = pagerAdapter.instantiateItem(mainViewpager, position);
                if (fragment instanceof QuesPageListener) {
                    ((QuesPageListener) fragment).onRefresh();
                }
            }
        });
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First back press from any other tab returns to page 2; only on page 2 does the
            // double-press exit apply.
            if (mainViewpager.getCurrentItem() != 2) {
                mainViewpager.setCurrentItem(2, false);
                mainButtonRg.selectTab(2);
            } else {
                // Exit needs two presses within 2000 ms; exitTime starts at 0 so the first press
                // always shows the toast.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(mContext, String.format(Locale.CHINESE,"再按一次退出%1s", getString(R.string.app_name)), Toast.LENGTH_SHORT)
                            .show();
                    exitTime = System.currentTimeMillis();
                } else {
                    HttpManager.getGetModeImpl().getLaunchADImage(new ResultUICallback<>());
                    finish();
                    MobclickAgent.onKillProcess(this);
                    ActivityManagerUtil.getScreenManager().popAllActivity();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Badge on the "me" tab: hidden at 0 or below, capped as "99+" above 99, e.g. 150 shows "99+"
     * and 7 shows "7".
     */
    public void onUnReadMessage(int unreadCount) {
        if (unreadCount > 0) {
            TextBadgeItem item = new TextBadgeItem();
            item.setBackgroundColorResource(R.color.btn_red);
            item.setTextColorResource(android.R.color.white);
            if (unreadCount > 99) {
                item.setText("99+");
            } else {
                item.setText("" + unreadCount);
            }
            meItem.setBadgeItem(item);
        } else {
            meItem.setBadgeItem((TextBadgeItem) null);
        }
        // Rebuilds the bar so the badge change shows, keeping the currently shown page selected.
        mainButtonRg.setFirstSelectedPosition(mainViewpager.getCurrentItem()).initialise();
    }

    @Override
    protected void onDestroy() {
        if (loginReadyPopup != null) {
            loginReadyPopup.cancel();
        }
        super.onDestroy();
    }

    public void setRankAppBarLayout(AppBarLayout rankAppBarLayout) {
        this.rankAppBarLayout = rankAppBarLayout;
    }

    public AppBarLayout getRankAppBarLayout() {
        return rankAppBarLayout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // PAGE_1 picks the tab (-1 means none); PAGE_2 is passed to that tab's fragment as its
        // inner page, defaulting to 0.
        int curPage = intent.getIntExtra(ActivityParamsConfig.MainView.PAGE_1, -1);
        int subPage = intent.getIntExtra(ActivityParamsConfig.MainView.PAGE_2, 0);
        if (curPage != -1 && mainViewpager != null) {
            // Bounded by the pager's attached child views, not the adapter count.
            if (curPage < mainViewpager.getChildCount()) {
                mainButtonRg.selectTab(curPage);
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(mainViewpager, curPage);
                if (fragment instanceof QuesPageListener) {
                    ((QuesPageListener) fragment).onCurrentItemChanged(subPage);
                }
            }
        }
    }
}
