// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.RequestType).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL, ANALYTICS
}
