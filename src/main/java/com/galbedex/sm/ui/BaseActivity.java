package com.galbedex.sm.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.SmApplication;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.TarotParaphrase;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * Base of the older screens: messages and dialogs, the signed-in user and the old database,
 * the image loader, the share controller, and small view helpers.
 */
public class BaseActivity extends FragmentActivity implements LotteryService.LotterServiceObserver {

    /** Request code of the camera picture taken from createMyAlertDialog. */
    public static final int REQUEST_TAKE_PICTURE = 1;
    /** Request code of the square crop started by startPhotoZoom. */
    public static final int REQUEST_CROP = 3;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    /** Options of the package (gift) pictures: those of the app. */
    protected DisplayImageOptions packageOptions;
    protected Dao<Syhc, Integer> syhcDao;
    /** Folder of the pictures the camera takes for a reply. */
    protected String path = new File(Environment.getExternalStorageDirectory(), "galbedex_sm/camera/").getPath() + "/";

    /** Tables of the old database the screens read and write (opened in onCreate). */
    protected Dao<UserSystem, Integer> dao;
    protected Dao<SmAskQuestionJson, Integer> askDao;
    protected Dao<UserFriends, Integer> friendDao;
    protected Dao<Messages, Integer> messDao;
    protected Dao<MemoryJson, Integer> memoryDao;
    protected Dao<Account, Integer> accountDao;
    protected Dao<VirtualGoodsGosn, Integer> virtualDao;
    protected UserFriendsDao ufd;
    protected Dao<TarotParaphrase, Integer> tarotDao;
    /** The voice recorder of screens that record an answer. */
    protected Recorder mRecorder;
    /** Name (time stamp) of the picture the camera is taking, path + "sm" + pic_name + ".jpg". */
    protected long pic_name;
    /** true: the list is being refreshed from its first page; false: the next page is loading. */
    protected boolean ispullUp;
    /** Whether the image loader pauses while a list scrolls / flings. */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;
    /** The share platforms in the order of the share grid (SelfShareAdapter). */
    protected SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT};
    /** Key under which this screen is registered with LotteryService, -1 when it is not. */
    protected int lotteryServiceKey = -1;

    private ProgressDialog loadDialog;
    private AnimationDrawable playingAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            syhcDao = getHelper().getSyhcDao();
            dao = getHelper().getUserSystemDao();
            askDao = getHelper().getSmAskQuestionJsonDao();
            friendDao = getHelper().getUserFriendsDao();
            messDao = getHelper().getMessagesDao();
            memoryDao = getHelper().getMemoryJsonDao();
            accountDao = getHelper().getAccountDao();
            virtualDao = getHelper().getVirtualGoodsGosnDao();
            ufd = FactoryManager.getUserFriendsDao(this);
            tarotDao = getHelper().getTarotParapharaseDao();
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        stopLoad();
        super.onDestroy();
    }

    /** LotteryService gave this screen its key (after a share registered it). */
    @Override
    public void allotKeyAfterRegisted(int key) {
        lotteryServiceKey = key;
    }

    /** The lottery after a share is ready: the wheel opens when the share lottery is on. */
    @Override
    public void observerLotteryDataLoaded() {
        if (LotteryUtil.isShownShareLottery(this)) {
            Intent intent = new Intent(this, WheelLotteryActivity.class);
            intent.putExtra("lotteryServiceKey", lotteryServiceKey);
            intent.putExtra("lotteryType", 1);
            startActivity(intent);
        }
    }

    public SmDbOpenHelper getHelper() {
        return FloatDeskApplication.getHelper();
    }

    /** The signed-in user (the app's user table, which UserDataManager keeps), or null. */
    public UserSystem getUserSystem(Context context) {
        return getOldUserSystem();
    }

    public static UserSystem getOldUserSystem() {
        try {
            List<UserSystem> users = FloatDeskApplication.getHelper().getUserSystemDao().queryForAll();
            return users == null || users.isEmpty() ? null : users.get(0);
        } catch (SQLException | RuntimeException e) {
            return null;
        }
    }

    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** The message of a failed old-layer call. */
    public void showErrorMsg(Exception e) {
        showErrorMsg(e.getMessage());
    }

    public void showSuccessMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** A server answer with content (not empty, not "null"). */
    public static boolean HasData(String content) {
        return StringUtil.HasData(content);
    }

    public static boolean HasDatas(String content) {
        return StringUtil.HasData(content);
    }

    public static boolean JudgeDatas(String content) {
        return StringUtil.HasData(content);
    }

    public String getStringById(int resId) {
        return getResources().getString(resId);
    }

    public Drawable getDrawableById(int resId) {
        return ContextCompat.getDrawable(this, resId);
    }

    /** A plain drawable of a colour resource (list selectors, dividers). */
    public Drawable getDrawablebydiv(int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(this, colorRes));
    }

    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        options = FloatDeskApplication.getOptions();
        packageOptions = options;
    }

    public void initImageLoaders() {
        initImageLoader();
    }

    /** Single sign-on handlers of the share controller: its configuration keeps the SDK's own. */
    public void setSsoHandler() {
        shareController();
    }

    /** The platforms the share menu offers: the controller's configured ones. */
    public void supportPlatform() {
        shareController();
    }

    /** What the share controller sends: the text, ending with targetUrl (the controller carries text only, so imageUrl is not sent). */
    public void setShareContent(String imageUrl, String content, String targetUrl) {
        String text = content;
        if (targetUrl != null && (content == null || !content.contains(targetUrl))) {
            text = (content == null ? "" : content + " ") + targetUrl;
        }
        shareController().setShareContent(text);
    }

    private UMSocialService shareController() {
        if (Configuration.mController == null) {
            Configuration.mController = UMServiceFactory.getUMSocialService(SmApplication.ACTION_HEADER, RequestType.SOCIAL);
        }
        return Configuration.mController;
    }

    public void hiderjp(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the "loading" dialog until stopLoad. */
    public void startLoad() {
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setMessage("加载中...");
            loadDialog.setCancelable(true);
        }
        if (!isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void stopLoad() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /** A notice with one button. */
    public void initMsgDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /** Starts the frame animation set as view's background (a playing voice message). */
    public void startAnim(ImageView view) {
        stopAnim();
        if (view.getBackground() instanceof AnimationDrawable) {
            playingAnim = (AnimationDrawable) view.getBackground();
            playingAnim.start();
        }
    }

    public void stopAnim() {
        if (playingAnim != null) {
            playingAnim.stop();
            playingAnim.selectDrawable(0);
            playingAnim = null;
        }
    }

    /** Fades a result text in. */
    public void startAnim(Context context, TextView textView) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(800);
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(fadeIn);
    }

    /**
     * Picture for a reply: from the gallery screen, or from the camera into path + "sm" + fileName
     * + ".jpg" (answered with REQUEST_TAKE_PICTURE); at most 3 pictures.
     */
    protected void createMyAlertDialog(final Context context, final long fileName, final List<String> imagePaths) {
        new AlertDialog.Builder(context).setTitle("上传回复图片")
                .setItems(new String[]{"从图库选择", "拍照", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startActivity(new Intent(SmApplication.ACTION_HEADER + ".BucketListActivity"));
                        } else if (which == 1) {
                            if (imagePaths != null && imagePaths.size() >= 3) {
                                showErrorMsg("最多选择3张图片!");
                                return;
                            }
                            new File(path).mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path + "sm" + fileName + ".jpg")));
                            startActivityForResult(intent, REQUEST_TAKE_PICTURE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /** Lets the user crop the picture at uri to a 200x200 square (answered with REQUEST_CROP, data holds the bitmap). */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
}
