package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.util.RunningTaskUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen whose pages are NewsActivity and LetterActivity, hosted through a
 * LocalActivityManager. newsNum holds the selected tab (0 or 1) and also sets the starting tab; i
 * tracks the same choice for the delete button.
 */
public class MainNewsActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton backBtn = null;// 返回
	private Button deleteBtn = null;// 删除
	private TextView hotText = null;// 消息
	private TextView fansText = null;// 私信
	private ViewPager mPager;// 页卡内容
	private List<View> listviews; // Tab页面列表
	private ImageView cursorImage;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int position_one;
	private LocalActivityManager manager = null;
	private int i = 0;
	private int newsNum = 0;
	private boolean isFromNoti = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme has to be set before super.onCreate, or it does not apply to this window.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_layotu);
		newsNum = this.getIntent().getIntExtra("newsnum", 0);
		isFromNoti = this.getIntent().getBooleanExtra("isFromNoti", false);
		// The manager must receive dispatchCreate before getView starts any embedded activity, so
		// it comes before InitViewPager.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// Order matters: InitImageView styles hotText and fansText, so InitImage must run first.
		InIt();// 初始化控件
		InitImage();
		InitImageView();// 初始化动画图片
		InitViewPager();// 初始化ViewPager
	}

	private void InIt() {
		backBtn = (ImageButton) this.findViewById(R.id.back_btn);
		deleteBtn = (Button) this.findViewById(R.id.search_btn);
		deleteBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	/**
	 * 给导航按钮设值
	 */
	private void InitImage() {
		hotText = (TextView) this.findViewById(R.id.tv_tab_activity);
		hotText.setText("消息");
		fansText = (TextView) this.findViewById(R.id.tv_tab_groups);
		fansText.setText("私信");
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
		// otherWidth is the width left after both margins and two cursor widths. For example, a
		// width of 720, a margin of 20 and bmpW of 100 give 720-40-200 = 480.
		int otherWidth = width - ivparams.leftMargin * 2 - bmpW * 2;
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		// The same numbers give position_one = 100 + 240 + 4 = 344, the distance from the first
		// tab's cursor to the second.
		position_one = bmpW + otherWidth / 2 + ivparams.leftMargin / 5;

		// When the screen opens on the second tab, the cursor is moved by changing its margin
		// instead of animating it. onPageSelected depends on that extra margin to know it must
		// undo it.
		if (newsNum == 1) {
			hotText.setTextColor(getResources().getColor(R.color.White));
			hotText.setBackgroundResource(0);
			fansText.setTextColor(getResources().getColor(
					R.color.public_title_bj));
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
		Intent intent = new Intent(this, NewsActivity.class);
		listviews.add(getView("NewsActivity", intent));
		Intent intent2 = new Intent(this, LetterActivity.class);
		listviews.add(getView("LetterActivity", intent2));

		mPager.setAdapter(new MyAdapter(listviews));
		// setCurrentItem comes before the listener is attached, so the starting page does not fire
		// onPageSelected and does not run the tab styling a second time; i takes the starting page
		// here instead, for the delete button.
		mPager.setCurrentItem(newsNum);
		i = newsNum;
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Configuration.isResufeNews is set to true every time this screen is built.
		Configuration.isResufeNews = true;
		
		if (SmBackService.deskService != null) {
			SmBackService.deskService.setDynamaic();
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
			// This local i is never read. The field is set through MainNewsActivity.this.i.
			int i = offset * 2 + bmpW;
			switch (arg0) {
			case 0:// 消息
				// Only animate when coming from the second tab. newsNum still holds the previous
				// page here and is updated after the switch.
				if (newsNum == 1) {
					RelativeLayout.LayoutParams ivparams = (RelativeLayout.LayoutParams) cursorImage
							.getLayoutParams();
					// Removes the margin added at startup, so the reverse animation starts from
					// the base position. Without it the cursor would be offset twice.
					if (ivparams.leftMargin > position_one) {
						ivparams.leftMargin -= position_one;
						cursorImage.setLayoutParams(ivparams);
					}
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					fansText.setTextColor(getResources().getColor(
							R.color.White));
					fansText.setBackgroundResource(0);
				}
				hotText.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				hotText.setBackgroundResource(R.drawable.collect_left_select_corner);
				MainNewsActivity.this.i = 0;
				// Both tabs call into the embedded activities through static fields. These must be
				// set by the time a page is selected.
				NewsActivity.news.onResume();
				break;
			case 1:// 私信
				// The forward animation starts at offset, while the reverse animation ends at 0.
				// The two are only symmetric when offset is 0.
				if (newsNum == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					hotText.setTextColor(getResources().getColor(R.color.White));
					hotText.setBackgroundResource(0);
				}
				fansText.setTextColor(getResources().getColor(
						R.color.public_title_bj));
				fansText.setBackgroundResource(R.drawable.collect_right_select_corner);
				MainNewsActivity.this.i = 1;
				LetterActivity.letter.onResume();
				break;
			}
			// This is updated after the switch because both branches need the old value.
			newsNum = arg0;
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

		public void destroyItem(View container, int position, Object object) {// 销毁position位置的界面
			((ViewPager) container).removeView(listViews.get(position));
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {// 获取当前窗体界面数
			return listViews != null ? listViews.size() : 0;
		}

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

	/**
	 * msg is a string resource id, and i picks the list to clear: 0 for messages, 1 for letters.
	 * The lists in memory are cleared even when the delete throws, and the success message is
	 * shown either way.
	 */
	private void createDialog(int msg, final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(getString(msg));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (i) {
						case 0:
							try {
								FactoryManager.getMessagesDao(
										MainNewsActivity.this).deleteByKind(
										messDao, 10);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							NewsActivity.news.msgList.clear();
							NewsActivity.news.adapter.notifyDataSetChanged();
							break;
						case 1:
							try {
								FactoryManager.getMessagesDao(
										MainNewsActivity.this).deleteAllByKind(
										messDao, 0);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							LetterActivity.letter.msgList.clear();
							LetterActivity.letter.adapter
									.notifyDataSetChanged();
							break;
						}
						showSuccessMsg(getResources()
								.getString(R.string.deletesuccess));
					}
				});
		builder.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only the page that is currently visible.
		if (newsNum == 0) {
			NewsActivity.news.onResume();
		} else if (newsNum == 1) {
			LetterActivity.letter.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The embedded pages go with this screen, as an ActivityGroup tears its own down.
		manager.dispatchDestroy(isFinishing());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// When the screen was opened from a notification, it first brings MainFragmentActivity
			// to the front and then leaves.
			if(isFromNoti){
				Intent intent = new Intent(this,
						MainFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			onBackPressed();
			break;
		case R.id.search_btn:
			// Uses the field i, which onPageSelected keeps in sync with the visible tab. The
			// button only does something when the current list has entries.
			switch (i) {
			case 0:
				if (NewsActivity.news.msgList != null
						&& NewsActivity.news.msgList.size() > 0) {
					NewsActivity.news.setShow();
				} else {
					showErrorMsg(getString(R.string.hasnotmes));
				}
				break;
			case 1:
				if (LetterActivity.letter.msgList != null
						&& LetterActivity.letter.msgList.size() > 0) {
					LetterActivity.letter.setShow();
				} else {
					showErrorMsg(getString(R.string.hasnotletter));
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The id is the key the LocalActivityManager uses. Each page is the decor view of the embedded
	 * activity.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if(isFromNoti){
					Intent intent = new Intent(this,
							MainFragmentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				onBackPressed();
			}
			// Back is handled once, on its first down event; its up event must not run it again.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When no other activity of the app is running, the launch activity is started so the task
		// does not end up empty.
		if (!RunningTaskUtil.isOntherActivyRunning(this)) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}
}
