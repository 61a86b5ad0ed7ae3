/*
 * Android screen that collects a birth date, asks a server for the matching life number and shows
 * the result, then lets the user share it. The user opens a bottom wheel dialog to pick year,
 * month and day, and confirming builds a padded date string in tag. getResult sends that string
 * with smSelfTestingId, and AsyncHttp parses the reply into smJson before posting message 0 so
 * that handler swaps the input form for the result view. Sharing goes through the Umeng
 * controller, and the share progress dialog is opened and closed by handler messages 1 and 2, by
 * the share callbacks or by the share broadcast receiver.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.ui.util.time.NewOnWheelChangedListener;
import com.galbedex.sm.ui.util.time.NewWheelView;
import com.galbedex.sm.ui.util.time.NumericWheelAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * 生命灵数
 * 
 */
public class NumberOfLifeSpiritActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageButton backBtn;
	private LinearLayout lifespiritLinear, setLinear;
	private TextView yearText, monthText, dayText;
	private Button getBtn;
	private ScrollView resultScroll;
	private TextView numberText;
	private WebView resultWeb;
	private Button againBtn;
	private MyGridView shareGrid;

	private Dialog dialogs;
	private NewWheelView yearView, monthView, dayView;
	private Calendar mCalendar;
	private Button cancalBtn, confirmBtn;

	private Dialog dialog = null;
	private int smSelfTestingId;
	private String tag = null;
	private SmSelfTestingValuesJson smJson;
	private boolean isHasTest = false;
	private ProgressDialog pDialogs;
	private MyReceiver receiver;

	/**
	 * Messages used by this screen: 0 shows smJson in the result view, 1 opens the share progress
	 * dialog and 2 closes it if it is showing. Returning false lets the Handler's own
	 * handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 is only sent after smJson was parsed non-null, so both getters below act
			// on a loaded result; isHasTest tells the back handlers that the result view is
			// showing.
			if (msg.what == 0) {
				isHasTest = true;
				lifespiritLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				numberText.setText(smJson.getOutMsgTag());
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
			} else if (msg.what == 1) {
				pDialogs = CustomProgressDialog.show(NumberOfLifeSpiritActivity.this, null, "分享中...");
			} else if (msg.what == 2) {
				if (pDialogs != null && pDialogs.isShowing()) {
					pDialogs.dismiss();
					pDialogs.cancel();
					pDialogs = null;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberoflifespirit);
		// Falls back to -1 when the launching intent carries no id, and that value is passed
		// unchanged to the request.
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();

		Configuration.mController = UMServiceFactory.getUMSocialService("http://share.example", RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();

		// 设置分享内容
	    setShareContent("http://media.example/sm/media/default/test/test05.jpg",
	            "不看不知道，一看吓一跳！原来我是如此人见人爱，更多灵数内容尽在知命http://share.example",
	            "http://share.example");
		// Share results from other components arrive as the "com.galbedex.share" broadcast. The
		// receiver is unregistered in onDestroy, so these two registrations must stay paired.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");
		registerReceiver(receiver, filter);
	}

	// 初始化控件
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		lifespiritLinear = (LinearLayout) findViewById(R.id.lifespirit_linear);
		setLinear = (LinearLayout) findViewById(R.id.set_birth_linear);
		yearText = (TextView) findViewById(R.id.smls_year_txt);
		monthText = (TextView) findViewById(R.id.smls_month_txt);
		dayText = (TextView) findViewById(R.id.smls_day_txt);
		getBtn = (Button) findViewById(R.id.get_result_btn);
		resultScroll = (ScrollView) findViewById(R.id.lifespirit_result_scroll);
		numberText = (TextView) findViewById(R.id.smls_number_txt);
		resultWeb = (WebView) findViewById(R.id.smls_result_web);
		// A colour value of 0 is fully transparent, so the page background behind the HTML result
		// shows through.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.smls_again_test);
		shareGrid = (MyGridView) findViewById(R.id.share_smls_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this, R.color.test_button_color);
		shareGrid.setAdapter(selfAdapter);
	}

	// 设置监听
	private void setListener() {
		backBtn.setOnClickListener(this);
		setLinear.setOnClickListener(this);
		getBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// While a result is showing, back returns to an empty input form and clears tag, so a
			// new date must be picked before the next request; otherwise it closes the screen.
			if (isHasTest) {
				isHasTest = false;
				lifespiritLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				yearText.setText("");
				monthText.setText("");
				dayText.setText("");
				tag = null;
			} else {
				finish();
			}
			break;
		case R.id.smls_again_test:
			isHasTest = false;
			lifespiritLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			yearText.setText("");
			monthText.setText("");
			dayText.setText("");
			tag = null;
			break;
		case R.id.set_birth_linear:
			showTimeDialg();
			break;
		case R.id.get_result_btn:
			// tag is null until a date is confirmed and is reset to null by every return to the
			// input form.
			if (tag == null || tag.length() <= 0) {
				showErrorMsg("请设置你的生日");
			} else {
				getResult();
			}
			break;
		case R.id.time_dialog_cancal:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;

		case R.id.time_dialog_confirm:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			// Wheel indexes are zero-based: the year index is an offset from START_YEAR, and the
			// month and day indexes are one less than the values they show.
			int curr_year = yearView.getCurrentItem() + START_YEAR;
			int curr_month = monthView.getCurrentItem() + 1;
			int curr_day = dayView.getCurrentItem() + 1;
			yearText.setText(curr_year + "");
			monthText.setText(curr_month + "");
			dayText.setText(curr_day + "");
			// Builds a yyyy-MM-dd string with months and days zero-padded to two digits, e.g. year
			// 1990, month 3, day 12 gives 1990-03-12.
			tag = curr_year + "-";
			if (curr_month > 9) {
				tag += curr_month + "-";
			} else {
				tag += "0" + curr_month + "-";
			}
			if (curr_day > 9) {
				tag += curr_day;
			} else {
				tag += "0" + curr_day;
			}
			break;
		}
	}

	// 获取灵数结果
	private void getResult() {
		// The progress dialog stays open until AsyncHttp dismisses it in onSuccess, in its
		// exception path or in onFailure.
		dialog = CustomProgressDialog.show(this, null, "正在获得您的灵数···");
		FactoryManager.getGetObject().GetValues(this, smSelfTestingId, tag, new AsyncHttp(0));
	}

	// 设置时间
	private int START_YEAR = 1936, END_YEAR = 2026;
	/**
	 * Months with 31 days (months_big) and with 30 days (months_little), held as strings so they
	 * can be matched against String.valueOf of a month number; February matches neither list.
	 */
	private String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = new String[] { "4", "6", "9", "11" };
	private List<String> list_big, list_little;

	/**
	 * Builds a new dialog on each call, with three cyclic wheels starting on today's date, and
	 * rebuilds the day wheel when the year or month changes.
	 */
	private void showTimeDialg() {
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which matches the month wheel's index, so it is set
		// directly and 1 is added only when comparing with the month lists.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		dialogs = new Dialog(this);
		View v = getLayoutInflater().inflate(R.layout.time_show_dialog, null);
		yearView = (NewWheelView) v.findViewById(R.id.nols_year_view);
		monthView = (NewWheelView) v.findViewById(R.id.nols_month_view);
		dayView = (NewWheelView) v.findViewById(R.id.nols_day_view);
		yearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
		yearView.setCyclic(true);
		yearView.setCurrentItem(year - START_YEAR);
		monthView.setAdapter(new NumericWheelAdapter(1, 12, "%d月"));
		monthView.setCyclic(true);
		monthView.setCurrentItem(month);
		dayView.setCyclic(true);
		if (list_big.contains(String.valueOf((month + 1)))) {
			dayView.setAdapter(new NumericWheelAdapter(1, 31, "%d日"));
		} else if (list_little.contains(String.valueOf((month + 1)))) {
			dayView.setAdapter(new NumericWheelAdapter(1, 30, "%d日"));
		} else {
			// Gregorian leap-year rule: 2000 is divisible by 400 and gets 29 days, 1900 is
			// divisible by 100 but not by 400 and gets 28, 2024 gets 29.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayView.setAdapter(new NumericWheelAdapter(1, 29, "%d日"));
			else
				dayView.setAdapter(new NumericWheelAdapter(1, 28, "%d日"));
		}
		dayView.setCurrentItem(day - 1);
		// A year change only matters for February; this reads the month from monthView and checks
		// the new year for a leap year.
		NewOnWheelChangedListener wheelListener_year = new NewOnWheelChangedListener() {
			public void onChanged(NewWheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 31, "%d日"));
				} else if (list_little.contains(String.valueOf((monthView.getCurrentItem() + 1)))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 30, "%d日"));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						dayView.setAdapter(new NumericWheelAdapter(1, 29, "%d日"));
					else
						dayView.setAdapter(new NumericWheelAdapter(1, 28, "%d日"));
				}
			}
		};
		// A month change sets the day range from the new month, and takes February's length from
		// the year currently on yearView.
		NewOnWheelChangedListener wheelListener_month = new NewOnWheelChangedListener() {
			public void onChanged(NewWheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 31, "%d日"));
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 30, "%d日"));
				} else {
					if (((yearView.getCurrentItem() + START_YEAR) % 4 == 0 && (yearView.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (yearView.getCurrentItem() + START_YEAR) % 400 == 0)
						dayView.setAdapter(new NumericWheelAdapter(1, 29, "%d日"));
					else
						dayView.setAdapter(new NumericWheelAdapter(1, 28, "%d日"));
				}
			}
		};
		// 添加"年"监听
		yearView.addChangingListener(wheelListener_year);
		// 添加"月"监听
		monthView.addChangingListener(wheelListener_month);
		cancalBtn = (Button) v.findViewById(R.id.time_dialog_cancal);
		confirmBtn = (Button) v.findViewById(R.id.time_dialog_confirm);
		cancalBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dialogs.getWindow().setContentView(v);// 设置自定义布局
		dialogs.getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		dialogs.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
		// Stretches the dialog to the full screen width and pins it to the bottom edge.
		WindowManager.LayoutParams wl = dialogs.getWindow().getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels; // 设置宽度
		wl.gravity = Gravity.BOTTOM;
		dialogs.getWindow().setAttributes(wl);
		dialogs.setCanceledOnTouchOutside(false); // 点击空白区域不消失
		dialogs.show();
	}

	// 点击返回
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isHasTest) {
				lifespiritLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				yearText.setText("");
				monthText.setText("");
				dayText.setText("");
				tag = null;
				isHasTest = false;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes platforms directly, so the grid's items must be in the same
		// order as that array.
		SHARE_MEDIA platform = platforms[position];
		// WeChat and WeChat Moments are shared without an authorisation check; other platforms are
		// shared right away only when doOauthVerify reports an existing authorisation.
		if (SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
			directShare(platform);
		} else {
			if (doOauthVerify(platform)) {
				directShare(platform);
			}
		}
	}

	/** 授权。如果已授权则返回true，否则发起授权，授权成功后分享 参数为要分享到的目标平台 */
	private boolean doOauthVerify(final SHARE_MEDIA platform) {
		// Returns true only when the platform is already authorised. Otherwise it starts
		// authorisation and returns false, and a successful onComplete calls directShare itself,
		// so onItemClick never shares twice for one tap.
		boolean isOauth = false;
		if (OauthHelper.isAuthenticated(this, platform)) {
			isOauth = true;
		} else {
			Configuration.mController.doOauthVerify(NumberOfLifeSpiritActivity.this, platform, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权失败");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Authorisation counts as successful only when the returned bundle has a
					// non-empty uid; every failure, error or cancel path sends message 2 to close
					// any share progress dialog.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						directShare(platform);
					} else {
						handler.sendEmptyMessage(2);
						showErrorMsg(platform + "授权失败,请重试!");
					}

				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "授权被取消");
				}
			});
		}
		return isOauth;
	}

	/** 直接分享到指定平台 */
	private void directShare(SHARE_MEDIA platform) {
		// Message 1 opens the share progress dialog through the handler before the share starts;
		// onComplete below closes it directly.
		handler.sendEmptyMessage(1);
		Configuration.mController.directShare(NumberOfLifeSpiritActivity.this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (pDialogs != null) {
					pDialogs.dismiss();
					pDialogs.cancel();
					pDialogs = null;
				}
				// A code of 200 means the post succeeded; only then is a lottery observer
				// registered, and only when LotteryUtil allows it.
				if (eCode == 200) {
					showErrorMsg(platform + "分享成功");
					if (LotteryUtil.isShownShareLottery(NumberOfLifeSpiritActivity.this)) {
						LotteryService.registeredObserver(NumberOfLifeSpiritActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(2);
					showErrorMsg(platform + "分享失败");
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	/**
	 * pos tells apart which request a response belongs to; getResult passes 0, and a response with
	 * any other pos is ignored.
	 */
	private class AsyncHttp extends AsyncHttpResponseHandler {
		private int pos;

		public AsyncHttp(int pos) {
			this.pos = pos;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				// Decodes with the platform default charset. A null body throws here, and the
				// catch block then shows the error and closes the dialog.
				String content = new String(responseBody);
				if (pos == 0) {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
						dialog = null;
					}
					// Parsing happens on this callback, but the view update is posted as message 0
					// so that handler applies it.
					if (content != null && HasData(content)) {
						smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
						if (smJson != null) {
							handler.sendEmptyMessage(0);
						}
					} else {
						showErrorMsg("获得灵数失败，请重新获得！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("获得灵数失败，请重新获得！");
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (pos == 0) {
				showErrorMsg("获得灵数失败，请重新获得！");
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any share broadcast closes the share progress dialog first; a shareId of 0 means
			// success, and any other value means failure.
			if (pDialogs != null) {
				pDialogs.dismiss();
				pDialogs.cancel();
				pDialogs = null;
			}
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (shareId == 0) {
					showErrorMsg("分享成功");
					if (LotteryUtil.isShownShareLottery(NumberOfLifeSpiritActivity.this)) {
						LotteryService.registeredObserver(NumberOfLifeSpiritActivity.this, false);
					}
				} else {
					Toast.makeText(NumberOfLifeSpiritActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
