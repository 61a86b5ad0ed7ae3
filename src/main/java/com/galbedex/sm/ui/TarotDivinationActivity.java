/*
 * Runs a three-step tarot reading: it starts a TarotDivinationAnimation on the container, then
 * moves the step labels and tip text forward as the card views call back (disJoin counts shuffled
 * cards, animationEnd marks selection done), and on a card flip looks up that card's paraphrase
 * and opens ReadCardActivity. It also keeps a two-level image cache in static state shared by
 * every instance: soft references in memory plus JPEG files in a directory chosen at startup,
 * written on one background thread. initWebImageCache must run before get, put, remove or clear,
 * because they read memoryCache, diskCachePath and writeThread. The popup builder fills in the
 * card text, loads the card image through that cache and asks the server whether sharing earns
 * gold.
 */
package com.galbedex.sm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TarotParaphrase;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.DragableMoveView;
import com.galbedex.sm.ui.util.Rotate3dImageView;
import com.galbedex.sm.ui.util.TarotDivinationAnimation;
import com.galbedex.sm.util.GoldKeeper;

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

import org.apache.http.Header;

public class TarotDivinationActivity extends BaseActivity implements View.OnClickListener,Rotate3dImageView.ResultClickListener,DragableMoveView.DragableMoveViewListener2,Rotate3dImageView.Rotate3dImageViewListener
{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static TarotDivinationActivity tarot;
	/**
	 * Counts disJoin callbacks; step one completes only on the 22nd call, and later calls just
	 * keep incrementing.
	 */
	private int tarotDisJoinNum;
	private TextView first,second,third;
	private TextView tip;
	private LinearLayout parent;
	private ViewGroup  mContainer;
	private PopupWindow resultPop;
	private ImageView tarotImg;
	private Button share;
	private int smSelfTestingId;
	/**
	 * Set true when the share check answers "1" and cleared when the share screen returns result
	 * code 2; forwarded to the share and read-card screens.
	 */
	private boolean isSendGolds;
	
	/**
	 * 网络图片的内存缓存
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
	
	/**
	 * 磁盘缓存路径
	 */
	private static String diskCachePath;
	/**
	 * Subdirectory of the app's internal cache dir, used when external storage is not mounted; the
	 * trailing slash matters because cache keys are appended directly.
	 */
	private static final String DATA_CACHE_PATH = "/webimage_cache/";
	/**
	 * Subdirectory of the external storage root, used when it is mounted.
	 */
	private static final String DISK_CACHE_PATH = "/zm/tarot/";
	/**
	 * Single-thread executor, so disk writes run one at a time, in submission order, off the
	 * caller's thread.
	 */
	private static ExecutorService writeThread;
	/**
	 * 是否已获取磁盘缓存存放路径
	 */
	private static boolean diskCacheEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarot_divination_layout);  
		tarot=this;
		this.parent=(LinearLayout) this.findViewById(R.id.parent);
		smSelfTestingId=this.getIntent().getIntExtra("smSelfTestingId", -1);
		((TextView)findViewById(R.id.titlename_text)).setText("塔罗占卜");
		findViewById(R.id.back_btn).setOnClickListener(this);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		first=(TextView) this.findViewById(R.id.first);
		second=(TextView) this.findViewById(R.id.second);
		third=(TextView) this.findViewById(R.id.third);
		tip=(TextView) this.findViewById(R.id.tip);
		initWebImageCache();
		// The first animation step is posted to the main looper half a second after onCreate
		// rather than run at once.
		final TarotDivinationAnimation tda=new TarotDivinationAnimation(this,mContainer);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tda.zero();
			}
		}, 500);
	}
	
	/**
	 * 初始化网络图片缓存
	 */
	private void initWebImageCache() {
		// Each onCreate replaces the static map, so in-memory entries from earlier instances are
		// dropped; files on disk remain.
		memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		// 1.设置缓存目录
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 获取判断SD卡是否存在的变量
		if (sdCardExist) {
			// SDCard存在
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		} else {
			Context context = getApplicationContext();
			diskCachePath = context.getCacheDir().getAbsolutePath()
					+ DATA_CACHE_PATH;
		}
		File f = new File(diskCachePath);
		// The mkdirs result is not checked; diskCacheEnabled instead records whether the directory
		// exists afterwards, and disk reads and writes are skipped when it does not.
		f.mkdirs();
		diskCacheEnabled = f.exists();
		// 2.在初始化开启一个缓存写入线程
		writeThread = Executors.newSingleThreadExecutor();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.close:
			// Covers both a popup that was never built and one already dismissed.
			if(resultPop!=null&&resultPop.isShowing()){
				 resultPop.dismiss();
			}
			break;
		case R.id.share:
			Intent shareint=new Intent(TarotDivinationActivity.this,UMShareActivity.class);
			shareint.putExtra("content", "准到吓人的塔罗牌圣三角占卜法，不试试后悔一生啊，骚年们！http://ai.tarotapp.example");
			shareint.putExtra("media_url", "http://test.tarotapp.example/sm/share/testShare/tlzp.jpg");
			shareint.putExtra("send_gold", isSendGolds);
			shareint.putExtra("test_id", smSelfTestingId);
			shareint.putExtra("send_golds", GoldKeeper.readAccessToken(this));
			// Request code 1 is the one onActivityResult matches to update the share label.
			startActivityForResult(shareint, 1);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(resultPop!=null&&resultPop.isShowing()){
			 resultPop.dismiss();
		}
	}
	@Override
	public void disJoin(int location, int gravity) {
		
		tarotDisJoinNum++;
		if(tarotDisJoinNum==22){
			// 第一步完成
			
			first.setTextColor(0xff7a4d11);
			second.setTextColor(0xfffdd197);
			tip.setText("牌洗好了,接下来需要您静下心来,排除心中杂念,对每一张牌进行沟通,通过牌给你的感觉选出每一张牌（将牌拖入选框中）");
		}
	}
	@Override
	public void animationEnd() {
		
		second.setTextColor(0xff7a4d11);
		third.setTextColor(0xfffdd197);
		tip.setText("牌选好了.塔罗已经看清您的内心,你需要抛弃心中的激动与忐忑,现在我们开始接受塔罗之神的指引吧（点击翻牌查看结果）");
		
	}
	@Override
	public void resultClick(int tarotNo,boolean isReversal) {
		Log.d("ddd", "resultClick"+tarotNo);
		// A null lookup result shows an error message instead of opening the reading screen.
		TarotParaphrase tp=FactoryManager.getTarotParaphraseDao().selectObjByTarotNo(tarotDao, tarotNo);
		if(tp!=null){
			Intent i=new Intent(this,ReadCardActivity.class);
			i.putExtra("TarotParaphrase", tp);
			i.putExtra("isReversal", isReversal);
			i.putExtra("smSelfTestingId", smSelfTestingId);
			i.putExtra("send_gold", isSendGolds);
			startActivity(i);
		}else{
			showErrorMsg("塔罗牌占卜结果获取失败，请稍后重试");
		}
	}
	
	/**
	 * Builds and returns the popup without showing it, and replaces tarotImg and share, which the
	 * download task and share handler write to later.
	 */
	private PopupWindow showResult(TarotParaphrase tp,boolean isReversal){
		String url = null;
		View view=getLayoutInflater().inflate(R.layout.tarot_result_popup_window, null);
		PopupWindow resultPop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		resultPop.setFocusable(true);
		resultPop.setOutsideTouchable(true);
		// 这个很重要
		resultPop.setBackgroundDrawable(new BitmapDrawable());
		tarotImg=(ImageView) view.findViewById(R.id.tarotImg);
		TextView tarotName=(TextView) view.findViewById(R.id.tarotName);
		TextView tarotDirection=(TextView) view.findViewById(R.id.tarotDirection);
		TextView relatedWords=(TextView) view.findViewById(R.id.relatedWords);
		TextView horoscope=(TextView) view.findViewById(R.id.horoscope);
		TextView interpret=(TextView) view.findViewById(R.id.interpret);
		TextView paraphrase=(TextView) view.findViewById(R.id.paraphrase);
		tarotName.setText(tp.getTarotName());
		relatedWords.setText(tp.getRelatedWords());
		horoscope.setText(tp.getHoroscope());
		interpret.setText("\t"+tp.getInterpret());
		// isReversal picks both the image folder and which text is shown; each "|" in the text
		// becomes a paragraph break with a leading tab.
		if(isReversal){
			url = "http://test.tarotapp.example/sm/Tarot/desc/"+tp.getTarotNo()+".jpg";
			tarotDirection.setText("逆位");
			paraphrase.setText("\t"+tp.getReversed().replace("|", "\n\n\t"));
		}else{
			url = "http://test.tarotapp.example/sm/Tarot/asc/"+tp.getTarotNo()+".jpg";
			tarotDirection.setText("正位");
			paraphrase.setText("\t"+tp.getUpright().replace("|", "\n\n\t"));
		}
		
		share=(Button) view.findViewById(R.id.share);
		share.setOnClickListener(this);
		view.findViewById(R.id.close).setOnClickListener(this);
		// The share check replies asynchronously, so the share label may change after the popup is
		// built.
		JudgeShow();
		// The task writes into tarotImg, which is why it is assigned above before execute.
		new DownloadImageTask().execute(url);
		final String imageUrl=url;
		tarotImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(TarotDivinationActivity.this,TarotImageShowActivity.class);
				i.putExtra("url", imageUrl);
				startActivity(i);
			}
		});
		
		return resultPop;
	}
	
	
	private void JudgeShow() {
		   
		// Without a logged-in user no request is sent and the share button keeps its layout text.
		UserSystem us=getUserSystem(this);
		if(us!=null){
			FactoryManager.getPostObject().JudgeToShare(TarotDivinationActivity.this, us.getUserId(), smSelfTestingId, async);
		}
	}
	private AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = new String(responseBody);
			if (result != null) {
				// Only the exact bodies "1" and "0" change the label; any other reply leaves it as
				// it is.
				if (result.equals("1")) {
					isSendGolds = true;
					share.setText("分享\n(送" + GoldKeeper.readAccessToken(TarotDivinationActivity.this) + "金币)");
				} else if (result.equals("0")) {
					
					share.setText("分享\n(今天已送)");
				}
			}
		}

		// Failures are ignored, leaving isSendGolds false and the label unchanged.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}
		@Override
		public void onFinish() {
			
		}
	};
	
private class DownloadImageTask extends AsyncTask<String, Void, Drawable>{
	/**
	 * Set when the bitmap came from the cache, so onPostExecute does not write it back.
	 */
	private boolean isCache=false;
	private String url;
    @Override
    protected Drawable doInBackground(String... urls) {
    	this.url=urls[0];
        // Checks memory, then disk, on the background thread; a miss falls through to the network.
        Bitmap bitmap=TarotDivinationActivity.get(urls[0]);
        Drawable drawable;
        if(bitmap==null){
        	drawable=loadImageFromNetwork(urls[0]);
        }else{
        	isCache=true;
        	drawable=new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /*
     * when the image downloaded show it in the imageView
     */
   @Override
    protected void onPostExecute(Drawable result) {
	    // A failed load shows the stub image; a fresh download is stored in both memory and disk
	    // caches.
	    if(result==null){
	    	result=TarotDivinationActivity.this.getResources().getDrawable(R.drawable.ic_stub);
	    }else if(!isCache){
	    	TarotDivinationActivity.put(url, ((BitmapDrawable)result).getBitmap());
	    }
		 tarotImg.setImageDrawable(result);
		}

     /*
     * get the image from the source url
     */
    private Drawable loadImageFromNetwork(String url) {
       Drawable drawable=null;
		InputStream is = null;
		try {
		   is = new URL(url).openStream();
		   drawable = Drawable.createFromStream(
		            is, "image.jpg");
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    if (is != null) {
		        try {
		            is.close();
		        } catch (IOException e) {
		        }
		    }
		}
		if(drawable==null){
		  Log.d("test", "null drawable");
		}else{
		  Log.d("test", "not null drawable");
		}
		return drawable;
    	
    }
    
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if(requestCode==1){
		  Log.e(">>>>>>>>>>>>>>>>>>>>>>>>", requestCode+"  "+resultCode);
		  // Result code 2 from the share screen means today's gold was given, so the reward flag
		  // and label are reset.
		  if(resultCode==2){
			 
			  isSendGolds=false;
			  share.setText("分享\n(今天已送)");
		  }	  
	  }
	
	  
  }

/**
 * 从内存和磁盘缓存中获取一个Bitmap
 * @param url
 * @return 如果内存中没有就从磁盘中取
 */
	public static Bitmap get(String url) {
		Bitmap bitmap = null;
		// 1.先从内存中获取
		bitmap = getBitmapFromMemory(url);
		// 2.若该Bitmap不在内存缓存中,则去磁盘中获取
		if (bitmap == null) {
			// A disk hit is promoted to memory, so the next call for the same URL is served from
			// the map while its soft reference survives.
			bitmap = getBitmapFromDisk(url);
			// 3.若在磁盘中找到,则放入内存缓存
					if (bitmap != null) {
				cacheBitmapToMemory(url, bitmap);
			}

		}
		return bitmap;
	}
/**
 * 缓存数据到内存和磁盘中  : 内存存放软引用,磁盘中双缓冲存储
 * @param url
 */
	public static void put (String url,Bitmap bitmap) {
		//1.缓存到内存中
		cacheBitmapToMemory(url, bitmap);
		//2.缓存到磁盘中
		cacheBitmapToDisk(url, bitmap);
	}
	/**
	 * 从缓存中移除指定的缓存数据
	 * @param url
	 */
	public static void remove(String url) {
		// A null URL is ignored here, whereas the other cache methods reach getCacheKey and throw.
		if(url!=null) {
			//从内存中删除
			memoryCache.remove(getCacheKey(url));
			//从磁盘中删除
			String path = diskCachePath + getCacheKey(url);
			File f = new File(path);
			if(f.exists() && f.isFile()) {
				f.delete();
			}
		}
	}
	/**
	 * 从缓存中清空所有数据
	 */
	public static void clear() {
		//从内存中清空所有数据
		memoryCache.clear();
		//从磁盘中清空所有数据
		File cachedFileDir = new File(diskCachePath);
		// Deletes only plain files directly in the cache directory; subdirectories and their
		// contents stay.
		if(cachedFileDir.exists() && cachedFileDir.isDirectory()) {
			File[] cachedFiles = cachedFileDir.listFiles();
			for(File f : cachedFiles) {
				if(f.exists() && f.isFile()){
					f.delete();
				}
			}
		}
	}
	
	/**
	 * 将图片缓存到内存中
	 * @param bitmap
	 */
	public static void cacheBitmapToMemory(String url, Bitmap bitmap) {
		// Soft references can be cleared by the garbage collector under memory pressure, after
		// which lookups fall back to disk.
		memoryCache.put(getCacheKey(url), new SoftReference<Bitmap>(bitmap));
	}
	
	/**
	 * 将Bitmap缓存到磁盘中
	 * @param url
	 * @param bitmap
	 */
	public static void cacheBitmapToDisk(final String url,final Bitmap bitmap){
		// Returns immediately; the file appears later on writeThread, so a disk read right after
		// put may not find it yet.
		writeThread.execute(new Runnable() {
			@Override
			public void run() {
				if(diskCacheEnabled){
					BufferedOutputStream outStream = null;
					try {
						// 缓存到磁盘中
						outStream = new BufferedOutputStream(new FileOutputStream(
								new File(diskCachePath, getCacheKey(url))), 2 * 1024);
						// Re-encodes as JPEG at quality 90 whatever the source format was.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.flush();
								outStream.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		});
		
	}
	/**
	 * 从内存中获取一个指定的Bitmap
	 * @param url
	 * @return
	 */
	private static Bitmap getBitmapFromMemory(String url){
		Bitmap bitmap = null;
		SoftReference<Bitmap> softRef = memoryCache.get(getCacheKey(url));
		if(softRef!=null) {
			// A cleared reference yields null here, the same as a missing entry.
			bitmap = softRef.get();
		}
		return bitmap;
	}
	/**
	 * 从磁盘中获取一个指定的Bitmap
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmapFromDisk(String url){
		Bitmap bitmap= null;
		try {
			if(diskCacheEnabled){
				String filePath = getFilePath(url);
				File cachedFile = new File(filePath);
				if(cachedFile.exists()){
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;   
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					// Disk hits are decoded at half width and height in RGB_565, so a 400x600 file
					// comes back as 200x300 with two bytes per pixel.
					opt.inSampleSize = 2;
					bitmap =  BitmapFactory.decodeFile(filePath, opt);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return bitmap;
	}

    public static String getFilePath(String url){
    	// The same path cacheBitmapToDisk writes, because diskCachePath ends with a slash.
    	return diskCachePath+ getCacheKey(url);
    }
	
	/**
	 * 获取缓存键名
	 * 
	 * @param url
	 * @return
	 */
	private static String getCacheKey(String url) {	
		// The RuntimeException propagates out of get, put and the disk methods.
		if(url == null) {
			throw new RuntimeException("Null url passed in");
		} else {
			// Each of . : / , % ? & = becomes "+", then runs of "+" collapse to one: "x.y/z.jpg"
			// becomes "x+y+z+jpg", and "a:/b" becomes "a++b", then "a+b".
			return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		}
	}

}
