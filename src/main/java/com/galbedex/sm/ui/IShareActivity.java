/*
 * Lets the user write a text share with up to nine photos and publish it. Photos come from the
 * camera or an album picker and are kept in the static ImageUtil.shareImgeList, which the grid
 * adapter reads and onDestroy clears. Publishing starts one ShareTask per photo plus one text task
 * behind an UploadDialog. A later broadcast carrying "commit_reply" makes LoadImageReceiver post
 * the text and the static imgurl to the share service, and AsyncHttp closes the screen when the
 * server answers "1".
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.AsyncTask;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.ExpressionUtils;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.util.ShareTask;
import com.galbedex.sm.ui.util.UploadDialog;
import com.galbedex.sm.ui.util.nativephoto.IBucketListActivity;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的分享
 */
public class IShareActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backBtn;
	private TextView titleText;
	private Button releaseBtn;
	private RelativeLayout inputRelative;
	private EditText inputEdit;
	private ImageView loadImg;
	private ImageView expressionImg;
	private ImageView linkImg;
	private MyGridView gridView;
	private ImageAdapter imageAdapter;

	/**
	 * Picture-source chooser built by ShowLoadImg; each of its buttons dismisses it and sets this
	 * back to null, so the next ShowLoadImg builds a fresh one.
	 */
	private Dialog dialog;
	/**
	 * Millisecond stamp taken when the chooser opens; it names the camera output file, so
	 * onActivityResult must rebuild the same name from this value.
	 */
	private long fileName;
	private int screenWidth;

	/**
	 * Paths of chosen photos, used for the nine-photo limit before the camera is opened.
	 */
	private ArrayList<String> registerList;
	private LoadImageReceiver loadImageReceiver;

	/**
	 * Every task started by the last commitShare, kept so an abort request can cancel those still
	 * running.
	 */
	public ArrayList<ShareTask> taskList;

	/** 对话框 **/
	private UploadDialog uploadDialog;
	private Handler handler = new Handler();
	/**
	 * Progress dialog shown while the final share request is in flight; AsyncHttp dismisses it on
	 * every outcome.
	 */
	private DialogProgessView dialogs;
	AlertDialog alertDialog;

	/**
	 * Static image URL sent with the share; blank-like values are sent as an empty string, and it
	 * is reset on success and on destroy.
	 */
	public static String imgurl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_share);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width sizes both the input box and the grid cells.
		screenWidth = metrics.widthPixels;

		registerList = new ArrayList<String>();

		initImageLoader();
		init();
		setListener();
		loadImageReceiver = new LoadImageReceiver();
		IntentFilter filter = new IntentFilter();
		// Refresh and commit broadcasts arrive under this action; the receiver is unregistered in
		// onDestroy.
		filter.addAction("com.galbedex.sm_sm");
		registerReceiver(loadImageReceiver, filter);
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.i_share_title_txt);
		titleText.setText("" + this.getUserSystem(this).getUserName());
		releaseBtn = (Button) findViewById(R.id.i_share_btn);
		inputRelative = (RelativeLayout) findViewById(R.id.i_share_input_relative);
		// Input area height is 80% of screen width, e.g. 1080 px wide gives 864 px.
		inputRelative.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.8)));
		inputEdit = (EditText) findViewById(R.id.i_share_content_edit);
		loadImg = (ImageView) findViewById(R.id.i_loadimg_img);
		expressionImg = (ImageView) findViewById(R.id.i_expression_img);
		linkImg = (ImageView) findViewById(R.id.i_link_img);
		linkImg.setVisibility(View.GONE);
		gridView = (MyGridView) findViewById(R.id.i_share_img_grid);
		imageAdapter = new ImageAdapter();
		gridView.setAdapter(imageAdapter);
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		releaseBtn.setOnClickListener(this);
		loadImg.setOnClickListener(this);
		expressionImg.setOnClickListener(this);
		linkImg.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a thumbnail opens the pager on the whole shared list; request code 33
				// lets onActivityResult apply removals made there.
				Intent intent = new Intent(IShareActivity.this,ImagePageActivity.class);
				intent.putExtra("com.galbedex.sm.IMAGE_POSITION",position);
				intent.putStringArrayListExtra("com.galbedex.sm.IMAGES", ImageUtil.shareImgeList);
				startActivityForResult(intent, 33);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.i_take_btn:
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// The camera is refused once nine photos are chosen.
			if (registerList != null && registerList.size() >= 9) {
				showErrorMsg("最多选择9张图片！");
				break;
			}
			Intent mintent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the photo straight to a file named from fileName, e.g. stamp 12345
			// gives sm12345.jpg, which onActivityResult then looks for.
			mintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "sm" + fileName + ".jpg")));
			startActivityForResult(mintent, 1);
			break;
		case R.id.i_album_btn:
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// Started without expecting a result, so onActivityResult does not handle the album
			// picker.
			Intent intent = new Intent(IShareActivity.this, IBucketListActivity.class);
			startActivity(intent);
			break;
		case R.id.i_cancal_btn:
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			break;
		case R.id.i_share_btn:
			// Text is required; photos alone cannot be published.
			String content = inputEdit.getText().toString().trim();
			if (content == null || content.length() == 0) {
				showErrorMsg("请输入想和大家分享的内容！");
				break;
			}
			commitShare();
			break;
		case R.id.i_loadimg_img:
			ShowLoadImg();
			break;
		case R.id.i_expression_img:
			ExpressionUtils.getInstance().createExpressisonDialog(this, inputEdit);
			break;
		}
	}

	/**
	 * 提交分享
	 */
	private void commitShare() {
		// The upload dialog is sized by the number of photos, one upload each.
		uploadDialog = UploadDialog.createDialog(this, null, null,
				null, ImageUtil.shareImgeList.size());
		taskList = new ArrayList<ShareTask>();
		if (ImageUtil.shareImgeList != null && ImageUtil.shareImgeList.size() > 0) {
			for (int i = 0; i < ImageUtil.shareImgeList.size(); i++) {
				ShareTask task = new ShareTask(i, uploadDialog, ImageUtil.shareImgeList.get(i),IShareActivity.this);
				task.execute(ShareTask.IMG);
				taskList.add(task);
			}
		}
		// The text task is always added after the photo tasks, even when there are no photos.
		ShareTask task = new ShareTask(this, uploadDialog, true);
		task.execute(ShareTask.TEXT);
		taskList.add(task);
		UploadDialog.getDialogBtn(uploadDialog, R.string.kill_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createKillDialog();
			}
		});
		// The key listener returns true for every key, so Back never closes the upload dialog; it
		// asks whether to abort instead.
		uploadDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					createKillDialog();
				}
				return true;
			}
		});
	}

	/**
	 * 中止提交对话框
	 */
	private void createKillDialog() {
		// Only one abort prompt is shown at a time.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否中止求测问题提交?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									UploadDialog.dismiss(uploadDialog);
									// Only tasks still RUNNING are cancelled; finished or pending
									// ones are left alone.
									for (int i = 0; i < taskList.size(); i++) {
										if (taskList.get(i).getStatus() == AsyncTask.Status.RUNNING) {
											taskList.get(i).cancel(true);
										}
									}
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	private void ShowLoadImg() {
		dialog = new Dialog(this, R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.i_load_img);
		dialog.findViewById(R.id.i_take_btn).setOnClickListener(this);
		dialog.findViewById(R.id.i_album_btn).setOnClickListener(this);
		dialog.findViewById(R.id.i_cancal_btn).setOnClickListener(this);
		// The stamp is taken when the chooser opens, before its camera button can be pressed.
		fileName = System.currentTimeMillis();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are checked regardless of requestCode; these two come from
		// ImagePageActivity.
		if (resultCode == ImagePageActivity.RESULT_ALL_REMOVED) {
			registerList.clear();
			ImageUtil.shareImgeList.clear();
			imageAdapter.notifyDataSetChanged();
		}
		if (resultCode == ImagePageActivity.RESULT_LIST_CHANGED) {
			// After this both fields point at the list returned by the pager.
			registerList = data.getStringArrayListExtra("list");
			ImageUtil.shareImgeList = registerList;
			imageAdapter.notifyDataSetChanged();
		}
		// A photo is added only if the camera actually wrote the file, so a cancelled capture adds
		// nothing.
		if (requestCode == 1) {
			File picture = new File(path + "sm" + fileName + ".jpg");
			if (picture.exists()) {
				registerList.add(picture.toString());
				ImageUtil.shareImgeList.add(picture.toString());
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadImageReceiver != null) {
			unregisterReceiver(loadImageReceiver);
		}
		// The shared list is static, so it is cleared here to let the next share screen start with
		// no photos.
		if (ImageUtil.shareImgeList != null) {
			ImageUtil.shareImgeList.clear();
		}
		imgurl = null;
		if (taskList != null) {
			taskList.clear();
			taskList = null;
		}
	}

	private class AsyncHttp extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// The server replies with plain text; exactly "1" means the share was stored.
			String content = new String(responseBody);
			if (content != null) {
				if (content.equals("1")) { // 成功
					// Success handling waits 100 ms, then closes the progress dialog, clears
					// imgurl, broadcasts com.galbedex.photozoom with isFrom 3 and closes this
					// screen.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogProgessView.getTextView(dialogs, R.id.toast_public_text).setText("发布分享成功");
							DialogProgessView.dismiss(dialogs);
							imgurl = null;
							Intent intent = new Intent("com.galbedex.photozoom");
							intent.putExtra("isFrom", 3);
							sendBroadcast(intent);
							finish();
						}
					}, 100);
				} else {
					showErrorMsg("发布分享失败！");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			showErrorMsg("发布分享失败！");
		}

		@Override
		public void onFinish() {
			if (dialogs != null) {
				DialogProgessView.dismiss(dialogs);
			}
			super.onFinish();
		}
	}

	/**
	 * Grid of chosen photos with three square cells per row, read straight from
	 * ImageUtil.shareImgeList.
	 */
	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int width;

		public ImageAdapter() {
			inflater = LayoutInflater.from(IShareActivity.this);
			float density = getResources().getDisplayMetrics().density;
			// Cell side is a third of screen width minus 16 dp, e.g. 1080 px at density 3 gives
			// (1080 - 48) / 3 = 344 px.
			width = (int) ((screenWidth - 16 * density) / 3);
		}

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			return (ImageUtil.shareImgeList != null) ? ImageUtil.shareImgeList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every position; convertView is not reused.
			convertView = inflater.inflate(R.layout.asking_ques_photos_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			ImageView img = (ImageView) convertView.findViewById(R.id.photo);
			String url = ImageUtil.shareImgeList.get(position);
			if (url != null && url.length() > 0) {
				if (!url.startsWith("file")) {
					url = "file://" + url;
				}
				imageLoader.displayImage(url, img, options);
			}
			return convertView;
		}
	}

	private class LoadImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "is_refresh" replaces registerList with the list from the bundle; the grid itself
			// draws from ImageUtil.shareImgeList.
			if (intent.hasExtra("is_refresh")) {
				Bundle bundle = intent.getBundleExtra("bundle");
				registerList = (ArrayList<String>) bundle.getSerializable("list");
				imageAdapter.notifyDataSetChanged();
			} else if (intent.hasExtra("commit_reply")) {
				// "commit_reply" means the uploads are done: the upload dialog gives way to a
				// progress dialog and the share request is sent.
				UploadDialog.dismiss(uploadDialog);
				dialogs = DialogProgessView.createDialog(IShareActivity.this,
						"正在发布分享···");
				String content = inputEdit.getText().toString().trim();
				// Null, empty or the text "null" all go out as an empty image URL.
				if (imgurl == null || imgurl.length() == 0 || imgurl.equals("null")) {
					imgurl = "";
				}
				FactoryManager.getUsersShareManager().addUsersShare(
						IShareActivity.this,
						getUserSystem(IShareActivity.this).getUserId(), 1,
						imgurl, content, "", new AsyncHttp());
			}
		}
	}

}
