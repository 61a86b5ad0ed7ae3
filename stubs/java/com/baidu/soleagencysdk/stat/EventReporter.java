// Stand-in for the Baidu sole-agency SDK's event statistics (com.baidu.soleagencysdk.stat.EventReporter). Statistics are
// a service: nothing is sent.
package com.baidu.soleagencysdk.stat;

public class EventReporter {
    public static void report(int action) {
    }
}
