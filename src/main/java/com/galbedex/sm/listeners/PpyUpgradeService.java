/*
 * Downloads an APK from the URL in the start intent into an upgrade folder on external storage,
 * shows progress in a notification, then opens the system installer. onStartCommand picks the
 * target file, posts the first notification and starts a DownloadTask on a new thread. That task
 * calls downloadFile, which streams the body to disk and posts progress messages. Each
 * notification change after the first happens in messageHandler, which also stops the service on
 * success or failure. The fields set in onStartCommand must be filled before the thread starts,
 * since the task and the handler read them.
 */
package com.galbedex.sm.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.orhanobut.logger.Logger;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.sm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PpyUpgradeService extends Service {

    private static final int MSG_DOWNLOAD_COMPLETE = 0; // 下载完成
    private static final int MSG_DOWNLOAD_FAILED = 1; // 下载失败
    /**
     * Progress messages carry the stepped percentage in arg1.
     */
    private static final int MSG_PROGRESS = 2;
    /**
     * Shared by the first notification, each progress update and the cancel on success, so updates
     * replace one entry rather than adding new ones.
     */
    public static int PROGRESS_NOTIFICATION_ID = 100; // 消息id
    /**
     * Static so other code can check it without binding; set true when a start begins and false
     * when external storage is missing.
     */
    public static boolean isDownloading = false;
    private File upgradeDir = null;
    private File apkFile = null;
    private String downloadUrl;

    private NotificationManager notificationManager = null;
    /**
     * MSG_PROGRESS edits this notification's contentView, so during a download it must be the one
     * built from the update_content_view layout.
     */
    private Notification notification = null;
    /**
     * Opens the main activity at first; only the success branch replaces it with the install
     * intent, so the failure notification reuses the main-activity intent.
     */
    private PendingIntent pendingIntent = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service with nothing to redeliver;
        // without a URL there is nothing to download, so it stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        isDownloading = true;
        String version = intent.getStringExtra("version");
        downloadUrl = intent.getStringExtra("downUrl");
        // If external storage is not mounted the download is abandoned. Otherwise the name is a
        // fixed prefix plus the version (version 3.2 gives prefix3.2.apk), or a fixed name when no
        // version is given.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            upgradeDir = new File(BaseConfig.DEFAULT_OUTSIDE_DIR, "/upgrade/");
            if (version != null && version.length() > 0) {
                String apkName = "zhiming" + version + ".apk";
                apkFile = new File(upgradeDir.getPath(), apkName);
            } else {
                apkFile = new File(upgradeDir.getPath(), "zhiming.apk");
            }
        } else {
            isDownloading = false;
            stopSelf();
            return START_NOT_STICKY;
        }


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();

        Intent intentMain = ActivityRouter.getMainActivityByPackageName(this.getApplicationContext());
        // CLEAR_TOP brings an existing main activity forward when the notification is tapped,
        // instead of stacking a copy.
        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intentMain, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.downurl_img);
        mBuilder.setTicker("开始下载知命");
        mBuilder.setContentTitle("知命");
        mBuilder.setContentText("正在下载");
        mBuilder.setContentIntent(pendingIntent);
        // The custom layout holds the progress bar and text that MSG_PROGRESS updates.
        mBuilder.setContent(new RemoteViews(getPackageName(), R.layout.update_content_view));
        notification = mBuilder.build();
        notificationManager.notify(PROGRESS_NOTIFICATION_ID, notification);
        // The download runs off the main thread, and its outcome comes back as a message to
        // messageHandler.
        new Thread(new DownloadTask()).start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created with the no-argument constructor while the service is built, so it is tied to the
     * main thread's looper; notifications and startActivity therefore run there.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_COMPLETE:
                    notificationManager.cancel(PROGRESS_NOTIFICATION_ID);
                    // Installs the downloaded APK.
                    String authority = getPackageName() + ".fileprovider";
                    Logger.d("下载安装包，主机名：" + authority);
                    Uri uri = FileProvider.getUriForFile(PpyUpgradeService.this, authority, apkFile);
                    Logger.d("下载安装包完成，uri地址：" + uri.getPath());
                    Logger.d("文件下载路径：" + apkFile.getPath());
                    Intent promptInstallIntent = new Intent(Intent.ACTION_VIEW);
                    //特殊处理
                    promptInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    promptInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstallIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The same install intent backs the notification, so tapping it later reopens
                    // the installer; autoCancel removes it on tap.
                    pendingIntent = PendingIntent.getActivity(PpyUpgradeService.this, 0, promptInstallIntent, 0);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(PpyUpgradeService.this);
                    mBuilder.setSmallIcon(R.drawable.downurl_img);
                    mBuilder.setTicker("开始下载知命");
                    mBuilder.setContentTitle("知命");
                    mBuilder.setContentText("下载完成,点击安装。");
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);// 设置默认声音
                    mBuilder.setAutoCancel(true); //设置点击后取消Notification
                    notification = mBuilder.build();
                    notificationManager.notify(MSG_DOWNLOAD_COMPLETE, notification);
                    // The installer opens at once as well; the notification stays for a later tap.
                    startActivity(promptInstallIntent);
                    stopSelf();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    // Downloading failed: the notification asks the user to download again, and the service stops.
                    stopSelf();
                    NotificationCompat.Builder failBuilder = new NotificationCompat.Builder(PpyUpgradeService.this);
                    failBuilder.setSmallIcon(R.drawable.downurl_img);
                    failBuilder.setTicker("开始下载知命");
                    failBuilder.setContentTitle("知命");
                    failBuilder.setContentText("下载失败,请点击重新下载!");
                    failBuilder.setContentIntent(pendingIntent);
                    failBuilder.setContent(new RemoteViews(getPackageName(), R.layout.update_content_view));
                    failBuilder.setAutoCancel(true);
                    notification = failBuilder.build();
                    notificationManager.notify(MSG_DOWNLOAD_COMPLETE, notification);
                    break;
                case MSG_PROGRESS:
                    // The bar maximum is 100; notifying with the same id replaces the shown
                    // notification.
                    notification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
                    notification.contentView.setTextViewText(R.id.content_view_text1, "下载中" + msg.arg1 + "%");
                    notificationManager.notify(PROGRESS_NOTIFICATION_ID, notification);
                    break;

                default:
                    // Any unknown message code just stops the service.
                    stopSelf();
            }
        }
    };

    /**
     * Streams downloadUrl into saveFile and returns the number of bytes written, 0 for an empty
     * body. A 404 throws, as do connection or read failures; the connection and both streams are
     * closed in finally either way.
     */
    public long downloadFile(String downloadUrl, File saveFile)
            throws Exception {
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        FileOutputStream out = null;
        long bufferSize = 0L;

        try {
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(20 * 1000);

            // getContentLength is -1 when the server sends no length; totalSize is then not
            // positive, so no progress is reported and currentSize stays 0.
            totalSize = urlConnection.getContentLength();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            in = urlConnection.getInputStream();
            out = new FileOutputStream(saveFile);

            byte[] buffer = new byte[1024];
            int readSize = 0;

            while ((readSize = in.read(buffer)) != -1) {
                out.write(buffer, 0, readSize);
                bufferSize += readSize;
                // The percentage is computed in long before the cast, so large files do not
                // overflow the multiplication.
                currentSize = totalSize > 0 ? (int) (bufferSize * 100 / totalSize) : 0;
                // progress is reported in steps of 2 percent
                if (totalSize > 0 && (updateTotalSize == 0
                        || currentSize - 2 > updateTotalSize)) {
                    // Example with 10240 bytes in full 1024-byte reads: the first read gives 10%
                    // and reports 2; the second gives 20%, and 20-2 > 2, so it reports 4. The
                    // reported value grows by at most 2 per read and can lag the real one.
                    updateTotalSize += 2;
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_PROGRESS;
                    message.arg1 = updateTotalSize;
                    messageHandler.sendMessage(message);
                    // The same stepped value is also broadcast under this action for any
                    // registered receiver.
                    Intent mIntent = new Intent("com.service.progress");
                    mIntent.putExtra("downloadCount", updateTotalSize);
                    getApplicationContext().sendBroadcast(mIntent);
                }
            }
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return bufferSize;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no interface is returned.
        return null;
    }

    /**
     * Prepares the folder and file, downloads, then sends exactly one message: complete when bytes
     * arrived, failed when none did or anything threw.
     */
    class DownloadTask implements Runnable {
        /**
         * One Message is taken when the task is built; each path sends it once, after setting
         * what.
         */
        Message msg = messageHandler.obtainMessage();

        @Override
        public void run() {
            msg.what = MSG_DOWNLOAD_COMPLETE;
            try {
                long downloadSize;
                // check target save folder
                if (!upgradeDir.exists()) {
                    upgradeDir.mkdirs();
                }

                // check save file
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                downloadSize = downloadFile(downloadUrl, apkFile);
                // Zero bytes counts as failure even without an exception.
                if (downloadSize > 0) {
                    messageHandler.sendMessage(msg);
                    // A final 100 is broadcast because the stepped progress may stop short of it.
                    Intent mIntent = new Intent("com.service.progress");
                    mIntent.putExtra("downloadCount", 100);
                    getApplicationContext().sendBroadcast(mIntent);
                } else {
                    msg.what = MSG_DOWNLOAD_FAILED;
                    messageHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, including the 404 from downloadFile, becomes the failure message.
                e.printStackTrace();
                msg.what = MSG_DOWNLOAD_FAILED;
                messageHandler.sendMessage(msg);
            }
        }
    }

}
