/*
 * Collects a new user's profile (avatar, name, sex, birthday and phone) and saves it. The avatar
 * comes from the gallery or the camera, always passes through CropImageActivity, and is then
 * downsampled into bmp by setPic. The request codes PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT chain
 * these steps through onActivityResult. On submit the fields are checked in order, then a
 * background thread uploads bmp as JPEG, caches the profile locally and reports to the handler
 * with message 1 (close the progress dialog) and 0 (leave the screen). Backing out instead deletes
 * the cached user-system rows and returns to MainFragmentActivity.
 */
package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.MyDateTimePickesrDialog;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Random;

public class PerfectInformationActivity extends BaseActivity {

    /**
     * Compared against resultCode, so it has the value of Activity.RESULT_CANCELED (0): a
     * cancelled child activity is ignored.
     */
    public static final int NONE = 0;
    /**
     * Request code for the camera capture; its result is routed on to cropping.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * Request code for the gallery pick; the picked Uri is sent on to cropping.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Request code for the crop result; it, and any code other than the two above, falls into the
     * branch that calls setPic.
     */
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    // 界面控件
    private ImageButton backBtn = null;
    private TextView titleText = null;
    private ImageView headImage = null;
    private EditText nameEdit = null;
    private RadioButton boyBtn = null;
    private RadioButton girlBtn = null;
    private TextView birthText = null;
    private EditText telEdit = null;
    private Button submitBtn = null;
    private Dialog dialog = null;
    // 保存用户信息需要的数据
    Bitmap bmp ;
    /**
     * 1 for boy, 2 for girl, left at 0 when neither radio button is checked; sent to the cache as
     * a string.
     */
    private int sex = 0;
    private int userId;
    private FileHttpManager httpmanager;
    /**
     * Read from the "i" extra, -1 if absent; only 0 makes a successful save open
     * MainFragmentActivity before finishing.
     */
    private int entryPoint;
    /**
     * Millisecond timestamp naming the camera output file; set before the capture intent and read
     * again when the result arrives, so both build the same sm<time>.jpg under path.
     */
    long pic_name;
  /**
   * Last Uri handed to the crop activity.
   */
  Uri imageuri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfectinformation);
        httpmanager = FactoryManager.getFileHttpManager();
        userId = getIntent().getIntExtra("userId", -1);
        entryPoint = getIntent().getIntExtra("i", -1);
        init();
        setListener();
    }

    private void init() {
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        // The back button is hidden, so leaving goes through onKeyDown.
        backBtn.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.titlename_text);
        titleText.setText("完善资料");
        headImage = (ImageView) findViewById(R.id.setuser_head_img);
        nameEdit = (EditText) findViewById(R.id.username_txt);
        boyBtn = (RadioButton) findViewById(R.id.user_boy_radio);
        girlBtn = (RadioButton) findViewById(R.id.user_girl_radio);
        birthText = (TextView) findViewById(R.id.user_birthday_txt);
        telEdit = (EditText) findViewById(R.id.tel_edit);
        submitBtn = (Button) findViewById(R.id.suretosubmit_btn);
    }

    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAlertDialog();
            }
        });
        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBirthDialog();
            }
        });
        submitBtn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Checks run in the order avatar, name, birthday, phone; only the first failure is
            	// shown and nothing is saved.
            	if (bmp==null) {
					showErrorMsg("请设置头像");
				}else {
					String username = nameEdit.getText().toString().trim();
	                if(username==null||username.length()==0){
	                    showErrorMsg("请输入名称");
	                }else{
	                    if(boyBtn.isChecked()){
	                        sex = 1;
	                    }else if(girlBtn.isChecked()){
	                        sex = 2;
	                    }
	                    String timeStr = birthText.getText().toString();
	                    if(timeStr==null||timeStr.length()==0){
	                        showErrorMsg("请输入生日");
	                    }else{
	                        String tel = telEdit.getText().toString().trim();
	                        if(tel==null||tel.length()==0){
	                            showErrorMsg("请输入手机号码");

	                        }else{
	                            // The progress dialog is closed by message 1 on the handler. Every
	                            // path, including the SQLException path, sends 1 to dismiss it.
	                            dialog = CustomProgressDialog.show(PerfectInformationActivity.this, null, "保存中···");
	                            new Thread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    // Rechecked on the worker thread; bmp was non-null when
	                                    // the click was validated.
	                                    if(bmp!=null){
	
	                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                                        // Quality 100 gives the highest JPEG quality; the
	                                        // whole image is held in memory and wrapped in a
	                                        // stream for the upload.
	                                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	                                        try {
	                                            // The upload name is cli_a_ plus the formatted
	                                            // current time plus a random number from 0 to 999 (a
	                                            // draw of 42 appends 42 before .jpg), so two uploads
	                                            // in the same formatted time rarely share a name.
	                                            String url = httpmanager.uploadFileToServerOriginal(
	                                                    new ByteArrayInputStream(baos.toByteArray()),
	                                                    "cli_a_" + Formater.formatAsTimeShort(new Date()) + new Random().nextInt(1000) + ".jpg",
	                                                    getApplicationContext(),getUserSystem(PerfectInformationActivity.this));
	                                            // A null url counts as a failed upload: the dialog
	                                            // closes and the form stays open for another try.
	                                            if (url != null) {
	                                                FactoryManager.getUserManager().CacheUserSystem(PerfectInformationActivity.this,userId,url,null,username,null,tel,timeStr,sex+"",dao);
	                                                // Both messages use the same 1000 ms delay; the
	                                                // handler delivers messages due at the same time in
	                                                // send order, so the dialog is dismissed before
	                                                // message 0 finishes the activity.
	                                                handler.sendEmptyMessageDelayed(1, 1000);
	                                                handler.sendEmptyMessageDelayed(0, 1000);
	                                            }else {
	                                                handler.sendEmptyMessage(1);
	                                            }
	                                        } catch (BearException e) {
	                                            showErrorMsg(e);
	                                            handler.sendEmptyMessage(1);
	                                            e.printStackTrace();
	                                        } catch (SQLException e) {
	                                            handler.sendEmptyMessage(1);
	                                            e.printStackTrace();
	                                        }
	                                    }
	                                }
	                            }).start();
	                        }
	                    }
	
	                }
				}
            }
        });
    }
    
    //更换头像dialog
    public void createAlertDialog(){
        new AlertDialog.Builder(this)
            .setItems(new String[] { "选择本地照片", "拍照"},
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:// 选择本地照片
                        // ACTION_PICK on the external images collection lets the user choose a
                        // gallery picture; the result's data Uri is the picked image.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, PHOTOZOOM);
                        break;
                    case 1:// 拍照
                        pic_name = System.currentTimeMillis();
                        Intent mintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to this file rather than returning a thumbnail, so
                        // onActivityResult must rebuild the same path from pic_name.
                        mintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "sm"+pic_name+".jpg")));
                        startActivityForResult(mintent, PHOTOHRAPH);
                        break;
                    }
                }
            })
            .show();
    }
    

    @Override
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(PerfectInformationActivity.this,
                CropImageActivity.class);
        // After this block imageuri always equals uri.
        if(imageuri==null||!imageuri.equals(uri)){
            imageuri = uri;
        }
        intent.putExtra("imageuri", imageuri);
        startActivityForResult(intent, PHOTORESOULT);
    }
    
    private void setPic(Intent data) {
        // The crop result carries a file path under the "data" extra, not bitmap bytes.
        String file = data.getExtras().getString("data");
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so a sample size for a target of about 100x100
        // can be computed before any pixels are decoded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file,opts);
        opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 100,100);

        opts.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory the avatar takes.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;        
        bmp = BitmapFactory.decodeFile(file, opts);
        int angle = ImageUtil.readPictureDegree(file);
        // Rotates by the angle read from the file so photos appear upright; an angle of 0 skips
        // the extra bitmap.
        if(angle!=0)
        bmp = ImageUtil.RotateBmp(angle, bmp);
        headImage.setImageBitmap(bmp);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;
        // Camera results use the file at the preset path, so data may be null here and is not
        // checked.
        if(requestCode == PHOTOHRAPH){
            File picture = new File(path + "/sm"+pic_name+".jpg");
            startPhotoZoom(Uri.fromFile(picture));

        }else{
             if(data==null){
                 return;
              }
            // 读取相册缩放图片
            if (requestCode == PHOTOZOOM) {
                startPhotoZoom(data.getData());
            }else{
               // Only a RESULT_CROPPED result updates the avatar.
               if(resultCode == CropImageActivity.RESULT_CROPPED){
                if(data!=null)
                    setPic(data);
                }
                // The superclass sees only results that reach this branch.
                super.onActivityResult(requestCode, resultCode, data);
            } 
        }
    }
    // 选择生日的dialog
    private void createBirthDialog() {
        new MyDateTimePickesrDialog(this, new MyDateTimePickesrDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
                // Stored as year-month-day without zero padding, e.g. 1990, 5, 3 becomes 1990-5-3;
                // submit sends this text unchanged as the birthday.
                String date = year + "-" + monthOfYear + "-" + dayOfMonth;
                birthText.setText(date);
            }
        }).show();
    }
    
    /**
     * Created while the activity is constructed, so its callbacks run on that thread's looper;
     * this lets the worker thread hand UI work back to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0){
                if(entryPoint==0){
                    Intent intents = new Intent(PerfectInformationActivity.this,
                            MainFragmentActivity.class);
                    // CLEAR_TOP reuses an existing MainFragmentActivity in the task and removes
                    // the activities above it; it also receives activityId 2.
                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents.putExtra("activityId", 2);
                    startActivity(intents);
                }
                finish();
            }else if(msg.what == 1){
                // The guard covers a dialog that is already closed or was never shown.
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            
            }
           
            // Returning false lets Handler.handleMessage run as well.
            return false;
        }
    });
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           String username = nameEdit.getText().toString().trim();
           String tel = telEdit.getText().toString().trim();
           String timeStr = birthText.getText().toString();
           // With all four inputs empty there is nothing to lose, so the screen exits without
           // asking; the sex choice is not considered.
           if(bmp==null&&(username==null||username.length()<=0)&&(timeStr==null||timeStr.length()<=0)&&(tel==null||tel.length()<=0)){
               try {
                // Removes every cached user-system row through dao, so an incomplete profile is
                // not kept.
                FactoryManager.getUserSystemDao(this).deleteAll(dao);
               } catch (SQLException e) {
                e.printStackTrace();
               }
               Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
           }else {
			ToastToExit(this);
		}
           
            // Back is always consumed here, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void ToastToExit(final PerfectInformationActivity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip));
        builder.setMessage("退出将不会保存您的信息，是否退出？");
        builder.setPositiveButton(context.getString(R.string.yes),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Same cleanup and navigation as the empty-form path in onKeyDown.
                            FactoryManager.getUserSystemDao(context).deleteAll(dao);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(PerfectInformationActivity.this, MainFragmentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.setNegativeButton(context.getString(R.string.dialog_right),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the prompt and keeps the form as it is.
                        dialog.dismiss();

                    }
                });
        builder.create();
        builder.show();
    }
}
