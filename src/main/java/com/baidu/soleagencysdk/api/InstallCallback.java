package com.baidu.soleagencysdk.api;

/**
 * Callback handed to {@link SoleAgency#start(android.app.Activity, InstallCallback)}.
 */

public interface InstallCallback {

    /**
     * Called by the installer when it is done.
     */
    void onDone();
}
