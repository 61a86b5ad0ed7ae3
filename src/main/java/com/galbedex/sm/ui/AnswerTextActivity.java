/*
 * Hosts the screen where a user writes a text reply or an append question, with attached images
 * (selection capped at four). It keeps an unsent draft in the "com.galbedex.sm.answertext"
 * preferences: initAnswerInfo restores it in onCreate, and saveAnswerInfo stores it on back.
 * registerList, ImageUtil.imageList and the children of img_gallery are kept in step by index, and
 * each image view's id is its index plus one. Sending runs appAsk, which starts AnswerTask jobs;
 * the askReply post itself is made in LoadImageReceiver when a commit_reply broadcast arrives, and
 * asyncHandler clears the draft and finishes on success. An append question (append_ask 2) needs
 * at least appendGold points; otherwise a popup offers recharge or an Alipay payment, and after
 * payment PayAsync(2) continues into appAsk.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.base.model.PayManager.Result;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.sf.SfManager;
import com.galbedex.sm.ui.util.AnswerTask;
import com.galbedex.sm.ui.util.AsyncTask;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.ExpressionUtils;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.UploadDialog;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.nativephoto.Constant;
import com.galbedex.sm.util.AppendGoldKeeper;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.SystemInfoUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;

/**
 * 回复过程中发送文本信息界面
 */
public class AnswerTextActivity extends BaseActivity  implements OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_text_layout);
		// The stored user record is needed later for the gold check in ReplyClick and for the
		// payment and refresh calls; a SQLException is only logged.
		try {
			user = FactoryManager.getUserManager().getUserSystem(dao, this);// 得到用户历史记录
		} catch (SQLException e) {
			e.printStackTrace();
		}
		manager =new SmAskQuestionManagerImpl();
		// appendGold is the gold price of an append question: it is shown in the recharge popup,
		// compared with the user's points and turned into the payment amount.
		appendGold=AppendGoldKeeper.readAccessToken(this);
		Intent intent = getIntent(); 
		//问题id
		quesId = intent.getIntExtra("quesId", -1);
		//问题发布人id
		userId = intent.getIntExtra("userId", -1);
		//父id
		parentId = intent.getIntExtra("parentId", -1);
		activityId=intent.getIntExtra("activityId", -1);
		//用户名
		username = intent.getStringExtra("username");
		isShow = intent.getBooleanExtra("isShow", false);
		// Any append_ask value other than 2, including the -1 default, is folded into 1, so later
		// code only tells 2 from 1.
		append_ask=intent.getIntExtra("append_ask", -1);
		if(append_ask!=2){
			append_ask=1;
		}
		parentsId=intent.getIntExtra("parentsId",-1);
		registerList = new ArrayList<String>();
		// The service flag is raised here and lowered again in onDestroy, so it tracks whether
		// this screen is alive.
		if(SmBackService.deskService != null)
			SmBackService.deskService.isToAnswerText = true;
		
		// Caps image selection at four, matching the length of the images array.
		Constant.max = 4;
		
		initImageLoader();
		
		editText = (EditText) findViewById(R.id.edittext);
		ImageView line_img = (ImageView) findViewById(R.id.line_img);
		
		// parentId comes from getIntExtra, so it is non-null here. With an activityId the ask hint
		// is used; otherwise append_ask 2 gives the append-ask hint and any other value gives the
		// answer hint.
		if(activityId!=-1){
			editText.setHint(R.string.ask_hint_text);
		}else if(parentId ==null && parentId == -1 || append_ask==2){
			if((parentId !=null || parentId != -1)&& append_ask==2){
				editText.setHint(R.string.append_ask_hint_text);
			}
		}else{
			editText.setHint(R.string.answer_hinit_text);
		}
		select_img_btn = (Button) findViewById(R.id.select_img_btn);
		
		if(isShow) {
			select_img_btn.setVisibility(View.VISIBLE);
		} else {
			select_img_btn.setVisibility(View.GONE);
			line_img.setVisibility(View.GONE);
		}
		
		img_gallery = (LinearLayout) findViewById(R.id.image_gallery);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		send_btn = (Button) findViewById(R.id.send_btn);
		tv_user_name = (TextView) findViewById(R.id.username);
		tv_user_name.setText(username);
		bqBtn = (Button) findViewById(R.id.impress_btn);
		
		gold_notice_line=(LinearLayout) findViewById(R.id.gold_notice_line);
		gold_notice = (TextView) findViewById(R.id.gold_notice);
		// The gold notice row is hidden in both branches; only for an append question is its text
		// filled with appendGold.
		if(append_ask==2){
		gold_notice.setText(""+appendGold);
		gold_notice_line.setVisibility(View.GONE);
		}else{
			gold_notice_line.setVisibility(View.GONE);
		}
		// Runs after all views are bound, because it fills editText and img_gallery and attaches
		// the badge to select_img_btn.
		initAnswerInfo();
		
		setListener();
		
		mReceiver = new LoadImageReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.sm_sm");
		// From Android 13 the receiver is registered as not exported, so only broadcasts sent from
		// inside this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the gold balance each time the screen comes back; PayAsync(3) stores the new
		// values through the user manager and reloads user.
		FactoryManager.getGetObject().getMyChangeValue(this, user, new PayAsync(3));
	}
	/**
	 * 读取图片和回复内容
	 */
	private void initAnswerInfo() {
		SharedPreferences pref = getSharedPreferences("com.galbedex.sm.answertext",
				MODE_APPEND);
		String content = pref.getString("content", "");
		String dbcContent=ViewUtil.ToDBC(content);
		// Tokens from f000 to f099 and from f100 to f108 are handed with the text to
		// ExpressionUtil, which builds the spannable shown in the restored draft.
		String zhengze = "f0[0-9]{2}|f10[0-8]";  
		SpannableString spannableString = ExpressionUtil.getExpressionString(this,dbcContent, zhengze);
		editText.setText(spannableString);
		try {
			//读取图片地址
			String str = pref.getString("imageStrs", "");
			int i = 0;
			// Paths were saved with a trailing '#', e.g. "/a.jpg#/b.jpg#". split drops the empty
			// tail, and the length check skips any other empty piece.
			String[] imagePaths = str.split("#");
			for(; i < imagePaths.length; i++) {
				String element = imagePaths[i];
				if(element != null && element.length() > 0) {
					registerList.add(element);
					ImageUtil.imageList.add(element);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A gallery view is created only where none exists at index i. Each view's id is set to i
		// + 1 so ImageOnClick can recover the list position.
		for(int i = 0; i < registerList.size(); i++) {
			if(img_gallery.getChildAt(i) == null) {
				images[i] = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustImageSize(), adjustImageSize());
				lp.setMargins(10, 10, 10, 10);
				images[i].setLayoutParams(lp);
				img_gallery.addView(images[i]);
				images[i].setOnClickListener(new ImageOnClick());
			}
			((ImageView) img_gallery.getChildAt(i)).setId(i + 1);
			((ImageView) img_gallery.getChildAt(i)).setScaleType(ScaleType.CENTER_CROP);
			String uri=registerList.get(i);
			if(!uri.startsWith("file")) {
				uri="file://"+uri;
			}
			//显示图片
			imageLoader.displayImage(uri, (ImageView) img_gallery.getChildAt(i), options);
			imageLoader.resume();
			// The badge is created once, on first use, and its count is set to the list size on
			// every pass, so the last pass leaves the final count.
			if(registerList.size() > 0) {
				if(badge == null) {
					badge = new BadgeView(this, select_img_btn);
					badge.setBadgePosition(2);
					badge.setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_pic_count));
				}
				badge.setText(""+registerList.size());
				badge.show();
			}
		}
		
	}
	/**
	 * Back saves the draft before finishing and reports the event as handled; other keys return
	 * false without reaching the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			saveAnswerInfo();
			handler = true;
			finish();
		}
		return handler;
	}
	
	private void saveAnswerInfo() {
		String content = editText.getText().toString();
		SharedPreferences pref = getSharedPreferences("com.galbedex.sm.answertext",
				MODE_APPEND);
		Editor editor = pref.edit();
		//保存回复内容
		if(content != null && content.trim().length() > 0) {
			// Empty or whitespace-only text is not written, so an older saved draft text stays in
			// place in that case.
			editor.putString("content", content);
		}
		//保存图片地址
		if(registerList.size() != 0) {
			// Each path is followed by '#', e.g. two images give "/a.jpg#/b.jpg#", which
			// initAnswerInfo splits back; with no images the stored imageStrs is left as it was.
			String imageStrs = "";
			for(int i = 0; i < registerList.size(); i++) {
				imageStrs += registerList.get(i) + "#";
			}
			editor.putString("imageStrs", imageStrs.substring(0, imageStrs.length()));
		}
		editor.commit();
	}
	@Override
	public void onDestroy() {
		// Static shared state (the service flag, ImageUtil.imageList and imgurl) is reset here, so
		// a later instance starts without this one's images or upload url.
		parentId = -1;
		if(SmBackService.deskService != null)
			SmBackService.deskService.isToAnswerText = false;
		super.onDestroy();
		if(ImageUtil.imageList != null)
		ImageUtil.imageList.clear();
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		imgurl=null;
		
		if(taskList != null){
			taskList.clear();
		}
	}
	
	
	/**
	 * Wires the controls after onCreate has read activityId, which picks the send handler. With an
	 * activity the text is only returned to the caller (ReplyClick1); otherwise ReplyClick uploads
	 * and submits.
	 */
	private void setListener() {
		//侦听返回按钮
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAnswerInfo();
				// The on-screen back button sets result 22 before finishing; the hardware back
				// path in onKeyDown does not.
				AnswerTextActivity.this.setResult(22);
				finish();
			}
		});
		select_img_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timestamp becomes the new photo's file name; onActivityResult for request 1
				// rebuilds the same path+"sm"+fileName+".jpg" to find it.
				fileName = System.currentTimeMillis();
				createMyAlertDialog(AnswerTextActivity.this, fileName, AnswerTextActivity.this.registerList);
			}
		});
		//发送评论
		if(activityId!=-1){
			send_btn.setOnClickListener(new ReplyClick1());
		}else{
			send_btn.setOnClickListener(new ReplyClick());
		}
		//侦听表情按钮
		bqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExpressionUtils.getInstance().createExpressisonDialog(AnswerTextActivity.this, editText);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("asktext", requestCode + "<-->" + resultCode);
		// Cancelled results are ignored. The branches below are tested one after another, not as
		// alternatives, so one result can pass more than one of them.
		if(resultCode != RESULT_CANCELED) {
			// Removing every image in ImagePageActivity empties both lists, the gallery and the
			// stored imageStrs, and hides the badge.
			if(resultCode==ImagePageActivity.RESULT_ALL_REMOVED){
				registerList.clear();
				ImageUtil.imageList.clear();
				img_gallery.removeAllViews();
				SharedPreferences pref = getSharedPreferences("com.galbedex.sm.answertext",
						MODE_APPEND);
				Editor editor = pref.edit();
				editor.remove("imageStrs");
				editor.commit();
				if(badge != null && registerList.size()==0){
					badge.hide();
				}
				imageLoader.resume();;
			}
			if(resultCode == ImagePageActivity.RESULT_LIST_CHANGED) {
				// The returned list replaces registerList. Surplus views are removed from the
				// front and the rest are rebound by index, e.g. four views and two paths remove
				// views 0 and 1 and reuse the last two.
				registerList = data.getStringArrayListExtra("list");
				ImageUtil.imageList = new ArrayList<String>(registerList);
				if(registerList.size() < img_gallery.getChildCount()) {
					int k = img_gallery.getChildCount() - registerList.size();
					img_gallery.removeViews(0, k);
				}
				// The stored imageStrs is rewritten from the new list in the same '#'-terminated
				// form; an empty list stores an empty string.
				String prefImages = "";
				for(int i = 0; i < registerList.size(); i++) {
					if(img_gallery.getChildAt(i) == null) {
						images[i] = new ImageView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustImageSize(), adjustImageSize());
						lp.setMargins(10, 10, 10, 10);
						images[i].setLayoutParams(lp);
						img_gallery.addView(images[i]);
						images[i].setOnClickListener(new ImageOnClick());
					}
					((ImageView) img_gallery.getChildAt(i)).setId(i + 1);
					((ImageView) img_gallery.getChildAt(i)).setScaleType(ScaleType.CENTER_CROP);
					
					imageLoader.displayImage(registerList.get(i), (ImageView) img_gallery.getChildAt(i), options);
					imageLoader.resume();
					prefImages += registerList.get(i) + "#";
				}
				SharedPreferences pref = getSharedPreferences("com.galbedex.sm.answertext",
						MODE_APPEND);
				Editor editor = pref.edit();
				editor.putString("imageStrs", prefImages.substring(0, prefImages.length()));
				editor.commit();
				
				if(registerList.size() > 0) {
					if(badge == null) {
						badge = new BadgeView(this,select_img_btn);
						badge.setBadgePosition(2);
						badge.setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_pic_count));
					}
					badge.setText(""+registerList.size());
					badge.show();
				}
				imageLoader.resume();
			}
			
			// Request 1 adds the photo saved under the name chosen in select_img_btn's handler.
			// The path goes into both lists, and a new view gets id equal to the new list size,
			// e.g. the third image gets id 3 in array slot 2.
			if(requestCode == 1) {
				File picture = new File(path+"sm" + fileName + ".jpg");
				registerList.add(picture.toString());
				ImageUtil.imageList.add(picture.toString());
				images[registerList.size() - 1] = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustImageSize(), adjustImageSize());
				lp.setMargins(10, 10, 10, 10);
				images[registerList.size() - 1].setLayoutParams(lp);
				images[registerList.size() - 1].setScaleType(ScaleType.CENTER_CROP);
				images[registerList.size() - 1].setId(registerList.size());
				images[registerList.size() - 1].setOnClickListener(new ImageOnClick());
				String url = picture.toString();
				
				if(!picture.toString().startsWith("file")) {
					url ="file://"+picture.toString();
				} else {
					url =picture.toString();
				}
				
				imageLoader.displayImage(url, images[registerList.size() - 1], options);
				img_gallery.addView(images[registerList.size() - 1]);
				
				if(registerList.size() > 0) {
					if(badge == null) {
						badge = new BadgeView(this, select_img_btn);
						badge.setBadgePosition(2);
						badge.setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_pic_count));
					}
					badge.setText(""+registerList.size());
					badge.show();
				}
				imageLoader.resume();
			}else if(resultCode==1314){
				boolean is_suc=data.getBooleanExtra("isSucRecharge", false);
				if(is_suc){
					user=getUserSystem(this);
				}
				if(nsfPopup!=null && nsfPopup.isShowing()){
					nsfPopup.dismiss();
				}
				
			}
			
		}
	}
	
	/**
	 * Clears the whole draft preference file, text and images alike; it is called only from
	 * asyncHandler's success path.
	 */
	private void deleteAnswerInfo() {
		System.out.println("清除回复信息");
		SharedPreferences pref = getSharedPreferences("com.galbedex.sm.answertext",
				MODE_APPEND);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Picks a square thumbnail size in pixels from the screen height. For example, a height of 800
	 * falls in the 481 to 854 band and gives 132, while anything above 1280 gives 250.
	 */
	private int adjustImageSize() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		int size = 250;
		if(screenHeight <= 480) {
			size = 90;
		} else if (screenHeight > 480 && screenHeight <= 854) {
			size = 132;
		} else if (screenHeight > 854 && screenHeight <= 960) {
			size = 160;
		} else if (screenHeight > 960 && screenHeight <= 1280) {
			size = 220;
		} else {
			size = 250;
		}
		return size;
	}
	/**
	 * Builds, but does not show, a full-screen focusable popup that reports the appendGold
	 * shortfall; its back, Alipay and recharge buttons all route to this activity's onClick.
	 */
	private PopupWindow nsfPopup(int payPoint) {
		View rechargeView = LayoutInflater.from(this).inflate(
				R.layout.append_gold, null);
		PopupWindow rechargePopupWindow = new PopupWindow(rechargeView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		rechargePopupWindow.setFocusable(true);
		rechargePopupWindow.setOutsideTouchable(true);
		rechargePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//返回
		rechargeView.findViewById(R.id.back).setOnClickListener(this);
		TextView text=(TextView) rechargeView.findViewById(R.id.nsf);
		text.setText("您的余额不足"+appendGold+"金币！");
		// 支付宝支付
		rechargeView.findViewById(R.id.alipayPay).setOnClickListener(this);
		// 充值
		rechargeView.findViewById(R.id.rechargePay).setOnClickListener(this);
		rechargeView.findViewById(R.id.back).setOnClickListener(this);
		return rechargePopupWindow;
	}
	@Override
	public void onClick(View v) {
		// Serves the popup buttons and the alipay and sms ids. back and back_btn here finish the
		// whole activity, not just the popup.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.back:
			finish();
			break;
		// Alipay starts in two steps: PayAsync(1) first fetches the seller and signing key, and
		// its onFinish then calls initZFB.
		case R.id.alipayPay:
			if (nsfPopup != null && nsfPopup.isShowing()) {
				nsfPopup.dismiss();
			}
			dialogs = CustomProgressDialog.show(this, null, "正在初始化信息...");
			dialogs.show();
			HttpUtil.get(this, "http://api.example/sm/mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289", new PayAsync(1));
			break;
		case R.id.rechargePay:
			if (nsfPopup != null && nsfPopup.isShowing()) {
				nsfPopup.dismiss();
			}
			Intent intent = new Intent(this,RechargeActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.alipay:
			Intent intent_pay = new Intent(this, AlipayRechargeActivity.class);
			intent_pay.putExtra("isFromAsk", true);
			startActivityForResult(intent_pay, 0);
			break;
		// When the free parameter is "1" only a maintenance message is shown. Otherwise a start
		// value of 3 shows LoginDialog.LTToast and stops, and any other value is passed with the
		// key to SmsChargeActivity.
		case R.id.sms:
			paraManager = new ParameterManagerImpl();
			String isFree = paraManager.getIsFree(this, syhcDao);
			if ("1".equals(isFree)) {
				initMsgDialog("正在维护...");
			} else {
				try {
					String key = SystemInfoUtil.getInstance(this).getSingKey(this, user);
					int value = SfManager.getInstance().getStartWin(this, key, user);
					if (value == 3) {
						LoginDialog.LTToast(this);
						return;
					}
					Intent intent1 = new Intent(this, SmsChargeActivity.class);
					intent1.putExtra("value", value);
					intent1.putExtra("key", key);
					intent1.putExtra("isFromAsk", true);
					startActivityForResult(intent1, 0);
				} catch (BearException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	//支付宝支付
	private static final int RQF_PAY = 100;
	/**
	 * Message codes for myHandler: RQF_PAY carries the payment result string, APPLY_SUC updates
	 * the progress dialog, and 2 shows the payment progress dialog.
	 */
	private static final int APPLY_SUC = 4;
	private final String url = "mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";
	private ProgressDialog dialogs;
	
	/**
	 * Created with the activity on the main thread, so the payment thread posts its dialog work
	 * here instead of touching dialogs itself.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {	
				switch (msg.what) {
				case RQF_PAY:
					
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
					}
					// Result parses the raw string only to supply a message when the payment did
					// not succeed.
					Result payResult = new Result((String) msg.obj);

					// 结果中含有“9000”则代表支付成功
					if (((String)msg.obj).contains("9000")) {
						// 支付成功后加金币
						addAlipayPaySucGold();
					} else {
						// 支付失败，显示结果
						showErrorMsg(payResult.getResult());
					}
					break;
				case APPLY_SUC:
					DialogProgessView.getTextView(dialog, R.id.toast_public_text).setText("提交成功");
					DialogProgessView.dismiss(dialog);
					break;
				// Sent from the payment thread just before PayTask.pay, so the progress dialog is
				// created on the main thread.
				case 2:
					dialogs = CustomProgressDialog.show(AnswerTextActivity.this, null, "支付宝支付中...");
					dialogs.show();
					break;
				default:
					break;
				}
			}
	};
	/**
	 * Builds the order string, signs it with Configuration.PRIVATE, URL-encodes the signature and
	 * appends sign and sign_type. It must run after PayAsync(1) has loaded that key.
	 */
	private void initZFB() {
		try {
			String orderInfo = getNewOrderInfo();
			String sign = Rsa.sign(orderInfo, Configuration.PRIVATE);
			sign = URLEncoder.encode(sign);
			orderInfo += "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";

			final String orderInfo1 = orderInfo;
			// PayTask.pay blocks until the payment flow returns, so it runs on a new thread and
			// hands its result to myHandler as RQF_PAY.
			new Thread() {
				public void run() {
					myHandler.sendEmptyMessage(2);
					PayTask alipay = new PayTask(AnswerTextActivity.this);
					// 调用支付接口
					String result = alipay.pay(getJson(orderInfo1));

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo() {
		// Each field is written as key="value" and joined with '&'. A value's closing quote comes
		// from the next \"& prefix or from the final append.
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());
		sb.append("\"&subject=\"");
		sb.append("送0元");
		sb.append("\"&body=\"");
		sb.append(appendGold+"金币"+"+0金币");
		sb.append("\"&total_fee=\"");
		// The amount is appendGold divided by ten, e.g. 50 gold gives total_fee "5.0".
		float f=appendGold/10.0f;
		Log.d("WWW", "getNewOrderInfo==="+f);
		Log.d("WWW", "getNewOrderInfo==="+String.valueOf(f));
		sb.append(String.valueOf(f));
		sb.append("\"&notify_url=\"");
		
		// 网址需要做URL编码
		sb.append(URLEncoder
				.encode("http://notify.example/index.jsp"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Configuration.DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}
	/**
	 * Joins a ten-character MMddHHmmss timestamp with a random int and keeps the first 15
	 * characters, e.g. "0312143005" plus "-184467" gives "0312143005-1844".
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	/**
	 * Only a result that starts with a byte-order mark is trimmed, to the span from the first '{'
	 * to the last '}'; anything else is returned unchanged.
	 */
	private String getJson(String input) {
		String output = input;
		if (output != null && output.startsWith("\ufeff")) {
			output = output.substring(output.indexOf("{"),
					output.lastIndexOf("}") + 1);
		}
		return output;
	}
	/**
	 * One handler class serves several requests, told apart by type: 1 loads payment settings, 2
	 * confirms gold added after payment, 3 refreshes the gold balance, and 4 only stores the body.
	 */
	public class PayAsync extends AsyncHttpResponseHandler {
		private int type;
		private String result_content;
		public PayAsync(int type) {
			this.type = type;
		}
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Every type just keeps the body here. The work happens in onFinish, which runs after
			// success and failure alike, so on failure result_content stays null.
			String content = new String(arg2);
			switch (type) {
			case 1:
				result_content = content;
				break;
			case 2:
				result_content = content;
				break;
			case 3://获取最新的金币
				result_content = content;
				break;
			case 4:
				result_content = content;
				break;

			default:
				break;
			}
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
		}
		@Override
		public void onFinish() {
			super.onFinish();
			switch (type) {
			case 1:
				if (dialogs != null && dialogs.isShowing()) {
					dialogs.dismiss();
				}
				if (!TextUtils.isEmpty(result_content)) {
					// The body is split on '#': the first part becomes DEFAULT_SELLER and the
					// second PRIVATE, both shared through Configuration.
					Configuration.DEFAULT_SELLER = result_content.split("#")[0];
					Configuration.PRIVATE = result_content.split("#")[1];
					if (!TextUtils.isEmpty(Configuration.DEFAULT_SELLER)) {
						initZFB();
					} else {
						showErrorMsg("初始化失败，请检查网络是否正常");
					}
				} else {
					showErrorMsg("初始化失败，请检查网络是否正常");
				}
				break;
			case 2:
				// Only a body of exactly "1" refreshes the balance and goes on to submit the reply
				// through appAsk; any other response ends the flow without a message.
				if(result_content != null && "1".equals(result_content)){
					FactoryManager.getGetObject().getMyChangeValue(AnswerTextActivity.this, user, new PayAsync(3));
					appAsk(registerList, AnswerTextActivity.this, uploadDialog);
				}
				break;
			case 3://获取最新的金币
				if(result_content != null){
					try {
						// The user manager saves the '#'-separated balance fields before the user
						// record is reread, so user holds the new values.
						String[] sts=result_content.split("#");
						FactoryManager.getUserManager().getMyChangeValue(AnswerTextActivity.this, sts, dao);
						user=getUserSystem(AnswerTextActivity.this);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	}
	// 支付宝支付 成功
		private void addAlipayPaySucGold() {
			// Credits appendGold to the user with source "zfb" and code "14"; PayAsync(2)
			// continues to appAsk when the server answers "1".
			FactoryManager.getPostObject().addPoint(this, "zfb", user.getUserId()+"", String.valueOf(appendGold),"14", new PayAsync(2));
		}
	/**
	 * With images, one upload dialog is created for registerList.size() items, each image gets an
	 * IMG task, and one TEXT task follows with flag false. Without images, a single TEXT task runs
	 * with flag true and the current uploadDialog field. Every task goes into taskList so
	 * createKillDialog can cancel it.
	 */
	public void appAsk(ArrayList<String> registerList ,Context context ,UploadDialog uploadDialog){
		if(registerList.size() !=0){
			boolean flag = false;
			UploadDialog uploadDialogForAll = UploadDialog.createDialog(context,
					null, null, null, registerList.size());
			uploadDialogForAll.getDialog().setCanceledOnTouchOutside(false);
			// The parameter shadows the field; the field is updated so that createKillDialog
			// dismisses this dialog.
			this.uploadDialog = uploadDialogForAll;
			for(int i =0;i<registerList.size();i++){
				AnswerTask task = new AnswerTask(i, uploadDialogForAll, registerList.get(i),context);
				task.execute(AnswerTask.IMG);
				taskList.add(task);
			}
			UploadDialog.getDialogBtn(uploadDialogForAll, R.string.kill_commit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					createKillDialog();
				}
			});
			AnswerTask task = new AnswerTask(context, uploadDialogForAll,flag);
			task.execute(AnswerTask.TEXT);
			taskList.add(task);
			// The back key opens the abort prompt; returning false leaves the event to the
			// dialog's normal handling.
			uploadDialogForAll.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						createKillDialog();
					}
					return false;
				}
			});
		}else{
			boolean flag = true;
			AnswerTask task = new AnswerTask(context, uploadDialog,flag);
			task.execute(AnswerTask.TEXT);
			taskList.add(task);
		}
	}
	/**
	 * The null-or-hidden check stops a second prompt from stacking on one already shown.
	 * Confirming cancels only the tasks still RUNNING and clears the shared imgurl.
	 */
	private void createKillDialog() {
		if(alertDialog==null || !alertDialog.isShowing()){
			alertDialog = new AlertDialog.Builder(AnswerTextActivity.this)
			.setTitle("提示").setMessage("是否中止评论?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UploadDialog.dismiss(uploadDialog);
					for(int i = 0;i<taskList.size();i++){
						if(taskList.get(i).getStatus() == AsyncTask.Status.RUNNING){
							taskList.get(i).cancel(true);
						}
					}
					imgurl = null;
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	private PopupWindow nsfPopup;
	private PopupWindow rechargePopup;
	private UserSystem user;
	private TextView userGold;
	private AlertDialog alertDialog;
	/**
	 * Receives the askReply result. A non-empty body accepted by HasData schedules, 100 ms later,
	 * the success text, draft removal, result 22 and finish; any other body, or a failure, shows
	 * the interruption message.
	 */
	AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int code, Header[] heads, byte[] str) {
			String response = new String(str);
			if(response != null && HasData(response) && !TextUtils.isEmpty(response)){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						DialogProgessView.getTextView(dialog, R.id.toast_public_text).setText("提交成功");
						DialogProgessView.dismiss(dialog);
						imgurl = null;
						deleteAnswerInfo();
						setResult(22);
						finish();
					}
				}, 100);
			}else{
				showErrorMsg("提交评论中断");
			}
		}

		@Override
		public void onFailure(int error, Header[] heads, byte[] str, Throwable arg3) {
			showErrorMsg("提交评论中断");
		}
		@Override
		public void onFinish() {
			// onFinish dismisses the progress dialog at once, so it runs before the delayed
			// success runnable.
			if(dialog != null){
				DialogProgessView.dismiss(dialog);
			}
			super.onFinish();
		}
	};
	/**
	 * Used for postDelayed; handleMessage takes no action for any message code.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 追问打赏金币
	 * @param context
	 * @param reply_id
	 * @param user
	 * @param gold_count
	 */
	public void addGold2Master(Context context,int reply_id , UserSystem user ,int gold_count){
			// Posts a gold reward for a reply through dsUser. A body of "1" shows a success toast,
			// any other body does nothing, and a network failure asks the user to retry.
			FactoryManager.getPostObject().dsUser(context, user, reply_id,gold_count ,
					new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					if(content!=null){
						if("1".equals(content)){
							Toast.makeText(context, "追问成功", Toast.LENGTH_SHORT).show();
						}else{
							return;
						}
					}
				}
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
						Toast.makeText(context, "追问没成功，请重试下", Toast.LENGTH_SHORT).show();
					}
			});
		
	}
	/**
	 * This back path does not save the draft, unlike onKeyDown and the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(22);
		finish();
	}
	// 点击图片
	private class ImageOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AnswerTextActivity.this,
					ImagePageActivity.class);
			// Views carry id i + 1, so id - 1 is the list index, e.g. the first image (id 1) opens
			// at position 0. The results of request 33 are handled in onActivityResult.
			intent.putExtra("com.galbedex.sm.IMAGE_POSITION", v.getId() - 1);
			intent.putStringArrayListExtra("com.galbedex.sm.IMAGES", registerList);
			startActivityForResult(intent, 33);
		}
	}

	// 接收刷新图片列表和提交评论的广播
	private class LoadImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// is_refresh replaces registerList with the bundle's list and rebuilds the gallery as
			// RESULT_LIST_CHANGED does, but leaves ImageUtil.imageList and the stored imageStrs
			// untouched.
			if (intent.hasExtra("is_refresh")) {
				Bundle bundle = intent.getBundleExtra("bundle");
				registerList = (ArrayList<String>) bundle.getSerializable("list");
				if (registerList.size() < img_gallery.getChildCount()) {
					int k = img_gallery.getChildCount() - registerList.size();
					img_gallery.removeViews(0, k);
				}
				for (int i = 0; i < registerList.size(); i++) {
					if (img_gallery.getChildAt(i) == null) {
						images[i] = new ImageView(AnswerTextActivity.this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								adjustImageSize(), adjustImageSize());
						lp.setMargins(10, 10, 10, 10);
						images[i].setLayoutParams(lp);
						img_gallery.addView(images[i]);
						images[i].setOnClickListener(new ImageOnClick());
					}
					((ImageView) img_gallery.getChildAt(i)).setId(i + 1);
					((ImageView) img_gallery.getChildAt(i)).setScaleType(ScaleType.CENTER_CROP);
					String uri = registerList.get(i);
					if (!uri.startsWith("file")) {
						uri = "file://" + uri;
					}
					imageLoader.displayImage(uri, (ImageView) img_gallery.getChildAt(i), options);
				}
				if (registerList.size() > 0) {
					if (badge == null) {
						badge = new BadgeView(AnswerTextActivity.this,select_img_btn);
						badge.setBadgePosition(2);
						badge.setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_pic_count));
					}
					badge.setText("" + registerList.size());
					badge.show();
				}
				imageLoader.resume();
			} else if (intent.hasExtra("commit_reply")) {
				dialog = DialogProgessView.createDialog(AnswerTextActivity.this, "正在提交评论...");
				String content=editText.getText().toString();
				// askReply is sent in one of three forms. A null parent sends type "1" with no
				// parent ids; append_ask 2 sends parentId, type "2" and parentsId; otherwise
				// parentId is sent twice with type "1". All three pass the current static imgurl.
				if(parentId==null){
					FactoryManager.getPostObject().askReply(AnswerTextActivity.this, content.trim(), ""+userId, null,
							null, imgurl, null,""+String.valueOf(quesId), "1",""+String.valueOf(appendGold),null, asyncHandler);
				}else if(append_ask==2){
					FactoryManager.getPostObject().askReply(AnswerTextActivity.this, content.trim(), ""+userId, null,
							null, imgurl, ""+parentId,""+String.valueOf(quesId), "2",""+String.valueOf(appendGold),""+parentsId, asyncHandler);
				}else{
					FactoryManager.getPostObject().askReply(AnswerTextActivity.this, content.trim(), ""+userId, null,
							null, imgurl, ""+parentId,""+String.valueOf(quesId), "1",""+String.valueOf(appendGold),""+parentId, asyncHandler);
				}
			}
		}
	}
	private class ReplyClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// A -1 parentId is turned into null here, which steers LoadImageReceiver's
			// commit_reply handling to the top-level reply form.
			if (parentId != null && parentId == -1) {
				parentId = null;
			}
			String content = editText.getText().toString();
			if (content != null && content.trim().length() > 0) {
				if (append_ask == 2) {
					// An append question needs at least appendGold points, e.g. 30 points against
					// a price of 50 opens the recharge popup instead of uploading.
					if (user.getUserPoints() < appendGold) {
						nsfPopup = nsfPopup(appendGold);
						nsfPopup.showAtLocation((View) findViewById(R.id.answer_linear), Gravity.CENTER, 0, 0);
					} else {
						appAsk(registerList,AnswerTextActivity.this,uploadDialog);
					}
				} else {
					appAsk(registerList,AnswerTextActivity.this,uploadDialog);
				}
			} else {
				Toast.makeText(AnswerTextActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class ReplyClick1 implements OnClickListener{
		@Override
		public void onClick(View v) {
			// For an activity nothing is uploaded: the trimmed text is returned with result 99 and
			// the screen closes.
			String content = editText.getText().toString();
			if(content != null && content.trim().length() > 0) {
				Intent intent=new Intent();
				intent.putExtra("ask_content", editText.getText().toString().trim());
				setResult(99,intent);
				finish();
			} else {
				Toast.makeText(AnswerTextActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Shared across instances. askReply reads it as the image url, and it is reset to null on
	 * abort, on success and in onDestroy.
	 */
	public static String imgurl = null;
	int activityId;
	ImageButton back_btn;
	EditText editText;
	Button send_btn;
	Button select_img_btn;
	Button bqBtn = null;
	LinearLayout img_gallery;
	long fileName;
	private Integer quesId;
	Integer userId;
	/**
	 * Holds the intent value (-1 by default) until ReplyClick turns -1 into null; onDestroy sets
	 * it back to -1.
	 */
	Integer parentId;
	Integer parentsId;
	LoadImageReceiver mReceiver;
	TextView tv_user_name;
	TextView gold_notice;
	LinearLayout gold_notice_line;
	String username;
	/**
	 * Four slots, one per allowed image; slot i backs the gallery view at index i when that view
	 * had to be created.
	 */
	private ImageView[] images = new ImageView[4];
	private boolean isShow;
	private BadgeView badge;
	/**
	 * Either 1 or 2 after onCreate; 2 marks an append question that costs appendGold.
	 */
	int append_ask;
	private DialogProgessView dialog;
	private Integer ques_id;
	private UploadDialog uploadDialog;
	/**
	 * Holds every AnswerTask started, so the abort dialog can cancel the running ones; cleared in
	 * onDestroy.
	 */
	public ArrayList<AnswerTask> taskList = new ArrayList<AnswerTask>();
	/**
	 * Image paths in gallery order: index i matches gallery child i and view id i + 1.
	 */
	private ArrayList<String> registerList;
	private SmAskQuestionManager manager;
	private ParameterManager paraManager;
	private ProgressDialog progressDialog;
	private Integer appendGold;
}
