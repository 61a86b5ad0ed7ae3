// Stand-in for the Mob SMSSDK's server client (cn.smssdk.net.f, short names as the code calls them): a(phones) asks
// the SMS server which phones belong to its users. There is no such server here, so none do.
package cn.smssdk.net;

import java.util.ArrayList;
import java.util.HashMap;

public class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public ArrayList<HashMap<String, Object>> a(String[] phones) throws Throwable {
        return new ArrayList<>();
    }
}
