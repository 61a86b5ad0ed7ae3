/*
 * Uploads local files, either several images or one voice clip, to the server in parallel and
 * reports one combined result. setImageFile or setVoiceFile adds one UploadTask per path to
 * taskList, and execute then starts every queued task. Each task posts its file as multipart on
 * the io scheduler and delivers its callbacks on the Android main thread. The callbacks append
 * each server reply to finalUrl, update the optional UploadDialog row for that index, and count
 * completions in finishCount. When the count reaches the number of paths, the dialog is dismissed
 * and the listener receives the joined replies.
 */
package com.galbedex.base.model.net.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.util.Formater;
import com.galbedex.base.views.widget.dialog.UploadDialog;
import com.galbedex.sm.net.base.GZIPUtil;
import com.galbedex.net.base.OkHttpUtil;
import com.galbedex.net.loader.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploadTaskManager {
	/**
	 * FAIL becomes the exception message when the server answers with a refusal body.
	 */
	protected static String SUCCESS = "success";
	protected static String FAIL = "fail";
	/**
	 * These suffixes end the generated server file name, and IMG also switches on image scaling
	 * before upload.
	 */
	public static final String VOICE = ".voice";
	public static final String IMG = ".jpg";
	public static final String VIDEO = ".mp4";
	private Context mContext;
	private String fileType;
	/**
	 * Replies joined with "#" in the order they arrive, which is not necessarily the order of the
	 * input paths.
	 */
	private String finalUrl;
	/**
	 * Counts successful task completions and is compared against the path count to detect the end
	 * of the batch.
	 */
	private int finishCount;
	private ArrayList<UploadTask> taskList = new ArrayList<>();
	private UploadDialog uploadDialog;	//上传显示的dialog
	private boolean showUploadDialog;	//是否显示进度条弹窗
	private OnTaskCompleteListener onTaskCompleteListener;

	public FileUploadTaskManager(Context ctx) {
		this(ctx, false);
	}

	public FileUploadTaskManager(Context ctx, boolean showUploadDialog) {
		mContext = ctx;
		this.showUploadDialog = showUploadDialog;
	}

	public void setOnTaskCompleteListener(
			OnTaskCompleteListener onTaskCompleteListener) {
		this.onTaskCompleteListener = onTaskCompleteListener;
	}

	/**
	 * The loop index becomes viewId, which selects the dialog row and is reported to the listener
	 * on error.
	 */
	public void setImageFile(final List<String> url) {
		fileType = IMG;
		if(showUploadDialog) {
			uploadDialog = new UploadDialog(mContext, url);

		}
		for (int i = 0; i < url.size(); i++) {
			final int viewId = i;
			taskList.add(new UploadTask(url.get(i), fileType) {

				@Override
				protected void publishProgress(int progress) {
					if (uploadDialog != null) {
						uploadDialog.getProgressViewpro(viewId).setProgress(
								progress);
						uploadDialog.getProgressViewTextView(viewId).setText(
								progress + "%");
					}
				}

				@Override
				protected void uploadSuccess(String url) {
					// For example, replies "a" and then "b" yield "a#b".
					if (TextUtils.isEmpty(finalUrl)) {
						finalUrl = url;
					} else {
						finalUrl = finalUrl + "#" + url;
					}
					if (uploadDialog != null) {
						uploadDialog.getProgressView(viewId).setViewHide();
					}
					Log.d("upload", "上传成功" + viewId);
				};

				@Override
				protected void uploadError(Throwable e) {
					if (uploadDialog != null) {
						uploadDialog.getProgressViewTextView(viewId).setText("失败");
					}
					if (null != onTaskCompleteListener) {
						onTaskCompleteListener.onError(e, viewId);
					}

					// Inside the anonymous task this resolves to UploadTask.stop, not the
					// manager's stop, so only this task's subscription is disposed and the other
					// uploads keep running.
					stop();
				};

				@Override
				protected void onComplete() {
					// The cap stops finishCount from exceeding the path count; with 3 paths, the
					// listener fires on the third onComplete.
					if (finishCount < url.size()) {
						finishCount++;
					}
					if (finishCount >= url.size()) {
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
						if (onTaskCompleteListener != null) {
							onTaskCompleteListener.onTaskComplete(finalUrl);
						}
					}
				}

			});
		}

	}

	/**
	 * Wraps the single path in a one-element list so the image flow can be reused; there is no
	 * progress display, and viewId is always 0.
	 */
	public void setVoiceFile(String voicePath) {
		fileType = VOICE;
		final List<String> url = new ArrayList<>();
		url.add(voicePath);
		for (int i = 0; i < url.size(); i++) {
			final int viewId = i;
			taskList.add(new UploadTask(url.get(i), fileType) {

				@Override
				protected void publishProgress(int progress) {
				}

				@Override
				protected void uploadSuccess(String url) {
					if (TextUtils.isEmpty(finalUrl)) {
						finalUrl = url;
					} else {
						finalUrl = finalUrl + "#" + url;
					}
					Log.d("upload", "上传成功" + viewId);
				};

				@Override
				protected void uploadError(Throwable e) {
					if (null != onTaskCompleteListener) {
						onTaskCompleteListener.onError(e, viewId);
					}

					stop();
				};

				@Override
				protected void onComplete() {
					if (finishCount < url.size()) {
						finishCount++;
					}
					if (finishCount >= url.size()) {
						if (uploadDialog != null) {
							uploadDialog.dismiss();
						}
						if (onTaskCompleteListener != null) {
							onTaskCompleteListener.onTaskComplete(finalUrl);
						}
					}
				}

			});
		}
	}

	/**
	 * Shows the dialog before starting the tasks, so progress rows exist when the first updates
	 * arrive; the tasks then run concurrently.
	 */
	public void execute() {
		if(uploadDialog != null) {
			uploadDialog.show();
		}

		for (UploadTask task : taskList) {
			task.execute();
		}
	}

	/**
	 * Acts only on tasks this manager created; any other task is ignored.
	 */
	public void stop(UploadTask task) {
		if (taskList.contains(task)) {
			task.stop();
		}
	}

	/**
	 * Disposes every task's subscription and closes the dialog; the listener is not notified.
	 */
	public void stop() {
		for (UploadTask task : taskList) {
			task.stop();
		}
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
	}

	/**
	 * Builds a form with two fixed fields plus one "file" part per path, named by the text after
	 * its last "/". Returns the body of a successful response, or null on a non-success status or
	 * an IOException.
	 */
	private String post(List<String> fileList) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("uid", "1066789")
				.addFormDataPart("content", "文件文件");
		for (String path : fileList) {
			File file = new File(path);
			RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
			builder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + path.substring(path.lastIndexOf("/") + 1, path.length()) + "\""),
					fileBody);
		}

		Request request = new Request.Builder().url("http://203.0.113.10:8082/sm/dynamics/adddynamics").post(builder.build()).build();
		try {
			Response response = OkHttpUtil.getOkHttpClient().newCall(request).execute();
			if (response.isSuccessful()) {
				return response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上传文件的任务
	 */
	public abstract static class UploadTask {
		/**
		 * Width and height bound passed to the bitmap scaler for image uploads.
		 */
		private static final int IMAGE_SIZE = 1024;
		private String fileType;
		private long totalSize; // 上传长度
		/**
		 * Set in onSubscribe and stays null until execute; stop uses it.
		 */
		private Disposable subscription;
		private Observable<String> observable;
		private InputStream fStream;

		public UploadTask(final String file, String fileType) {
			this.fileType = fileType;
			// The Observable is cold, so nothing is sent until execute subscribes.
			observable = Observable.create(new ObservableOnSubscribe<String>() {

				@Override
				public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
					// A RuntimeException from uploadImage is caught by Observable.create and
					// routed to onError, so onNext and onComplete are skipped.
					subscriber.onNext(uploadImage(file));
					subscriber.onComplete();
				}
			});
		}

		/**
		 * The upload runs on the io scheduler, and every callback, including the hooks below, runs
		 * on the main thread.
		 */
		public void execute() {
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new SimpleSubscriber<String>() {

				@Override
				public void onSubscribe(Disposable disposable) {
					subscription = disposable;
				}

				@Override
				public void onComplete() {
					UploadTask.this.onComplete();
				}

				@Override
				public void onError(Throwable e) {
					// Error ends the stream without onComplete; the failure is reported through
					// uploadError only, not as a completion.
					uploadError(e);
				}

				@Override
				public void onNext(String url) {
					uploadSuccess(url);
				}

			});
		}

		/**
		 * Does nothing if execute has not been called yet.
		 */
		public void stop() {
			if (subscription != null) {
				subscription.dispose();
			}
		}

		/**
		 * 上传文件，返回服务器的结果
		 */
		private String uploadImage(String srcPath) {
			DataOutputStream ds = null;
			String result = null;
			// The server-side name joins a prefix, a formatted short number, a random value from 0
			// to 999 and the type suffix.
			String urlStr = NetConfig.GET_URL_NEW
					+ "and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileSize=sm&fileName="
					+ "cli_a_" + Formater.formatAsNumbShort() + new Random().nextInt(1000)
					+ fileType;
			// The scaled file's path replaces srcPath, so both the uploaded bytes and the filename
			// header come from the scaled copy.
			if (fileType.equals(IMG)) {
				srcPath = BitmapUtil.bitmapScaled(srcPath, IMAGE_SIZE,
						IMAGE_SIZE);
			}
			try {
				fStream = new FileInputStream(srcPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file could not be opened, null is returned without any connection being made.
			if (fStream == null) {
				return result;
			}
			urlStr = addAndroidCheck(urlStr);
			// A random boundary keeps the delimiter from colliding with the file bytes.
			String boundary = UUID.randomUUID().toString();
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);
				ds = new DataOutputStream(conn.getOutputStream());
				// the file goes as the "file" part, between its headers and the closing boundary
				ds.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ srcPath.substring(srcPath.lastIndexOf("/") + 1) + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				byte[] data = new byte[1024];
				int value = 0;
				// available() is taken as the full file length for progress. If it returns 0, the
				// division below throws, and the upload ends with an error.
				int mSize = fStream.available();

				int inLen = 0;
				while (true) {
					inLen = fStream.read(data);
					if (inLen == -1) {
						break;
					}
					ds.write(data, 0, inLen);
					totalSize += inLen;

					// 更新进度
					value = (int) (totalSize * 100L / mSize);
					// 将最后一个增量更新值发送到主UI线程，更新进度条
					Observable.just(value).observeOn(AndroidSchedulers.mainThread())
							.subscribe(new SimpleSubscriber<Integer>() {
						@Override
						public void onNext(Integer integer) {
							publishProgress(integer);
						}
					});

				}
				// The closing boundary ends the multipart body, and the flush pushes it out before
				// the response is read.
				ds.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				ds.flush();
				is = conn.getInputStream();

				//压缩接口的话，调另一个接口解析，解析后返回正常结果
				if (urlStr.contains("is_zip=1")) {
					// For URLs carrying is_zip=1, the whole response is gzip-decoded into the
					// result.
					result = new String(GZIPUtil.unzip(is));
				} else {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder stringBuilder = new StringBuilder();
					String readLine;
					while ((readLine = reader.readLine()) != null) {
						stringBuilder.append(readLine);
					}
					reader.close();

					// A body of exactly "0" means the server refused, reported as an error.
					if ("0".equals(stringBuilder.toString())) {
						throw new IOException(FAIL);
					} else {
						result = stringBuilder.toString();
						is.close();
					}
				}
			} catch (Exception e) {
				// Every failure, including the refusal body, is rethrown unchecked and so reaches
				// uploadError.
				throw new RuntimeException(e);
			} finally {
				// Runs on both success and failure: closes the output stream, file stream and
				// response stream, then disconnects.
				try {
					if (ds != null) {
						ds.close();
					}
					if (fStream != null) {
						fStream.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		/**
		 * An indexOf of 0 or less counts as absent. For example, "a.html?x=1" becomes
		 * "a.html?x=1&clientType=1&versionCode=1".
		 */
		protected String addAndroidCheck(String urlStr) {
			if (urlStr.indexOf("clientType=") <= 0) {
				if (urlStr.indexOf("?") > 0) {
					urlStr = urlStr + "&clientType=1&versionCode=1";
				} else {
					urlStr = urlStr + "?clientType=1&versionCode=1";
				}
			}
			return urlStr;
		}

		/**
		 * These hooks are empty by default, and the manager's anonymous subclasses override them.
		 */
		protected void publishProgress(int progress) {
		}

		protected void uploadSuccess(String url) {
		};

		protected void uploadError(Throwable e) {
		};

		protected void onComplete() {
		};
	}

	/**
	 * onTaskComplete receives the "#"-joined replies, and onError receives the failing path's
	 * index.
	 */
	public interface OnTaskCompleteListener {

		void onTaskComplete(String url);

		void onError(Throwable e, int viewId);
	}
}
