/*
 * Checks whether a newer app version exists and, if so, offers it in an update dialog. The
 * four-argument checkSmUpdate reads the version name and the user's auto-update setting, passes
 * the version to HttpManager's isUpgradeApps call, and reports to an OnPassUpdateCheckListener:
 * onPass when the check is skipped or fails, onNewVersion when a response arrives. When showDialog
 * is set, the static checkUpdate takes the current activity, requests write-storage permission,
 * builds a message from the response and shows an UpdateDialog, forced or optional. A lazily
 * created singleton is held in a static field.
 */
package com.galbedex.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.comment.util.ActivityManagerUtil;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.sm.db.entity.SmUpdateJson;

/**
 * 检测应用更新类
 */

public class SmUpdateManager {

    /**
     * Set by the private constructor itself, which is why getInstance discards the result of new.
     */
    private static SmUpdateManager updateManager;

    private SmUpdateManager() {
        updateManager = this;
    }

    /**
     * The null check is repeated inside the class lock so that two threads passing the first check
     * still create only one instance.
     */
    public static SmUpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (SmUpdateManager.class) {
                if (updateManager == null) {
                    new SmUpdateManager();
                }
            }
        }
        return updateManager;
    }

    /**
     * Shortcut that always sets showDialog to true.
     */
    public void checkSmUpdate(final Context context, final boolean showNomoreBox, final OnPassUpdateCheckListener listener) {
        checkSmUpdate(context, showNomoreBox, true, listener);
    }

    /**
     * 检测版本更新
     *
     * @param context
     * @param showNomoreBox 是否显示“不再提示”checkbox
     * @param listener      有结果回调
     */
    public void checkSmUpdate(final Context context, final boolean showNomoreBox, final boolean showDialog, final OnPassUpdateCheckListener listener) {
        final String versionName = AppUtil.getAppVersionName(context);
        // A disabled auto-update setting and an empty version name are both treated as a pass: no
        // request is sent, and onPass is called if a listener was given.
        if (!UserDataManager.getInstance().getUserSetting().isAutoUpdate() || TextUtils.isEmpty(versionName)) {//自动更新未打开, 或未获得版本名，不检测更新
            if (listener != null) {
                listener.onPass();
            }
            return;
        }
        HttpManager.getGetModeImpl().isUpgradeApps(versionName, new ResultUICallback<SmUpdateJson>() {
            @Override
            public void onNext(SmUpdateJson response) {
                // onNewVersion is reported before any dialog, so the listener sees the response
                // even when showDialog is false and no dialog follows.
                super.onNext(response);
                if (null != listener) {
                    listener.onNewVersion(response);
                }
                if (showDialog) {
                    checkUpdate(response, showNomoreBox, listener);
                }
            }
            @Override
            public void onError(Throwable e) {
                // Every request failure is turned into onPass, so the caller carries on as it does
                // when the check is skipped.
                super.onError(e);
                if (null != listener) {
                    listener.onPass();
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * Static, so a response obtained elsewhere can be shown. It returns silently, with no listener
     * callback, if there is no current activity or that activity is finishing.
     */
    public static void checkUpdate(final SmUpdateJson response, final boolean showNomoreBox, final OnPassUpdateCheckListener listener) {
        final Activity activity = ActivityManagerUtil.getScreenManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //在android 6.0及以上需要手动获取读写权限
        PermissionUtil.checkAndRequestPermissions(activity, new PermissionUtil.SimpleOnPermissionRequestCallback(){
            @Override
            public void onSuccess() {
                //在android 6.0以下能到这里，在android 6.0以上取得授权时也会到这里。
                String fileLength = "0m";
                // Filelength is a byte count shown in megabytes with two decimals; empty or
                // non-digit values keep "0m". For example, 5242880 * 100.0 / 1024 / 1024 = 500.0,
                // rounds to 500, and / 100.0 gives "5.0m".
                if (!TextUtils.isEmpty(response.getFilelength())) {
                    if (TextUtils.isDigitsOnly(response.getFilelength())) {
                        long length = Long.valueOf(response.getFilelength());
                        fileLength = Math.round(length * 100.0 / 1024 / 1024) / 100.0 + "m";
                    }
                }
                StringBuffer sb = new StringBuffer();
                // Content holds lines separated by '#'. Empty pieces, such as the one between
                // "a##b", are dropped, and each kept piece ends with a newline before the blank
                // line and the size.
                String[] content = response.getContent().split("#");
                for (int i = 0; i < content.length; i++) {
                    if (!TextUtils.isEmpty(content[i])) {
                        sb.append(content[i]).append("\n");
                    }
                }
                sb.append("\n").append("更新包大小：").append(fileLength);
                // Only isupdate "1" makes the update forced, and cancelling it ends the process.
                // Any other value, null included, gives an optional dialog with no cancel handler.
                if (TextUtils.equals(response.getIsupdate(), "1")) {
                    UpdateDialog updateDialog = new UpdateDialog(activity, "新版本("+response.getVersionname()+")", sb.toString())
                            .setNoShowAnyMoreCheckBox(showNomoreBox)
                            .setVersionName(response.getVersionname())
                            .setForceUpdate(true)
                            .setDownloadUrl(response.getUrl())
                            .setOnPassUpdateCheckListener(listener)
                            .setCacelClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    // 退出程序
                                    System.exit(0);
                                }
                            });
                    updateDialog.show();
                } else {
                    UpdateDialog updateDialog = new UpdateDialog(activity, "新版本("+response.getVersionname()+")", sb.toString())
                            .setNoShowAnyMoreCheckBox(showNomoreBox)
                            .setVersionName(response.getVersionname())
                            .setDownloadUrl(response.getUrl())
                            .setOnPassUpdateCheckListener(listener);
                    updateDialog.show();
                }
            }

            // Only a toast is shown here, and the listener receives no callback on this path.
            @Override
            public void onFailed() {
                //在android 6.0以上拒绝授权才会到这里。在android 6.0以下不会到这里
                Toast.makeText(activity, "应用未获得读写手机内容权限，无法下载应用", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 版本更新检测回调
     */
    public interface OnPassUpdateCheckListener {
        /**
         * Called here when auto-update is off, the version name is empty, or the request fails.
         */
        void onPass();
        void onUpdating();
        void onNewVersion(SmUpdateJson updateJson);
    }

    /**
     * No-op adapter, so callers override only the callbacks they need.
     */
    public static class SimpleOnPassUpdateCheckListener implements OnPassUpdateCheckListener {

        @Override
        public void onPass() {

        }

        @Override
        public void onUpdating() {

        }

        @Override
        public void onNewVersion(SmUpdateJson updateJson) {

        }
    }
}
