package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.CommitAskQuesService;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.SmAskQuestionJsonDao;
import com.galbedex.sm.dao.entity.AppTj;
import com.galbedex.sm.dao.entity.PayTips;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.dao.entity.TopAd;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.base.model.PayManager.Result;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.sf.SfManager;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.sf.SfTokenKeeper;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.ChipsMultiAutoCompleteTextview;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyListView;
import com.galbedex.sm.ui.util.adapter.AppTjViewFlowAdapter;
import com.galbedex.sm.ui.util.nativephoto.BucketListActivity;
import com.galbedex.sm.ui.util.time.HourWheelAdapter;
import com.galbedex.sm.ui.util.time.NumericWheelAdapter;
import com.galbedex.sm.ui.util.time.OnWheelChangedListener;
import com.galbedex.sm.ui.util.time.TimeData;
import com.galbedex.sm.ui.util.time.WheelView;
import com.galbedex.sm.ui.util.viewflow.ViewFlow;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.DimensUtil;
import com.galbedex.sm.util.StatusAndTitleBarUtil;
import com.galbedex.sm.util.SystemInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class AskingQuesActivity extends BaseActivity implements
		OnPageChangeListener {
	private TextView first, second, third;
	private ViewPager mPager;
	private MyFragmentPagerAdapter adapter;
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	private int currIndex = 0;
	private SmAskQuestionJson askQuesJson;
	private SmAskQuestionManager manager;
	private ArrayList<String> photoUrls = new ArrayList<String>();// 选择的图片的路径
	private ViewGroup parent;
	private List<PayTips> payTipsList;
	private List<AppTj> appTjList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asking_ques_layout);
		manager = new SmAskQuestionManagerImpl();
		try {
			askQuesJson = manager.getHistorySave(this, askDao);
		} catch (Exception e1) {
		}
		if (askQuesJson == null) {
			askQuesJson = new SmAskQuestionJson();
		}

		Intent intent = getIntent();
		if (intent != null) {
			askQuesJson.setAskTypeId(intent.getIntExtra("askTypeId", 0));
			askQuesJson.setSmAskType(intent.getStringExtra("smAskType"));
		}
		/**
		 * 如果不是手相面相题目，把动态数组和图片地址置空
		 */
		if (4 != askQuesJson.getAskTypeId()) {
			ImageUtil.imageList.clear();
			askQuesJson.setPhotoUrls(null);
		}
		parent = (ViewGroup) findViewById(R.id.parent);
		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		third = (TextView) findViewById(R.id.third);
		mPager = (ViewPager) findViewById(R.id.vPager);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		whichPageShow();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initPayData();
			}
		}, 100);
	}

	private void initPayData() {
		FactoryManager.getGetObject().getPayTips(this, new IAsync(0));
	}

	private void whichPageShow() {
		if (TextUtils.isEmpty(askQuesJson.getAskUserSex())) {
			setPagerItem(0);
		} else if ((4 == askQuesJson.getAskTypeId() && TextUtils
				.isEmpty(askQuesJson.getPhotoUrls()))
				|| (4 != askQuesJson.getAskTypeId() && TextUtils
						.isEmpty(askQuesJson.getAskUserRq()))) {
			setPagerItem(1);
		} else {
			setPagerItem(2);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveAskInfo();
		finish();
	}

	/*
	 * 问题描述未发布前就返回时，就保存已选择的项
	 */
	private void saveAskInfo() {
		try {
			manager.saveAskT(this, askDao, askQuesJson.getQueDes(), null, null,
					0, null, null, null, askQuesJson.getAskUserRq(),
					askQuesJson.getAskUserSex(), askQuesJson.getPhotoUrl(), 0,
					askQuesJson.getSmAskType(), askQuesJson.getPhotoUrls(), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPagerItem(int pageIndex) {
		currIndex = pageIndex;
		for (int i = 0; i < pageIndex + 1; i++) {
			if (!fragmentMap.containsKey(i)) {
				switch (i) {
				case 0:
					SexFragement sexFragement = new SexFragement();
					fragmentMap.put(0, sexFragement);
					break;
				case 1:
					if (4 == askQuesJson.getAskTypeId()) {
						UploadPicturesFragement uploadPicturesFragement = new UploadPicturesFragement();
						fragmentMap.put(1, uploadPicturesFragement);
					} else {
						BirthdayFragement birthdayFragement = new BirthdayFragement();
						fragmentMap.put(1, birthdayFragement);
					}

					break;
				case 2:
					DetailsFragment detailsFragment = new DetailsFragment();
					fragmentMap.put(2, detailsFragment);
					break;
				case 3:
					PostQuesFragment postQuesFragment = new PostQuesFragment();
					fragmentMap.put(3, postQuesFragment);
					break;
				}
				adapter.notifyDataSetChanged();
			}
		}
		if (currIndex >= 0 && currIndex < fragmentMap.size()) {
			switch (currIndex) {
			case 0:
			case 1:
				first.setTextColor(0xfffd3500);
				second.setTextColor(0xff4c4d4a);
				third.setTextColor(0xff4c4d4a);
				break;
			case 2:
				first.setTextColor(0xff4c4d4a);
				second.setTextColor(0xfffd3500);
				third.setTextColor(0xff4c4d4a);
				break;
			case 3:
				first.setTextColor(0xff4c4d4a);
				second.setTextColor(0xff4c4d4a);
				third.setTextColor(0xfffd3500);
				break;
			}
			mPager.setCurrentItem(currIndex);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 页面滑向目标位置时刷新当前页的数据
		if (state == 2) {
			try {
				if (4 != askQuesJson.getAskTypeId()
						&& currIndex == 1)
					((BirthdayFragement) fragmentMap.get(currIndex))
							.refreshDatePicker();
				if (currIndex == 2)
					((DetailsFragment) fragmentMap.get(currIndex)).refreshData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public int getCount() {
			return fragmentMap.size();
		}
	}

	public static class SexFragement extends BaseFragment implements OnClickListener {
		private AskingQuesActivity activity;
		private View view;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			activity = (AskingQuesActivity) getActivity();
			view = inflater.inflate(R.layout.asking_ques_sex_fragment,
					container, false);
			view.findViewById(R.id.female).setOnClickListener(this);
			view.findViewById(R.id.male).setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.female == id) {
				activity.askQuesJson.setAskUserSex("女");
			} else if (R.id.male == id) {
				activity.askQuesJson.setAskUserSex("男");
			}
			if ((4 == activity.askQuesJson.getAskTypeId() && (activity.photoUrls == null || activity.photoUrls
					.size() == 0))
					|| (4 != activity.askQuesJson.getAskTypeId() && TextUtils
							.isEmpty(activity.askQuesJson.getAskUserRq()))) {
				activity.setPagerItem(1);
			} else {
				activity.setPagerItem(2);
			}
		}
	}

	/**
	 * Fragment 上传图片
	 * 
	 */
	public static class UploadPicturesFragement extends BaseFragment implements
			OnClickListener {
		private AskingQuesActivity activity;
		private PopupWindow imgRolePop;
		private SelectPicARecev myReceiver;
		private LayoutInflater inflater;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (AskingQuesActivity) getActivity();
			myReceiver = new SelectPicARecev();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			activity.registerReceiver(myReceiver, filter);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			View view = inflater.inflate(
					R.layout.asking_ques_upload_pictures_fragment, container,
					false);
			view.findViewById(R.id.takePhotos).setOnClickListener(this);
			view.findViewById(R.id.galleryChoose).setOnClickListener(this);
			view.findViewById(R.id.imgRole).setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.takePhotos == id) {
				if (activity.photoUrls != null && activity.photoUrls.size() >= 5) {
					showErrorMsg("已经选够5张图片！");
				} else {
					pic_name = System.currentTimeMillis();
					Intent mintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path, "sm" + pic_name
									+ ".jpg")));
					startActivityForResult(mintent, 1);// 启动相机程序
				}
			} else if (R.id.galleryChoose == id) {
				if (activity.photoUrls != null && activity.photoUrls.size() >= 5) {
					showErrorMsg("已经选够5张图片！");
				} else {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(getActivity(),
								BucketListActivity.class);
						startActivityForResult(intent, 2);
					} else {
						new AlertDialog.Builder(getActivity())
								.setTitle("温馨提示").setMessage("请插入SD卡!")
								.setPositiveButton("确定", null).show();
					}
				}
			} else if (R.id.imgRole == id) {
				imgRolePop = imgRolePopup();
				imgRolePop.showAtLocation(activity.parent, Gravity.BOTTOM
						| Gravity.RIGHT, 0, 0);
			} else if (R.id.back_btn == id) {
				if (null != imgRolePop && imgRolePop.isShowing()) {
					imgRolePop.dismiss();
				}
			}
		}

		private PopupWindow imgRolePopup() {
			View view = inflater.inflate(
					R.layout.asking_ques_upload_img_role_popwin, null);
			int statusHeight = StatusAndTitleBarUtil
					.getStatusBarHeight(getActivity());
			if (statusHeight == 0) {
				statusHeight = StatusAndTitleBarUtil
						.getStatusBarHeight(getActivity());
				if (statusHeight == 0) {
					statusHeight = StatusAndTitleBarUtil
							.getStatusHeight(getActivity());
				}
			}
			if (statusHeight == 62)
				statusHeight += 120;
			int height = activity.getWindow().getWindowManager().getDefaultDisplay()
					.getHeight() - statusHeight;
			PopupWindow lcPopupWindow = new PopupWindow(view,
					LayoutParams.FILL_PARENT, height, true);
			lcPopupWindow.setFocusable(true);
			lcPopupWindow.setOutsideTouchable(true);
			lcPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			((TextView) view.findViewById(R.id.titlename_text))
					.setText("手相面相传图规则");
			view.findViewById(R.id.back_btn).setOnClickListener(this);
			return lcPopupWindow;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d("QQQ", "UploadPicturesFragement-onActivityResult  "
					+ requestCode);
			switch (requestCode) {
			case 1:
				File picture = new File(path + "sm" + pic_name + ".jpg");
				if (picture.exists()) {
					activity.photoUrls.add(picture.toString());
					ImageUtil.imageList.clear();
					ImageUtil.imageList.addAll(activity.photoUrls);
					activity.setPagerItem(2);
				}
				break;
			}
		}

		private class SelectPicARecev extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("is_refresh") && activity.currIndex == 1) {
					Bundle bundle = intent.getBundleExtra("bundle");
					activity.photoUrls = (ArrayList<String>) bundle
							.getSerializable("list");
					activity.setPagerItem(2);
				}
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				if (myReceiver != null) {
					// 注销广播
					activity.unregisterReceiver(myReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 添加出生日期 Fragment
	 * 
	 */
	public static class BirthdayFragement extends BaseFragment implements
			OnClickListener, OnDateTimeSetListener,
			OnWheelChangedListener {
		private AskingQuesActivity activity;
		private final int START_YEAR = 1936;
		private final int END_YEAR = 2026;
		private final String formats = "%02d";

		private final String months_big[] = { "1", "3", "5", "7", "8", "10",
				"12" };
		private final String months_little[] = { "4", "6", "9", "11" };
		private final String Zhi[] = { "子 ", "丑 ", "寅 ", "卯 ", "辰 ", "巳 ",
				"午 ", "未 ", "申 ", "酉 ", "戌 ", "亥 " };

		private List<String> list_big;
		private List<String> list_little;

		private RadioButton yin_btn, yang_btn;
		private WheelView wv_year;
		private WheelView wv_month;
		private WheelView wv_day;
		private WheelView wv_hours;
		private WheelView wv_mins;
		private int year;
		private int month;
		private int day;
		private int hour;
		private int minute;
		private Calendar mCalendar;
		private String curr_hour;
		private PopupWindow lcPopupWindow;
		private String datatype;
		private LayoutInflater inflater;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (AskingQuesActivity) getActivity();
			mCalendar = Calendar.getInstance();
			if (TimeData.curr_year > 0) {
				year = TimeData.curr_year;
			} else {
				year = mCalendar.get(Calendar.YEAR);
			}
			if (TimeData.curr_month > 0) {
				month = TimeData.curr_month - 1;
			} else {
				month = mCalendar.get(Calendar.MONTH);
			}
			if (TimeData.curr_day > 0) {
				day = TimeData.curr_day;
			} else {
				day = mCalendar.get(Calendar.DATE);
			}
			if (TimeData.curr_hour_tag >= 0) {
				hour = TimeData.curr_hour_tag;
			} else {
				hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			}
			if (TimeData.curr_minute >= 0) {
				minute = TimeData.curr_minute;
			} else {
				minute = mCalendar.get(Calendar.MINUTE);
			}
			list_big = Arrays.asList(months_big);
			list_little = Arrays.asList(months_little);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			View view = inflater.inflate(
					R.layout.asking_ques_birthday_fragment, container, false);
			yang_btn = (RadioButton) view.findViewById(R.id.yang_btn);
			yin_btn = (RadioButton) view.findViewById(R.id.yin_btn);
			if (TimeData.datatype == 0) {
				yin_btn.setChecked(true);
			} else {
				yang_btn.setChecked(true);
			}
			// 根据屏幕宽度计算WheelView的字体大小
			int textSize = adjustFontSize(activity.getWindow().getWindowManager());

			wv_year = (WheelView) view.findViewById(R.id.year);
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置“年”的显示数据
			wv_year.setCyclic(true);// 可循环滚动
			wv_year.setVisibleItems(7);// 显示7项
			wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

			wv_month = (WheelView) view.findViewById(R.id.month);
			wv_month
					.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			wv_month.setCyclic(true);
			wv_month.setVisibleItems(7);
			wv_month.setCurrentItem(month);

			wv_day = (WheelView) view.findViewById(R.id.day);
			wv_day.setCyclic(true);
			wv_day.setVisibleItems(7);
			if (list_big.contains(String.valueOf(month + 1))) {
				wv_day
						.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				wv_day
						.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
			} else {
				if (((year % 4 == 0) && year % 100 != 0) || (year % 400 == 0)) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
				} else {
					wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
				}
			}
			wv_day.setCurrentItem(day - 1);

			wv_hours = (WheelView) view.findViewById(R.id.hour);
			wv_hours.setAdapter(new HourWheelAdapter(0, 23, Zhi));
			wv_hours.setCyclic(true);
			wv_hours.setVisibleItems(7);
			wv_hours.setCurrentItem(hour);

			wv_mins = (WheelView) view.findViewById(R.id.minute);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, formats));
			wv_mins.setCyclic(true);
			wv_mins.setVisibleItems(7);
			wv_mins.setCurrentItem(minute);

			// 设置显示字体大小
			wv_day.TEXT_SIZE = textSize;
			wv_hours.TEXT_SIZE = textSize;
			wv_mins.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_year.TEXT_SIZE = textSize;

			// 添加“年”监听
			wv_year.addChangingListener(this);
			// 添加“月”监听
			wv_month.addChangingListener(this);

			view.findViewById(R.id.next_btn).setOnClickListener(this);
			view.findViewById(R.id.lunisolarCalendar).setOnClickListener(this);
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
			refreshDatePicker();
		}

		public void refreshDatePicker() {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					int current = wv_hours.getCurrentItem();
					wv_hours.setCurrentItem(current + 1, true);
					wv_hours.setCurrentItem(current, true);
				}
			}, 100);
		}

		private PopupWindow showLunisolarCalendarPopup() {
			View view = inflater.inflate(
					R.layout.asking_ques_lunisolar_calendar_popwin, null);
			int statusHeight = StatusAndTitleBarUtil
					.getStatusBarHeight(getActivity());
			if (statusHeight == 0) {
				statusHeight = StatusAndTitleBarUtil
						.getStatusBarHeight(getActivity());
				if (statusHeight == 0) {
					statusHeight = StatusAndTitleBarUtil
							.getStatusHeight(getActivity());
				}
			}
			if (statusHeight == 62)
				statusHeight += 120;
			int height = activity.getWindow().getWindowManager().getDefaultDisplay()
					.getHeight() - statusHeight;
			PopupWindow lcPopupWindow = new PopupWindow(view,
					LayoutParams.FILL_PARENT, height, true);
			lcPopupWindow.setFocusable(true);
			lcPopupWindow.setOutsideTouchable(true);
			lcPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			((TextView) view.findViewById(R.id.titlename_text))
					.setText("公历农历如何区分");
			view.findViewById(R.id.back_btn).setOnClickListener(this);
			return lcPopupWindow;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.next_btn == id) {
				TimeData.curr_year = wv_year.getCurrentItem() + START_YEAR;
				TimeData.curr_month = wv_month.getCurrentItem() + 1;
				TimeData.curr_day = wv_day.getCurrentItem() + 1;
				if (wv_hours.getCurrentItem() == 23) {
					curr_hour = Zhi[0].trim() + "时"
							+ String.format(formats, wv_hours.getCurrentItem())
							+ "点";
				} else {
					curr_hour = Zhi[(int) Math.round(wv_hours.getCurrentItem()
							/ 2.00f)].trim()
							+ "时"
							+ String.format(formats, wv_hours.getCurrentItem())
							+ "点";
				}
				TimeData.curr_hour_tag = wv_hours.getCurrentItem();
				TimeData.curr_minute = wv_mins.getCurrentItem();

				if (yin_btn.isChecked()) {
					datatype = "农历";
					TimeData.datatype = 0;
				} else {
					datatype = "公历";
					TimeData.datatype = 1;
				}
				onDateTimeSet(datatype, TimeData.curr_year, TimeData.curr_month,
						TimeData.curr_day, curr_hour, TimeData.curr_minute);
				activity.setPagerItem(2);
			} else if (R.id.lunisolarCalendar == id) {
				lcPopupWindow = showLunisolarCalendarPopup();
				lcPopupWindow.showAtLocation(activity.parent, Gravity.BOTTOM
						| Gravity.RIGHT, 0, 0);
			} else if (R.id.back_btn == id) {
				if (null != lcPopupWindow && lcPopupWindow.isShowing()) {
					lcPopupWindow.dismiss();
				}
			}
		}

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wv_year.equals(wheel)) {
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day
							.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day
							.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
				} else {
					if (((year_num % 4 == 0) && year_num % 100 != 0)
							|| (year_num % 400 == 0)) {
						wv_day
								.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					} else {
						wv_day
								.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					}
				}
			} else if (wv_month.equals(wheel)) {
				int month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day
							.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day
							.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
				} else {
					if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
						wv_day
								.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
					} else {
						wv_day
								.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
					}
				}
			}
		}

		@Override
		public void onDateTimeSet(String datatype, int year, int monthOfYear,
				int dayOfMonth, String hour, int minute) {
			if ("农历".equals(datatype)) {
				TimeData.datatype = 0;
			} else {
				TimeData.datatype = 1;
			}
			TimeData.curr_year = year;
			TimeData.curr_minute = minute;
			TimeData.curr_day = dayOfMonth;
			TimeData.curr_month = monthOfYear;
			TimeData.curr_hour_tag = Integer.parseInt(TimeData
					.filterUnNumber(hour));
			activity.askQuesJson.setAskUserRq(datatype + year
					+ "-"
					+ change(monthOfYear)
					+ "-"
					+ change(dayOfMonth)
					+ hour
					+ change(minute)
					+ "分");// 如：农历2014-02-01子时00点19分
			System.out.println("==========>" + activity.askQuesJson.getAskUserRq());
		}

		private String change(int i) {
			return String.format(formats, i);
		}

		private int adjustFontSize(WindowManager windowmanager) {
			int screenWidth = windowmanager.getDefaultDisplay().getWidth();
			if (screenWidth <= 240) {
				return 10;
			}
			if (screenWidth <= 320) {
				return 14;
			}
			if (screenWidth <= 480) {
				return 24;
			}
			if (screenWidth <= 540) {
				return 26;
			}
			if (screenWidth <= 800) {
				return 30;
			}
			return 40;
		}
	}

	/**
	 * 输入问题描述等
	 * 
	 */
	public static class DetailsFragment extends BaseFragment implements
			OnClickListener, TextWatcher, OnItemClickListener {
		private AskingQuesActivity activity;
		private static final int SELECT_AT_USERFRIENDS_REQUESTCODE = 14;
		private View view;
		private TextView sex, birth;
		private ChipsMultiAutoCompleteTextview queDes;
		private ImageView error;
		private ImageView askAtMaster;
		private ArrayList<UserBase> atUFList;// @好友集合
		private int askAtIndex;
		private GridView gridView;
		private ImgGridViewAdapter myAdapter;
		private LayoutInflater inflater;
		private LinearLayout birthEdit;
		private SelectPicBRecev myReceiver;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (AskingQuesActivity) getActivity();
			initImageLoader();
			myReceiver = new SelectPicBRecev();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			activity.registerReceiver(myReceiver, filter);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			view = inflater.inflate(R.layout.asking_ques_details_fragment,
					container, false);
			((TextView) view.findViewById(R.id.smAskType))
					.setText("分类：" + activity.askQuesJson.getSmAskType());
			sex = (TextView) view.findViewById(R.id.sex);
			view.findViewById(R.id.sexEdit).setOnClickListener(this);
			birth = (TextView) view.findViewById(R.id.askUserRq);
			birthEdit = (LinearLayout) view.findViewById(R.id.birthEdit);
			birthEdit.setOnClickListener(this);
			if (4 == activity.askQuesJson.getAskTypeId()) {
				birthEdit.setVisibility(View.GONE);
				view.findViewById(R.id.gridView).setVisibility(View.VISIBLE);
				gridView = (GridView) view.findViewById(R.id.gridView);
				myAdapter = new ImgGridViewAdapter();
				gridView.setAdapter(myAdapter);
				gridView.setOnItemClickListener(this);
			}
			refreshData();
			error = (ImageView) view.findViewById(R.id.error_mic);
			queDes = (ChipsMultiAutoCompleteTextview) view
					.findViewById(R.id.queDes);
			if (!TextUtils.isEmpty(activity.askQuesJson.getQueDes())) {
				queDes.setText(activity.askQuesJson.getQueDes());
			}
			queDes.setOnClickListener(this);
			queDes.addTextChangedListener(this);
			TextView atUF = (TextView) view.findViewById(R.id.ask_at_uf);
			atUF.setText("@");
			atUF.setOnClickListener(this);
			askAtMaster = (ImageView) view.findViewById(R.id.askAtMaster);
			if (atUFList != null && atUFList.size() > 0) {
				askAtMaster.setVisibility(View.GONE);
			} else {
				askAtMaster.setOnClickListener(this);
			}
			view.findViewById(R.id.next_btn).setOnClickListener(this);
			return view;
		}

		public void refreshData() {
			sex.setText("性别：" + activity.askQuesJson.getAskUserSex());
			birth.setText("出生日期：" + activity.askQuesJson.getAskUserRq());
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (R.id.queDes == id) {
				if (askAtIndex > 0
						&& ((ChipsMultiAutoCompleteTextview) v)
								.getSelectionEnd() <= askAtIndex - 1) {
					queDes.setSelection(askAtIndex - 1);
				}
			} else if (R.id.ask_at_uf == id) {
				Intent intent = new Intent(getActivity(), AskAtFsActivity.class);
				if (atUFList != null && atUFList.size() > 0) {
					intent.putExtra("list", atUFList);
				}
				if (askAtIndex != 0) {
					intent.putExtra("count", atUFList.size());
				}
				startActivityForResult(intent,
						SELECT_AT_USERFRIENDS_REQUESTCODE);
			} else if (R.id.askAtMaster == id) {
				Intent intent = new Intent(getActivity(), AskingAtActivity.class);
				startActivityForResult(intent,
						SELECT_AT_USERFRIENDS_REQUESTCODE);
			} else if (R.id.next_btn == id) {
				String queDesStr = activity.askQuesJson.getQueDes();
				if (TextUtils.isEmpty(queDesStr)
						|| TextUtils.isEmpty(queDesStr.trim())) {
					error.setVisibility(View.VISIBLE);
					showErrorMsg("请填写提问题内容");
					queDes.setText("");
				} else {
					activity.setPagerItem(3);
				}
			} else if (R.id.sexEdit == id) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(AskingQuesActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				activity.setPagerItem(0);
			} else if (R.id.birthEdit == id) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(AskingQuesActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				activity.setPagerItem(1);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && s.toString().trim().length() > 0) {
				error.setVisibility(View.GONE);
			}
			Spanned spanned = queDes.getText();
			ImageSpan[] imageSpan = spanned.getSpans(0, spanned.length(),
					ImageSpan.class);
			askAtIndex = 0;
			if (imageSpan.length > 0) {
				if (imageSpan.length == 1) {
					Log.d("QQQ", "->" + imageSpan.length + "--->"
							+ imageSpan[0].getSource() + "<_><->"
							+ imageSpan[0].getSource().length());
					askAtIndex += imageSpan[0].getSource().length() + 1;
				} else {
					for (int i = 0; i < imageSpan.length; i++) {
						Log.d("QQQ", "第" + i + "个@好友的长度"
								+ imageSpan[i].getSource().length());
						askAtIndex += imageSpan[i].getSource().length() + 1;
					}
				}
				if (null != atUFList && imageSpan.length != atUFList.size()) {
					// The chips stand in the order of atUFList: the friends whose chips this edit
					// removed follow those of the chips that still start before the edit.
					int kept = 0;
					for (ImageSpan span : imageSpan) {
						if (spanned.getSpanStart(span) < start) {
							kept++;
						}
					}
					while (atUFList.size() > imageSpan.length) {
						atUFList.remove(kept);
					}
				}
			} else if (null != atUFList) {
				atUFList.clear();
				askAtIndex = 0;
			}
			if (null != atUFList) {
				String atUFids = "";
				for (int i = 0; i < atUFList.size(); i++) {
					atUFids += atUFList.get(i).getUserId() + "#";
				}
				activity.askQuesJson.setJoinUsers(atUFids);
			}
			if (s.toString().length() >= askAtIndex) {
				activity.askQuesJson.setQueDes(s.toString().substring(askAtIndex,
						s.length()));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (activity.photoUrls == null || activity.photoUrls.size() == position) {
				showGetPic();
			} else {
				Intent intent = new Intent(getActivity(),
						ImagePageActivity.class);
				intent.putExtra("com.galbedex.sm.IMAGE_POSITION", position);
				intent.putStringArrayListExtra("com.galbedex.sm.IMAGES",
						activity.photoUrls);
				startActivityForResult(intent, 33);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case 1:
				File picture = new File(path + "sm" + pic_name + ".jpg");
				if (picture.exists()) {
					activity.photoUrls.add(picture.toString());
					ImageUtil.imageList.clear();
					ImageUtil.imageList.addAll(activity.photoUrls);
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
			switch (resultCode) {
			case ImagePageActivity.RESULT_ALL_REMOVED:// 清空图片集合
				activity.photoUrls.clear();
				ImageUtil.imageList.clear();
				myAdapter.notifyDataSetChanged();
				break;
			case ImagePageActivity.RESULT_LIST_CHANGED:// 更新图片集合
				if (null != data) {
					activity.photoUrls = data.getStringArrayListExtra("list");
					ImageUtil.imageList.clear();
					ImageUtil.imageList.addAll(activity.photoUrls);
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
			// 选择@好友
			if (SELECT_AT_USERFRIENDS_REQUESTCODE == requestCode && null != data) {
				atUFList = (ArrayList<UserBase>) data
						.getSerializableExtra("list");
				if (atUFList != null && atUFList.size() > 0) {
					String atUFsStr = "";
					for (int i = 0; i < atUFList.size(); i++) {
						atUFsStr += "@" + atUFList.get(i).getUserName()
								+ " ";
					}
					String queDesContent = activity.askQuesJson.getQueDes();
					if (queDesContent == null) {
						queDesContent = "";
					}
					queDes.setChips(queDesContent, atUFsStr);
				}
				if (atUFList != null && atUFList.size() > 0) {
					askAtMaster.setVisibility(View.GONE);
				}
			}
		}

		private void showGetPic() {
			new AlertDialog.Builder(getActivity()).setItems(new String[] {
					"选择本地照片", "拍照" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Intent intent = new Intent(getActivity(),
									BucketListActivity.class);
							startActivityForResult(intent, 2);
						} else {
							new AlertDialog.Builder(getActivity()).setTitle(
									"温馨提示").setMessage("请插入SD卡!").setPositiveButton(
									"确定", null).show();
						}

						break;
					case 1:
						if (activity.photoUrls != null && activity.photoUrls.size() >= 5) {
							showErrorMsg("已经选够5张图片！");
						} else {
							pic_name = System.currentTimeMillis();
							Intent mintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							mintent.putExtra(
									android.provider.MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(path, "sm" + pic_name
											+ ".jpg")));
							startActivityForResult(mintent, 1);// 启动相机程序
						}
						break;
					}
				}

			}).show();
		}

		private class ImgGridViewAdapter extends BaseAdapter {
			private final static int FIRST_SHOW_PHOTO_TYPE = 0;
			private final static int SECOND_ADD_PHOTO_TYPE = 1;
			private int size = adjustImgSize(activity.getWindow()
					.getWindowManager());

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return position == getCount() - 1 ? SECOND_ADD_PHOTO_TYPE
						: FIRST_SHOW_PHOTO_TYPE;
			}

			@Override
			public int getCount() {
				return activity.photoUrls != null && activity.photoUrls.size() > 0 ? (activity.photoUrls
						.size() + 1) : 1;
			}

			@Override
			public String getItem(int position) {
				return position == getCount() - 1 ? null : activity.photoUrls
						.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.asking_ques_photos_item, null);
					convertView.setLayoutParams(new GridView.LayoutParams(size,
							size));
					viewHolder = new ViewHolder();
					viewHolder.photo = (ImageView) convertView
							.findViewById(R.id.photo);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				int type = getItemViewType(position);
				if (SECOND_ADD_PHOTO_TYPE == type) {
					Log.d("QQQ", position + " setImageDrawable " + getCount());
					viewHolder.photo.setImageDrawable(getResources()
							.getDrawable(R.drawable.add_img_btn));
				} else if (type == FIRST_SHOW_PHOTO_TYPE) {
					String fileurl;
					Log.d("QQQ", position + " displayImage " + getCount());
					if (getItem(position).startsWith("file")) {
						fileurl = getItem(position);
					} else {
						fileurl = "file://" + getItem(position);
					}
					imageLoader.displayImage(fileurl, viewHolder.photo, options);
				}
				return convertView;
			}

			private class ViewHolder {
				ImageView photo;
			}

			private int adjustImgSize(WindowManager windowmanager) {
				int screenWidth = windowmanager.getDefaultDisplay().getWidth();
				float scale = getResources().getDisplayMetrics().density;
				return (screenWidth - (int) (72 * scale + 0.5f)) / 6;
			}
		}

		private class SelectPicBRecev extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("is_refresh") && activity.currIndex == 2) {
					Bundle bundle = intent.getBundleExtra("bundle");
					activity.photoUrls = (ArrayList<String>) bundle
							.getSerializable("list");
					myAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				if (myReceiver != null) {
					// 注销广播
					activity.unregisterReceiver(myReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 选择付款问题定价
	 * 
	 */
	public static class PostQuesFragment extends BaseFragment implements
			OnClickListener, OnItemClickListener, AppTjViewFlowItemClickListener,
			OnDismissListener {
		private AskingQuesActivity activity;
		private static final int RQF_PAY = 100;
		private static final int RQF_LOGIN = 200;
		private TextView goldTextView;
		private UserSystem user;
		private LayoutInflater inflater;
		private MyListView pay_listview;
		private PayListviewAdapter myAdapter;
		private ViewFlow viewFlow;
		private AppTjViewFlowAdapter myAdapter2;
		private SfListenerReceiver sfReceiver;
		private SelectPicCRecev selectPicReceiver;
		private APPInstalledReceiver mAppReceiver;
		private ProgressDialog mProgressDialog;
		private ParameterManager paraManager;
		private PopupWindow nsfPopup;
		private RelativeLayout install;
		private PopupWindow payPointNotNullPopup;
		private PopupWindow toCommitPopup;
		private boolean isShowSmsPay = true;
		private List<SfPzG> sfList;
		private int sfIndex = -1;
		private ProgressDialog dialogs = null;
		private Timer timers = null;
		private int recLens;
		private AppTj appTj;
		private String key;
		private DisplayImageOptions options2;
		private List<TopAd> topAdList;
		private final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";
		private boolean isGetSfPzG = false;
		private GetSfPzGFinish getSfPzGFinish;
		private PopupWindow rechargePopup;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (AskingQuesActivity) getActivity();
			try {
				user = getUserSystem(getActivity());
				paraManager = new ParameterManagerImpl();
			} catch (Exception e1) {
			}

			sfReceiver = new SfListenerReceiver();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("com.ask.sf");
			activity.registerReceiver(sfReceiver, filter1);

			selectPicReceiver = new SelectPicCRecev();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			activity.registerReceiver(selectPicReceiver, filter);
			mAppReceiver = new APPInstalledReceiver();
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("android.intent.action.PACKAGE_ADDED");
			filter2.addDataScheme("package");
			activity.registerReceiver(mAppReceiver, filter2);
			myHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			}, 100);
		}

		private void initImageLoader2() {
			options2 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_ad)
					.showImageForEmptyUri(R.drawable.default_ad)
					.showImageOnFail(R.drawable.default_ad).cacheInMemory(true)
					.cacheOnDisc(true).resetViewBeforeLoading(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(100)).build();
		}

		private void initData() {
			FactoryManager.getGetObject().getMyChangeValue(getActivity(),
					user, new MyAsync(0));
			if (activity.payTipsList == null || activity.payTipsList.size() == 0) {
				FactoryManager.getGetObject().getPayTips(getActivity(),
						new MyAsync(1));
			}
			key = SystemInfoUtil.getInstance(getActivity()).getSingKey(
					getActivity(), user);
			try {
				int value = SfManager.getInstance().getJudgeYYS(getActivity(),
						user, key, new MyAsync(2));
				if (value == 1 || value ==  4 || value == -1) {
					isShowSmsPay = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isShowSmsPay = false;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			View view = inflater.inflate(R.layout.asking_ques_post_ques_fragment,
					container, false);
			goldTextView = (TextView) view.findViewById(R.id.gold);
			if (user != null) {
				goldTextView.setText("" + user.getUserPoints());
			}
			view.findViewById(R.id.prepaid).setOnClickListener(this);
			pay_listview = (MyListView) view.findViewById(R.id.pay_listView);
			myAdapter = new PayListviewAdapter();
			pay_listview.setAdapter(myAdapter);
			pay_listview.setOnItemClickListener(this);
			return view;
		}

		@Override
		public void onPause() {
			super.onPause();
			if (viewFlow != null) {
				viewFlow.stopAutoFlowTimer();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			if (viewFlow != null) {
				viewFlow.startAutoFlowTimer();
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (R.id.prepaid == id) {
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivityForResult(intent, 0);
			} else if (R.id.back_btn == id) {
				if (null != rechargePopup && rechargePopup.isShowing()) {
					rechargePopup.dismiss();
				}
			} else if (R.id.sms == id) {
				String isFree = paraManager
						.getIsFree(getActivity(), syhcDao);
				if ("1".equals(isFree)) {
					((BaseActivity) getActivity()).initMsgDialog("正在维护...");
				} else {
					try {
						String key = SystemInfoUtil.getInstance(getActivity())
								.getSingKey(getActivity(), user);
						int value = SfManager.getInstance().getStartWin(
								getActivity(), key, user);
						if (value == 3) {
							LoginDialog.LTToast(getActivity());
						} else {
							Intent intent = new Intent(getActivity(),
									SmsChargeActivity.class);
							intent.putExtra("value", value);
							intent.putExtra("key", key);
							intent.putExtra("isFromAsk", true);
							startActivityForResult(intent, 0);
						}
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			} else if (R.id.alipay == id) {
				Intent intent = new Intent(getActivity(),
						AlipayRechargeActivity.class);
				intent.putExtra("isFromAsk", true);
				startActivityForResult(intent, 0);
			} else if (R.id.back == id) {
				if (null != nsfPopup && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish = null;
				}
			} else if (R.id.smsPay == id) {
				if (null != nsfPopup && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish = null;
				}
				SfPzG sfPzG = sfList.get(sfIndex);
				if (3 == sfPzG.getSimKey()) {
					sfPzG.getProvince();
				} else {
					dialogs = CustomProgressDialog.show(getActivity(), null,
							"正在发送短信中...");
					dialogs.show();
					String cmd = sfList.get(sfIndex).getCmd();
					if (cmd.contains("%")) {
						cmd = cmd.replace("%", key);
					}
					FactoryManager.getSmsUtil().sendAskSMS(getActivity(),
							sfList.get(sfIndex).getPostNumb1(), cmd);
					recLens = 20;
					timers = new Timer();
					timers.schedule(new TimerTask() {

						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									recLens--;
									if (recLens < 1) {
										if (dialogs != null
												&& dialogs.isShowing()) {
											dialogs.dismiss();
											dialogs.cancel();
										}
										Toast
												.makeText(getActivity(),
														"短信发送失败！",
														Toast.LENGTH_SHORT)
												.show();
										timers.cancel();
										timers = null;
									}
								}
							});
						}
					}, 1000, 1000);
				}
			} else if (R.id.addPohoto == id) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(getActivity(),
							BucketListActivity.class);
					intent.putExtra("is_show_capture", true);
					startActivityForResult(intent, 2);
				} else {
					pic_name = System.currentTimeMillis();
					Intent mintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path, "sm" + pic_name
									+ ".jpg")));
					startActivityForResult(mintent, 1);// 启动相机程序
				}
			} else if (R.id.commit == id) {
				commitAsk();
			} else if (R.id.wechatPay == id) {
				if (null != nsfPopup && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish = null;
				}
				int fee = (int) (activity.askQuesJson.getPayPoint() / 10.0f * 100.0f);
				Intent intent = new Intent(getActivity(), WXPayActivity.class);
				intent.putExtra("body", activity.askQuesJson.getPayPoint() + "金币");
				intent.putExtra("total_fee", String.valueOf(fee));
				startActivityForResult(intent, 0);
			} else if (R.id.alipayPay == id) {
				if (null != nsfPopup && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish = null;
				}
				dialogs = CustomProgressDialog.show(getActivity(), null,
						"正在初始化信息...");
				dialogs.show();
				HttpUtil.get(getActivity(),
						"http://test.server.example/sm/" + url, new MyAsync(4));
			} else if (R.id.rechargePay == id) {
				if (null != nsfPopup && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish = null;
				}
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivityForResult(intent, 0);
			}
		}

		public void checkAndCreateDirectory(String dirName) {
			File new_dir = new File(path + dirName);
			if (!new_dir.exists()) {
				new_dir.mkdirs();
			}
		}

		protected Dialog onCreateDialog() {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("下载安装完成后,直接发布问题!");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == 1) {
				File picture = new File(path + "sm" + pic_name + ".jpg");
				if (picture.exists()) {
					activity.photoUrls.add(picture.toString());
					myHandler.sendEmptyMessage(3);
				}
			}
			if (77 == resultCode) {
				if (activity.photoUrls != null && activity.photoUrls.size() >= 5) {
					showErrorMsg("已经选够5张图片！");
				} else {
					pic_name = System.currentTimeMillis();
					Intent mintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					mintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path, "sm" + pic_name
									+ ".jpg")));
					startActivityForResult(mintent, 1);// 启动相机程序
				}
			}
			if (resultCode == 1314) {
				boolean isSucRecharge = data.getBooleanExtra("isSucRecharge",
						false);
				if (isSucRecharge) {
					user = getUserSystem(getActivity());
					if (goldTextView != null && user != null)
						goldTextView.setText("" + user.getUserPoints());
				}
			}
			if (requestCode == 0) {
				if (resultCode == 100) {
					SfTokenKeeper.keepAccessToken(getActivity(),
							activity.askQuesJson.getPayPoint());
					activity.manager.payInAdvance(getActivity(), user.getUserId(),
							activity.askQuesJson.getPayPoint(), new MyAsync(7));
					int addGold = SfTokenKeeper.readAccessToken(getActivity());
					FactoryManager.getPostObject().addPoint(getActivity(),
							"wxzf", user.getUserId() + "", addGold + "",
							"14", new MyAsync(5));
				}
			}
		}

		@Override
		public void OnAppTjViewFlowItemClick(int position) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (activity.appTjList != null && position < activity.appTjList.size()) {
					if (!TextUtils.isEmpty(activity.appTjList.get(position).getAppUrl())) {
						appTj = null;
						final AppTj appTj = activity.appTjList.get(position);
						String appUrl = appTj.getAppUrl();
						if (HasDatas(appUrl)) {
							if (appTj.getIsDownload() == 0) {
								// 显示提示去下载app的Dialog
								new AlertDialog.Builder(getActivity())
										.setTitle("温馨提示")
										.setMessage(
												"您已安装使用过本应用，无法免费发布问题！是否继续下载安装？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 打开浏览器下载app
														Uri uri = Uri
																.parse(appTj.getAppUrl());
														Intent intent = new Intent(
																"android.intent.action.VIEW",
																uri);
														startActivity(intent);
													}
												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							} else {
								this.appTj = appTj;
								checkAndCreateDirectory("app");
								String[] appUrls = appUrl.split("/");
								new DownloadFileAsync().execute(appUrl,
										appUrls[appUrls.length - 1]);
							}
						}
					}
				}
			} else {
				new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
						.setMessage("请插入SD卡!").setPositiveButton("确定", null)
						.show();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position < activity.payTipsList.size()) {
				PayTips payTips = activity.payTipsList.get(position);
				if (payTips != null) {
					int payPoint = payTips.getPayPoint();
					activity.askQuesJson.setPayPoint(payPoint);
					activity.askQuesJson.setIsFree(2);// 默认直接给用户定位是收费的
					UserSystem us = getUserSystem(getActivity());
					if (us != null) {
						user = us;
					}
					if (user.getUserPoints() < payPoint) {
						nsfPopup = nsfPopup(payTips.getPayPoint());
						nsfPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
					} else {
						initSmAskQuesJson();
						if (activity.photoUrls == null || activity.photoUrls.size() == 0) {
							myHandler.sendEmptyMessage(2);
						} else {
							commitAsk();
						}
					}
				}
			}
		}

		private void initSmAskQuesJson() {
			activity.askQuesJson.setAppuserId(user.getUserId());
			String photoUrlStrs = "";
			for (int i = 0; i < activity.photoUrls.size(); i++) {
				photoUrlStrs += activity.photoUrls.get(i) + "#";
			}
			activity.askQuesJson.setPhotoUrls(photoUrlStrs);
		}

		private class PayListviewAdapter extends BaseAdapter {
			private final int FIRST_TYPE = 0;
			private final int SECOND_TYPE = 1;
			private final int THIRD_TYPE = 2;

			@Override
			public int getViewTypeCount() {
				return 3;
			}

			@Override
			public int getItemViewType(int position) {
				return position % 3;
			}

			@Override
			public int getCount() {
				return activity.payTipsList != null && activity.payTipsList.size() > 0 ? activity.payTipsList
						.size()
						: 0;
			}

			@Override
			public PayTips getItem(int position) {
				return activity.payTipsList != null && activity.payTipsList.size() > 0 ? activity.payTipsList
						.get(position)
						: null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.asking_ques_payway_list_item, null);
					int size = (int) (DimensUtil
							.getScreenWidth(getActivity()) / 3.5);
					viewHolder = new ViewHolder();
					viewHolder.gold = (TextView) convertView
							.findViewById(R.id.gold);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							size, LayoutParams.MATCH_PARENT);
					viewHolder.gold.setLayoutParams(params);
					viewHolder.goldImg = (ImageView) convertView
							.findViewById(R.id.goldImg);
					viewHolder.name = (TextView) convertView
							.findViewById(R.id.name);
					viewHolder.buyNum = (TextView) convertView
							.findViewById(R.id.buyNum);
					viewHolder.tj_one = (ImageView) convertView
							.findViewById(R.id.tj_one);
					viewHolder.ansTextNum = (TextView) convertView
							.findViewById(R.id.ansTextNum);
					viewHolder.content = (TextView) convertView
							.findViewById(R.id.content);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				int itemViewType = getItemViewType(position);
				if (itemViewType == FIRST_TYPE) {
					viewHolder.gold.setBackgroundColor(0xff7FC41C);
					viewHolder.goldImg
							.setBackgroundResource(R.drawable.ask_ques_pay_item_gold_repeat_bg1);
					viewHolder.name.setTextColor(0xFF5A9206);
					viewHolder.tj_one.setBackgroundResource(R.drawable.grade_one);
					viewHolder.ansTextNum.setTextColor(0xff7FC41C);
					viewHolder.content.setTextColor(0xff7FC41C);
				} else if (SECOND_TYPE == itemViewType) {
					viewHolder.gold.setBackgroundColor(0xfffe8213);
					viewHolder.goldImg
							.setBackgroundResource(R.drawable.ask_ques_pay_item_gold_repeat_bg2);
					viewHolder.name.setTextColor(0xFFD06200);
					viewHolder.tj_one.setBackgroundResource(R.drawable.grade_two);
					viewHolder.ansTextNum.setTextColor(0xfffe8213);
					viewHolder.content.setTextColor(0xfffe8213);
				} else if (THIRD_TYPE == itemViewType) {
					viewHolder.gold.setBackgroundColor(0xffff728d);
					viewHolder.goldImg
							.setBackgroundResource(R.drawable.ask_ques_pay_item_gold_repeat_bg3);
					viewHolder.name.setTextColor(0xFFD32F4D);
					viewHolder.tj_one.setBackgroundResource(R.drawable.grade_three);
					viewHolder.ansTextNum.setTextColor(0xffff728d);
					viewHolder.content.setTextColor(0xffff728d);
				}

				PayTips payTips = getItem(position);
				if (payTips != null) {
					String golds = payTips.getPayPoint() + "";
					SpannableString msp = new SpannableString(golds + "金币");
					msp.setSpan(new AbsoluteSizeSpan(50), 0, golds.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.gold.setText(msp);
					String title = payTips.getPayTipsTitle();
					viewHolder.name.setText(title);
					int replayNum = payTips.getReplyWords();
					viewHolder.ansTextNum
							.setText(replayNum == 0 ? "字数无限制"
									: (replayNum + "字以内"));
					viewHolder.content.setText(payTips.getPayTipsContent());

					if (title != null && title.equals("简批命运")) {
						viewHolder.buyNum.setText(Html
								.fromHtml("<font color=\"#7FC41C\">"
										+ payTips.getPayTipsPopularity()
										+ "</font>人请购"));
					} else if (title != null && title.equals("详批命运")) {
						viewHolder.buyNum.setText(Html
								.fromHtml("<font color=\"#FE8213\">"
										+ payTips.getPayTipsPopularity()
										+ "</font>人请购"));
					} else if (title != null && title.equals("精批命运")) {
						viewHolder.buyNum.setText(Html
								.fromHtml("<font color=\"#FF728D\">"
										+ payTips.getPayTipsPopularity()
										+ "</font>人请购"));
					}
				}

				return convertView;
			};

			private class ViewHolder {
				TextView gold, name, buyNum, ansTextNum, content;
				ImageView goldImg, tj_one;
			}
		}

		private PopupWindow nsfPopup(int payPoint) {
			View view = inflater
					.inflate(R.layout.asking_ques_nsf_popwin, null);
			PopupWindow rechargePopupWindow = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			rechargePopupWindow.setFocusable(true);
			rechargePopupWindow.setOutsideTouchable(true);
			rechargePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			view.findViewById(R.id.back).setOnClickListener(this);
			((TextView) view.findViewById(R.id.nsf))
					.setText("您的余额不足" + payPoint + "金币！");

			LinearLayout smsPay = (LinearLayout) view.findViewById(R.id.smsPay);
			smsPay.setOnClickListener(this);
			if (isShowSmsPay && isGetSfPzG) {
				isShowSmsPay = false;
				if (sfList != null) {
					for (int i = 0; i < sfList.size(); i++) {
						float sfPay = sfList.get(i).getPrice();
						if (payPoint == (int) sfPay * 10) {
							isShowSmsPay = true;
							sfIndex = i;
							break;
						}
					}
				}
				if (isShowSmsPay) {
					smsPay.setVisibility(View.VISIBLE);
				} else {
					smsPay.setVisibility(View.GONE);
					isShowSmsPay = true;
				}
			} else {
				smsPay.setVisibility(View.GONE);
			}
			view.findViewById(R.id.wechatPay).setOnClickListener(this);
			view.findViewById(R.id.alipayPay).setOnClickListener(this);
			view.findViewById(R.id.rechargePay).setOnClickListener(this);

			getSfPzGFinish = new GetSfPzGFinish() {

				@Override
				public void getSfPzGFinish() {
					isShowSmsPay = false;
					if (sfList != null) {
						for (int i = 0; i < sfList.size(); i++) {
							float sfPay = sfList.get(i).getPrice();
							if (payPoint == (int) sfPay * 10) {
								isShowSmsPay = true;
								sfIndex = i;
								break;
							}
						}
					}
					if (isShowSmsPay) {
						smsPay.setVisibility(View.VISIBLE);
					}
				}
			};
			return rechargePopupWindow;
		}

		private class SfListenerReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (dialogs != null && dialogs.isShowing()) {
					dialogs.dismiss();
					dialogs.cancel();
				}
				if (timers != null) {
					timers.cancel();
					timers = null;
				}
				int isSuccessToSend = intent.getIntExtra("isSuccessToSend", -1);
				if (isSuccessToSend == 1) {
					SfTokenKeeper.keepAccessToken(getActivity(), 0);
					SfTokenKeeper.keepSfPzG(getActivity(), sfList.get(sfIndex)
							.getSfPzId()
							+ "#" + sfList.get(sfIndex).getPrice());
					Log.d("WWW",
							"SfListenerReceiver=="
									+ activity.askQuesJson.getPayPoint());
					activity.manager.payInAdvance(getActivity(), user.getUserId(),
							activity.askQuesJson.getPayPoint(), new MyAsync(7));
					addSMSPaySucGold();
				} else if (isSuccessToSend == 0) {
					Toast.makeText(getActivity(), "付费失败，请检查您的手机话费余额是否充足！",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		private void addSMSPaySucGold() {
			try {
				String sfPzG = SfTokenKeeper.readSfPzG(getActivity());
				if (sfPzG != null) {
					String[] arr = sfPzG.split("#");
					if (arr.length > 1) {
						SfManager.getInstance().post_yxjds(getActivity(),
								Integer.parseInt(arr[0]), Float.valueOf(arr[1]),
								key, "14", new MyAsync(3));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private PopupWindow payPointNotNullPopup() {
			View view = inflater.inflate(
					R.layout.asking_ques_paypoint_notnull_popwin, null);
			PopupWindow payPointNotNullPopup = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			payPointNotNullPopup.setFocusable(true);
			payPointNotNullPopup.setOutsideTouchable(true);
			payPointNotNullPopup.setBackgroundDrawable(new BitmapDrawable());
			TextView give = (TextView) view.findViewById(R.id.give);
			String s = paraManager.getDefaultValueByPmky(getActivity(),
					syhcDao, "questionPoint");
			give.setText("(送" + s + "金币)");

			view.findViewById(R.id.addPohoto).setOnClickListener(this);
			view.findViewById(R.id.commit).setOnClickListener(this);
			return payPointNotNullPopup;
		}

		private PopupWindow toCommitPopup() {
			View view = inflater.inflate(R.layout.asking_ques_tocommit_popwin,
					null);
			PopupWindow payPointNotNullPopup = new PopupWindow(view,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			payPointNotNullPopup.setFocusable(true);
			payPointNotNullPopup.setOutsideTouchable(true);
			payPointNotNullPopup.setBackgroundDrawable(new BitmapDrawable());
			return payPointNotNullPopup;
		}

		private class DownloadFileAsync extends
				AsyncTask<String, String, String> {
			private File appFile;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = (ProgressDialog) onCreateDialog();
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						DownloadFileAsync.this.cancel(true);
					}
				});
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... aurl) {
				int count;
				HttpURLConnection c = null;
				FileOutputStream f = null;
				InputStream in = null;
				try {
					URL url = new URL(aurl[0]);
					c = (HttpURLConnection) url
							.openConnection();
					c.setRequestMethod("GET");
					c.setDoOutput(false);
					c.connect();
					int lenghtOfFile = c.getContentLength();
					appFile = new File(path + "/app/", aurl[1]);
					f = new FileOutputStream(appFile);

					in = c.getInputStream();

					byte[] buffer = new byte[1024];
					long total = 0;

					while ((count = in.read(buffer)) > 0) {
						total += count;
						publishProgress(""
								+ (int) ((total * 100) / lenghtOfFile));
						f.write(buffer, 0, count);
					}
					f.close();
				} catch (Exception e) {
					appFile = null;
					Log.d("app_download", e.getMessage());
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
					}
					try {
						if (f != null) {
							f.close();
						}
					} catch (Exception e) {
					}
					if (c != null) {
						c.disconnect();
					}
				}
				return null;
			}

			protected void onProgressUpdate(String... progress) {
				Log.d("app_download", progress[0]);
				mProgressDialog.setProgress(Integer.parseInt(progress[0]));
			}

			@Override
			protected void onPostExecute(String unused) {
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				try {
					if (appFile != null) {
						Uri uri = Uri.fromFile(appFile);
						final Intent installIntent = new Intent(
								Intent.ACTION_VIEW);
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						startActivity(installIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private class APPInstalledReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"android.intent.action.PACKAGE_ADDED")) {
					String pkgName = intent.getDataString();
					if (pkgName != null
							&& appTj != null
							&& pkgName.substring(8).equals(
									appTj.getPackageName())) {
						activity.askQuesJson.setPayPoint(50);
						activity.askQuesJson.setIsFree(1);// 设置回答问题为免费
						FactoryManager.getAppTjManager().setAppTjTagByNet(null,
								getActivity(), user, appTj.getAppPromotionId());
						commitAsk();
					}
				}
			}
		}

		private void commitAsk() {
			initSmAskQuesJson();
			activity.askQuesJson.setKind((short) 100);
			int localId = activity.manager.getLastInsertId(getActivity(), askDao,
					activity.askQuesJson);
			Intent service = new Intent(getActivity(),
					CommitAskQuesService.class);
			service.putExtra("smaskquestionid", localId);
			service.putExtra("smaskquestionjson", activity.askQuesJson);
			activity.startService(service);
			if (null != payPointNotNullPopup && payPointNotNullPopup.isShowing()) {
				payPointNotNullPopup.dismiss();
			}

			toCommitPopup = toCommitPopup();
			toCommitPopup
					.showAtLocation(activity.parent, Gravity.CENTER, 0, 0);
			toCommitPopup.setOnDismissListener(this);
			myHandler.sendEmptyMessageDelayed(5, 3000);
		}

		private class SelectPicCRecev extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("is_refresh") && activity.currIndex == 3) {
					Bundle bundle = intent.getBundleExtra("bundle");
					activity.photoUrls = (ArrayList<String>) bundle
							.getSerializable("list");
					myHandler.sendEmptyMessage(3);
				}
			}
		}

		@Override
		public void onDismiss() {
			Intent intent = new Intent(getActivity(),
					MainFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			try {
				SmAskQuestionJsonDao sajd = FactoryManager
						.getSmAskQuestionJsonDao(getActivity());
				sajd.deleteAll(askDao, -1);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity.finish();
			activity.overridePendingTransition(0, R.anim.roll_down);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				if (sfReceiver != null) {
					// 注销广播
					activity.unregisterReceiver(sfReceiver);
				}
				if (selectPicReceiver != null) {
					// 注销广播
					activity.unregisterReceiver(selectPicReceiver);
				}
				if (mAppReceiver != null) {
					// 注销广播
					activity.unregisterReceiver(mAppReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private Handler myHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					if (user != null && goldTextView != null)
						goldTextView.setText(user.getUserPoints() + "");
					break;
				case 1:
					if (myAdapter != null)
						myAdapter.notifyDataSetChanged();
					break;

				case 2:
					payPointNotNullPopup = payPointNotNullPopup();
					payPointNotNullPopup.showAtLocation(activity.parent,
							Gravity.CENTER, 0, 0);
					break;
				case 3:
					if (null != payPointNotNullPopup
							&& payPointNotNullPopup.isShowing()) {
						payPointNotNullPopup.dismiss();
					}
					initSmAskQuesJson();
					commitAsk();
					break;
				case 4:
					dialogs = CustomProgressDialog.show(getActivity(), null,
							"支付宝支付中...");
					dialogs.show();
					break;
				case 5:
					if (null != toCommitPopup && toCommitPopup.isShowing()) {
						toCommitPopup.dismiss();
					}
					break;
				case RQF_PAY:
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
					}
					Result result = new Result((String) msg.obj);
					if (((String) msg.obj).contains("9000")) {
						SfTokenKeeper.keepAccessToken(getActivity(),
								activity.askQuesJson.getPayPoint());
						activity.manager.payInAdvance(getActivity(), user.getUserId(),
								activity.askQuesJson.getPayPoint(), new MyAsync(7));
						addAlipayPaySucGold();
					} else {
						showErrorMsg(result.getResult());
					}
					break;
				case RQF_LOGIN:
					Result logResult = new Result((String) msg.obj);
					break;

				default:
					break;
				}
			};
		};

		private class MyAsync extends AsyncHttpResponseHandler {
			private int whichCall;
			private String sucContent;

			public MyAsync(int whichCall) {
				this.whichCall = whichCall;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				switch (whichCall) {
				case 0:
					if (content != null) {
						String[] sts = content.split("#");
						try {
							FactoryManager.getUserManager().getMyChangeValue(
									getActivity(), sts, dao);
							user = getUserSystem(getActivity());
							if (user != null) {
								myHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
						}
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(content)) {
						try {
							List<PayTips> list = FactoryManager.getFromJson()
									.fromJson(content, "PayTips");
							if (list != null && list.size() > 0) {
								activity.payTipsList = list;
								myHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(content)) {
						if (content.equals("0") || content.equals("3")
								|| content.length() < 2) {
							isShowSmsPay = false;
						} else {
							try {
								sfList = FactoryManager.getFromJson().fromJson(
										content, "SfPzG");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 3:
					sucContent = content;
					break;
				case 4:
					sucContent = content;
					break;
				case 5:
					sucContent = content;
					break;
				case 6:
					sucContent = content;
					break;
				}
			};

			@Override
			public void onFinish() {
				super.onFinish();
				switch (whichCall) {
				case 1:
					if (activity.payTipsList == null || activity.payTipsList.size() == 0) {
						activity.payTipsList = new ArrayList<PayTips>();
						PayTips payTips = new PayTips();
						payTips.setPayTipsTitle("简批命运");
						payTips.setPopularityLevel(3);
						payTips.setPayTipsContent("由专业人员为您点评和概括性的解答。");
						payTips.setPayPoint(50);
						payTips.setPayTipsPopularity(162310);
						activity.payTipsList.add(payTips);
						myHandler.sendEmptyMessage(1);
					}
					break;
				case 2:
					if (sfList == null || sfList.size() <= 0) {
						isShowSmsPay = false;
					}
					isGetSfPzG = true;
					if (getSfPzGFinish != null)
						getSfPzGFinish.getSfPzGFinish();
					break;
				case 3:
					if (null != sucContent && "1".equals(sucContent)) {
						SfTokenKeeper.clear(getActivity());
						if (activity.photoUrls == null || activity.photoUrls.size() == 0) {
							myHandler.sendEmptyMessage(2);
						} else {
							commitAsk();
						}
					} else {
						showErrorMsg("发布失败，请点击发布重新提交问题！");
					}
					break;
				case 4:
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
					}
					if (!TextUtils.isEmpty(sucContent)) {
						Configuration.DEFAULT_SELLER = sucContent.split("#")[0];
						Configuration.PRIVATE = sucContent.split("#")[1];
						if (!TextUtils.isEmpty(Configuration.DEFAULT_SELLER)) {
							initZFB();
						} else {
							showErrorMsg("初始化失败，请检查网络是否正常");
						}
					} else {
						showErrorMsg("初始化失败，请检查网络是否正常");
					}
					break;
				case 5:
					if (null != sucContent && "1".equals(sucContent)) {
						SfTokenKeeper.clear(getActivity());
						if (activity.photoUrls == null || activity.photoUrls.size() == 0) {
							myHandler.sendEmptyMessage(2);
						} else {
							commitAsk();
						}
					} else {
						showErrorMsg("发布失败，请点击发布重新提交问题！");
					}
					break;
				case 6:
					if (!TextUtils.isEmpty(sucContent)) {
						try {
							List<AppTj> list = FactoryManager.getAppTjManager()
									.getAppTjByJson(sucContent);
							if (list != null && list.size() > 0) {
								activity.appTjList = list;
								myAdapter2.setTopAdList(activity.appTjList);
								viewFlow.setmSideBuffer(activity.appTjList.size());
								myAdapter2.notifyDataSetChanged();
								install.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}

		private void initZFB() {
			try {
				// 订单信息
				String orderInfo = getNewOrderInfo();
				// 对订单做RSA签名
				String sign = Rsa.sign(orderInfo, Configuration.PRIVATE);
				sign = URLEncoder.encode(sign);
				// 完整的符合支付宝参数规范的订单
				orderInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ "sign_type=\"RSA\"";
				final String payInfo = orderInfo;
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						myHandler.sendEmptyMessage(4);
						PayTask alipay = new PayTask(getActivity());
						// 调用支付接口
						String result = alipay.pay(getJson(payInfo));
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						myHandler.sendMessage(msg);
					}
				};
				// must run in a thread
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		/**
		 * 获取订单信息，用于获取sing
		 */
		private String getNewOrderInfo() {
			StringBuilder sb = new StringBuilder();
			sb.append("partner=\"");
			sb.append("YOUR_ALIPAY_PARTNER_ID");
			sb.append("\"&out_trade_no=\"");
			sb.append(getOutTradeNo());// 订单号,商家自定义
			sb.append("\"&subject=\"");
			sb
					.append("送0元");
			sb.append("\"&body=\"");
			sb.append(activity.askQuesJson.getPayPoint()
					+ "金币+0金币");
			sb.append("\"&total_fee=\"");
			float f = activity.askQuesJson.getPayPoint() / 10.0f;
			sb.append(String.valueOf(f));
			sb.append("\"&notify_url=\"");
			sb.append(URLEncoder
					.encode("http://notify.java.jpxx.org/index.jsp"));
			sb.append("\"&service=\"mobile.securitypay.pay");
			sb.append("\"&_input_charset=\"UTF-8");
			sb.append("\"&return_url=\"");
			sb.append(URLEncoder.encode("http://m.alipay.com"));
			sb.append("\"&payment_type=\"1");
			sb.append("\"&seller_id=\"");
			sb.append(Configuration.DEFAULT_SELLER);
			sb.append("\"&it_b_pay=\"1m");
			sb.append("\"");
			return new String(sb);
		}

		private String getOutTradeNo() {
			SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
			Date date = new Date();
			String key = format.format(date);
			Random r = new Random();
			key = key + r.nextInt();
			key = key.substring(0, 15);
			return key;
		}

		private String getJson(String jsonStr) {
			if (jsonStr != null && jsonStr.startsWith("\ufeff")) {
				return jsonStr.substring(jsonStr.indexOf("{"),
						jsonStr.lastIndexOf("}") + 1);
			} else {
				return jsonStr;
			}
		}

		private void addAlipayPaySucGold() {
			int addGold = SfTokenKeeper.readAccessToken(getActivity());
			FactoryManager.getPostObject().addPoint(getActivity(), "zfb",
					user.getUserId() + "", addGold + "", "14",
					new MyAsync(5));
		}
	}

	public interface OnDateTimeSetListener {
		public void onDateTimeSet(String datatype, int year, int monthOfYear,
				int dayOfMonth, String hour, int minute);
	}

	private interface GetSfPzGFinish {
		public void getSfPzGFinish();
	}

	private class IAsync extends AsyncHttpResponseHandler {
		private int requestType;

		public IAsync(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			try {
				if (!TextUtils.isEmpty(content)) {
					if (requestType == 0) {
						List<PayTips> list = FactoryManager.getFromJson()
								.fromJson(content, "PayTips");
						if (list != null && list.size() > 0) {
							payTipsList = list;
						}
					} else if (1 == requestType) {
						List<AppTj> list = FactoryManager.getAppTjManager()
								.getAppTjByJson(content);
						if (list != null && list.size() > 0) {
							appTjList = list;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public interface AppTjViewFlowItemClickListener {
		public void OnAppTjViewFlowItemClick(int position);
	}
}
