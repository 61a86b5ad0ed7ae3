/*
 * Uploads one image or voice file as a multipart POST in the background, or, when given a question
 * bean, returns SUCCESS at once, and reports the outcome to an upload dialog and to
 * OfferRewardActivity. doInBackground picks the path, onProgressUpdate moves the row's progress
 * view, and onPostExecute branches on the SUCCESS marker, the FAIL marker, or any other text taken
 * as the uploaded file's address. Image addresses are kept in the activity's static imgnetUrl and
 * imgnetUrls fields, and the failure branch casts the context to OfferRewardActivity.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.net.base.GZIPUtil;
import com.galbedex.sm.ui.OfferRewardActivity;
import com.galbedex.sm.util.Formater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class FileUploadTask extends AsyncTask<String, Integer, String> {
	String TAG = "FileUploadTask";
	/**
	 * Holds the extension passed to execute, set by commit_img_voice; onPostExecute compares it
	 * with IMG before recording a result address.
	 */
	public String NONE;
	public static String IMG = ".jpg", AMR = ".amr";
	private long totalSize;
	private UploadDialog uploadDialog = null;
	private int viewId;
	TextView rel_text;
	ProgressBar progressBar;
	private Context context = null;
	private int userId;
	private InputStream fStream = null;
	private String file = null;// 本地地址
	private SmAskQuestionJson smaskBean;// 问题
	private SmAskQuestionManager manager;
	public int sign;// 1---最后发送的问题，其余---正常发送的问题。
	private Bitmap bmp;

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public FileUploadTask() {
		super();
	}

	/**
	 * 上传图片使用
	 * 
	 * @param viewId
	 * @param uploadDialog
	 * @param file
	 */
	public FileUploadTask(int viewId, UploadDialog uploadDialog, String file,
			Context context) {
		super();
		this.uploadDialog = uploadDialog;
		this.viewId = viewId;
		this.context = context;
		this.file = file;
	}

	/**
	 * 上传问题使用
	 * 
	 */
	public FileUploadTask(UploadDialog uploadDialog, Context context,
			SmAskQuestionJson smaskBean, int userId, SmAskQuestionManager manager) {
		super();
		this.uploadDialog = uploadDialog;
		this.context = context;
		this.smaskBean = smaskBean;
		this.userId = userId;
		this.manager = manager;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Clearing both shared address fields means a cancelled upload leaves no partial address
		// list behind.
		OfferRewardActivity.imgnetUrls = "";
		OfferRewardActivity.imgnetUrl = "";
	}

	@Override
	protected void onPreExecute() {
		rel_text = (TextView) UploadDialog.getViewById(uploadDialog, R.id.end_tip);
		progressBar = (ProgressBar) UploadDialog.getViewById(uploadDialog, R.id.progBar);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// A null question bean means the image/voice constructor was used, and params[0] is then
		// expected to be IMG or AMR.
		if (smaskBean == null) {
			return commit_img_voice(params[0]);
		}
		return commit_Ques();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is a 0 to 100 percentage from commit_img_voice; exactly 100 hides the row's
		// progress view.
		UploadDialog.getProgressViewpro(uploadDialog, viewId).setProgress(
				values[0]);
		UploadDialog.getProgressViewTextView(uploadDialog, viewId).setText(
				values[0] + "%");
		if (values[0] == 100) {
			UploadDialog.getProgressView(uploadDialog, viewId).setViewHide();
			Log.d(TAG, "上传成功" + viewId);
		}

	}

	@Override
	protected void onPostExecute(String result) {

		Log.d(TAG, "result: " + result);
		// The bitmap is only needed to build the JPEG bytes, so it is released on every outcome.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		// A sign of 1 sends the commit_ask_last broadcast; any other sign sends commit_ask.
		if (result.equals(SUCCESS)) {
			progressBar.setVisibility(View.GONE);
			UploadDialog.dismiss(uploadDialog);
			if (sign == 1) {
				sendAsk_last();
			} else {
				sendAsk();
			}
		} else if (result.equals(FAIL)) {
			// 上传失败时取消所有上传任务
			ArrayList<FileUploadTask> task = ((OfferRewardActivity) context)
					.getTaskList();

			for (int i = 0; i < task.size(); i++) {
				FileUploadTask fileu = task.get(i);

				if (fileu != null) {
					fileu.cancel(true);
				}
			}
			// After every listed task is cancelled, the shared addresses are cleared and erro_msg,
			// set in the catch block, is shown.
			OfferRewardActivity.imgnetUrl = "";
			OfferRewardActivity.imgnetUrls = "";
			Toast.makeText(context, erro_msg, Toast.LENGTH_SHORT).show();
			UploadDialog.dismiss(uploadDialog);

		} else {

			// Any other result is the server's reply; for an image it becomes imgnetUrl only if
			// none is stored yet, so the first address is kept.
			if (NONE.equals(IMG) && (OfferRewardActivity.imgnetUrl == null
					|| OfferRewardActivity.imgnetUrl.trim().length() == 0)) {
				OfferRewardActivity.imgnetUrl = result;
				Log.d(TAG, OfferRewardActivity.imgnetUrl);
			}
			UploadDialog.getProgressView(uploadDialog, viewId).success();

		}
	}

	/**
	 * 上传问题时调用
	 * 
	 * @return
	 */
	private String commit_Ques() {
		return SUCCESS;
	}

	/**
	 * 发送成功后广播
	 */
	private void sendAsk() {
		Intent smBack = new Intent("com.galbedex.sm_sm");
		smBack.putExtra("commit_ask", true);
		context.sendBroadcast(smBack);
	}

	/**
	 * 最后发送的问题上传成功后广播
	 */
	private void sendAsk_last() {
		Intent smBack = new Intent("com.galbedex.sm_sm");
		smBack.putExtra("commit_ask_last", true);
		context.sendBroadcast(smBack);
	}

	String erro_msg;

	private String commit_img_voice(String params) {
		// The URL's file name joins the Formater.formatAsNumbShort text, for images a random 0 to
		// 999 number, and the extension.
		NONE = params;
		String urlstr = null;
		String responseStr = null;
		if (params.equals(IMG)) {
			urlstr = "http://test.example/sm/and_clt_upload.html"
					+ "?doAction=androidUploadFile&uploadCategory=smfiles&fileName=cli_a_"
					+ Formater.formatAsNumbShort()
					+ new Random().nextInt(1000) + params;
			// The image is re-encoded as JPEG at quality 100 into memory, so available() later
			// gives its exact byte count.
			bmp = ImageUtil.getimageIo(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			this.fStream = new ByteArrayInputStream(baos.toByteArray());
		} else if (params.equals(AMR)) {
			urlstr = "http://test.example/sm/and_clt_upload.html"
					+ "?doAction=androidUploadFile&uploadCategory=artwork&auid="
					+ userId + "&fileName=" + Formater.formatAsNumbShort()
					+ params;
			try {
				// If the file is missing, fStream stays null, fStream.available() below throws,
				// and the catch returns FAIL.
				this.fStream = new FileInputStream(new File(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		urlstr = addAndroidCheck(urlstr);
		String boundary = UUID.randomUUID().toString();
		DataOutputStream dos = null;
		URL url = null;

		HttpURLConnection conn = null;
		InputStream is = null;

		try {
			url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			// The part's filename is the text after the last '/', e.g. /sdcard/pic/a.jpg gives
			// a.jpg; with no '/' the whole path is used.
			dos = new DataOutputStream(conn.getOutputStream());
			// the file goes as the "file" part, between its headers and the closing boundary
			dos.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.substring(file.lastIndexOf("/") + 1) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = 0;
			// 每次写入1024bytes
			int uploadLength = fStream.available();

			// uploadLength is the available() count taken before reading; for 2500 bytes, reads of
			// 1024, 1024 and 452 publish 40, 81 and 100, since integer division rounds down.
			while ((length = fStream.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
				totalSize += length;
				int publish = (int) (totalSize * 100 / uploadLength);
				publishProgress(publish);
			}
			dos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			dos.flush();
			is = conn.getInputStream();
			// A URL carrying is_zip=1 is read as gzip; that branch never adds to imgnetUrls, and
			// imgnetUrl is then set in onPostExecute.
			if (urlstr.contains("is_zip=1")) {
				responseStr = new String(GZIPUtil.unzip(is));
			} else {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				bufferedReader.close();
				responseStr = stringBuffer.toString();
				is.close();

				// imgnetUrl keeps the first image address; imgnetUrls collects each one followed
				// by '#', e.g. replies a and b give a#b#.
				if (params.equals(FileUploadTask.IMG)) {
					if (OfferRewardActivity.imgnetUrl == null
							|| OfferRewardActivity.imgnetUrl.trim().length() == 0) {
						OfferRewardActivity.imgnetUrl = responseStr;
					}
					if (OfferRewardActivity.imgnetUrls == null) {
						OfferRewardActivity.imgnetUrls = "";
					}
					OfferRewardActivity.imgnetUrls += responseStr + "#";
				}
			}
		} catch (Exception e) {
			// Any exception from the connection or the streams becomes FAIL, with this message for
			// onPostExecute's toast.
			erro_msg = "上传被中断";
			
			responseStr = FAIL;
		} finally {
			try {
				if (dos != null) {
					dos.close();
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

		return responseStr;
	}

	@Override
	public boolean isProxy() {
		// A null APN type gives false, as does a type ending in net or equal to wifi; others such
		// as cmwap give true.
		boolean isProxy = false;

		// CMNET 移动cmwap 移动cmnet 联通3gwap 联通3gnet 电信ctwap 电信ctnet wifi
		String apn = FactoryManager.getNetCheckUtil().apnType();
		if (apn != null) {
			if (apn.endsWith("net") || apn.equals("wifi")) {
				isProxy = false;
			} else {
				isProxy = true;
			}
		}
		return isProxy;
	}

}
