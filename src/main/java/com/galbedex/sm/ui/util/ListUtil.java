/*
 * Holds one process-wide, mutable list of UserFriends in a static field.
 */
package com.galbedex.sm.ui.util;

import com.galbedex.sm.db.entity.UserFriends;

import java.util.ArrayList;

public class ListUtil {
	public static ArrayList<UserFriends> ufList = new ArrayList<UserFriends>();
}
