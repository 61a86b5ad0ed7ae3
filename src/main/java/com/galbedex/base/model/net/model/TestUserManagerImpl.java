/*
 * Keeps test-user records on the server and in a local database. addTestUser and deleteTestUser
 * post forms through SmHttpClient to endpoints under NetConfig.GET_URL_NEW. Local reads, creates
 * and deletes by id go through a new SafeDao for each call. Removing by testuserid and inserting
 * use a GenericDao that each method opens and closes itself. The local and server copies are
 * separate: none of these methods updates one when the other changes.
 */
package com.galbedex.base.model.net.model;

import android.content.Context;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.model.net.SmHttpClient;
import com.galbedex.base.model.net.impl.TestUserManager;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.base.SafeDao;
import com.galbedex.sm.db.entity.TestUser;

import java.sql.SQLException;
import java.util.List;

import okhttp3.Callback;
import okhttp3.FormBody;

public class TestUserManagerImpl implements TestUserManager {
    @Override
    public void addTestUser(Context context, int userId, String name, String sex, String birthDay,
                            String birthPlace, int type, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "testuser/addtestuser.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("realname", String.valueOf(name))
                .add("sex", String.valueOf(sex))
                .add("birthtime", String.valueOf(birthDay))
                .add("birthaddress", String.valueOf(birthPlace));

        FormBody body = build.build();
        // Both branches post the same request, so type has no effect. Unlike the other managers,
        // every type value sends the request.
        if (type == 0)
        {
            SmHttpClient.executePost(url, body, callback);
        }
        else
        {
            SmHttpClient.executePost(url, body, callback);
        }
    }

    @Override
    public void deleteTestUser(Context context, int userId, int testUserId, Callback callback) {
        String url = NetConfig.GET_URL_NEW + "testuser/deletetestuser.html";

        FormBody.Builder build = new FormBody.Builder()
                .add("appuserId", String.valueOf(userId))
                .add("testuserid", String.valueOf(testUserId));

        FormBody body = build.build();
        SmHttpClient.executePost(url, body, callback);
    }

    @Override
    public List<TestUser> getTestUserList4LocalDB(int userId) {
        // Matches local rows whose appuserid column equals the given user id.
        return new SafeDao<TestUser>().queryByEq(TestUser.class, "appuserid", Integer.valueOf(userId));
    }

    @Override
    public boolean addTestUser2LocalDB(TestUser testUser) {
        int result = new SafeDao<TestUser>().create(testUser);


        // Success means create reported exactly one row.
        return result == 1;
    }

    @Override
    public boolean delTestUser4LocalDB(TestUser testUser) {
        // This deletes by the local id column, while delTestUser4LocalDBByTID matches on
        // testuserid.
        boolean result = new SafeDao<TestUser>().deleteByEq(TestUser.class, "id", Integer.valueOf(testUser.getId()));


        return result;
    }

    @Override
    public void delTestUser4LocalDBByTID(int tid) {
        GenericDao<TestUser> session = null;

        try
        {
            session = new GenericDao<TestUser>(TestUser.class);
            // tid is passed as a string to match the testuserid column.
            session.removeByEq("testuserid", String.valueOf(tid));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // session stays null if the constructor threw, so the check avoids a null close. A
            // created session is closed whether or not the removal succeeded.
            if (session != null)
            {
                session.close();
            }
        }
    }

    @Override
    public void insertTestUser2LocalDB(TestUser testUser) {
        GenericDao<TestUser> session = null;

        try
        {
            session = new GenericDao<TestUser>(TestUser.class);
            session.insert(testUser);
        }
        catch (SQLException e)
        {
            // A failed insert is only printed. The void return gives the caller no sign that it
            // failed.
            e.printStackTrace();
        }
        finally
        {
            if (session != null)
            {
                session.close();
            }
        }
    }
}
