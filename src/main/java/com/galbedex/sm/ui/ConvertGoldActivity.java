/*
 * Shows one virtual gift item handed over in the launching intent and lets the user pick how many
 * to exchange for gold coins before moving on to BuyGoodsActivity. onCreate reads the item and,
 * when one is present, posts message 0 so the handler fills the image, name, gold cost, stock and
 * description, with the cost and stock numbers coloured. A text watcher caps the typed quantity at
 * the stock count. The convert button only gets a click listener when stock is above zero; its
 * click passes the item and the quantity on and closes this screen.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.ui.util.AbListViewActivity;

/**
 * 金币兑换
 * */
public class ConvertGoldActivity extends AbListViewActivity implements View.OnClickListener{
	
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private ImageView goodsImg = null;
	private TextView goodsName = null;
	private TextView consumptionText = null;
	private EditText inputEdit = null;
	private TextView stockText = null;
	private TextView goodsDes = null;
	private Button convertBtn = null;
	/**
	 * Read from the intent in onCreate; the watcher, handler and click code all read it without a
	 * null check.
	 */
	private VirtualGoodsGosn virtualGoodsGosn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_gold);
		initImageLoader();
		// These keys, an outer "bundle" extra holding a "VirtualGoodsGosn" serializable, are the
		// same ones onClick writes for BuyGoodsActivity.
		virtualGoodsGosn = (VirtualGoodsGosn) getIntent().getBundleExtra("bundle").getSerializable("VirtualGoodsGosn");
		initImageLoader();
		init();
		// Views are filled only through handler message 0, and only when an item arrived;
		// otherwise they keep their layout defaults.
		if(virtualGoodsGosn != null){
			handler.sendEmptyMessage(0);
		}
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("金币兑换");
		goodsImg = (ImageView) findViewById(R.id.prop_img);
		goodsName = (TextView) findViewById(R.id.propname_text);
		consumptionText = (TextView) findViewById(R.id.consumption_text);
		inputEdit = (EditText) findViewById(R.id.num_edit);
		inputEdit.addTextChangedListener(mTextWatcher);
		// Each touch moves the caret to the end of the trimmed text. Returning false leaves the
		// touch to the EditText's own handling, so focus and the keyboard still work.
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String num = inputEdit.getText().toString().trim();
				if(num != null && num.length() > 0){
					inputEdit.setSelection(num.length());
				}
				return false;
			}
		});
		stockText = (TextView) findViewById(R.id.stock_text);
		goodsDes = (TextView) findViewById(R.id.propdes_text);
		convertBtn = (Button) findViewById(R.id.buy_btn);
		backBtn.setOnClickListener(this);
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String packages= s.toString();
			if(packages != null && packages.length()>0){
				// Text that does not fit an int is treated as exceeding stock; the field's input
				// type is relied on to keep it numeric.
				int num;
				try {
					num = Integer.parseInt(packages);
				} catch (NumberFormatException e) {
					num = Integer.MAX_VALUE;
				}
				// Writing the stock count back triggers this watcher again, but that value is not
				// above stock, so it stops after one pass. Example: stock 5, typed "12", becomes
				// "5" with the message.
				if(num > virtualGoodsGosn.getStockCount()){
					inputEdit.setText("" + virtualGoodsGosn.getStockCount());
					showErrorMsg("此物品只剩下"+virtualGoodsGosn.getStockCount()+"件");
				}
			}
		}
	};
	
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(virtualGoodsGosn.getImgUrl() != null && virtualGoodsGosn.getImgUrl().length() > 0){
					imageLoader.displayImage("http://test.media-server.example/sm/media/" + virtualGoodsGosn.getImgUrl(), goodsImg, options);
				}
				if(virtualGoodsGosn.getGoodsName() != null){
					goodsName.setText(virtualGoodsGosn.getGoodsName());
				}
				if(virtualGoodsGosn.getNeedPoint() != null){
					String needGolds = "所需金币: " + virtualGoodsGosn.getNeedPoint() + "金币";
					// Length of the cost as text, so the colour span covers exactly its digits.
					int nums = (virtualGoodsGosn.getNeedPoint() + "").toString().length();
					SpannableStringBuilder style = new SpannableStringBuilder(needGolds);
					// The cost starts right after the six-character prefix. Example: cost 150
					// gives digits of length 3 and a span from 6 to 9.
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9000")), 6, 6 + nums, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					consumptionText.setText(style);
				}
				// The convert button gets its listener only here, so with zero stock a tap on it
				// does nothing.
				if(virtualGoodsGosn.getStockCount() > 0){
					inputEdit.setEnabled(true);
					convertBtn.setOnClickListener(ConvertGoldActivity.this);
				}else{
					convertBtn.setBackgroundResource(R.drawable.unbuy_corner);
					convertBtn.setTextColor(Color.WHITE);
					// Setting "0" runs the watcher; 0 is not above a stock of 0, so nothing is
					// rewritten.
					inputEdit.setText("0");
					inputEdit.setEnabled(false);
					showErrorMsg("此礼物已经被兑换完");
				}
				String stock = "(库存" + virtualGoodsGosn.getStockCount() + "件)";
				int i = (virtualGoodsGosn.getStockCount() + "").toString().length();
				SpannableStringBuilder style = new SpannableStringBuilder(stock);
				// The stock number follows a three-character prefix. Example: stock 25 colours
				// characters 3 to 5.
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9000")), 3, 3 + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stockText.setText(style);
				goodsDes.setText(virtualGoodsGosn.getDisc());
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.buy_btn:
			String buynums = inputEdit.getText().toString().trim();
			if(buynums != null && buynums.length() > 0){
				// A quantity of 0 falls to the error branch; values above stock were already
				// capped by the watcher.
				int nums = Integer.parseInt(buynums);
				if(nums > 0){
					Intent intent = new Intent(this, BuyGoodsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("VirtualGoodsGosn", virtualGoodsGosn);
					intent.putExtra("bundle", bundle);
					intent.putExtra("nums", nums);
					startActivity(intent);
					// This screen closes, so backing out of BuyGoodsActivity does not return here.
					finish();
				}else{
					showErrorMsg("请重新输入你要买的数额");
				}
			}else{
				showErrorMsg("请输入你要买的数额");
			}
			break;
		}
	}
}
