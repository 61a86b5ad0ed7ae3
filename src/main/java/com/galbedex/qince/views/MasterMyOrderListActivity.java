/*
 * Hosts one MasterMyOrderFragment tab per MasterQuestionType, taken from the "data" extra or else
 * from UserDataManager. The first tab shown is the type whose id equals "position", read as an int
 * extra or else from the router-injected string; with no match, the first tab shows. A 1011 result
 * rebuilds every page.
 */
package com.galbedex.qince.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.qince.R;
import com.galbedex.sm.db.entity.MasterQuestionType;

import io.rong.imkit.RongIMManager;

import java.util.ArrayList;

public class MasterMyOrderListActivity extends BaseActivity {


    ViewPager orderVp;
    TabLayout tabLayout;

    ArrayList<MasterQuestionType> masterQuestionTypes;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private int position;

    @InjectParam(key = "position")
    String indexStr;


    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!RongIMManager.getInstance().isConnected()) {
            RongIMManager.getInstance().RongInit(this);
        }
        // Provisional value only; initViewsAndEvents overwrites position when a type id matches
        // and otherwise keeps the first tab.
        position = 0;
    }

    @Override
    protected void initViewsAndEvents() {
        setAnalyze(false);
        Router.injectParams(this);
        setToolBarTitle("我的订单");
        orderVp = (ViewPager) findViewById(R.id.order_vp);
        tabLayout = (TabLayout) findViewById(R.id.order_tab_layout);
        // A list passed in the intent takes precedence over the types cached in UserDataManager.
        masterQuestionTypes = getIntent().getParcelableArrayListExtra("data");
        if (masterQuestionTypes == null) {
            masterQuestionTypes = UserDataManager.getInstance().getMasterQuestionTypes();
        }
        // The int extra wins. Otherwise the string injected at Router.injectParams above is
        // parsed, so that call must come first. Example: "3" becomes 3, and an unparsable string
        // becomes -1.
        int index = getIntent().getIntExtra("position", -1);
        if (index == -1) {
            index = StringUtil.integerValueOf(indexStr, -1);
        }
        if (masterQuestionTypes != null) {
            for (int i = 0; i < masterQuestionTypes.size(); i++) {
                // If several types match, the last one wins; with no match, position keeps the
                // first tab.
                if (masterQuestionTypes.get(i).getTypeId() == index) {
                    position = i;
                }
            }
        }
        initTabLayout();
    }

    private void initTabLayout() {
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Number of upcoming getItemPosition calls that still answer POSITION_NONE after a
            // notify.
            private int mChildCount = 0;

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new MasterMyOrderFragment();
                Bundle bundle = new Bundle();
                // Each page receives its type id under "type", which MasterMyOrderFragment reads
                // as its filter.
                bundle.putInt("type", masterQuestionTypes.get(position).getTypeId());
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return masterQuestionTypes == null ? 0 : masterQuestionTypes.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return masterQuestionTypes.get(position).getTypename();
            }

            @Override
            public void notifyDataSetChanged() {
                // Example: with 3 tabs, the next 3 getItemPosition calls return POSITION_NONE, so
                // every existing page is recreated; later calls fall back to the default.
                mChildCount = getCount();
                super.notifyDataSetChanged();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                if (mChildCount > 0) {
                    mChildCount--;
                    return POSITION_NONE;
                }
                return super.getItemPosition(object);
            }
        };
        orderVp.setAdapter(fragmentPagerAdapter);
        // Keeps up to 5 pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        orderVp.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(orderVp);
        orderVp.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any 1011 result, whatever the request code, rebuilds all pages through the counter in
        // notifyDataSetChanged.
        if (resultCode == 1011) {
            fragmentPagerAdapter.notifyDataSetChanged();
        }

    }
}
