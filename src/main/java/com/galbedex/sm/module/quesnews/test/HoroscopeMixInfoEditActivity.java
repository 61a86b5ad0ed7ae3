/*
 * Runs a four-page flow for combining horoscopes with a friend in a pager whose swiping is
 * disabled. Pages change only through toStepTwo, toStepThree, toShareBackView and back presses.
 * toStepTwo stores the chosen user record, which getUserRecodeData exposes and the toolbar menu
 * button passes to the history screen. A missing login opens the login screen, but the flow is
 * still built.
 */
package com.galbedex.sm.module.quesnews.test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.NoScrollViewPager;
import com.galbedex.sm.db.entity.SmUserData;
import com.galbedex.sm.module.quesnews.ques.R;

public class HoroscopeMixInfoEditActivity extends BaseActivity {

    private ImageView adIv;
    private NoScrollViewPager viewPager;
    private SmUserData mUserRecodeData;


    @Override
    public int getLayoutId() {
        return R.layout.activity_horoscope_edit;
    }

    private void findViewByIds() {
        // When no user is logged in, the login screen is started, yet the rest of this method
        // still runs and builds the pager.
        if (getLoginUser() == null) {
            ActivityRouter.goToLoginActivity(this);
        }
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setToolBarRight(R.drawable.nav_menu_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HoroscopeMixInfoEditActivity.this, HoroscopeMixHistoryActivity.class);
                // The record is attached only after toStepTwo has stored one, so the history
                // screen may receive no "data" extra.
                if (mUserRecodeData != null)
                    intent.putExtra("data", mUserRecodeData);
                startActivity(intent);
            }
        });
        adIv = findViewById(R.id.horoscope_banner);
        viewPager = findViewById(R.id.horoscope_vp);
        // A limit of 5 covers all four pages, so every step fragment stays alive while the user
        // moves between steps.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 are the input steps. Every other position, which given getCount
                // can only be 3, is the share result.
                if (position == 0)
                    return new HoroscopeMixStepOneFragment();
                else if (position == 1)
                    return new HoroscopeMixStepTwoFragment();
                else if (position == 2)
                    return new HoroscopeMixStepThreeFragment();
                else {
                    return new HoroscopeMixStepShareResultFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }


    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("与朋友合盘");
        findViewByIds();
    }


    /**
     * The record is stored before switching pages, so page 1 and the menu button can read it
     * through mUserRecodeData.
     */
    public void toStepTwo(SmUserData smUserData) {
        this.mUserRecodeData = smUserData;
        viewPager.setCurrentItem(1);

    }

    public SmUserData getUserRecodeData() {

        return mUserRecodeData;
    }

    public void toStepThree() {
        viewPager.setCurrentItem(2);
    }

    @Override
    public void onBackPressed() {
        // On the first page or the share page, back leaves the activity. On a middle page it steps
        // back one page, for example from page 2 to page 1.
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 3) {
            super.onBackPressed();
        } else
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    public void toShareBackView() {
        viewPager.setCurrentItem(3);
    }

}
