/*
 * Shows two tabs in a ViewPager: HotFragment at position 0 and FansFragment at position 1, both
 * given the same UserSystem and other flag. The user and flag come first from a Bundle extra. If
 * there is no user there, the logged-in user is used. If the flag is still 0, it is parsed from
 * the router string otherStr. The tabs are built from the adapter's page titles.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;

public class FollowAndFansActivity extends BaseActivity {
    public static final String EXTRA_NAME_BUNDLE = "sm_bundle";
    public static final String EXTRA_NAME_US = "UserSystem";
    public static final String EXTRA_NAME_OTHER_ID = "other";
    /**
     * Filled by Router.injectParams from the "other" extra; it is only read when the bundle gave
     * no non-zero flag.
     */
    @InjectParam(key = "other")
    String otherStr;
    ImageButton ibBack;
    TabLayout tabLayout;
    ViewPager viewpager;
    private UserSystem userSystem;
    private int other=0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_follows_fans;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before otherStr is read below, or it still holds its default.
        Router.injectParams(this);
        setAnalyze(false);
        ibBack = (ImageButton) findViewById(R.id.follow_ib_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The bundle is optional; without it, userSystem stays null and other stays 0, so both
        // fallbacks below are used.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_NAME_BUNDLE);
        if (bundle != null) {
            userSystem = (UserSystem) bundle.getSerializable(EXTRA_NAME_US);
            other = bundle.getInt(EXTRA_NAME_OTHER_ID,0);
        }
        if (userSystem == null) {
            userSystem = getLoginUser();
        }
        // A non-zero flag from the bundle wins; otherwise otherStr is parsed, with 0 passed as the
        // default.
        if (other == 0) {
            other = StringUtil.integerValueOf(otherStr, 0);
        }
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pager asks getItem only when no fragment exists yet for a position, so each tab's
        // fragment is built once from the values resolved above.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return HotFragment.newInstance(userSystem, other);
                }
                return FansFragment.newInstance(userSystem, other);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "关注" : "粉丝";
            }
        };
        viewpager.setAdapter(adapter);
        // Builds one tab per page, using the titles from getPageTitle, and keeps the selected tab
        // and the page in step.
        tabLayout.setupWithViewPager(viewpager);
    }
}
