package com.galbedex.sm.listeners;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.util.LotteryUtil;
import com.galbedex.sm.util.SDCardUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;

/**
 * 服务类，用于处理开始转盘请求
 *
 */
@SuppressLint("HandlerLeak")
public class LotteryService extends Service implements Handler.Callback {
	
	private static final String TAG = "LotteryService";
	private static final String IMAGE_RES_Folder = "imageRes";
	//指针转盘imageUrl
	private static String lotteryImageUrl;
	//观察者和关键值的映射。用于key唯一标记每个请求，一次请求中，使用同一个key来标记
	private static ConcurrentHashMap<Integer, LotterServiceObserver> observerMap = new ConcurrentHashMap<Integer, LotterServiceObserver>();
	private static ConcurrentHashMap<Integer, Integer> reqMap = new ConcurrentHashMap<Integer, Integer>();
	private static ConcurrentHashMap<Integer, LotteryRecord> lotteryRecordMap = new ConcurrentHashMap<Integer, LotteryRecord>();
	private static final AtomicInteger nextKey = new AtomicInteger();
	
	private final ExecutorService writeThread = Executors.newSingleThreadExecutor();
	private final int CONNECT_TIMEOUT = 5000;
	private final int READ_TIMEOUT = 10000;

	public static final String USER_ID_EXTRA_NAME = "userId";
	private static int userId = -1;
	private static Handler mHandler;
	
	/**
	 * 观察者接口，注册监听转盘任务完成事件
	 *
	 */
	public interface LotterServiceObserver {
		/**
		 * 转盘任务完成时回调
		 */
		void observerLotteryDataLoaded();
		
		/**
		 * 获取监听的key，在该key下的所有请求加载完成，都会回调该对象的回调事件
		 * @param key 联系回调事件与注册事件关系的key，相同时，对应。
		 */
		void allotKeyAfterRegisted(int key);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0){
			int key = msg.arg1;
			Boolean isFirst = (Boolean)msg.obj;
			// Network calls start on a new thread so the handler's thread is not blocked.
			new Thread(new MyThread(key, isFirst)).start();
		}
		return true;
	}

	public class MyThread implements Runnable {

		private int key;
		private boolean isFirst;
		private MyThread(int key, boolean isFirst) {
			this.key = key;
			this.isFirst = isFirst;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "MyThread run");	
			if (isFirst) {
				getDrawCount(key);
			}else{
				getLotteryImageConfigModel(key);
				startingToLottery(key, userId);
			}		
		}
		
	}
	
	/**
	 * 注册监听，分配的key通过allotKeyAfterRegisted回调给监听者
	 * @param isFirst 是否第一个请求，第一个请求需先判断抽奖次数，根据抽奖次数再获取指针转盘的相关数据
	 */
	public static void registeredObserver(LotterServiceObserver listener, boolean isFirst) {
		// Keys come from a counter, so each registration gets its own key.
		int key = nextKey.getAndIncrement();
		observerMap.put(key, listener);
		listener.allotKeyAfterRegisted(key);
		// mHandler is set only in onCreate, so the service must already be created before a
		// listener registers.
		mHandler.obtainMessage(0, key, 0, isFirst).sendToTarget();
	}
	
	/**
	 * 注销监听
	 * @param key 注册时分配的key
	 */
	public static void unregisteredObserver(int key){
		if (observerMap.containsKey(key)){
			observerMap.remove(key);
		}
	}
	
	public static void setUserId(int userid){
		userId = userid;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The handler is bound to the thread that created the service. registeredObserver posts to
		// it from any caller.
		mHandler = new Handler(this);
	}

	@Override
	public void onDestroy() {
		writeThread.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");	
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null){
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				if (bundle.containsKey(USER_ID_EXTRA_NAME)){
					userId = bundle.getInt(USER_ID_EXTRA_NAME, -1);
				}
			}
		}
		// START_NOT_STICKY is returned: the service is not recreated with a null
		// intent after it is killed. The userId set earlier stays in the static field.
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	
	/**
	 * 获取所有指针转盘的奖品数据
	 */
	private void getLotteryInfoList(int key) {
		Log.d(TAG, "getLotteryInfoList");	
		FactoryManager.getLotteryManager().getLotteryInfoList(this, new MyAsyncHttpResponseHandler(key, 0));
	}

	/**
	 * 获取指针转盘图片
	 */
	private void getLotteryImageConfigModel(int key) {
		Log.d(TAG, "getLotteryImageConfigModel");	
		FactoryManager.getLotteryManager().getLotteryImageConfigModel(this, new MyAsyncHttpResponseHandler(key, 1));
	}

	/**
	 * 转盘请求
	 */
	private void startingToLottery(int key, int userId) {
		Log.d(TAG, "startingToLottery");	
		FactoryManager.getLotteryManager().startingToLottery(this, userId, new MyAsyncHttpResponseHandler(key, 2));
	}
	
    /**
     * 获得当前用户的剩余抽奖次数
     */
    private void getDrawCount(int key) {
		Log.d(TAG, "getDrawCount");	
		FactoryManager.getLotteryManager().getDrawCount(this, userId, new MyAsyncHttpResponseHandler(key, 3));
	}
    
    public void cacheImageFromUrl(final int key, final String url) {
        // A single-thread executor writes files one at a time, so two downloads of the same URL
        // never write the same file at once.
        writeThread.execute(new Runnable() {
            @Override public void run() {
                Bitmap bitmap = null;
                InputStream is = null;
                try {
                    // download
                    URL connectUrl = new URL(url);
                    URLConnection connection = connectUrl.openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    is = connection.getInputStream();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, null, e);
                } catch (Exception ex) {
                    Log.e(TAG, null, ex);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            Log.e(TAG, null, e);
                        }
                    }
                }

                if (bitmap != null) {
                    // save
                    File dir = new File(SDCardUtil.getInstance().getAppPath(), IMAGE_RES_Folder);
                    if (dir.isDirectory() || dir.mkdirs()) {
                        BufferedOutputStream ostream = null;
                        try {
                            // save to file
                            File file = new File(dir.getPath() + File.separator + replaceUrlWithPlus(url));
                            ostream = new BufferedOutputStream(new FileOutputStream(file), 2 * 1024);
                            // The format is picked from the URL text. Any URL without ".png" is
                            // saved as JPEG at quality 90.
                            if (url.contains(".png")){
                            	bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            }else{
                            	bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                            }   
                            // This is set only after compress, so getImagePathName refers to a
                            // file that has already been written.
                            lotteryImageUrl = url;
                            synchronized (reqMap) {
                            int value = 0;
        					if (reqMap.containsKey(key)){
        						value = reqMap.get(key);
        					}
        					reqMap.put(key, ++value);
                            }
        					Log.d(TAG, "cacheImageFromUrl reqMap " + reqMap.get(key));
        					sendLotteryDataLoadedBroadcast(key);
                        } catch (OutOfMemoryError e) {
                            Log.e(TAG, null, e);
                        } catch (Exception ex) {
                            Log.e(TAG, null, ex);
                        } finally {
                            try {
                                // close stream
                                if (ostream != null) {
                                	ostream.flush();
                                	ostream.close();
                                    ostream = null;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, null, e);
                            }
                        }
                    }
                } else {
                    // A failed download still counts its step: the lottery opens without the
                    // picture, which WheelLotteryActivity allows for.
                    synchronized (reqMap) {
                    int value = 0;
                    if (reqMap.containsKey(key)){
                        value = reqMap.get(key);
                    }
                    reqMap.put(key, ++value);
                    }
                    sendLotteryDataLoadedBroadcast(key);
                }
            }
        });
    }
	
	public boolean isImageCacheByUrl(String url){
		if (url == null){
			return false;
		}
		boolean result = false;
		File dir = new File(SDCardUtil.getInstance().getAppPath(), IMAGE_RES_Folder);
		if (dir != null && dir.exists()) {
			// 创建图片文件名称
			final File recordFile = new File(dir, replaceUrlWithPlus(url));
			result = recordFile.exists();
		}
		return result;
	}
	
	public static String getImagePathName(){
		String result = null;
    	// Null until an image has been cached or found cached during this process's lifetime.
    	if (lotteryImageUrl == null){
    		return result;
    	}
        File dir = new File(SDCardUtil.getInstance().getAppPath(), IMAGE_RES_Folder);
        if (dir != null && dir.exists()) {
            // 创建图片文件名称
            final File recordFile = new File(dir, replaceUrlWithPlus(lotteryImageUrl));
            if (recordFile.exists()){
            	result = recordFile.getPath();
            }
        }
        
        return result;
    }
	
    /**
     * 将url中非法字符替换，以便存储到本地
     *
     * @param url The url to pull the name of the file from
     */
    public static String replaceUrlWithPlus(String url) {
        if (url == null) {
            // A null URL throws here, so callers check for null first.
            throw new RuntimeException("Null url passed in");
        } else {
            url = url.replaceAll("http://(.)*?/", "");
            // Each reserved character becomes "+", and runs of them collapse to one. Continuing
            // the example, "img/x.png?v=2" becomes "img+x+png+v+2".
            url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        }

        return url;
    }
    
    /**
     * 每条请求完成后调用，当该key下的请求计数达到4时，通知对应的观察者。
     */
    private void sendLotteryDataLoadedBroadcast(int key){
    	Log.d(TAG, "sendLotteryDataLoadedBroadcast key " + key);
    	// This unboxes without a null check. Every caller writes reqMap for this key just before
    	// calling, so the entry exists.
    	int reqCount = reqMap.get(key);
    	Log.d(TAG, "sendLotteryDataLoadedBroadcast reqCount " + reqCount);
    	// A key counts as complete at exactly 4 steps. With a cached image and saved prizes, the
    	// image-config step adds 3 and the draw result adds 1. A downloaded image instead adds 1
    	// for the config, 1 for the cached file (or the failed download) and 1 for the prize
    	// list. A count that goes past 4 never fires again.
    	if (reqCount == 4){
    		LotterServiceObserver observer = observerMap.get(key);
    		Log.d(TAG, "sendLotteryDataLoadedBroadcast observer " + observer);
    		if (observer == null){
    			return;
    		}else{
    			Log.d(TAG, "sendLotteryDataLoadedBroadcast observerLotteryDataLoaded ");
    			observer.observerLotteryDataLoaded();
    		}
    	}
    }
    
	/**
	 * 服务请求回调类
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
		
		private int key;
		private int reqType;
		private String response;
		
		public MyAsyncHttpResponseHandler(int key, int reqType){
			this.key = key;
			this.reqType = reqType;
		} 

		@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is only stored here. Parsing and counting happen in onFinish.
			response = new String(responseBody);
		}

		@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
			Log.e(TAG, new StringBuilder("MyAsyncHttpResponseHandler reqType ").append(reqType).append(" onFailure ")
					.append(responseBody == null ? "" : new String(responseBody)).toString());
			if (throwable != null) {
				Log.e(TAG, null, throwable);
			}
		}
		
		@Override
		public void onFinish() {
			switch (reqType) {
				case 0: {
					if (!TextUtils.isEmpty(response)) {
						Log.d(TAG, "getLotteryInfoList response " + response);
						try {
							// An empty JSON array returns without incrementing. That leaves this
							// key one step short of 4, so its observer is not notified.
							if ("[]".equals(response)) {
								return;
							}
							List<TurntablePrizeJson> list = FactoryManager.getFromJson().fromJson(response, "TurntablePrizeJson");
							if (list != null && list.size() > 0) {
								FactoryManager.getLotteryManager().saveTurntablePrizeJsonList(list);
								synchronized (reqMap) {
								int value = 0;
								if (reqMap.containsKey(key)){
									value = reqMap.get(key);
								}
								reqMap.put(key, ++value);
								}
								Log.d(TAG, "getLotteryInfoList reqMap " + reqMap.get(key));
								sendLotteryDataLoadedBroadcast(key);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				}
				// 获取指针转盘图片
				case 1: {
					if (!TextUtils.isEmpty(response)) {
						Log.d(TAG, "getLotteryImageConfigModel response " + response);
						try {
							String url = response;
							if (TextUtils.isEmpty(url)) {
								return;
							}
							// This first increment counts the image-config response itself. The
							// branches below each add their own steps toward the total of 4.
							synchronized (reqMap) {
							int value = 0;
							if (reqMap.containsKey(key)){
								value = reqMap.get(key);
							}
							reqMap.put(key, ++value);
							}
							if (isImageCacheByUrl(url)){
								lotteryImageUrl = url;
								synchronized (reqMap) {
								int value1 = 0;
								if (reqMap.containsKey(key)){
									value1 = reqMap.get(key);
								}
								reqMap.put(key, ++value1);
								}
								int count = FactoryManager.getLotteryManager().getLocalTurntablePrizeJsonCount();
								// When no prizes are stored locally, the prize step is counted
								// later by getLotteryInfoList's callback instead of here.
								if (count > 0){
									synchronized (reqMap) {
									int value2 = 0;
									if (reqMap.containsKey(key)){
										value2 = reqMap.get(key);
									}
									reqMap.put(key, ++value2);
									}
								}else{
									new Thread(new Runnable() {
										@Override public void run() {
											getLotteryInfoList(key);
										}
									}).start();
								}
								Log.d(TAG, "getLotteryImageConfigModel isImageCacheByUrl reqMap " + reqMap.get(key));
								sendLotteryDataLoadedBroadcast(key);
							}else{
								cacheImageFromUrl(key, url);
								new Thread(new Runnable() {
									@Override public void run() {
										getLotteryInfoList(key);
									}
								}).start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				case 2: {
					if (!TextUtils.isEmpty(response)) {
						Log.d(TAG, "startingToLottery response " + response);
						try {
							LotteryRecord record = (LotteryRecord) FactoryManager.getFromJson().fromJsonIm1(response, LotteryRecord.class);
							if (record != null) {
								synchronized (reqMap) {
								int value = 0;
								if (reqMap.containsKey(key)){
									value = reqMap.get(key);
								}
								reqMap.put(key, ++value);
								}
								lotteryRecordMap.put(key, record);
								Log.d(TAG, "startingToLottery reqMap " + reqMap.get(key));
								sendLotteryDataLoadedBroadcast(key);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// 获得当前用户的剩余抽奖次数
				case 3: {
					if (!TextUtils.isEmpty(response)) {
						Log.d(TAG, "getDrawCount response " + response);
						try {
							// With 1 or more draws left, only the launch properties are changed
							// and no further requests are made for this key. The image and lottery
							// requests run only when times is below 1.
							int times = Integer.parseInt(response);
							// 剩余抽奖次数不少于1
							if (1 <= times) {
								LotteryUtil.modifyLaunchLotteryProperties(getApplicationContext());
							// 没有剩余抽奖次数
							} else {
								new Thread(new Runnable() {
									@Override public void run() {
										getLotteryImageConfigModel(key);
										startingToLottery(key, userId);
									}
								}).start();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				default:
					break;
			}	
		}
	}
	
	/**
	 * 根据监听的key，获取抽奖结果
	 */
	public static LotteryRecord getLotteryRecord(int key){
		LotteryRecord lotteryRecord = null;
		if (lotteryRecordMap == null){
			return null;
		}
		if (lotteryRecordMap.containsKey(key)){
			lotteryRecord = lotteryRecordMap.get(key);
		}
		return lotteryRecord;
	}
	
 }
