/*
 * Runs a reply input bar inside a given root view: an edit box, a send button, and a face button
 * that toggles an expression panel. It is built from either an activity or an RxFragment, and init
 * looks up the views, wires the clicks and leaves the bar reset and dismissed. Callers set the
 * reply target with setReplyData and then call show to focus the box and raise the keyboard. Send
 * filters the text and posts it through HttpManager, with addSocialReply or addStarsignTarotReply
 * chosen by isReplySocial. On a success code the inner callback clears and dismisses the bar, then
 * notifies the success listener.
 */
package com.galbedex.base.views.widget.reply;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.widget.dialog.FaceExpressionView;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.ReturnJson;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.Locale;

public class ReplyWithJustFaceManager implements View.OnClickListener, ReplyController {

    /**
     * Starts as an empty bean, so show, dismiss and reset can read it before setReplyData runs;
     * setReplyData swaps in the caller's bean.
     */
    private ReplyTempBean       replyData     = new ReplyTempBean();
    /**
     * Only one of activity and mFragment is set, depending on the constructor used; commitText
     * builds the request callback from whichever is non-null.
     */
    private AppCompatActivity   activity      = null;
    private RxFragment mFragment  = null;
    private Context             mContext      = null;
    private FaceExpressionView  faceView;
    private EditText            editText;
    private ImageButton         faceBtn;
    private Button              sendBtn;
    private View                rootViewLayout;
    private View                rootViewWithoutFace;
    private View                parentView;
    /**
     * Picks the endpoint commitText posts to; false (the default) uses addStarsignTarotReply.
     */
    private boolean             isReplySocial = false;
    private OnViewShowListener  onViewShowListener;
    private OnCommentSuccessListener onCommentSuccessListener;

    public ReplyWithJustFaceManager(AppCompatActivity activity, View root) {
        this.activity = activity;
        mContext = activity;
        // parentView must contain ques_reply_layout, because init runs every child lookup on that
        // view.
        parentView = root;

        init();
    }

    public ReplyWithJustFaceManager(RxFragment lifecycleProvider, View root) {
        mFragment = lifecycleProvider;
        mContext = mFragment.getContext();
        parentView = root;

        init();
    }

    private void init() {
        rootViewLayout = parentView.findViewById(R.id.ques_reply_layout);
        rootViewWithoutFace = parentView.findViewById(R.id.ques_reply_layout_without_face);
        editText = (EditText) rootViewLayout.findViewById(R.id.pop_reply_et);
        editText.setOnClickListener(this);
        // Posted, so the focus is cleared on a later UI loop turn, dropping any focus the box took
        // while being attached.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.clearFocus();
            }
        });
        sendBtn = (Button) rootViewLayout.findViewById(R.id.pop_reply_send_btn);
        sendBtn.setOnClickListener(this);
        faceBtn = (ImageButton) rootViewLayout.findViewById(R.id.pop_reply_face);
        faceBtn.setOnClickListener(this);
        faceView = (FaceExpressionView) rootViewLayout.findViewById(R.id.pop_reply_face_view);
        faceView.setEditText(editText);
        // reset clears the text and the panel, and dismiss then hides the action row and the
        // keyboard, so the bar starts closed.
        reset();
        dismiss();
    }

    /**
     * 撤下控件
     */
    public void dismiss() {
        // If the box was disabled, it is re-enabled and its text is reloaded from replyData's
        // content.
        if (!editText.isEnabled()) {
            editText.setEnabled(true);
            editText.setText(replyData.getContent());
        }
        faceBtn.setEnabled(true);
        sendBtn.setEnabled(true);
        // setNowLayout below makes the action row visible at once, and this runnable hides it 200
        // ms later, so the row ends up hidden.
        rootViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootViewLayout.findViewById(R.id.ques_reply_action_layout).setVisibility(View.GONE);
            }
        }, 200);
        editText.clearFocus();
        setNowLayout(4);
        AppUtil.closeInputWindow(editText);
        if (onViewShowListener != null) {
            onViewShowListener.onDimiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pop_reply_send_btn) {//发送回复
            if (replyData != null) {
                // The keyboard is closed 200 ms later whether or not the text turns out to be
                // empty.
                closeInput();
                // This checks the raw text; commitText checks again after emoji filtering, so text
                // that filters down to nothing gets the same toast there.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(mContext, "请输入回复内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The empty image URL is passed on only by the non-social endpoint.
                    commitText("");
                }
            }
        } else if (id == R.id.pop_reply_face) {
            // The keyboard goes first, and after 200 ms the panel toggles: GONE leads to mode 3,
            // which shows the panel, and otherwise mode 4 hides it.
            AppUtil.closeInputWindow(editText);
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (faceView.getVisibility() == View.GONE) {
                        setNowLayout(3);
                    } else
                        setNowLayout(4);
                }
            }, 200);
        } else if (id == R.id.pop_reply_et) {
            // With no logged-in user, tapping the box opens login instead of focusing it.
            if (UserDataManager.getInstance().getUserSystem() == null) {
                ActivityRouter.goToLoginActivity(mContext);
            } else {
                editText.requestFocus();
                // Mode 4 hides the expression panel so that it and the keyboard are not both up.
                setNowLayout(4);
            }
        }
    }

    public void setReplySocial(boolean replySocial) {
        isReplySocial = replySocial;
    }

    public void setOnViewShowListener(OnViewShowListener listener) {
        onViewShowListener = listener;
    }

    private void commitText(String imgUrl) {
        String content = editText.getText().toString();
        content = StringUtil.emojiFilter(content);
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // If neither an activity nor a fragment is held, no request is sent and nothing is shown
        // to the user.
        ResultUICallback<ReturnJson> httpCallback = null;
        if (activity != null) {
            httpCallback = new HttpCallback(activity).setLoadingDialogMessage("评论中...").showErrorOnly();
        } else if (mFragment != null) {
            httpCallback = new HttpCallback(mFragment).setLoadingDialogMessage("评论中...").showErrorOnly();
        }
        if (httpCallback != null) {
            if (isReplySocial) {
                // The two endpoints take their arguments in different orders, so each call must
                // keep to its own signature.
                HttpManager.getPostModelImpl().addSocialReply(replyData.getAppUserId(),
                        replyData.getToappuser(),
                        replyData.getStId(),
                        content,
                        replyData.getParentsId(),
                        httpCallback);
            } else {
                HttpManager.getPostModelImpl().addStarsignTarotReply(content,
                        replyData.getAppUserId(),
                        replyData.getParentsId(),
                        imgUrl,
                        replyData.getStId(),
                        replyData.getToappuser(),
                        httpCallback);
            }

        }

    }

    /**
     * 关小键盘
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

    public View getRootViewLayout() {
        // Returns the without-face layout, as getReplyViewLayout does, not the layout with the
        // edit box.
        return rootViewWithoutFace;
    }

    /**
     * 设置现在屏幕显示的状态（3：表情面板，其他：键盘）
     */
    private void setNowLayout(int keypad_type) {
        // The action row is always made visible first; dismiss hides it afterwards with a delayed
        // runnable.
        rootViewLayout.findViewById(R.id.ques_reply_action_layout).setVisibility(View.VISIBLE);
        // Only 3 selects the panel, and every other value means keyboard mode; this class passes 4
        // for that.
        switch (keypad_type) {
            case 3:
                faceView.setVisibility(View.VISIBLE);
                faceBtn.setImageResource(R.drawable.add_icon_face_press);
                break;
            default:
                faceView.setVisibility(View.GONE);
                faceBtn.setImageResource(R.drawable.add_icon_face_selector);
                break;
        }
    }

    public void setOnCommentSuccessListener(OnCommentSuccessListener onCommentSuccessListener) {
        this.onCommentSuccessListener = onCommentSuccessListener;
    }

    public View getReplyViewLayout() {
        return rootViewWithoutFace;
    }

    public void resetFaceView() {
        faceView.reset();
    }

    public void reset() {
        editText.setText("");
        // The stored content is cleared as well, so a later dismiss that restores text from it
        // restores an empty string.
        replyData.setContent("");
        resetFaceView();
        setNowLayout(4);
    }

    @Override
    public void setReplyData(ReplyTempBean replyData) {
        editText.clearFocus();
        // This is an identity check, so a distinct but equal bean still counts as new; for null or
        // the same bean, only the keyboard is closed and the hint is left as it was.
        if (replyData == null || replyData == this.replyData) {
            AppUtil.closeInputWindow(editText);
            return;
        }
        this.replyData = replyData;
        if (editText != null) {
            // The hint is built from the user name; for the name Ann it reads 回复Ann:, since %1s
            // only pads names shorter than one character.
            editText.setHint(String.format(Locale.CHINESE, "回复%1s:", replyData.getUserName()));
        }
        setNowLayout(4);
        AppUtil.closeInputWindow(editText);
    }

    @Override
    public ReplyTempBean getReplyData() {
        return replyData;
    }

    @Override
    public void show() {
        // Only rootViewLayout is shown here; dismiss hides just the action row, not this layout.
        rootViewLayout.setVisibility(View.VISIBLE);
        editText.setHint(String.format(Locale.CHINESE, "回复%1s:", replyData.getUserName()));
        // The keyboard is raised 100 ms later, after the requestFocus at the end of this method,
        // so it opens on the focused box.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText != null)
                    AppUtil.showSoftInputWindow(editText);
            }
        }, 100);
        if (onViewShowListener != null) {
            onViewShowListener.onShow();
        }
        editText.requestFocus();
    }

    public interface OnViewShowListener {

        void onShow();

        void onDimiss();
    }

    public interface OnCommentSuccessListener {
        void onSuccess();
    }

    private class HttpCallback extends ResultUICallback<ReturnJson> {

        HttpCallback(Activity a) {
            super(a, true);
        }

        HttpCallback(Fragment f) {
            super(f, true);
        }

        @Override
        public void onNext(ReturnJson returnJson) {
            // Code 1 means success: the server's message is toasted, and reset runs before
            // dismiss, so dismiss finds empty content to restore.
            if (returnJson.getCode() == 1) {
                Toast.makeText(mContext, returnJson.getContent(), Toast.LENGTH_SHORT).show();
                reset();
                dismiss();
                if (onCommentSuccessListener != null) {
                    onCommentSuccessListener.onSuccess();
                }
            } else {
                // Any other code is passed to onError, with the server's content as the message.
                onError(new Throwable(returnJson.getContent()));
            }
        }
    }
}
