/*
 * Lets the user buy a recharge by text message: it loads purchase options, shows them as a price
 * grid, sends the chosen one by SMS and then reports the result to the server. The launching
 * intent picks the path: value 1 first asks for an 11-digit phone number, and value 2 loads the
 * options straight away. Work is posted to myHandler, which hands results back as numbered
 * messages 0 to 5 that change the views. A broadcast receiver reports whether the SMS went out.
 * The fields sfPzG, key and proDialog carry the chosen option and the progress dialog from that
 * step to the server submission, its retry dialog and onResume.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.sf.SfManager;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.sf.SfPzGComparator;
import com.galbedex.sm.sf.SmsUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.DimensUtil;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 通过短信充值
 */
public class SmsChargeActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout inputLinear;
	private EditText telEdit;
	private LinearLayout recharegeLinear;
	private MyGridView smsGrid;
	private DataLoadingView loadingView;
	/**
	 * Mode from the launching intent; 0 when the extra is absent, in which case neither loading
	 * path runs.
	 */
	private int value;
	/**
	 * Passed unchanged to every SfManager call and to the SMS sender; addSMSPaySucGold does
	 * nothing while it is null.
	 */
	private String key;
	/**
	 * Replaced wholesale by each getSFData run and read by the grid adapter and onItemClick.
	 */
	private List<SfPzG> sfList;
	private RechargeGridAdapter myAdapter;
	public static final String KEY_EXTRA_NAME = "key";
	public static final String VALUE_EXTRA_NAME = "value";
	/**
	 * The option the user last tapped; kept so the server submission and its retries know what was
	 * bought.
	 */
	private SfPzG sfPzG = null;
	/**
	 * True from sending an SMS until the broadcast arrives, so the 10-second timeout knows whether
	 * it still applies.
	 */
	private boolean isSMSing = false;
	private TextView tsText;
	private RefreshReceiver receiver;
	private ProgressDialog proDialog;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				if(str==null)break;
				System.out.println(str);
				if(str.contains("#")){
					str = str.replace("#", "\n");
				}
				// Each '#' becomes a line break and the final character is dropped, so "a#b#"
				// shows as "a\nb". The sender only posts non-empty text, so substring never gets a
				// negative end.
				tsText.setText("温馨提示：\n"+str.substring(0, str.length()-1));
				break;

			case 1:
				if (loadingView != null) {
					loadingView.endLoading();
				}
				break;
			case 2:
				showErrorMsg("对不起, 该地区暂未开通短信支付!");
				break;
			case 3:
				recharegeLinear.setVisibility(View.VISIBLE);
				myAdapter = new RechargeGridAdapter();
				smsGrid.setAdapter(myAdapter);
				smsGrid.setOnItemClickListener(SmsChargeActivity.this);
				break;
			case 4:
				inputLinear.setVisibility(View.GONE);
				break;
			case 5:
				// This message is scheduled 10 seconds after sending and is never removed. If the
				// broadcast came first, isSMSing is already false and nothing happens.
				if (isSMSing && proDialog != null) {
					proDialog.dismiss();
					showErrorMsg("短信发送失败,请关闭手机助手或重试 ！");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_charge_layout);
		Intent intent = getIntent();
		value = intent.getIntExtra(VALUE_EXTRA_NAME, 0);
		key = intent.getStringExtra(KEY_EXTRA_NAME);

		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.smstitlename_text)).setText("短信充值");

		inputLinear = (LinearLayout) findViewById(R.id.inputcz_linear);

		telEdit = (EditText) findViewById(R.id.telinput_edit);
		recharegeLinear = (LinearLayout) findViewById(R.id.smsrechar_linear);
		smsGrid = (MyGridView) findViewById(R.id.sms_grid);

		tsText = (TextView) findViewById(R.id.ts_text);
		
		// 读取温馨提示
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					String str = SfManager.getInstance().getTs(
									SmsChargeActivity.this, syhcDao);
					if(str!=null && str.length()>0){
						Message msg = new Message();
						msg.obj = str;
						msg.what = 0;
						myHandler.sendMessage(msg);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});

		loadingView = (DataLoadingView) findViewById(R.id.loadingView);

		// Path 1 reloads a previously saved phone number from the Syhc table so the user need not
		// retype it. It stays failure-tolerant: any exception just leaves the field empty.
		if (value == 1) {
			loadingView.endLoading();
			inputLinear.setVisibility(View.VISIBLE);
			findViewById(R.id.telinput_btn).setOnClickListener(this);
			try {
	            // 读取已保存的手机号
	            Syhc syhc = FactoryManager.getSyhcDao(this).selectByTableName(syhcDao, Configuration.saveTel);
	            if (syhc != null) {
	                String tel = syhc.getUpdateDate();
	                if (tel != null && tel.length() > 0) {
	                    telEdit.setText(tel);
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		} else if (value == 2) {
			getSFData();
		}
		// Registered for both modes and unregistered in onDestroy.
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.submito.resufe");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.back_btn == id) {
			finish();
		} else if (R.id.telinput_btn == id) {
			// 手机充值
			try {
				String tel = telEdit.getText().toString().trim();
				// trim() has already removed surrounding spaces, so input of only spaces counts as
				// empty.
				if (tel == null || tel.length() <= 0) {
					showErrorMsg("请输入手机号码");
					return;
				} else if (tel.length() != 11) {
					showErrorMsg("请输入正确的手机号码");
					return;
				}
				// The number is saved before fetching, so path 1 shows it next time. A
				// SQLException here skips the fetch.
				FactoryManager.getSyhcDao(this).saveUpdateDate(syhcDao, Configuration.saveTel, tel);
				getSFData(tel);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	private class RechargeGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sfList != null && sfList.size() > 0 ? sfList.size() : 0;
		}

		@Override
		public SfPzG getItem(int position) {
			return sfList != null && sfList.size() > position ? sfList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.recharge_gold_item_view, null);
				int width = DimensUtil.getScreenWidth(SmsChargeActivity.this)
						- DimensUtil.dip2px(SmsChargeActivity.this, 30.0F);
				// Tile height follows the usable width with integer division. For example, a width
				// of 1050 px gives 1050*119/2/219 = 285 px.
				int height = width * 119 / 2 / 219;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
				convertView.setLayoutParams(param);
				holder = new ViewHolder();
				holder.goldTxt = (TextView) convertView
						.findViewById(R.id.goldTxt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SfPzG sfPzG = getItem(position);
			if (sfPzG != null) {
				// Only the whole-number part of the price is shown, so 9.5 would read "9元".
				int price = sfPzG.getPrice().intValue();
				holder.goldTxt.setText(price + "元");
			}
			return convertView;
		}
		private class ViewHolder {
			TextView goldTxt;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	 
		if (sfList != null && position < sfList.size()) {
			sfPzG = sfList.get(position);
			boolean isSimExit = FactoryManager.getNetCheckUtil()
					.JudgeSIMIsExit(this);
			if (isSimExit) {
				// Options whose SIM key is 3 take wiiPay, which only records analytics events. All
				// others are sent by SMS, shown with a progress dialog and given a 10-second
				// timeout.
				if (3 == sfPzG.getSimKey().intValue()) {
					wiiPay(sfPzG);
				} else {
					SmsUtil smu = new SmsUtil();
					smu.sfCheckMMS(SmsChargeActivity.this, sfPzG, key);
					isSMSing = true;
					proDialog = CustomProgressDialog.show(
							SmsChargeActivity.this, null, "正在发送短信购买中...");
					Message msg = new Message();
					msg.what = 5;
					myHandler.sendMessageDelayed(msg, 10 * 1000);
				}
			} else {
				// Shown with the success style even though it reports a missing SIM.
				showSuccessMsg("请检查sim卡是否存在！");
			}
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isSMSing = false;
			// 1 means sent and triggers the server submission, and 0 shows a failure. A missing
			// extra (-1) only clears isSMSing.
			int isSendSuccess = intent.getIntExtra("isSendSuccess", -1);
			if (isSendSuccess == 1) {
				// 发送成功
				addSMSPaySucGold();
			} else if (isSendSuccess == 0) {
				// 发送失败
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
					proDialog.cancel();
				}
				showErrorMsg("短信发送失败，请点击重新发送!");
			}
		}
	}

	private void getSFData(final String tel) {
		loadingView.startLoading("获取短信充值选项...");
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					sfList = SfManager.getInstance().getSfPzG(
							SmsChargeActivity.this, tel, key,
							getUserSystem(SmsChargeActivity.this));
					// Unlike the no-phone variant, this one reports an empty or missing list to
					// the user through message 2.
					if (sfList == null || sfList.size() <= 0) {
						myHandler.sendEmptyMessage(2);
					} else {
						int index = -1;
						// Only the last option priced exactly 2.0 is removed; an earlier one with
						// the same price stays. For prices [2, 5, 2] the index ends at 2 and the
						// list becomes [2, 5].
						for (int i = 0; i < sfList.size(); i++) {
							SfPzG sfPzG = sfList.get(i);
							if (sfPzG.getPrice().floatValue() == 2.0F) {
								index = i;
							}
						}
						if (index != -1 && index >= 0)
							sfList.remove(index);
						SfPzGComparator comparator = new SfPzGComparator();
						Collections.sort(sfList, comparator);
						// The grid is shown before the phone input is hidden, and only when
						// options exist.
						myHandler.sendEmptyMessage(3);
						myHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after an exception, so the loading view always stops.
				myHandler.sendEmptyMessage(1);
			}
		});
	}

	private void getSFData() {
		loadingView.startLoading("获取短信充值选项...");
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					sfList = SfManager.getInstance().getSfPzG(
							SmsChargeActivity.this, key);
					// Same filter and sort as getSFData(tel), but an empty result leaves the
					// screen without an error message.
					if (sfList != null && sfList.size() > 0) {
						int index = -1;
						for (int i = 0; i < sfList.size(); i++) {
							SfPzG sfPzG = sfList.get(i);
							if (sfPzG.getPrice().floatValue() == 2.0F) {
								index = i;
							}
						}
						if (index != -1 && index >= 0)
							sfList.remove(index);
						SfPzGComparator comparator = new SfPzGComparator();
						Collections.sort(sfList, comparator);
						myHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(1);
			}
		});
	}

	private void wiiPay(final SfPzG sfPzG) {
		StatService.onEventDuration(this, "ltsmscz", "联通短信开始充值", 100L);
		MobclickAgent.onEventDuration(this, "ltsmscz", "联通短信开始充值", 100L);
		sfPzG.getProvince();
	}

	// 短信发送成功后提交充值结果
	private void addSMSPaySucGold() {
		// Needs a chosen option and a key. onResume can call this before any option was tapped,
		// and then it does nothing.
		if (sfPzG == null || key == null) {
			return;
		}
		proDialog = CustomProgressDialog.show(this, null, "充值中...");
		SfManager.getInstance().post_yxjds(this, sfPzG.getSfPzId(),
				sfPzG.getPrice(), key, "14",
				new AsyncHttpResponseHandler() {
					// Each call makes a new handler, so a retry starts with no stored body.
					private String sucContent;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String content = new String(responseBody);
						sucContent = content;
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						// onFinish runs after either onSuccess or onFailure. Only a body of
						// exactly "1" counts as success; any other body, or a failed request,
						// opens the retry dialog.
						try {
							if (proDialog != null && proDialog.isShowing()) {
								proDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (sucContent != null && "1".equals(sucContent)) {
							showSuccessMsg("充值成功");
							setResult(88);
							finish(); // 短信充值成功
						} else {
							addGold();
						}
					};
				});
	}

	/**
	 * Offers two retries: resend at once, or open wireless settings and flag the background
	 * service so onResume resends when the user returns.
	 */
	private void addGold() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("充值失败");
		builder.setMessage("尊敬的【知命】用户，您的充值没有成功，请检查网络后继续充值，此操作不会重复扣费。");
		builder.setPositiveButton("继续充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addSMSPaySucGold();
			}
		});
		builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				// The flag is set only when the service instance exists; otherwise returning from
				// settings triggers no resend.
				if(SmBackService.deskService != null){SmBackService.deskService.isResume = true;}
			}
		});
		builder.create();
		builder.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag right after resending, so later resumes don't submit the same purchase
		// again.
		if (SmBackService.deskService != null && SmBackService.deskService.isResume) {
			addSMSPaySucGold(); //短信充值成功后回调
			SmBackService.deskService.isResume = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
