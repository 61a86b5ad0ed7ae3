/*
 * Runs the background work behind a reply. With the IMG argument it decodes a local image,
 * re-encodes it as JPEG and posts it as multipart form data, reporting percent progress to an
 * UploadDialog row. Any other argument returns SUCCESS at once. Each server response from an
 * upload is appended to the shared static AnswerTextActivity.imgurl. onPostExecute then broadcasts
 * that value on SUCCESS, or on FAIL clears it and cancels the activity's other running tasks.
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

import com.galbedex.sm.R;
import com.galbedex.sm.net.base.GZIPUtil;
import com.galbedex.sm.ui.AnswerTextActivity;
import com.galbedex.sm.util.Formater;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class AnswerTask extends AsyncTask<String, Integer, String> {
	private Bitmap bmp;
	private Context context;
	private InputStream fStream;
	private String TAG = "AnswerTask";
	private int viewId;
	private ProgressBar progressBar;
	private TextView rel_text;
	private String file;
	private String erro_msg;
	/**
	 * Only IMG is checked in doInBackground; TEXT, or any other first argument, takes the
	 * commit_reply path.
	 */
	public static String IMG = "0";
	public static String TEXT = "1";
	private UploadDialog uploadDialog;
	/**
	 * When true, onPostExecute skips rel_text and progressBar, which are bound only if a dialog
	 * was passed.
	 */
	private boolean NOIMG = false;
	/**
	 * Running byte count that serves as the progress numerator; it is never reset, so each
	 * instance performs one upload.
	 */
	private long totalSize;

	/**
	 * The only constructor that sets file and viewId, which IMG uploads and progress updates both
	 * read.
	 */
	public AnswerTask(int id, UploadDialog uploadDialog, String file, Context context) {
		this.uploadDialog = uploadDialog;
		this.viewId = id;
		this.context = context;
		this.file = file;
	}

	public AnswerTask(Context context, UploadDialog uploadDialog, boolean NOIMG) {
		this.context = context;
		this.NOIMG = NOIMG;
		this.uploadDialog = uploadDialog;
	}

	/**
	 * Leaves uploadDialog null, so onPreExecute binds no dialog views.
	 */
	public AnswerTask(Context context, boolean NOIMG) {
		this.context = context;
		this.NOIMG = NOIMG;
	}

	protected void onPreExecute() {
		if (uploadDialog != null) {
			rel_text = (TextView) UploadDialog.getViewById(uploadDialog, R.id.end_tip);
			progressBar = (ProgressBar) UploadDialog.getViewById(uploadDialog, R.id.progBar);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		// Clears the shared joined URL list so a cancelled batch leaves no partial value behind.
		AnswerTextActivity.imgurl = null;
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... arg0) {
		// A null first argument throws here, because equals is called on it.
		if (arg0[0].equals(IMG))
			return uploadImage(); // 调用上传图片的方法
		else {
			return commit_reply();
		}
	}

	private String commit_reply() {
		return SUCCESS;
	}

	private void sendReply() {
		// imgurl is read when the broadcast is sent, so it carries every response appended up to
		// then.
		Intent i = new Intent("com.galbedex.sm_sm");
		i.putExtra("commit_reply", true);
		i.putExtra("imgUrl", AnswerTextActivity.imgurl);
		context.sendBroadcast(i);
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "result: " + result);
		// The bitmap is released before any result branch runs.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		// SUCCESS comes from commit_reply, FAIL from an upload exception, and any other string is
		// a server response.
		if (result.equals(SUCCESS))
			if (NOIMG) {
				sendReply();
			} else {
				rel_text.setText("图片上传完成，开始提交信息...");
				UploadDialog.dismiss(uploadDialog);
				progressBar.setVisibility(View.GONE);
				sendReply();
			}
		else if (result.equals(FAIL)) {
			Toast.makeText(context, erro_msg, Toast.LENGTH_SHORT).show();
			UploadDialog.dismiss(uploadDialog);
			AnswerTextActivity.imgurl = null;
			// The context must be an AnswerTextActivity here, or the cast throws.
			ArrayList<AnswerTask> list = ((AnswerTextActivity) context).taskList;
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getStatus() == AsyncTask.Status.RUNNING)
					list.get(i).cancel(true);
		} else {
			if (!NOIMG)
				UploadDialog.getProgressView(uploadDialog, viewId).success();
		}
	}

	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		UploadDialog.getProgressViewpro(uploadDialog, viewId).setProgress(progress[0]);
		UploadDialog.getProgressViewTextView(uploadDialog, viewId).setText(progress[0] + "%");
		if (progress[0].intValue() == 100) {
			UploadDialog.getProgressView(uploadDialog, viewId).setViewHide();
			Log.d(TAG, "上传成功" + viewId);
		}
	}

	/**
	 * For example, "a/b" becomes "a/b?clientType=1&versionCode=1" and "a?x=1" becomes
	 * "a?x=1&clientType=1&versionCode=1". The URL is left unchanged only when "clientType=" occurs
	 * after index 0.
	 */
	protected String addAndroidCheck(String url) {
		if (url.indexOf("clientType=") > 0) {
		} else {
			if (url.indexOf("?") > 0) {
				url = url + "&clientType=1&versionCode=1";
			} else {
				url = url + "?clientType=1&versionCode=1";
			}
		}
		return url;
	}

	private String uploadImage() {
		String fileString = "smfiles";
		// A random suffix from 0 to 999 is appended, so two uploads in the same formatted moment
		// usually get different names.
		String urlString = "http://test.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=" + fileString + "&fileSize=sm&fileName=cli_a_" + Formater.formatAsNumbShort() + new Random().nextInt(1000) + ".jpg";
		bmp = ImageUtil.getimageIo(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole JPEG is held in memory, which lets available() report its full size below.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		fStream = new ByteArrayInputStream(baos.toByteArray());
		urlString = addAndroidCheck(urlString);
		// A random UUID boundary is unlikely to occur inside the image bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		DataOutputStream dos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			dos = new DataOutputStream(conn.getOutputStream());
			// the file goes as the "file" part, between its headers and the closing boundary
			dos.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.substring(file.lastIndexOf("/") + 1) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			// Progress is bytes sent over that size, e.g. 512 of 2048 bytes gives 25.
			int uploadLength = fStream.available();
			// uploadLength was captured before reading began, because available() shrinks as the
			// stream is consumed.
			while ((length = fStream.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
				totalSize += length;
				publishProgress((int) (totalSize * 100 / uploadLength));
			}
			// The trailing "--" closes the multipart body.
			dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
			dos.flush();
			is = conn.getInputStream();
			if (urlString.contains("is_zip=1"))
				return new String(GZIPUtil.unzip(is));
			else {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader bufferReader = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String inputLine = "";
				// readLine strips line breaks, so a multi-line response is joined into one string.
				while ((inputLine = bufferReader.readLine()) != null)
					sb.append(inputLine);
				bufferReader.close();
				inputLine = sb.toString();
				is.close();
				// For example, responses "a.jpg" and then "b.jpg" give "a.jpg#b.jpg".
				if (AnswerTextActivity.imgurl == null)
					AnswerTextActivity.imgurl = inputLine;
				else
					AnswerTextActivity.imgurl += "#" + inputLine;
				Log.d(TAG, "--->+" + AnswerTextActivity.imgurl);
				return inputLine;
			}
		} catch (Exception e) {
			// Any exception, including a failed image decode, sets the message and falls through
			// to return FAIL once finally has run.
			erro_msg = "上传被中断";
		} finally {
			// This runs on the success return path as well, so every opened stream is closed.
			try {
				if (is != null)
					is.close();
				if (dos != null)
					dos.close();
				if (fStream != null)
					fStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return FAIL;
	}
}
