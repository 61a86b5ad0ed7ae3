/*
 * Main screen that shows four fragments in a pager, switched by a bottom tab bar whose item order
 * matches the pager positions. Picking a tab moves the pager without animation. Opening the
 * personal tab needs a logged-in user. onNewIntent turns page extras from an incoming intent into
 * a tab choice and can pass a sub-page on to the rank fragment, which the pager adapter keeps in a
 * shared field. The back key first returns to tab 0 and then needs a second press within two
 * seconds to exit.
 */
package com.galbedex.sm.qmsm;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.galbedex.base.config.ActivityParamsConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.base.views.widget.NoScrollViewPager;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.qmsm.myinfo.MainHomeListFragment;
import com.galbedex.sm.ui.views.myinfo.MyInfoFragment;
import com.galbedex.sm.ui.views.home.HomeFragment;
import com.galbedex.sm.ui.views.home.MainRankFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MainQmActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
	BottomNavigationBar tabBar;
	/**
	 * Kept so onNewIntent can pass the sub-page to the rank page; both getItem and instantiateItem
	 * assign it.
	 */
	MainRankFragment rankFragment;
	private NoScrollViewPager viewPager;
	/**
	 * Tab the pager is really showing; onTabSelected sets the bar back to it when login blocks tab
	 * 3.
	 */
	int currentTab = 0;


	@Override
	public int getLayoutId() {
		return R.layout.activity_main_qm;
	}

	@Override
	protected void initViewsAndEvents() {
		setAnalyze(false);
		setStatusBar(true,true);
		tabBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
		viewPager = (NoScrollViewPager) findViewById(R.id.main_container);
		// Items are added in order 0 to 3, the same positions getItem uses, so selectTab(n) and
		// setCurrentItem(n) point at the same page.
		tabBar.setMode(BottomNavigationBar.MODE_FIXED)
				.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
				.addItem(new BottomNavigationItem(R.drawable.ic_one_tabspec_selected, "悬赏").setInactiveIconResource(R.drawable.ic_one_tabspec_normal).setActiveColorResource(R.color.app_main_color).setInActiveColorResource(R.color.text_33))
				.addItem(new BottomNavigationItem(R.drawable.ic_two_tabspec_selected, "亲测").setInactiveIconResource(R.drawable.ic_two_tabspec_normal).setActiveColorResource(R.color.app_main_color).setInActiveColorResource(R.color.text_33))
				.addItem(new BottomNavigationItem(R.drawable.ic_thrid_tabspec_selected, "精选").setInactiveIconResource(R.drawable.ic_thrid_tabspec_normal).setActiveColorResource(R.color.app_main_color).setInActiveColorResource(R.color.text_33))
				.addItem(new BottomNavigationItem(R.drawable.ic_four_tabspec_selected, "个人").setInactiveIconResource(R.drawable.ic_four_tabspec_normal).setActiveColorResource(R.color.app_main_color).setInActiveColorResource(R.color.text_33))
				.setFirstSelectedPosition(0)
				.initialise();
		tabBar.setTabSelectedListener(this);
		setupViewPager();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 means no page was asked for; page2 defaults to 0 and is used only for the rank page.
		int page = intent.getIntExtra(ActivityParamsConfig.MainView.PAGE_1, -1);
		int page2 = intent.getIntExtra(ActivityParamsConfig.MainView.PAGE_2, 0);
		// Requested page maps to a tab: 0 goes to tab 2, 2 to tab 0, 3 to tab 1, and 1 does
		// nothing. For example page=3 and page2=2 selects tab 1 and then tells the rank fragment
		// to show item 2. Negative values other than -1 match no case.
		if (page != -1 && page < 4) {
			switch (page) {
				case 0:
					//精选
					tabBar.selectTab(2);
					break;
				case 1:
					break;
				case 2:
					tabBar.selectTab(0);
					break;
				case 3:
					/*排行*/
					tabBar.selectTab(1);
					// rankFragment is only assigned once the pager has created or restored page 1; the
					// offscreen limit of 4 makes that happen early, but until then this call would
					// hit a null field.
					rankFragment.onCurrentItemChanged(page2);
					break;
			}
		}
	}

	private void setupViewPager() {
		viewPager.setNoScroll(false);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				if (position == 0) {
					fragment = new HomeFragment();
				} else if (position == 1) {
					rankFragment = new MainRankFragment();
					fragment = rankFragment;
				} else if (position == 2) {
					fragment = new MainHomeListFragment();
				} else if (position == 3) {
					fragment = new MyInfoFragment();
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns either the restored fragment or the one from getItem, so capturing it
				// here keeps rankFragment set after a restore.
				Object item = super.instantiateItem(container, position);
				if (position == 1) {
					rankFragment = (MainRankFragment) item;
				}
				return item;
			}
		});
		viewPager.setCurrentItem(0);
		// A limit of 4 is at least count minus one (3), so all four pages stay alive once created.
		viewPager.setOffscreenPageLimit(4);
	}

	@Override
	public void onTabSelected(int position) {
		// Tab 3 needs a logged-in user. Without one the login screen opens and the bar is set back
		// to the previous tab, and currentTab keeps the previous tab so a second tap on tab 3 checks
		// the login again.
		if (position == 3 && currentTab!=3) {/*个人页面*/
			if (getLoginUser() == null && !isFinishing()) {
				ActivityRouter.goToLoginActivity(MainQmActivity.this);
				tabBar.selectTab(currentTab);
			} else {
				currentTab = position;
				// false switches off the smooth-scroll animation when the page changes.
				viewPager.setCurrentItem(position, false);
			}
		} else {
			currentTab = position;
			viewPager.setCurrentItem(position, false);
		}
	}

	@Override
	public void onTabUnselected(int position) {

	}

	@Override
	public void onTabReselected(int position) {

	}


	/**
	 * Starts at 0, so the first back press on tab 0 always shows the toast rather than exiting.
	 */
	private long lastExitClickTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOverwrite = false;
		// Only the press (ACTION_DOWN) is handled; other key events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			int index = tabBar.getCurrentSelectedPosition();
			if (index != 0) {
				tabBar.selectTab(0);
				isOverwrite = true;
			} else {
				// For example, a press at time t shows the toast and stores t. A press at t+1500
				// exits. A press at t+2500 shows the toast again and resets the timer.
				if (System.currentTimeMillis() - lastExitClickTime > 2000) {
					Toast.makeText(mContext, String.format(Locale.CHINESE, "再按一次退出%1s", getString(R.string.app_name)), Toast.LENGTH_SHORT)
							.show();
					lastExitClickTime = System.currentTimeMillis();
					isOverwrite = true;
				} else {
					// Finishes this screen, reports the process end to analytics, then pops every
					// activity the manager tracks.
					finish();
					MobclickAgent.onKillProcess(this);
					ActivityManagerUtil.getScreenManager().popAllActivity();
					isOverwrite = true;
				}
			}
		}
		// true consumes the key; otherwise the default back handling runs.
		if (!isOverwrite) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

}
