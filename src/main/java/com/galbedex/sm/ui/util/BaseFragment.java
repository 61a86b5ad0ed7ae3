package com.galbedex.sm.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galbedex.comment.util.StringUtil;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.dao.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.BaseActivity;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.sql.SQLException;

/**
 * Base of the older screens' fragments: the same helpers as the old BaseActivity (messages, the
 * signed-in user, the old database, the image loader, sharing through the host screen).
 */
public class BaseFragment extends Fragment {

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    protected Dao<Syhc, Integer> syhcDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            syhcDao = getHelper().getSyhcDao();
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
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

    public void initImageLoader() {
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
