/*
 * Lists the user's cash accounts and lets them add, edit or delete one. Loading tries the local
 * accountDao first and asks the server only when that is empty. Server replies arrive in
 * AccountAsyncHttp, tagged as a fetch or a delete. All view changes go through the handler: 1
 * shows the list, 2 shows the empty notice, 3 closes the progress dialog. A confirmed delete
 * removes the local record and reloads, and a result code of 1 from the add or edit screen forces
 * a fresh server fetch.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.AccountAdapter;

import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;

/**
 *  账户管理
 */
public class EnchashmentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Tags telling AccountAsyncHttp whether a reply is the account list or a delete outcome.
	 */
	private static final int ACCOUNT_FROM = 0;
	private static final int ACCOUNT_DELETE = 1;
	/**
	 * Used for both the add and the edit screen, so onActivityResult treats both the same.
	 */
	private static final int REQUEST_CODE_ADD_ACCOUNT = 0;
	
	private ImageButton backBtn;
	private Button addBtn;
	
	private UserSystem user;
	private ListView listView;
	
	private LinearLayout noLinear;
	private TextView noText;
	private List<Account> accounts;
	private AccountAdapter adapter;
	/**
	 * Progress dialog shown while a delete runs; closed through message 3.
	 */
	private	 ProgressDialog  dialogs;
	
	/**
	 * Account chosen for deletion, kept so onFinish can remove its local record after the server
	 * confirms.
	 */
	private Account account;
	private DataLoadingView loadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enchashment_layout);
		user=getUserSystem(this);
		initListView();
		getAccountData();
		setListener();
	}
	
	private void initListView(){
		backBtn=(ImageButton)findViewById(R.id.back_btn);
		addBtn=(Button)findViewById(R.id.add_account_btn);
		listView=(ListView)findViewById(R.id.ench_listview);
		LinearLayout footView = new LinearLayout(this);
        // Empty 16-pixel footer as bottom padding; it takes a list position after the last
        // account.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 16));
        listView.addFooterView(footView);
		adapter=new AccountAdapter(this);
        listView.setAdapter(adapter);
		
        loadView = (DataLoadingView) findViewById(R.id.loadingView);
        // Ended by handler message 1 or 2.
        loadView.startLoading("账户数据加载中...");
        
        noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
        noText = (TextView) findViewById(R.id.no_msg_txt);
	}
	
	private void getAccountData(){
		try {
			// Local data wins; the server is asked only when the store has no accounts.
			accounts = FactoryManager.getAccountManager().getAccountFromDao(this,accountDao);
			if(accounts != null && accounts.size()>0){
				handler.sendEmptyMessage(1);
			}else{
				FactoryManager.getAccountManager().getCashAccount(this,user.getUserId(),new AccountAsyncHttp(ACCOUNT_FROM));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_account_btn:
			Intent addAccout=new Intent(this,AddAccoutActivity.class);
			addAccout.putExtra("appuserid", user.getUserId());
			startActivityForResult(addAccout, REQUEST_CODE_ADD_ACCOUNT);
			break;
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread, so async callbacks post here instead of touching views
			// directly.
			if(msg.what == 1){
				noLinear.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.setAccounts(accounts);
				adapter.setHashMap();
				adapter.notifyDataSetChanged();
				loadView.endLoading();
			}else if(msg.what == 2){
				noLinear.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				noText.setText("您还没有添加账户！");
				loadView.endLoading();
			}else if(msg.what == 3){
				if(dialogs != null){
					dialogs.dismiss();
					// Clearing the field makes a repeated message 3 do nothing.
					dialogs.cancel();
					dialogs = null;
				}
			}
			return false;
		}
		
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Tapping the footer gives a position equal to accounts.size(), which is ignored here.
		if(accounts == null || position >= accounts.size()){
			return;
		}
		Intent addAccout=new Intent(this,UpdateAccoutActivity.class);
		addAccout.putExtra("appuserid", user.getUserId());
		addAccout.putExtra("Account", accounts.get(position));
		startActivityForResult(addAccout, REQUEST_CODE_ADD_ACCOUNT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches from the server rather than the local store, so a change made on the add or
		// edit screen is picked up.
		if(requestCode == REQUEST_CODE_ADD_ACCOUNT && resultCode == 1){
			FactoryManager.getAccountManager().getCashAccount(this,user.getUserId(),new AccountAsyncHttp(ACCOUNT_FROM));
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showDeleteDialog(position);
		// Returning true consumes the long press, so the normal click listener does not also
		// fire after the delete dialog opens.
		return true;
	}
	
	private void showDeleteDialog(final int pos){
		
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.checkin_tips_title));
		builder.setMessage("是否删除当前账户？");
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            dialogs = CustomProgressDialog.show(EnchashmentActivity.this,null,"删除账户中...");
	            account = accounts.get(pos);
	            FactoryManager.getAccountManager().deleteCashAccount(
	            		EnchashmentActivity.this,EnchashmentActivity.this.user.getUserId(),accounts.get(pos).getCashaccountId(),new AccountAsyncHttp(ACCOUNT_DELETE));
	        }
	    });
		builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
		// The dialog can only be closed with one of its two buttons.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}
	
	private class AccountAsyncHttp extends AsyncHttpResponseHandler {
		
		private int from;
		/**
		 * Holds the response body from onSuccess; it stays null after a failure.
		 */
		private String content;
		
		public AccountAsyncHttp(int from){
			this.from = from;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed list fetch shows nothing here; onFinish sees a null body and shows the
			// empty notice.
			if(from == ACCOUNT_DELETE){
				showErrorMsg("删除账户失败！");
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = new String(responseBody);
			this.content = content;
		}
		
		@Override
		public void onFinish() {
			// Runs after both onSuccess and onFailure, so the body, or its absence, is handled in
			// one place.
			super.onFinish();
			try {
				if(from == ACCOUNT_FROM){
					// A reply failing HasDatas is treated like no accounts. Otherwise
					// JsonAccountData parses it, with accountDao passed along.
					if(content != null && HasDatas(content)){
						accounts = FactoryManager.getAccountManager().JsonAccountData(EnchashmentActivity.this,content,accountDao);
						if(accounts != null && accounts.size()>0){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				}else if(from == ACCOUNT_DELETE){
					if(content != null){
						// "1" means the server deleted the account; "0" means it refused.
						if(content.equals("1")){
							showSuccessMsg("删除账户成功！");
							handler.sendEmptyMessage(3);
							FactoryManager.getAccountManager().deleteCashRecord(EnchashmentActivity.this,account,accountDao);
							// Reloads from the local store; if no accounts remain there, this
							// falls through to a server fetch.
							getAccountData();
						}else if(content.equals("0")){
							showErrorMsg("删除账户失败！");
							handler.sendEmptyMessage(3);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
