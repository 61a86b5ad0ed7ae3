/*
 * Lets the user write a text reply (a comment, or a question to an expert when the launch type is
 * 2) with optional photos, then submits it through StarsignTarotManager. Pressing reply starts one
 * AnswerTask per chosen image and one text task. MyReceiver listens for the "com.galbedex.sm_sm"
 * action: a "commit_reply" broadcast carrying "imgUrl" makes it post the content, and an
 * "is_refresh" broadcast replaces the image list. The imagePaths list is shared by the thumbnail
 * grid, the preview result, the camera result and the receiver, and is kept in step with the
 * static ImageUtil.imageList and the "imageStrs" preference. MyAsyncHttpResponseHandler ends the
 * flow by closing the progress dialog, clearing saved reply preferences and finishing with result
 * 22 when the response is non-empty.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.ui.util.AnswerTask;
import com.galbedex.sm.ui.util.AsyncTask;
import com.galbedex.sm.ui.util.DialogProgessView;
import com.galbedex.sm.ui.util.ExpressionUtils;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.UploadDialog;
import com.galbedex.sm.ui.util.nativephoto.BucketListActivity;
import com.galbedex.sm.ui.util.nativephoto.Constant;
import com.galbedex.sm.util.SDCardUtil;
import com.galbedex.sm.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StarsignTarotDetailReplyActivity extends Activity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "StarsignTarotDetailReplyActivity";

	/**
	 * Intent extra keys read once in onCreate; callers put these names when starting the screen.
	 */
	public static final String INTENT_TYPE_EXTRA_NAME = "intentType";
	public static final String PARENTS_ID_EXTRA_NAME = "parentsId";
	public static final String APP_USER_ID_EXTRA_NAME = "appUserId";
	public static final String USER_NAME_EXTRA_NAME = "userName";
	public static final String ST_ID_EXTRA_NAME = "stId";
	public static final String EXPERT_ID_EXTRA_NAME = "expertId";
	
	private EditText etReply;
	private Intent intent;
	private File captureFile;
	/**
	 * A value of 2 selects the expert-question request in MyReceiver; any other value, including
	 * the default -1, posts a comment.
	 */
	private int intentType;
	/**
	 * Every AnswerTask started by reply() is kept here so the abort dialog can cancel the ones
	 * still running; onDestroy empties it.
	 */
	private ArrayList<AnswerTask> taskList=new ArrayList<AnswerTask>();
	private int parentsId;
	private UploadDialog uploadDialog;
	/**
	 * The adapter reads this field on each call, so reassigning it (preview result, refresh
	 * broadcast) takes effect after notifyDataSetChanged.
	 */
	private List<String> imagePaths;
	private ReplyImagesGridAdapter gridAdapter;
	/**
	 * Pixel edge of each square thumbnail, computed in onCreate so that three fit in a row.
	 */
	private int replyImgSize;
	private MyReceiver myReceiver;
	
	private int appUserId;
	private String userName;
	private int stId;
	private int expertId;
	
	private DialogProgessView dialog;
	
	private StarsignTarotManager starsignTarotManager;
	
	/**
	 * Consumes every message without acting on it.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsign_tarot_detail_reply);
		{
			intent = getIntent();
			intentType = intent.getIntExtra(INTENT_TYPE_EXTRA_NAME, -1);

			parentsId = intent.getIntExtra(PARENTS_ID_EXTRA_NAME, 0);
			// A non-zero parent id hides the image button, so replies to a parent post cannot add
			// images from this screen.
			if(parentsId != 0){
				findViewById(R.id.ib_img_picker).setVisibility(View.GONE);
			}
			
			appUserId = intent.getIntExtra(APP_USER_ID_EXTRA_NAME, 0);
			userName = intent.getStringExtra(USER_NAME_EXTRA_NAME);
			stId = intent.getIntExtra(ST_ID_EXTRA_NAME, 0);
			expertId = intent.getIntExtra(EXPERT_ID_EXTRA_NAME, 0);
		}
		{//标题栏
			findViewById(R.id.ib_back).setOnClickListener(this);
			TextView title = (TextView)findViewById(R.id.tv_title); 
			String resultsTextFormat = getResources().getString(R.string.str_starsign_tarot_detail_reply_title);
			// The title format receives userName as is; a missing extra formats as "null".
			String resultsText = String.format(resultsTextFormat, userName);
			title.setText(resultsText);
			findViewById(R.id.btn_reply).setOnClickListener(this);
		}
		{//回复话题
			etReply = (EditText)findViewById(R.id.et_reply);
			findViewById(R.id.ib_img_picker).setOnClickListener(this);
			
			findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);
		}
		{//选择的图片展示
			imagePaths=new ArrayList<String>();
			// Example: a 1080 px wide screen at density 3 gives 32 dp = 96 px, so (1080 - 96) / 3
			// = 328 px per thumbnail.
			replyImgSize = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this, 32)) / 3;
			gridAdapter=new ReplyImagesGridAdapter();
			GridView gridView = (GridView)findViewById(R.id.gv_img_picker);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(this);
		}
		
		{
			myReceiver=new MyReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.galbedex.sm_sm");
			//注册广播
			registerReceiver(myReceiver, filter);
		}
		
		starsignTarotManager = FactoryManager.getStarsignTarotManager();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			{
				finish();
			}
			break;
		case R.id.btn_reply:
			{
				String content = etReply.getText().toString();
				// Empty text blocks submission even when images are selected.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
					break;
				}
				reply(uploadDialog);
			}
			break;
		case R.id.ib_img_picker:
			{
				long dateTaken = System.currentTimeMillis();
	            // The millisecond timestamp gives each capture a new file name; the field is read
	            // again in onActivityResult once the camera returns.
	            captureFile = new File(SDCardUtil.getInstance().getAppPath(), "sm" + dateTaken
	                    + ".jpg");
                createMyAlertDialog(this, captureFile, imagePaths);
			}
			break;
		case R.id.ib_emoticon_picker:
			{
				ExpressionUtils.getInstance().createExpressisonDialog(this ,etReply);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Request code 0 routes the preview's result to the image-list branch of onActivityResult.
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putExtra("com.galbedex.sm.IMAGE_POSITION", position);
		intent.putStringArrayListExtra("com.galbedex.sm.IMAGES", (ArrayList<String>)imagePaths);
		startActivityForResult(intent, 0);
	}

	/** 对话框 */
    protected void createMyAlertDialog(final Context context, final File captureFile,final
                                       List<String> imagePaths) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("上传回复图片").setItems(new String[]{"从图库选择", "拍照", "取消"}, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                // 从图库选择
                                Intent intent = new Intent(context,
                                        BucketListActivity.class);
                                Constant.max=4;
                                startActivity(intent);
                                break;
                            case 1:
                                // The camera option is refused once three images are already
                                // chosen; the gallery option has no such check here.
                                if (imagePaths != null && imagePaths.size() >= 3) {
                                    Toast.makeText(StarsignTarotDetailReplyActivity.this, "最多选择3张图片!", Toast
                                            .LENGTH_SHORT).show();
                                    return;
                                }
                                // 拍照
                                    Intent takePictureIntent = new Intent(MediaStore
                                            .ACTION_IMAGE_CAPTURE);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                            .fromFile(captureFile));
                                    // Request code 1 matches the camera branch in
                                    // onActivityResult, which reads captureFile.
                                    startActivityForResult(takePictureIntent, 1);
                                break;
                            case 2:
                                // 取消
                                DialogInterface dl = dialogInterface;
                                dl.dismiss();
                                dl.cancel();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {//图片预览返回
        	SharedPreferences preferences = getSharedPreferences("com.galbedex.sm.answertext", Context.MODE_APPEND);
        	SharedPreferences.Editor editor_shared  = preferences.edit();
        	// Removing every image in the preview clears the local list, the static
        	// ImageUtil.imageList and the saved "imageStrs" entry together.
        	if(resultCode == ImagePageActivity.RESULT_ALL_REMOVED){//清空图片
        		imagePaths.clear();
        		gridAdapter.notifyDataSetChanged();
        		ImageUtil.imageList.clear();
        		editor_shared.remove("imageStrs");
        		editor_shared.commit();
        	}else if(resultCode == ImagePageActivity.RESULT_LIST_CHANGED){//更新图片列表
        		// The static list gets its own copy, while imagePaths takes the returned list
        		// object itself.
        		ArrayList<String> list = data.getStringArrayListExtra("list");
        		ImageUtil.imageList = new ArrayList<String>(list);
        		imagePaths = list;
        		gridAdapter.notifyDataSetChanged();
        		String imageStrs = "";
        		// Paths are joined with a trailing separator, e.g. ["a.jpg", "b.jpg"] becomes
        		// "a.jpg#b.jpg#".
        		for (String string : list) {
        			imageStrs += string + "#";
				}
        		imageStrs = imageStrs.substring(0, imageStrs.length());
        		editor_shared.putString("imageStrs", imageStrs);
        		editor_shared.commit();
        		return;
        	}
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//拍照
            // Only a successful capture is added; a cancelled camera leaves both lists unchanged.
            imagePaths.add(captureFile.toString());
            gridAdapter.notifyDataSetChanged();
            ImageUtil.imageList.add(captureFile.toString());
        }
    }
    
    /**
     * With images, one upload dialog sized to the image count is shared by an IMG task per path
     * (tagged with its index) and a TEXT task built with false; without images a single TEXT task
     * runs with no dialog and true. Each task is recorded in taskList.
     */
    private void reply(UploadDialog uploadDialog) {
		if(imagePaths.size()!=0){
  			uploadDialog = this.uploadDialog = UploadDialog.createDialog(this,null, null,null,imagePaths.size());
  			// Touches outside cannot close the upload dialog; leaving goes through the abort
  			// confirmation.
  			uploadDialog.getDialog().setCanceledOnTouchOutside(false);
  		
  			for(int i=0;i<imagePaths.size();i++){
  				AnswerTask task = new AnswerTask(i, uploadDialog, imagePaths.get(i),this);
  				task.execute(AnswerTask.IMG);
  				taskList.add(task);
  			}
  			
  			// The abort button on the upload dialog opens the same confirmation as the back key.
  			UploadDialog.getDialogBtn(uploadDialog,R.string.kill_commit).setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					createKillDialog();
				}
			});

  			//启动提交文本服务
  			AnswerTask task = new AnswerTask(this, uploadDialog, false);
  			task.execute(AnswerTask.TEXT);
  			taskList.add(task);
  			
  			uploadDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

  				@Override
  				public boolean onKey(DialogInterface dialog, int keyCode,
	   						KeyEvent event) {
      					// Back opens the abort confirmation; returning false leaves the key
      					// unconsumed, so the dialog's own back handling still runs.
      					if(keyCode==KeyEvent.KEYCODE_BACK){
      						createKillDialog();
      					}
	   					return false;
					}
				});
		}else {
			//启动提交文本服务
			AnswerTask task = new AnswerTask(this, null, true);
			task.execute(AnswerTask.TEXT);
			taskList.add(task);
		}
	}
    
    /**
     * Confirming dismisses the upload dialog and cancels each task whose status is RUNNING; tasks
     * not running are left as they are. The negative button only closes this prompt.
     */
    private void createKillDialog(){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("提示")
			.setMessage("是否中止评论?")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UploadDialog.dismiss(uploadDialog);
					for (int i = 0; i < taskList.size(); i++) {
                            if(taskList.get(i).getStatus() == AsyncTask.Status.RUNNING){
                                   taskList.get(i).cancel(true);
                            }
					}
				}
	         })
			.setNegativeButton("取消",null).show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myReceiver != null){
			unregisterReceiver(myReceiver);
		}
        // The static image list outlives the activity, so it is emptied here so that a later reply
        // screen starts with no images.
        if(ImageUtil.imageList != null){
        	ImageUtil.imageList.clear();
        }
        // Only drops the references; tasks still running are not cancelled here.
        if (taskList != null) {
			taskList.clear();
		}
	}

	/**
	 * Shows each path in imagePaths as a square, center-cropped thumbnail of replyImgSize pixels.
	 */
	private class ReplyImagesGridAdapter extends BaseAdapter{
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ReplyImagesGridAdapter() {
			this.imageLoader = ImageLoader.getInstance();
			
			this.options = FloatDeskApplication.getOptions();
		}
		
		@Override
		public int getCount() {
			// A null list is shown as an empty grid.
			return imagePaths != null ? imagePaths.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return imagePaths != null ? imagePaths.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Views are built once with fixed size and scale type, then recycled for later
			// positions.
			if (convertView == null) {
				imageView = new ImageView(StarsignTarotDetailReplyActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(replyImgSize, replyImgSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView)convertView;
			}
			
			String imagePath = getItem(position);
			if (!TextUtils.isEmpty(imagePath)) {
				if(!imagePath.startsWith("file")){
					imagePath="file://"+imagePath;
				}
				imageLoader.displayImage(imagePath, imageView, options);
				imageLoader.resume();
			}
			
			return imageView;
		}
	}
	
	/**
	 * Handles the two broadcasts on the registered action, checking "is_refresh" first and then
	 * "commit_reply".
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
            //刷新图片列表
			if(intent.hasExtra("is_refresh")){
				Bundle bundle = intent.getBundleExtra("bundle");
	        	// The list arrives as a serializable inside the "bundle" extra and replaces
	        	// imagePaths.
	        	imagePaths = (ArrayList<String>)bundle.getSerializable("list");
	        	gridAdapter.notifyDataSetChanged();
			} else if (intent.hasExtra("commit_reply")) {
				//提交信息
				String imgUrls = intent.getStringExtra("imgUrl");
				
				// The text is read from the field at commit time, so edits made during the upload
				// are included.
				String content = etReply.getText().toString();

				// The progress dialog is stored in the shared field so the response handler can
				// close it.
				if (intentType == 2) {//提问
					dialog = DialogProgessView.createDialog(StarsignTarotDetailReplyActivity.this, "正在提交咨询...");
					String imgUrl = null;
					if(!TextUtils.isEmpty(imgUrls)) {
						// The first URL becomes the single image argument, e.g. "u1#u2" gives
						// "u1", while the full string is still passed as the image list; with no
						// URLs both are null.
						if (imgUrls.contains("#")) {
							imgUrl = imgUrls.split("#")[0];
						} else {
							imgUrl = imgUrls;
						}
					}
					starsignTarotManager.addStarsingExpertQuestion(StarsignTarotDetailReplyActivity.this, appUserId, 9, expertId, 
																   imgUrl, imgUrls, content, 1, new MyAsyncHttpResponseHandler(0));
				} else {//评论
					dialog = DialogProgessView.createDialog(StarsignTarotDetailReplyActivity.this, "正在提交评论...");
					starsignTarotManager.addStarsignTarotReply(StarsignTarotDetailReplyActivity.this, content, appUserId, parentsId, imgUrls, stId, 1, new MyAsyncHttpResponseHandler(0));
				}
			}
		}
		
	}
	
	/**
	 * Stores the body on success and decides the outcome in onFinish; reqType only appears in log
	 * lines.
	 */
	private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private String response;
		private int reqType;

		public MyAsyncHttpResponseHandler(int reqType) {
			this.reqType = reqType;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.e(TAG, "onFailure reqType " + reqType, error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes with the platform default charset.
			response = new String(responseBody);
		}
		
		@Override
		public void onFinish() {
			// Runs after success or failure; response is only set on success, so a failure reaches
			// the toast at the end.
			Log.d(TAG, "reqType " + reqType + " response " + response);
			try {
				if(dialog!=null){
					DialogProgessView.dismiss(dialog);
				}
				// Any non-empty body counts as success, with no parsing of its content.
				if (!TextUtils.isEmpty(response)) {
					DialogProgessView.getTextView(dialog, R.id.toast_public_text).setText("提交成功");
					DialogProgessView.dismiss(dialog);
					System.out.println("清除回复信息");
					SharedPreferences preferences = getSharedPreferences("com.galbedex.sm.answertext", Context.MODE_APPEND);
					SharedPreferences.Editor editor_shared  = preferences.edit();
					// Clears every key in the reply preferences, not only "imageStrs".
					editor_shared.clear();
					editor_shared.commit();
					//提交成功
					setResult(22);
					StarsignTarotDetailReplyActivity.this.finish();
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "reqType " + reqType, e);
			}
			// Reached when the response is null or empty, or when an exception was caught above.
			Toast.makeText(StarsignTarotDetailReplyActivity.this, "提交评论中断", Toast.LENGTH_SHORT).show();
		}
	}
	
}
