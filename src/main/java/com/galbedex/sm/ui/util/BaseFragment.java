package com.galbedex.sm.ui.util;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.listeners.LotteryService;
import com.galbedex.sm.ui.WheelLotteryActivity;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.LotteryUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.BaseActivity;
import com.galbedex.sm.util.BearException;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.sql.SQLException;

/**
 * Base of the older screens' fragments: the same helpers as the old BaseActivity (messages, the
 * signed-in user, the old database, the image loader, sharing through the host screen).
 */
public class BaseFragment extends Fragment implements LotteryService.LotterServiceObserver {

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected Dao<Syhc, Integer> syhcDao;
    /** Tables of the old database the fragments read and write (opened in onCreate). */
    protected Dao<UserSystem, Integer> dao;
    protected Dao<SmAskQuestionJson, Integer> askDao;
    /** The fragment's pull-to-refresh list. */
    protected PullListView listView;
    /** true: the list is being refreshed from its first page; false: the next page is loading. */
    protected boolean ispullUp;
    /** Whether the image loader pauses while a list scrolls / flings. */
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;
    /** The voice recorder of fragments that record an answer. */
    protected Recorder mRecorder;
    /** Name (time stamp) of the picture the camera is taking. */
    protected long pic_name;
    /** Folder of the pictures the camera takes. */
    protected String path = new File(Environment.getExternalStorageDirectory(), "galbedex_sm/camera/").getPath() + "/";
    /** The share platforms in the order of the share grid (SelfShareAdapter). */
    protected SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT};
    /** Key under which this fragment is registered with LotteryService, -1 when it is not. */
    protected int lotteryServiceKey = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            syhcDao = getHelper().getSyhcDao();
            dao = getHelper().getUserSystemDao();
            askDao = getHelper().getSmAskQuestionJsonDao();
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void allotKeyAfterRegisted(int key) {
        lotteryServiceKey = key;
    }

    /** The lottery after a share is ready: the wheel opens when the share lottery is on. */
    @Override
    public void observerLotteryDataLoaded() {
        if (getActivity() != null && LotteryUtil.isShownShareLottery(getActivity())) {
            Intent intent = new Intent(getActivity(), WheelLotteryActivity.class);
            intent.putExtra("lotteryServiceKey", lotteryServiceKey);
            intent.putExtra("lotteryType", 1);
            startActivity(intent);
        }
    }

    public SmDbOpenHelper getHelper() {
        return FloatDeskApplication.getHelper();
    }

    public UserSystem getUserSystem(android.content.Context context) {
        return BaseActivity.getOldUserSystem();
    }

    public void showErrorMsg(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The message of a failed old-layer call. */
    public void showErrorMsg(Exception e) {
        showErrorMsg(e.getMessage());
    }

    public void showSuccessMsg(String msg) {
        showErrorMsg(msg);
    }

    public static boolean HasData(String content) {
        return StringUtil.HasData(content);
    }

    public static boolean HasDatas(String content) {
        return StringUtil.HasData(content);
    }

    public Drawable getDrawablebydiv(int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(getActivity(), colorRes));
    }

    protected void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));
        }
        options = FloatDeskApplication.getOptions();
    }

    public void setSsoHandler() {
        host().setSsoHandler();
    }

    public void supportPlatform() {
        host().supportPlatform();
    }

    public void setShareContent(String imageUrl, String content, String targetUrl) {
        host().setShareContent(imageUrl, content, targetUrl);
    }

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }
}
