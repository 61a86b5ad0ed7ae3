/*
 * Runs the reply input bar inside parentView, which offers typed text with an expression panel, up
 * to MAX_IMAGES images, or a recorded voice clip of up to MAX_PROGRESS seconds. A reply goes out
 * through HttpManager, and one HttpCallback handles the result for both text and voice posts. The
 * class shares state across its methods: replyData (the reply target and the saved draft text),
 * imageSts (local image paths), voicePath and duration (the clip), and voiceStatus (the recorder
 * state cycle). Each tap on the voice icon moves that cycle forward. setNowLayout chooses which
 * sub-panel is visible. Drafts are written to a local DAO when the reply target changes or the
 * screen pauses, and the draft is deleted after a successful post.
 */
package com.galbedex.base.views.widget.reply;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhoto;
import com.galbedex.base.R;
import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.record.AudioPlayManager;
import com.galbedex.base.util.record.AudioRecordCache;
import com.galbedex.base.util.record.AudioRecordManager;
import com.galbedex.base.util.record.IAudioPlayListener;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.FaceExpressionView;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.ReturnJson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 评论界面菜单
 */
public class ReplyPopupWindow implements View.OnClickListener, ReplyController {
    /**
     * Used in three places: as the adapter limit, as the remaining count passed to the gallery
     * picker, and in the check that blocks the camera once the list is full.
     */
    private static final int MAX_IMAGES = 3;//图片最多几张

    /**
     * The value is in seconds. It is passed to the recorder as its maximum and used as the seek
     * bar maximum while recording. It also matches the recording ticker's take(61), which emits 0
     * through 60.
     */
    private static final int MAX_PROGRESS = 60;//录音最长多少秒
    /**
     * Placeholder put into editText while a clip is ready. Code that saves typed text as the draft
     * compares against it, so the placeholder is never stored in replyData.
     */
    private static final String WILL_SEND_VOICE_MESSAGE = "将发送语音消息";

    /**
     * Taps on voiceStatusIv move the state: PREPARE goes to ING once permission is granted, ING
     * goes back to PREPARE on a manual stop, OVER goes to PLAY to replay, and PLAY goes to OVER.
     * The recorder's completion callback also sets OVER.
     */
    private static final int VOCICE_STATUS_PREPARE = 1;//准备状态
    private static final int VOCICE_STATUS_ING = 2;//录音状态
    private static final int VOCICE_STATUS_OVER = 3;//录音结束状态
    private static final int VOCICE_STATUS_PLAY = 4;//播放状态

    /**
     * voiceSendCancel returns this to PREPARE. resetVoice leaves it unchanged.
     */
    private int voiceStatus = VOCICE_STATUS_PREPARE;

    private AppCompatActivity activity;

    private EditText editText;

    private Button sendBtn;//发送按钮

    private ImageButton voiceBtn;//语音按钮
    //语音布局控件
    private LinearLayout voiceLayout;//录音布局
    private TextView nowTimeTv;//当前录音时长
    private TextView maxTimeTv;//最长录音时长
    private ImageView voiceDBStatusIv;//语音状态
    private ImageView voiceStatusIv;//点击按钮
    private ImageView voiceStatusBgIv;//背景按钮
    private SeekBar voiceSeekBar;//进度条
    private LinearLayout voiceSendLayout;//语音可发布的布局
    private Button voiceSendBtn;//语音发布按钮
    private Button voiceCancelBtn;//语音取消按钮
    private TextView voiceTipBtn;

    private ImageButton pictureBtn;//拍照按钮
    private ImageButton pickBtn;//选图按钮
    private RecyclerView imageRv;//展示图片

    private ImageButton faceBtn;//表情按钮
    private FaceExpressionView faceView;//表情选择布局

    private ImageButton longEditIb;//长编辑按钮

    /**
     * Set from the recorder's completion callback and cleared to an empty string by resetVoice. An
     * empty value makes both replay and voice send refuse.
     */
    private String voicePath;
    /**
     * Clip length in whole seconds. The recording ticker overwrites it every second, and the
     * recorder callback then replaces it with the final value. It sets the playback ticker length,
     * the seek bar maximum and the length posted with the voice reply.
     */
    private int duration;
    private View rootViewLayout;

    private View parentView;
    private TakePhoto takePhoto;
    /**
     * Local paths of the chosen images. An empty list means a text-only send. reset swaps in a new
     * list, setImages adopts the caller's list object, and onGetPhoto appends to it.
     */
    private List<String> imageSts = new ArrayList<>();
    /**
     * Holds the ids and user name of whoever is being replied to, plus the draft text kept aside
     * while a voice clip is pending. backShow replaces it, and the DAO saves and deletes it.
     */
    private ReplyTempBean replyData = new ReplyTempBean();
    /**
     * Only the latest upload is kept. reply stops the previous one before starting another, so a
     * stale upload cannot post its ids.
     */
    private FileUploadTaskManager uploadTaskManager;

    private TakePhotoAdapter mPhotoAdater;
    private OnCommentSuccessListener onCommentSuccessListener;

    /**
     * Set after a save, after a choice not to save, or after a successful post. While it is set,
     * backShow skips its prompt and onPause skips its autosave. backShow clears it when it
     * switches targets directly.
     */
    private boolean isUserCancelSave;
    /**
     * This is null when creating the DAO failed or after onPause closed it. Each place that uses
     * it tries to create it again first.
     */
    private GenericDao<ReplyTempBean> replyTempBeanDBCommonSession;

    /**
     * parentView must contain ques_reply_layout and every child id looked up in init, because init
     * runs straight away and dereferences each view.
     */
    public ReplyPopupWindow(AppCompatActivity activity, View parentView, TakePhoto takePhoto) {
        this.activity = activity;
        this.takePhoto = takePhoto;
        this.parentView = parentView;
        init();
    }

    /**
     * Binds every view and registers this object as their click listener. It then resets all state
     * and collapses the bar before opening the DAO. A SQLException is only printed and leaves the
     * DAO null.
     */
    private void init() {
        rootViewLayout = parentView.findViewById(R.id.ques_reply_layout);
        editText = (EditText) rootViewLayout.findViewById(R.id.pop_reply_et);
        editText.setOnClickListener(this);
        sendBtn = (Button) rootViewLayout.findViewById(R.id.pop_reply_send_btn);
        sendBtn.setOnClickListener(this);

        voiceBtn = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_voice);
        voiceBtn.setOnClickListener(this);
        voiceLayout = (LinearLayout) rootViewLayout.findViewById(R.id.pop_reply_voice_layout);
        nowTimeTv = (TextView) rootViewLayout.findViewById(R.id.pop_reply_voice_now);
        maxTimeTv = (TextView) rootViewLayout.findViewById(R.id.pop_reply_voice_max);
        voiceStatusIv = (ImageView) rootViewLayout.findViewById(R.id.pop_reply_voice_icon_status);
        voiceDBStatusIv = (ImageView) rootViewLayout.findViewById(R.id.pop_reply_voice_db_status);
        voiceStatusIv.setOnClickListener(this);
        voiceStatusBgIv = (ImageView) rootViewLayout.findViewById(R.id.pop_reply_voice_status_bg);
        voiceSeekBar = (SeekBar) rootViewLayout.findViewById(R.id.pop_reply_voice_seekbar);
        voiceSendLayout = (LinearLayout) rootViewLayout.findViewById(R.id.pop_reply_voice_send_layout);
        voiceSendBtn = (Button) rootViewLayout.findViewById(R.id.pop_reply_voice_send);
        voiceSendBtn.setOnClickListener(this);
        voiceCancelBtn = (Button) rootViewLayout.findViewById(R.id.pop_reply_voice_cancel);
        voiceCancelBtn.setOnClickListener(this);
        voiceTipBtn = (TextView) rootViewLayout.findViewById(R.id.pop_reply_voice_tips);

        pictureBtn = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_pic);
        pictureBtn.setOnClickListener(this);
        pickBtn = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_pick);
        pickBtn.setOnClickListener(this);
        imageRv = (RecyclerView) rootViewLayout.findViewById(R.id.pop_reply_image_rv);

        faceBtn = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_face);
        faceBtn.setOnClickListener(this);
        faceView = (FaceExpressionView) rootViewLayout.findViewById(R.id.pop_reply_face_view);

        longEditIb = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_long_edit);
        longEditIb.setOnClickListener(this);

        // Lets the expression panel insert its selections directly into the text field.
        faceView.setEditText(editText);
        // reset runs before dismiss so the bar starts empty. dismiss can then re-enable the
        // controls and schedule the action layout to hide.
        reset();
        dismiss();
        try {
            replyTempBeanDBCommonSession = new GenericDao<ReplyTempBean>(ReplyTempBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bar and undoes the input lock that recording applies. When editText is disabled, a
     * clip was pending and the field holds the placeholder, so the saved draft text from replyData
     * is put back.
     */
    public void dismiss() {
        if (!editText.isEnabled()) {
            editText.setEnabled(true);
            editText.setText(replyData.getContent());
        }
        pickBtn.setEnabled(true);
        pictureBtn.setEnabled(true);
        faceBtn.setEnabled(true);
        sendBtn.setEnabled(true);
        // Delayed by 200 ms because setNowLayout(4) below always makes the action layout visible.
        // The hide must run after that call to leave the layout gone.
        rootViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootViewLayout.findViewById(R.id.ques_reply_action_layout).setVisibility(View.GONE);
            }
        }, 200);
        editText.clearFocus();
        setNowLayout(4);
        AppUtil.closeInputWindow(editText);
    }

    /**
     * Creates the adapter once with the image limit and shows the images in a five-column grid. It
     * runs lazily the first time images arrive.
     */
    private void initPhotoRv() {
        if (mPhotoAdater == null) {
            mPhotoAdater = new TakePhotoAdapter(activity, takePhoto);
            mPhotoAdater.setLimit(MAX_IMAGES);
        }
        imageRv.setLayoutManager(new GridLayoutManager(activity, 5));
        imageRv.setAdapter(mPhotoAdater);
        mPhotoAdater.setImages(imageSts);
        imageRv.setHasFixedSize(true);
        imageRv.setNestedScrollingEnabled(false);
        imageRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered view by its id. Several branches wait 200 ms after closing
        // the keyboard so the keyboard is gone before a panel is shown.
        int id = v.getId();
        if (id == R.id.pop_reply_send_btn) {//点击发布按钮
            // Disabled at once to prevent a double post. It is enabled again on empty input, on an
            // image upload error, or in HttpCallback.onComplete.
            sendBtn.setEnabled(false);
            if (replyData != null) {
                closeInput();
                // Checks the text as posted, without emoji, so input made only of spaces is still sent.
                if (TextUtils.isEmpty(StringUtil.emojiFilter(editText.getText().toString()))) {
                    //没有内容就提示
                    Toast.makeText(activity, "请输入回复内容", Toast.LENGTH_SHORT).show();
                    sendBtn.setEnabled(true);
                } else {
                    reply();
                }
            }
        } else if (id == R.id.pop_reply_voice) {//点击语音按钮,显示语音布局
            // Opens the voice panel once the keyboard has closed. The visibility check makes a
            // second tap while the panel is open do nothing, because setNowLayout(0) would
            // otherwise discard a pending clip.
            AppUtil.closeInputWindow(editText);
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (voiceLayout.getVisibility() == View.GONE) {
                        setNowLayout(0);
                    }
                }
            }, 200);
        } else if (id == R.id.pop_reply_voice_icon_status) {
            // Recording starts only from the granted-permission runnable. The state becomes ING
            // before startRecord so the next tap takes the stop branch.
            if (voiceStatus == VOCICE_STATUS_PREPARE) {//准备录音
                //判断录音权限
                PermissionUtil.checkAndRequestPermissions(activity, new Runnable() {
                    @Override
                    public void run() {
                        voiceStatus = VOCICE_STATUS_ING;
                        startRecord();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        new SmDefaultDialog.Builder(activity)
                                .setMessage("应用没有获得录音权限，无法录音。请前往设置开启录音权限。")
                                .setPositiveButton("前往", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }, Manifest.permission.RECORD_AUDIO);
            } else if (voiceStatus == VOCICE_STATUS_ING) {//录音中
                // Manual stop. recordOver disposes the ticker and shows the clip-ready UI, then
                // the recorder is stopped. The completion callback set up in startRecord then
                // stores the path and duration and sets OVER.
                voiceStatus = VOCICE_STATUS_PREPARE;
                recordOver();
                AudioRecordManager.getInstance().stopRecord();
            } else if (voiceStatus == VOCICE_STATUS_OVER) {//结束录音
                // Replays the clip that is ready. The next tap reaches the PLAY branch.
                voiceStatus = VOCICE_STATUS_PLAY;
                replayRecord();
            } else if (voiceStatus == VOCICE_STATUS_PLAY) {//播放中
                // Stops playback through recordOver. A clip under one second is discarded. For
                // example, stopping before the first tick leaves duration at 0, which shows the
                // too-short toast and resets the voice panel.
                voiceStatus = VOCICE_STATUS_OVER;
                if (duration < 1) {
                    Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
                    voiceSendCancel();
                } else {
                    recordOver();

                }
            }
        } else if (id == R.id.pop_reply_pic) {//选照片
            // Gallery button. When the list is full it shows a dialog and the image panel. With
            // some images it only shows the panel. With none it opens the picker for MAX_IMAGES
            // minus the current count, which is 3 when the list is empty.
            closeInput();
            setNowLayout(4);
            if (imageSts.size() >= MAX_IMAGES) {
                new SmDefaultDialog.Builder(activity)
                        .setMessage(String.format(Locale.CHINESE, "您已经选满%1d张照片，请点击图片预览，选择删除其他图片后再重新选择。", MAX_IMAGES))
                        .showPositiveButton(false)
                        .setNegativeButton("知道了", null)
                        .show();
                setNowLayout(1);
            } else if (!imageSts.isEmpty()) {//已经选择了图片就只显示
                setNowLayout(1);
            } else {
                GetPhotoUtil.pickImage(activity, takePhoto, MAX_IMAGES - imageSts.size());
            }

        } else if (id == R.id.pop_reply_pick) {//拍照
            // Camera button. With existing images, the image panel is shown first and the camera
            // launches 500 ms later. Without images, it launches immediately.
            closeInput();
            //先关闭其他界面,打开显示图片界面
            Runnable takePicRunnable = new Runnable() {
                @Override
                public void run() {
                    // The count is checked when the runnable runs, not when the button is tapped.
                    if (imageSts.size() < MAX_IMAGES) {
                        GetPhotoUtil.takePhoto(activity, takePhoto);
                    } else {
                        new SmDefaultDialog.Builder(activity)
                                .setMessage(String.format(Locale.CHINESE, "您已经添加满%1d张照片，请点击图片预览，选择删除其他图片后再重新拍照。", MAX_IMAGES))
                                .showPositiveButton(false)
                                .setNegativeButton("知道了", null)
                                .show();
                    }
                }
            };
            setNowLayout(4);
            if (!imageSts.isEmpty()) {//已经选择了图片就只显示
                setNowLayout(2);
                pickBtn.postDelayed(takePicRunnable, 500);
            } else {
                takePicRunnable.run();
            }

        } else if (id == R.id.pop_reply_face) {//点击表情按钮
            // Same keyboard-then-panel pattern as the voice button. It shows the expression panel
            // only if it is hidden.
            AppUtil.closeInputWindow(editText);
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (faceView.getVisibility() == View.GONE) {
                        setNowLayout(3);
                    }
                }
            }, 200);
        } else if (id == R.id.pop_reply_long_edit) {
            // Passes the reply target to the long editor as strings. Because of the "" +
            // concatenation, a null field arrives as the text "null".
            Map<String, String> params = new ArrayMap<>();
            params.put("intentType", "1");
            params.put("parentsId", "" + replyData.getParentsId());
            params.put("appUserId", "" + replyData.getAppUserId());
            params.put("userName", "" + replyData.getUserName());
            params.put("stId", "" + replyData.getStId());
            params.put("toappuser", "" + replyData.getToappuser());
            ActivityRouter.startActivity(activity, ActivityRouterConfig.ACTIVITY_REPLY, params, false, 0);

        } else if (id == R.id.pop_reply_voice_send) {//发送语音
            // voiceBtn stays disabled until HttpCallback.onComplete, or until replyWithVoice finds
            // no clip path.
            if (replyData != null) {
                voiceBtn.setEnabled(false);
                replyWithVoice();
            }
        } else if (id == R.id.pop_reply_voice_cancel) {//取消
            voiceSendCancel();
        } else if (id == R.id.pop_reply_et) {
            // Focusing the field shows the action layout with the image panel when images exist,
            // or with no sub-panel otherwise. The keyboard opens after 200 ms.
            rootViewLayout.findViewById(R.id.ques_reply_action_layout).setVisibility(View.VISIBLE);
            if (!imageSts.isEmpty()) {//已经选择了图片就显示
                setNowLayout(1);
            } else {
                setNowLayout(4);
            }
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showSoftInputWindow(editText);
                }
            }, 200);
        }
    }

    /**
     * Text-only replies post at once with an empty id string. Otherwise the images are uploaded
     * first, and the id string the upload manager returns is passed to commitText.
     */
    private void reply() {
        if (imageSts.size() == 0) {
            commitText("");
        } else {
            if (uploadTaskManager != null) uploadTaskManager.stop();
            uploadTaskManager = new FileUploadTaskManager(activity);
            uploadTaskManager.setImageFile(imageSts);
            uploadTaskManager.setOnTaskCompleteListener(new FileUploadTaskManager.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete(String ids) {
                    commitText(ids);
                }

                @Override
                public void onError(Throwable t, int errorCount) {
                    // The message shows errorCount as reported by the upload manager. Re-enabling
                    // send lets the user try again, and that retry starts a fresh upload of all
                    // images.
                    Toast.makeText(activity, String.format(Locale.CHINESE, "第%1d张图片上传失败", errorCount), Toast.LENGTH_SHORT).show();
                    sendBtn.setEnabled(true);
                }
            });
            uploadTaskManager.execute();
        }
    }

    /**
     * Reads the clip file into Base64 on the io scheduler and handles the result on the main
     * thread. An empty encoding is reported as an error, and a non-empty one is posted along with
     * duration and the reply target.
     */
    private void replyWithVoice() {
        if (TextUtils.isEmpty(voicePath)) {
            Toast.makeText(activity, "音频上传失败，请重新录制", Toast.LENGTH_SHORT).show();
            voiceBtn.setEnabled(true);
        } else {
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    emitter.onNext(AudioRecordCache.encodeBase64File(voicePath));
                    emitter.onComplete();
                }
            });
            // With an RxAppCompatActivity, the subscription is tied to the activity lifecycle, so
            // it ends together with the activity.
            if (activity instanceof RxAppCompatActivity) {
                observable.compose(((RxAppCompatActivity) activity).<String>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                if(TextUtils.isEmpty(s)){
                                    onError(new Throwable("回复失败（100）"));
                                }else {
                                    Integer pid = replyData.getParentsId();
                                    // A missing or zero parent id is sent as -1. For example, null
                                    // or 0 becomes -1, while 42 stays 42.
                                    pid = pid == null || pid == 0 ? -1 : pid;
                                    // Any missing target field is reported through onError instead
                                    // of being posted.
                                    if (replyData.getAppUserId() == null || replyData.getAppUserType() == null || replyData.getToappuser() == null || replyData.getStId() == null) {
                                        onError(new Throwable("信息错误"));
                                    } else {
                                        HttpManager.getPostModelImpl().postVoiceReply(replyData.getAppUserId(), replyData.getAppUserType(), replyData.getToappuser(), duration, s, replyData.getStId(), pid, new HttpCallback(activity).setDialogMessage("评论中..."));
                                    }
                                }
                            }
                        });
            } else {
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                if(TextUtils.isEmpty(s)){
                                    onError(new Throwable("回复失败（100）"));
                                }else {
                                    Integer pid = replyData.getParentsId();
                                    pid = pid == null || pid == 0 ? -1 : pid;
                                    HttpManager.getPostModelImpl().postVoiceReply(replyData.getAppUserId(), replyData.getAppUserType(), replyData.getToappuser(), duration, s, replyData.getStId(), pid, new HttpCallback(activity).setDialogMessage("评论中..."));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts the typed text with emoji filtered out, together with the uploaded image ids, which
     * are an empty string when there are no images. HttpCallback then handles the outcome.
     */
    private void commitText(String ids) {
        String content = StringUtil.emojiFilter(editText.getText().toString());
        HttpManager.getPostModelImpl().addStarsignTarotReply(content, replyData.getAppUserId(), replyData.getParentsId(), ids, replyData.getStId(), replyData.getToappuser(), new HttpCallback(activity).setDialogMessage("评论中..."));
    }

    /**
     * Hides the keyboard after a 200 ms delay instead of at once. It does nothing if the field was
     * never bound.
     */
    public void closeInput() {
        if (editText != null) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.closeInputWindow(editText);
                }
            }, 200);
        }
    }

    /**
     * 设置特定布局
     *
     * @param status 0语音 1、2图片 3表情 其他全部隐藏
     */
    private void setNowLayout(int status) {
        // Every status, including the default, makes the action layout visible. Callers that want
        // it hidden, such as dismiss, hide it afterwards.
        rootViewLayout.findViewById(R.id.ques_reply_action_layout).setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                voiceLayout.setVisibility(View.VISIBLE);
                imageRv.setVisibility(View.GONE);
                voiceBtn.setImageResource(R.drawable.add_icon_tape_press);
                faceBtn.setImageResource(R.drawable.add_icon_face_selector);
                faceView.setVisibility(View.GONE);

                // Keeps any typed text, except the placeholder, as the draft before
                // voiceSendCancel clears the field and restores it from replyData. Opening the
                // voice panel therefore discards a pending clip but keeps the text.
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content) && !TextUtils.equals(ReplyPopupWindow.WILL_SEND_VOICE_MESSAGE, content)) {
                    replyData.setContent(content);
                }
                voiceSendCancel();
                break;
            case 1:
            case 2:
                voiceLayout.setVisibility(View.GONE);
                imageRv.setVisibility(View.VISIBLE);
                faceView.setVisibility(View.GONE);

                voiceBtn.setImageResource(R.drawable.add_icon_tape_selector);
                faceBtn.setImageResource(R.drawable.add_icon_face_selector);
                break;
            case 3://表情

                voiceLayout.setVisibility(View.GONE);
                imageRv.setVisibility(View.GONE);
                faceView.setVisibility(View.VISIBLE);

                voiceBtn.setImageResource(R.drawable.add_icon_tape_selector);
                faceBtn.setImageResource(R.drawable.add_icon_face_press);
                break;
            default:
                voiceLayout.setVisibility(View.GONE);
                imageRv.setVisibility(View.GONE);
                faceView.setVisibility(View.GONE);

                voiceBtn.setImageResource(R.drawable.add_icon_tape_selector);
                faceBtn.setImageResource(R.drawable.add_icon_face_selector);
                break;
        }
    }

    /**
     * The listener is called after a successful post, once the bar has been reset and dismissed.
     */
    public void setOnCommentSuccessListener(OnCommentSuccessListener onCommentSuccessListener) {
        this.onCommentSuccessListener = onCommentSuccessListener;
    }

    //重置录音
    public void resetVoice() {
        // Returns the voice panel to its idle look and releases the recorder. voiceStatus is left
        // as it is, so callers set it themselves when needed.
        duration = 0;
        voicePath = "";
        nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", duration));
        voiceStatusIv.setImageResource(R.drawable.icon_tape);
        voiceStatusBgIv.setImageResource(R.drawable.pop_reply_voice_start_bg);
        voiceSendLayout.setVisibility(View.GONE);
        voiceTipBtn.setVisibility(View.VISIBLE);
        voiceTipBtn.setText("点击开始录音");
        nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", 0));
        maxTimeTv.setText(String.format(Locale.CHINESE, "%1ds", MAX_PROGRESS));
        AudioRecordManager.getInstance().destroyRecord();
    }

    /**
     * Subscription of the recording ticker. It is disposed by recordOver and voiceSendCancel.
     */
    private Disposable voiceRecordDis;
    /**
     * Stops any playback, then shows the recording look and disables every other input, so only
     * the voice icon can end the recording. After that it starts the recorder and a one-second
     * ticker for the seek bar and timer.
     */
    private void startRecord() {
        AudioPlayManager.getInstance().stopPlay();
        AudioRecordManager.getInstance().setMaxVoiceDuration(MAX_PROGRESS);
        voiceStatusIv.setImageResource(R.drawable.icon_play_recording);
        voiceStatusBgIv.setImageResource(R.drawable.pop_reply_voice_ing_bg);
        voiceTipBtn.setVisibility(View.VISIBLE);
        voiceSendLayout.setVisibility(View.GONE);
        voiceTipBtn.setText(String.format(Locale.CHINESE, "再次点击将结束录音，录音%1ds将自动停止", MAX_PROGRESS));
        maxTimeTv.setText(String.format(Locale.CHINESE, "%1ds", MAX_PROGRESS));

        editText.setClickable(false);
        editText.setEnabled(false);
        faceBtn.setEnabled(false);
        sendBtn.setEnabled(false);
        pictureBtn.setEnabled(false);
        pickBtn.setEnabled(false);
        longEditIb.setEnabled(false);
        // The completion callback supplies the final path and length, which override the ticker's
        // running duration. It then sets OVER and shows the clip-ready UI.
        AudioRecordManager.getInstance().startRecord(voiceBtn, new AudioRecordManager.OnRecordCompletedListener() {
            @Override
            public void onCompleted(String path, int duration) {
                voicePath = path;
                ReplyPopupWindow.this.duration = duration;
                voiceStatus = VOCICE_STATUS_OVER;
                recordOver();
            }

            @Override
            public void audioDBChanged(int db) {
                // Volume levels 0 to 6 each pick their own icon. Any other level falls through to
                // the loudest icon.
                switch (db) {
                    case 0:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_1);
                        break;
                    case 1:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_2);
                        break;
                    case 2:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_3);
                        break;
                    case 3:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_4);
                        break;
                    case 4:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_5);
                        break;
                    case 5:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_6);
                        break;
                    case 6:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_7);
                        break;
                    default:
                        voiceStatusIv.setImageResource(R.drawable.ic_volume_8);
                        break;
                }
            }
        });

        // interval emits 0, 1, 2 and so on, and take(61) stops after the value 60, about 60
        // seconds in. Completion then stops the recorder, acting as a hard limit that matches
        // MAX_PROGRESS.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(61).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Keeps the screen on while recording. The flag is cleared in onComplete
                        // or in recordOver.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        voiceSeekBar.setMax(MAX_PROGRESS);
                        voiceSeekBar.setProgress(0);
                        nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", 0));
                    }
                })
                .subscribe(new SimpleSubscriber<Long>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        voiceRecordDis = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // Shows elapsed seconds. For example, the tick with value 12 puts the seek
                        // bar at 12 and the timer at "12s".
                        duration = (int) (0 + value);
                        voiceSeekBar.setProgress(duration);
                        nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", duration));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        AudioRecordManager.getInstance().stopRecord();
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
    }
    /**
     * Subscription of the playback ticker. It is disposed on stop, in recordOver and in
     * voiceSendCancel.
     */
    private Disposable voicePlayDis;
    /**
     * Plays the clip file and starts a ticker once the player reports the start. take(duration +
     * 1) emits 0 through duration, so a 5-second clip gets 6 ticks, from 0 to 5.
     */
    private void replayRecord() {
        if (!TextUtils.isEmpty(voicePath)) {
            AudioPlayManager.getInstance().startPlay(activity, Uri.parse(voicePath), new IAudioPlayListener() {

                @Override
                public void onStart(Uri uri) {
                    Observable.interval(0, 1, TimeUnit.SECONDS).take(duration + 1).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    voiceStatusIv.setImageResource(R.drawable.icon_play_recording);
                                    voiceStatusBgIv.setImageResource(R.drawable.pop_reply_voice_ing_bg);
                                    voiceSendLayout.setVisibility(View.VISIBLE);
                                    voiceTipBtn.setVisibility(View.GONE);
                                    voiceSeekBar.setMax(duration);
                                    nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", 0));
                                    maxTimeTv.setText(String.format(Locale.CHINESE, "%1ds", duration));
                                }
                            })
                            .subscribe(new SimpleSubscriber<Long>(activity) {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    voicePlayDis = d;
                                }

                                @Override
                                public void onNext(Long value) {
                                    int now = (int) (0 + value);
                                    voiceSeekBar.setProgress(now);
                                    nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", now));
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    voiceSeekBar.setProgress(0);
                                }
                            });
                }

                @Override
                public void onStop(Uri uri) {
                    // The player stopped early, so the ticker is ended and the seek bar and screen
                    // flag are reset.
                    if (voicePlayDis != null) voicePlayDis.dispose();
                    voiceSeekBar.setProgress(0);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                @Override
                public void onComplete(Uri uri) {
                    // Natural end of playback returns the panel to the clip-ready look.
                    // voiceStatus is not changed here, so the next tap still takes the PLAY
                    // branch.
                    recordOver();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } else {
            Toast.makeText(activity, "语音文件播放失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Ends any ticker and playback, then shows the clip-ready panel with duration as the maximum
     * time. It saves the typed text as the draft, puts the placeholder in the field and locks
     * every text input, leaving only voice send and cancel usable.
     */
    private void recordOver() {
        voiceSeekBar.setProgress(0);
        if (voiceRecordDis != null) voiceRecordDis.dispose();
        // The player is stopped only when a playback ticker was ever created.
        if (voicePlayDis != null) {
            voicePlayDis.dispose();
            AudioPlayManager.getInstance().stopPlay();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nowTimeTv.setText(String.format(Locale.CHINESE, "%1ds", 0));
        maxTimeTv.setText(String.format(Locale.CHINESE, "%1ds", duration));
        voiceStatusIv.setImageResource(R.drawable.icon_halt);
        voiceStatusBgIv.setImageResource(R.drawable.pop_reply_voice_ing_bg);
        voiceSendLayout.setVisibility(View.VISIBLE);
        voiceTipBtn.setVisibility(View.GONE);
        sendBtn.setEnabled(false);
        String content = editText.getText().toString();
        // Skipping the placeholder means that repeated calls do not overwrite the real draft with
        // it.
        if (!TextUtils.isEmpty(content) && !TextUtils.equals(ReplyPopupWindow.WILL_SEND_VOICE_MESSAGE, content)) {
            replyData.setContent(content);
        }
        editText.setText(ReplyPopupWindow.WILL_SEND_VOICE_MESSAGE);
        editText.setClickable(false);
        editText.setEnabled(false);
        faceBtn.setEnabled(false);
        pictureBtn.setEnabled(false);
        pickBtn.setEnabled(false);
        longEditIb.setEnabled(false);
    }

    /**
     * Throws away the clip and returns to the idle voice state. It re-enables all inputs and
     * restores the draft text with its expressions rendered, placing the cursor at the end.
     */
    private void voiceSendCancel() {
        if (voiceRecordDis != null) voiceRecordDis.dispose();
        if (voicePlayDis != null) voicePlayDis.dispose();
        voiceStatus = VOCICE_STATUS_PREPARE;
        resetVoice();
        editText.setEnabled(true);
        editText.setClickable(true);
        // The field is cleared first, so an empty draft leaves the field blank instead of keeping
        // the placeholder.
        editText.setText("");
        if (!TextUtils.isEmpty(replyData.getContent())) {
            SpannableString spannableString = ExpressionUtil.getExpressionString(activity, replyData.getContent());
            editText.setText(spannableString);
            editText.setSelection(editText.getText().length());
        }
        faceBtn.setEnabled(true);
        pictureBtn.setEnabled(true);
        pickBtn.setEnabled(true);
        sendBtn.setEnabled(true);
        longEditIb.setEnabled(true);
        //删除录音文件
        AudioRecordManager.getInstance().willCancelRecord();
    }

    /**
     * Gives the adapter a fresh empty list. imageSts itself is not touched, and reset replaces it
     * separately.
     */
    public void resetPhotoLayout() {
        if (null != mPhotoAdater) {
            mPhotoAdater.setImages(new ArrayList<String>());
            mPhotoAdater.notifyDataSetChanged();
        }
    }

    public void resetFaceView() {
        faceView.reset();
    }

    /**
     * Clears all reply content: text, the draft held in replyData, images, the voice clip and the
     * expression panel. It then collapses every panel. The reply target ids are kept.
     */
    public void reset() {
        AudioRecordManager.getInstance().setMaxVoiceDuration(MAX_PROGRESS);
        editText.setText("");
        replyData.setContent("");

        imageSts = new ArrayList<>();
        if (mPhotoAdater != null) mPhotoAdater.notifyDataSetChanged();

        resetVoice();
        resetPhotoLayout();
        resetFaceView();
        setNowLayout(4);
    }

    /**
     * Appends the new paths to the current list and creates the adapter on first use. The count
     * limit is left to the picker request and the adapter limit.
     */
    public void onGetPhoto(List<String> images) {
        imageSts.addAll(images);
        if (imageSts.isEmpty()) {
            imageRv.setVisibility(View.GONE);
        } else {
            imageRv.setVisibility(View.VISIBLE);
        }
        if (mPhotoAdater == null) {
            initPhotoRv();
        }
        mPhotoAdater.setImages(imageSts);
        mPhotoAdater.notifyDataSetChanged();
    }

    @Override
    public void setReplyData(ReplyTempBean replyData) {
        if (this.replyData != replyData) {
            editText.clearFocus();
            backShow(replyData);
        }
    }

    @Override
    public ReplyTempBean getReplyData() {
        return replyData;
    }

    @Override
    public void show() {
        // Shows the bar with a hint naming the reply target, then opens the keyboard after 100 ms.
        rootViewLayout.setVisibility(View.VISIBLE);
        String userName = replyData.getUserName();

        editText.setHint(String.format(Locale.CHINESE, "回复%1s:", userName));

        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText != null) AppUtil.showSoftInputWindow(editText);
            }
        }, 100);
    }

    public void setImages(List<String> pics) {
        // The caller's list object is kept, so later additions through onGetPhoto also appear in
        // the caller's list.
        imageSts = pics;
        if (imageSts.isEmpty()) {
            imageRv.setVisibility(View.GONE);
        } else {
            imageRv.setVisibility(View.VISIBLE);
        }
        if (mPhotoAdater == null) {
            initPhotoRv();
        }
        mPhotoAdater.setImages(imageSts);
        mPhotoAdater.notifyDataSetChanged();
    }

    /**
     * Switches to a new reply target. If the current text is empty, shorter than 30 characters
     * after trimming, or the user already chose not to save, it switches at once. For example, 29
     * characters switch silently, while 30 trigger a prompt.
     */
    private void backShow(final ReplyTempBean data) {
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() < 30 || isUserCancelSave) {
            isUserCancelSave = false;
            replyData = data;
            editText.setHint(String.format(Locale.CHINESE, "回复%1s:", data.getUserName()));
            reset();
        } else {
            // The dialog cannot be cancelled, so one of the three choices must be picked.
            // Continuing to edit keeps the old target and drops the new one.
            new AlertDialog.Builder(activity)
                    .setTitle("保存之前的回复到草稿箱？")
                    .setItems(new String[]{"保存", "不保存", "继续编辑"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                case 0://保存
                                    // The draft is saved under the old replyData before the new
                                    // target replaces it.
                                    saveContent2DB();
                                    replyData = data;
                                    editText.setHint(String.format(Locale.CHINESE, "回复%1s:", data.getUserName()));
                                    reset();
                                    break;
                                case 1://不保存
                                    replyData = data;
                                    editText.setHint(String.format(Locale.CHINESE, "回复%1s:", data.getUserName()));
                                    isUserCancelSave = true;
                                    reset();
                                    break;
                                case 2://继续编辑
                                    editText.setHint(String.format(Locale.CHINESE, "回复%1s:", replyData.getUserName()));
                                    break;
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();

        }
    }

    /**
     * Reopens the DAO if needed and stores non-empty text as the emoji-filtered draft with a
     * timestamp. It assigns back the entity that update returns. Database errors are only printed
     * and leave isUserCancelSave unchanged.
     */
    private void saveContent2DB() {
        if(replyTempBeanDBCommonSession==null){
            try {
                replyTempBeanDBCommonSession = new GenericDao<ReplyTempBean>(ReplyTempBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            replyData.setContent(StringUtil.emojiFilter(content));
            // The cast depends on DateFormat.getInstance returning a SimpleDateFormat. The pattern
            // is then replaced with a fixed date-time layout.
            SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            String creattime = sdf.format(new Date(System.currentTimeMillis()));
            replyData.setCreattime(creattime);
            try {
                if(replyTempBeanDBCommonSession!=null)
                    replyData = replyTempBeanDBCommonSession.update(replyData);
                isUserCancelSave = true;
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * HttpCallback calls this after a successful post and after the bar has been reset.
     */
    public interface OnCommentSuccessListener {
        void onSuccess();
    }

    /**
     * Stops playback and autosaves a draft longer than 50 trimmed characters, unless the user
     * chose otherwise. For example, 51 characters are saved and 50 are not.
     */
    public void onPause() {
        AudioPlayManager.getInstance().stopPlay();

        if (!isUserCancelSave) {
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content) && content.length() > 50) {
                saveContent2DB();
            }
        }
        // The DAO is closed and cleared on every pause. saveContent2DB and the success callback
        // recreate it when needed.
        if (replyTempBeanDBCommonSession != null) {
            replyTempBeanDBCommonSession.close();
            replyTempBeanDBCommonSession = null;
        }
        // Collapses the sub-panels while the screen is paused.
        setNowLayout(4);
    }

    /**
     * Shared result handler for both text and voice posts. Its onComplete re-enables both send
     * buttons whatever the outcome.
     */
    private class HttpCallback extends ResultUICallback<ReturnJson> {

        public HttpCallback(Activity activity) {
            super(activity, true, false);
        }

        @Override
        public void onNext(ReturnJson returnJson) {
            super.onNext(returnJson);
            // On success the stored draft for replyData is deleted, and further saves are
            // suppressed through isUserCancelSave. Any other code is passed to onError with the
            // server's message.
            if (returnJson.getCode() == 1) {//评论成功
                SmToast.showToast(activity, returnJson.getContent());
                if (null == replyTempBeanDBCommonSession) try {
                    replyTempBeanDBCommonSession = new GenericDao<ReplyTempBean>(ReplyTempBean.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (null != replyTempBeanDBCommonSession) try {
                    replyTempBeanDBCommonSession.delete(replyData);
                    isUserCancelSave = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // reset runs before dismiss, so when dismiss restores replyData's content into a
                // disabled field, that content is already empty.
                reset();
                dismiss();
                if (null != onCommentSuccessListener) onCommentSuccessListener.onSuccess();
            } else {//评论失败
                onError(new Throwable(returnJson.getContent()));
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (sendBtn != null) sendBtn.setEnabled(true);
            if (voiceBtn != null) voiceBtn.setEnabled(true);
        }
    }
}
