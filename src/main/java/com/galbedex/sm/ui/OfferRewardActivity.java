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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.SmAskQuestionJsonDao;
import com.galbedex.sm.db.entity.PayCode;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.net.alipy.Rsa;
import com.galbedex.sm.sf.SfManager;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.sf.SfTokenKeeper;
import com.galbedex.sm.ui.util.AsyncTask;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.ChipsMultiAutoCompleteTextview;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.FileUploadTask;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.MyAddressPickerDialog;
import com.galbedex.sm.ui.util.MyAddressPickerDialog.OnAddressSetListener;
import com.galbedex.sm.ui.util.MyDateTimePickerDialog;
import com.galbedex.sm.ui.util.MyDateTimePickerDialog.OnDateTimeSetListener;
import com.galbedex.sm.ui.util.MyDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.UploadDialog;
import com.galbedex.sm.ui.util.nativephoto.BucketListActivity;
import com.galbedex.sm.ui.util.nativephoto.Constant;
import com.galbedex.sm.util.Logger;
import com.galbedex.sm.util.SystemInfoUtil;

import java.io.File;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class OfferRewardActivity extends BaseActivity implements OnClickListener {

	private ViewPager mPager;
	private Map<Integer, Fragment> fragmentMap = new HashMap<Integer, Fragment>();
	private MyFragmentPagerAdapter adapter;
	private TextView first, second, third;
	private int currIndex = 0;
	private Button saveBtn;
	private ViewGroup parent;
	private ImageButton backBtn;
	private SmAskQuestionJson askQuesJson;
	private Dialog dialogs;
	private SmAskQuestionManager manager;
	public static String imgnetUrls = "";
	private MyDialog mydialog;
	private String smAskQuestionId;
	private String sm_quesid;
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private String atUser = "";
	public static String imgnetUrl = "";
	private ArrayList<FileUploadTask> taskList;
	
	public ArrayList<FileUploadTask> getTaskList() {
		return taskList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerreword);
		manager = new SmAskQuestionManagerImpl();
		askQuesJson = (SmAskQuestionJson) getIntent().getSerializableExtra(
				"SmAskQuestionJson");
		if (askQuesJson == null) {
			askQuesJson = new SmAskQuestionJson();
		}
		// 问题类型
		askQuesJson.setAskTypeId(1);
		// 问题名称
		askQuesJson.setSmAskType("姻缘 • 桃花 • 婚姻");
		init();
		setListener();
	}

	private void init() {
		parent = (ViewGroup) findViewById(R.id.offer_parent);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		saveBtn = (Button) findViewById(R.id.offer_sace_btn);
		first = (TextView) findViewById(R.id.offer_first);
		second = (TextView) findViewById(R.id.offer_second);
		third = (TextView) findViewById(R.id.offer_third);
		mPager = (ViewPager) findViewById(R.id.offer_vPager);
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(adapter);
		setPagerItem(currIndex);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.offer_sace_btn:
			saveToast();
			break;

		case R.id.save_cancal_btn:
		case R.id.save_know_btn:
			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}
			break;

		case R.id.save_confirm_btn:

			if (dialogs != null) {
				dialogs.dismiss();
				dialogs.cancel();
				dialogs = null;
			}

			if (askQuesJson != null) {
				if ((askQuesJson.getAskUserRq() != null && askQuesJson
						.getAskUserRq().length() > 0)
						|| (askQuesJson.getCity() != null && askQuesJson
								.getCity().length() > 0)
						|| (askQuesJson.getQueDes() != null && askQuesJson
								.getQueDes().length() > 0)) {
					try {
						manager.SaveTW(OfferRewardActivity.this, askDao,
								askQuesJson);
						FloatDeskApplication.sendAskQuesChangeBroadcast();
						save();
					} catch (Exception e) {
						e.printStackTrace();
						showErrorMsg("保存失败");
					}

				} else {
					showErrorMsg("请先输入提问信息");
				}
			} else {
				showErrorMsg("请先输入提问信息");
			}

			break;

		case R.id.btn_right:
			MyDialog.dismiss(mydialog);
			finish();

			Intent intent = new Intent();
			intent.setAction("com.refresh.fragment");
			intent.putExtra("is_refresh", "1");
			sendBroadcast(intent);
			break;

		case R.id.btn_left:
			MyDialog.dismiss(mydialog);
			setPagerItem(2);
			break;

		}
	}

	private void saveToast() {
		dialogs = new Dialog(OfferRewardActivity.this, R.style.bgTransparent);
		dialogs.getWindow().setContentView(R.layout.save_toast);
		Button confirmBtn = (Button) dialogs
				.findViewById(R.id.save_confirm_btn);
		Button cancalBtn = (Button) dialogs.findViewById(R.id.save_cancal_btn);
		confirmBtn.setOnClickListener(OfferRewardActivity.this);
		cancalBtn.setOnClickListener(OfferRewardActivity.this);
		dialogs.show();
	}

	private void save() {
		dialogs = new Dialog(OfferRewardActivity.this, R.style.bgTransparent);
		dialogs.getWindow().setContentView(R.layout.save_success);
		dialogs.findViewById(R.id.save_know_btn).setOnClickListener(
				OfferRewardActivity.this);
		dialogs.show();
	}

	private void setPagerItem(int pageIndex) {
		currIndex = pageIndex;
		for (int i = 0; i < pageIndex + 1; i++) {
			if (!fragmentMap.containsKey(i)) {
				switch (i) {
				case 0:
					InputProblemFragement inputFragement = new InputProblemFragement();
					fragmentMap.put(0, inputFragement);
					break;

				case 1:
					CommitFragment commitFragment = new CommitFragment();
					fragmentMap.put(1, commitFragment);
					break;

				case 2:
					ReleaseFragement releaseFragement = new ReleaseFragement();
					fragmentMap.put(2, releaseFragement);
					break;
				}
				adapter.notifyDataSetChanged();
			}
		}

		if (currIndex >= 0 && currIndex < fragmentMap.size()) {
			switch (currIndex) {
			case 0:
				first.setTextColor(0xFFFD3500);
				second.setTextColor(0xFF4C4D4A);
				third.setTextColor(0xFF4C4D4A);
				saveBtn.setVisibility(View.VISIBLE);
				break;

			case 1:
				first.setTextColor(0xFF4C4D4A);
				second.setTextColor(0xFFFD3500);
				third.setTextColor(0xFF4C4D4A);
				saveBtn.setVisibility(View.GONE);
				break;

			case 2:
				first.setTextColor(0xFF4C4D4A);
				second.setTextColor(0xFF4C4D4A);
				third.setTextColor(0xFFFD3500);
				saveBtn.setVisibility(View.GONE);
				break;
			}
			mPager.setCurrentItem(currIndex);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgnetUrls = null;
		imgnetUrl = null;
	}

	private String change(int i) {
		return String.format("%02d", Integer.valueOf(i));
	}

	@SuppressLint("ValidFragment")
	public static class InputProblemFragement extends BaseFragment implements
			OnClickListener {

		private RadioButton boyRadio, girlRadio;
		private RadioGroup sexGroup;
		private TextView timeText, addressText, askUFText;
		private Button releaseBtn;
		private ChipsMultiAutoCompleteTextview contentView;
		private int askAtIndex;// @用户的最后一个下标
		private ArrayList<UserBase> atUFList;// @用户的列表
		private static final int SELECT_AT_USERFRIENDS_REQUESTCODE = 14;// 选择@用户的requestcode
		private UserSystem user;
		private OfferRewardActivity activity;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			activity = (OfferRewardActivity) getActivity();
			initImageLoader();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.writeprobleam_first,
					container, false);
			user = getUserSystem(getActivity());
			init(view);
			showInfo();
			setListener();
			return view;
		}

		private void init(View v) {
			sexGroup = (RadioGroup) v.findViewById(R.id.sex_radio);
			boyRadio = (RadioButton) v.findViewById(R.id.input_setuser_boy);
			girlRadio = (RadioButton) v.findViewById(R.id.input_setuser_girl);
			timeText = (TextView) v.findViewById(R.id.input_time_text);
			addressText = (TextView) v.findViewById(R.id.input_address_text);
			contentView = (ChipsMultiAutoCompleteTextview) v
					.findViewById(R.id.input_content_txt);
			askUFText = (TextView) v.findViewById(R.id.input_ask_at_uf);
			askUFText.setText("@");
			releaseBtn = (Button) v.findViewById(R.id.input_release_btn);
		}

		private void showInfo() {
			if (activity.askQuesJson != null) {
				if (activity.askQuesJson.getAskUserSex() != null) {
					if (activity.askQuesJson.getAskUserSex().equals("男")) {
						boyRadio.setChecked(true);
						girlRadio.setChecked(false);
					} else if (activity.askQuesJson.getAskUserSex().equals("女")) {
						boyRadio.setChecked(false);
						girlRadio.setChecked(true);
					}
				}

				if (activity.askQuesJson.getAskUserRq() != null
						&& activity.askQuesJson.getAskUserRq().length() > 0) {
					askUserRq = activity.askQuesJson.getAskUserRq();
					timeText.setText(activity.askQuesJson.getAskUserRq());
				}

				if (activity.askQuesJson.getCity() != null
						&& activity.askQuesJson.getCity().length() > 0) {
					askUserAddress = activity.askQuesJson.getCity();
					addressText.setText(activity.askQuesJson.getCity());
				}

				// 显示@的用户
				String atUFsStrs = null;
				if (activity.askQuesJson.getJoinInUsers() != null
						&& activity.askQuesJson.getJoinInUsers().length() > 0) {
					atUFsStrs = activity.askQuesJson.getJoinInUsers();
				}

				String content = null;
				if (activity.askQuesJson.getQueDes() != null
						&& activity.askQuesJson.getQueDes().length() > 0) {
					askContent = activity.askQuesJson.getQueDes();
					content = activity.askQuesJson.getQueDes();
				}

				if (atUFsStrs != null && content != null) {
					contentView.setChips(content.toString(), atUFsStrs);
				} else if (atUFsStrs != null) {
					contentView.setText(atUFsStrs);
				} else if (content != null) {
					contentView.setText(content);
				}
			}
		}

		private void setListener() {
			timeText.setOnClickListener(this);
			addressText.setOnClickListener(this);
			askUFText.setOnClickListener(this);
			releaseBtn.setOnClickListener(this);

			sexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == boyRadio.getId()) {
						activity.askQuesJson.setAskUserSex("男");
					} else if (checkedId == girlRadio.getId()) {
						activity.askQuesJson.setAskUserSex("女");
					}
				}
			});

			contentView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// 修改@用户
					Spanned spanned = contentView.getText();
					ImageSpan[] imageSpan = spanned.getSpans(0,
							spanned.length(), ImageSpan.class);
					askAtIndex = 0;

					if (imageSpan.length > 0) {
						if (imageSpan.length == 1) {
							askAtIndex = askAtIndex
									+ imageSpan[0].getSource().length() + 1;
						} else {
							for (int i = 0; i < imageSpan.length; i++) {
								askAtIndex = askAtIndex
										+ imageSpan[i].getSource().length() + 1;
							}
						}

						if (atUFList != null
								&& imageSpan.length != atUFList.size()) {
							// The chips stand in the order of atUFList: the users whose chips this
							// edit removed follow those of the chips that still start before the edit.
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
					} else if (atUFList != null) {
						atUFList.clear();
						askAtIndex = 0;
					}

					// 获取要@的用户
					if (atUFList != null) {
						String atUFids = "";
						for (int i = 0; i < atUFList.size(); i++) {
							atUFids += atUFList.get(i).getUserId() + "#";
						}
						activity.askQuesJson.setJoinUsers(atUFids);
					}

					// @的用户
					if (s.toString().length() >= askAtIndex) {
						activity.atUser = s.toString().substring(0, askAtIndex);
						activity.askQuesJson.setJoinInUsers(activity.atUser);

						// 提问内容
						askContent = s.toString().substring(askAtIndex,
								s.length());
						activity.askQuesJson.setQueDes(s.toString().substring(
								askAtIndex, s.length()));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});
		}

		/* 出生时间 */
		private String askUserRq = null;
		/* 出生地址 */
		private String askUserAddress = null;
		/* 提问内容 */
		private String askContent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.input_time_text:
				new MyDateTimePickerDialog(getActivity(),
						new OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(String datatype,
									int year, int monthOfYear, int dayOfMonth,
									String hour, int minute) {
								String data_type = datatype;
								timeText.setText(data_type + year + "-"
										+ activity.change(monthOfYear) + "-"
										+ activity.change(dayOfMonth) + hour
										+ activity.change(minute) + "分");
								askUserRq = data_type + year + "-"
										+ activity.change(monthOfYear) + "-"
										+ activity.change(dayOfMonth) + hour
										+ activity.change(minute) + "分";
								activity.askQuesJson.setAskUserRq(askUserRq);
							}
						}).show();
				break;

			case R.id.input_address_text:
				new MyAddressPickerDialog(getActivity(),
						new OnAddressSetListener() {

							@Override
							public void onAddressSet(String province, String city) {
								addressText.setText(province + city);
								askUserAddress = province + city;
								activity.askQuesJson.setCity(askUserAddress);
							}
						}).show();
				break;

			case R.id.input_ask_at_uf: {
				Intent intents = new Intent(getActivity(), NewAskAtActivity.class);
				startActivityForResult(intents,
						SELECT_AT_USERFRIENDS_REQUESTCODE);
				break;
			}
			case R.id.input_release_btn:
				if (askUserRq == null || askUserRq.length() == 0) {
					showErrorMsg("请输入详细的出生时辰");
					return;
				}

				if (askUserAddress == null || askUserAddress.length() == 0) {
					showErrorMsg("请输入具体的出生地点");
					return;
				}

				if (askContent == null || askContent.length() == 0) {
					showErrorMsg("请详细描述您的问题");
					return;
				}

				if (boyRadio.isChecked()) {
					activity.askQuesJson.setAskUserSex("男");
				} else if (girlRadio.isChecked()) {
					activity.askQuesJson.setAskUserSex("女");
				}

				activity.askQuesJson.setIsFree(2);
				UserSystem us = getUserSystem(getActivity());
				if (us != null) {
					user = us;
				}

				activity.setPagerItem(1);

				break;
			}
		}

		@Override
		public void onActivityResult(final int requestCode,
				final int resultCode, final Intent data) {
			if (SELECT_AT_USERFRIENDS_REQUESTCODE == requestCode
					&& data != null) {
				atUFList = (ArrayList<UserBase>) data
						.getSerializableExtra("list");
				if (atUFList != null && atUFList.size() > 0) {
					String atUFsStr = "";
					for (int i = 0; i < atUFList.size(); i++) {
						atUFsStr += "@" + atUFList.get(i).getUserName() + ", ";
					}

					String queDesContent = activity.askQuesJson.getQueDes();
					if (queDesContent == null) {
						queDesContent = "";
					}
					contentView.setChips(queDesContent, atUFsStr);
				}
			}
		}
	}

	/* 选择支付金额界面 */
	@SuppressLint("ValidFragment")
	public static class CommitFragment extends BaseFragment implements
			OnClickListener {
		private EditText goldEdit;
		private TextView goldText;
		private List<SfPzG> sfList;
		private Button chargeText;
		private Button releaseBtn;
		private LayoutInflater inflater;
		private UserSystem user;
		DialogProgessView dialogProgessView;//加载进度
		private PopupWindow payPointNotNullPopup;
		PopupWindow payPointNotNullPopupWindow;
		private PopupWindow nsfPopup;//不足
		private PopupWindow toCommitPopup;//发布
		UploadDialog uploadDialog;
		AlertDialog alertDialog;

		private SelectPicBRecev myReceiver;
		private SfListenerReceiver sfReceiver;
		private boolean isShowSmsPay = true;
		private int sfIndex = -1;
		private String key;
		private static final int RQF_PAY = 100;                 //支付宝支付
		private static final int RQF_LOGIN = 200;
		private GetSfPzGFinish getSfPzGFinish;
		private int recLens;
		private Timer timers = null;
		private ProgressDialog dialogs = null;
		private PayCode payCode;
		private OfferRewardActivity activity;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.writeproblem_second,
					container, false);

			initView(view);
			this.inflater = inflater;

			// 注册广播接收者
			myReceiver = new SelectPicBRecev();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			activity.registerReceiver(myReceiver, filter);
			sfReceiver = new SfListenerReceiver();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("com.ask.sf");
			activity.registerReceiver(sfReceiver, filter1);

			myHandler.postDelayed(new Runnable() {
				public void run() {
					initData();
				}
			}, 100);

			return view;
		}

		@Override
		public void onActivityResult(final int requestCode,
				final int resultCode, final Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// 充值返回
			if (resultCode == 1314 && data.getBooleanExtra("isSucRecharge", false)) {
				user = getUserSystem(getActivity());
				if (goldText != null && user != null) {
					goldText.setText(user.getUserPoints() + "");
				}
			}
	        //微信支付返回
			if (requestCode == 0 && resultCode==100) {
				SfTokenKeeper.keepAccessToken(getActivity(),activity.askQuesJson.getPayPoint());
				activity.manager.payInAdvance(getActivity(), user.getUserId(), activity.askQuesJson.getPayPoint(), new MyAsync(7));
				SfTokenKeeper.clear(getActivity());
				commitAsk();
				
			}
		}

		private int[] gold = new int[] { 20, 50, 100, 300, 500 };
		private String url="mrkj_zfb.html?doAction=getZfbStr&key=DEFAULT_SELLER&clientVersion=2.289";

		private Handler myHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (goldText != null && user != null) {
						goldText.setText(user.getUserPoints() + "");
					}
					break;
				case 2:
					payPointNotNullPopup = payPointNotNull();
					payPointNotNullPopup.showAtLocation(activity.parent,
							Gravity.CENTER, 0, 0);
					break;
				case 4:
					dialogs = CustomProgressDialog.show(getActivity(), null, "支付宝支付中...");
					dialogs.show();
					break;
				case 5:
					if (toCommitPopup != null && toCommitPopup.isShowing()) {
						toCommitPopup.dismiss();
					}
					break;
				case RQF_PAY: {
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
					}
					com.galbedex.base.model.PayManager.Result result = new com.galbedex.base.model.PayManager.Result((String) msg.obj);
					// 支付成功
					if (((String) msg.obj).contains("9000")) {
						SfTokenKeeper.keepAccessToken(getActivity(), activity.askQuesJson.getPayPoint());
						activity.manager.payInAdvance(getActivity(), user.getUserId(), activity.askQuesJson.getPayPoint(), new MyAsync(7));
						SfTokenKeeper.clear(getActivity());
						commitAsk();
					} else {
						showErrorMsg(result.getResult());
					}
					break;
				}
				case RQF_LOGIN:
					new com.galbedex.base.model.PayManager.Result((String) msg.obj);
					break;
				case 8:
					showErrorMsg("支付失败，请重试");
					break;
				}
				return false;
			}
		});

		private void initData() {
			FactoryManager.getGetObject().getMyChangeValue(getActivity(), user, new MyAsync(0));
			key = SystemInfoUtil.getInstance(getActivity()).getSingKey(getActivity(), user);
			try {
				// 短信充值已屏蔽
				isShowSmsPay=false;
			}catch (Exception e){
				e.printStackTrace();
				isShowSmsPay=false;
			}
		}
		
		/**
		 * 阿里支付工具
		 */
		private void initAlipay() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e("TestData", "initAlipay = start");
						// 订单
						String info = getNewOrderInfos();
						// 对订单做RSA 签名
						String sign = Rsa.sign(info, payCode.getPrivate_key());
						// 仅需对sign 做URL编码
						sign = URLEncoder.encode(sign, "UTF-8");
						info = info + "&sign=\"" + sign + "\"&" + getSignType();
						Log.e("test", "info = " + info);
						final String orderInfo = info;
						Log.e("TestData", "initAlipay = center");
						// 完整的符合支付宝参数规范的订单信息
						PayTask alipay = new PayTask(getActivity());
						// 调用支付接口
						String result = alipay.pay(getJson(orderInfo));

						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						myHandler.sendMessage(msg);
						Log.e("TestData", "initAlipay = end");
					}catch (Exception ex){
						ex.printStackTrace();
						myHandler.sendEmptyMessage(8);
					}
				}
			}).start();
		}
		/**
		 * 新的阿里支付
		 * @return
		 */
		private String getNewOrderInfos() {
			StringBuilder sb = new StringBuilder();
			sb.append("partner=\"");
			sb.append("YOUR_ALIPAY_PARTNER_ID");
			sb.append("\"&out_trade_no=\"");
			sb.append(payCode.getOut_trade_no());
			sb.append("\"&subject=\"");
			sb.append("送0元");
			sb.append("\"&body=\"");
			sb.append(activity.askQuesJson.getPayPoint()+"金币+"+0+"金币");
			sb.append("\"&total_fee=\"");
			float f=activity.askQuesJson.getPayPoint();
			sb.append(String.valueOf(f));
			sb.append("\"&notify_url=\"");
			// 网址需要做URL编码
			sb.append(URLEncoder.encode(payCode.getNotify_url()));
			sb.append("\"&service=\"mobile.securitypay.pay");
			sb.append("\"&_input_charset=\"UTF-8");
			sb.append("\"&return_url=\"");
			sb.append(URLEncoder.encode("http://m.alipay.com"));
			sb.append("\"&payment_type=\"1");
			sb.append("\"&seller_id=\"");
			sb.append(payCode.getSeller_email());
			sb.append("\"&it_b_pay=\"1m");
			sb.append("\"");
			return new String(sb);
		}
		
		
		private String getSignType() {
			return "sign_type=\"RSA\"";
		}
		
		private void initZFB() {
			try {
				String info = getNewOrderInfo();
				// 对订单做RSA 签名
				String sign = Rsa.sign(info, Configuration.PRIVATE);
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign);
				info = info + "&sign=\"" + sign + "\"&" + getSignType();
				final String orderInfo = info;
				new Thread() {
					@Override
					public void run() {
						myHandler.sendEmptyMessage(4);
						// 完整的符合支付宝参数规范的订单信息
						PayTask alipay = new PayTask(getActivity());
						// 调用支付接口
						String result = alipay.pay(getJson(orderInfo));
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

		private String getNewOrderInfo() {
			StringBuilder sb = new StringBuilder();
			sb.append("partner=\"");
			sb.append("YOUR_ALIPAY_PARTNER_ID");
			sb.append("\"&out_trade_no=\"");
			sb.append(getOutTradeNo());
			sb.append("\"&subject=\"");
			sb.append("送0元");
			sb.append("\"&body=\"");
			sb.append(activity.askQuesJson.getPayPoint()+"金币+"+0+"金币");
			sb.append("\"&total_fee=\"");
			float f=activity.askQuesJson.getPayPoint();
			sb.append(String.valueOf(f));
			sb.append("\"&notify_url=\"");
			// 网址需要做URL编码
			sb.append(URLEncoder.encode("http://notify.example/index.jsp"));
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
		private String getJson(String jsonStr){
			if (jsonStr!=null&&jsonStr.startsWith("\ufeff")) {
				jsonStr=jsonStr.substring(jsonStr.indexOf("{"), jsonStr.lastIndexOf("}")+1);
			}
			return jsonStr;
		}
		
		private void addAlipayPaySucGold(){
			int addGold=SfTokenKeeper.readAccessToken(getActivity());
			FactoryManager.getPostObject().addPoint(getActivity(), "zfb", new StringBuilder(String.valueOf(user.getUserId())).toString(), String.valueOf(addGold), "14", new MyAsync(5));
		}

		private void addSMSPaySucGold() {
			try {
				String sfPzG = SfTokenKeeper.readSfPzG(getActivity());
				if (sfPzG!=null) {
					String[] arr = sfPzG.split("#");
					if(arr.length>1){
						SfManager.getInstance().post_yxjds(getActivity(), Integer.parseInt(arr[0]), Float.valueOf(arr[1]), key, "14", new MyAsync(3));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		
		@Override
		public void onDestroy() {
			if (sfReceiver != null) {
				activity.unregisterReceiver(sfReceiver);
			}
			if (myReceiver != null) {
				activity.unregisterReceiver(myReceiver);
			}
			super.onDestroy();
		}

		private PopupWindow toCommitPopup() {
			View view = inflater.inflate(R.layout.asking_ques_tocommit_popwin,
					null);
			PopupWindow payPointNotNullPopup = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			payPointNotNullPopup.setFocusable(true);// 取得焦点
			// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
			payPointNotNullPopup.setOutsideTouchable(true);
			payPointNotNullPopup.setBackgroundDrawable(new BitmapDrawable());
			return payPointNotNullPopup;
		}

		private void initView(View view) {
			goldListView = (ListView) view.findViewById(R.id.gold_listView);
			goldListView.setAdapter(new GoldItemAdpater());
			goldListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					activity.askQuesJson.setPayPoint(gold[position]);
					if (user.getUserPoints() < gold[position]) {
						// 金币不足
						nsfPopup = nsfPopup(gold[position]);
						nsfPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
					} else {
						releaseBtn.setClickable(false);
						commitAsk();
					}

				}
			});

			releaseBtn = (Button) view.findViewById(R.id.input_release_btn);
			releaseBtn.setOnClickListener(this);

			goldEdit = (EditText) view.findViewById(R.id.input_gold_edit);
			goldText = (TextView) view.findViewById(R.id.input_gold_num);
			goldText.setText(user.getUserPoints() + "");
			chargeText = (Button) view.findViewById(R.id.input_charge_txt);
			chargeText.setOnClickListener(this);

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			activity = (OfferRewardActivity) getActivity();
			user = getUserSystem(getActivity());
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onClick(View v) {
			Intent chargeIntent;
			switch (v.getId()) {
			case R.id.commit:
				if (payPointNotNullPopup != null) {
					payPointNotNullPopup.dismiss();
					payPointNotNullPopup = null;
				}

				commitAsk();

				break;

			case R.id.back:
				if (nsfPopup != null && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish=null;
				}
				break;
			case R.id.alipayPay:
				if (nsfPopup != null && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish=null;
				}
				dialogs = CustomProgressDialog.show(getActivity(), null, "正在初始化信息...");
				dialogs.show();
				int fees=activity.askQuesJson.getPayPoint()*100;
				FactoryManager.getPostObject().getZfbPay(getActivity(), user.getUserId(), fees, activity.askQuesJson.getPayPoint(), 0, new MyAsync(8));
				break;
			case R.id.smsPay:
				if (nsfPopup != null && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish=null;
				}
				if(3!=sfList.get(sfIndex).getSimKey()){
					dialogs = CustomProgressDialog.show(getActivity(), null, "正在发送短信中...");
					dialogs.show();
					String str = sfList.get(sfIndex).getCmd();
					if (str.contains("%")) {
						str = str.replace("%", key);
					}
					FactoryManager.getSmsUtil().sendAskSMS(getActivity(), sfList.get(sfIndex).getPostNumb1(), str);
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
										if (dialogs != null && dialogs.isShowing()) {
											dialogs.dismiss();
											dialogs.cancel();
										}
										Toast.makeText(getActivity(), "短信发送失败！", Toast.LENGTH_SHORT).show();
										timers.cancel();
										timers = null;
									}
								}
							});
						}
					}, 1000, 1000);
				}
				break;
			case R.id.wechatPay:
				if (nsfPopup != null && nsfPopup.isShowing()) {
					nsfPopup.dismiss();
					getSfPzGFinish=null;
				}
				int fee=activity.askQuesJson.getPayPoint()*100;
				Intent intent =new Intent(getActivity(), WXPayActivity.class);
				intent.putExtra("body", activity.askQuesJson.getPayPoint()+"金币");
				intent.putExtra("total_fee", String.valueOf(fee));
				startActivityForResult(intent,0);
				break;
			case R.id.input_charge_txt:
				chargeIntent = new Intent(getActivity(), RechargeActivity.class);
				startActivityForResult(chargeIntent, 0);
				break;

			case R.id.input_release_btn:
				activity.askQuesJson.setIsFree(2);

				UserSystem us = getUserSystem(getActivity());
				if (us != null) {
					user = us;
				}

				String golds = goldEdit.getText().toString().trim();

				if (golds == null || golds.length() == 0
						|| Integer.parseInt(golds) < 500) {
					showErrorMsg("请输入的悬赏金额至少高于500");
					return;
				}
				
				activity.askQuesJson.setPayPoint(Integer.parseInt(golds));
				if (user.getUserPoints() < Integer.parseInt(golds)) {
					// 金币不足
					nsfPopup = nsfPopup(Integer.parseInt(golds));
					nsfPopup.showAtLocation(activity.parent,
							Gravity.CENTER, 0, 0);
				} else {
					releaseBtn.setClickable(false);
					commitAsk();
				}

				break;
			}
		}

		// 发布问题
		private void commitAsk() {
			initSmAskQuesJson();

			// 创建上传进度框
			uploadDialog = UploadDialog.createDialog(getActivity(), null, null,
					null, activity.photoUrls.size());
			activity.taskList = new ArrayList<FileUploadTask>();

			// 如果有图片，逐张上传并加入任务队列
			if (activity.photoUrls != null && activity.photoUrls.size() > 0) {

				for (int i = 0; i < activity.photoUrls.size(); i++) {
					FileUploadTask task = new FileUploadTask(i, uploadDialog,
							activity.photoUrls.get(i), getActivity());
					task.execute(FileUploadTask.IMG);
					activity.taskList.add(task);
				}
			}

			FileUploadTask commitTask = new FileUploadTask(uploadDialog,
					getActivity(), activity.askQuesJson, user.getUserId(), activity.manager);

			commitTask.execute("null");
			activity.taskList.add(commitTask);

			// 设置中断发布监听
			UploadDialog.getDialogBtn(uploadDialog, R.string.kill_commit)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							createKillDialog();
						}
					});

			// 设置返回键监听
			uploadDialog.getDialog().setOnKeyListener(
					new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								createKillDialog();
							}
							return true;
						}
					});
		}

		// 设置提问用户和图片
		private void initSmAskQuesJson() {
			activity.askQuesJson.setAppuserId(user.getUserId());

			// 图片
			if (activity.photoUrls != null && activity.photoUrls.size() > 0) {
				String photoUrlStrs = "";
				for (int i = 0; i < activity.photoUrls.size(); i++) {
					photoUrlStrs += activity.photoUrls.get(i) + "#";
				}
				activity.askQuesJson.setPhotoUrls(photoUrlStrs);
			}
		}

		private class MyAsync extends AsyncHttpResponseHandler {
			private int whichCall;
			private String sucContent;

			public MyAsync(int whichCall) {
				this.whichCall = whichCall;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				switch (whichCall) {
				 case 0:
						if (content!=null) {
							String[] sts=content.split("#");
							try {
								FactoryManager.getUserManager().getMyChangeValue(getActivity(), sts, dao);
								user=getUserSystem(getActivity());
								if (user!=null) {
									myHandler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showErrorMsg("金币更新失败");
							}
						}
						break;
				case 2:
					if(!TextUtils.isEmpty(content)){
						if (!content.equals("0") && !content.equals("3") && content.length()>=2) {
							try {
								sfList = (List<SfPzG>) FactoryManager.getFromJson().fromJson(content, "SfPzG");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							isShowSmsPay=false;
						}
						
					}
					break;
				case 3:
					sucContent=content;
					break;
				case 4:
					sucContent=content;
					break;
				case 5:
					sucContent=content;
					break;
				case 6:
					sucContent=content;
					break;
				case 8:
					sucContent=content;
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialogProgessView != null) {

					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogProgessView.getTextView(dialogProgessView,
									R.id.toast_public_text).setText("提交失败");
							DialogProgessView.dismiss(dialogProgessView);

							imgnetUrls = null;
							imgnetUrl = null;
						}
					}, 100);
					showErrorMsg("提交失败");
					releaseBtn.setClickable(true);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				switch (whichCall) {
				case 2:
					if (sfList==null||sfList.size()<=0) {
						isShowSmsPay=false;
					}
					isGetSfPzG = true;
					if (getSfPzGFinish != null) {
						getSfPzGFinish.getSfPzGFinish();
					}
					break;
					
				case 3:
					if (sucContent != null && "1".equals(sucContent)) {
						SfTokenKeeper.clear(getActivity());
						commitAsk();
					} else {
						showErrorMsg("发布失败，请点击发布重新提交问题！");
					}
					break;
					
				case 4:
					if (dialogs != null && dialogs.isShowing()) {
						dialogs.dismiss();
					}
					if (!TextUtils.isEmpty(sucContent)) {
						Configuration.DEFAULT_SELLER=sucContent.split("#")[0];
						Configuration.PRIVATE=sucContent.split("#")[1];
						if (!TextUtils.isEmpty(Configuration.DEFAULT_SELLER)) {
							initZFB();
						}else{
							showErrorMsg("初始化失败，请检查网络是否正常");
						}
					}else{
						showErrorMsg("初始化失败，请检查网络是否正常");
					}
					break;
					
				case 5:
					if (sucContent != null && "1".equals(sucContent)) {
						SfTokenKeeper.clear(getActivity());
						commitAsk();
					} else {
						showErrorMsg("发布失败，请点击发布重新提交问题！");
					}
					break;
				case 6:
					if (sucContent==null||(sucContent.equals("0")||sucContent.startsWith("n="))) {
						releaseBtn.setClickable(true);
						if (sucContent!=null&&sucContent.startsWith("n=")) {
							sucContent=sucContent.replace("n=", "");
							showErrorMsg("您的金币不够，请您购买金币。金币："+sucContent);
						}
						break;
					}
					activity.smAskQuestionId = sucContent;
					activity.sm_quesid = sucContent;
	
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (dialogProgessView != null) {
										DialogProgessView.getTextView(
												dialogProgessView,
												R.id.toast_public_text).setText(
												"提交成功");
										DialogProgessView
												.dismiss(dialogProgessView);
									}
									dialogProgessView = null;
									
									Message msg = new Message();
									msg.what = 7;
									msg.obj=imgnetUrl;
									msg.arg1=Integer.parseInt(sucContent);
									myHandler.sendMessage(msg);

									imgnetUrls = null;
									imgnetUrl = null;
								}
							}, 100);
						}
					});
	
					try {
						// 删除暂存回答
						activity.manager.DeleteSaveTW(activity, askDao,
								activity.askQuesJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					FloatDeskApplication.sendAcceptSucBroadcast();
					Logger.d("com.askques.service", "offerrewardactivity");
					FloatDeskApplication.sendAskQuesChangeBroadcast();

					activity.mydialog = MyDialog.createDialog(getActivity(),
							R.string.ques_success, R.string.ques_content,
							R.string.yes, R.string.cancel);
					
					break;
					
				case 8:
					if(dialogs!=null){
						dialogs.dismiss();
					}
					if (sucContent!=null&&HasDatas(sucContent)) {
						payCode=(PayCode) FactoryManager.getFromJson().fromJsonIm(sucContent, PayCode.class);
						if (payCode!=null) {
							initAlipay();
						}else{
							showErrorMsg("初始化信息失败！");
						}
					}else{
						showErrorMsg("初始化信息失败！");
					}
					break;
					
				}
			}
		}

		//广播
		private class SelectPicBRecev extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("commit_ask")) {
					if (dialogProgessView != null) {
						DialogProgessView.dismiss(dialogProgessView);
						dialogProgessView = null;
					}
					dialogProgessView = DialogProgessView.createDialog(
							getActivity(), "正在提交...");

					SmAskQuestionJson bean = activity.askQuesJson;
					activity.manager.add_editAsk(
							activity.getApplicationContext(),
							null,
							bean.getQueDes(),
							user.getUserId(),
							"",
							null,
							null,
							null,
							bean.getAskUserName(),
							bean.getAskUserRq(),
							bean.getAskUserSex(),
							TextUtils.isEmpty(imgnetUrls!=null?imgnetUrls.split("#")[0]:"") ? "default/questionDefault.jpg" : imgnetUrls.split("#")[0],
							bean.getPayPoint(),
							bean.getTypeName(),
							imgnetUrls,
							bean.getJoinUsers(),
							bean.getAskTypeId(),
							bean.getCity(),
							bean.getIsFree(),
							new MyAsync(6));
				}
			}
		}

		private ListView goldListView;
		private int[] colors = new int[] { R.color.gold_item_color2,
				R.color.gold_item_color3, R.color.gold_item_color4,
				R.color.gold_item_color5, R.color.gold_item_color6 };
		private String[] content = new String[] { "由大师为你一指定江山，总结概括你运势好坏", "由大师为你专业点评、分析、解惑，还能追问哟~",
				"由大师为你各方面抽丝剥茧，知无不言，言无不尽", "大师们正争相角逐、挤破脑袋地前来为你解答啦!", "大师殚精竭虑为你量身定做终身流年运势!" };

		class GoldItemAdpater extends BaseAdapter {
			LayoutInflater inflater=LayoutInflater.from(getActivity());
			@Override
			public int getCount() {
				return 5;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View view = inflater.inflate(R.layout.problem_gold_item, null);
				RelativeLayout gold_item_rel = (RelativeLayout) view
						.findViewById(R.id.gold_item_rel);
				TextView gold_item_num = (TextView) view
						.findViewById(R.id.gold_item_num);
				TextView gold_item_content = (TextView) view
						.findViewById(R.id.gold_item_content);
				gold_item_rel.setBackgroundResource(colors[position]);
				gold_item_num.setText(gold[position] + "");
				gold_item_content.setText(content[position]);
				gold_item_content.setTextColor(getResources().getColor(colors[position]));
				return view;
			}
		}

		private void createKillDialog() {
			if (alertDialog == null || !alertDialog.isShowing()) {
				alertDialog = new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("是否中止求测问题提交?")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										releaseBtn.setClickable(true);

										// 结束线程， 关闭弹出框
										UploadDialog.dismiss(uploadDialog);

										// 如果线程还在执行则中断线程
										for (int i = 0; i < activity.taskList.size(); i++) {
											if (activity.taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
												activity.taskList.get(i).cancel(true);
											}
										}
										
										imgnetUrls = "";
										imgnetUrl = "";
									}
								}).setNegativeButton("取消", null).show();
			}
		}

		
		/**
		 * 金币不足弹窗
		 * @return
		 */
		private PopupWindow nsfPopup(int payPoint){
			View view=inflater.inflate(R.layout.asking_ques_nsf_popwin, null);
			PopupWindow rechargePopupWindow = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			rechargePopupWindow.setFocusable(true);// 取得焦点
			// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
			rechargePopupWindow.setOutsideTouchable(true);
			rechargePopupWindow.setBackgroundDrawable(new BitmapDrawable());
	
			view.findViewById(R.id.back).setOnClickListener(this);
			TextView textView=(TextView) view.findViewById(R.id.nsf);
			textView.setText("您的余额不足"+payPoint+"金币！");
			LinearLayout smsPay=(LinearLayout) view.findViewById(R.id.smsPay);
			smsPay.setOnClickListener(this);
			if (isShowSmsPay&&isGetSfPzG) {
				isShowSmsPay=false;
				if(sfList!=null){
					for (int i = 0; i < sfList.size(); i++) {
						float sfPay=sfList.get(i).getPrice();
						if(payPoint==(int)sfPay*10){
							isShowSmsPay=true;
							sfIndex=i;
							break;
						}
					}
				}
			}else{
				smsPay.setVisibility(View.GONE);
			}
			
			view.findViewById(R.id.wechatPay).setOnClickListener(this);
			view.findViewById(R.id.alipayPay).setOnClickListener(this);
			
			
			getSfPzGFinish=new GetSfPzGFinish() {
				
				@Override
				public void getSfPzGFinish() {
					isShowSmsPay=false;
					if(sfList!=null){
						for (int i = 0; i < sfList.size(); i++) {
							float sfPay=sfList.get(i).getPrice();
							if(payPoint==(int)sfPay*10){
								isShowSmsPay=true;
								sfIndex=i;
								break;
							}
						}
					}
					if (isShowSmsPay) {
						smsPay.setVisibility(View.GONE);
					}
				}
			};
			return rechargePopupWindow;
		}
		
		/**
		 * 发布提示弹窗
		 * @return
		 */
		private PopupWindow payPointNotNull() {

			View view = inflater.inflate(R.layout.asking_ques_paypoint_notnull_popwin,
					null);
			payPointNotNullPopup = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			payPointNotNullPopup.setFocusable(true);// 取得焦点
			// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
			payPointNotNullPopup.setOutsideTouchable(true);
			payPointNotNullPopup.setBackgroundDrawable(new BitmapDrawable());
			TextView give = (TextView) view.findViewById(R.id.give);
			String s = FactoryManager.getParameterManager().getDefaultValueByPmky(getActivity(), syhcDao, "questionPoint");
			give.setText("(送" + s + "金币)");
			view.findViewById(R.id.addPohoto).setOnClickListener(this);
			view.findViewById(R.id.commit).setOnClickListener(this);
			return payPointNotNullPopup;
		}
		
		/**
		 * 短信付费结果的广播接收者
		 *
		 */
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
					commitAsk();
				}else if (isSuccessToSend == 0) {
					Toast.makeText(getActivity(), "付费失败，请检查您的手机话费余额是否充足！", Toast.LENGTH_LONG).show();
				}

			}
		}
		private boolean isGetSfPzG=false;
		
	}
	
	private interface GetSfPzGFinish{
		public void getSfPzGFinish();
	}
	
	public static class ReleaseFragement extends BaseFragment implements
			OnClickListener, OnItemClickListener {
		private TextView timeText, addressText, birthText, contentText,
				goldText;
		private Button remindBtn;
		private EditText nameText;
		private RadioButton boyRadio, girlRadio;
		private Dialog dialog;
		private MyGridView imgGrid;
		private ImgGridViewAdapter imageAdapter;
		AlertDialog alertDialog;
		UploadDialog uploadDialog;
		DialogProgessView dialogProgessView;
		private ArrayList<UserBase> atUFList;// @用户的列表
		private static final int SELECT_AT_USERFRIENDS_REQUESTCODE = 14;// 选择@用户的requestcode
		// 接收广播
		SelectPicBRecev myReceiver;
		private ProgressDialog progressDialog;
		private OfferRewardActivity activity;

		Handler myHandler = new Handler();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				final Bundle savedInstanceState) {
			activity = (OfferRewardActivity) getActivity();
			View view = inflater.inflate(R.layout.release_success, container,
					false);
			init(view);
			initImageLoader();
			// 注册广播接收者
			myReceiver = new SelectPicBRecev();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			activity.registerReceiver(myReceiver, filter);
			
			ShowAskQues();
			setListener();
			return view;
		}

		@Override
		public void onDestroyView() {
			if (myReceiver != null) {
				activity.unregisterReceiver(myReceiver);
				myReceiver = null;
			}
			super.onDestroyView();
		}

		private void init(View v) {
			timeText = (TextView) v.findViewById(R.id.release_time_txt);
			nameText = (EditText) v.findViewById(R.id.input_name_edit);
			boyRadio = (RadioButton) v.findViewById(R.id.release_setuser_boy);
			girlRadio = (RadioButton) v.findViewById(R.id.release_setuser_girl);
			birthText = (TextView) v.findViewById(R.id.release_birth_txt);
			addressText = (TextView) v.findViewById(R.id.release_address_txt);
			imgGrid = (MyGridView) v.findViewById(R.id.release_img_grid);
			contentText = (TextView) v.findViewById(R.id.my_content_txt);
			goldText = (TextView) v.findViewById(R.id.relese_gold_txt);
			remindBtn = (Button) v.findViewById(R.id.release_remind_btn);
			imageAdapter = new ImgGridViewAdapter();
			imgGrid.setAdapter(imageAdapter);
		}

		private void ShowAskQues() {
			if (activity.askQuesJson != null) {
				if (activity.askQuesJson.getAskUserSex() != null) {
					if (activity.askQuesJson.getAskUserSex().equals("男")) {
						boyRadio.setChecked(true);
						girlRadio.setChecked(false);
					} else if (activity.askQuesJson.getAskUserSex().equals("女")) {
						boyRadio.setChecked(false);
						girlRadio.setChecked(true);
					}
				}

				if (activity.askQuesJson.getAskUserRq() != null
						&& activity.askQuesJson.getAskUserRq().length() > 0) {
					birthText.setText("出生时间 : " + activity.askQuesJson.getAskUserRq());
				} else {
					birthText.setText("出生时间 : ");
				}

				if (activity.askQuesJson.getCity() != null
						&& activity.askQuesJson.getCity().length() > 0) {
					addressText.setText("出生地点 : " + activity.askQuesJson.getCity());
				} else {
					addressText.setText("出生地点 : ");
				}

				// 显示@的用户
				String content = "";
				if (activity.askQuesJson.getJoinUsers() != null
						&& activity.askQuesJson.getJoinUsers().length() > 0) {
					content = activity.atUser;
				}

				if (activity.askQuesJson.getQueDes() != null) {
					content += activity.askQuesJson.getQueDes();
				}

				contentText.setText(content);

				if (activity.askQuesJson.getPayPoint() != 0) {
					String pay = "悬赏金额 : " + activity.askQuesJson.getPayPoint()
							+ "金币";
					goldText.setText(com.galbedex.sm.util.TextUtils.getBuilder(pay, "#FD2104", 7,
							pay.length()));
				}
			}
		}

		private void setListener() {
			remindBtn.setOnClickListener(this);
			imgGrid.setOnItemClickListener(this);
			nameText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (s != null && s.toString().length() > 0) {
						activity.askQuesJson.setAskUserName(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.addPohoto:// 从拍照或本地相册获取图片
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent buckintent = new Intent(getActivity(),
							BucketListActivity.class);
					buckintent.putExtra("is_show_capture", true);
					Constant.max = 6;
					startActivityForResult(buckintent, 2);
				} else {
					pic_name = System.currentTimeMillis();// 拍照后命名
					Intent captureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(path, "sm" + pic_name + ".jpg")));
					startActivityForResult(captureIntent, 1);// 用户点击了从照相机获取
				}
				break;

			case R.id.close_load_img:// 关闭获取图片dialog
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
				break;

			case R.id.take_img_btn: // 点击照相获取图片
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}

				if (activity.photoUrls != null && activity.photoUrls.size() >= 5) {
					showErrorMsg("已经选够5张图片！");
					return;
				}

				pic_name = System.currentTimeMillis();// 拍照后命名
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						path, "sm" + pic_name + ".jpg")));
				startActivityForResult(intent, 1);// 用户点击了从照相机获取
				break;

			case R.id.input_select_img_btn:
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intents = new Intent(getActivity(),
							BucketListActivity.class);
					Constant.max = 6;
					startActivity(intents);
				} else {
					new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
							.setMessage("请插入SD卡!").setPositiveButton("确定", null)
							.show();
				}
				break;

			case R.id.release_remind_btn:
				if (activity.askQuesJson.getAskUserName() == null
						&& (activity.photoUrls == null || activity.photoUrls.size() == 0)) {
					showErrorMsg("姓名或图片至少要完善一项");
					return;
				}

				remindBtn.setClickable(false);
				commitAsk(1);

				break;
			case R.id.know_btn:// 关闭提示dialog
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}

				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			if (activity.photoUrls == null || activity.photoUrls.size() == index) {
				showGetPic();
			} else {
				// 显示完整图片
				Intent intent = new Intent(getActivity(),
						ImagePageActivity.class);
				intent.putExtra("com.galbedex.sm.IMAGE_POSITION", index);
				intent.putStringArrayListExtra("com.galbedex.sm.IMAGES", activity.photoUrls);
				startActivityForResult(intent, 33);
			}
		}

		// 提醒大师
		private void commitAsk(int code) {
			initSmAskQuesJson();

			// 创建上传进度框
			uploadDialog = UploadDialog.createDialog(getActivity(), null, null,
					null, activity.photoUrls.size());
			activity.taskList = new ArrayList<FileUploadTask>();

			// 如果有图片，逐张上传并加入任务队列
			if (activity.photoUrls != null && activity.photoUrls.size() > 0) {

				for (int i = 0; i < activity.photoUrls.size(); i++) {
					FileUploadTask task = new FileUploadTask(i, uploadDialog,
							activity.photoUrls.get(i), getActivity());
					task.execute(FileUploadTask.IMG);
					activity.taskList.add(task);
				}
			}

			FileUploadTask commitTask = new FileUploadTask(uploadDialog,
					getActivity(), activity.askQuesJson, getUserSystem(getActivity())
							.getUserId(), activity.manager);
			commitTask.execute("null");
			commitTask.setSign(1);
			activity.taskList.add(commitTask);

			// 设置中断发布监听
			UploadDialog.getDialogBtn(uploadDialog, R.string.kill_commit)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							createKillDialog();
						}
					});

			// 设置返回键监听
			uploadDialog.getDialog().setOnKeyListener(
					new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								createKillDialog();
							}
							return true;
						}
					});
		}

		// 设置提问用户和图片
		private void initSmAskQuesJson() {
			activity.askQuesJson.setAppuserId(getUserSystem(getActivity()).getUserId());

			// 图片
			if (activity.photoUrls != null && activity.photoUrls.size() > 0) {
				String photoUrlStrs = "";
				for (int i = 0; i < activity.photoUrls.size(); i++) {
					photoUrlStrs += activity.photoUrls.get(i) + "#";
				}
				activity.askQuesJson.setPhotoUrls(photoUrlStrs);
			}
		}

		public void onDismiss() {

			try {
				SmAskQuestionJsonDao sajd = FactoryManager
						.getSmAskQuestionJsonDao(getActivity());
				sajd.deleteAll(askDao, -1);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void createKillDialog() {
			if (alertDialog == null || !alertDialog.isShowing()) {
				alertDialog = new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("是否中止求测问题提交?")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										remindBtn.setClickable(true);

										// 结束线程， 关闭弹出框
										UploadDialog.dismiss(uploadDialog);

										// 如果线程还在执行则中断线程
										for (int i = 0; i < activity.taskList.size(); i++) {
											if (activity.taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
												activity.taskList.get(i).cancel(true);
											}
										}

										imgnetUrls = "";
										imgnetUrl = "";
									}
								}).setNegativeButton("取消", null).show();
			}
		}

		/**
		 * 选择照相或者选择图片的框框
		 */
		private void showGetPic() {
			dialog = new Dialog(getActivity(), R.style.bgTransparent);
			dialog.getWindow().setContentView(R.layout.input_select_img);
			ImageView closeImg = (ImageView) dialog
					.findViewById(R.id.close_load_img);
			Button takeImg = (Button) dialog.findViewById(R.id.take_img_btn);
			Button selectImg = (Button) dialog
					.findViewById(R.id.input_select_img_btn);
			closeImg.setOnClickListener(this);
			takeImg.setOnClickListener(this);
			selectImg.setOnClickListener(this);
			dialog.show();
		}

		/**
		 * 获取从相册或者相机获取图片返回的图片
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (requestCode == 1) {
				File picture = new File(path + "sm" + pic_name + ".jpg");
				if (picture.exists()) {
					activity.photoUrls.add(picture.toString());

					ImageUtil.imageList.clear();
					ImageUtil.imageList.addAll(activity.photoUrls);
					imageAdapter.notifyDataSetChanged();
				}
			}

			if (resultCode == ImagePageActivity.RESULT_ALL_REMOVED) {
				activity.photoUrls.clear();
				ImageUtil.imageList.clear();
				imageAdapter.notifyDataSetChanged();
			}

			if (resultCode == ImagePageActivity.RESULT_LIST_CHANGED && data != null) {
				// 更新图片
				activity.photoUrls = data.getStringArrayListExtra("list");

				ImageUtil.imageList.clear();
				ImageUtil.imageList.addAll(activity.photoUrls);
				imageAdapter.notifyDataSetChanged();
			}
		}

		private void showSuccessDialog() {
			dialog = new Dialog(getActivity(), R.style.bgTransparent);
			dialog.getWindow().setContentView(R.layout.remind_success);
			dialog.findViewById(R.id.know_btn).setOnClickListener(this);
			dialog.show();
		}

		// 图片网格适配器
		class ImgGridViewAdapter extends BaseAdapter {
			private static final int FIRST_SHOW_PHOTO_TYPE = 0;
			private static final int SECOND_ADD_PHOTO_TYPE = 1;

			// 图片项的边长
			private int size;

			public ImgGridViewAdapter() {
				super();
				size = adjustImgSize(activity.getWindow().getWindowManager());
			}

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

				return activity.photoUrls != null && activity.photoUrls.size() > 0 ? activity.photoUrls
						.size() + 1 : 1;
			}

			@Override
			public String getItem(int position) {
				return (position) == (getCount() - 1) ? null
						: activity.photoUrls.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				int type = getItemViewType(position); // 最后一项为添加图片

				if (convertView == null) {

					convertView = ReleaseFragement.this.getActivity()
							.getLayoutInflater()
							.inflate(R.layout.asking_ques_photos_item, null);
					convertView.setLayoutParams(new LayoutParams(size, size));

					viewHolder = new ViewHolder();

					viewHolder.photo = (ImageView) convertView
							.findViewById(R.id.photo);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				if (SECOND_ADD_PHOTO_TYPE == type) {
					viewHolder.photo.setImageDrawable(getResources()
							.getDrawable(R.drawable.input_add_img));
				} else {
					if (type == FIRST_SHOW_PHOTO_TYPE) {
						String fileurl = getItem(position).startsWith("file") ? getItem(position)
								: "file://" + getItem(position);
						imageLoader.displayImage(fileurl, viewHolder.photo,
								options);
						imageLoader.resume();
					}
				}

				return convertView;
			}

			/**
			 * 调整图片的大小
			 * 
			 * @param windowManager
			 * @return
			 */
			private int adjustImgSize(WindowManager windowManager) {

				int width = windowManager.getDefaultDisplay().getWidth();// 获取宽度

				float density = getResources().getDisplayMetrics().density;

				return (int) (170 * density / 6);
			}

			private class ViewHolder {
				ImageView photo;
			}
		}

		private class MyAsync extends AsyncHttpResponseHandler {
			private String sucContent;

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				sucContent = content;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialogProgessView != null) {

					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogProgessView.getTextView(dialogProgessView,
									R.id.toast_public_text).setText("提交失败");
							DialogProgessView.dismiss(dialogProgessView);

							imgnetUrls = null;
							imgnetUrl = null;
						}
					}, 100);
					showErrorMsg("提交失败");
					remindBtn.setClickable(true);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

				if (sucContent != null && !sucContent.equals("-1")
						&& !sucContent.equals("0") && !sucContent.startsWith("n=")) {
					activity.smAskQuestionId = sucContent;

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							myHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (dialogProgessView != null) {
										DialogProgessView.getTextView(
												dialogProgessView,
												R.id.toast_public_text).setText(
												"提交成功");
										DialogProgessView
												.dismiss(dialogProgessView);
									}
									dialogProgessView = null;

									imgnetUrls = null;
									imgnetUrl = null;
								}
							}, 100);

							try {
								// 删除暂存回答
								activity.manager.DeleteSaveTW(activity, askDao,
										activity.askQuesJson);
							} catch (Exception e) {
								e.printStackTrace();
							}
							onDismiss();
							activity.finish();
							Intent intent = new Intent();
							intent.setAction("com.refresh.fragment");
							intent.putExtra("is_refresh", "1");
							activity.sendBroadcast(intent);
						}
					});
				} else if ("-1".equals(sucContent)) {
					onDismiss();
					activity.finish();
				} else {
					remindBtn.setClickable(true);
					if (sucContent!=null&&sucContent.startsWith("n=")) {
						sucContent=sucContent.replace("n=", "");
						showErrorMsg("您的金币不够，请您购买金币。金币："+sucContent);
					}
				}

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dialogProgessView != null) {
									DialogProgessView.getTextView(
											dialogProgessView,
											R.id.toast_public_text).setText(
											"已提交成功");
									DialogProgessView
											.dismiss(dialogProgessView);
								}
								dialogProgessView = null;

								imgnetUrls = null;
								imgnetUrl = null;
							}
						}, 100);
					}
				});
			}

		}

		// 广播
		private class SelectPicBRecev extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 更新选中的图片
				if (intent.hasExtra("is_refresh")) {

					if (activity.currIndex == 2) {
						Bundle bundle = intent.getBundleExtra("bundle");
						activity.photoUrls = (ArrayList<String>) bundle
								.getSerializable("list");
						imageAdapter.notifyDataSetChanged();
					}
				} else if (intent.hasExtra("commit_ask_last")) {
					if (dialogProgessView != null) {
						DialogProgessView.dismiss(dialogProgessView);
						dialogProgessView = null;
					}
					dialogProgessView = DialogProgessView.createDialog(
							getActivity(), "正在提交问题...");

					SmAskQuestionJson bean = activity.askQuesJson;
					activity.manager.add_myques(
							activity.getApplicationContext(),
							activity.sm_quesid,
							TextUtils.isEmpty(imgnetUrls!=null?imgnetUrls.split("#")[0]:"") ? "default/questionDefault.jpg" : imgnetUrls.split("#")[0],
							imgnetUrls, bean.getAskUserName(), new MyAsync());
				}
			}
		}

		private class SendAsync extends AsyncHttpResponseHandler {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				if (content != null) {
					if (content.equals("1")) {
						remindBtn.setClickable(false);
						remindBtn
								.setBackgroundResource(R.drawable.mention_click_false_corner);
						showSuccessDialog();
					} else if (content.equals("0")) {
						showErrorMsg("提醒认证大师失败！");
						remindBtn.setClickable(true);
					}
				} else {
					showErrorMsg("提醒认证大师失败！");
					remindBtn.setClickable(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String content = new String(responseBody);
				showErrorMsg("" + content);
				remindBtn.setClickable(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}
	}
}
