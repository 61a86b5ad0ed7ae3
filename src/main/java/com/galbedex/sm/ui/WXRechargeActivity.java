/*
 * Lets a signed-in user pick a gold recharge package and pay for it through the WeChat SDK. On
 * create it shows a progress dialog and, after a short delay, fetches a flag whose value "1"
 * selects the event product list and title. The products are parsed from an XML resource and shown
 * in a grid through the main-thread handler. Tapping a package asks the server for payment data,
 * signs it and hands a PayReq to the SDK, and the payment outcome comes back as a broadcast
 * carrying an errCode. A separate activity-result path adds the purchased gold through another
 * server call and offers a retry dialog on failure.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.dao.entity.WXPayCode;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.util.DimensUtil;
import com.galbedex.sm.util.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信充值
 */
public class WXRechargeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView title;//标题
	private MyGridView gridview;//充值条目GridView
	private LayoutInflater inflater;

	/**
	 * One image per grid position, indexed by the same position as products, so the two arrays
	 * must stay aligned; set by initProducts.
	 */
	private int[] golds; // 充值图片
	
	/**
	 * Path appended to the server base URL in onCreate; its response decides which product set and
	 * title are used.
	 */
	private static final String url_38="mrkj_activity.html?doAction=activity38";
	/**
	 * Reused for every progress dialog; each new show replaces the reference, and the handler and
	 * response callbacks dismiss whichever one is current.
	 */
	private ProgressDialog dialog;
	private Product[] products;//充值条目
	/**
	 * Package the user last tapped; alipaySucAddGold reads it again, so it must be set before the
	 * gold-credit path runs.
	 */
	private Product product;// 点击条目item

	private IWXAPI api;
	private UserSystem userSystem;
	/**
	 * Payment data parsed from the server response in MyAsync type 2 and read by initPay.
	 */
	private WXPayCode wxCode;
	private WXPayBroad wxPayBroad;
	// 0: 活动标题, 1: 加载充值条目, 2: 关闭进度框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				title.setText("微信充值(活动)");
				break;
			case 1:
				gridview.setAdapter(new GridViewAdapter());
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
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
		setContentView(R.layout.wx_recharge_layout);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		gridview=(MyGridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		inflater=LayoutInflater.from(this);
		userSystem=getUserSystem(this);
		if (userSystem == null) {
			LoginDialog.initDialog(WXRechargeActivity.this, 0);
		}
		// The load request is posted 500 ms after the dialog appears, and its MyAsync(0) callback
		// fills the grid through handler message 1.
		dialog=CustomProgressDialog.show(this, null, "正在载入...");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HttpUtil.get(WXRechargeActivity.this,"http://test.api.example/sm/"+url_38, new MyAsync(0));
			}
		}, 500);
		wxPayBroad=new WXPayBroad();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.galbedex.wxpay");
		// From Android 13 a runtime receiver must state whether it is exported; it is kept not
		// exported so other apps cannot send it a payment result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxPayBroad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxPayBroad, filter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}
	/**
	 * 列表点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// The user is looked up again because login may have finished in the dialog opened by
		// onCreate; without a user the login dialog is reopened and no payment request is sent.
		if (userSystem == null) {
			userSystem = getUserSystem(this);
		}
		if (userSystem == null) {
			LoginDialog.initDialog(WXRechargeActivity.this, 0);
			return;
		}
		dialog=CustomProgressDialog.show(this, null, "正在初始化信息...");
		product = products[position];
		// Amounts are parsed from the product text: a price "30元" gives 30 and 3000 is sent as
		// fee, a body "300金币+..." gives gold 300 from the part before the first plus, and a
		// subject "送30元" gives getgold 30. Text in another format throws NumberFormatException
		// here.
		int fee = Integer.parseInt(product.price.replace("元", ""));
		int gold = Integer.parseInt(product.body.split("[+]")[0].replace("金币",""));
		int getgold = Integer.parseInt(product.subject.replace("送", "").replace("元", ""));
		FactoryManager.getPostObject().getWeiXinPay(this, userSystem.getUserId(), fee*100, gold, getgold, new MyAsync(2));
		
	}	
	/**
	 * Request code 0 with result code 100 triggers the gold credit; any other result only closes
	 * the progress dialog through handler message 2.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == 100) {
				alipaySucAddGold();
			}else {
				handler.sendEmptyMessage(2);
			}
			break;
		}
	}
	
	/**充值成功,调接口添加金币**/
	private void alipaySucAddGold() {
		dialog=CustomProgressDialog.show(this, null, "正在充值...");
		// Credits gold plus bonus as one string, e.g. 300 and 30 give "330", using the product
		// kept from the last tap; the reply is handled by MyAsync type 1.
		int gold = Integer.parseInt(product.body.split("[+]")[0].replace("金币",""));
		int getgold = Integer.parseInt(product.subject.replace("送", "").replace("元", ""));
		FactoryManager.getPostObject().addPoint(this, "wxzf", userSystem.getUserId()+"", String.valueOf(gold+getgold), "14", new MyAsync(1));
	}
	// 充值失败框
	private void addGold() {
		// Shown when the credit call does not return "1"; retrying calls alipaySucAddGold again
		// with the same product, and the other button opens wireless settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("充值失败");
		builder.setMessage("尊敬的【知命】用户，您的充值没有成功，请检查网络后继续充值，此操作不会重复扣费。");
		builder.setPositiveButton("继续充值",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						alipaySucAddGold();
					}
				});
		builder.setNegativeButton("检查网络",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						// Sets the flag on the background service's static instance only when that
						// instance exists.
						if (SmBackService.deskService != null) {
							SmBackService.deskService.isResume = true;
						}
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * 初始化充值条目 *
	 */
	private void initProducts(String content) {
		XmlResourceParser xml;
		// A response body of exactly "1" selects the event XML, event images and event title;
		// anything else, including null after a failed request, falls back to the default set.
		if ("1".equals(content)) {
			xml = getResources().getXml(R.xml.products_38);
			handler.sendEmptyMessage(0);
			golds = new int[] { R.drawable.recharge_5_gold_38, R.drawable.recharge_10_gold_38, R.drawable.recharge_30_gold_38, R.drawable.recharge_50_gold_38, R.drawable.recharge_100_gold_38,
			        R.drawable.recharge_500_gold_38 };
		}else {
			xml = getResources().getXml(R.xml.products);
			golds = new int[] { R.drawable.recharge_5_gold, R.drawable.recharge_10_gold,R.drawable.recharge_30_gold, R.drawable.recharge_50_gold, R.drawable.recharge_100_gold,
			        R.drawable.recharge_500_gold };
		}
		List<Product> list=new ArrayList<Product>();
		int eventType;
		try {
			eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xml.getName().equalsIgnoreCase("product"))// 解析到product
					{
						Product product = new Product();
						// Attributes are read by position, so each product element must list
						// subject, body and price in that order.
						product.subject = xml.getAttributeValue(0);
						product.body = xml.getAttributeValue(1);
						product.price = xml.getAttributeValue(2);
						list.add(product);
					}
					break;
				}
				eventType = xml.next();// 到下一个元素
			}
			// products is only assigned when parsing completes; if the parser throws, it keeps its
			// previous value, which may be null, and the adapter then shows no items.
			products=new Product[list.size()];
			list.toArray(products);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			xml.close();
		}
	}

	/**
	 * 发起微信支付请求
	 */
	private void initPay() {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = wxCode.getPartnerid();
		req.prepayId = wxCode.getPrepayid();
		req.nonceStr = wxCode.getNoncestr();
		req.timeStamp = String.valueOf(wxCode.getTimestamp());
		req.packageValue = wxCode.getPackage_();
		// genSign does not sort, so the pairs are added already in alphabetical key order;
		// changing this order changes the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("appkey", wxCode.getAppkey()));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		// The signature covers appkey, which is not a PayReq field, so that value only takes part
		// through the signed string.
		req.sign = genSign(signParams);
		api.sendReq(req);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered here to match its registration in onCreate, and the dialog
		// is dismissed so it does not outlive the window.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (wxPayBroad != null) {
			unregisterReceiver(wxPayBroad);
		}
	}
	
	/**
	 * 充值条目对象
	 */
	private class Product {
		public String body;
		public String price;
		public String subject;
	}
	/**
	 * Shared response handler whose requestType picks the follow-up: 0 loads products, 1 confirms
	 * the gold credit, 2 starts payment. onSuccess only stores the body and all work happens in
	 * onFinish, which the library calls after success or failure, so a failed request leaves
	 * sucContent null.
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		private int requestType;
		private String sucContent;
		public MyAsync(int type) {
			requestType=type;
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			
		}
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			if (arg2 !=null) {
				String content=new String(arg2);
				sucContent=content;
			}
		}
		@Override
		public void onFinish() {
			try {
				if (requestType == 0) {
					initProducts(sucContent);
					handler.sendEmptyMessage(1);
				}else if (1 == requestType) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Only the exact body "1" counts as a successful credit; result 88 is then
					// returned to the caller.
					if (sucContent!=null && "1".equals(sucContent)) {
						showSuccessMsg("充值成功");
						setResult(88);
						finish();
					}else {
						addGold();
					}
				}else if (2 == requestType) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Payment starts only when the body passes HasDatas, parses to a WXPayCode,
					// and reports retcode 0.
					if (sucContent != null && HasDatas(sucContent)) {
						wxCode=(WXPayCode) FactoryManager.getFromJson().fromJsonIm(sucContent, WXPayCode.class);
						if (wxCode !=null && wxCode.getRetcode()==0) {
							initPay();
						}else {
							showErrorMsg("初始化信息失败！");
						}
					}else {
						showErrorMsg("初始化信息失败！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only the payment request shows an error after an exception; a failed product
				// load or credit is just logged.
				if (2 == requestType) {
					showErrorMsg("初始化信息失败！");
				}
			}
		}
		
		
	}
	private class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 until products has been parsed.
			return products!= null && products.length>0 ? products.length : 0;
		}

		@Override
		public Product getItem(int position) {
			return products!= null && products.length>0 ? products[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView ==null) {
				convertView=inflater.inflate(R.layout.recharge_gold_item_view, null);
				holder=new ViewHolder();
				// 固定图片尺寸的宽高比 （要计算item的高度）
				int iW=DimensUtil.getScreenWidth(WXRechargeActivity.this)-DimensUtil.dip2px(WXRechargeActivity.this, 30);
				// Height is half the available width scaled by 176/327; e.g. a width of 1000 px
				// gives 1000*176 = 176000, /2 = 88000, /327 = 269 with integer division.
				int iH=iW * 176 /2 / 327;
				AbsListView.LayoutParams param=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iH);
				convertView.setLayoutParams(param);
				holder.gold=(ImageView) convertView.findViewById(R.id.gold);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			// golds holds six images, so a position past the sixth product would throw here.
			holder.gold.setBackgroundResource(golds[position]);
			return convertView;
		}
		 private class ViewHolder {
		        private ImageView gold;

		 }
		
	}
	
	/**
	 * Receives the payment result broadcast registered in onCreate and reads its errCode,
	 * defaulting to -1 when the extra is absent.
	 */
	private class WXPayBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int errCode = intent.getIntExtra("errCode",-1);
				switch (errCode) {
					case -4: //认证被否决
						Toast.makeText(WXRechargeActivity.this	, "认证被否决,充值失败!",Toast.LENGTH_SHORT).show();
						break;
					case -1: //一般错误
						Toast.makeText(WXRechargeActivity.this	, "一般错误,充值失败!",Toast.LENGTH_SHORT).show();
						break;
					// Only code 0 closes the activity with result 88; each listed error code shows
					// a toast and keeps the grid open, and unlisted codes do nothing.
					case 0:  //正确
						WXRechargeActivity.this.setResult(88);
						finish();
						break;
					case -3: //发送失败
						Toast.makeText(WXRechargeActivity.this	, "发送失败,充值失败!",Toast.LENGTH_SHORT).show();
						break;
					case -5: //不支持错误
						Toast.makeText(WXRechargeActivity.this	, "不支持错误,充值失败!",Toast.LENGTH_SHORT).show();
						break;
					case -2: //用户取消
						Toast.makeText(WXRechargeActivity.this	, "用户取消,充值失败!",Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
		
	}
	/**
	 * 生成签名
	 */
	private String genSign(List<NameValuePair> params) {
		// Joins pairs as name=value separated by & in list order, e.g. appid=A&appkey=K, and
		// returns Util.sha1 of that string. The loop stops before the last pair so no trailing &
		// is added; the list must hold at least one pair.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());
		String sha1 = Util.sha1(sb.toString());
		return sha1;
	}
}
