/*
 * Lets the user compose a post with a title, a body and an optional picture. The post button
 * checks both fields, shows a progress dialog and starts a worker thread. That thread compresses
 * the chosen bitmap to JPEG, uploads it to get a URL, then submits the post through addSmFt with
 * the asyncHttp callback. The picture comes from the gallery or the camera, goes through
 * startPhotoZoom, and returns with result code 5. setPic then decodes it at reduced size into bmp.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;

public class PostActivity extends AbListViewActivity {
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private Button postBtn = null;
	private EditText titleEdit = null;
	private EditText contentEdit = null;
	private TextView uploadBtn = null;
	private ImageView loadImg = null;
	private ScrollView scroll;
	/**
	 * Stays null until setPic runs; with no picture the post is sent with a null image URL.
	 */
	Bitmap bmp;
	private Dialog dialog = null;
	private FileHttpManager httpmanager;
	/**
	 * Only message 0 is handled, and it closes the progress dialog if it is showing.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post);
		httpmanager = FactoryManager.getFileHttpManager();
		init();
		setListener();
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.water_title);
		titleText.setText("发帖");
		postBtn = (Button) findViewById(R.id.post_btn);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams layout;
		int width = dm.widthPixels;// 返回当前屏幕的绝对宽度，以像素为单位
		// Only screen widths of exactly 1080 or 800 pixels get the larger button sizes; every
		// other width gets 80x50 with the default text size.
		if (width == 1080) {
			layout = new RelativeLayout.LayoutParams(140, 90);
			postBtn.setTextSize(14);
		} else if (width == 800) {
			layout = new RelativeLayout.LayoutParams(100, 60);
			postBtn.setTextSize(14);
		} else {
			layout = new RelativeLayout.LayoutParams(80, 50);
		}
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.setMargins(0, 0, 10, 0);
		postBtn.setLayoutParams(layout);
		postBtn.setBackgroundResource(R.drawable.cz_btn);
		postBtn.setText("发布");
		postBtn.setTextColor(Color.WHITE);
		scroll = (ScrollView) findViewById(R.id.post_scroll);
		titleEdit = (EditText) findViewById(R.id.post_edit);
		contentEdit = (EditText) findViewById(R.id.postcontent_edit);
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Posting the scroll waits until the touch has been laid out; returning false
				// still lets the EditText handle the touch.
				scroll.post(new Runnable() {
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				return false;
			}
		});
		uploadBtn = (TextView) findViewById(R.id.uploadpost_btn);
		loadImg = (ImageView) findViewById(R.id.load_img);
	}

	private void setListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createAlertDialog();
			}
		});
		postBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = titleEdit.getText().toString().trim();
				if (title == null || title.length() == 0) {
					showErrorMsg("请输入标题!");
				} else {
					String content = contentEdit.getText().toString().trim();
					if (content == null || content.length() == 0) {
						showErrorMsg("请输入内容！");
					} else {
						// Disabled so a second tap cannot submit again; the callback or the error
						// path turns it back on.
						postBtn.setEnabled(false);
						dialog = CustomProgressDialog.show(PostActivity.this, null,"发布中···");
						// The upload blocks, so it runs off the UI thread like the other upload screens.
						new Thread(new Runnable() {
							public void run() {
								String url = null;
								try {
									// 把图片转化为字节流，上传
									if (bmp != null) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										bmp.compress(Bitmap.CompressFormat.JPEG, 100,
												baos);
										// The upload runs before the post request; a BearException from
										// it skips the post.
										url = httpmanager
												.uploadFileToServerOriginal(
														new ByteArrayInputStream(baos
																.toByteArray()),
														"cli_a_"
																+ Formater
																		.formatAsTimeShort(new Date())
																+ new Random()
																		.nextInt(1000)
																+ ".jpg",
														getApplicationContext(),
														getUserSystem(PostActivity.this));
									}
									FactoryManager.getPostObject().addSmFt(
											PostActivity.this,
											getUserSystem(PostActivity.this), title,
											url, null, null, content, asyncHttp);
								} catch (final BearException e) {
									// View changes happen on the main thread; the dialog is closed
									// through the handler.
									runOnUiThread(new Runnable() {
										public void run() {
											postBtn.setEnabled(true);
											showErrorMsg(e);
										}
									});
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Handles the addSmFt reply, turning the button back on and closing the dialog on both success
	 * and failure.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			String result = new String(responseBody);
			postBtn.setEnabled(true);
			handler.sendEmptyMessage(0);
			// A response without data is a failed post.
			if (result != null && HasData(result)) {
				showSuccessMsg("发帖成功！");
				Intent intent = new Intent();
				// Result code 22 with an empty Intent tells the caller that a post was made.
				PostActivity.this.setResult(22, intent);
				PostActivity.this.finish();
			} else {
				showErrorMsg("发帖失败，请稍后重试");
			}
		}

		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
			postBtn.setEnabled(true);
			handler.sendEmptyMessage(0);
			showErrorMsg("发帖失败，请稍后重试");
		}

		public void onFinish() {

		};
	};

	public void createAlertDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "选择本地照片", "拍照" },new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the gallery (request 2) and item 1 is the camera (request 1).
				switch (which) {
				case 1:
					// The timestamp is kept so onActivityResult can rebuild the same file path.
					pic_name = System.currentTimeMillis();
					Intent imageOpenCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					imageOpenCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path, "sm" + pic_name + ".jpg")));
					startActivityForResult(imageOpenCameraIntent, 1);
					break;
				case 0:
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(intent, 2);
					break;
				}
			}
		}).show();
	}

	private void setPic(Intent data) {
		// The picture path is read from the "data" extra of the result.
		String file = data.getExtras().getString("data"); 
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the bounds, so the sample size can target about 400x400
		// before the real decode; RGB_565 uses 2 bytes per pixel instead of 4.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file,opts);
		opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 400, 400);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		bmp = BitmapFactory.decodeFile(file, opts);
		// Rotates the bitmap by the angle read from the file when that angle is not zero.
		int degree = ImageUtil.readPictureDegree(file); 
		if(degree!=0){
			bmp = ImageUtil.RotateBmp(degree, bmp);
		}
		loadImg.setImageBitmap(bmp); 
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0, which is Activity.RESULT_CANCELED, is ignored.
		if (resultCode != 0) {
			if (requestCode == 1) {
				// The camera wrote to the file given in EXTRA_OUTPUT, so the path is rebuilt from
				// pic_name instead of being read from data.
				File picture = new File(path + "/sm" + pic_name + ".jpg");
				startPhotoZoom(Uri.fromFile(picture));
			} else if (data != null) {
				if (requestCode == 2) {
					startPhotoZoom(data.getData());
				} else {
					// Any other request with result code 5 carries the picture path for setPic;
					// every such result is also passed on to super.
					if (resultCode == 5 && data != null) {
						setPic(data);
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
