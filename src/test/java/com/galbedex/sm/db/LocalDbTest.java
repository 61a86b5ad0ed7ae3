package com.galbedex.sm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbedex.base.model.net.model.HuangliJsonManagerImpl;
import com.galbedex.base.model.net.model.TestUserManagerImpl;
import com.galbedex.sm.dao.impl.AccountDaoImpl;
import com.galbedex.sm.dao.impl.MessagesDaoImpl;
import com.galbedex.sm.db.askquestion.AskQuestionJsonDao;
import com.galbedex.sm.db.base.SafeDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.AmountDescription;
import com.galbedex.sm.db.entity.CrashBean;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmContactJson;
import com.galbedex.sm.db.entity.SmScreenAdvert;
import com.galbedex.sm.db.entity.Smmaintip;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.TheUser;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's database "db_float_desk" through its own helper and DAOs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDbTest {

    @Before
    public void setUp() throws Exception {
        // DbManager keeps the first context it is given; each test has a new application.
        java.lang.reflect.Field f = DbManager.class.getDeclaredField("appContext");
        f.setAccessible(true);
        f.set(null, null);
        // an earlier test class's application may still hold the shared helper on its own database
        java.lang.reflect.Field count = com.j256.ormlite.android.apptools.OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        while (count.getInt(null) > 0) {
            DbManager.release();
        }
        DbManager.init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().deleteDatabase("db_float_desk");
    }

    @Test
    public void freshDatabaseHasEveryTableOfTheHelper() throws Exception {
        SmDbOpenHelper helper = DbManager.getHelper();
        try {
            assertEquals("db_float_desk", helper.getDatabaseName());
            assertEquals(40, helper.getReadableDatabase().getVersion());
            for (Class<?> c : Arrays.asList(UserSystem.class, MemoryJson.class, Messages.class,
                    SmAskQuestionJson.class, SmAskReplyJson.class, Syhc.class, UserFriends.class,
                    VirtualGoodsGosn.class, TheUser.class, TurntablePrizeJson.class, LotteryRecord.class,
                    TestUser.class, HuangliJson.class, Smmaintip.class, CrashBean.class,
                    ReplyTempBean.class, SmScreenAdvert.class, AmountDescription.class, SmContactJson.class)) {
                assertTrue(c.getSimpleName(), helper.daoOf(c).isTableExists());
            }
        } finally {
            DbManager.release();
        }
    }

    @Test
    public void userDraftsAndTestUsersRoundTrip() throws Exception {
        // the logged-in user
        UserSystem user = new UserSystem();
        user.setUserId(77);
        user.setUserName("tester");
        user.setIsLoginUser(1);
        SafeDao<UserSystem> userDao = new SafeDao<UserSystem>();
        assertEquals(1, userDao.create(user));
        List<UserSystem> users = userDao.queryByEq(UserSystem.class, "isLoginUser", 1);
        assertEquals(1, users.size());
        assertEquals("tester", users.get(0).getUserName());

        // a question draft, saved and read back by the ask screens' DAO
        AskQuestionJsonDao drafts = (AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class);
        SmAskQuestionJson draft = new SmAskQuestionJson();
        draft.setSmAskQuestionId(5);
        draft.setKind(3);
        draft.setDataType(2);
        draft.setAskTitle("婚姻");
        draft.setQueDes("今年能结婚吗");
        SmAskQuestionJson saved = drafts.saveAndReload(draft);
        assertNotNull(saved);
        List<SmAskQuestionJson> byRaw = drafts.queryByDataTypeAndQuestionId(2, 5);
        assertEquals(1, byRaw.size());
        assertEquals("今年能结婚吗", byRaw.get(0).getQueDes());
        assertEquals(1, drafts.queryByKind(3).size());
        assertEquals(1, drafts.removeCounted(saved));
        assertEquals(0, drafts.queryByKind(3).size());

        // persons to read, stored for the user, deleted by row id and by server id
        TestUserManagerImpl testUsers = new TestUserManagerImpl();
        TestUser person = new TestUser();
        person.setAppuserid(77);
        person.setRealname("张三");
        person.setSex("1");
        person.setBirthtime("1990-01-01 08:00");
        person.setBirthaddress("北京");
        assertTrue(testUsers.addTestUser2LocalDB(person));
        // as the server lists it
        TestUser other = new com.google.gson.Gson().fromJson(
                "{\"testuserid\":31,\"appuserid\":77,\"realname\":\"李四\"}", TestUser.class);
        testUsers.insertTestUser2LocalDB(other);
        List<TestUser> mine = testUsers.getTestUserList4LocalDB(77);
        assertEquals(2, mine.size());
        assertEquals("张三", mine.get(0).getRealname());
        assertTrue(testUsers.delTestUser4LocalDB(mine.get(0)));
        testUsers.delTestUser4LocalDBByTID(31);
        assertEquals(0, testUsers.getTestUserList4LocalDB(77).size());
    }

    @Test
    public void almanacAndSplashAdCachesRoundTrip() throws Exception {
        HuangliJsonManagerImpl almanac = new HuangliJsonManagerImpl();
        List<HuangliJson> days = new ArrayList<HuangliJson>();
        for (long d : new long[]{1000000000000L, 1000086400000L}) {
            HuangliJson day = new HuangliJson();
            day.setDate(d);
            day.setYi("嫁娶");
            days.add(day);
        }
        assertTrue(almanac.saveHuangliData2Local(days));
        // saving the same day again updates it instead of adding a row
        days.get(0).setYi("出行");
        assertTrue(almanac.saveHuangliData2Local(days.subList(0, 1)));
        List<HuangliJson> month = almanac.getMonthHuangli4Local(1000000000000L, 1000086400000L);
        assertEquals(2, month.size());
        assertEquals("出行", month.get(0).getYi());
        almanac.releaseHelper();

        GenericDao<SmScreenAdvert> ads = new GenericDao<SmScreenAdvert>(SmScreenAdvert.class);
        SmScreenAdvert ad = new SmScreenAdvert();
        ad.setLocalUrl("/data/splash.png");
        ads.insert(ad);
        List<SmScreenAdvert> cached = ads.queryAll();
        ads.close();
        assertEquals(1, cached.size());
        assertEquals("/data/splash.png", cached.get(0).getLocalUrl());
    }

    @Test
    public void savingAnOlderDraftAgainReturnsThatDraft() throws Exception {
        AskQuestionJsonDao drafts = (AskQuestionJsonDao) DbManager.createDao(SmAskQuestionJson.class);
        SmAskQuestionJson first = new SmAskQuestionJson();
        first.setKind(-1);
        first.setQueDes("第一个问题");
        drafts.saveAndReload(first);
        SmAskQuestionJson second = new SmAskQuestionJson();
        second.setKind(-1);
        second.setQueDes("第二个问题");
        drafts.saveAndReload(second);
        first.setQueDes("第一个问题改过");
        assertEquals("第一个问题改过", drafts.saveAndReload(first).getQueDes());
    }

    @Test
    public void deletingAUsersLettersRemovesEveryOne() throws Exception {
        SmDbOpenHelper helper = DbManager.getHelper();
        try {
            com.j256.ormlite.dao.Dao<Messages, Integer> letters = helper.getMessagesDao();
            MessagesDaoImpl dao = new MessagesDaoImpl();
            for (String text : new String[]{"你好", "在吗"}) {
                Messages letter = new Messages();
                letter.setUserId(8);
                letter.setMessage(text);
                dao.insertInto(letters, letter);
            }
            dao.deleteByUserId(letters, 8);
            assertEquals(0, letters.countOf());
        } finally {
            DbManager.release();
        }
    }

    @Test
    public void anAccountSavedTwiceIsStoredOnce() throws Exception {
        // the withdrawal accounts' table, through the old DAO layer's AccountDaoImpl
        SmDbOpenHelper helper = DbManager.getHelper();
        try {
            com.j256.ormlite.table.TableUtils.createTableIfNotExists(helper.getConnectionSource(), Account.class);
            com.j256.ormlite.dao.Dao<Account, Integer> accounts = helper.getAccountDao();
            Account account = new Account();
            account.setName("张三");
            account.setBanknumber("6222000011112222");
            AccountDaoImpl dao = new AccountDaoImpl();
            dao.insertOrUpdate(accounts, account);
            account.setRemarks("工资卡");
            dao.insertOrUpdate(accounts, account);
            assertEquals(1, accounts.countOf());
            assertEquals("工资卡", accounts.queryForAll().get(0).getRemarks());
        } finally {
            DbManager.release();
        }
    }

    @Test
    public void upgradeFromVersion36KeepsTheUserAndAddsLaterColumnsAndTables() throws Exception {
        // Build the schema as version 36 had it: db_user_system without point, db_smmaintip
        // without timgurl, no db_smcontactjson.
        SmDbOpenHelper helper = DbManager.getHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE db_smcontactjson");
        List<String> cols = new ArrayList<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(db_user_system)", null);
        while (c.moveToNext()) {
            String name = c.getString(1);
            if (!name.equals("point")) {
                cols.add(name);
            }
        }
        c.close();
        String list = android.text.TextUtils.join(",", cols);
        db.execSQL("CREATE TABLE old_user AS SELECT " + list + " FROM db_user_system");
        db.execSQL("DROP TABLE db_user_system");
        db.execSQL("ALTER TABLE old_user RENAME TO db_user_system");
        db.execSQL("ALTER TABLE db_smmaintip DROP COLUMN timgurl");
        db.execSQL("INSERT INTO db_user_system (userId, userName, isLoginUser) VALUES (9, 'old', 1)");
        db.execSQL("INSERT INTO db_smaskquestionjson (smAskQuestionId, kind) VALUES (1, 3)");
        db.setVersion(36);
        String path = db.getPath();
        DbManager.release();
        assertTrue(new File(path).exists());

        helper = DbManager.getHelper();
        try {
            SQLiteDatabase upgraded = helper.getWritableDatabase();
            assertEquals(40, upgraded.getVersion());
            assertTrue(helper.daoOf(SmContactJson.class).isTableExists());
            Cursor u = upgraded.rawQuery("SELECT userName, point FROM db_user_system", null);
            assertTrue(u.moveToFirst());
            assertEquals("old", u.getString(0));
            u.close();
            upgraded.rawQuery("SELECT timgurl FROM db_smmaintip", null).close();
            // step 37 recreates the drafts table empty
            assertEquals(0, helper.daoOf(SmAskQuestionJson.class).countOf());
        } finally {
            DbManager.release();
        }
    }
}
