// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): the share target's state.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public boolean mInitialized;
    private String shareContent;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }
}
