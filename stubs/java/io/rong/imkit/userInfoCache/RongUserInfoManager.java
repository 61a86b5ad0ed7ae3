// Stand-in for the Rong Cloud IMKit 2.x (io.rong.imkit.userInfoCache.RongUserInfoManager): cache of user info,
// filled from the app's UserInfoProvider and refreshUserInfoCache.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = cache.get(userId);
        if (info == null) {
            RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
            if (provider != null) {
                info = provider.getUserInfo(userId);
                if (info != null && RongIM.isUserInfoCached()) cache.put(userId, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) cache.put(info.getUserId(), info);
    }
}
