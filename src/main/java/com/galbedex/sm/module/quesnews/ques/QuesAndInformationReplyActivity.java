/*
 * Composes a reply of text, expression images and up to five photos, posts it to the server, and
 * keeps unsent text as a local draft. initViewsAndEvents resolves the reply target ids in a fixed
 * order. A draft bean passed as the "data" extra comes first; without one, int extras are used,
 * with the router-injected strings as fallback; saved instance state overrides both. The toolbar
 * send action runs reply(), which uploads any picked images and then calls commitText with the
 * upload result. Leaving the screen saves the draft in onPause unless isUserCancelSave was set by
 * the "don't save" choice or by a successful post.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.task.FileUploadTaskManager;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.views.base.BaseTakePhotoActivity;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.FaceExpressionView;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.ReturnJson;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 发布回复
 */
public class QuesAndInformationReplyActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    /**
     * Reset to null after every server response in commitText; nothing else in this class reads or
     * writes it.
     */
    public static String imgurl = null;
    /**
     * Caps the number of attached images and is also the grid's span count, so up to five
     * thumbnails fit in one row.
     */
    private static int MAX_IMAGES = 5;
    /**
     * Draft DAO; stays null if its constructor throws SQLException, which is why every use checks
     * for null first; closed and cleared in onDestroy.
     */
    GenericDao<ReplyTempBean> replyTempBeanDBCommonSession;

    /**
     * Filled by the router injector from the "stId" string extra, and used only when the int extra
     * of the same key is missing or 0.
     */
    @InjectParam(key = "stId")
    String stIdStr;
    private EditText etReply;
    private RecyclerView imageGv;
    private FaceExpressionView expressionView;
    private List<String> imagePaths;
    private TakePhotoAdapter mPhotoAdater;
    /**
     * Numeric ids sent with the reply; 0 means no value was found in the draft, the extras or the
     * injected strings.
     */
    private int parentsId;
    private int appUserId;
    @InjectParam(key = "parentsId")
    String parentsIdStr;
    @InjectParam(key = "appUserId")
    String appUserIdStr;
    private int stId;
    @InjectParam(key = "toappuser")
    String toappuserStr;
    private int toappuser;
    private String replyContent;
    private int replyImgSize;
    private ReplyTempBean replyTempBean;
    // 标记用户是否手动取消保存草稿
    private boolean isUserCancelSave;
    /**
     * Created anew for each send that has images, and stopped in onDestroy.
     */
    FileUploadTaskManager uploadTaskManager;
    /**
     * Bundle handed to onCreate, read later by initViewsAndEvents to restore ids and text.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Stored before super.onCreate so that the value is already in place for
        // initViewsAndEvents.
        this.savedInstanceState = savedInstanceState;

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_detail_reply;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before the fallbacks below read parentsIdStr and the other injected strings;
        // the injector keeps a field's current value when its key is absent.
        Router.injectParams(this);
        // 构造"回复草稿"DB访问对象
        try {
            // If this fails, the field stays null, and drafts are then neither saved nor deleted.
            replyTempBeanDBCommonSession = new GenericDao<ReplyTempBean>(ReplyTempBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String userName;
        Intent intent = getIntent();
        // A draft bean in the intent means editing resumes, and its ids, text and user name take
        // precedence over the other extras.
        replyTempBean = intent.getParcelableExtra("data");
        if (replyTempBean != null) {
            parentsId = replyTempBean.getParentsId();
            appUserId = replyTempBean.getAppUserId();
            replyContent = replyTempBean.getContent();
            stId = replyTempBean.getStId();
            toappuser = replyTempBean.getToappuser();
            userName = replyTempBean.getUserName();
        } else {
            // Each id tries the int extra first, then parses the matching injected string with 0
            // as the default; e.g. no int extra plus parentsIdStr "12" gives 12.
            parentsId = intent.getIntExtra("parentsId", 0);
            if (parentsId == 0) {
                parentsId = StringUtil.integerValueOf(parentsIdStr, 0);
            }
            appUserId = intent.getIntExtra("appUserId", 0);
            if (appUserId == 0) {
                appUserId = StringUtil.integerValueOf(appUserIdStr, 0);
            }
            userName = intent.getStringExtra("userName");
            replyContent = intent.getStringExtra("content");
            if (TextUtils.isEmpty(userName)) {
                // Default name shown in the title when none is passed: the thread starter.
                userName = "楼主";
            }
            stId = intent.getIntExtra("stId", 0);
            if (stId == 0) {
                stId = StringUtil.integerValueOf(stIdStr, 0);
            }

            toappuser = intent.getIntExtra("toappuser", 0);
            if (toappuser == 0) {
                toappuser = StringUtil.integerValueOf(toappuserStr, 0);
            }
        }
        setToolBarBack(this);
        setToolBarTitle("回复 \"" + userName + "\"");
        // Replaces the back handler set just above: empty text closes the screen at once, and any
        // text opens the save-draft sheet instead.
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etReply.getText().toString())) {
                    finish();
                } else {
                    backShow();
                }

            }
        });
        setToolBarRight("回复", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check runs on emoji-filtered text, so a reply made only of
                // filtered characters is refused with a toast and not sent.
                if (TextUtils.isEmpty(StringUtil.emojiFilter(etReply.getText().toString()))) {
                    Toast.makeText(QuesAndInformationReplyActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    reply();
                }
            }
        });

        etReply = (EditText) findViewById(R.id.et_reply);
        etReply.setOnClickListener(this);
        findViewById(R.id.ib_img_picker).setOnClickListener(this);
        findViewById(R.id.tv_reply_tag).setVisibility(View.GONE);
        findViewById(R.id.ib_emoticon_picker).setOnClickListener(this);

        expressionView = (FaceExpressionView) findViewById(R.id.pop_reply_face_view);
        expressionView.setVisibility(View.GONE);
        expressionView.setEditText(etReply);

        imagePaths = new ArrayList<>();
        // Thumbnail size is the screen width minus 32dp, split three ways; e.g. a 1080px screen at
        // density 3 gives (1080 - 96) / 3 = 328.
        replyImgSize = (ScreenUtils.getWidth(this) - ScreenUtils.dip2px(this, 32f)) / 3;
        mPhotoAdater = new TakePhotoAdapter(this, getTakePhoto());
        imageGv = (RecyclerView) findViewById(R.id.gv_img_picker);
        imageGv.setVisibility(View.GONE);
        imageGv.setLayoutManager(new GridLayoutManager(this, MAX_IMAGES));
        imageGv.setHasFixedSize(true);
        imageGv.setAdapter(mPhotoAdater);

        // After recreation, the saved ids and text override the values taken from the intent or
        // the draft.
        if (savedInstanceState != null) {
            appUserId = savedInstanceState.getInt("appUserId", 0);
            parentsId = savedInstanceState.getInt("parentsId", 0);
            stId = savedInstanceState.getInt("stId", 0);
            toappuser = savedInstanceState.getInt("toappuser", 0);
            replyContent = savedInstanceState.getString("content", "");
        }

        // Text is run through ExpressionUtil into a SpannableString before it is put into the
        // editor.
        if (!TextUtils.isEmpty(replyContent)) {
            SpannableString s = ExpressionUtil.getExpressionString(this,
                    replyContent);
            etReply.setText(s);
        }
        // A fresh draft bean is built only when none was passed in; saveContent2DB later sets its
        // content and time and stores it.
        if (replyTempBean == null) {
            replyTempBean = new ReplyTempBean();
            // 暂时把数据保存到【问答草稿bean】
            replyTempBean.setParentsId(parentsId);
            replyTempBean.setAppUserId(appUserId);
            replyTempBean.setUserName(userName);
            replyTempBean.setStId(stId);
            replyTempBean.setToappuser(toappuser);
            // 过滤掉非法字符
            replyContent = StringUtil.emojiFilter(replyContent);
            replyTempBean.setContent(replyContent);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three input-bar controls, keeping the emoji panel and the image grid from
        // showing at the same time.
        int id = v.getId();
        if (id == R.id.ib_img_picker) {
            AppUtil.closeInputWindow(etReply);
            expressionView.setVisibility(android.view.View.GONE);
            // At the cap, a notice is shown and the grid is opened so images can be removed. Below
            // the cap, existing images reveal the grid, and with none the source picker opens.
            if (imagePaths.size() >= MAX_IMAGES) {
                new SmDefaultDialog.Builder(this).setMessage(String.format(Locale.CHINESE, "您已经选满%1d张照片，请点击图片预览，选择删除其他图片后再重新选择。", MAX_IMAGES))
                        .showPositiveButton(false).setNegativeButton("知道了", null).show();
                imageGv.setVisibility(View.VISIBLE);
            } else {
                if (!imagePaths.isEmpty()) {
                    imageGv.setVisibility(View.VISIBLE);
                } else {
                    createMyAlertDialog(this, imagePaths);
                }
            }
        } else if (id == R.id.ib_emoticon_picker) {
            AppUtil.closeInputWindow(etReply);
            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(android.view.View.GONE);
                imageGv.setVisibility(imagePaths.isEmpty() == true ? android.view.View.GONE
                        : android.view.View.VISIBLE);
            } else {
                // The panel appears 200 ms after the keyboard-close request above, and the grid is
                // hidden right away.
                expressionView.postDelayed(new Runnable() {
                    public void run() {
                        expressionView.setVisibility(android.view.View.VISIBLE);
                    }
                }, 200L);
                imageGv.setVisibility(android.view.View.GONE);
            }
        } else if (id == R.id.et_reply) {
            if (expressionView.getVisibility() == View.VISIBLE) {
                expressionView.setVisibility(android.view.View.GONE);
            }
            if (!imagePaths.isEmpty()) {
                imageGv.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    /**
     * Item order matters. Index 0 saves and exits. Index 1 sets isUserCancelSave so onPause skips
     * the save, then exits. Index 2 only dismisses.
     */
    private void backShow() {
        SpannableString stringButton1 = new SpannableString("不保存");
        stringButton1.setSpan(new ForegroundColorSpan(Color.RED), 0,
                stringButton1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        new AlertDialog.Builder(this).setItems(new CharSequence[]{"保存草稿", stringButton1, "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    // 保存草稿后退出
                    saveContent2DB();
                    finish();
                } else if (which == 1) {
                    // 标记用户手动取消保存操作
                    isUserCancelSave = true;
                    finish();
                }
            }
        }).create().show();
    }

    // 点击输入框左侧图标上传照片的相关处理
    protected void createMyAlertDialog(Context context, List<String> imagePaths) {
        // Final copy so the anonymous listener can read the list.
        final List<String> imagePaths2 = imagePaths;
        new AlertDialog.Builder(context).setTitle("上传回复图片").setItems(new String[]{"从图库选择", "拍照", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The gallery is limited to the remaining slots; e.g. with 3 images
                        // already picked, pickImage is asked for 2.
                        if (imagePaths2 != null && imagePaths2.size() >= MAX_IMAGES) {
                            Toast.makeText(QuesAndInformationReplyActivity.this, "最多选择" + MAX_IMAGES + "张图片!", Toast.LENGTH_SHORT).show();
                        } else if (imagePaths2 == null) {
                            GetPhotoUtil.pickImage(QuesAndInformationReplyActivity.this, getTakePhoto(), MAX_IMAGES);
                        } else {
                            GetPhotoUtil.pickImage(QuesAndInformationReplyActivity.this, getTakePhoto(), MAX_IMAGES - imagePaths2.size());
                        }
                        break;
                    case 1:
                        // The camera path only checks the cap before opening.
                        if (imagePaths2 != null && imagePaths2.size() >= MAX_IMAGES) {
                            Toast.makeText(QuesAndInformationReplyActivity.this, "最多选择" + MAX_IMAGES + "张图片!", Toast.LENGTH_SHORT).show();
                        } else {
                            GetPhotoUtil.takePhoto(QuesAndInformationReplyActivity.this, getTakePhoto());
                        }
                        break;
                    case 2:
                        dialog.dismiss();
                        dialog.cancel();
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the whole list with the one passed in, while onGetPhoto appends to the current
     * list; both hand the same list instance to the adapter.
     */
    @Override
    protected void onModifyPhoto(List arrayList) {
        imagePaths = arrayList;
        mPhotoAdater.setImages(imagePaths);
        mPhotoAdater.notifyDataSetChanged();
        imageGv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onGetPhoto(List result) {
        imagePaths.addAll(result);
        mPhotoAdater.setImages(imagePaths);
        mPhotoAdater.notifyDataSetChanged();
        imageGv.setVisibility(View.VISIBLE);
    }

    private void reply() {
        // With no images, the text is committed at once with an empty image string. Otherwise the
        // upload result string is passed to commitText once all files finish.
        if (imagePaths.size() == 0) {
            commitText("");
        } else {
            uploadTaskManager = new FileUploadTaskManager(this);
            uploadTaskManager.setImageFile(imagePaths);
            uploadTaskManager.setOnTaskCompleteListener(new FileUploadTaskManager.OnTaskCompleteListener() {
                @Override
                public void onTaskComplete(String result) {
                    commitText(result);
                }

                @Override
                public void onError(Throwable e, int retryStep) {
                    Toast.makeText(QuesAndInformationReplyActivity.this
                            , String.format(Locale.CHINESE, "第%1d张图片上传失败", retryStep), Toast.LENGTH_SHORT).show();
                }
            });
            uploadTaskManager.execute();
        }
    }

    private void commitText(String string) {
        // Reads the editor at send time rather than replyContent, so the latest text is what gets
        // posted.
        String content = etReply.getText().toString();
        // 过滤掉非法字符
        content = StringUtil.emojiFilter(content);
        HttpManager
                .getPostModelImpl()
                .addStarsignTarotReply(content, appUserId, parentsId, string, stId, toappuser, new ResultUICallback<ReturnJson>(this, true) {
                    @Override
                    public void onNext(ReturnJson result) {
                        super.onNext(result);
                        imgurl = null;
                        // Code 1 means success. The draft row is deleted, and the flag is set so
                        // onPause does not store it again. The server message is toasted, the
                        // answer-text preferences are cleared, result 22 goes to the caller, and
                        // the screen closes. Any other code is routed to onError with the server's
                        // message.
                        if (result.getCode() == 1) {
                            // 提交评论成功删除草稿数据
                            if (replyTempBeanDBCommonSession != null) {
                                try {
                                    // replyTempBean is the instance last returned by update in
                                    // saveContent2DB, or else the one passed in or built in
                                    // initViewsAndEvents.
                                    replyTempBeanDBCommonSession.delete(replyTempBean);
                                    isUserCancelSave = true;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                            Toast.makeText(QuesAndInformationReplyActivity.this, result.getContent(), Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getSharedPreferences(
                                    "com.galbedex.sm.answertext",
                                    MODE_PRIVATE).edit();
                            editor.clear();
                            editor.apply();
                            setResult(22);
                            finish();
                        } else {
                            onError(new Throwable(result.getContent()));
                        }
                    }
                }.setDialogMessage("评论中..."));
    }

    /**
     * 保存当前数据
     *
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the ids and current text under the same keys that initViewsAndEvents reads back.
        super.onSaveInstanceState(outState);
        outState.putInt("appUserId", appUserId);
        outState.putInt("parentsId", parentsId);
        outState.putInt("stId", stId);
        outState.putInt("toappuser", toappuser);
        // Also refreshes replyContent from the editor before it is stored.
        replyContent = etReply.getText().toString();
        outState.putString("content", replyContent);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard, then lets an empty reply close normally and routes any text to the
        // save-draft sheet.
        AppUtil.closeInputWindow(etReply);
        if (TextUtils.isEmpty(etReply.getText().toString())) {
            super.onBackPressed();
        } else {
            backShow();
        }
    }

    /**
     * 保存问答草稿
     */
    private void saveContent2DB() {
        // Skipped when the DAO failed to open; empty text returns early, so clearing the editor
        // leaves any earlier draft row as it was.
        if (replyTempBeanDBCommonSession != null) {
            replyContent = etReply.getText()
                    .toString();
            if (TextUtils.isEmpty(replyContent)) {
                return;
            }
            replyTempBean.setContent(replyContent);
            /*
             * 获取当前时间并设置到bean
             */
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat
                    .getInstance();
            // The time is formatted to the second on a 24-hour clock, using the default locale's
            // DateFormat instance cast to SimpleDateFormat.
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
            String currentTime = formatter.format(new Date(System
                    .currentTimeMillis()));

            replyTempBean.setCreattime(currentTime);

            try {
                // update's return value replaces the bean, so later saves and the delete on
                // success act on that stored instance.
                replyTempBean = replyTempBeanDBCommonSession
                        .update(replyTempBean);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running upload before the activity is torn down.
        if (uploadTaskManager != null) {
            uploadTaskManager.stop();
        }
        super.onDestroy();
        // 最后释放 replyTempBeanDBCommonSession 对象
        if (replyTempBeanDBCommonSession != null) {
            replyTempBeanDBCommonSession.close();
            replyTempBeanDBCommonSession = null;
        }
    }

    /**
     * 离开页面时保存草稿，用户已取消保存时除外
     */
    @Override
    protected void onPause() {
        // Runs on every pause, including when the app goes to the background, so the draft is
        // saved even without the back sheet.
        if (!isUserCancelSave) {
            saveContent2DB();
        }
        super.onPause();
    }
}
