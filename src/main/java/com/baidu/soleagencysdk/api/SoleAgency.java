package com.baidu.soleagencysdk.api;

import android.app.Activity;

import com.baidu.soleagencysdk.install.ShouzhuInstaller;
import com.baidu.soleagencysdk.util.AppContext;

public class SoleAgency {

    /**
     * An object of {@link com.baidu.soleagencysdk.install.ShouzhuInstaller} which is used to control install work
     * with {@link com.baidu.soleagencysdk.api.SoleAgency#start(android.app.Activity, com.baidu.soleagencysdk.api.InstallCallback)} which 
     * will new a {@link com.baidu.soleagencysdk.install.ShouzhuInstaller} object  if <code>mController</code> is null otherwise 
     * will use the existed object invoking their methods.
     */
    private static ShouzhuInstaller mController = null;

    /***
     * This API is to start to install shouzhu application.
     *
     * @param activity   -- a running activity to be leaned on
     * @param callback -- passed on to the installer
     */
    public static void start(Activity activity, InstallCallback callback) {

        AppContext.setAppContext(activity);

        if (mController == null) {
            mController = new ShouzhuInstaller();
        }

        mController.start(activity, callback);
    }

    /***
     * This API is to stop and release the installer.
     *
     * @param activity -- passed on to the installer's release
     */
    public static void stop(Activity activity) {
        
        if (mController != null) {
            mController.release(activity);
            mController = null;
        }
    }
    
    /**
     * get the version of SoleAgencySDK
     * @return version
     */
    public static String getVersion(){
        String version="1.1";
        return version;
    }
}
