/*
 * Screen for composing and publishing a social post: text with an optional leading clickable topic
 * tag, plus images and a recorded video, sent to the server through HttpManager.
 * initViewsAndEvents resolves the user type and wires the views and a text watcher that enables
 * publishing once the text reaches six characters. onClick dispatches the cancel, publish, emoji,
 * topic, image and video actions. Photos arrive through onGetPhoto and onModifyPhoto into
 * imageSts, and the topic comes back through onActivityResult, where setContentWithTag writes it
 * into the text. startToAsk encodes the images off the main thread before posting.
 */
package com.galbedex.sm.ui.views.information;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ExpressionUtil;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.views.base.BaseTakePhotoActivity;
import com.galbedex.base.views.base.TakePhotoAdapter;
import com.galbedex.base.views.widget.dialog.FaceExpressionView;
import com.galbedex.base.views.widget.dialog.SmDefaultDialog;
import com.galbedex.base.views.widget.dialog.SmProgressDialog;
import com.galbedex.base.views.widget.recorder.VideoRecoder;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.net.loader.BitmapUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.ReturnJson;
import com.jalvatra.videosdk.SmVideoRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialAddActivity extends BaseTakePhotoActivity implements View.OnClickListener {
    /**
     * Image cap: it is the adapter's limit, sets how many images the gallery may still return, and
     * appears in the "full" message.
     */
    private static final int MAX_IMAGES = 9;
    TextView tvTopbarTitle;
    ImageButton toolbarLeftIb;

    TextView tvLastStep;
    EditText addSocialEt;
    ImageView addSocialFace;
    ImageView addSocialHuati;
    ImageView addSocialImage;
    ImageView addSocialVideo;
    ImageButton ibSearch;
    FaceExpressionView addSocialFaceView;
    Button btnReply;
    RecyclerView addSocialImageRv;
    private SmProgressDialog loadingDialog;
    /**
     * Topic title shown as "#topicTag#" at the start of the text; it comes from the "tag" extra or
     * from the topic picker and is sent separately when posting.
     */
    private String topicTag;
    /**
     * Numeric user type sent with the post: the "usertype" int extra, else userTypeStr parsed as
     * an integer, else 0.
     */
    private int usertype;
    private TakePhotoAdapter mPhotoAdapter;

    /**
     * Local paths of the chosen images, in order; the photo adapter is given this list, and
     * startToAsk reads it for encoding.
     */
    private List<String> imageSts = new ArrayList<>();
    // The recorded clip (request 10110) and its length in ms, sent with the post.
    private String videoPath;
    private long videoLength;
    /**
     * Colors for the publish button: white when publishing is allowed, gray (text_66) when it is
     * not.
     */
    private int addTextColor;
    private int addDisenableTextColor;
    /**
     * Filled by Router.injectParams from a "usertype" string extra; it is read only when no int
     * extra exists.
     */
    @InjectParam(key = "usertype") String userTypeStr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_social;
    }

    @Override
    protected void initViewsAndEvents() {
        // Must run before the fallback below reads userTypeStr.
        Router.injectParams(this);
        usertype = this.getIntent().getIntExtra("usertype",-1);
        if(usertype == -1) {//如果没有整型传参，则使用字符串形式的传参
            usertype = StringUtil.integerValueOf(userTypeStr,0);
        }
        this.setStatusBar(true, ScreenUtils.getColorFromRes(this, R.color.color_toolbar_white), true);
        findView();
        // Read before the text watcher and setContentWithTag, which both build "#topicTag#" from
        // it.
        topicTag = this.getIntent().getStringExtra("tag");

        tvTopbarTitle.setText("发动态");
        int colorFromRes = ScreenUtils.getColorFromRes(this, R.color.text_32);
        tvTopbarTitle.setTextColor(colorFromRes);
        toolbarLeftIb.setVisibility(View.GONE);

        tvLastStep.setCompoundDrawables(null, null, null, null);
        tvLastStep.setText("取消");
        tvLastStep.setVisibility(View.VISIBLE);
        addTextColor = ScreenUtils.getColorFromRes(this, android.R.color.white);
        addDisenableTextColor = ScreenUtils.getColorFromRes(this, R.color.text_66);
        // The cancel label gets the gray color but stays clickable.
        tvLastStep.setTextColor(addDisenableTextColor);

        ibSearch.setVisibility(View.GONE);

        btnReply.setText("发布");
        btnReply.setVisibility(View.VISIBLE);
        // Publishing starts disabled; the text watcher below enables it.
        btnReply.setEnabled(false);
        btnReply.setTextColor(addDisenableTextColor);
        btnReply.setBackgroundResource(R.drawable.btn_add_social);
        addSocialFaceView.setVisibility(View.GONE);
        // The emoji panel inserts its choices into the post text field.
        addSocialFaceView.setEditText(addSocialEt);

        initPhotoRv();

        // Runs after every edit. When the cursor sits at or before the end of the tag, each
        // clickable span up to the cursor has its text replaced by nothing, and the second loop
        // drops any spans left over. Example: in "#abc# hi", a backspace on the last "#" leaves
        // the cursor at 4, which is within the 5-character "#abc#", so the remaining "#abc" is
        // removed at once.
        RxTextView.afterTextChangeEvents(addSocialEt).subscribe(textViewTextChangeEvent -> {
            if(null != textViewTextChangeEvent){
                if(null!= textViewTextChangeEvent.editable()){
                    final String tagNo = "#"+topicTag+"#";
                    if(addSocialEt.getSelectionEnd() <= tagNo.length()){
                        final Editable text = textViewTextChangeEvent.editable();
                        for (ClickableSpan span : text.getSpans(0, addSocialEt.getSelectionEnd(), ClickableSpan.class)) {
                            text.replace(text.getSpanStart(span), text.getSpanEnd(span), new SpannableString(""));
                        }
                        ClickableSpan[] spans = text.getSpans(0,addSocialEt.getSelectionEnd(),ClickableSpan.class);
                        for (ClickableSpan span: spans) {
                            text.removeSpan(span);
                        }
                    }
                    //如果输入文字至少6个
                    if (textViewTextChangeEvent.editable().length() > 5) {
                        btnReply.setEnabled(true);
                        btnReply.setTextColor(addTextColor);
                    } else {
                        btnReply.setEnabled(false);
                        btnReply.setTextColor(addDisenableTextColor);
                    }
                }
            }
        });

        // initPhotoRv made the grid visible; it stays hidden here until photos are added.
        addSocialImageRv.setVisibility(View.GONE);
        // Writes the topic from the "tag" extra into the text when one was given.
        setContentWithTag();
    }

    private void findView() {
        tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        ibSearch = (ImageButton) findViewById(R.id.toolbar_right_ib);
        btnReply = (Button) findViewById(R.id.btn_reply);
        addSocialFace = (ImageView) findViewById(R.id.add_social_face);
        addSocialHuati = (ImageView) findViewById(R.id.add_social_huati);
        addSocialImage = (ImageView) findViewById(R.id.add_social_image);
        addSocialVideo = (ImageView) findViewById(R.id.add_social_video);
        addSocialImageRv = (RecyclerView) findViewById(R.id.add_social_image_rv);
        addSocialEt = (EditText) findViewById(R.id.add_social_et);
        toolbarLeftIb = (ImageButton) findViewById(R.id.toolbar_left_ib);
        tvLastStep = (TextView) findViewById(R.id.tv_last_step);
        addSocialFaceView = (FaceExpressionView) findViewById(R.id.add_social_face_view);

        findViewById(R.id.tv_last_step).setOnClickListener(this);
        findViewById(R.id.btn_reply).setOnClickListener(this);
        findViewById(R.id.add_social_et).setOnClickListener(this);
        findViewById(R.id.add_social_face).setOnClickListener(this);
        findViewById(R.id.add_social_huati).setOnClickListener(this);
        findViewById(R.id.add_social_image).setOnClickListener(this);
        findViewById(R.id.add_social_video).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_social_et:
                // Tapping the text field hides the emoji panel.
                addSocialFaceView.setVisibility(View.GONE);
                break;

            case R.id.tv_last_step:
                finish();
                break;

            case R.id.btn_reply:
                startToAsk();
                break;

            case R.id.add_social_face:
                // Toggles the emoji panel against the keyboard: closing the panel brings the
                // keyboard back; opening it hides the keyboard first and shows the panel 200 ms
                // later.
                if(addSocialFaceView.getVisibility() == View.VISIBLE){
                    addSocialFaceView.setVisibility(View.GONE);
                    AppUtil.showSoftInputWindow(addSocialEt);
                }else{
                    AppUtil.closeInputWindow(addSocialEt);
                    addSocialFaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addSocialFaceView.setVisibility(View.VISIBLE);
                        }
                    },200);
                }
                break;

            case R.id.add_social_video:
                // Needs storage, camera and audio permissions. Once they are granted, the recorder
                // opens with request code 10110, which onActivityResult handles; if they are
                // refused, a dialog offers to open the app's permission settings.
                PermissionUtil.checkAndRequestPermissions(this, (Runnable) () -> VideoRecoder.open(SocialAddActivity.this,10110), () -> {
                    new SmDefaultDialog.Builder(SocialAddActivity.this)
                            .setTitle("授权失败")
                            .setMessage("您未授予应用开启照相机权限，无法打开小视频录制，请在权限管理中授权应用。")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("前往授权",(dialog, which) -> {
                                PermissionUtil.openPermissionSettingActivity(SocialAddActivity.this);
                            }).show();
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                break;

            case R.id.add_social_huati:
                // Opens the topic list in selection mode; the chosen topic comes back to
                // onActivityResult under request 10010.
                Intent intent = new Intent(this, SocialTopicListActivity.class);
                intent.putExtra("select",true);
                startActivityForResult(intent,10010);
                break;

            case R.id.add_social_image:
                // The choice menu appears only while no image has been added yet.
                if (imageSts.isEmpty()) {
                    AlertDialog.Builder menuDialog = new AlertDialog.Builder(SocialAddActivity.this);
                    String[] chooseMenu = {"拍照","相册","取消"};
                    menuDialog.setItems(chooseMenu, (dialog, which) -> {
                        dialog.dismiss();
                        // Index 0 starts the camera and index 1 the gallery; index 2 ("取消") still
                        // hides the panel and the keyboard, but the task matches neither branch
                        // for it.
                        if(which != 3) {
                            Runnable mPermissionTask = () -> {
                                // Gallery picks are capped at the free slots: with 3 images
                                // already added, up to 9 - 3 = 6 can be chosen. When all slots are
                                // used, a message explains how to remove images.
                                if (imageSts.size() < MAX_IMAGES) {
                                    if (which == 0) { // 拍照
                                        GetPhotoUtil.takePhoto(SocialAddActivity.this, getTakePhoto());
                                    } else if (which == 1) { // 相册
                                        GetPhotoUtil.pickImage(SocialAddActivity.this, getTakePhoto(), (MAX_IMAGES - imageSts.size()));
                                    }
                                } else {
                                    new SmDefaultDialog.Builder(SocialAddActivity.this)
                                            .setMessage(String.format(Locale.CHINESE,"您已经添加满%1d张图片，请点击图片预览，选择删除其他图片后再选择图片。",MAX_IMAGES))
                                            .showPositiveButton(false)
                                            .setNegativeButton("知道了",null)
                                            .show();
                                }
                            };
                            addSocialFaceView.setVisibility(View.GONE);
                            AppUtil.closeInputWindow(addSocialEt);
                            // If images are already present, the grid is shown first and the task
                            // runs 500 ms later; otherwise the task runs at once.
                            if (!imageSts.isEmpty()) {
                                addSocialImageRv.setVisibility(View.VISIBLE);
                                addSocialImage.postDelayed(mPermissionTask, 500);
                            } else {
                                mPermissionTask.run();
                            }
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }


    private void startToAsk() {
        // Any progress dialog left from an earlier attempt is dismissed before a new one is shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        RxAsyncHandler<String> handler = new RxAsyncHandler<String>() {
            @Override
            public String doSomethingBackground() {
                StringBuilder sb = new StringBuilder();
                int position = 0;
                for (String mSt : imageSts) {
                    if (mSt.endsWith(".gif")) {
                        sb.append(BitmapUtil.doFile2Base64(mSt));
                    } else {
                        sb.append(BitmapUtil.doFile2Base64(BitmapUtil.bitmapScaled(mSt, 1024, 1024)));
                    }
                    // The position is counted in the loop, so a path that appears twice still
                    // gets its own position and no extra "#" is added at the end.
                    int index = position++;
                    if (index != -1 && index != imageSts.size() - 1) {
                        sb.append("#");
                    }
                }
                return sb.toString();
            }

            @Override
            public void onNext(String s) {
                // The tag and the one character after it (the space that setContentWithTag adds)
                // are cut from the text because the topic is sent as its own field; with topic
                // "abc", "#abc# hello" gives "hello".
                String content = addSocialEt.getText().toString();
                String tagNo = "#"+topicTag+"#";
                int tagNoIndex = content.indexOf(tagNo);
                String finalContent;
                if(tagNoIndex != -1){
                    int endPosition = tagNoIndex + tagNo.length() + 1;
                    finalContent = content.substring(endPosition,content.length());
                }else{
                    finalContent = content;
                }
                String finalTopicTag = topicTag;
                // Emoji are filtered out of the text before it is sent.
                finalContent = StringUtil.emojiFilter(finalContent);
                // Sends the user id, user type, text, joined images, video path and length, and
                // topic; the video fields stay null and 0 when nothing was recorded.
                HttpManager.getPostModelImpl().addSocialAsk(getLoginUser().getUserId(), usertype,
                        finalContent, s, videoPath, videoLength, finalTopicTag,
                        new ResultUICallback<ReturnJson>(SocialAddActivity.this) {
                            @Override
                            public void onNext(ReturnJson returnJson) {
                                // Shows the server's message in a dialog that touching outside
                                // does not close; pressing its button closes this screen only when
                                // the code is 1.
                                new SmDefaultDialog.Builder(SocialAddActivity.this)
                                        .setMessage(returnJson.getContent())
                                        .showPositiveButton(false)
                                        .cancelOutside(false)
                                        .setNegativeButton("知道了", (dialog, which) -> {
                                            dialog.dismiss();
                                            if(returnJson.getCode() == 1){
                                                finish();
                                            }
                                        }).show();
                                // The local image list is cleared only on success, and the grid
                                // is refreshed with it.
                                if (returnJson.getCode() == 1) {
                                    imageSts.clear();
                                    mPhotoAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // The progress dialog is dismissed once the request completes.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        };
        // The dialog receives the handler's disposable and is shown before execute starts the
        // background work.
        loadingDialog = new SmProgressDialog.Builder(this)
                .setSubscription(handler.getDisposable())
                .show();

        handler.execute();
    }

    @Override
    protected void onGetPhoto(List list) {
        // Newly taken or picked paths are appended, and the adapter is given the same list.
        imageSts.addAll(list);
        mPhotoAdapter.setImages(imageSts);
        mPhotoAdapter.notifyDataSetChanged();
        addSocialImageRv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onModifyPhoto(List imageSts) {
        // Replaces the list with the one passed in; when that list is null or empty, the adapter
        // is cleared and the grid is hidden.
        this.imageSts = imageSts;
        if (this.imageSts != null && !this.imageSts.isEmpty()) {
            mPhotoAdapter.setImages(this.imageSts);
            mPhotoAdapter.notifyDataSetChanged();
            addSocialImageRv.setVisibility(View.VISIBLE);
        } else {
            mPhotoAdapter.setImages(null);
            addSocialImageRv.setVisibility(View.GONE);
        }
    }

    private void initPhotoRv() {
        // The adapter is created only once and limited to MAX_IMAGES.
        if (mPhotoAdapter == null) {
            mPhotoAdapter = new TakePhotoAdapter(this, getTakePhoto());
            mPhotoAdapter.setLimit(MAX_IMAGES);
        }

        // Five images per row.
        addSocialImageRv.setLayoutManager(new GridLayoutManager(this, 5));
        addSocialImageRv.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setImages(imageSts);
        addSocialImageRv.setHasFixedSize(true);
        addSocialImageRv.setNestedScrollingEnabled(false);
        addSocialImageRv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The topic list must also return result code 10010; its "title" extra becomes the new
        // topic and replaces the tag in the text.
        if(requestCode == 10010 && resultCode == 10010){
            topicTag = data.getStringExtra("title");
            setContentWithTag();
        }
        if (requestCode == 10110) {
            // The recorder callback gives the clip path. Its duration in ms is read from the
            // file's metadata, and an empty or non-numeric value gives 0.
            SmVideoRecorder.onActivityResult(requestCode, resultCode, data, (path, thumb) -> {
                videoPath = path;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    videoLength = !TextUtils.isEmpty(d) && TextUtils.isDigitsOnly(d) ? Long.parseLong(d) : 0;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Puts "#topicTag# " in front of the current text and removes the old clickable tag at its
     * start, so switching topics replaces the old tag rather than stacking a new one. Does nothing when
     * topicTag is empty.
     */
    private void setContentWithTag() {
        if (!TextUtils.isEmpty(topicTag)) {
            String content = addSocialEt.getText().toString();
            // The spans are collected before the text is cleared; they show whether a leading
            // "#...#" is still the tag from an earlier call.
            ClickableSpan[] oldTag = addSocialEt.getText().getSpans(0, content.length(), ClickableSpan.class);
            addSocialEt.setText("");
            String[] split = content.split("#");
            // Needs at least two "#" characters with text after the second one. The leading
            // "#...#" is removed only while it is still the clickable tag from an earlier call.
            if (split.length>2 && oldTag.length > 0 && content.startsWith("#" + split[1] + "#")){
                // Example: "#old# hi" splits into "", "old" and " hi", so "#old#" is cut and " hi"
                // remains; with topic "new" the text becomes "#new#  hi", which keeps that space
                // plus the one added below.
                content = content.substring(("#" + split[1] + "#").length());
            }
            String s = "#" + topicTag + "#";
            // The tag, a space and the remaining text go through
            // ExpressionUtil.getExpressionString before the span is attached.
            Spannable spannable1 = ExpressionUtil.getExpressionString(this, s + " " + content);
            // Tapping the tag opens the topic detail screen for the current topicTag; the tag is
            // drawn blue with no underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SocialAddActivity.this, SocialTopicDetailActivity.class);
                    intent.putExtra("data",topicTag);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };
            // The span covers only "#topicTag#"; with inclusive flags, text typed at its edges
            // joins the span.
            spannable1.setSpan(clickableSpan,0,s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            addSocialEt.append(spannable1);
            // LinkMovementMethod lets the span receive taps inside the EditText; the cursor is
            // then moved to the end of the text.
            addSocialEt.setMovementMethod(LinkMovementMethod.getInstance());
            addSocialEt.setSelection(addSocialEt.getText().length());
        }
    }
}
