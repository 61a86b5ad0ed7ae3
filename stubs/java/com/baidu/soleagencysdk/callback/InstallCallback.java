// Stand-in for the Baidu sole-agency SDK (com.baidu.soleagencysdk.callback.InstallCallback).
package com.baidu.soleagencysdk.callback;

public interface InstallCallback {
    void onReady();
}
