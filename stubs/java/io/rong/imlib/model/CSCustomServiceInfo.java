// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.imlib.model.CSCustomServiceInfo): the user's profile handed to customer service.
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private String nickName, gender, loginName, mobileNo, name, portraitUrl;

    public String getNickName() {
        return nickName;
    }

    public static class Builder {
        private final CSCustomServiceInfo info = new CSCustomServiceInfo();

        public Builder nickName(String v) { info.nickName = v; return this; }

        public Builder gender(String v) { info.gender = v; return this; }

        public Builder loginName(String v) { info.loginName = v; return this; }

        public Builder mobileNo(String v) { info.mobileNo = v; return this; }

        public Builder name(String v) { info.name = v; return this; }

        public Builder portraitUrl(String v) { info.portraitUrl = v; return this; }

        public CSCustomServiceInfo build() {
            return info;
        }
    }
}
