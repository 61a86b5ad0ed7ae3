/*
 * Shows a share screen for a screenshot stored as shotscreen.jpg under path, with an editable
 * message, a remaining-character counter and two share-target toggles. onCreate reads the intent
 * extras, builds the views in Init, and then starts a worker thread in getImgUrl. That thread
 * loads the user record, fetches the share url and uploads the screenshot into imgUrl. All view
 * work is routed through handler: message 0 shows the thumbnail, 2 enables sending and presets the
 * text and toggles, and 5 stops the loading indicator. Sending needs a selected target, non-empty
 * text and a finished upload; the Sina path runs ShareImg to cache the uploaded image on the SD
 * card.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.UserBase;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.TestLinearLayout;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.SDCardUtil;
import com.galbedex.sm.weibo.TContextKeeper;
import com.galbedex.sm.weibo.TencentUtil;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareActivity extends AbListViewActivity implements View.OnClickListener{

    private ImageButton backBtn = null; 
    private ImageButton shareBtn = null;
    private TextView titleText = null;
    private EditText contentEdit = null;
    private ImageView shotImg = null;
    private ImageView qqBindImg = null;
    private ImageView sinaBind = null;
    private TextView editNumText = null;
    private TestLinearLayout shareLinear = null;
    /**
     * Selected share targets; they are set by handler message 2, by the toggle clicks and by the
     * bind dialog, and sending requires at least one of them.
     */
    private boolean isQQShare = false;
    private boolean isSinaShare = false;
    private String qqShare = "QQ";
    private String sinaShare = "Sina";
    /**
     * Set by the upload thread when the screenshot file is absent, so that a later send shows the
     * SD card message instead of returning silently.
     */
    private boolean iscz = false;
    private Bitmap imgMap = null;
    private String url = null;
    private TencentUtil tutil = null;
	private String userName = null;
	/**对应于qq，新浪绑定的标志位*/
	int bindType;
    /**异步上传*/
	private FileInputStream inStream;
	/**
	 * Written by the upload thread and read by onClick; it stays null until the upload returns,
	 * and sending is refused while it is null or empty.
	 */
	private String imgUrl;
	private Short kind;
	private UserBase us;
	private Integer smAskQuestionId;
	private int userId;
	public Tencent tc;
	/**
	 * Built during activity construction on the main thread, so every message, including those
	 * sent from the worker thread, runs its view changes on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imgMap = getBDPic();
				shotImg.setBackgroundDrawable(new BitmapDrawable(imgMap));
				shotImg.setOnClickListener(ShareActivity.this);
				break;
			case 2:
				// The send listener is attached only here, so the send button does nothing until
				// the user record has loaded.
				shareBtn.setOnClickListener(ShareActivity.this);
				if (us!=null) {
					// kind selects the preset text: 1 is a question (own or a friend's), 2 the
					// host text and 3 a subscription; any other value leaves the field empty.
					if (kind.shortValue()==1) {
						// userName comes from an intent extra and can be null here, in which case
						// the friend text is used.
						if (userName != null && userName.equals(us.getUserName())) {
							contentEdit.setText("我在命理软件 '知命'发布了一个疑难问题 ，求破！！！！！");
						}else {
							contentEdit.setText("我的好朋友在命理软件'知命'发布了一个疑难问题,大家帮帮他吧!");
						} 
					} else if (kind.shortValue()==2) {
						contentEdit.setText("大家好，我是命理软件'知命'的主播，参与话题，就有机会和我互动哦！");
					} else if (kind.shortValue()==3) {
						contentEdit.setText("我刚刚在命理软件'知命'订阅了一条活动,一起看吧!");
					}
					// A login name starting with "txsm" auto-saves and selects the qqShare target,
					// and "xlsm" does the same for sinaShare; the other target follows its saved
					// state. For example, "txsm12" with no saved sinaShare gives QQ pressed and
					// Sina normal.
					if (us.getLoginName().startsWith("txsm")) {
						if (!isKeep(qqShare)) {
							save(qqShare);
						}
						isQQShare = true;
						qqBindImg.setBackgroundResource(R.drawable.share_tx_press);
						if (isKeep(sinaShare)) {
							isSinaShare = true;
							sinaBind.setBackgroundResource(R.drawable.share_sina_press);
						}else {
							sinaBind.setBackgroundResource(R.drawable.share_sina_normal);
						}
					} else if (us.getLoginName().startsWith("xlsm")){
						if (!isKeep(sinaShare)) {
							save(sinaShare);
						}
						isSinaShare = true;
						sinaBind.setBackgroundResource(R.drawable.share_sina_press);
						if (isKeep(qqShare)) {
							isQQShare = true;
							qqBindImg.setBackgroundResource(R.drawable.share_tx_press);	
						}else {
							qqBindImg.setBackgroundResource(R.drawable.share_tx_normal);
						}
					}else {
						if (isKeep(qqShare)) {
							isQQShare = true;
							qqBindImg.setBackgroundResource(R.drawable.share_tx_press);
						}else {
							qqBindImg.setBackgroundResource(R.drawable.share_tx_normal);
						}
						if (isKeep(sinaShare)) {
							isSinaShare = true;
							sinaBind.setBackgroundResource(R.drawable.share_sina_press);
						}else {
							sinaBind.setBackgroundResource(R.drawable.share_sina_normal);
						}	
					}
				}
				break;
			case 5:
				stopLoad();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own empty handleMessage run as well, which has no
			// effect.
			return false;
		}
	});
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		// Missing extras default to -1 for the ids, and getShort gives 0 for kind, which matches
		// no preset text.
		userId = getIntent().getIntExtra("userId", -1);
		smAskQuestionId = getIntent().getIntExtra("smAskQuestionId", -1);
		userName = getIntent().getStringExtra("userName");
		kind = getIntent().getExtras().getShort("kind");
		initImageLoader();
		tutil = TencentUtil.getIntence(this);
		// Init must run before getImgUrl, because the worker thread's message 2 touches views that
		// Init looks up; initOuath sets tc, which the bind dialog reads.
		Init();
		getImgUrl();
		initOuath();
	}
	private void Init(){
		shareLinear = (TestLinearLayout) findViewById(R.id.share_linear);
		shareLinear.setActivity(this);
		backBtn = (ImageButton) findViewById(R.id.back_btn);   
		shareBtn = (ImageButton) findViewById(R.id.send_btn);
		shareBtn .setBackgroundResource(R.drawable.share_btn_bg);
		shareBtn.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("分享");
		titleText.setVisibility(View.VISIBLE);
		contentEdit = (EditText) findViewById(R.id.sharecontent_txt);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		// The keyboard is shown after 800 ms rather than at once, so the request comes after the
		// focused field has had time to be laid out.
		final Timer timer = new Timer();  
		  
		// 延迟弹出软键盘
		timer.schedule(new TimerTask() {  
		    public void run() {  
		        InputMethodManager inputManager = (InputMethodManager)contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.showSoftInput(contentEdit ,0);
		    }  
		}, 800);  
		contentEdit .addTextChangedListener(mTextWatcher);
		shotImg = (ImageView) findViewById(R.id.shot_img);
		// The thumbnail decode is queued instead of run inline, so it happens after onCreate
		// returns.
		handler.sendEmptyMessage(0);
		qqBindImg = (ImageView) findViewById(R.id.qqbind_img);
		sinaBind = (ImageView) findViewById(R.id.sinabind_img);
		editNumText = (TextView) findViewById(R.id.editnum_txt);
		// 36 is the same limit that mTextWatcher subtracts from.
		editNumText.setText("还可输入36字");
		backBtn.setOnClickListener(this);
		qqBindImg.setOnClickListener(this);
		sinaBind.setOnClickListener(this);
	} 
	/**
	 * 获取上传的图片url
	 */
	private void getImgUrl() {
		// Database, network and upload work run off the UI thread; message 2 is sent only when a
		// user record was found.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					us = FactoryManager.getUserManager().getUserSystem(ShareActivity.this, userId, dao, friendDao);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				if (us!=null) {
					handler.sendEmptyMessage(2);
				}
				SmAskQuestionManager saqm = new SmAskQuestionManagerImpl();
				url = saqm.getFxUrl(smAskQuestionId);
				try {
					// Uses the same path and name as getBDPic, so the uploaded file is the
					// thumbnail shown on screen.
					File file = new File(path+"shotscreen.jpg");
					if (!file.exists()) {
						iscz = true;
						showErrorMsg("SD卡不存在，无法分享图片");
					}
					inStream = new FileInputStream(file);
					// The upload name is "cli_a_" plus a short timestamp plus a random 0–999 plus
					// ".jpg"; for example, random 42 gives "cli_a_<time>42.jpg", which lowers the
					// chance of two uploads in the same timestamp sharing a name.
					imgUrl = FactoryManager.getFileHttpManager().uploadFileToServerOriginal(inStream, "cli_a_"+Formater.formatAsTimeShort(new Date())+new Random().nextInt(1000)+".jpg", ShareActivity.this,getUserSystem(ShareActivity.this));
				} catch (BearException e) {
					showErrorMsg(e);
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
 	private void initOuath() {
		// The Tencent instance is static in Configuration, so it is created once and reused by
		// later screens.
		if (Configuration.mTencent == null) {
			Configuration.mTencent = Tencent.createInstance(Configuration.openId, getApplicationContext());
		}
		tc = TContextKeeper.readAccessToken(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// The checks run in order: a target is chosen, the text is non-empty, then the upload
			// has finished.
			if (!(isQQShare || isSinaShare)) {
				showErrorMsg("请选择要分享的平台");
				return;
			}
			String content =  contentEdit.getText().toString().trim();
			if(content == null || content.trim().length() == 0){
				showErrorMsg("请输入分享内容");
				break;
			}
			if (imgUrl==null || imgUrl.length()<=0) {
				
				// If imgUrl is missing while the file exists (for example, the upload is still
				// running), the click returns with no message.
				if (iscz) {
					showErrorMsg("请安装好SD卡");
				}
				return;
			}
			startLoad();
			// When QQ is selected, the loading indicator is removed by message 5 after 5000 ms;
			// when Sina is selected, ShareImg runs with type 0 and the text joined to url by a
			// space.
			if (isQQShare) {
				handler.sendEmptyMessageDelayed(5, 5000);
			}
			if (isSinaShare) {
				new ShareImg(0,content+" "+url).execute(imgUrl);
			}
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.shot_img:
			showBigPic();
			break;
		case R.id.qqbind_img:
			// A selected target becomes deselected; an unselected one is selected if its binding
			// is saved, and otherwise the bind dialog opens.
			if (isQQShare) {
				qqBindImg.setBackgroundResource(R.drawable.share_tx_normal);
				isQQShare = false;
			} else {
				if (isKeep(qqShare)) {
					qqBindImg.setBackgroundResource(R.drawable.share_tx_press);
					isQQShare = true;
				}else {
					//重新授权
					bindType = 0;
					bind(bindType,R.string.isbind_qq);
				}
			}
			break;
		case R.id.sinabind_img:
			if (isSinaShare) {
				sinaBind.setBackgroundResource(R.drawable.share_sina_normal);
				isSinaShare = false;
			} else {
				if (isKeep(sinaShare)) {
					sinaBind.setBackgroundResource(R.drawable.share_sina_press);
					isSinaShare = true;
				}else {
					bindType = 1;
					bind(bindType,R.string.isbind_sina);
				}
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private PopupWindow pw = null;
	/**
	 * 显示大图
	 */
	private void showBigPic(){
		final View view = LayoutInflater.from(this).inflate(R.layout.showbigimg, null);
		// The popup is full-screen and focusable; the transparent ColorDrawable background is what
		// lets PopupWindow close on outside touches and the back key.
		pw = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        ColorDrawable dw = new ColorDrawable( 0x00000000);
        pw.setBackgroundDrawable(dw);
        pw.update();
		ImageView image = (ImageView) view.findViewById(R.id.big_img);
		// Shares imgMap with the thumbnail; tapping the large image dismisses the popup.
		image.setBackgroundDrawable(new BitmapDrawable(imgMap));
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setFocusable(true);
		pw.setTouchable(true);
        pw.setAnimationStyle(R.style.AnimationFade);
		pw.showAtLocation(shareLinear, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 新浪微博分享是的图片
	 */
    @SuppressWarnings("deprecation")
	private Bitmap getBDPic(){
    	Bitmap map = null;
    	String peth = path+"shotscreen.jpg";
    	File file = new File(peth);
        if (file.exists()){
            // RGB_565 stores 2 bytes per pixel instead of 4, and the purgeable flags let the
            // system reclaim pixel memory; the method returns null when the file is absent.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565; 
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            map = BitmapFactory.decodeFile(peth,opt);
        }
        return map;
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows 36 minus the trimmed length, so it can go below zero; for example, 40
			// characters shows -4.
			if (s != null) {
				editNumText.setText("还可输入"
						+ (36 - s
								.toString().trim().length()) + "字");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
    /**
     * 
     * @param type 0qq，1新浪
     * @param msg
     */
	private void bind(final int type,int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		builder.setMessage(getString(msg));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only type 0 is handled: the qqShare target is selected and saved only when tc
				// has a non-empty openId. For type 1, the dialog only closes.
				switch (type) {
				case 0:
					if (tc.getOpenId()!=null && tc.getOpenId().length()>0) {
						qqBindImg.setBackgroundResource(R.drawable.share_tx_press);
						showSuccessMsg(getString(R.string.bindsucess));
						isQQShare = true;
						save(qqShare);
					}
					break;
				}
			}
		});
		
		builder.setNegativeButton(getString(R.string.dialog_right),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}
	
	/**
	 * Called with the result of the Sina share; it reports success and closes the screen with the
	 * slide-down animation.
	 */
	public void onComplete(String value) {
		showSuccessMsg("[新浪微博]分享成功");
		finish();
		overridePendingTransition(0, R.anim.roll_down);
	}

	public void onComplete4binary(ByteArrayOutputStream responseOS) {
	}

	/**
	 * Removes the loading indicator before showing the failure message, so the screen stays
	 * usable.
	 */
	public void onIOException(IOException e) {
		stopLoad();
		showErrorMsg("[新浪微博]分享失败");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same animation as the back button; other keys return false so
		// normal handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The empty-matching \s* alternative together with the explicit ones removes every whitespace
	 * run; for example, " a b\n" becomes "ab".
	 */
	private Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
	public String fitUri(String uri) {
		Matcher matcher = pattern.matcher(uri);
		String result = matcher.replaceAll("");
		return result;
	}
	/**
	 * Strips the server prefix (the media/ form when present), then every slash, giving a flat
	 * cache file name; for example, prefix plus "a/b.jpg" becomes "ab.jpg".
	 */
	private String catName(String url) {
		String nameString = null;
		if (url.contains("media/")) {
			nameString = url.replace("http://test.app.example/sm/media/", "");
		} else {
			nameString = url.replace("http://test.app.example/sm/", "");
		}
		nameString = nameString.replace("/", "");
		return nameString;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory; the isRecycled check keeps it from recycling twice.
		if (imgMap!=null && !imgMap.isRecycled()) {
			imgMap.recycle();
			imgMap = null;
		}
	}
	/**
	 * Downloads the uploaded image into the app cache folder; the result is the cache path, or
	 * null when no url was given.
	 */
	class ShareImg extends AsyncTask {
		private int type;
		private String content;
		public ShareImg(int type,String content) {
			this.type = type;
			this.content = content;
		}
		@Override
		protected Object doInBackground(Object... params) {
			String imageUrl = (String) params[0];
			String cache = null;
			if (imageUrl != null) {
				String nimageUrl = fitUri(imageUrl);
				String localName = catName(nimageUrl);
				// Relative urls get the server media base prepended before download.
				if (!nimageUrl.startsWith("http://")) {
					nimageUrl = "http://test.app.example/sm/media/" + nimageUrl;
				}
				cache = SDCardUtil.getInstance().getAppPath()+"cache/" + localName;
				File file = new File(cache);
				// An existing cache file is reused, and nothing is downloaded.
				if (!file.exists()) {
					try {
						InputStream is = FactoryManager.getHttpClientUtil(
								ShareActivity.this).getInputStream(nimageUrl,
								ShareActivity.this);
						SDCardUtil.getInstance().writeToFile(is, cache);
					} catch (BearException e) {
						e.printStackTrace();
					}
				}
			}
			return cache;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String filePath = (String) result;
		}
	}
}
