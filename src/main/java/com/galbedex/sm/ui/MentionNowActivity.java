/*
 * Withdrawal screen that shows the user's points as gold and as the cash they can take out, lets
 * them pick or add a withdrawal account, checks the typed amount on every edit, and submits a cash
 * order after a confirmation dialog. Accounts are read from the local DAO first and fetched from
 * the server only when none are stored. Both paths end by posting message 1 to the handler, which
 * fills the adapter and preselects the first account. The chosen account id is kept in
 * cashaccountId, set by that message or by a row tap, and read when the order is sent. Server
 * replies come through AccountAsyncHttp, whose from value picks between the account-list branch
 * and the order branch.
 */
package com.galbedex.sm.ui;

import com.galbedex.sm.ui.views.login.AgreementActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.MyListView;
import com.galbedex.sm.ui.util.adapter.AccountAdapter;
import com.galbedex.sm.util.TextUtils;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

public class MentionNowActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageButton backBtn;
	private TextView agreementText;             //提现协议
	private TextView goldText;                  //用户当前金币  
	private TextView mentionCashText;           //可提现金
	private EditText inputCashEdit;             //输入提现金额
	private LinearLayout linear;
	private TextView thisText;
	private TextView balance;
	private Button addAccountBtn;               //添加提现账号
	private MyListView accoutList;
	private Button mentionBtn;                 //提现按钮
	/**
	 * Set once in showGoldInfo and then read by the watcher, the click handlers and every request;
	 * its point count serves both as the gold shown and as the upper limit on the amount.
	 */
	private UserSystem user;                       //当前登录用户信息
	private List<Account> accounts;          //当前有的账号数据
	private AccountAdapter adapter;     //账号适配器
	/**
	 * Account the order is sent for: handler message 1 sets it to the first account and a row tap
	 * changes it; it stays 0 until one of these happens.
	 */
	private int cashaccountId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mentionnow);
		// init must come first because the later calls use the views and adapter it creates, and
		// showGoldInfo must run before getAccountData, whose server fallback reads user.
		init();
		showGoldInfo();                            //显示金币信息
		getAccountData();                         //获取提现账号数据
		setListener();                                //设置监听器
	}
	
	private void init(){
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		agreementText = (TextView) findViewById(R.id.agreement_txt);
		goldText = (TextView) findViewById(R.id.master_gold_txt);
		mentionCashText = (TextView) findViewById(R.id.master_cash_txt);
		inputCashEdit = (EditText) findViewById(R.id.cash_edit);
		linear = (LinearLayout) findViewById(R.id.mention_this_linear);
		thisText = (TextView) findViewById(R.id.this_txt);
		balance = (TextView) findViewById(R.id.balance_txt);
		addAccountBtn = (Button) findViewById(R.id.add_account_btn);
		accoutList = (MyListView) findViewById(R.id.account_list);
		adapter = new AccountAdapter(this);
		accoutList.setAdapter(adapter);
		mentionBtn = (Button) findViewById(R.id.confirm_mention_btn);
	}
	
	private void showGoldInfo(){
		user = getUserSystem(this);
		if(user!=null){
			goldText.setText(user.getUserPoints() + "金币");
			String cash = "可兑换现金 : "+user.getUserPoints() + "元";
			// The indices bracket the number: the prefix before it is 8 characters and the
			// trailing 元 is excluded, so for 150 points the text is "可兑换现金 : 150元" (length 12) and
			// characters 8 to 11 hold "150".
			mentionCashText.setText(TextUtils.getBuilder(cash, "#FE0212",8, cash.length()-1));
			
		}
	}
	
	private void getAccountData(){
		try {
			// Stored accounts are used without a network call; the handler fills the list on the
			// main thread.
			accounts = FactoryManager.getAccountManager().getAccountFromDao(this, accountDao);
			if(accounts!=null&&accounts.size()>0){
			   handler.sendEmptyMessage(1);	
			}else {
				//联网获取提现账号信息
				FactoryManager.getAccountManager().getCashAccount(this, user.getUserId(), new AccountAsyncHttp(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		 backBtn.setOnClickListener(this);
		 agreementText.setOnClickListener(this);
		 addAccountBtn.setOnClickListener(this);
		 mentionBtn.setOnClickListener(this);
		 accoutList.setOnItemClickListener(this);
		 inputCashEdit.addTextChangedListener(new TextWatcher() {
			
			// Fires on every edit; an entry Integer.parseInt cannot read counts as above the balance,
			// and any valid amount is checked against the balance before the 2000 cap.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text is parsed; empty text, including the text left after handler
				// message 0 clears the field, takes the else branch and disables the button.
				if(s!=null&&s.toString().length()>0){
					int input;
					try {
						input=Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						input=Integer.MAX_VALUE;
					}
					if(input>user.getUserPoints()){
						showErrorMsg("您的金币数额不足以提现这么多金额！");
						// Message 0 empties the field, which fires this watcher again with empty
						// text.
						handler.sendEmptyMessage(0);
						linear.setVisibility(View.GONE);
						mentionBtn.setClickable(false);
						mentionBtn.setBackgroundResource(R.drawable.mention_click_false_corner);
					}else if(input>2000){
						showErrorMsg("本次最多可提现2000元！");
						handler.sendEmptyMessage(0);
						linear.setVisibility(View.GONE);
						mentionBtn.setClickable(false);
						mentionBtn.setBackgroundResource(R.drawable.mention_click_false_corner);
					} else {
						linear.setVisibility(View.VISIBLE);
						mentionBtn.setClickable(true);
						mentionBtn.setBackgroundResource(R.drawable.fortune_press);
						String thisStr = "本次提现" + s.toString() + "元";
						// Index 4 skips the four-character prefix 本次提现 and length-1 leaves out the
						// trailing 元.
						thisText.setText(TextUtils.getBuilder(thisStr, "#FE0212", 4, thisStr.length()-1));
						// With 500 points and an input of 300 this reads 余额200元; index 2 skips 余额.
						String balances = "余额" + (user.getUserPoints() - input) + "元";
						balance.setText(TextUtils.getBuilder(balances, "#FE0212", 2, balances.length()-1));
					}
				}else {
					linear.setVisibility(View.GONE);
					mentionBtn.setClickable(false);
					mentionBtn.setBackgroundResource(R.drawable.mention_click_false_corner);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			 finish();
			 break;
		case R.id.agreement_txt:                                    //提现协议
			 Intent agreement = new Intent(this, AgreementActivity.class);
			 startActivity(agreement);
			 break;
		case R.id.add_account_btn:                //添加提现账号
			 Intent addAccout = new Intent(this, AddAccoutActivity.class);
			 addAccout.putExtra("appuserid", user.getUserId());
			 startActivityForResult(addAccout, 0);
			 break;
		case R.id.confirm_mention_btn:                    //确认提现按钮
			 String cash = inputCashEdit.getText().toString().trim();
			 // The button is only clickable after the watcher accepted the amount, but the text is
			 // still checked for emptiness here.
			 if(cash!=null&&cash.length()!=0){
				 ShowDialog(Integer.parseInt(cash));
			 }else {
				 showErrorMsg("请输入提现金额！");
			 }
			 break;
		}
	}
	
	private void ShowDialog(final int cash) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MentionNowActivity.this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage("您确认要进行提现吗?");
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The amount is confirmed first and the account list is checked only after the
				// user agrees, so the dialog can appear even with no account.
				if(accounts==null||accounts.size()==0){
					showErrorMsg("请先添加提现账号！");
					return;
				}
				// Source 1 makes onFinish treat the reply as the order result.
				FactoryManager.getAccountManager().addCashOrder(MentionNowActivity.this, user.getUserId(), cashaccountId, cash, new AccountAsyncHttp(1));
			}
		});
		builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
   
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes accounts directly, so the adapter must hold that same list, as handler
		// message 1 ensures.
		cashaccountId = accounts.get(position).getCashaccountId();
		// The adapter is told which row is now selected and redrawn.
		adapter.setMap(position);
		adapter.notifyDataSetChanged();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 comes from the add-account button; only result code 1 triggers a refetch from
		// the server, which replaces the list through source 0.
		if(requestCode==0&&resultCode==1){
			FactoryManager.getAccountManager().getCashAccount(this, user.getUserId(),new AccountAsyncHttp(0));
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				inputCashEdit.setText("");
			}else if(msg.what==1){
				// Runs only when accounts is non-empty, since both senders of message 1 check that
				// first; the first account becomes the default selection and the adapter's
				// selection map is rebuilt.
				cashaccountId = accounts.get(0).getCashaccountId();
				adapter.setAccounts(accounts);
				adapter.setHashMap();
				adapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	
	/**异步请求内部类*/
	private class AccountAsyncHttp extends AsyncHttpResponseHandler{
		
		private int from;             //调用来源(0:获取用户的账号列表, 1:提现交易申请)
		
		public AccountAsyncHttp(int from){
			this.from = from;
		}
		
		private String content;
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			// Kept in the field so onFinish, which runs after success or failure, can use it;
			// after a failure it stays null.
			this.content = content;
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			try {
				if(from==0){
					// The parsed accounts are handed to accountDao as well; an empty or missing
					// reply leaves the list unchanged.
					if(content!=null&&HasDatas(content)){
						accounts = FactoryManager.getAccountManager().JsonAccountData(MentionNowActivity.this, content,accountDao);
						if(accounts!=null&&accounts.size()>0){
							handler.sendEmptyMessage(1);
						}
					}
				}else if(from==1){
					if(content!=null&&HasDatas(content)){
						// The raw reply is passed on for the success screen to parse, and this
						// screen closes so the user cannot submit the same amount twice from it.
						Intent intent = new Intent(MentionNowActivity.this,MentionSuccessActivity.class);
						intent.putExtra("content", content);
						startActivity(intent);
						finish();
					}else{
						// Reached when the reply is missing or HasDatas rejects it, including
						// after a network failure.
						showErrorMsg("提现申请失败！");
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
