/*
 * Offers SMS top-up amounts for the carrier named in the "yys" extra, shown as a grid whose price
 * list is fixed per carrier in getSMSData. On creation it also requests a server text value under
 * the key "czlog", which the Handler formats into the tip text below the grid. A grid tap records
 * the chosen amount in smsValue. addSMSPaySucGold then reports half that amount as gold to the
 * server; a reply other than "1" opens a dialog that either retries at once or opens wireless
 * settings and flags the back service so that onResume retries on return.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.DimensUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 短信充值。
 */
public class NewSmsActivity extends BaseActivity {

	private TextView titleText;
	private ImageButton backBtn;
	private MyGridView smsGrid;
	private TextView toastText;
	private List<NewSms> smsList;
	/**
	 * Carrier name from the intent; it selects which amount list getSMSData returns.
	 */
	private String yys;
	/**
	 * Stays null until a grid cell is tapped; addSMSPaySucGold parses it as an integer.
	 */
	private String smsValue;
	private ProgressDialog proDialog;
	private RechargeGridAdapter rechargeGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sms);
		yys = getIntent().getStringExtra("yys");
		init();
		smsList = getSMSData(yys);
		rechargeGridAdapter = new RechargeGridAdapter();
		smsGrid.setAdapter(rechargeGridAdapter);
		// The reply is routed through myHandler, so the tip text is set on the main thread.
		FactoryManager.getGetObject().getDefaultValue(this, "czlog", asyncHttp);

		setListener();

	}

	private void init() {
		
		backBtn = (ImageButton) findViewById(R.id.new_back_btn);
		titleText = (TextView) findViewById(R.id.sms_titlename_text);
		titleText.setText("短信充值");
		smsGrid = (MyGridView) findViewById(R.id.new_sms_grid);
		toastText = (TextView) findViewById(R.id.new_ts_text);
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		smsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				smsValue = smsList.get(position).getValue();
			}
		});
	}

	private AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			// Responses that HasDatas rejects are dropped, leaving the tip text at its layout
			// default.
			if(content != null && HasDatas(content)){
				Message msg = new Message();
				msg.obj=content;
				msg.what = 0;
				myHandler.sendMessage(msg);
			}
		}
		
	};
	
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				String str = (String)msg.obj;
				if(str!=null){
					if(str.contains("#")){
						// Each '#' becomes a line break, and the substring below then drops the
						// last character of the text before the tip label is added.
						str = str.replace("#", "\n");
					}
					toastText.setText("温馨提示：\n"+str.substring(0, str.length()-1));
				}
				break;
			}
		};
	};
	
	/**
	 * 短信支付成功后上传充值的金币
	 */
	private void addSMSPaySucGold() {
		proDialog = CustomProgressDialog.show(this, null, "充值中...");
		// Gold is half the yuan amount, truncated toward zero; for example "8" gives 4 and "2"
		// gives 1.
		int golds = (int) (Integer.parseInt(smsValue) * 0.5);
		FactoryManager.getPostObject().addPoint(this, "sms", getUserSystem(this).getUserId() + "",
				String.valueOf(golds), "14", new AsyncHttpResponseHandler() {
					// Holds the success body so that onFinish, which runs after either success or
					// failure, can decide the outcome.
					private String sucContent;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (responseBody != null) {
							String content = new String(responseBody);
							sucContent = content;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onFinish() {
						try {
							if (proDialog != null && proDialog.isShowing()) {
								proDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only the exact reply "1" counts as success and returns result code 88 to
						// the caller; anything else, including a network failure, falls through to
						// the retry dialog.
						if (sucContent != null && "1".equals(sucContent)) {
							showSuccessMsg("充值成功");
							setResult(88);
							finish();
						} else {
							addGold();
						}
					}
				});
	}

	/**
	 * 上传失败时提示继续充值或检查网络
	 */
	private void addGold() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("充值失败");
		builder.setMessage("尊敬的【知命】用户，您的充值没有成功，请检查网络后继续充值，此操作不会重复扣费。");
		builder.setPositiveButton("继续充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retries the same upload with the same smsValue.
				addSMSPaySucGold();
			}
		});
		builder.setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				// Marks the service so that onResume retries the upload once the user comes back
				// from settings.
				if (SmBackService.deskService != null) {
					SmBackService.deskService.isResume = true;
				}
			}
		});
		// The dialog cannot be dismissed without choosing retry or settings.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Consumes the flag, so each return from settings triggers at most one retry.
		if (SmBackService.deskService != null && SmBackService.deskService.isResume) {
			addSMSPaySucGold();
			SmBackService.deskService.isResume = false;
		}
	}
	
	private List<NewSms> getSMSData(String yys){
		List<NewSms> list = new ArrayList<NewSms>();
		// Each carrier gets its own amount list; any other name returns an empty list, which
		// leaves the grid empty.
		if(yys.equals("移动")){
			NewSms obj1 = new NewSms();
			obj1.setValue("2");
			obj1.setBid("100001002");
			list.add(obj1);
			
			NewSms obj2 = new NewSms();
			obj2.setValue("4");
			obj2.setBid("100001006");
			list.add(obj2);
			
			
			NewSms obj3 = new NewSms();
			obj3.setValue("8");
			obj3.setBid("100001004");
			list.add(obj3);
			
			
			NewSms obj4 = new NewSms();
			obj4.setValue("10");
			obj4.setBid("100001005");
			list.add(obj4);
			
			NewSms obj5 = new NewSms();
			obj5.setValue("20");
			obj5.setBid("100001007");
			list.add(obj5);
			
			
		}else if(yys.equals("联通")){
			NewSms obj1 = new NewSms();
			obj1.setValue("2");
			obj1.setBid("100001002");
			list.add(obj1);
			
			NewSms obj2 = new NewSms();
			obj2.setValue("8");
			obj2.setBid("100001004");
			list.add(obj2);
			
			NewSms obj3 = new NewSms();
			obj3.setValue("10");
			obj3.setBid("100001005");
			list.add(obj3);
		}else if(yys.equals("电信")){
			NewSms obj1 = new NewSms();
			obj1.setValue("2");
			obj1.setBid("100001002");
			list.add(obj1);
			
			NewSms obj2 = new NewSms();
			obj2.setValue("8");
			obj2.setBid("100001004");
			list.add(obj2);
			
			NewSms obj3 = new NewSms();
			obj3.setValue("10");
			obj3.setBid("100001005");
			list.add(obj3);
			
			NewSms obj4 = new NewSms();
			obj4.setValue("20");
			obj4.setBid("100001007");
			list.add(obj4);
			
			NewSms obj5 = new NewSms();
			obj5.setValue("30");
			obj5.setBid("100001008");
			list.add(obj5);
		}
		return list;
	}
	
	/**
	 * One purchasable amount: the yuan value shown and charged, plus its billing id.
	 */
	class NewSms{
		String value;
		String bid;
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getBid() {
			return bid;
		}
		public void setBid(String bid) {
			this.bid = bid;
		}
		
	}
	
	private class RechargeGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero for a null or empty list.
			return smsList != null && smsList.size() > 0 ? smsList.size(): 0;
		}

		@Override
		public NewSms getItem(int position) {
			// Returns null for out-of-range positions, which getView checks before binding.
			return smsList != null && smsList.size() > position ? smsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.recharge_gold_item_view,null);
				// Each cell is sized from the screen width minus 30dp at a 219:59.5
				// width-to-height ratio. For example, a width of 690px gives 690*119 = 82110, /2 =
				// 41055, /219 = 187px.
				int width = DimensUtil.getScreenWidth(NewSmsActivity.this) - DimensUtil.dip2px(NewSmsActivity.this, 30f);
				int height = width * 119/2 / 219;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height);
				convertView.setLayoutParams(param);
				holder = new ViewHolder();
				holder.goldTxt = (TextView)convertView.findViewById(R.id.goldTxt);
				convertView.setTag(holder);
			}else{
				// A recycled view keeps its holder and layout size, so only the text is rebound.
				holder = (ViewHolder) convertView.getTag();
			}
			NewSms newSms = getItem(position);
			if (newSms != null) {
				holder.goldTxt.setText(newSms.getValue()+"元");
			}
			return convertView;
		}

		private class ViewHolder{
			TextView goldTxt;
		}
	}
}
