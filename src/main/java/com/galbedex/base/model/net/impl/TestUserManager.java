/*
 * Declares test-user handling in two layers: synchronous local-database reads and writes, and
 * server add and delete calls that report through an OkHttp Callback.
 */
package com.galbedex.base.model.net.impl;

import android.content.Context;

import com.galbedex.sm.db.entity.TestUser;

import java.util.List;

import okhttp3.Callback;

public interface TestUserManager {

    List<TestUser> getTestUserList4LocalDB(int testId);

    void insertTestUser2LocalDB(TestUser testUser);

    void delTestUser4LocalDBByTID(int testId);

    /**
     * Unlike insertTestUser2LocalDB, this returns a boolean result.
     */
    boolean addTestUser2LocalDB(TestUser testUser);

    boolean delTestUser4LocalDB(TestUser testUser);

    void deleteTestUser(Context context, int testId, int userId, Callback callback);

    void addTestUser(Context context, int userId, String userName, String timeString, String birthPlace, String pagination, int flatSex, Callback callback);
}
