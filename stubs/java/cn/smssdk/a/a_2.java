// Stand-in for the Mob SMSSDK's friend filter (cn.smssdk.a.a_2, short names as the code calls them).
package cn.smssdk.a;

import java.util.ArrayList;
import java.util.HashMap;

public interface a_2 {
    /** Answers the friends worth reporting out of those the server found. */
    ArrayList<HashMap<String, Object>> a(ArrayList<HashMap<String, Object>> friends);
}
