package com.galbedex.sm.router;

import android.app.Activity;
import android.os.Bundle;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;

/** Stands for a routed screen of the app (theirs are not in the build yet): injects its params on create. */
public class RouteTargetActivity extends Activity {
    @InjectParam(key = "idstr")
    String uidStr = "-1";
    @InjectParam(key = "title")
    String title;
    @InjectParam(key = "url")
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.injectParams(this);
    }
}
