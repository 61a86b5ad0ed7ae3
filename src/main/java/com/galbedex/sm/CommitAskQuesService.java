/*
 * Uploads and publishes the questions a user has queued. Records arrive from a start intent's
 * extras or from the database, are deduplicated by question text, and go into a static pending
 * map. A batch thread queues each question's image and voice uploads, then its submit step, on one
 * single-thread executor, so a question's files finish before its submit task reads their server
 * paths. Results pass through the static handler, which moves the shared status, tells registered
 * observers, starts a batch for leftover questions and stops the service once the map is empty.
 * Any upload or submit failure ends the whole batch through stopThread.
 */
package com.galbedex.sm;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.net.base.GZIPUtil;
import com.galbedex.sm.ui.MainFragmentActivity;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.NotificationHelper;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.RunningTaskUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * Serves as its own batch body through run(), which is started on a new thread whenever the status
 * is idle.
 */
public class CommitAskQuesService extends Service implements Runnable {
	public static final String ASK_QUESTION_ID_EXTRA_NAME = "smaskquestionid";
	public static final String ASK_QUESTION_EXTRA_NAME = "smaskquestionjson";
	/**
	 * Status codes double as message codes for mHandler. NORMAL means no batch has run yet and END
	 * means the last one finished; a new request starts a batch only in those two states.
	 */
	private static final int SERVICE_STATUS_END = 3;
	public static final int SERVICE_STATUS_COMPLETE = 2;
	public static final int SERVICE_STATUS_RUNNING = 1;
	private static final int SERVICE_STATUS_START = 0;
	private static final int SERVICE_STATUS_NORMAL = -1;
	/**
	 * Category names indexed by askTypeId minus one, so ids 1 to 6 map to the six entries (id 2
	 * gives the second name). An id outside 1 to 6 throws inside CommitAskQues and ends the batch.
	 */
	private static final String[] typeNames = new String[] { "八字紫微", "手相面相",
			"起名测名", "解梦改运", "风水布局", "星座塔罗" };
	/**
	 * Written only by mHandler; the intent and bind paths read it to decide whether a batch is
	 * already running.
	 */
	private static volatile int mServiceStatu = SERVICE_STATUS_NORMAL;
	/**
	 * Questions still to send, keyed by database id. It is shared by the request paths, the batch
	 * thread and the submit threads, and being static it outlives a service instance.
	 */
	private static ConcurrentHashMap<Integer, SmAskQuestionJson> smAskQuestionMap = new ConcurrentHashMap<Integer, SmAskQuestionJson>();
	/**
	 * Recreated for each batch; mHandler reads isShutdown() to tell whether the current batch has
	 * queued all its work.
	 */
	private static ExecutorService threadPool;
	/**
	 * FAIL is what fileUpload returns on any exception; IMG and AMR select the upload kind and are
	 * also the file name suffix.
	 */
	private static String IMG = ".jpg", AMR = ".amr", FAIL = "fail";
	/**
	 * Set in onCreate so the static handler can reach the live instance.
	 */
	private static CommitAskQuesService caqs;
	private static Dao<SmAskQuestionJson, Integer> askDao;
	private static final List<CAQServiceObserver> observers = new ArrayList<CAQServiceObserver>();

	private Dao<UserSystem, Integer> dao;
	private SmAskQuestionManager manager;
	private Dao<Syhc, Integer> syhcDao;
	private ParameterManager paraManager;
	private UserSystem user;
	// 保存提交的问题所对应的图片路径属性
	private ConcurrentHashMap<Integer, String> photoUrlsMap = new ConcurrentHashMap<Integer, String>();
	// 保存提交的问题所对应的语音路径属性
	private ConcurrentHashMap<Integer, String> voiceUrlMap = new ConcurrentHashMap<Integer, String>();
	// 用以判断用户提交的问题是否重复
	private ConcurrentHashMap<String, String> askQuesMap = new ConcurrentHashMap<String, String>();
	/**
	 * Question texts already passed to add_editAsk in this run; a later record with the same text
	 * is deleted instead of being sent again.
	 */
	private ConcurrentHashMap<String, String> commitAskMap = new ConcurrentHashMap<String, String>();
	private SmDbOpenHelper dataHelper = null;

	/**
	 * Every status change is posted here through notifyObservers, so status writes and observer
	 * callbacks all happen on this handler's one looper thread.
	 */
	private final static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_STATUS_START:
				mServiceStatu = SERVICE_STATUS_START;
				break;
			case SERVICE_STATUS_RUNNING:
				mServiceStatu = SERVICE_STATUS_RUNNING;
				for (CAQServiceObserver caqso : observers) {
					caqso.observer(mServiceStatu, (Integer) msg.obj);
				}
				break;
			case SERVICE_STATUS_COMPLETE:
				mServiceStatu = SERVICE_STATUS_COMPLETE;
				for (CAQServiceObserver caqso : observers) {
					caqso.observer(mServiceStatu, (Integer) msg.obj);
				}

				// The map is empty only after every question of the batch has been removed on
				// completion; the stored records are then cleared, a notification is shown if the
				// app is in the background, and END follows.
				if (smAskQuestionMap.size() <= 0) {
					try {
						FactoryManager.getSmAskQuestionJsonDao(caqs)
								.deleteAll(askDao, 100);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (!RunningTaskUtil.isAppOnForeground(caqs
							.getApplicationContext())) {
						NotificationHelper.notify(caqs, 0,
								R.drawable.icon, "提问发布成功", 0, "知命", "提问发布成功，点击查看",
								MainFragmentActivity.class, 16, -1);
					}
					// END is posted rather than handled inline, so observers receive COMPLETE for
					// this id before END.
					mHandler.sendEmptyMessage(SERVICE_STATUS_END);
				} else if (threadPool.isShutdown() && caqs.photoUrlsMap.isEmpty()) {
					// the batch is done: the questions handed over while it was sent go now
					new Thread(caqs).start();
				}
				break;
			case SERVICE_STATUS_END:
				mServiceStatu = SERVICE_STATUS_END;
				for (CAQServiceObserver caqso : observers) {
					// END carries -1 as its id because it concerns no single question.
					caqso.observer(mServiceStatu, SERVICE_STATUS_NORMAL);
				}
				// Every END stops the service, including the END sent by stopThread and by an
				// empty batch.
				caqs.stopSelf();
				break;
			}
		}

	};

	/**
	 * Instance handler for toasts: 0 means upload interrupted, 1 submission failed, 2 shows the
	 * text in obj, 3 submission failed because the reward is not above zero.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "上传被中断",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "提交失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				Toast.makeText(getApplicationContext(), "提交失败,输入悬赏数额请大于0",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Worker threads post the change, so the status field is updated only once the handler runs;
	 * the id is boxed into obj and unboxed by the RUNNING and COMPLETE cases.
	 */
	private static void notifyObservers(int status, int id) {
		mHandler.obtainMessage(status, id).sendToTarget();
	}

	/**
	 * The list is static, so an observer that is never unregistered stays notified across service
	 * instances.
	 */
	public void registeredObserver(CAQServiceObserver caqso) {
		observers.add(caqso);
	}

	public void unregisteredObserver(CAQServiceObserver caqso) {
		observers.remove(caqso);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; CLEAR_TOP
	 * removes any activities above an existing instance.
	 */
	public void floatListener() {
		Intent intent = new Intent(getApplicationContext(),
				MainFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		caqs = this;
		manager = new SmAskQuestionManagerImpl();
		paraManager = new ParameterManagerImpl();
		try {
			// The helper is reference-counted by OpenHelperManager and released once in onDestroy.
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(this,
						SmDbOpenHelper.class);
			}
			dao = dataHelper.getUserSystemDao();
			// The user is read once here and used for upload URLs, submission and points; if a
			// lookup throws, the later fields stay null.
			user = FactoryManager.getUserManager().getUserSystem(dao,
					this.getApplicationContext());
			askDao = dataHelper.getSmAskQuestionJsonDao();
			syhcDao = dataHelper.getSyhcDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binding reloads every stored question before returning the binder, so a client that binds
	 * also restarts pending work.
	 */
	public IBinder onBind(Intent intent) {
		traversalAsk();
		return mBinder;
	}

	/**
	 * Merges all stored records into the pending map. Ids already pending are skipped, and a
	 * record whose text matches a pending one is deleted from the database instead: stored ids 5
	 * and 6 with the same text keep whichever comes first in the list and delete the other.
	 */
	private void traversalAsk() {
		List<SmAskQuestionJson> list = manager.getAllAsk(
				this.getApplicationContext(), askDao);
		for (SmAskQuestionJson json : list) {
			int id = json.get_id();
			if (!smAskQuestionMap.containsKey(id)) {
				String quesDes = json.getQueDes();
				if (askQuesMap.containsKey(quesDes)) {
					manager.deleteAskById(this.getApplicationContext(), askDao,
							id);
					continue;
				}
				smAskQuestionMap.put(id, json);
				askQuesMap.put(quesDes, "");
			}
		}
		// A running batch is left alone; ids added meanwhile are picked up by mHandler's leftover
		// check when a question completes.
		if (mServiceStatu == SERVICE_STATUS_NORMAL
				|| mServiceStatu == SERVICE_STATUS_END) {
			new Thread(this).start();
		}
	}

	/**
	 * Lets a bound client reach the service instance to register observers.
	 */
	public class CommitAskQuesServiceBinder extends Binder {
		public CommitAskQuesService getService() {
			return CommitAskQuesService.this;
		}
	}

	private CommitAskQuesServiceBinder mBinder = new CommitAskQuesServiceBinder();

	/**
	 * 
	 * 服务启动
	 */
	public void onStart(Intent intent, int startId) {
		// A null intent is skipped, so it starts no batch.
		super.onStart(intent, startId);
		if (intent != null) {
			parseIntent(intent);
		}
	}

	/**
	 * With the id extra, only that one serialized record is added. With no extras at all, every
	 * stored record is loaded as in traversalAsk. Extras without the id key add nothing but can
	 * still start a batch.
	 */
	private void parseIntent(Intent intent) {
		Bundle arguments = intent.getExtras();
		if (arguments != null) {
			if (arguments.containsKey(ASK_QUESTION_ID_EXTRA_NAME)) {
				int id = arguments.getInt(ASK_QUESTION_ID_EXTRA_NAME);
				if (!smAskQuestionMap.containsKey(id)) {
					SmAskQuestionJson json = (SmAskQuestionJson) arguments
							.getSerializable(ASK_QUESTION_EXTRA_NAME);
					if (json != null) {
						String quesDes = json.getQueDes();
						// The same text is already pending, so the new id is deleted from the
						// database rather than queued.
						if (askQuesMap.containsKey(quesDes)) {
							manager.deleteAskById(
									this.getApplicationContext(), askDao, id);
						} else {
							smAskQuestionMap.put(id, json);
							askQuesMap.put(quesDes, "");
						}
					}
				}
			}
		} else {
			// 遍历数据库，查询出所有问题提交
			List<SmAskQuestionJson> list = manager.getAllAsk(
					this.getApplicationContext(), askDao);
			for (SmAskQuestionJson json : list) {
				int id = json.get_id();
				if (!smAskQuestionMap.containsKey(id)) {
					String quesDes = json.getQueDes();
					if (askQuesMap.containsKey(quesDes)) {
						manager.deleteAskById(this.getApplicationContext(),
								askDao, id);
						continue;
					}
					smAskQuestionMap.put(id, json);
					askQuesMap.put(quesDes, "");
				}
			}
		}
		if (mServiceStatu == SERVICE_STATUS_NORMAL
				|| mServiceStatu == SERVICE_STATUS_END) {
			new Thread(this).start();
		}
	}

	public void run() {
		// 执行业务
		executeSmAskQuestionJsons();
	}

	private void executeSmAskQuestionJsons() {
		// Observers learn a batch has begun; an empty map goes straight to END, which stops the
		// service.
		notifyObservers(SERVICE_STATUS_START, 0);
		if (smAskQuestionMap.size() == 0) {
			notifyObservers(SERVICE_STATUS_END, 0);
		} else {
			Integer key;
			// A single thread runs tasks in queue order: all uploads of one question, then its
			// submit trigger, before the next question's uploads start.
			threadPool = Executors.newSingleThreadExecutor();
			// The ConcurrentHashMap iterator is weakly consistent, so ids added during the loop
			// may or may not be included.
			java.util.Iterator<Integer> iter = smAskQuestionMap.keySet()
					.iterator();
			while (iter.hasNext()) {
				key = iter.next();
				if (smAskQuestionMap.containsKey(key)) {
					SmAskQuestionJson smAskQuestionJson = smAskQuestionMap
							.get(key);
					// The empty entries give the upload appends a starting value and mark the id
					// as in flight until it completes; mHandler waits for photoUrlsMap to empty
					// before starting a leftover batch.
					photoUrlsMap.put(key, "");
					voiceUrlMap.put(key, "");
					String photoUrlsStr = smAskQuestionJson.getPhotoUrls();
					if (photoUrlsStr != null && photoUrlsStr.length() > 0) {
						// Local photo paths are joined by '#'; each path gets its own upload task.
						String[] photoUrls = photoUrlsStr.split("#");
						for (int i = 0; i < photoUrls.length; i++) {
							FileUploadThread imageUploadThread = new FileUploadThread(
									IMG, photoUrls[i], key);
							if (!threadPool.isShutdown()) {
								threadPool.execute(imageUploadThread);// 执行上传
							}
						}
					}
					String voiceUrl = smAskQuestionJson.getVoiceUrl();
					// Without a voice path, the empty entry set above is passed on as the voice
					// value.
					if (voiceUrl != null) {
						FileUploadThread voiceUploadThread = new FileUploadThread(
								AMR, voiceUrl, key);
						if (!threadPool.isShutdown()) {
							threadPool.execute(voiceUploadThread);// 执行上传
						}
					}
					// A null file type marks the submit step: when the executor reaches it,
					// CommitAskQues is started on its own thread.
					FileUploadThread fut = new FileUploadThread(null,
							String.valueOf(key), key);
					if (!threadPool.isShutdown()) {
						threadPool.execute(fut);// 执行提交问题
					}
				}
			}
			// shutdown lets the queued tasks finish but accepts no new ones, and mHandler reads
			// that as this batch being fully queued.
			threadPool.shutdown();
		}
	}

	/**
	 * Ends the batch after a failure. Each round waits up to 2 s, then interrupts the tasks and
	 * waits 2 s more; the loop is left once the pool ends after shutdownNow or the wait is
	 * interrupted, so it blocks for at most about 30 × 4 = 120 s. It then clears every map and
	 * reports END.
	 */
	private void stopThread() {
		threadPool.shutdown();
		for (int i = 0; i < 30; i++) {
			try {
				if (!threadPool.awaitTermination(2, TimeUnit.SECONDS)) {
					threadPool.shutdownNow();
					if (threadPool.awaitTermination(2, TimeUnit.SECONDS))
						break;
				}
			} catch (InterruptedException e) {
				threadPool.shutdownNow();
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Only the in-memory ids are dropped; their database rows stay, so a later bind or a start
		// without extras loads them again.
		photoUrlsMap.clear();
		voiceUrlMap.clear();
		smAskQuestionMap.clear();
		askQuesMap.clear();
		commitAskMap.clear();
		notifyObservers(SERVICE_STATUS_END, 0);
	}

	// 对用户发布的问题进行异步处理
	private class CommitAskQues implements Runnable {

		private int key;

		private SmAskQuestionJson json;

		/**
		 * The record is read when the executor reaches the submit step, after this question's
		 * uploads have already run on that same thread.
		 */
		public CommitAskQues(int key) {
			this.key = key;
			this.json = smAskQuestionMap.get(key);
		}

		public void run() {
			try {
				// A reward of zero or less is refused locally: the record is removed and deleted,
				// and toast 3 is shown.
				if (json.getPayPoint() > 0) {
					String quesDes = json.getQueDes();
					// A text already sent in this run counts as done and is not sent again.
					if (commitAskMap.containsKey(quesDes)) {
						smAskQuestionMap.remove(key);
						photoUrlsMap.remove(key);
						voiceUrlMap.remove(key);
						manager.deleteAskById(getApplicationContext(), askDao,
								key);
						notifyObservers(SERVICE_STATUS_COMPLETE, key);
					} else {
						json.setTypeName(typeNames[json.getAskTypeId() - 1]);
						// Each uploaded path was appended with a trailing '#', so "a.jpg#b.jpg#"
						// splits into a.jpg and b.jpg, and a.jpg becomes the cover. With no images
						// the entry is "", which splits into one empty string, so the default
						// cover is used.
						String[] photos = photoUrlsMap.get(key).split("#");
						String photo = photos[0];
						if (TextUtils.isEmpty(photo)) {
							photo = "default/questionDefault.jpg";
						}
						// The image list and voice path are the server paths the uploads returned;
						// the response arrives in async.
						manager.add_editAsk(getApplicationContext(), null,
								json.getQueDes(), user.getUserId(),
								voiceUrlMap.get(key), json.getVoiceLength(),
								null, null, json.getAskUserName(),
								json.getAskUserRq(), json.getAskUserSex(),
								photo, json.getPayPoint(),
								json.getTypeName(), photoUrlsMap.get(key), json
										.getJoinUsers(), json.getAskTypeId(),
								json.getCity(), json.getIsFree(), async);
						// The text is recorded right after the request is issued, before its
						// response comes back.
						commitAskMap.put(quesDes, "");
					}
				} else {
					smAskQuestionMap.remove(key);
					photoUrlsMap.remove(key);
					voiceUrlMap.remove(key);
					manager.deleteAskById(getApplicationContext(), askDao, key);
					notifyObservers(SERVICE_STATUS_COMPLETE, key);

					handler.sendEmptyMessage(3);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(1);
				stopThread();
			}
		}

		// made on a worker thread without a Looper: its callbacks run on the request's thread
		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler(true) {
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure ends the whole batch; the record stays in the database.
				handler.sendEmptyMessage(1);
				stopThread();
			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A reply other than "0" that does not start with n= counts as success. A reply
				// starting with n= means too few coins and carries the balance, so "n=12" shows
				// 12. A reply of "0" just ends the batch.
				String content = new String(responseBody);
				if (content != null && !content.equals("0")
						&& !content.startsWith("n=")) {
					// Points are added only for questions outside type 4 that have at least one
					// uploaded image; the amount comes from the stored questionPoint parameter.
					if (smAskQuestionMap.get(key).getAskTypeId() != 4
							&& !TextUtils.isEmpty(photoUrlsMap.get(key))) {
						String pointValue = paraManager.getDefaultValueByPmky(
								getApplicationContext(), syhcDao,
								"questionPoint");
						FactoryManager.getPostObject().addPoint(
								getApplicationContext(), "question",
								user.getUserId() + "", pointValue, "14", null);
					}
					// Removing the id before posting COMPLETE lets mHandler see an empty map after
					// the last question.
					smAskQuestionMap.remove(key);
					photoUrlsMap.remove(key);
					voiceUrlMap.remove(key);
					manager.deleteAskById(getApplicationContext(), askDao, key);
					notifyObservers(SERVICE_STATUS_COMPLETE, key);
				} else if (content.startsWith("n=")) {
					stopThread();
					content = content.replace("n=", "");
					content = "您的金币不够，请您购买金币。金币：" + content;
					handler.obtainMessage(2, content).sendToTarget();
					stopThread();
				} else {
					stopThread();
				}
			}

			public void onFinish() {
				System.out.println();
			}
		};

	};

	/**
	 * One executor task: it uploads one image or voice file, or, with a null type, triggers the
	 * submit step.
	 */
	private class FileUploadThread implements Runnable {
		private String fileType, filePath;
		private int key;

		public FileUploadThread(String fileType, String filePath, int key) {
			this.fileType = fileType;
			this.filePath = filePath;
			this.key = key;
		}

		public void run() {
			if (fileType == null) {
				new Thread(new CommitAskQues(key)).start();
				return;
			}
			// RUNNING carries the question id, so observers can tell which question is uploading.
			notifyObservers(SERVICE_STATUS_RUNNING, key);
			// 真正的实现上传文件的方法
			String rs = fileUpload();
			// One failed upload stops the whole batch, not only this question.
			if (FAIL.equals(rs)) {
				handler.sendEmptyMessage(0);
				stopThread();
			} else {
				if (IMG.equals(fileType)) {
					String urls = photoUrlsMap.get(key);
					// Returned server paths accumulate, each followed by '#': "" becomes "p1#",
					// then "p1#p2#".
					photoUrlsMap.put(key, urls + rs + "#");
				} else if (AMR.equals(fileType)) {
					// Voice keeps a single path, so a later voice upload would replace it.
					voiceUrlMap.put(key, rs);
				}
			}
		}

		/**
		 * 描述：实现文件上传
		 */

		private String fileUpload() {
			// Returns the server's reply text, which is then stored as the uploaded file's path,
			// or FAIL on any exception.
			DataOutputStream ds = null;
			InputStream fStream = null;
			String rs = null;
			Bitmap bmp = null;
			HttpURLConnection hcon = null;
			InputStream inStream = null;
			try {
				String actionUrl = "";
				if (IMG.equals(fileType)) {
					// The file name is a prefix, the value of Formater.formatAsNumbShort, a random
					// number from 0 to 999 and the .jpg suffix.
					actionUrl = "http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileName=cli_a_"
							+ Formater.formatAsNumbShort()
							+ new Random().nextInt(1000) + fileType;
					// The image is decoded through ImageUtil and re-encoded as JPEG at quality 100
					// in memory, so the uploaded bytes are the re-encoded image, not the original
					// file.
					bmp = ImageUtil.getimageIo(filePath);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					fStream = new ByteArrayInputStream(baos.toByteArray());
				} else if (AMR.equals(fileType)) {
					actionUrl = "http://upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="
							+ user.getUserId()
							+ "&fileName="
							+ Formater.formatAsNumbShort() + fileType;
					// Voice files are streamed from disk unchanged; any type other than IMG or AMR
					// leaves fStream null and ends in FAIL.
					fStream = new FileInputStream(new File(filePath));
				}
				actionUrl = addAndroidCheck(actionUrl);
				// A random UUID is used as the boundary because it is unlikely to occur inside the
				// file bytes.
				String BOUNDARY = UUID.randomUUID().toString();

				URL url = new URL(actionUrl);
				hcon = (HttpURLConnection) url
						.openConnection();
				/* 允许Input、Output，不使用Cache */
				hcon.setDoInput(true);
				hcon.setDoOutput(true);
				hcon.setUseCaches(false);
				/* 设传送的method = POST */
				hcon.setRequestMethod("POST");
				hcon.setRequestProperty("Connection", "Keep-Alive");
				hcon.setRequestProperty("Charset", "UTF-8");
				hcon.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				/* 设置DataOutputStream */
				ds = new DataOutputStream(hcon.getOutputStream());
				// the file goes as the "file" part, between its headers and the closing boundary
				ds.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));

				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				// The closing boundary ends with two dashes; without it the server cannot tell
				// where the last part ends.
				ds.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				ds.flush();
				// Reading the response completes the request; connection errors and HTTP error
				// statuses throw here and become FAIL.
				inStream = hcon.getInputStream();
				// The gzip branch runs only when the URL contains is_zip=1.
				if (actionUrl.contains("is_zip=1")) {
					byte[] retData = GZIPUtil.unzip(inStream);
					String result = new String(retData);
					rs = result;
				} else {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inStream));
					String line = null;
					StringBuffer buffer_bak = new StringBuffer();
					// Lines are joined without separators, so a multi-line reply loses its line
					// breaks.
					while ((line = reader.readLine()) != null) {
						buffer_bak.append(line);
					}
					reader.close();
					rs = buffer_bak.toString();
					inStream.close();
				}
			} catch (Exception e) {
				rs = CommitAskQuesService.FAIL;
			} finally {
				// Each resource is closed whether or not the upload worked; the bitmap is recycled
				// to free its pixel memory at once.
				try {
					if (ds != null) {
						ds.close();
					}
					if (fStream != null) {
						fStream.close();
					}
					if (bmp != null) {
						if (!bmp.isRecycled()) {
							bmp.recycle();
						}
					}
					if (inStream != null) {
						inStream.close();
					}
					if (hcon != null) {
						hcon.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return rs;
		}

		protected String addAndroidCheck(String addr) {
			if (addr.indexOf("clientType=") <= 0) {
				if (addr.indexOf("?") > 0) {
					addr = addr + "&clientType=1&versionCode=1";
				} else {
					addr = addr + "?clientType=1&versionCode=1";
				}
			}
			return addr;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
	}

}
