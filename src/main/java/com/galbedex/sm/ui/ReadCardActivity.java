/*
 * Shows one drawn tarot card's name, position, related words, horoscope and reading, and lets the
 * user share it, re-draw or move on to a paid question. onCreate reads the card from the intent,
 * sets up a two-level image cache, fills the views and starts a background download of the card
 * picture. Sharing goes through the social controller held in Configuration, and results come back
 * through listener callbacks or a "com.galbedex.share" broadcast. All of these paths post numbered
 * messages to one Handler that shows or hides the progress dialog. The image cache lives in static
 * fields, so every instance of this activity uses the same one.
 */
package com.galbedex.sm.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TarotParaphrase;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadCardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	private TarotParaphrase tp;
	/**
	 * True when the card was drawn reversed; this picks the description label and the image
	 * folder.
	 */
	private boolean isReversal;
	private LinearLayout parent;
	private ImageButton backBtn;
	private TextView nameText, placeText, aboutText, astrologyText, desText,
			askText;

	private ImageView tarotImg;

	private Button replayBtn;

	private MyReceiver receiver;
	private MyGridView shareGrid;
	private ProgressDialog dialog;
	/**
	 * Passed back to TarotDivinationActivity on replay; -1 when the intent did not carry it.
	 */
	private int smSelfTestingId;
	private ScrollView scrollView;
	private PopupWindow popupWindow;
	private String imageUrl;
	/**
	 * Message codes: 0 and 4 show a progress dialog, 1 dismisses it and clears the field, 2 closes
	 * the popup, 5 scrolls to the top, and 3 does nothing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if (0 == what) {
				dialog = CustomProgressDialog.show(ReadCardActivity.this,
						null, "分享中...");
			} else if (1 == what) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (4 == what) {
				dialog = CustomProgressDialog.show(ReadCardActivity.this,
						null, "分享成功,正在赠送金币...");
			}else if (3 == what) {

			}else if (2 == what) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}else if(5==what){
				scrollView.scrollTo(0, 0);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_card);

		tp = (TarotParaphrase) getIntent().getSerializableExtra(
				"TarotParaphrase");
		isReversal = getIntent().getBooleanExtra("isReversal", false);
		smSelfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);
		// This must run before ShowCardInfo, because ShowCardInfo starts DownloadImageTask, which
		// reads memoryCache and writes through writeThread.
		initWebImageCache();
		Init();
		ShowCardInfo();
		setListener();
		// The static controller is used by doOauthVerify and directShare, and it is assigned here,
		// before any grid click can reach them.
		Configuration.mController = UMServiceFactory
				.getUMSocialService("http://ai.tarotapp.example",
						RequestType.SOCIAL);
		setSsoHandler();
		supportPlatform();
		setShareContent("http://test.tarotapp.example/sm/share/testShare/tlzp.jpg",
				"准到吓人的塔罗牌圣三角占卜法，不试试后悔一生啊，骚年们！http://ai.tarotapp.example", "http://ai.tarotapp.example");

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galbedex.share");

		// Registered here and unregistered in onDestroy, so each activity instance owns exactly
		// one registration.
		registerReceiver(receiver, filter);

	}

	private void Init() {
		parent = (LinearLayout) findViewById(R.id.readcard_linear);

		backBtn = (ImageButton) findViewById(R.id.back_btn);
		nameText = (TextView) findViewById(R.id.card_name_txt);
		placeText = (TextView) findViewById(R.id.card_place_txt);
		aboutText = (TextView) findViewById(R.id.card_about_txt);
		astrologyText = (TextView) findViewById(R.id.card_astrology_txt);
		tarotImg = (ImageView) findViewById(R.id.tarotImg);
		desText = (TextView) findViewById(R.id.card_des_txt);
		replayBtn = (Button) findViewById(R.id.card_repair_btn);
		shareGrid = (MyGridView) findViewById(R.id.share_card_grid);
		SelfShareAdapter selfAdapter = new SelfShareAdapter(this);
		shareGrid.setAdapter(selfAdapter);
		askText = (TextView) findViewById(R.id.card_go_ask_txt);
		scrollView = (ScrollView) findViewById(R.id.card_scroll);
	}

	private void ShowCardInfo() {

		if (tp != null) {
			String url;
			if (tp.getTarotName() != null) {
				// The start index passed with each label equals the length of its prefix. "牌名 : "
				// is 5 characters, "相关语 : " is 6 and "对应星象 : " is 7, so each range covers only the
				// value after the label.
				String text = "牌名 : " + tp.getTarotName();
				nameText.setText(TextUtils.getBuilder(text, "#FE0200", 5,
						text.length()));
			}
			// Reversed cards load from the desc folder and upright ones from asc. For example,
			// tarot number 12 reversed gives ".../desc/12.jpg".
			if (isReversal) {
				url = "http://test.tarotapp.example/sm/Tarot/desc/"
						+ tp.getTarotNo() + ".jpg";
				String text = "牌位 : 逆位";
				placeText.setText(TextUtils.getBuilder(text, "#FE0200", 5,
						text.length()));
			} else {
				String text = "牌位 : 正位";
				url = "http://test.tarotapp.example/sm/Tarot/asc/"
						+ tp.getTarotNo() + ".jpg";
				placeText.setText(TextUtils.getBuilder(text, "#FE0200", 5,
						text.length()));
			}
			if (tp.getRelatedWords() != null) {
				String text = "相关语 : " + tp.getRelatedWords();
				aboutText.setText(TextUtils.getBuilder(text, "#FE0200", 6,
						text.length()));
			}
			if (tp.getHoroscope() != null) {
				String text = "对应星象 : " + tp.getHoroscope();
				astrologyText.setText(TextUtils.getBuilder(text, "#FE0200", 7,
						text.length()));
			}
			if (tp.getInterpret() != null) {
				desText.setText(tp.getInterpret());
			}
			new DownloadImageTask().execute(url);
			// Kept so a tap on the image can open the same URL full screen. It stays null when tp
			// is null.
			imageUrl = url;
			// The scroll waits 150 ms so that the text set above has been laid out first.
			handler.sendEmptyMessageDelayed(5, 150);
		}
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		tarotImg.setOnClickListener(this);
		replayBtn.setOnClickListener(this);
		askText.setOnClickListener(this);
		shareGrid.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes the platforms array directly, so the adapter's item order must
		// match it.
		SHARE_MEDIA share_MEDIA = platforms[position];
		// Both WeChat targets skip the OAuth check and share at once.
		if (SHARE_MEDIA.WEIXIN.equals(share_MEDIA)
				|| SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_MEDIA)) {
			directShare(share_MEDIA);
		} else {
			// This shares here only when the user is already authorised. Otherwise the auth
			// callback shares by itself on success, so the share is never started twice.
			if (doOauthVerify(share_MEDIA)) {
				directShare(share_MEDIA);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tarotImg:
			Intent intent = new Intent(this, TarotImageShowActivity.class);
			intent.putExtra("url", imageUrl);
			startActivity(intent);
			break;
		case R.id.card_repair_btn:
			Intent reIntent = new Intent(this, TarotDivinationActivity.class);
			reIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With CLEAR_TOP, the existing divination screen is reused and this one is removed
			// above it.
			reIntent.putExtra("smSelfTestingId", smSelfTestingId);
			startActivity(reIntent);
			break;
		case R.id.card_go_ask_txt:
			// The static reference to the divination screen is finished first, so going back from
			// OfferRewardActivity does not return to it.
			if (TarotDivinationActivity.tarot != null) {
				TarotDivinationActivity.tarot.finish();
			}
			Intent intents = new Intent(this, OfferRewardActivity.class);
			startActivity(intents);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when the platform is already authorised. Otherwise it starts the auth flow
	 * and returns false, and the callbacks below handle the outcome.
	 */
	private boolean doOauthVerify(SHARE_MEDIA share_MEDIA) {
		boolean isAuthenticated = OauthHelper.isAuthenticated(this,
				share_MEDIA);
		if (!isAuthenticated) {
			Configuration.mController.doOauthVerify(this, share_MEDIA,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权失败");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// Success needs a non-empty "uid" in the result bundle. A null bundle
							// or a missing uid counts as failure.
							if (value != null
									&& !android.text.TextUtils.isEmpty(value
											.getString("uid"))) {
								directShare(platform);
							} else {
								handler.sendEmptyMessage(1);
								showErrorMsg(platform + "授权失败,请重试!");
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler.sendEmptyMessage(1);
							showErrorMsg(platform + "授权被取消");
						}
					});
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 直接分享
	 */
	private void directShare(SHARE_MEDIA platform) {
		// Message 0 shows the "sharing" dialog. Every outcome in onComplete then sends message 1
		// to hide it.
		handler.sendEmptyMessage(0);
		Configuration.mController.directShare(this, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Only code 200 counts as success. Any other code shows the failure toast.
						if (eCode == 200) {
							handler.sendEmptyMessage(1);
							Toast.makeText(ReadCardActivity.this,
									platform + "分享成功", Toast.LENGTH_SHORT)
									.show();
							// A successful share registers a lottery observer only when
							// LotteryUtil allows the share lottery.
							if (LotteryUtil.isShownShareLottery(ReadCardActivity.this)) {
								LotteryService.registeredObserver(ReadCardActivity.this, false);
							}
						} else {
							handler.sendEmptyMessage(1);
							Toast.makeText(ReadCardActivity.this,
									platform + "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onDismiss() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);

		// Only a positive key is treated as a registered lottery observer.
		if (lotteryServiceKey > 0) {
			LotteryService.unregisteredObserver(lotteryServiceKey);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A broadcast without "shareId" only dismisses the dialog. A shareId of 0 means
			// success and any other value means failure.
			if (intent != null && intent.hasExtra("shareId")) {
				int shareId = intent.getIntExtra("shareId", -1);
				if (0 == shareId) {
					handler.sendEmptyMessage(1);
					Toast.makeText(ReadCardActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
					if (LotteryUtil.isShownShareLottery(ReadCardActivity.this)) {
						LotteryService.registeredObserver(ReadCardActivity.this, false);
					}
				} else {
					handler.sendEmptyMessage(1);
					Toast.makeText(ReadCardActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * These are subfolder names. The one starting with /zm/ sits under external storage, and the
	 * other sits under the app cache directory.
	 */
	private static final String DATA_CACHE_PATH = "/webimage_cache/";  
	private static final String DISK_CACHE_PATH = "/zm/tarot/";

	private static boolean diskCacheEnabled = false;
	private static String diskCachePath;

	/**
	 * Values are soft references, so the runtime may clear bitmaps under memory pressure. A
	 * cleared entry then reads as a miss.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
	/**
	 * A single thread keeps disk writes in order and off the UI thread.
	 */
	private static ExecutorService writeThread;

	/**
	 * The cache fields are static but rebuilt on every onCreate. Each new activity replaces the
	 * memory map and starts a fresh executor, and the old executor is shut down after its queued
	 * writes finish. External
	 * storage is preferred, with the app cache directory as the fallback.
	 */
	private void initWebImageCache() {
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		else {
			Context ctx = getApplicationContext();
			diskCachePath = ctx.getCacheDir().getAbsolutePath() + DATA_CACHE_PATH;
		}

		File path = new File(diskCachePath);
		// mkdirs returns false when the folder already exists, so the check below uses exists()
		// and not that return value.
		path.mkdirs();

		if (path.exists())
			diskCacheEnabled = true;
		else
			diskCacheEnabled = false;

		if (writeThread != null)
			writeThread.shutdown();
		writeThread = Executors.newSingleThreadExecutor();
	}

	/**
	 * Checks memory first, then disk. A disk hit is copied into memory so the next lookup skips
	 * decoding.
	 */
	private Bitmap get(String url) {

		Bitmap bitmap = getBitmapFromMemory(url);
		if (bitmap == null) {
			bitmap = getBitmapFromDisk(url);
			if (bitmap != null)
				cacheBitmapToMemory(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * The memory copy is stored at once, and the disk copy is queued on writeThread.
	 */
	private void put(String url, Bitmap bitmap) {
		cacheBitmapToMemory(url, bitmap);
		cacheBitmapToDisk(url, bitmap);
	}

	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bitmap));
	}

	// what if writeThread gets very backed up? Maybe check length of queue?
	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		writeThread.execute(new Runnable() {
			@Override
			public void run() {
				// The flag is read when the task runs, not when it is queued.
				if (!diskCacheEnabled)
					return;

				BufferedOutputStream ostream = null;
				try {
					ostream = new BufferedOutputStream(new FileOutputStream(new File(diskCachePath, getCacheKey(url))), 2 * 1024);
					// Saved as JPEG at quality 90, whatever the source format was.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ostream != null) {
						try {
							ostream.flush();
							ostream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
	}

	/**
	 * Returns null both for a missing key and for an entry whose soft reference has been cleared.
	 */
	private Bitmap getBitmapFromMemory(String url) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> ref = memoryCache.get(getCacheKey(url));
		if (ref != null)
			bitmap = ref.get();
		return bitmap;
	}

	private Bitmap getBitmapFromDisk(String url) {
		Bitmap bitmap = null;
		try {
			if (diskCacheEnabled) {
				String path = getFilePath(url);
				File file = new File(path);
				if (file.exists()) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// RGB_565 uses 2 bytes per pixel. inSampleSize 2 halves each side, so a
					// 400x600 file decodes to 200x300 at a quarter of the pixel count.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					opt.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(path, opt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private String getFilePath(String url) {
		// This is a plain concatenation, and it works because diskCachePath always ends with "/".
		return diskCachePath + getCacheKey(url);
	}

	private String getCacheKey(String url) {
		if (url == null)
			throw new RuntimeException("Null url passed in");
		else
			return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
		/**
		 * Set when the image came from the cache, so onPostExecute does not store it again.
		 */
		private boolean isCache = false;
		private String url;

		@Override
		protected Drawable doInBackground(String... url) {
			this.url = url[0];
			Bitmap b = ReadCardActivity.this.get(url[0]);

			Drawable d;
			if (b == null) {
				d = loadImageFromNetwork(url[0]);
			} else {
				isCache = true;
				d = new BitmapDrawable(b);
			}

			return d;
		}

		/*
		 * When the result of the above background thread comes back, update the
		 * view. This runs on the main UI thread.
		 */
		@Override
		protected void onPostExecute(Drawable result) {
			// A failed load shows the stub drawable, and nothing is cached, so the next visit
			// tries the network again.
			if (result == null)
				result = getResources().getDrawable(R.drawable.ic_stub);
			else if (!isCache)
				put(url, ((BitmapDrawable) result).getBitmap());

			tarotImg.setImageDrawable(result);
		}

		private Drawable loadImageFromNetwork(String imageUrl) {
			Drawable drawable = null;
			InputStream istream = null;
			try {
				// Any failure in opening or decoding is logged and leaves drawable null. The
				// stream is closed in every case.
				istream = new URL(imageUrl).openStream();
				drawable = Drawable.createFromStream(istream, "image.jpg");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
					}
				}
			}
			if (drawable == null) {
				Log.d("test", "null drawable");
			} else {
				Log.d("test", "not null drawable");
			}

			return drawable;
		}
	}
}
