/*
 * Shows two embedded activities, HotActivity and FansActivity, as the pages of a ViewPager, with
 * two tab labels and a sliding cursor image above them. onCreate reads the starting page and user
 * options from intent extras, then builds the tabs, sizes the cursor and starts the embedded
 * activities through a LocalActivityManager, in that order. currIndex records the page the cursor
 * marks. Page changes and onResume refresh the shown embedded activity through its static hot or
 * fans field. onDestroy tears down the embedded activities together with this one.
 */
package com.galbedex.sm.ui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.util.RunningTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注粉丝
 * 
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backBtn = null;// 返回
	private TextView hotText = null;// 关注
	private TextView fansText = null;// 粉丝
	private ViewPager mPager;// 页卡内容
	private List<View> listviews; // Tab页面列表
	private ImageView cursorImage;// 动画图片
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor marks. It is read from the "intentvalue" extra, is -1 when that extra is
	 * absent, and is updated after each page selection.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private int position_one;
	/**
	 * Static, so each onCreate overwrites the values left by the previous launch.
	 */
	public static int userId = 0;
	public static boolean isCloseBtn = false;
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the theme applies to the window being created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layotu);
		// If the extra is absent, currIndex stays -1 until a page is selected, and until then
		// onResume refreshes neither page.
		currIndex = this.getIntent().getIntExtra("intentvalue", -1);
		userId = this.getIntent().getIntExtra("userId", 0);
		isCloseBtn = this.getIntent().getBooleanExtra("isCloseBtn", false);
		manager = new LocalActivityManager(this, true);
		// Moves the manager into the created state before InitViewPager starts embedded activities
		// through it.
		manager.dispatchCreate(savedInstanceState);
		InIt();// 初始化控件
		InitImage();
		// InitImage runs first because InitImageView restyles the tab labels when the screen opens
		// on page 1.
		InitImageView();// 初始化动画图片
		InitViewPager();// 初始化ViewPager
	}

	private void InIt() {
		backBtn = (ImageButton)this.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
	}

	/**
	 * 给导航按钮设值
	 */
	private void InitImage() {
		hotText = (TextView) this.findViewById(R.id.tv_tab_activity);
		
		hotText.setText("关注");
		fansText = (TextView)this.findViewById(R.id.tv_tab_groups);
		fansText.setText("粉丝");
		hotText.setOnClickListener(new MyOnClick(0));
		fansText.setOnClickListener(new MyOnClick(1));
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursorImage = (ImageView) findViewById(R.id.iv_bottom_line);
		RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) cursorImage
				.getLayoutParams();
		WindowManager wm = (WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		
		bmpW = cursorImage.getLayoutParams().width;// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Worked example: width 720, leftMargin 20 and bmpW 100 give otherWidth 480, offset 40 and
		// position_one 100 + 240 + 4 = 344.
		int otherWidth = width - ivparams.leftMargin*2 - bmpW*2;
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		position_one = bmpW + otherWidth/2 + ivparams.leftMargin/5;

		// Opening on page 1 styles the second tab as selected and shifts the cursor margin right
		// by position_one.
		if(currIndex == 1){
			hotText.setTextColor(getResources().getColor(R.color.White));
			hotText.setBackgroundResource(0);
			fansText.setTextColor(getResources().getColor(R.color.public_title_bj));
			fansText.setBackgroundResource(R.drawable.collect_right_select_corner);
			ivparams.leftMargin += position_one;
			cursorImage.setLayoutParams(ivparams);
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		
		listviews = new ArrayList<View>();
		Intent intent = new Intent(this, HotActivity.class);
		listviews.add(getView("HotActivity",intent));
		Intent intent2 = new Intent(this, FansActivity.class);
		listviews.add(getView("FansActivity",intent2));
		
		mPager.setAdapter(new MyAdapter(listviews));
		// The listener is attached after this call, so the starting page fires no onPageSelected
		// and currIndex keeps the intent value.
		mPager.setCurrentItem(currIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		if(SmBackService.deskService != null){
			SmBackService.deskService.setDynamaic();
			SmBackService.deskService.setReadMe();
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {// 滑动时调动
		}
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageSelected(int arg0) {// 页面选中
			Animation animation = null;
			int i = offset * 2 + bmpW;
			switch (arg0) {
			case 0:// 热门
				// Leaving page 1: a shift from InitImageView still in the margin is removed, and
				// then the cursor slides from position_one back to 0.
				if(currIndex == 1){
					RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) cursorImage
							.getLayoutParams();
					if(ivparams.leftMargin > position_one){
						ivparams.leftMargin -= position_one;
						cursorImage.setLayoutParams(ivparams);
					}
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					fansText.setTextColor(getResources().getColor(R.color.White));
					fansText.setBackgroundResource(0);
				}
				hotText.setTextColor(getResources().getColor(R.color.public_title_bj));
				hotText.setBackgroundResource(R.drawable.collect_left_select_corner);
				HotActivity.hot.onResume();
				break;
			case 1:// 粉丝
				// Only a move from page 0 animates, and the slide starts at offset. When currIndex
				// is -1, neither case animates.
				if(currIndex == 0){
					animation = new TranslateAnimation(offset, position_one, 0, 0);
					hotText.setTextColor(getResources().getColor(R.color.White));
					hotText.setBackgroundResource(0);
				}
				fansText.setTextColor(getResources().getColor(R.color.public_title_bj));
				fansText.setBackgroundResource(R.drawable.collect_right_select_corner);
				FansActivity.fans.onResume();
				break;
			}
			// Updated last so the checks above see the page being left.
			currIndex = arg0;
			if(animation != null){
				animation.setFillAfter(true);// 动画结束后停留在设置动画的最后位置
				animation.setDuration(300);// 图片移动速度
				cursorImage.startAnimation(animation);
			}
		}
	}

	/**
	 * 导航按钮监听事件
	 */
	public class MyOnClick implements View.OnClickListener {

		private int index = 0;

		public MyOnClick(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyAdapter extends PagerAdapter {// viewpager适配器
		private List<View> listViews;

		public MyAdapter(List<View> listViews) {
			this.listViews = listViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		/**
		 * Only detaches the view. It stays in listViews, so it can be added again.
		 */
		public void destroyItem(View container, int position, Object object) {// 销毁position位置的界面
			((ViewPager) container).removeView(listViews.get(position));
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {// 获取当前窗体界面数
			return listViews != null ? listViews.size() : 0;
		}

		/**
		 * Returns the added view as the page key, which isViewFromObject matches by identity.
		 */
		public Object instantiateItem(View container, int position) {// 初始化position为置的界面
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);// 返回该position位置的界面组件
		}

		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;// 判断是否有组件添加，必须这么写
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		public Parcelable saveState() {

			return null;
		}

		public void startUpdate(View container) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes whichever embedded activity the current page shows.
		if (currIndex == 0) {
			HotActivity.hot.onResume();
		} else if (currIndex == 1) {
			FansActivity.fans.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the embedded page activities along with this one, so they are not leaked.
		manager.dispatchDestroy(isFinishing());
	}

	private View getView(String id, Intent intent) {
		// Starts the embedded activity under id and returns its decor view for use as a pager
		// page.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, so any click here goes
		// back.
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, the app's launch intent is started with
		// FLAG_ACTIVITY_CLEAR_TOP when RunningTaskUtil.isOntherActivyRunning returns false. finish
		// runs in either case.
		if(!RunningTaskUtil.isOntherActivyRunning(this)){
			Intent i = getBaseContext().getPackageManager()
			.getLaunchIntentForPackage( getBaseContext().getPackageName() ); 
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
		}
	    finish();
	}
}
