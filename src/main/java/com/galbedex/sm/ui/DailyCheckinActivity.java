/*
 * Runs the daily check-in screen. It loads the user's sign-in data for the current month and draws
 * it as a calendar grid. From there the user can check in for today, fill a missed past day after
 * a recharge, and open reward chests with keys. Network replies come back through MyAsync, whose
 * request code selects what happens next; most UI changes go through myHandler message codes. The
 * state shared between these paths is today's date fields, the checkinDays map, fillDay/date for
 * filling a day, and crc_standard/progress/awards for the chest animation, so the order of calls
 * matters.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.CircleProgressView;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.CalendarUtil;
import com.galbedex.sm.util.IntArrayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyCheckinActivity extends BaseActivity implements
		View.OnClickListener, DataLoadingView.OnLoadingAgain,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener {

	private UserSystem user;
	private ViewGroup parent;
	private TextView addUpDays,tips;
	private MyGridView calendar;
	private TextView monthText;
	private Button checkinBtn;
	private ImageView userHeadImg;
	private DisplayImageOptions options2;
	/**
	 * year, month and day are today's date as sent by the server, and dayOfMonth is the number of
	 * days in that month. dayOfWeek is the grid offset of day 1, so grid position p shows day
	 * p+1-dayOfWeek.
	 */
	private int year,month,day,dayOfMonth,dayOfWeek;
	/**
	 * Set when the server's isSignIn equals "1"; only then does the check-in button become enabled
	 * and send a request.
	 */
	private boolean isCheckin;
	/**
	 * The missed day being filled, as year-MM-dd. It is built in onActivityResult and reused
	 * unchanged by the retry dialog and onResume.
	 */
	private String date;
	private int fillDay;
	/**
	 * crc_standard points at one of the four chest rings while a chest is opening and is null
	 * otherwise; onResume restarts the timer only when it is non-null.
	 */
	private CircleProgressView crc_standard,crc_standard1,crc_standard2,crc_standard3,crc_standard4;
	private int progress;
	private PopupWindow checkinPopup;
	private ImageView chest1,chest2,chest3,chest4;
	private TextView chest1Name,chest2Name,chest3Name;
	private ImageView otherChest1,otherChest2,otherChest3;
	/**
	 * Indices into otherAwards from IntArrayUtil.getSequence; only the first three are read, one
	 * per unopened chest.
	 */
	private int[] otherAwardsPosition;
	private PopupWindow openChestPopup;
	private List<String> otherAwards;
	private List<Integer> otherAwardsRes;
	/**
	 * Reset to null when each opening starts, so a null at the end of the animation means no
	 * usable reply arrived.
	 */
	private String awards;
	private Timer myTimer;
	private DataLoadingView loadingView;
	private int screenWidth;
	private float density;
	private PopupWindow keyPopup;
	private Dialog dialog;
	private String checkinTips;
	/**
	 * Key and value are both the day number. The size is the count of checked-in days, and lookups
	 * use containsValue.
	 */
	private Map<Integer, Integer> checkinDays = new HashMap<Integer, Integer>();
	public static final int DAILY_CHECKIN_RESULTCODE = 1313;
	// handler处理程序
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 starts loading, 1 shows the load failure, 2 renders the parsed data, 3 and
			// 4 close the check-in and key popups, 5 is one chest-animation tick, 6 aborts a chest
			// opening.
			switch (msg.what) {
			case 0:
				loadingView.startLoading("签到数据加载中...");
				initData();
				break;
			case 1:
				loadingView.failedLoading("签到数据获取失败，请重试！", "签到数据加载中...", DailyCheckinActivity.this);
				break;
			case 2:
				loadingView.endLoading();
				String userHeadUrl = user.getUserHeadUrl();
				// Relative head paths get the media base prepended; an empty path is passed on as
				// is, so the image options show the default head.
				if(!TextUtils.isEmpty(userHeadUrl)&&!userHeadUrl.startsWith("http")){
					userHeadUrl="http://media.app.example/sm/media/"+userHeadUrl;
				}
		    	imageLoader.displayImage(userHeadUrl, userHeadImg, options2);
		    	imageLoader.resume();
				if(isCheckin){
					checkinBtn.setEnabled(true);
				}else{
					checkinBtn.setText(R.string.checkin_disable_btn_text);
					checkinBtn.setBackgroundResource(R.drawable.checkin_disable_button);
				}
				addUpDays.setText(checkinDays.size()+"");
				monthText.setText(year+"年"+month+"月");
				// The adapter is created only here, after SignInfoThread has filled in the date
				// fields and checkinDays that it reads.
				myAdapter = new CalendarAdapter();
				calendar.setAdapter(myAdapter);
				calendar.setOnItemClickListener(DailyCheckinActivity.this);
				tips.setText(checkinTips);
				break;
			case 3:
				if(checkinPopup!=null&&checkinPopup.isShowing()){
					checkinPopup.dismiss();
				}
				break;
			case 4:
				if(keyPopup!=null&&keyPopup.isShowing()){
					keyPopup.dismiss();
				}
				break;
			case 5:
				if(crc_standard!=null){
					// The timer ticks every 110 ms, so the ring takes about 101 ticks (roughly 11
					// s) to reach 100. Clearing crc_standard stops onResume from restarting the
					// animation.
					if(crc_standard.getValue()==100){
						myTimer.cancel();
						crc_standard.setValue(0);
						crc_standard.setVisibility(View.INVISIBLE);
						crc_standard = null;
						if(awards!=null){
							openChestPopup = showOpenChestPopupWindow(whichChest,awards);
							openChestPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
						}else{
							showErrorMsg("宝箱开启失败");
						}
						
						enableChest(true);
						
					}else{
						// Post-increment, so the first tick sets 0 and the value passed rises by
						// one per tick.
						crc_standard.setValue(progress++);
					}
				}
				break;
			// Sent when a chest request returns no data; it stops the animation without showing a
			// popup.
			case 6:
				if (myTimer != null) {
					myTimer.cancel();
				}
				if (crc_standard != null) {
					crc_standard.setVisibility(View.INVISIBLE);
					crc_standard = null;
				}
				enableChest(true);
				break;
			}
		}
	};
	private CalendarAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_checkin_layout);
		initWidget();
		// user is read in initWidget, so null means no logged-in user. The login dialog is shown
		// instead of loading.
		if(user==null){
			LoginDialog.initDialog(this, 0);// 初始化登录框
		}else{
			myHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	private void initWidget() {
		parent = (ViewGroup) findViewById(R.id.parent);
		((TextView) findViewById(R.id.titlename_text)).setText("每日签到");
		findViewById(R.id.back_btn).setOnClickListener(this);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		user = getUserSystem(this);
		userHeadImg = (ImageView) findViewById(R.id.userHeadImg);
		// The head image gets a fixed square size; for example, screenWidth 1080 and density 3
		// give 1080/3.5 − 96 = 212 px.
		int headImgSize = (int) ((screenWidth / 3.5) - 32 * density);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(headImgSize, headImgSize);
		userHeadImg.setLayoutParams(layoutParams);
		if(user!=null){
			String userHeadUrl = user.getUserHeadUrl();
			if(!TextUtils.isEmpty(userHeadUrl)&&!userHeadUrl.startsWith("http")){
				userHeadUrl="http://media.app.example/sm/media/"+userHeadUrl;
			}
			imageLoader.displayImage(userHeadUrl, userHeadImg, options2);
			imageLoader.resume();
			((TextView)findViewById(R.id.userName)).setText(user.getUserName());
		}
		checkinBtn = (Button)findViewById(R.id.checkinBtn);
		checkinBtn.setOnClickListener(this);
		// Kept disabled until message 2 has decided, from isCheckin, whether checking in is
		// allowed.
		checkinBtn.setEnabled(false);
		addUpDays = (TextView) findViewById(R.id.addUpDays);
		monthText = (TextView) findViewById(R.id.monthText);
		calendar = (MyGridView) findViewById(R.id.calendar);
		tips = (TextView) findViewById(R.id.tips);
		chest1 = (ImageView) findViewById(R.id.chest1);
		chest1.setOnClickListener(this);
		chest2 = (ImageView) findViewById(R.id.chest2);
		chest2.setOnClickListener(this);
		chest3 = (ImageView) findViewById(R.id.chest3);
		chest3.setOnClickListener(this);
		chest4 = (ImageView) findViewById(R.id.chest4);
		chest4.setOnClickListener(this);
		crc_standard1 = (CircleProgressView) findViewById(R.id.crc_standard1);
		crc_standard2 = (CircleProgressView) findViewById(R.id.crc_standard2);
		crc_standard3 = (CircleProgressView) findViewById(R.id.crc_standard3);
		crc_standard4 = (CircleProgressView) findViewById(R.id.crc_standard4);
		// Four rings fit across the screen minus 24 dp of margins; for example, (1080 − 24 − 48)/4
		// = 252 px at density 3. The same params object is shared by all four rings.
		int headImgSize1 = (int) ((screenWidth-8*density-16*density)/4);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(headImgSize1,headImgSize1);
		crc_standard1.setLayoutParams(l);
		crc_standard2.setLayoutParams(l);
		crc_standard3.setLayoutParams(l);
		crc_standard4.setLayoutParams(l);
		loadingView = (DataLoadingView) findViewById(R.id.loadingView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			setResult(DAILY_CHECKIN_RESULTCODE);
			finish();
			break;
		case R.id.chest1:
			openTheChest(1);
			break;
		case R.id.chest2:
			openTheChest(2);
			break;
		case R.id.chest3:
			openTheChest(3);
			break;
		case R.id.chest4:
			openTheChest(4);
			break;
		// Each of the three other chests reveals the award at its index in otherAwardsPosition,
		// then disables itself so it reveals only once.
		case R.id.otherChest1:
			int position1 = otherAwardsPosition[0];
			chest1Name.setText(otherAwards.get(position1));
			otherChest1.setBackgroundResource(otherAwardsRes.get(position1));
			otherChest1.setEnabled(false);
			break;
		case R.id.otherChest2:
			int position2 = otherAwardsPosition[1];
			chest2Name.setText(otherAwards.get(position2));
			otherChest2.setBackgroundResource(otherAwardsRes.get(position2));
			otherChest2.setEnabled(false);
			break;
		case R.id.otherChest3:
			int position3 = otherAwardsPosition[2];
			chest3Name.setText(otherAwards.get(position3));
			otherChest3.setBackgroundResource(otherAwardsRes.get(position3));
			otherChest3.setEnabled(false);
			break;
		case R.id.checkinBtn:
			if(isCheckin){
				// The button is disabled while the request runs so it cannot be sent twice;
				// MyAsync case 1 enables it again on failure.
				checkinBtn.setEnabled(false);
				dialog = CustomProgressDialog.show(this, null, "正在签到,请稍候...");
				FactoryManager.getGetObject().checkin(this, user.getUserId(), new MyAsync(1));
			}
			break;
		}
	}

	// 当activity暂停时，停止定时器timer
	@Override
	public void onPause() {
		super.onPause();
		// onResume starts a new timer if a chest opening was left unfinished, and the animation
		// continues from the current progress.
		if (myTimer != null) {
			myTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the screen only when none is showing.
		if (checkinPopup != null && checkinPopup.isShowing()) {
			checkinPopup.dismiss();
		} else if (keyPopup != null && keyPopup.isShowing()) {
			keyPopup.dismiss();
		} else {
			setResult(DAILY_CHECKIN_RESULTCODE);
			finish();
		}
	}

	@Override
	public void againLoading() {
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with dayOfWeek 3, position 9 is day 7. Leading blank cells give 0 or less, and
		// only past days not yet checked in open the recharge screen.
		int realDay = position+1-dayOfWeek;
		if(realDay>0&&realDay<day&&(!checkinDays.containsValue(realDay))){
			fillDay = realDay;
			// 进入充值页面，充值结果在onActivityResult中处理
			Intent intent = new Intent(this,RechargeActivity.class);
			intent.putExtra("isFillCheckin", true);
			// Request code 0; the result is handled in onActivityResult.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.roll_up,R.anim.roll);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Acts only on result code 1314. The day is checked again so a day already present in
		// checkinDays is not sent.
		if(resultCode == 1314){
			if(data!=null){
		    	boolean isSucRecharge = data.getBooleanExtra("isSucRecharge", false);
		    	Log.d("DailyCheckinActivity", ""+isSucRecharge);
		    	if(isSucRecharge && fillDay<day &&(!checkinDays.containsValue(fillDay))){
		    		dialog = CustomProgressDialog.show(this, null, "正在补签,请稍候...");
		    		// The date is zero-padded; for example, month 3 and fillDay 5 give year-03-05.
		    		date = year+"-";
		    		if(month<10){
		    			date+="0"+month;
		    		}else{
		    			date+=month;
		    		}
		    		if(fillDay<10){
		    			date+="-0"+fillDay;
		    		}else{
		    			date+="-"+fillDay;
		    		}
		    		Log.d("DailyCheckinActivity", date+"");
		    		FactoryManager.getGetObject().fillCheckin(DailyCheckinActivity.this, user.getUserId(), date, new MyAsync(2));
		    	}
		    }
		}
	}

	
	@Override
	public void onDismiss() {
		// Only the check-in and fill popups register this listener, so closing either one, by hand
		// or after the 3 s auto-dismiss, asks whether a chest key is earned.
		addChestKey();
	}
	
	private void initData() {
		FactoryManager.getGetObject().getSignInInfo(this, user.getUserId(),
				new MyAsync(0));
	}

	/**
	 * Not run on its own thread: MyAsync posts it to myHandler. It parses the reply into the
	 * shared fields and then sends message 2, or message 1 when HasDatas rejects the reply or the
	 * JSON is malformed.
	 */
	private class SignInfoThread implements Runnable {

		private String signInfo;

		public SignInfoThread(String signInfo) {
			this.signInfo = signInfo;
		}

		@Override
		public void run() {
			if(HasDatas(signInfo)){
				try {
					JSONObject jsonObject = new JSONObject(signInfo);
					String today = jsonObject.optString("today");
					String signInDays = jsonObject.optString("signInDays");
					String isSignIn = jsonObject.optString("isSignIn");
					String SignInText = jsonObject.optString("SignInText");
					String SignInChestKeyCount = jsonObject.optString("SignInChestKeyCount");
					if(JudgeDatas(SignInChestKeyCount)){
						// chestKeyCount keeps its old value unless JudgeDatas accepts the count
						// string.
						chestKeyCount = Integer.parseInt(SignInChestKeyCount);
					}
					// today is split on '-' into year, month and day, in that order.
					String[] date = today.split("-");
					year = Integer.parseInt(date[0]);
					month = Integer.parseInt(date[1]);
					day = Integer.parseInt(date[2]);
					dayOfMonth = CalendarUtil.getActualMaximum(year, month);
					dayOfWeek = CalendarUtil.getDayOfWeek(year, month);
					// signInDays is a '#'-separated list of day numbers; for example, "2#5" adds
					// keys 2 and 5. Pieces that HasDatas rejects are skipped.
					String[] checkins = signInDays.split("#");
					for (int i = 0; i < checkins.length; i++) {
						String s = checkins[i];
						if(HasDatas(s)){
							int position = Integer.parseInt(s);
							checkinDays.put(position, position);
						}
					}
					isCheckin = "1".equals(isSignIn);
					// Each '#' in the tip text becomes a line break.
					checkinTips = SignInText.replace("#", "\n");
					myHandler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(1);
				}
				
			}else{
				myHandler.sendEmptyMessage(1);
			}
			
		}
	}

	/**
	 * Draws a fixed 6×7 grid. FIRST_TYPE is a blank cell, SECOND_TYPE a checked-in day, THIRD_TYPE
	 * a missed past day that can be filled, and FOURTH_TYPE today when not checked in, or a future
	 * day.
	 */
	private class CalendarAdapter extends BaseAdapter {

		final private int FIRST_TYPE = 0;
		final private int SECOND_TYPE = 1;
		final private int THIRD_TYPE = 2;
		final private int FOURTH_TYPE = 3;
		
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Leading blanks: with dayOfWeek 3, positions 0–2 are blank and position 3 is day 1.
			if (position < 7 && position < dayOfWeek) {
				return FIRST_TYPE;
			} else {
				int realDay = position + 1 - dayOfWeek;
				if (realDay < day) {
					return checkinDays.containsValue(realDay) ? SECOND_TYPE : THIRD_TYPE;
				} else if (realDay == day) {
					return checkinDays.containsValue(realDay) ? SECOND_TYPE : FOURTH_TYPE;
				} else if (realDay <= dayOfMonth) {
					return FOURTH_TYPE;
				} else {
					// Cells past the month end are blank; for example, with dayOfMonth 30 and
					// dayOfWeek 3, position 33 would be day 31.
					return FIRST_TYPE;
				}
			}

		}

		@Override
		public int getCount() {
			return 42;
		}

		@Override
		public String getItem(int position) {
			// This local day hides the activity field, which is why the field is reached as
			// DailyCheckinActivity.this.day. Missed past days show the fill label instead of a
			// number.
			String day = "";
			if (position < 7 && position < dayOfWeek) {

			} else {
				int realDay = position + 1 - dayOfWeek;
				if (realDay < DailyCheckinActivity.this.day) {
					day = checkinDays.containsValue(realDay) ? String
							.valueOf(realDay) : "补签";
				} else if (realDay == DailyCheckinActivity.this.day) {
					day = String.valueOf(realDay);
				} else if (realDay <= dayOfMonth) {
					day = String.valueOf(realDay);
				}

			}
			return day;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.checkin_day_view, null);
				holder = new ViewHolder();
				holder.day = (TextView) convertView.findViewById(R.id.day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String day = getItem(position);
			int type = getItemViewType(position);
			switch (type) {
			case FIRST_TYPE:
				holder.day.setBackgroundColor(0xFFFDFFED);
				break;
			case SECOND_TYPE:
				holder.day.setTextColor(0xFFFFFFFB);
				holder.day.setBackgroundColor(0xFFFC8D6B);
				break;
			case THIRD_TYPE:
				holder.day.setTextColor(0xFF874023);
				holder.day.setBackgroundColor(0xFFD9C6A5);
				break;
			case FOURTH_TYPE:
				holder.day.setTextColor(0xFFBD7344);
				holder.day.setBackgroundColor(0xFFFDFFED);
				break;

			default:
				break;
			}
			holder.day.setText(day);
			return convertView;
		}

		private class ViewHolder {
			TextView day;
		}
		
	}
	
	/**
	 * The request code picks the branch in onFinish: 0 for sign-in info, 1 for check-in, 2 for
	 * fill, 3 for adding a key, and 10–40 for chests 1–4. sucContent is set only in onSuccess, so
	 * after a failure it stays null and each branch takes its failure path.
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		
		private String sucContent;
		private int request;
		
		public MyAsync(int request) {
			this.request=request;
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decoded with the platform default charset.
			String content = new String(arg2);
			sucContent = content;
		}
		
		@Override
		public void onFinish() {
			switch (request) {
			case 0:
				myHandler.post(new SignInfoThread(sucContent));
				break;
			case 1:
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				// A reply counts as success when JudgeDatas accepts it and it is not "-1". The
				// reply is then shown as the gold amount, today is added to checkinDays, and the
				// popup is set to close after 3 s.
				if(JudgeDatas(sucContent)&&!sucContent.equals("-1")){
					checkinPopup = showCheckinPopupWindow("签到成功", sucContent);
					checkinPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
					checkinPopup.setOnDismissListener(DailyCheckinActivity.this);
					myHandler.sendEmptyMessageDelayed(3, 3000);
					checkinDays.put(day, day);
					myAdapter.notifyDataSetChanged();
					checkinBtn.setText(R.string.checkin_disable_btn_text);
					checkinBtn.setBackgroundResource(R.drawable.checkin_disable_button);
					addUpDays.setText(checkinDays.size()+"");
				}else{
					checkinBtn.setEnabled(true);
					showErrorMsg("签到失败，请重试！");
				}
				break;
			case 2:
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if(JudgeDatas(sucContent)&&!sucContent.equals("-1")){
					checkinPopup = showCheckinPopupWindow("补签成功", sucContent);
					checkinPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
					checkinPopup.setOnDismissListener(DailyCheckinActivity.this);
					myHandler.sendEmptyMessageDelayed(3, 3000);
					// Marks the filled day in the map, then redraws the grid and the total.
					checkinDays.put(fillDay, fillDay);
					myAdapter.notifyDataSetChanged();
					addUpDays.setText(checkinDays.size()+"");
				}else{
					// On failure, the retry dialog offers to resend the saved date without another
					// recharge.
					againFillCheckin();
				}
				break;
			case 3:
				if(HasDatas(sucContent)){
					String addChestKey = sucContent;
					// Only the reply "1" grants a key; the key popup closes itself after 5 s
					// through message 4.
					if("1".equals(addChestKey)){
						chestKeyCount++;
						keyPopup = showCheckinKeyPopupWindow();
						keyPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
						myHandler.sendEmptyMessageDelayed(4, 5000);
					}
				}
				break;
			case 10://开启宝箱1
			case 20://开启宝箱2
			case 30://开启宝箱3
			case 40://开启宝箱4
				// The reply is only stored here; the award popup waits until the ring reaches 100
				// in message 5. An empty reply aborts the animation through message 6.
				if(HasDatas(sucContent)){
					awards = sucContent;
				}else{
					showErrorMsg("您没有宝箱钥匙！");
					myHandler.sendEmptyMessage(6);
				}
				break;
			}
		}
		
	}
	
	private PopupWindow showCheckinPopupWindow(String title,String getGold) {
		View view = getLayoutInflater().inflate(R.layout.checkin_suc_popwin,
				null);
		final PopupWindow checkinSucPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		checkinSucPopup.setFocusable(true);
		checkinSucPopup.setOutsideTouchable(true);
		checkinSucPopup.setBackgroundDrawable(new BitmapDrawable());
		((TextView) view.findViewById(R.id.title)).setText(title);
		// A gold value of "0" hides the gold row.
		if(getGold.equals("0")){
			view.findViewById(R.id.c_linear).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.c_linear).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.get))
			.setText(getGold);
		}
		return checkinSucPopup;
	}
	
	private PopupWindow showCheckinKeyPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.checkin_key_popwin,
				null);
		final PopupWindow checkinKeyPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		checkinKeyPopup.setFocusable(true);
		checkinKeyPopup.setOutsideTouchable(true);
		checkinKeyPopup.setBackgroundDrawable(new BitmapDrawable());
		return checkinKeyPopup;
	}
	
	private void addChestKey(){
		// A key is requested on day 7 with 7 days checked in, on day 15 with 15, or once every day
		// of the month is checked in, for example 30 of 30.
		if((day==7&&checkinDays.size()==7)||(day==15&&checkinDays.size()==15)||(checkinDays.size()==dayOfMonth)){
			FactoryManager.getGetObject().addChestKey(this, user.getUserId(), new MyAsync(3));
		}
	}
	
	/**
	 * Loaded from the server in SignInfoThread and raised by one for each granted key; a chest
	 * opens only while it is above zero.
	 */
	int chestKeyCount = 0;
	private int whichChest;
    private void openTheChest(int whichChest){
    	if(chestKeyCount>0){
    		// All four chests are disabled so a second opening cannot start while one is
    		// animating; message 5 or 6 enables them again.
    		enableChest(false);
    		switch (whichChest) {
			case 1:
				crc_standard = crc_standard1;
				break;
			case 2:
				crc_standard = crc_standard2;
				break;
			case 3:
				crc_standard = crc_standard3;
				break;
			case 4:
				crc_standard = crc_standard4;
				break;
			}
    		progress = 0;
    		awards = null;
    		crc_standard.setVisibility(View.VISIBLE);
    		this.whichChest = whichChest;
    		// The request code is the chest number times ten; for example, chest 3 sends 30, which
    		// MyAsync handles in its chest branch.
    		FactoryManager.getGetObject().openTheChest(this, user.getUserId(), new MyAsync(whichChest*10));
    		// The first tick fires at once, then one every 110 ms until message 5 or 6 cancels it.
    		myTimer = new Timer();
    		myTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				myHandler.sendEmptyMessage(5);
    			}
    		}, 0, 110);
    	}else{
    		showErrorMsg("您的宝箱钥匙个数不足，赶紧去签到吧！");
    	}
    }
	
    private PopupWindow showOpenChestPopupWindow(int whichChest,String awards){
    	View view = getLayoutInflater().inflate(R.layout.checkin_open_chest_popwin,
				null);
		final PopupWindow openChestPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		openChestPopup.setFocusable(true);
		openChestPopup.setOutsideTouchable(true);
		openChestPopup.setBackgroundDrawable(new BitmapDrawable());
		openChestPopup.setAnimationStyle(R.style.AnimationFade);
		((TextView) view.findViewById(R.id.get)).setText(awards);
		// Builds the list of awards the other chests can show, leaving out the categories whose
		// text appears in the won award. The list always holds 4 to 7 entries, for example 7 when
		// neither "QB" nor the card text appears.
		otherAwards = new ArrayList<String>();
		otherAwardsRes = new ArrayList<Integer>();
		otherAwards.add("5金币");
		otherAwardsRes.add(R.drawable.checkin_award_small_golds);
		otherAwards.add("10金币");
		otherAwardsRes.add(R.drawable.checkin_award_big_golds);
		if(!awards.contains("QB")){
			otherAwards.add("20元QQ币");
			otherAwardsRes.add(R.drawable.checkin_award_q_coins);
		}
		if(!awards.contains("充值卡")){
			otherAwards.add("50元充值卡");
			otherAwardsRes.add(R.drawable.checkin_award_phone_card);
			otherAwards.add("100元充值卡");
			otherAwardsRes.add(R.drawable.checkin_award_phone_card);
		}
		otherAwards.add("移动硬盘");
		otherAwardsRes.add(R.drawable.checkin_award_mobile_hdd);
		otherAwards.add("小米手机");
		otherAwardsRes.add(R.drawable.checkin_award_xiaomi);
		otherAwardsPosition = IntArrayUtil.getSequence(otherAwards.size());
		otherChest1 = (ImageView) view.findViewById(R.id.otherChest1);
		otherChest2 = (ImageView) view.findViewById(R.id.otherChest2);
		otherChest3 = (ImageView) view.findViewById(R.id.otherChest3);
		chest1Name = (TextView) view.findViewById(R.id.chest1Name);
		chest2Name = (TextView) view.findViewById(R.id.chest2Name);
		chest3Name = (TextView) view.findViewById(R.id.chest3Name);
		otherChest1.setOnClickListener(this);
		otherChest2.setOnClickListener(this);
		otherChest3.setOnClickListener(this);
		return openChestPopup;
    }
    
    /**
     * Turns all four chest views on or off together.
     */
    private void enableChest(boolean isEnable){
    	chest1.setEnabled(isEnable);
		chest2.setEnabled(isEnable);
		chest3.setEnabled(isEnable);
		chest4.setEnabled(isEnable);
    }
    
    /**
     * 恢复时充值补签.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	// Resumes an unfinished chest animation whose timer was cancelled in onPause.
    	if (crc_standard != null) {
    		myTimer = new Timer();
    		myTimer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				myHandler.sendEmptyMessage(5);
    			}
    		}, 0, 110);
    	}
    	// The flag is set by the retry dialog's network-settings button; returning here resends
    	// the fill with the saved date and clears the flag so it is sent only once.
    	if(SmBackService.deskService!=null&&SmBackService.deskService.isResume){
    		FactoryManager.getGetObject().fillCheckin(DailyCheckinActivity.this, user.getUserId(), date, new MyAsync(2));
    		SmBackService.deskService.isResume = false;
    	}
    }
    /**
     * The positive button resends the fill at once. The negative button opens the wireless
     * settings and sets the flag that makes onResume retry.
     */
    private void againFillCheckin(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("补签失败");
		builder.setMessage("尊敬的【知命】用户，您的补签没有成功，请检查网络后继续补签，此操作无需再次充值。");
		builder.setPositiveButton("继续补签", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FactoryManager.getGetObject().fillCheckin(DailyCheckinActivity.this, user.getUserId(), date, new MyAsync(2));
			}
		});
		builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				if(SmBackService.deskService!=null){
					SmBackService.deskService.isResume = true;
				}
			}
		});
		builder.create();
		builder.show();
    }
    
}
