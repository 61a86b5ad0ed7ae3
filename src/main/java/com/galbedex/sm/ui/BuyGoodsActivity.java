/*
 * Shows one virtual goods item passed in through the launching intent, collects the buyer's
 * contact details and sends an exchange request for a given quantity. onCreate reads the goods
 * object and quantity, init binds the views and fills in the goods display, getData loads the
 * stored user on a background thread and posts message 2 so the main thread can prefill the form,
 * and setLister hides each error marker once its field gets text. The confirm button checks the
 * fields, asks for confirmation, then hands the request to the goods manager with the shared async
 * handler. That handler's callbacks post messages 0 and 1, which stop the loading indicator and
 * close the screen.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.ui.util.AbListViewActivity;

import java.sql.SQLException;

import org.apache.http.Header;

/**
 * 购买商品
 */
public class BuyGoodsActivity extends AbListViewActivity implements View.OnClickListener {

	private ImageButton backBtn = null;
	private TextView titleText = null;
	private ImageView goodsImg = null;
	private TextView goodsName = null;
	private TextView consumptionText = null;
	private TextView stockText = null;
	private EditText nameEdit = null;
	private EditText telEdit = null;
	private EditText addressEdit = null;
	private EditText codeEdit = null;
	private EditText remarkEdit = null;
	private ImageView errorImg = null;
	private ImageView errorTel = null;
	private ImageView errorAddress = null;
	/**
	 * Required: init reads it with no null check, so the intent must carry it under
	 * "bundle"/"VirtualGoodsGosn".
	 */
	private VirtualGoodsGosn virtualGoodsGosn = null;
	private ImageView errorCode;
	private Button buyBtn;
	/**
	 * Written by the getData background thread and read on the main thread; it stays null until
	 * that load returns a user.
	 */
	private UserSystem us;
	private EditText qqEdit;
	private ImageView qqImg;
	/**
	 * Requested quantity, used for the label, the cost, the request and the local count update.
	 */
	private int nums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buygoods);
		virtualGoodsGosn = (VirtualGoodsGosn) getIntent()
				.getBundleExtra("bundle").getSerializable("VirtualGoodsGosn");
		nums=getIntent().getIntExtra("nums", -1);
		// Order matters: init needs imageLoader and options, and getData and setLister need the
		// views that init binds.
		initImageLoader();
		init();
		getData();
		setLister();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("金币兑换");
		
		goodsImg = (ImageView) findViewById(R.id.goodsbuy_img);
		// The image loads only for a non-empty path, which is appended to the media base URL.
		if(virtualGoodsGosn.getImgUrl()!=null&&virtualGoodsGosn.getImgUrl().length()>0){
			imageLoader.displayImage("http://test.example/sm/media/"+virtualGoodsGosn.getImgUrl(),
					goodsImg, options);
		}
		goodsName = (TextView) findViewById(R.id.propgoodsname_text);
		if(virtualGoodsGosn.getGoodsName()!=null){
			goodsName.setText(virtualGoodsGosn.getGoodsName());
		}
		consumptionText = (TextView) findViewById(R.id.consumptionneed_text);
		if(virtualGoodsGosn.getNeedPoint()!=null){
			// Shows the quantity, e.g. nums 3 gives "兑换3个"; it is gated on getNeedPoint even
			// though only nums is printed.
			consumptionText.setText("兑换"+nums+"个");
		}
		stockText = (TextView) findViewById(R.id.stocknum_text);
		// If nums stays at the -1 default because the intent has no "nums" extra, this shows a
		// negative cost. getNeedPoint() is unboxed here only when it is not null, as above.
		if(virtualGoodsGosn.getNeedPoint()!=null){
			// Cost is the per-item points times the quantity, e.g. 50 points and nums 3 shows
			// "所需金币150".
			stockText.setText("所需金币"+virtualGoodsGosn.getNeedPoint().intValue()*nums);
		}
		nameEdit = (EditText) findViewById(R.id.buyname_txt);
		telEdit = (EditText) findViewById(R.id.buytel_txt);
		addressEdit = (EditText) findViewById(R.id.buyaddress_txt);
		codeEdit = (EditText) findViewById(R.id.buynum_txt);
		remarkEdit = (EditText) findViewById(R.id.buydes_txt);
		errorImg = (ImageView) findViewById(R.id.error_nameimg);
		errorTel=(ImageView) findViewById(R.id.error_tel);
		errorAddress=(ImageView) findViewById(R.id.error_address);
		errorCode=(ImageView) findViewById(R.id.error_num);
		buyBtn=(Button) findViewById(R.id.confirmbuy_btn);
		qqEdit=(EditText) findViewById(R.id.buyqq_txt);
		qqImg=(ImageView) findViewById(R.id.error_qq);
		backBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
	}
	private void getData(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The fetch runs off the main thread; message 2 is sent only for a non-null user,
				// so the handler's branch 2 can dereference us.
				us=getUserSystem(BuyGoodsActivity.this);
				if (us != null) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * Each watcher hides its field's error icon once the field is non-empty; clearing the field
	 * does not bring the icon back until the next confirm. The remark field has no watcher because
	 * it is optional.
	 */
	private void setLister() {
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					errorImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		qqEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					qqImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		telEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					errorTel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					errorAddress.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					errorCode.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirmbuy_btn:
			// 点击兑换
			String buyname = nameEdit.getText().toString().trim();
			if (buyname == null || buyname.length() == 0) {
				errorImg.setVisibility(View.VISIBLE);
				showErrorMsg("请输入你的真实姓名");
				break;
			}
			String qq=qqEdit.getText().toString().trim();
			if (qq == null || qq.length() == 0) {
				qqImg.setVisibility(View.VISIBLE);
				showErrorMsg("请输入您的真实QQ");
				break;
			}
			
			String tel=telEdit.getText().toString().trim();
			if (tel == null || tel.length() == 0) {
				errorTel.setVisibility(View.VISIBLE);
				showErrorMsg("请输入你的真实手机号");
				break;
			}
			String address=addressEdit.getText().toString().trim();
			if (address == null || address.length() == 0) {
				errorAddress.setVisibility(View.VISIBLE);
				showErrorMsg("请输入你的真实地址");
				break;
			}
			String code=codeEdit.getText().toString().trim();
			if (code == null || code.length() == 0) {
				errorCode.setVisibility(View.VISIBLE);
				showErrorMsg("请输入你的邮政编码");
				break;
			}
			// The remark is not passed here; it is read when the dialog is confirmed.
			buyGoods(buyname, tel, qq, address, code);
			break;
		default:
			break;
		}
	}
	/**
	 * 购买商品
	 */
	private void buyGoods(String buyname, String tel,String QQ, String address,
			String code) {
		// Nothing is sent until the positive button is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(getString(R.string.buy_toast));
		builder.setPositiveButton(getString(R.string.yes),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String remark = remarkEdit.getText().toString().trim();
						// The matching stopLoad comes from onFinish through message 0.
						startLoad();
						// Passes us as it stands, which is null if getData has not yet stored a
						// user.
						FactoryManager.getVirtualGoodsManager().buyGood(BuyGoodsActivity.this,
								virtualDao,
								virtualGoodsGosn.getVirtualGoodsId(),nums,
								code, buyname, tel,QQ,
								address, remark, us, async);
					}
				});
		// The negative button only dismisses the dialog; the form keeps its contents.
		builder.setNegativeButton(getString(R.string.dialog_right),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Shared response callback for the exchange request; onFailure covers HTTP or network failure
	 * with a generic message.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			showErrorMsg("兑换失败！");
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] data) {
			if (data != null) {
				try {
					// The body is decoded with the platform default charset and compared with "1",
					// "-1" and "-2", matching the success, not-enough-points and out-of-stock
					// messages; anything else counts as a failure.
					String content = new String(data);
					if (content != null) {
						if (content.equals("1")) {
							// The local count is updated with the same id and quantity. If this
							// throws SQLException, the success message and the close are skipped.
							FactoryManager.getVirtualGoodsDao(BuyGoodsActivity.this)
									.updateBuyCount(
											virtualDao,
											virtualGoodsGosn
													.getVirtualGoodsId(),nums);
							showSuccessMsg("兑换成功");
							// Message 1 makes the handler finish the activity on the main thread.
							handler.sendEmptyMessage(1);
						} else if (content.equals("-1")) {
							showErrorMsg("积分不够,请赚取积分!");
						} else if(content.equals("-2")){
							showErrorMsg("库存不够。");
						}else {
							showErrorMsg("兑换失败！");
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the loading indicator is stopped in
			// either case.
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Created during activity construction, so it runs on the main thread and lets the background
	 * thread and the HTTP callbacks request UI work: 0 stops loading, 1 closes the screen, 2
	 * prefills the form.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				stopLoad();
			}else if(msg.what==1){
				finish();
			}else if(msg.what==2){
				// Only non-empty name, phone and city are copied in; QQ and postal code are left
				// for the user. Each setText fires the matching watcher, which hides that field's
				// error icon.
				if (us.getUserName() != null && us.getUserName().length() > 0) {
					nameEdit.setText(us.getUserName());
				}
				if (us.getTelephone() != null && us.getTelephone().length() > 0) {
					telEdit.setText(us.getTelephone());
				}
				if(us.getCity() != null && us.getCity().length() > 0){
					addressEdit.setText(us.getCity());
				}
			}
			// Returning false lets Handler.handleMessage run afterwards; that method is empty in
			// the base class.
			return false;
		}
	});
}
