/*
 * Makes the status bar transparent, then immediately opens WelcomeActivity and finishes itself, so
 * back does not return here.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.graphics.Color;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;

public class SplashActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewsAndEvents() {
        setStatusBar(Color.TRANSPARENT);
        startActivity(new Intent(this,WelcomeActivity.class));
        finish();

    }
}
