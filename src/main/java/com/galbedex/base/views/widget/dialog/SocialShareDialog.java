package com.galbedex.base.views.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.galbedex.base.R;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.util.ThirdShareManager;
import com.galbedex.sm.db.entity.SmShare;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Bottom dialog with the share platforms. The content comes from setSmShare or, loaded from the
 * server, from getShareInfoByShareKind; a tap on a platform goes to the item click listener when
 * one is set, else shares the content there through ThirdShareManager.
 */
public class SocialShareDialog extends Dialog implements View.OnClickListener {

    public interface OnShareItemClickListener {
        void onClick(SmShare smShare, SHARE_MEDIA platform);
    }

    private final Activity mActivity;
    private SmShare smShare;
    private OnShareItemClickListener onShareItemClickListener;
    private ThirdShareManager.OnShareResultListener onShareResultListener;

    public SocialShareDialog(Activity activity) {
        super(activity, R.style.dialog);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_social_share, null, false);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    public SocialShareDialog setSmShare(SmShare smShare) {
        this.smShare = smShare;
        return this;
    }

    public SmShare getSmShare() {
        return smShare;
    }

    /**
     * Loads the share content of this kind from the server; shareMode is stored in it.
     */
    public void getShareInfoByShareKind(int shareKind, final int shareMode) {
        HttpManager.getGetModeImpl().getShareContent(shareKind, new ResultUICallback<SmShare>() {
            @Override
            public void onNext(SmShare share) {
                if (share != null) {
                    share.setShareMode(shareMode);
                    smShare = share;
                }
            }
        }.unShowDefaultMessage());
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.onShareItemClickListener = listener;
    }

    public void setOnShareResultListener(ThirdShareManager.OnShareResultListener listener) {
        this.onShareResultListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        SHARE_MEDIA platform;
        if (id == R.id.share_weixin) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.share_weixin_circle) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (id == R.id.share_qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (id == R.id.share_qzone) {
            platform = SHARE_MEDIA.QZONE;
        } else if (id == R.id.share_sina) {
            platform = SHARE_MEDIA.SINA;
        } else {
            return;
        }
        if (smShare == null) {
            Toast.makeText(mActivity, R.string.share_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (onShareItemClickListener != null) {
            onShareItemClickListener.onClick(smShare, platform);
        } else {
            ThirdShareManager.share(mActivity, smShare, null, platform, onShareResultListener);
        }
    }
}
