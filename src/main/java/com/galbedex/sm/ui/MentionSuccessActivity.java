/*
 * Confirmation screen that parses the order JSON passed in the content extra into a CashOrderTemp.
 * It shows the order number, phone, amount and a masked account line. The masking depends on the
 * account type: 1 is a bank card, 2 is an e-mail or phone-style number, and 3 is shown as stored.
 */
package com.galbedex.sm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.CashOrderTemp;
import com.galbedex.sm.util.TextUtils;

public class MentionSuccessActivity extends BaseActivity{

	private ImageButton backBtn;
	private TextView orderText;
	private TextView phoneText;
	private TextView cashText;
	private TextView accountText;
	
	private String content;
	private CashOrderTemp orderTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionsuccess);
		content = getIntent().getStringExtra("content");
		init();
		showData();
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MentionSuccessActivity.this.finish();
			}
		});
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		orderText = (TextView) findViewById(R.id.success_order_txt);
		phoneText = (TextView) findViewById(R.id.success_phone_txt);
		cashText = (TextView) findViewById(R.id.success_cash_txt);
		accountText = (TextView) findViewById(R.id.success_account_txt);
	}
	
	private void showData(){
		// Parsed once; if parsing fails, every field keeps its layout text.
		orderTemp = (CashOrderTemp) FactoryManager.getFromJson().fromJsonIm(content, CashOrderTemp.class);
		if(orderTemp!=null){
			if(orderTemp.getOrdernumber()!=null){
				orderText.setText("订单号 : "+orderTemp.getOrdernumber());
			}
			if(orderTemp.getPhonenumber()!=null){
				phoneText.setText("手机号码 : "+orderTemp.getPhonenumber());
			}else {
				phoneText.setText("手机号码 : ");
			}
			cashText.setText("提现金额 : "+orderTemp.getConsumegold()+"金币，提现"+orderTemp.getCashmoney()+"元");
			String account=null,type=null;
			if(orderTemp.getAccountType()==1){
				String kh = orderTemp.getBanknumber();
				int length = kh.length();
				// Keeps the first length-10 characters and the last four, with six stars between;
				// a 16-digit card shows its first 6 and last 4 digits.
				account = kh.substring(0, length - 10) + "******" + kh.substring(length - 4);
				type = orderTemp.getBankTypeName()+"储蓄卡";
			}else if(orderTemp.getAccountType()==2){
				String change = orderTemp.getBanknumber();
				boolean isyx = TextUtils.isEmail(change);
				if(isyx){
					int i = change.lastIndexOf("@");
					if(i>4){
						account = change.replace(change.substring(i - 4, i),"****");
					}else{
						// If the part before @ is four characters or fewer, the whole of it
						// becomes ****.
						account = change.replace(change.substring(0, i),"****");
					}
				}else{
					int length = change.length();
					if(length>=7){
						// Masks the four characters that sit seven to four places from the end;
						// "12345678901" becomes "1234****901".
						account = change.replace(change.substring(length - 7, length - 3), "****");
					}else{
						account = change;
					}
				}
				type = orderTemp.getAccountTypeName();
			}else if(orderTemp.getAccountType()==3){
				account = orderTemp.getBanknumber();
				type = orderTemp.getAccountTypeName();
			}
			// For any other account type, account and type stay null and are printed as the text
			// "null".
			accountText.setText(orderTemp.getName()+" "+type+" "+account);
		}
	}
	
}
