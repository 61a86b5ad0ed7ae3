/*
 * Gates the host app on a companion package. It first reads an app id and key from the manifest
 * meta-data into AppConfigStore. It then checks that PACKAGENAME is installed with a
 * signing-certificate digest equal to CERT_SHA1_FINGERPRINT_VALUE, and calls the callback's onDone
 * when it is. When the package is missing, it leads the user through modal dialogs that choose a
 * path by network state, enqueue the package download, and then offer install or recheck. The
 * dialogs, listeners and download callback share context, callback, the current dialog, the
 * downloading flag and the downloaded file; start must run first and release ends the session.
 */
package com.baidu.soleagencysdk.install;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.soleagencysdk.report.EventReporter;
import com.baidu.soleagencysdk.api.InstallCallback;
import com.baidu.soleagencysdk.config.AppConfigStore;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver.DownloadListener;
import com.baidu.soleagencysdk.downloadapk.DownloadManager;
import com.baidu.soleagencysdk.util.AppContext;
import com.baidu.soleagencysdk.util.DeviceInfo;
import com.baidu.soleagencysdk.util.HashUtil;
import com.baidu.soleagencysdk.util.IoUtil;
import com.baidu.soleagencysdk.util.NetworkUtil;
import com.baidu.soleagencysdk.util.SdkLog;

import java.io.File;

public class ShouzhuInstaller {
    private static final String PACKAGENAME = "com.baidu.appsearch";
    private static final String CERT_SHA1_FINGERPRINT_VALUE = "C2B0B497D0389E6DE1505E7FD8F4D539";
    private Context context;
    /**
     * The most recently shown dialog; showDialog replaces it without dismissing the earlier one,
     * so dismissDialog only closes this latest one.
     */
    private AlertDialog dialog;
    private InstallCallback callback;
    /**
     * Set when a download is enqueued and cleared only in onDownloaded, so repeated taps while a
     * download runs enqueue nothing new.
     */
    private boolean downloading = false;
    /**
     * Local file of the downloaded package, resolved from downloadUri by setApkUri; it stays null
     * until a download completes and its path resolves.
     */
    private File apkFile;
    private String downloadUri;

    public ShouzhuInstaller() {
    }
    
    /**
     * Meta-data is read first because a missing id or key ends in the error dialog with no install
     * check at all; on success, an installed package finishes at once and a missing one opens the
     * install prompt.
     */
    public void start(Context context, InstallCallback callback) {
    	this.context = context;
        this.callback = callback;

        if (readAppMetaData(context)) {
            EventReporter.logAction(2001);
            if (isShouzhuInstalled(context)) {
                EventReporter.logAction(2002);
                notifyCallback();
            } else {
                EventReporter.logAction(2003);
                showInstallPrompt();
            }
        } else {
            showAppIdError();
        }
    }
    
    /**
     * Only the context that started the session can release it, so a release from another context
     * leaves the current dialog and callback in place.
     */
    public void release(Context context) {
    	if (context == this.context) {
	        dismissDialog();
	        callback = null;
	        this.context = null;
    	}
    }
    
    /**
     * Clearing callback after onDone makes it fire at most once, even though several listeners and
     * the download callback can reach this method.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onDone();
            callback = null;
        }
    }

    private boolean readAppMetaData(Context cxt) {
        boolean ret = false;
        try {
            ApplicationInfo appInfo = cxt.getPackageManager()
                    .getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle this line throws, and the catch below logs
            // it so the method returns false.
            Object outAppIdObj = appInfo.metaData.get("BDAPPID");
            Object outSecretObj = appInfo.metaData.get("BDAPPKEY");

            // Values go through toString, so a numeric meta-data entry such as 12345 becomes the
            // string "12345".
            String outAppId = outAppIdObj != null ? outAppIdObj.toString() : null;
            String outSecret = outSecretObj != null ? outSecretObj.toString() : null;

            if (isNullOrEmpty(outAppId) || isNullOrEmpty(outSecret)) {
                SdkLog.info("not found appid & appkey in meta-data");
            } else {
                AppConfigStore.setAppId(outAppId);
                AppConfigStore.setAppKey(outSecret);
                ret = true;
            }
        } catch (Exception e) {
            SdkLog.info("failed to find appid & appkey in meta-data, with exception :");
            SdkLog.logException(e);
        }
        return ret;
    }

    private boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    private boolean isShouzhuInstalled(Context context){
        boolean bRet = false;
        String szCheckPackage = PACKAGENAME;
        String szCheckSigature = CERT_SHA1_FINGERPRINT_VALUE;
        try {
            PackageManager packageMgr = context.getPackageManager();
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            PackageInfo packageInfo = packageMgr.getPackageInfo(szCheckPackage,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // With a non-empty expected value, only the first signature is hashed and compared
            // case-insensitively; an empty expected value would accept any signature through the
            // else branch.
            if (packageInfo != null && !szCheckSigature.isEmpty()) {
                byte[] certBytes = packageInfo.signatures[0].toByteArray();
                String certFp = HashUtil.digestHex(certBytes, 0, certBytes.length);
                // A null digest becomes empty, which cannot equal the non-empty expected value, so
                // the check fails.
                if (certFp == null) {
                    certFp = "";
                }
                bRet = szCheckSigature.equalsIgnoreCase(certFp);
            }
            else if (packageInfo != null) {
                bRet = true;
            }

        }catch (Exception e){
            e.printStackTrace();
            SdkLog.info("failed to find shouzhu installed, with exception :");
            SdkLog.logException(e);
        }

        return bRet;
    }

    private AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(context);
    }

    private AlertDialog showDialog(AlertDialog.Builder builder) {
        final AlertDialog dialog = builder.create();
        // Outside touches and the back key cannot close any dialog shown here; the key listener
        // instead sends the user to the home screen and consumes the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bRet = false;
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                    bRet = true;
                }

                return bRet;
            }
        });

        // The dialog must be shown before callers read getButton, which returns null until then.
        dialog.show();
        this.dialog = dialog;

        return dialog;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showAppIdError() {
        AlertDialog.Builder builder = createBuilder();
        builder.setTitle("接入失败");
        builder.setMessage("无法找到接入的APPID信息");

        showDialog(builder);
    }

    private void showInstallPrompt() {
        AlertDialog.Builder builder = createBuilder();

        // The host app label from AppContext prefixes the message, so AppContext should already
        // hold a context; otherwise getAppLabel yields an empty label.
        String message = AppContext.getAppLabel() +
                "为百度手机助手独家合作应用，您的设备中并未检测到百度手机助手，无法使用本应用";
        builder.setMessage(message);

        // A builder listener lets the dialog close itself after the tap, so the prompt is already
        // gone when the install listener opens the next dialog.
        builder.setPositiveButton("立即安装", createInstallListener());
        showDialog(builder);
    }

    private void showReinstallDialog() {
        AlertDialog.Builder builder = createBuilder();

        builder.setMessage("请安装百度手机助手后，继续使用");

        // The buttons are added with null listeners and rewired after showing. View listeners set
        // directly on the buttons replace the default close-on-click, so this dialog stays open
        // until dismissDialog runs.
        builder.setPositiveButton("已完成安装", null);
        builder.setNegativeButton("重新安装", null);
        AlertDialog dialog = showDialog(builder);
        Button recheckButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button retryButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        recheckButton.setOnClickListener(createRecheckListener());
        retryButton.setOnClickListener(createRetryListener());
    }

    private void showMobileDataDialog() {
        EventReporter.logAction(2007);
        AlertDialog.Builder builder = createBuilder();

        builder.setMessage("未使用wifi联网，下载百度手机助手将使用数据流量");
        builder.setPositiveButton("继续下载", createMobileDataListener());
        showDialog(builder);
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = createBuilder();

        builder.setMessage("设备未联网，请联网下载百度手机助手");

        // Uses the same rewiring as the reinstall dialog, so the dialog stays open while the user
        // visits settings and comes back.
        builder.setPositiveButton("网络配置", null);
        AlertDialog dialog = showDialog(builder);
        Button networkConfigButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        networkConfigButton.setOnClickListener(createNetworkSettingsListener());
    }

    private DialogInterface.OnClickListener createMobileDataListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventReporter.logAction(2008);

                // The package is checked again in case it was installed while this confirmation
                // was open.
                if (isShouzhuInstalled(context)) {
                    dismissDialog();
                    notifyCallback();
                } else {
                    startDownloadNow();
                }
            }
        };
    }

    private DialogInterface.OnClickListener createInstallListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventReporter.logAction(2004);

                // Cases are tried in order: already installed, Wi-Fi, any other network, and no
                // network; code 2005 is logged only for the last.
                if (isShouzhuInstalled(context)) {
                    dismissDialog();
                    notifyCallback();
                } else if (DeviceInfo.isWifiConnected(context)) {
                    startDownloadNow();
                } else if (NetworkUtil.isNetworkAvailable()) {
                    // 移动网络提示
                    showMobileDataDialog();
                } else {
                    EventReporter.logAction(2005);
                    // 无网提示
                    showNoNetworkDialog();
                }
            }
        };
    }

    private View.OnClickListener createNetworkSettingsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.logAction(2006);

                // Only when there is still no network does the dialog stay open and open the Wi-Fi
                // settings, so the user can return and tap again.
                if (DeviceInfo.isWifiConnected(context)) {
                    dismissDialog();
                    startDownloadNow();
                } else if (NetworkUtil.isNetworkAvailable()) {
                    dismissDialog();
                    showMobileDataDialog();
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            }
        };
    }

    private View.OnClickListener createRecheckListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShouzhuInstalled(context)) {
                    dismissDialog();
                    notifyCallback();
                } else {
                    // The toast uses the dialog's context while one is held, the same choice
                    // getDialogContext makes.
                    Context c;
                    if (dialog != null) {
                        c = dialog.getContext();
                    } else {
                        c = context;
                    }
                    Toast.makeText(c, "未检测到百度手机助手",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private View.OnClickListener createRetryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apkFile == null) {
                    showProgressOrError();
                    // no file after a failed download: try again (nothing new while one runs)
                    startDownload(false);
                    return;
                }

                // An existing file is installed from downloadUri. A vanished file triggers a new
                // download, which adds nothing beyond the toast if one is already running.
                if (apkFile.exists()) {
                    EventReporter.logAction(2004);
                    CompleteReceiver.installApk(getDialogContext(), downloadUri);
                } else {
                    showProgressOrError();
                    // 以下载管理器为准，重新尝试下载apk
                    startDownload(false);
                }
            }
        };
    }

    private Context getDialogContext() {
        Context ret;
        if (dialog != null) {
            ret = dialog.getContext();
        } else {
            ret = context;
        }
        return ret;
    }

    /**
     * Shows a progress toast when a network is available and a network error toast otherwise,
     * without checking whether a download is running.
     */
    private void showProgressOrError() {
        if (NetworkUtil.isNetworkAvailable()) {
            showToast("正在下载中……");
        } else {
            showToast("网络连接异常，请检查网络配置");
        }
    }

    private void showToast(String message) {
        Toast.makeText(getDialogContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void startDownload(boolean showReinstallDialog) {
        // The reinstall dialog is shown on every call with true, even when the download below is
        // skipped because one is already running.
        if (showReinstallDialog) {
            showReinstallDialog();
        }
        if (!downloading) {
            downloading = true;
            EventReporter.logAction(2009);

            DownloadManager dm = DownloadManager.getInstance();
            String uri = AppConfigStore.getDownloadUrl();
            // The target package name is passed as the download file name.
            String fileName = "com.baidu.appsearch";
            dm.enqueueDownload(context, uri, fileName, createDownloadCallback(), null);
        }
    }

    private void startDownloadNow() {
        startDownload(true);
    }

    /**
     * onDownloaded records the file and clears the flag. onInstalled ends the session and, once
     * the package verifies, passes null to setApkUri so the downloaded file is deleted.
     */
    private DownloadListener createDownloadCallback() {
        return new DownloadListener() {
            @Override
            public void onDownloaded(Object task, String uri) {
                downloading = false;
                EventReporter.logAction(2010);
                setApkUri(uri);
            }

            @Override
            public void onInstalled(Object downloadInfo) {
                EventReporter.logAction(2011);

                dismissDialog();
                notifyCallback();

                if (isShouzhuInstalled(getDialogContext())) {
                    setApkUri(null);
                }
            }

            @Override
            public void onFinished(Object task) {
            }
        };
    }

    private void setApkUri(String null_string) {
        final String uri;
        uri = null_string == null ? "" : null_string;
        downloadUri = downloadUri == null ? "" : downloadUri;
        if (!downloadUri.equals(uri)) {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
                apkFile = null;
                downloadUri = "";
            }

            if (!uri.isEmpty()) {
                // If the uri does not resolve to a path, the exception is printed and apkFile
                // keeps its prior value (null if the old file was just deleted), while downloadUri
                // still takes the new uri.
                try {
                    String filePath = IoUtil.getFilePathFromUri(context, Uri.parse(uri));
                    apkFile = new File(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloadUri = uri;
            }
        }
    }
}
