// Stand-in for the Mob SMSSDK's store (cn.smssdk.utils.SPHelper): the contact phones seen last and the new friends found.
package cn.smssdk.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper();
    private String[] contactPhones = new String[0];
    private ArrayList<HashMap<String, Object>> newFriends = new ArrayList<>();
    private long requestNewFriendsTime;

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    public String[] getBufferedContactPhones() {
        return contactPhones;
    }

    public void setBufferedContactPhones(String[] phones) {
        contactPhones = phones;
    }

    public void setBufferedNewFriends(ArrayList<HashMap<String, Object>> friends) {
        newFriends = friends;
    }

    public void setRequestNewFriendsTime() {
        requestNewFriendsTime = System.currentTimeMillis();
    }
}
