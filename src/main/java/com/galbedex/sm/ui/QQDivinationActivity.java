/*
 * Runs a QQ-number test: the user enters a number, it is checked, and it is sent along with the
 * test id from the intent. The reply's HTML is then shown in a WebView. The result can be shared
 * through the social SDK controller kept in Configuration.mController. handler owns the progress
 * dialog and the result page: message 0 dismisses the dialog, 1 shows the result and 2 shows the
 * sharing dialog. isHasTest records whether the result page is showing; while it is set, the back
 * button and back key return to the input page instead of closing. Share results come either from
 * SDK callbacks or from a broadcast receiver. That receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmSelfTestingValuesJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.adapter.SelfShareAdapter;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.TextUtils;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

import org.apache.http.Header;

/**
 * QQ占算
 * */
public class QQDivinationActivity extends BaseActivity implements View.OnClickListener,
																AdapterView.OnItemClickListener{
	/**
	 * Set to -1 when the intent carries no id.
	 */
	private int smSelfTestingId;//测试项id
	private ImageButton backBtn;//返回按钮
	private LinearLayout termLinear;//条款布局
	private EditText qqEdit;//qq输入框
	private Button pairBtn;//开始配对按钮
	private SmSelfTestingValuesJson smJson;
	private ScrollView resultScroll;//结果布局
	private TextView queryText;//查询qq快
	private WebView resultWeb;//结果
	private String qq;
	private Button againBtn;//再测一次
	private MyGridView shareGrid;//分享列表
	private MyReceiver receiver;
	private Dialog dialog = null;
	
	/**
	 * True only while the result page is visible; it decides what back does.
	 */
	private boolean isHasTest = false;
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0) {
				// The null check makes repeated 0 messages harmless. A failed share sends 0 twice,
				// and every broadcast also sends 0.
				if(dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			} else if(msg.what == 1) {
				isHasTest = true;
				termLinear.setVisibility(View.GONE);
				resultScroll.setVisibility(View.VISIBLE);
				// Resets a scroll position left over from a previous result.
				resultScroll.scrollTo(0, 0);
				resultScroll.smoothScrollTo(0, 0);
				SpannableString query = new SpannableString("查询号码\n" + qq);
				// The first four characters, the label "查询号码", get style0; the newline and the
				// number get style1.
				query.setSpan(new TextAppearanceSpan(QQDivinationActivity.this, R.style.style0), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				query.setSpan(new TextAppearanceSpan(QQDivinationActivity.this, R.style.style1), 4, query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				queryText.setText(query, TextView.BufferType.SPANNABLE);
				// The HTML comes from the parsed reply and is loaded with no base URL.
				resultWeb.loadDataWithBaseURL(null, smJson.getOutMsg(), "text/html", "utf-8", null);
				
			} else if(msg.what == 2) {
				dialog = CustomProgressDialog.show(QQDivinationActivity.this, null, "分享中...");
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqdivination);
		
		smSelfTestingId = this.getIntent().getIntExtra("smSelfTestingId", -1);
		init();
		setListener();
		//--------加载分享sdk-----------
        Configuration.mController = UMServiceFactory.getUMSocialService("http://app.example", RequestType.SOCIAL);
        // setSsoHandler, supportPlatform, setShareContent and platforms are inherited from
        // BaseActivity; the image, text and link given here become the shared content.
        setSsoHandler();
        supportPlatform();
        setShareContent("http://media.example/sm/media/default/test/test03.jpg",
				"号码也有配对，号码也有灵气，你沾上了没有？http://app.example",
				"http://app.example");
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galbedex.share");
        // The receiver takes share results reported by broadcast "com.galbedex.share"; shareId 0 means
        // success.
        this.registerReceiver(receiver, filter);
	}
	
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		termLinear = (LinearLayout) findViewById(R.id.qq_term_linear);
		qqEdit = (EditText) findViewById(R.id.qq_input_edit);
		pairBtn = (Button) findViewById(R.id.qq_begin_pair_btn);
		resultScroll = (ScrollView) findViewById(R.id.qq_result_scroll);
		queryText = (TextView) findViewById(R.id.query_qq_txt);
		resultWeb = (WebView) findViewById(R.id.result_qq_web);
		// A transparent background lets the layout behind show through the result HTML.
		resultWeb.setBackgroundColor(0);
		againBtn = (Button) findViewById(R.id.qq_again_test);
		
        shareGrid = (MyGridView) findViewById(R.id.share_qq_grid);
        // Grid positions are used as indexes into platforms in onItemClick, so the adapter's order
        // must match that array.
        SelfShareAdapter selfAdapter = new SelfShareAdapter(this, R.color.test_button_color);
        shareGrid.setAdapter(selfAdapter);
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		pairBtn.setOnClickListener(this);
		againBtn.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if(isHasTest) {
				isHasTest = false;
				termLinear.setVisibility(View.VISIBLE);
				resultScroll.setVisibility(View.GONE);
				qqEdit.setText("");
			} else {
				finish();
			}
			break;
		case R.id.qq_begin_pair_btn:
			// Empty input and input that TextUtils.isQQ rejects are refused before any request is
			// made.
			qq = qqEdit.getText().toString().trim();
			if(qq == null || qq.length() == 0) {
				showErrorMsg("请输入您的QQ号码！");
			} else if(!TextUtils.isQQ(qq)) {
				showErrorMsg("请输入正确的QQ号码！");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(  
                        INPUT_METHOD_SERVICE );
				// Hides the keyboard so it does not cover the result page.
				imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS ); 
				dialog = CustomProgressDialog.show(QQDivinationActivity.this, null, "测试中···");
				
				// The progress dialog opened just above stays up until AsyncHttp sends message 0.
				FactoryManager.getGetObject().GetValues(this, smSelfTestingId, qq, new AsyncHttp());
			}
			break;
		case R.id.qq_again_test:
			// Same reset as pressing back on the result page.
			isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			qqEdit.setText("");
			break;
		
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SHARE_MEDIA media = platforms[position];
		// WeChat and WeChat Moments are shared directly, without the OAuth check.
		if(SHARE_MEDIA.WEIXIN.equals(media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(media)) {
			directShare(media);
			return;
		}
		//验证支持该平台的授权
        if( doOauthVerify(	media)){
        	directShare(media);
        }
	}
	
	/**
     * 授权。如果授权成功，则分享，否则弹出授权页面
     */
    private boolean doOauthVerify(SHARE_MEDIA media) {
    	// Returns true only when the platform is already authorised. Otherwise it starts OAuth and
    	// returns false, and the onComplete callback shares by itself, so the caller must not
    	// share as well.
    	boolean flag = false;
        //验证授权
        if (!OauthHelper.isAuthenticated(QQDivinationActivity.this, media)) {// 未授权
            //进行授权
            Configuration.mController.doOauthVerify(QQDivinationActivity.this, media, new SocializeListeners.UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                	handler.sendEmptyMessage(0);
                	showErrorMsg(platform + "授权失败");
                }

                @Override
                public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
                    // Authorisation counts as successful only when the bundle holds a non-empty
                    // uid.
                    String uid = bundle != null ? bundle.getString("uid") : null;
                    if (!android.text.TextUtils.isEmpty(uid)) {//授权成功
                    	directShare(platform);
                    } else {
                    	handler.sendEmptyMessage(0);
                    	showErrorMsg(platform + "授权失败,请重试!");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                	handler.sendEmptyMessage(0);
                	showErrorMsg(platform + "授权被取消");
                }
            });
        } else {
        	flag = true;
        }
        return flag;
    }
    
    private void directShare(SHARE_MEDIA platform) {
		// Opens the sharing dialog; every path of onComplete sends 0 to close it.
		handler.sendEmptyMessage(2);
    	Configuration.mController.directShare(QQDivinationActivity.this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                handler.sendEmptyMessage(0);
            	// Only code 200 counts as success. On success, a lottery observer is registered
            	// when LotteryUtil.isShownShareLottery allows it.
            	if (eCode == 200) {
                    showErrorMsg(platform + "分享成功");
                	if(LotteryUtil.isShownShareLottery(QQDivinationActivity.this)) {
						LotteryService.registeredObserver(QQDivinationActivity.this, false);
					}
                } else {//分享失败,
                	handler.sendEmptyMessage(0);
                    showErrorMsg(platform + "分享失败");
                }
            }

        });
    }
    
    private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is dismissed first, so even an intent without shareId clears it.
			handler.sendEmptyMessage(0);
			if(intent == null || !intent.hasExtra("shareId")){
				return;
			}
			int shareId = intent.getIntExtra("shareId", -1);
			if(shareId == 0) {
            	showErrorMsg("分享成功");
            	if(LotteryUtil.isShownShareLottery(QQDivinationActivity.this)) {
					LotteryService.registeredObserver(QQDivinationActivity.this, false);
				}
            } else {//分享失败,
            	Toast.makeText(QQDivinationActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
		}
		
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(receiver);
    	// lotteryServiceKey is inherited, and only a positive key is unregistered.
    	if(lotteryServiceKey > 0) {
    		LotteryService.unregisteredObserver(lotteryServiceKey);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes the back key, so the activity stays open and only the input page
    	// comes back.
    	if(keyCode == KeyEvent.KEYCODE_BACK && isHasTest) {
    		isHasTest = false;
			termLinear.setVisibility(View.VISIBLE);
			resultScroll.setVisibility(View.GONE);
			qqEdit.setText("");
			return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
	private class AsyncHttp extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try{
				 String content = new String(arg2);
				 // smJson is parsed with fromJsonIm, and the result page is posted only when
				 // parsing gives a non-null object.
				 if(content != null && HasData(content)) {
					 smJson = (SmSelfTestingValuesJson) FactoryManager.getFromJson().fromJsonIm(content, SmSelfTestingValuesJson.class);
					 if(smJson != null) {
						 handler.sendEmptyMessage(1);
					 }
				 } else {
					 showErrorMsg("测试失败，请重新测试！");
				 }
				 // Sent on every non-throwing path, so the "测试中" dialog always closes.
				 handler.sendEmptyMessage(0);
			}catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
				showErrorMsg("测试失败，请重新测试！");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// A network failure gets the same error message as a bad reply.
			handler.sendEmptyMessage(0);
			showErrorMsg("测试失败，请重新测试！");
		}

	}

}
