/*
 * Lets the logged-in user edit a profile (nickname, signature, sex, birthday, head image), switch
 * two stored settings (traffic-saving mode and ring off), and log out. onCreate reads the
 * is_perfect extra, binds views in init, fills them from the stored user in showView, then wires
 * listeners. A new head image goes from createAlertDialog to the gallery or camera, through
 * onActivityResult and startPhotoZoom to CropImageActivity, and back to setPic, which fills bmp.
 * Saving compares the fields with tempUser, confirms in initDialog, then uploads and posts from
 * saveUser's worker thread. AsyncHttp and the logout runnable report back through handler message
 * codes 1, 2 and 3.
 */
package com.galbedex.sm.ui;

import com.galbedex.sm.ui.views.login.LoginActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.ImageUtil;
import com.galbedex.sm.ui.util.MyDateTimePickesrDialog;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.JudgeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * @描述:初始化用户界面
 * @父类：@see AbListViewActivity
 */
public class InitDataActivity extends AbListViewActivity {
    /**
     * 网络服务
     */
    FileHttpManager httpmanager;
    /**
     * Set to true only after a cropped image has been decoded in onActivityResult. commitBtn then
     * counts it as a change even when every text field matches tempUser.
     */
    private boolean isChangeHead = false;
    /**
     * Shows the traffic-saving state: check_on when userManager.isWhatMode returns true, check_off
     * otherwise. init sets it and the closeSllRelative listener updates it.
     */
    private ImageView sllImage = null;
    /**
     * 图片地址
     */
    Uri imageuri;
    /**
     * 拍照文件名
     */
    long pic_name;

    /**
     * 返回按钮
     */
    private ImageButton back_btn;
    /**
     * Taken from the is_perfect intent extra. When true, saveUser sets perfectInfo to 1 on the
     * user before posting it.
     */
    private boolean isPerfect = false;
    /**
     * 昵称/个性签名
     */
    private EditText username, user_mood;
    /**
     * 性别单选
     */
    private RadioButton boyBtn, girlBtn;
    /**
     * commitBtn (commitedit_btn) starts the profile save, while commit_btn (commit_btn) runs the
     * logout sequence.
     */
    private Button commitBtn = null;
    private Button commit_btn;

    /**
     * Holds the birthday as the "year-month-day" text that createBirthDialog writes. When it is
     * empty, initDialog passes null, so no birthday is saved.
     */
    private TextView birthText = null;
    /**
     * Progress dialog shared by the version check, saveUser and logout. Handler messages 2 and 3
     * dismiss whichever one was shown last.
     */
    private ProgressDialog dialog;

    /**
     * Shows either the stored head URL (loaded in showView) or the cropped bitmap from setPic.
     * Tapping it opens the image source chooser.
     */
    private ImageView user_head_img;

    /**
     * Used by AsyncHttp to write the saved user to local storage after the server accepts it.
     */
    UserSystemDao userDao;
    /**
     * The user loaded in showView. initDialog checks its head URL to decide whether a head image
     * already exists.
     */
    UserSystem usd;
    private UserSystem tempUser;
    /**
     * 获取头像图片
     */
    Bitmap bmp;
    /**
     * Application context. It is used for the SyhcDao lookups and for inflating the taste list,
     * not for dialogs, which take the activity.
     */
    Context mContext;
    /**
     * Mirrors the stored ring-off flag: true means ring is off and checkBox shows check_on.
     * closeRelative flips it on each tap.
     */
    private boolean isChecked;
    /**
     * closeRelative is the ring on/off row and closeSllRelative is the traffic-saving row. Each
     * toggles its own setting when tapped.
     */
    private RelativeLayout closeRelative, closeSllRelative;
    private ImageView checkBox;
    /**
     * Intent extra key read once in onCreate. If it is absent, isPerfect keeps its false default.
     */
    public static final String IS_PERFECT_EXTRA_NAME = "is_perfect";
    /**
     * Request codes for startActivityForResult: camera capture, gallery pick, and crop result.
     * onActivityResult tests only the first two by value, and every other code goes to the crop
     * branch.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Equal to Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop screen makes
     * onActivityResult return at once.
     */
    public static final int NONE = 0;

    /**
     * Event id and label passed to both Baidu StatService and Umeng MobclickAgent on each
     * traffic-saving tap.
     */
    private String sll_event_id = "practice id";
    private String sll_event_txt = "省流量点击";

    /**
     * Obtained from FactoryManager in init. It reads and writes the traffic mode through syhcDao.
     */
    private UserManager userManager;

    /**
     * 版本检查回调
     */
    AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
        // Decodes the reply as text in the platform charset and dismisses the progress dialog. A
        // reply starting with "yes" passes everything after the first '#' to the update dialog;
        // for example "yes#notes" gives "notes". Without a '#', indexOf returns -1, so the whole
        // reply is passed. Any other reply shows the up-to-date message.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // dismiss removes the dialog from the screen, and cancel also fires any cancel
            // listener set on it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
            }
            if (content != null && content.startsWith("yes")) {
                String strs = content.substring(content.indexOf("#") + 1);
                // If deskService is null, a "yes" reply shows neither a dialog nor a message.
                if (SmBackService.deskService != null) {
                    String versionName = JudgeUtil.getInstallApkInfo(InitDataActivity.this);
                    SmBackService.deskService.createDialog(InitDataActivity.this, strs, versionName);
                }
            } else {
                showErrorMsg("这已是最新版本！");
            }
        }

        // Every HTTP failure, whatever the status code, shows the same fixed message.
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showErrorMsg("获取版本信息失败");
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Call order matters. isPerfect is read first, initImageLoader must run before showView calls
     * imageLoader.displayImage, init must bind the views that showView fills, and setListener
     * attaches to those same views last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initdata_layout);
        mContext = getApplicationContext();
        final Intent intent = getIntent();
        // When the extra is missing, isPerfect stays false, so saving never sets perfectInfo.
        if (intent != null && intent.hasExtra(IS_PERFECT_EXTRA_NAME)) {
            isPerfect = intent.getBooleanExtra(IS_PERFECT_EXTRA_NAME, false);
        }
        initImageLoader();
        init();
        initOuath();
        showView();
        setListener();

        // Sent on every creation of this screen, before any edit is made.
        FloatDeskApplication.sendLoginUserInfoChangeBroadcast();
    }

    /**
     * Binds every view field and sets the traffic-saving icon from the stored mode. If isWhatMode
     * throws SQLException, the icon keeps its layout background.
     */
    private void init() {
        userManager = FactoryManager.getUserManager();
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        checkBox = (ImageView) findViewById(R.id.ischeck_box);
        user_head_img = (ImageView) findViewById(R.id.user_head_img);
        sllImage = (ImageView) findViewById(R.id.sll_btn);
        try {
            boolean boo = userManager.isWhatMode(this, syhcDao);
            if (boo) {
                sllImage.setBackgroundResource(R.drawable.check_on);
            } else {
                sllImage.setBackgroundResource(R.drawable.check_off);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        birthText = (TextView) findViewById(R.id.setuser_birthday);
        user_mood = (EditText) findViewById(R.id.user_mood);
        username = (EditText) findViewById(R.id.username);
        commitBtn = (Button) findViewById(R.id.commitedit_btn);
        commit_btn = (Button) findViewById(R.id.commit_btn);
        boyBtn = (RadioButton) findViewById(R.id.setuser_boy);
        girlBtn = (RadioButton) findViewById(R.id.setuser_girl);
        closeRelative = (RelativeLayout) findViewById(R.id.close_relative);
        closeSllRelative = (RelativeLayout) findViewById(R.id.closesll_relative);
    }

    /**
     * 初始化友盟社会化服务
     */
    private void initOuath() {
        Configuration.mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    /**
     * Fetches the DAOs and HTTP manager, then copies the stored user into the fields. If
     * getUserSystem returns null, no field is filled and tempUser stays null.
     */
    private void showView() {
        userDao = FactoryManager.getUserSystemDao(this);
        httpmanager = FactoryManager.getFileHttpManager();

        usd = getUserSystem(this);
        if (usd != null) {
            tempUser = usd;
            String headurl;
            // An empty or null head URL loads nothing. A value starting with "http" (including
            // "https") is used as is, and any other value is treated as a file name under the
            // media base, e.g. "a.jpg" becomes base + "a.jpg".
            if (usd.getUserHeadUrl() != null && usd.getUserHeadUrl().length() > 0) {
                if (usd.getUserHeadUrl() != null && usd.getUserHeadUrl().startsWith("http")) {
                    headurl = usd.getUserHeadUrl();
                } else {
                    headurl = "http://sm-media.example/sm/media/" + usd.getUserHeadUrl();
                }
                /**使用ImageLoader加载网络图片**/
                imageLoader.displayImage(headurl, user_head_img, options);
            }

            // A name made only of blanks is shown as an empty field.
            if (usd.getUserName() != null && usd.getUserName().trim().length() > 0) {
                username.setText(usd.getUserName());
            } else {
                username.setText("");
            }
            // Sex code 1 checks the boy button and 2 checks the girl button. Any other value
            // leaves both unchecked, which commitBtn reads back as 0.
            if (usd.getSex() == 1) {
                boyBtn.setChecked(true);
            } else if (usd.getSex() == 2) {
                girlBtn.setChecked(true);
            }
            if (usd.getBirthday() != null && usd.getBirthday().length() > 0) {
                birthText.setText(usd.getBirthday());
            }

            if (usd.getFrameOfMind() != null && usd.getFrameOfMind().length() > 0) {
                user_mood.setText(usd.getFrameOfMind());
                // A signature longer than 12 characters after trimming starts left-aligned. Later
                // edits let mTextWatcher choose the alignment by line count.
                if (usd.getFrameOfMind().trim().length() > 12) {
                    user_mood.setGravity(Gravity.LEFT);
                }
            } else {
                user_mood.setText("");
            }
            // Loads the ring-off flag into both the checkBox icon and isChecked, which the
            // closeRelative listener later flips.
            try {
                if (FactoryManager.getSyhcDao(mContext).isCloseLing(syhcDao)) {
                    checkBox.setBackgroundResource(R.drawable.check_on);
                    isChecked = true;
                } else {
                    checkBox.setBackgroundResource(R.drawable.check_off);
                    isChecked = false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both branches assign uri, so imageuri always equals the argument after this step. The URI
     * goes to CropImageActivity as the "imageuri" extra, and the result comes back under
     * PHOTORESOULT.
     */
    @Override
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        if (imageuri == null) {
            imageuri = uri;
        } else if (!imageuri.equals(uri)) {
            imageuri = uri;
        }
        intent.putExtra("imageuri", imageuri);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Decodes the cropped file whose path is in the "data" string extra. The first pass reads only
     * its size, the second decodes at a sample size chosen for a 100x100 target, and the result is
     * turned by the degree ImageUtil reads from the file. The final bitmap goes into bmp, which
     * saveUser later uploads.
     */
    private void setPic(Intent data) {
        String file = data.getExtras().getString("data");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);

        opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 100, 100);
        opts.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, which a head
        // photo does not need.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        opts.inPurgeable = true;
        opts.inInputShareable = true;
        bmp = BitmapFactory.decodeFile(file, opts);
        /**
         * 这里进行图片的旋转操作.
         * 逻辑定义在：ImageUtil类里面，static方法。
         */
        int degree = ImageUtil.readPictureDegree(file);
        // A degree of 0 keeps the decoded bitmap as is. Any other degree replaces it with a
        // rotated copy.
        if (degree != 0) {
            bmp = ImageUtil.RotateBmp(degree, bmp);
        }
        user_head_img.setImageBitmap(bmp);
    }

    /**
     * Routes the three request codes. A camera result is handled before the null-data check
     * because a capture given EXTRA_OUTPUT may return no intent. A gallery result sends its
     * content URI to the cropper. Only a crop returning RESULT_CROPPED loads the bitmap and sets
     * isChangeHead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;

        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // Rebuilds the capture path from pic_name, which createAlertDialog set just before
            // launching the camera. The name must match the "sm" + pic_name + ".jpg" file given to
            // EXTRA_OUTPUT.
            File picture = new File(path + "/sm" + pic_name + ".jpg");
            startPhotoZoom(Uri.fromFile(picture));
            return;
        }
        if (data == null) {

            return;
        }
        if (requestCode == PHOTOZOOM) {
            // 读取相册缩放图片
            startPhotoZoom(data.getData());
        } else {
            // 裁剪页面返回结果码5
            if (resultCode == CropImageActivity.RESULT_CROPPED && data != null) {
                setPic(data);
                isChangeHead = true;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends "com.refresh.fragment" with ischange false. The traffic-saving toggle uses it when
     * turning the mode off.
     */
    private void sendChangeBroadcast_normal() {
        Intent intent = new Intent("com.refresh.fragment");
        intent.putExtra("ischange", false);
        sendBroadcast(intent);
    }

    /**
     * Sends the same action with ischange true. It is used when turning traffic saving on and by
     * both branches of the ring toggle.
     */
    private void sendChangeBroadcast_no3g() {
        Intent intent = new Intent("com.refresh.fragment");
        intent.putExtra("ischange", true);
        sendBroadcast(intent);
    }

    /**
     * Sent only after a successful save, on "com.myinfo.fragment" with is_refresh true.
     */
    private void sendUserInfoChangeBroadcast() {
        Intent intent = new Intent("com.myinfo.fragment");
        intent.putExtra("is_refresh", true);
        sendBroadcast(intent);
    }

    /**
     * Attaches every listener. It must run after init, because each target view field is null
     * until then.
     */
    private void setListener() {
        /**
         * sll_btn 省流量调节按钮
         * 1.友盟/百度统计
         * 2.切换模式
         */
        closeSllRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logs a fixed 100 ms duration event to both analytics services before the mode
                // changes.
                StatService.onEventDuration(InitDataActivity.this, sll_event_id, sll_event_txt,
                        100L);
                MobclickAgent.onEventDuration(InitDataActivity.this, sll_event_id, sll_event_txt,
                        100L);

                try {
                    // Reads the current mode from storage on each tap rather than from the icon.
                    // In both branches the broadcast is sent before the new mode is written, so a
                    // receiver may still read the old value.
                    if (userManager.isWhatMode(InitDataActivity.this, syhcDao)) {
                        // 当前为省流量模式
                        sendChangeBroadcast_normal();
                        sllImage.setBackgroundResource(R.drawable.check_off);
                        userManager.setMode3gWifi(InitDataActivity.this, syhcDao);
                        showSuccessMsg("已关闭省流量模式");


                    } else {
                        sendChangeBroadcast_no3g();
                        userManager.setModeNo3gWifi(InitDataActivity.this, syhcDao);
                        sllImage.setBackgroundResource(R.drawable.check_on);
                        showSuccessMsg("已开启省流量模式");
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        });
        //设置监听
        user_mood.addTextChangedListener(mTextWatcher);
        // On touch, a one-line signature gets its cursor placed at the length of the trimmed text.
        // For "ab  " that puts the cursor after "ab". Returning false lets the EditText handle the
        // touch as usual.
        user_mood.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String str = user_mood.getText().toString();
                if (user_mood.getLineCount() <= 1 && str != null && str.trim().length() > 0) {
                    user_mood.setSelection(str.trim().length());
                }
                return false;
            }
        });
        // The watcher clears a reserved nickname. The touch listener moves the cursor to the
        // length of the trimmed name.
        username.addTextChangedListener(textWatcher);
        username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String str = username.getText().toString();
                if (str != null && str.trim().length() > 0) {
                    username.setSelection(str.trim().length());
                }
                return false;
            }
        });
        birthText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                createBirthDialog();
            }

        });
        //设置铃声开关
        closeRelative.setOnClickListener(new View.OnClickListener() {

            // isChecked true means ring is currently off, so this tap turns it on, and the other
            // branch turns it off. The icon, message and isChecked change before the store is
            // written, so an SQLException leaves the screen flipped while the stored flag stays as
            // it was.
            @Override
            public void onClick(View v) {
                try {
                    if (isChecked) {
                        sendChangeBroadcast_no3g();
                        checkBox.setBackgroundResource(R.drawable.check_off);
                        showSuccessMsg("已开启铃声");
                        isChecked = false;
                        FactoryManager.getSyhcDao(mContext).setCloseLing(syhcDao, false);
                    } else {
                        sendChangeBroadcast_no3g();
                        checkBox.setBackgroundResource(R.drawable.check_on);
                        showSuccessMsg("已关闭铃声");
                        isChecked = true;
                        FactoryManager.getSyhcDao(mContext).setCloseLing(syhcDao, true);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        //修改用户头像
        user_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                createAlertDialog();
            }
        });
        // Result code 88 is also set after a successful save, so the caller gets 88 from this
        // button whether or not anything was saved.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(88);
                finish();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = username.getText().toString().trim();
                String mind = user_mood.getText().toString().trim();
                // Sex stays 0 when neither radio button is checked.
                int sex = 0;
                if (boyBtn.isChecked()) {
                    sex = 1;
                } else if (girlBtn.isChecked()) {
                    sex = 2;
                }
                String birth = birthText.getText().toString().trim();
                // A null stored birthday counts as "", so an empty field matches it. No such step
                // is applied to the signature: with a null stored signature, even an empty field
                // differs, because "".equals(null) is false. Names are compared after trim, so
                // "Tom " matches a stored "Tom".
                String oldBirth = tempUser.getBirthday() == null ? "" : tempUser.getBirthday();
                // tempUser starts as usd, loaded in showView, and is replaced by the saved user
                // after each successful save.
                if (!name.equals(tempUser.getUserName()) || !mind.equals(tempUser.getFrameOfMind()) || sex != tempUser.getSex() || !birth.equals(oldBirth) || isChangeHead) {
                    // Birthday is not passed here; initDialog reads it again from birthText.
                    initDialog(name, mind, sex);
                } else {
                    showErrorMsg("您未修改任何资料值,无需保存!");
                }
            }
        });
        //注销按钮
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // handler was created on the main thread, so the posted Runnable runs there after
                // this click returns, and the deletes happen on the UI thread. An SQLException
                // skips the remaining deletes but still revokes QQ auth and sends message 3, which
                // leads to the login screen.
                dialog = CustomProgressDialog.show(InitDataActivity.this, null, "正在注销,请稍候...");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The static flag is cleared before the service is stopped.
                            SmBackService.isStartService = false;
                            //用户信息表
                            FactoryManager.getUserSystemDao(getApplicationContext()).deleteAll(dao);
                            //用户好友信息
                            FactoryManager.getUserFriendsDao(getApplicationContext()).deleteAll(friendDao);
                            //消息表
                            FactoryManager.getMessagesDao(getApplicationContext()).deleteAllByKind(messDao);
                            //取消Service服务
                            Intent intent = new Intent(InitDataActivity.this, SmBackService.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            stopService(intent);
                            //syhcDao 同步记录表
                            FactoryManager.getSyhcDao(getApplicationContext()).deleteByTableName(syhcDao, "getPoitEvreyDay");
                            if (isKeep("QQ")) {
                                FactoryManager.getSyhcDao(getApplicationContext()).deleteByTableName(syhcDao, "QQ");
                            }
                            if (isKeep("Sina")) {
                                FactoryManager.getSyhcDao(getApplicationContext()).deleteByTableName(syhcDao, "Sina");
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Revokes only the QQ authorisation. It runs outside the try block, so it
                        // happens even after a database failure.
                        Configuration.mController.deleteOauth(InitDataActivity.this, SHARE_MEDIA.QQ, null);
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        });
    }

    /**
     * @功能:创建生日对话框
     */
    private void createBirthDialog() {
        MyDateTimePickesrDialog dateDialog = new MyDateTimePickesrDialog(this,
                new MyDateTimePickesrDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
                        String strBirthday = year + "-" + monthOfYear + "-" + dayOfMonth;
                        birthText.setText(strBirthday);
                    }
                });
        dateDialog.show();
    }

    /**
     * ta is the TasteAdapter built by createTaste, and ListOnItem writes into its isSelected map.
     * str is reset by createTaste and filled with the chosen names joined by '#'.
     */
    TasteAdapter ta;
    private String str;

    /**
     * @功能:创建印象标签
     */
    private void createTaste(String impression) {
        str = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(mContext).inflate(R.layout.taste, null);
        final ListView listview = (ListView) view.findViewById(R.id.taste_list);

        final List<String> list = getData();

        ta = new TasteAdapter(list, impression);

        listview.setAdapter(ta);
        listview.setItemsCanFocus(false);
        // CHOICE_MODE_MULTIPLE is set, but checked state is tracked in ta.isSelected through
        // ListOnItem, not through the ListView's own checked items.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listview.setOnItemClickListener(new ListOnItem());

        builder.setView(view);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads each checked name from the child view at index i, which relies on child i
                // being row i. Choosing rows 0 and 2 gives str "八字紫微#起名测名" and strs "八字紫微,起名测名"
                // once the trailing separators are cut.
                String strs = "";
                for (int i = 0; i < list.size(); i++) {
                    if (ta.isSelected.get(i)) {
                        ViewHolder vHollder = (ViewHolder) listview.getChildAt(i).getTag();
                        str += vHollder.name.getText() + "#";
                        strs += vHollder.name.getText() + ",";
                    }
                }
                if (str.endsWith("#")) {
                    //去除最后一个#.
                    str = str.substring(0, str.lastIndexOf("#"));
                }

                if (strs.endsWith(",")) {
                    //去除最后一个,
                    strs = strs.substring(0, strs.lastIndexOf(","));
                }
                // The fixed offsets assume four-character names, so each name plus its comma takes
                // 5 characters. With three names, "AAAA,BBBB,CCCC" splits into "AAAA,BBBB" (0 to
                // 9) and "CCCC" (from 10). With five names, the pieces are 0 to 9, 10 to 19, and
                // from 20.
                String[] split = strs.split(",");
                int length = split.length;
                if (length > 2 && length <= 4) {
                    String trim = strs.substring(0, 9) + "\n" + strs.substring(10, strs.length());
                } else if (length > 4) {
                    String one = strs.substring(0, 9);
                    String two = strs.substring(10, 19);
                    String three = strs.substring(20);
                    String trim = one + "\n" + two + "\n" + three;
                }

                if (ta.isSelected.isEmpty()) {
                    ta.isSelected.clear();
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.create();

        builder.show();

    }

    /**
     * Caches one row's label and checkbox so getView and ListOnItem can reach them through the
     * row's tag.
     */
    static class ViewHolder {
        TextView name;
        CheckBox selected;
    }

    /**
     * Returns the six fixed labels. Their order fixes the positions used as keys in
     * TasteAdapter.isSelected.
     */
    private List<String> getData() {

        List<String> list = new ArrayList<String>();
        list.add("八字紫微");
        list.add("手相面相");
        list.add("起名测名");
        list.add("解梦改运");
        list.add("风水布局");
        list.add("星座塔罗");

        return list;
    }

    /**
     * Toggles the tapped row's checkbox and records the new state under its position, which the OK
     * handler in createTaste reads back.
     */
    private class ListOnItem implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolder vHolder = (ViewHolder) view.getTag();
            vHolder.selected.toggle();
            ta.isSelected.put(position, vHolder.selected.isChecked());
        }
    }

    /**
     * Maps each position of strList to a checked flag. With no impression, every flag is false.
     * Otherwise a position is true when its label equals any '#'-separated token: the inner loop
     * writes false on each mismatch until a match writes true and stops. For "手相面相#星座塔罗",
     * positions 1 and 5 are true.
     */
    private class TasteAdapter extends BaseAdapter {
        List<String> strList = new ArrayList<String>();
        HashMap<Integer, Boolean> isSelected;

        public TasteAdapter(List<String> list, String impression) {
            strList = list;
            isSelected = new HashMap<Integer, Boolean>();
            if (impression == null || impression.length() == 0) {
                for (int i = 0; i < strList.size(); i++) {
                    isSelected.put(i, false);
                }
            } else {
                String[] imp = impression.split("#");
                if (imp != null && imp.length > 0) {
                    for (int i = 0; i < strList.size(); i++) {
                        for (int j = 0; j < imp.length; j++) {
                            if (strList.get(i).equals(imp[j])) {
                                isSelected.put(i, true);
                                break;
                            } else {
                                isSelected.put(i, false);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return strList != null ? strList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return strList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in strList.
            return position;
        }

        /**
         * Reuses convertView when given and reaches its children through the tagged ViewHolder,
         * then sets the label and checked state for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.taste_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tastename_text);
                holder.selected = (CheckBox) convertView.findViewById(R.id.checktaste_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText((String) getItem(position));
            holder.selected.setChecked(isSelected.get(position));
            return convertView;
        }

    }

    /**
     * Loads the stored user, copies the edited fields onto it, and shows the saving dialog. A
     * worker thread then uploads bmp if set and posts the user, with AsyncHttp handling the reply.
     * The thread reads bmp and isPerfect from the activity's fields.
     */
    private void saveUser(String name, String mind, String birthday, int sex) throws SQLException {
        UserSystem user = FactoryManager.getUserManager().getUserSystem(dao, this);
        user.setUserName(name);
        user.setFrameOfMind(mind);
        user.setSex(sex);
        user.setBirthday(birthday);

        dialog = CustomProgressDialog.show(InitDataActivity.this, null, "正在保存...");
        // The upload blocks, so it runs off the UI thread; the reply handler is made here so that
        // it answers on the UI thread.
        final AsyncHttp saveReply = new AsyncHttp(user);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Encodes bmp as JPEG at quality 100. The upload name is "cli_a_" plus a short
                    // timestamp, a random number from 0 to 999, and ".jpg". The returned value is
                    // appended to the media base to make the head URL.
                    if (bmp != null) {//如果非空,上传头像图片
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String url = httpmanager.uploadFileToServerOriginal(new ByteArrayInputStream(
                                baos.toByteArray()), "cli_a_"
                                + Formater.formatAsTimeShort(new Date()) + new Random().nextInt(1000)
                                + ".jpg", getApplicationContext(), user);
                        user.setUserHeadUrl("http://sm-media.example/sm/media/" + url);
                    }

                    if (isPerfect) {
                        user.setPerfectInfo(1);
                    }
                    // The password is cleared before posting. On success AsyncHttp copies it back
                    // from the stored user before updating local storage, so the local copy keeps
                    // it.
                    user.setPassword(null);
                    FactoryManager.getPostObject().postUserSaveToServer(user, InitDataActivity.this,
                            saveReply);
                    // Message 2 dismisses the dialog as soon as postUserSaveToServer returns,
                    // whether or not the server has replied.
                    handler.sendEmptyMessage(2);
                } catch (final BearException e) {
                    handler.sendEmptyMessage(2);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showErrorMsg(e);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Handles the save reply for the user built in saveUser, and keeps that object so a successful
     * save can store it and make it the new tempUser.
     */
    private class AsyncHttp extends AsyncHttpResponseHandler {
        private UserSystem user;

        public AsyncHttp(UserSystem user) {
            this.user = user;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            showErrorMsg("保存失败,请稍后重试!");
        }

        @Override
        public void onSuccess(int statusCode, Header[] retHeaders, byte[] retByte) {
            // A null or empty body does nothing. "exist_firstname" reports a taken nickname. Any
            // body containing "success=" restores the password, updates local storage, replaces
            // tempUser and sends message 1. A body ending in "_error" shows the retry message.
            if (retByte != null) {
                try {
                    String str = new String(retByte);
                    if (str != null && str.length() > 0) {
                        if (str.equals("exist_firstname")) {
                            showErrorMsg("该昵称已被使用！");
                        } else if (str.contains("success=")) {
                            user.setPassword(FactoryManager.getUserManager().getUserSystem(dao, InitDataActivity.this).getPassword());
                            userDao.update(dao, user);
                            tempUser = user;
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            if (str.endsWith("_error")) {
                                showErrorMsg("保存失败,请稍后重试!");
                            } else if ("exist_firstname".equals(str)) {
                                showErrorMsg("保存失败,昵称已被使用!");
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Runs on the main thread. Code 1 finishes a successful save, code 2 dismisses the progress
     * dialog, and code 3 completes logout by closing the main screens and opening LoginActivity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                stopLoad();
                // Result 88 tells the caller a save happened. The back key path sets no result.
                setResult(88);
                showSuccessMsg("保存成功");
                sendUserInfoChangeBroadcast();

                FloatDeskApplication.sendLoginUserInfoChangeBroadcast();//刷新登录态
            }
            if (msg.what == 2) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            // Finishes both main screens through their static references, then opens LoginActivity
            // with CLEAR_TOP and extras i=0 and IsToMain=true, and closes this screen.
            if (msg.what == 3) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (ActivityGroup.mainActivity != null) {
                    ActivityGroup.mainActivity.finish();
                }
                if (MainFragmentActivity.mainFragmentActivity != null) {
                    MainFragmentActivity.mainFragmentActivity.finish();
                }
                Intent clearintent = new Intent(InitDataActivity.this, LoginActivity.class);
                clearintent.putExtra("i", 0);
                clearintent.putExtra("IsToMain", true);
                clearintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(clearintent);
                finish();
            }
        }
    };

    // 个性签名变化监听
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Signature text is right-aligned while it fits on one line and left-aligned once it
        // wraps.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (user_mood.getLineCount() > 1) {
                user_mood.setGravity(Gravity.LEFT);
            } else {
                user_mood.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    // 昵称变化监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // An exact match of the reserved nickname is rejected and cleared. setText("") calls this
        // watcher again with "", which does not match, so it does not loop.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.toString().equals("知命主播")) {
                showErrorMsg("请重新输入昵称！");
                username.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Asks for confirmation before saving. A save goes ahead only when a head image exists (a
     * stored URL in usd or a new bmp) and the trimmed name is not empty. An empty birthday becomes
     * null. An SQLException from saveUser is only printed.
     */
    private void initDialog(final String name, final String mind, final int sex) {
        AlertDialog.Builder dir = new AlertDialog.Builder(this);

        dir.setTitle(getString(R.string.tip));
        dir.setMessage("确定保存?");

        dir.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ((usd.getUserHeadUrl() != null && usd.getUserHeadUrl().length() != 0) || bmp != null) {
                    if (name == null || name.length() == 0) {
                        showErrorMsg("请输入昵称");
                    } else {
                        String birthday = birthText.getText().toString().trim();
                        if (birthday == null || birthday.length() <= 0) {
                            birthday = null;
                        }
                        try {
                            saveUser(name, mind, birthday, sex);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showErrorMsg("请设置头像");
                }
            }
        });
        dir.setNegativeButton(getString(R.string.dialog_right), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dir.create();
        dir.show();
    }

    /**
     * Offers two sources: index 0 opens the gallery under PHOTOZOOM, and index 1 opens the camera
     * under PHOTOHRAPH, writing to a file named from a fresh pic_name.
     */
    public void createAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {"选择本地照片", "拍照"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 调用系统的相册选择
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, PHOTOZOOM);
                        break;
                    case 1:
                        // The timestamp must stay unchanged until the camera returns, because
                        // onActivityResult rebuilds the same file name from it.
                        pic_name = System.currentTimeMillis();
                        // 调用系统的相机
                        Intent mintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 传递照片存放路径
                        mintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(path, "sm" + pic_name + ".jpg")));
                        startActivityForResult(mintent, PHOTOHRAPH);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * The back key finishes without setting a result, unlike back_btn, which sets 88. Every other
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
            return ret;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


}
