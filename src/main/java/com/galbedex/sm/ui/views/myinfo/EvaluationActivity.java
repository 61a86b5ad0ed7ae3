/*
 * Tabbed screen for a user's evaluations, read as a UserSystem from the "sm_bundle" bundle.
 * Without that user, no pager is set up. Four tabs (all, good, neutral, bad) each host an
 * EachEvalutionFragment, which gets the user id and its tab position as the filter key.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;

public class EvaluationActivity extends BaseActivity {


    TabLayout activityEvalutionTab ;

    ViewPager activityEvalutionVp ;
	UserSystem mUser;
	@Override
	public int getLayoutId() {
		return R.layout.activity_evalution;
	}

	@Override
	protected void initViewsAndEvents() {
		setAnalyze(false);
		activityEvalutionTab = (TabLayout)findViewById(R.id.activity_evalution_tab);
		activityEvalutionVp = (ViewPager)findViewById(R.id.activity_evalution_vp);
		setToolBarTitle("用户评价");
		Bundle bundleExtra = getIntent().getBundleExtra("sm_bundle");
		if (bundleExtra!=null) {
			mUser = (UserSystem)bundleExtra.getSerializable("user");
		}
		if (mUser!=null) {
			FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

				// Counts are captured once, when the adapter is built. For example, 5 good, 2
				// neutral and 1 bad give an "all" total of 8.
				int goodopinion = mUser.getGoodopinion() ;
				int normalopinion = mUser.getNormalopinion();
				int badopinion = mUser.getBadopinion();
				int allopinion = goodopinion+normalopinion+badopinion;

				@Override
				public Fragment getItem(int position) {
					Fragment eachEvalutionFragment = new EachEvalutionFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("uid", mUser.getUserId());
					// Position 0 to 3 becomes the filter key used by EachEvalutionFragment.
					bundle.putInt("key", position);
					eachEvalutionFragment.setArguments(bundle);
					return eachEvalutionFragment;
				}

				@Override
				public int getCount() {
					return 4;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					if(position ==0 ){
						return "所有  ("+allopinion+")";
					}else if(position == 1 ){
						return "好评  ("+goodopinion +")";
					}else if(position ==2 ){
						return "中评  ("+normalopinion+")";
					}else if(position ==3 ){
						return "差评  ("+badopinion+")";
					}else{
						return super.getPageTitle(position);
					}
				}
			};

			activityEvalutionVp.setAdapter(adapter);
			// A limit of 4 keeps every neighbouring tab alive, so a fragment is not rebuilt and
			// reloaded when the user swipes back to it.
			activityEvalutionVp.setOffscreenPageLimit(4);

			// The tab titles come from getPageTitle above.
			activityEvalutionTab.setupWithViewPager(activityEvalutionVp);
		}
	}
}
