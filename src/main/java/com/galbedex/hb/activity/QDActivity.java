/*
 * Hosts two swipeable tabs, HBFragment and MoreFragment, under a TabLayout, and gives both the
 * SignInJson unpacked from the launching intent. The intent must carry a Bundle under
 * EXTRA_NAME_BUNDLE, which holds the data and the tab to open first. When HBFragment calls TXTips,
 * a three-page tips pager takes the place of the tabs. Each tap moves to the next tip, and a tap
 * on the last tip brings the tabs back and opens WeChat. Back closes that overlay before leaving
 * the screen, and a header button opens HBRecordActivity.
 */
package com.galbedex.hb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.simplelistener.SimpleOnPagerChangeListener;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.hb.R;
import com.galbedex.sm.db.entity.SignInJson;

import java.util.ArrayList;
import java.util.List;

public class QDActivity extends BaseActivity implements HBFragment.CallBackListener {
    /**
     * The key for the SignInJson, used both inside the intent's bundle and in the fragments'
     * arguments.
     */
    public static final String EXTRA_NAME_DATA = "data";
    public static final String EXTRA_NAME_INDEX = "sm_index";
    /**
     * The intent extra holding the inner Bundle that carries the data and the start index.
     */
    public static final String EXTRA_NAME_BUNDLE = "sm_undle";
    private Button historyBtn;
    private SignInJson mSignInJson;
    private int index;
    private ViewPager pager_tips;
    TabLayout mTabs;
    ViewPager mViewpager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qd;
    }

    @Override
    protected void initViewsAndEvents() {

        setAnalyze(false);

        Intent intent = getIntent();
        // The extra must be present, because the bundle read here is used without a check. A
        // missing index falls back to the first tab.
        Bundle bundle = intent.getBundleExtra(EXTRA_NAME_BUNDLE);
        mSignInJson = (SignInJson) bundle.getSerializable(EXTRA_NAME_DATA);
        index = bundle.getInt(EXTRA_NAME_INDEX, 0);
        // Views are looked up before initData and initEvent use them.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QDActivity.this, HBRecordActivity.class));
            }
        });
        this.mViewpager.addOnPageChangeListener(new SimpleOnPagerChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any open soft keyboard is closed whenever the user switches tabs.
                AppUtil.closeInputWindow(mViewpager);
            }
        });
    }

    private void initData() {
        HomePagerAdapter mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // Both fragments are given this same Bundle, so they read the SignInJson under the same
        // key.
        bundle.putSerializable(EXTRA_NAME_DATA, mSignInJson);

        Fragment mHBFragment = new HBFragment();
        mHBFragment.setArguments(bundle);
        mPagerAdapter.addTab(mHBFragment, "每天领红包");


        Fragment mMoreFragment = new MoreFragment();
        mMoreFragment.setArguments(bundle);
        mPagerAdapter.addTab(mMoreFragment, "领更多红包");

        mViewpager.setAdapter(mPagerAdapter);


        // Tab labels come from HomePagerAdapter.getPageTitle, so the tabs are set up after the
        // adapter is filled.
        mTabs.setupWithViewPager(mViewpager);

        // Pages are zero-based: 0 opens the daily tab, and 1 opens MoreFragment.
        mViewpager.setCurrentItem(index);
    }

    private void initView() {
        setToolBarTitle("签到领红包");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        historyBtn = (Button) findViewById(R.id.btn_reply);
        historyBtn.setVisibility(View.VISIBLE);
        historyBtn.setText("红包记录");
        // The button is restyled as transparent with white text.
        historyBtn.setBackgroundResource(android.R.color.transparent);
        historyBtn.setTextColor(ScreenUtils.getColorFromRes(this, android.R.color.white));
        pager_tips = (ViewPager) findViewById(R.id.pager_tips);
        mTabs = ((TabLayout) findViewById(R.id.tabs));
        mViewpager = ((ViewPager) findViewById(R.id.viewpager));
    }

    @Override
    public void TXTips() {
        // Pages are inflated without a parent; TipsAdapter attaches them to the pager when each
        // page is created.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.layout2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.layout3, null);
        List<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages are zero-based, so 2 - 1 moves to the second tip and, below, 3 - 1 moves
                // to the third, with no animation.
                pager_tips.setCurrentItem(2 - 1, false);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager_tips.setCurrentItem(3 - 1, false);
            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager_tips.setVisibility(View.GONE);
                mTabs.setVisibility(View.VISIBLE);
                mViewpager.setVisibility(View.VISIBLE);
                ActivityRouter.openWeChat(QDActivity.this);
            }
        });
        // The overlay replaces the tabs and pager until the last tip or Back restores them.
        pager_tips.setVisibility(View.VISIBLE);
        mTabs.setVisibility(View.GONE);
        mViewpager.setVisibility(View.GONE);
        pager_tips.setAdapter(new TipsAdapter(views));
    }

    /**
     * Each page object is the view itself, which is why isViewFromObject compares identity.
     */
    public class TipsAdapter extends PagerAdapter {
        private List<View> mViewList;

        public TipsAdapter(List<View> list) {
            this.mViewList = list;
        }

        // 断定是否由对象天生界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        // 烧毁一个页卡(即ViewPager的一个item)
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only removes the view from the container; the list keeps it, so instantiateItem can
            // add it again later.
            container.removeView(mViewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited behaviour reports every page as unchanged, so existing pages are not
            // rebuilt when the adapter is notified of a change.
            return super.getItemPosition(object);
        }

        // 这个方式用来实例化一个页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));

            return mViewList.get(position);
        }
    }

    /**
     * Switches to the second tab, MoreFragment, when the pager exists.
     */
    public void onChangedFragment() {
        if (mViewpager != null)
            mViewpager.setCurrentItem(1);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tips overlay and shows mTabs again, as the last tip's click
        // handler does.
        if (pager_tips.getVisibility() == View.VISIBLE) {
            pager_tips.setVisibility(View.GONE);
            mTabs.setVisibility(View.VISIBLE);
            mViewpager.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fragments and titles are kept in parallel lists, and addTab appends to both so that the same
     * index matches each page to its title. Tabs must be added before the adapter is set on the
     * pager.
     */
    public class HomePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
