// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent). Feedback is a service: the user info is kept and the
// feedback screen, which lives in the SDK, is not there to open.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void startFeedbackActivity() {
    }
}
