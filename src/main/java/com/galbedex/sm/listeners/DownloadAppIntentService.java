/*
 * Downloads an update APK in the background and leads the user to install it. onHandleIntent runs
 * on the IntentService worker thread. It prepares a fresh target file, posts an indeterminate
 * notification and calls downloadApk. That Observable has no scheduler, so the HTTP read and every
 * observer callback run on the same thread before onHandleIntent returns. Progress, completion and
 * failure all reuse NOTIFICATION_ID, so each notify replaces the previous notice. The observer
 * reads the fields set in onHandleIntent, which is why the install step uses apkFile rather than
 * the file parameter.
 */
package com.galbedex.sm.listeners;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.galbedex.base.config.BaseConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.sm.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import rx.exceptions.Exceptions;

/**
 * 下载更新包
 */
public class DownloadAppIntentService extends IntentService {

    /**
     * Used by every notify and cancel here, so each state replaces the last one; its string form
     * also serves as the notification channel id.
     */
    public static int NOTIFICATION_ID = 100;


    private File upgradeDir = null;

    private String downloadUrl;
    private File apkFile = null;
    private NotificationManager notificationManager = null;
    private Intent currentIntent;
    private PendingIntent pendingIntent = null;
    private NotificationCompat.Builder notificationBuilder;


    /**
     * The system instantiates the service through this no-argument constructor; "download" names
     * the worker thread.
     */
    public DownloadAppIntentService() {
        super("download");
    }


    public DownloadAppIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("知命下载", "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        currentIntent = intent;
        String version = intent.getStringExtra("version");
        downloadUrl = intent.getStringExtra("downUrl");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            upgradeDir = new File(BaseConfig.DEFAULT_OUTSIDE_DIR, "/upgrade/");
            String fileName = "sm.apk";
            // A version such as "2.1" gives sm2.1.apk. The getName check rejects a version that
            // adds path separators: "../x" gives "x.apk" from getName, so the default sm.apk is
            // kept.
            if (version != null && version.length() > 0) {
                String versionedName = "sm" + version + ".apk";
                if (versionedName.equals(new File(versionedName).getName())) {
                    fileName = versionedName;
                }
            }
            apkFile = new File(upgradeDir.getPath(), fileName);
            // The directory is created before the file, and a leftover APK from an earlier run is
            // deleted so each download starts from an empty file.
            File file = new File(apkFile.getParentFile().getPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            if (apkFile.exists()) {
                apkFile.delete();
            }
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If the file can't be created, the user is told to check read/write permissions
                // and neither the notification nor the download is started.
                Toast.makeText(this, "更新包文件创建失败，请检查应用读写权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Logger.d("知命下载", "更新包下载服务已经开启onStartCommand");
        Intent intent1 = ActivityRouter.getMainActivityByPackageName(getApplicationContext());
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0,
                intent1, 0);
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_ID + "");
        // The progress bar stays indeterminate (max 100, current 0) until the first percentage
        // arrives.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("开始下载应用更新")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载")
                .setProgress(100, 0, true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        downloadApk(downloadUrl, apkFile);
    }



    public void downloadApk(String url, File file) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // executeGET runs before the try, so if it throws there is no response to close.
                // RxJava's create passes that throwable, like the one thrown for a failed status,
                // to onError.
                Response responseBody = SmHttpClient.executeGET(url);
                try {
                    if (responseBody.isSuccessful()) {
                        InputStream is = responseBody.body().byteStream();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            long current = 0;
                            int len = 0;
                            byte[] buf = new byte[1024];
                            // contentLength is -1 when the server sends no length. Total is then
                            // not positive, so no progress is emitted, though the file is still
                            // written.
                            long total = responseBody.body().contentLength();
                            Logger.d("知命下载", "更新包下载服务 开始读取下载数据");
                            int percent = 0;
                            while ((len = is.read(buf)) != -1) {
                                fileOutputStream.write(buf, 0, len);
                                current += len;
                                // percent rises by only 2 per chunk, and only when the real figure
                                // is more than 2 points ahead, so it lags behind and stays below
                                // 100. With total 10000 and full 1024-byte reads: chunk 1 gives
                                // real 10, and percent is 0, so it becomes 2; chunk 2 gives real
                                // 20, 20-2>2, so it becomes 4.
                                int newPercent = total > 0 ? (int) (current * 100 / total) : percent;
                                // 进度每次前进2%
                                if (total > 0 && (percent == 0 || newPercent - 2 > percent)) {
                                    percent += 2;
                                    e.onNext(percent);
                                }
                            }
                        } finally {
                            // Both streams close even if a read or write throws, and onComplete is
                            // signalled only after they are closed.
                            fileOutputStream.close();
                            is.close();
                        }
                        e.onComplete();
                    } else {
                        // Exceptions.propagate wraps the IOException in an unchecked exception;
                        // the outer finally still closes the response.
                        throw Exceptions.propagate(new IOException("下载失败"));
                    }
                } finally {
                    responseBody.close();
                }
            }
        }).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                updateProgress((Integer) o);
            }

            public void updateProgress(Integer integer) {
                super.onNext(integer);
                Logger.d("知命下载", "更新包下载服务 刷新下载进度：" + integer);
                if (notificationBuilder != null) {
                    notificationBuilder.setContentText("已下载" + integer + "%");
                    notificationBuilder.setProgress(100, integer, false);
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }

            @Override
            public void onComplete() {

                Intent install = new Intent(Intent.ACTION_VIEW);
                // READ_URI_PERMISSION lets the installer read a content Uri. NEW_TASK is needed
                // because startActivity is called from a service, not an activity.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From M on, the APK is shared through FileProvider. getUriForFile throws
                // IllegalArgumentException unless a provider with authority <package>.fileprovider
                // has paths that cover apkFile.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    install.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                } else {
                    String authorities = getPackageName() + ".fileprovider";
                    Logger.i("下载安装包，主机名：" + authorities);
                    Uri apkUrl = FileProvider.getUriForFile(DownloadAppIntentService.this, authorities, apkFile);
                    Logger.i("下载安装包完成，uri地址：" + apkUrl.getPath());
                    Logger.i("文件下载路径：" + apkFile.getPath());
                    //通过provider提供安装包的uri
                    install.setDataAndType(apkUrl, "application/vnd.android.package-archive");
                }
                pendingIntent = PendingIntent.getActivity(DownloadAppIntentService.this, 0,
                        install, 0);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(getString(R.string.app_name) + "更新包下载完成")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText("下载完成,点击安装。")
                        .setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setAutoCancel(true);
                // The tap-to-install notice is cancelled right after the installer is started, and
                // then the service stops itself.
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                startActivity(install);
                notificationManager.cancel(NOTIFICATION_ID);
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.d("知命下载", "更新包下载服务 下载失败");
                Toast.makeText(DownloadAppIntentService.this, "更新包下载失败", Toast.LENGTH_SHORT).show();
                // Tapping the failure notice sends currentIntent back to this service, which
                // restarts the download with the same version and downUrl extras.
                pendingIntent = PendingIntent.getService(DownloadAppIntentService.this,
                        0, currentIntent, 0);
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setTicker(getString(R.string.app_name) + "更新失败");
                notificationBuilder.setContentTitle(getString(R.string.app_name));
                notificationBuilder.setContentText("下载失败,请点击重新下载!");
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationManager.notify(NOTIFICATION_ID,
                        notificationBuilder.build());

            }
        });
    }
}
