package com.galbedex.sm.listeners;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.galbedex.base.model.cacheproviders.SmDataProvider;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.OkHttpUICallBack;
import com.galbedex.comment.util.AppUtil;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.CrashBean;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 上传服务端的错误日志
 * */
public class CrashDataUploadService extends IntentService {



    public CrashDataUploadService() {
        super("smCrash");
    }

    private GenericDao<CrashBean> crashDao;
    private String lastPostedContent;
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A safety stop after 60 s, on a Timer thread that is never cancelled.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                stopSelf();
            }
        },60000);

        try {
            crashDao = new GenericDao<>(CrashBean.class);
            List<CrashBean> crashBeanList = crashDao.queryAll();
            // A null list skips the upload. The finally block still closes the DAO.
            if(crashBeanList==null){
                return;
            }
            Logger.d("检测到报错日志。");
            String versionName=AppUtil.getAppVersionName(getApplicationContext());
            // Upload is skipped for debug builds, or when the version name is empty.
            if(!TextUtils.isEmpty(versionName) && !versionName.contains("debug")){
                for (CrashBean crashBean : crashBeanList) {
                    if(crashBean.getIsPosted()!=1) {
                        String nextContent = crashBean.getContent();
                        // Only back-to-back duplicates of the last posted content are deleted.
                        // Non-adjacent repeats are still posted.
                        if(TextUtils.equals(lastPostedContent,nextContent)){
                            crashDao.delete(crashBean);
                            continue;
                        }
                        lastPostedContent = crashBean.getContent();
                        // Each entry is marked as posted before the request, so a failed post is
                        // not retried.
                        crashBean.setIsPosted(1);
                        crashDao.update(crashBean);
                        HttpManager
                                .getPostObject()
                                .postCrashLog(crashBean.getMode(),
                                        crashBean.getScode(),
                                        crashBean.getUid(),
                                        crashBean.getContent(),
                                        new OkHttpUICallBack<String>() {

                                            @Override
                                            public void _onResponse(Call call,String resultString) throws IOException {
                                                Logger.d(resultString);
                                            }
                                        });
                    }
                }
                // Stored crash files are cleared only on the upload path, not for debug builds.
                SmDataProvider.getInstance().deleteFiles(this,null);
            }
        } catch (SQLException throwable) {
            throwable.printStackTrace();
        } finally {
            // crashDao is non-null here unless the GenericDao constructor itself threw.
            crashDao.close();
        }
    }
}
