package com.galbedex.sm;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.listeners.PpyUpgradeService;
import com.galbedex.sm.util.ActivityManagerUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older screens' background service: while it runs, deskService holds it, and the screens
 * use it for shared flags (new dynamics, read-me, chat flash, screen states), the handler of the
 * open chat, a worker thread and the upgrade dialog.
 */
public class SmBackService extends Service {

    /** What the chat screen's handler gets for a newly received message. */
    public static final int MSG_RECEIVED = 6;

    public static SmBackService deskService;
    public static boolean isStartService;

    public boolean isResume;
    public boolean isRuck;
    public boolean isToAnswerText;
    public boolean activityManagerIsRun;
    public final Object ActivityMU_FloatDeskL = new Object();
    public ActivityManagerUtil activityManagerUtil;
    public Handler receiverHandler;

    private boolean dynamaic;
    private boolean readMe;
    private boolean chatNeedFlash;
    private int nowCaseid;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        deskService = this;
        isStartService = true;
        activityManagerUtil = new ActivityManagerUtil((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
        if (deskService == this) {
            deskService = null;
        }
        isStartService = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** New dynamics arrived: the next isDynamaic answers true. */
    public void setDynamaic() {
        dynamaic = true;
    }

    /** Whether new dynamics arrived since the last call. */
    public boolean isDynamaic() {
        boolean d = dynamaic;
        dynamaic = false;
        return d;
    }

    /** Someone mentioned the user: the next isReadMe answers true. */
    public void setReadMe() {
        readMe = true;
    }

    public boolean isReadMe() {
        boolean r = readMe;
        readMe = false;
        return r;
    }

    /** A chat message is on its way: the chat entry should flash. */
    public void setChatNeedFlash() {
        chatNeedFlash = true;
    }

    public boolean isChatNeedFlash() {
        boolean f = chatNeedFlash;
        chatNeedFlash = false;
        return f;
    }

    public int getNowCaseid() {
        return nowCaseid;
    }

    public void setNowCaseid(int nowCaseid) {
        this.nowCaseid = nowCaseid;
    }

    public void createReceiverHandler(Handler handler) {
        receiverHandler = handler;
    }

    public void deleteReceiverHandler() {
        receiverHandler = null;
    }

    /** Hands a received message to the open chat screen, if there is one. */
    public void receiverMsg(Messages messages) {
        if (receiverHandler != null) {
            receiverHandler.obtainMessage(MSG_RECEIVED, messages).sendToTarget();
        }
    }

    public void submitThread(Runnable runnable) {
        executor.submit(runnable);
    }

    /** Offers the upgrade to versionName, content being what it brings. */
    public void createDialog(final Context context, String content, final String versionName) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (versionName == null ? "" : versionName))
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PpyUpgradeService.class);
                        intent.putExtra("version", versionName);
                        context.startService(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
