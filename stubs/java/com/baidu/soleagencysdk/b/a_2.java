// Stand-in for the Baidu sole-agency SDK's ready callback (com.baidu.soleagencysdk.b.a_2, short names as the code calls them).
package com.baidu.soleagencysdk.b;

public interface a_2 {
    /** The app may go on: Baidu's app store is on the device. */
    void a();
}
