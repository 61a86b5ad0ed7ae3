/*
 * Runs one background job per task: with the IMG code it loads the image at a given path,
 * re-encodes it as JPEG and posts it as a multipart upload, reporting percent progress to a
 * per-image view in an UploadDialog; with any other code it does no network work and yields
 * SUCCESS. Upload responses are gathered into the shared static IShareActivity.imgurl, joined by
 * "#". On completion, SUCCESS sends a "commit_reply" broadcast, while FAIL shows the error, clears
 * imgurl and cancels every task still running in the activity's taskList.
 */
package com.galbedex.sm.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.ui.IShareActivity;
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

/**
 * @Description: 异步任务
 */
public class ShareTask extends AsyncTask<String, Integer, String> {

	private Context context;
	private String file;
	// 显示进度条
	private ProgressBar progressBar;
	/**
	 * Bytes written so far in the upload loop, divided by the stream's total to give the
	 * percentage.
	 */
	private long totalSize;
	private String erro_msg;
	/**
	 * Picks which per-image progress view in the dialog gets this task's progress and success
	 * state.
	 */
	private int viewId;
	private TextView rel_text;
	/**
	 * True for tasks without an image; on SUCCESS they only broadcast and skip the dialog updates.
	 */
	private boolean NOIMG;
	// 类型 图片
	public static String IMG = "0";
	// 类型 提交btn
	public static String TEXT = "1";

	private Bitmap bmp;
	private UploadDialog uploadDialog;

	/**
	 * Holds the JPEG bytes being uploaded; closed in uploadImage's finally block.
	 */
	private InputStream fStream;

	/**
	 * 
	 * @param viewId
	 *            view的Id
	 * @param uploadDialog
	 *            上传的dialog
	 * @param file
	 *            图片路径
	 * @param context
	 *            上下文
	 */
	public ShareTask(int viewId, UploadDialog uploadDialog, String file,
			Context context) {
		this.uploadDialog = uploadDialog;
		this.viewId = viewId;
		this.context = context;
		this.file = file;
	}

	public ShareTask(Context context, UploadDialog dialog, boolean NOIMG) {
		this.context = context;
		this.NOIMG = NOIMG;
		this.uploadDialog = dialog;
	}

	public ShareTask(Context context, boolean NOIMG) {
		this.context = context;
		this.NOIMG = NOIMG;
	}

	@Override
	protected void onPreExecute() {
		if (uploadDialog != null) {
			// These widgets are looked up only when a dialog was given, and the SUCCESS path of an
			// image task uses them, so that path needs a dialog.
			rel_text = (TextView) UploadDialog.getViewById(uploadDialog, R.id.end_tip);
			progressBar = (ProgressBar) UploadDialog.getViewById(uploadDialog, R.id.progBar);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		// A cancelled task discards the collected upload results so that a later submission starts
		// empty.
		IShareActivity.imgurl=null;
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... urls) {
		// The first parameter picks the job: IMG ("0") uploads, and anything else, such as TEXT,
		// goes to commit_reply.
		if (urls[0].equals(IMG)) {
			return uploadImage();
		} else {
			return commit_reply();
		}
	}

	private String commit_reply() {
		return SUCCESS;
	}

	private void sendReply(){
		Intent intent=new Intent("com.galbedex.sm_sm");
		intent.putExtra("commit_reply", true);
		context.sendBroadcast(intent);
	}
	@Override
	protected void onPostExecute(String result) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		// uploadImage returns the server's response text rather than SUCCESS, so a finished upload
		// normally reaches the last else branch and marks its progress view done.
		if (result.equals(SUCCESS)) {
			if(NOIMG){
				sendReply();
				return;
			}
			rel_text.setText("图片上传完成，开始提交信息...");
			UploadDialog.dismiss(uploadDialog);
			progressBar.setVisibility(View.GONE);
			sendReply();
		} else if (result.equals(FAIL)) {
			Toast.makeText(context, erro_msg, Toast.LENGTH_SHORT).show();
			UploadDialog.dismiss(uploadDialog);
			IShareActivity.imgurl=null;
			// The context must be the IShareActivity that owns taskList, or this cast throws.
			@SuppressWarnings("unchecked")
			ArrayList<ShareTask> taskList = ((IShareActivity) context).taskList;
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
					taskList.get(i).cancel(true);
				}
			}
		} else if (NOIMG) {
			// 自定义图片成功

		} else {
			UploadDialog.getProgressView(uploadDialog, Integer.valueOf(viewId)).success();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		UploadDialog.getProgressViewpro(uploadDialog, viewId).setProgress(values[0]);
		UploadDialog.getProgressViewTextView(uploadDialog, viewId).setText(
				new StringBuilder(String.valueOf(values[0])).append("%")
						.toString());
		// At 100 percent the progress view for this image is hidden.
		if (values[0] == 100) {
			UploadDialog.getProgressView(uploadDialog, Integer.valueOf(viewId))
					.setViewHide();
		}
	}

	@Override
	protected String addAndroidCheck(String url_str) {
		// The parameters are added unless "clientType=" appears after index 0. Example: the upload
		// URL already holds "?", so "&clientType=1&versionCode=N" is appended.
		int hasparam = url_str.indexOf("clientType=");
		if (hasparam <= 0) {
			if (url_str.indexOf("?") > 0) {
				url_str += "&clientType=1&versionCode=" + getVersionCode(context);
			} else {
				url_str += "?clientType=1&versionCode=" + getVersionCode(context);
			}
		}
		return url_str;
	}
	private static int getVersionCode(Context context) {
		int versionCode;
		try {
			// Without a context, the service's static instance is used for the package lookup.
			if(context==null){
				context = SmBackService.deskService;
			}
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package cannot be found, a fixed version code is used.
			versionCode = 57;
		}
		return versionCode;
	}
	private String uploadImage() {
		// The file name is "cli_a_", then Formater.formatAsNumbShort(), then a random number from
		// 0 to 999, then ".jpg".
		String action_url = "http://test.upload.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=smfiles&fileSize=sm&fileName=cli_a_"
				+ Formater.formatAsNumbShort()
				+ new Random().nextInt(
						1000) + ".jpg";
				
		bmp = ImageUtil.getimageIo(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is re-encoded at JPEG quality 100 whatever its source format.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		fStream = new ByteArrayInputStream(baos.toByteArray());
		action_url =  addAndroidCheck(action_url);
		// The boundary is declared in Content-Type and repeated before and after the file part.
		String boundary = UUID.randomUUID().toString(); // 边界标识
																// 随机生成
		DataOutputStream ds = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(action_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			// The part's filename is the text after the last "/"; "/sdcard/DCIM/a.jpg" gives
			// "a.jpg", and a path without "/" is sent whole.
			ds = new DataOutputStream(conn.getOutputStream());
			// the file goes as the "file" part, between its headers and the closing boundary
			ds.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.substring(file.lastIndexOf("/") + 1) + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));

			// available() on this byte array stream is its whole length, so progress ends at
			// exactly 100. Example: 2500 bytes read in 1024-byte chunks gives 40, 81, then 100.
			// The division runs only after bytes were read, so total is then non-zero.
			int total = fStream.available();
			try {
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = this.fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
					totalSize += length;
					// 获得上传进度，用于回调
					int progress = (int) (totalSize * 100 / total);
					// 调用回调函数函数，更新进度
					publishProgress(progress);
				}
				// The closing boundary with a trailing "--" ends the multipart body.
				ds.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

				ds.flush();
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				try {
					while ((line = bufferedReader.readLine()) != null) {
						stringBuffer.append(line);
					}
				} finally {
					bufferedReader.close();
				}
				String s = stringBuffer.toString();
				is.close();
				// Each upload appends its response to the shared string, joined with "#"; the
				// first replaces null.
				if(IShareActivity.imgurl==null){
					IShareActivity.imgurl=s;
				}else{
					IShareActivity.imgurl+="#"+s;
				}
				return s;
			} catch (Exception e) {
				erro_msg = "上传被中断";
				return FAIL;
			}
		} catch (Exception e) {
			erro_msg = "上传被中断";
		} finally {
			// Runs on every exit path, closing the output and image streams and then the
			// connection.
			try {
				if (ds != null) {
					ds.close();
				}
				if (fStream != null) {
					fStream.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return FAIL;
	}
}
