package com.galbedex.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.listeners.DownloadAppIntentService;

/**
 * Offers a new version. "Update" starts the download service with the version and url; "cancel"
 * runs the cancel action (a forced update exits there) or lets the check pass. With the
 * "don't show again" box ticked on cancel, this version is not offered again unless forced.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private static final String PREFS = "sm_update";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final Context mContext;
    private final CheckBox noShowAnyMoreCb;
    private String versionName;
    private String downloadUrl;
    private boolean forceUpdate;
    private Runnable cancelClickListener;
    private SmUpdateManager.OnPassUpdateCheckListener onPassUpdateCheckListener;

    public UpdateDialog(Context context, String title, String message) {
        super(context, R.style.dialog);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        ((TextView) view.findViewById(R.id.update_title)).setText(title);
        ((TextView) view.findViewById(R.id.update_message)).setText(message);
        noShowAnyMoreCb = (CheckBox) view.findViewById(R.id.update_no_show_cb);
        view.findViewById(R.id.update_ok).setOnClickListener(this);
        view.findViewById(R.id.update_cancel).setOnClickListener(this);
        setContentView(view);
        setCancelable(false);
    }

    public UpdateDialog setNoShowAnyMoreCheckBox(boolean show) {
        noShowAnyMoreCb.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setOnPassUpdateCheckListener(SmUpdateManager.OnPassUpdateCheckListener listener) {
        this.onPassUpdateCheckListener = listener;
        return this;
    }

    public UpdateDialog setCacelClickListener(Runnable cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    @Override
    public void show() {
        if (!forceUpdate && !TextUtils.isEmpty(versionName)
                && TextUtils.equals(versionName, getPrefs().getString(KEY_IGNORED_VERSION, null))) {
            if (onPassUpdateCheckListener != null) {
                onPassUpdateCheckListener.onPass();
            }
            return;
        }
        super.show();
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.update_ok) {
            Intent intent = new Intent(mContext, DownloadAppIntentService.class);
            intent.putExtra("version", versionName);
            intent.putExtra("downUrl", downloadUrl);
            mContext.startService(intent);
            if (onPassUpdateCheckListener != null) {
                onPassUpdateCheckListener.onUpdating();
            }
        } else {
            if (noShowAnyMoreCb.getVisibility() == View.VISIBLE && noShowAnyMoreCb.isChecked() && !TextUtils.isEmpty(versionName)) {
                getPrefs().edit().putString(KEY_IGNORED_VERSION, versionName).apply();
            }
            if (cancelClickListener != null) {
                cancelClickListener.run();
            } else if (onPassUpdateCheckListener != null) {
                onPassUpdateCheckListener.onPass();
            }
        }
    }
}
