package com.galbedex.sm.ui.views.home;

import android.view.View;
import android.widget.Toast;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;

import java.io.File;

/**
 * 设置：图片显示、悬浮球、清除缓存、关于我们
 */
public class OtherSettingsActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_settings;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("设置");
        findViewById(R.id.setting_image_layout).setOnClickListener(this);
        findViewById(R.id.setting_float_layout).setOnClickListener(this);
        findViewById(R.id.setting_clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.setting_about_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_image_layout) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_SETTING_IMAGE, 0);
        } else if (id == R.id.setting_float_layout) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_SETTING_FLOAT, 0);
        } else if (id == R.id.setting_about_layout) {
            ActivityRouter.startActivity(this, ActivityRouterConfig.ACTIVITY_ABOUT_US, 0);
        } else if (id == R.id.setting_clear_cache_layout) {
            delete(getCacheDir());
            Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }
}
