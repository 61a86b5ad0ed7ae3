/*
 * Defines the app's SQLite schema through ORMLite: the helper opens database db_float_desk at
 * schema version 15, creates all listed tables in one pass for a new install, and walks older
 * installs forward one version step at a time. Android calls onCreate only when the database file
 * does not exist, and onUpgrade when the stored version is lower than VERSION, so a new column
 * must appear both in its entity class and as an upgrade step. The getters fetch one ORMLite Dao
 * per entity on first use and keep it in a field; onUpgrade itself uses them to run raw ALTER
 * statements.
 */
package com.galbedex.sm.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.Constellation;
import com.galbedex.sm.db.entity.ConstellationRelation;
import com.galbedex.sm.db.entity.ConstellationResultD;
import com.galbedex.sm.db.entity.ConstellationResultS;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.dao.entity.Remind;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.TarotParaphrase;
import com.galbedex.sm.db.entity.TheUser;
import com.galbedex.sm.dao.entity.Todo;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;

import java.sql.SQLException;

public class SmDbOpenHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Android stores this number in the database file; raising it makes the next open call
	 * onUpgrade with the old value, so each raise needs a matching "if (oldVersion < N)" block.
	 * The constructor reads it once, so changing it after the helper is built has no effect on
	 * that helper.
	 */
	public static int VERSION = 15;

	/**
	 * File name in the app's private databases directory; a different name would open a fresh,
	 * empty database instead of upgrading this one.
	 */
	public static String DB_DBNAME = "db_float_desk";

	/**
	 * Each of these cached DAOs is null until its getter first runs, and then lives as long as
	 * this helper instance.
	 */
	private Dao<UserSystem, Integer> userDao;
	private Dao<MemoryJson, Integer> memoryDao;
	private Dao<Messages, Integer> messDao;
	private Dao<SmAskQuestionJson, Integer> askDao;
	private Dao<SmAskReplyJson, Integer> replyDao;
	private Dao<Syhc, Integer> syhcDao;
	private Dao<Todo, Integer> todoDao;
	private Dao<UserFriends, Integer> friendsDao;
	private Dao<VirtualGoodsGosn, Integer> virtualDao;
    private Dao<SmAskQuestionType, Integer> askTypeDao;
	private Dao<TheUser, Integer> theuserDao;
	private Dao<Constellation, Integer> constellationDao;
	private Dao<ConstellationResultS, Integer> consResultSDao;
	private Dao<ConstellationResultD, Integer> consResultDDao;
	private Dao<ConstellationRelation, Integer> consRelationDao;
	private Dao<TarotParaphrase, Integer> tarotDao;
	private Dao<Account, Integer> accountDao;
	private Dao<Remind, Integer> remindDao;

	public SmDbOpenHelper(Context context) {
		// The null argument selects SQLite's default cursor factory.
		super(context, DB_DBNAME, null, VERSION);
	}

	/**
	 * Runs only for a database file that does not exist yet, so a new install goes straight to
	 * version 15 without passing through onUpgrade; the entity classes must therefore already map
	 * every column that the upgrade steps add.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {

		// The first SQLException skips every table after it; the exception is only printed, so
		// onCreate returns normally and the file is still stamped with VERSION.
		try {
			// createTable, unlike the IfNotExists form, fails if the table is already present,
			// which does not occur in a brand-new file.
			TableUtils.createTable(connectionSource, UserSystem.class);
			TableUtils.createTable(connectionSource, MemoryJson.class);
			TableUtils.createTable(connectionSource, Messages.class);
			TableUtils.createTable(connectionSource, SmAskQuestionJson.class);
			TableUtils.createTable(connectionSource, SmAskReplyJson.class);
			TableUtils.createTable(connectionSource, Syhc.class);
			TableUtils.createTable(connectionSource, Todo.class);
			TableUtils.createTable(connectionSource, UserFriends.class);
			TableUtils.createTable(connectionSource, VirtualGoodsGosn.class);
			// 新增表
			TableUtils.createTable(connectionSource, TheUser.class);
			TableUtils.createTable(connectionSource, SmAskQuestionType.class);
			TableUtils.createTable(connectionSource, TarotParaphrase.class);
			TableUtils.createTable(connectionSource, Constellation.class);
			TableUtils.createTable(connectionSource,
					ConstellationResultS.class);
			TableUtils.createTable(connectionSource,
					ConstellationResultD.class);
			TableUtils.createTable(connectionSource,
					ConstellationRelation.class);
			TableUtils.createTable(connectionSource,
                    Account.class);
			TableUtils.createTable(connectionSource,
                    Remind.class);
			// These last two use getConnectionSource() rather than the parameter and do not fail
			// if the table already exists.
			TableUtils.createTableIfNotExists(getConnectionSource(),
					TurntablePrizeJson.class);
			TableUtils.createTableIfNotExists(getConnectionSource(),
					LotteryRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// One try covers all steps. The first SQLException skips every step after it and is
		// rethrown, so the upgrade is rolled back and the version stays oldVersion. Plain ADD
		// COLUMN fails if the column already exists.
		try {
			// Steps are cumulative: each block runs whenever the stored version is older than its
			// number. Example: oldVersion 12 skips every block through the version-12 one and runs
			// only the 13, 14 and 15 blocks; oldVersion 3 runs every block except the one limited
			// to versions 5 through 9.
			if (oldVersion < 4) {
				// executeRaw passes this SQL through as written, so the table names in these
				// strings must match the tables the entity classes map to.
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN cnts INTEGER;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN zts INTEGER;");
				getUserSystemDao()
						.executeRaw(
								"ALTER TABLE db_user_system ADD COLUMN twCount INTEGER;");

				getUserFriendsDao().executeRaw(
						"ALTER TABLE db_user_friends ADD COLUMN cnts INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN zts INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN twCount INTEGER;");
			}

			if (oldVersion < 5) {
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN dataType INTEGER;");
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN city VARCHAR;");
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN isMyFavorites INTEGER;");
				// The IfNotExists form keeps this step from failing when the table is present,
				// unlike the ADD COLUMN steps around it.
				TableUtils.createTableIfNotExists(connectionSource,
						TheUser.class);
				// UserSystem增加列：isLoginUser
				getUserSystemDao()
						.executeRaw(
								"ALTER TABLE db_user_system ADD COLUMN isLoginUser INTEGER;");

				TableUtils.createTableIfNotExists(connectionSource,
						SmAskQuestionType.class);
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN smAskType VARCHAR;");
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN smAskTypeDescription VARCHAR;");
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN askTypeId INTEGER;");

				getUserSystemDao()
						.executeRaw(
								"ALTER TABLE db_user_system ADD COLUMN appraiseType INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN appraiseType INTEGER;");
			}
			// Each ADD COLUMN leaves the new column NULL in existing rows; only rows written later
			// get values.
			if (oldVersion < 6) {
				getSmAskReplyJsonDao().executeRaw(
						"ALTER TABLE db_smaskreplyjson ADD COLUMN kind INTEGER;");
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN myFavoritesDate BIGINT;");
				getMessagesDao()
						.executeRaw(
								"ALTER TABLE db_messages ADD COLUMN myUserId INTEGER;");

			}

			if (oldVersion < 7) {
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN isLogin VARCHAR;");
				// Tables created here take their columns from the current entity classes, not from
				// the mapping of version 7.
				TableUtils.createTableIfNotExists(connectionSource,
						Constellation.class);
				TableUtils.createTableIfNotExists(connectionSource,
						ConstellationResultS.class);
				TableUtils.createTableIfNotExists(connectionSource,
						ConstellationResultD.class);
				TableUtils.createTableIfNotExists(connectionSource,
						ConstellationRelation.class);
				TableUtils.createTableIfNotExists(connectionSource,
						TarotParaphrase.class);
			}

			if (oldVersion < 8) {
				getUserSystemDao()
						.executeRaw(
								"ALTER TABLE db_user_system ADD COLUMN userLevel INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN userLevel INTEGER;");

				getUserSystemDao()
						.executeRaw(
								"ALTER TABLE db_user_system ADD COLUMN acceptCount INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN acceptCount INTEGER;");

				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN replyCount INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN replyCount INTEGER;");

				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN askCount INTEGER;");
				getUserFriendsDao()
						.executeRaw(
								"ALTER TABLE db_user_friends ADD COLUMN askCount INTEGER;");

				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN isFree INTEGER;");

			}
			if (oldVersion < 9) {
				// clearTable deletes all rows but keeps the tables and their columns, so these two
				// tables are empty after upgrading from any version below 9.
				TableUtils.clearTable(connectionSource, Constellation.class);
				TableUtils.clearTable(connectionSource,
						ConstellationRelation.class);
			}

			// For oldVersion below 5, the theuser table is created in the version-5 block from the
			// TheUser class, so this ALTER is limited to tables that already existed at versions 5
			// through 9.
			if (oldVersion >= 5 && oldVersion < 10) {
				getTheUserDao().executeRaw(
						"ALTER TABLE theuser ADD COLUMN userName VARCHAR;");
			}
			if (oldVersion < 11) {
				getSmAskQuestionJsonDao().executeRaw(
						"ALTER TABLE db_smaskquestionjson ADD COLUMN joinUsers VARCHAR;");
				getSmAskQuestionJsonDao().executeRaw(
						"ALTER TABLE db_smaskquestionjson ADD COLUMN joinInUsers VARCHAR;");
				// Account and Remind are created from their current mapping; none of the later
				// blocks alters them.
				TableUtils.createTableIfNotExists(connectionSource,
						Account.class);
				TableUtils.createTableIfNotExists(connectionSource,
						Remind.class);
			}
			if (oldVersion < 12) {
				// UserSystem 好评差评一般评论 分享到， 收藏
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN goodopinion INTEGER;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN normalopinion INTEGER;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN badopinion INTEGER;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN shareinto VARCHAR;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN collectionCount INTEGER;");

				// APP版本信息
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN versionCode INTEGER;");
			}
			if (oldVersion < 13) {
				// 分享图片,个推ID
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN shareimgUrl VARCHAR;");
				getUserSystemDao().executeRaw(
						"ALTER TABLE db_user_system ADD COLUMN getuiId VARCHAR;");
			}
			if (oldVersion < 14) {
				// 列 是否显示图片
				getSmAskQuestionJsonDao()
						.executeRaw(
								"ALTER TABLE db_smaskquestionjson ADD COLUMN isShowImg INTEGER;");
			}
			if (oldVersion < 15) {
				// 添加抽奖奖品表
				TableUtils.createTableIfNotExists(getConnectionSource(),
						TurntablePrizeJson.class);
				// 添加抽奖中奖记录表
				TableUtils.createTableIfNotExists(getConnectionSource(),
						LotteryRecord.class);
			}
		} catch (SQLException e) {
			// Later steps are skipped; rethrowing keeps the database from being marked upgraded.
			e.printStackTrace();
			// The RuntimeException leaves onUpgrade, so the caller that opened the database
			// through getWritableDatabase or getReadableDatabase receives it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用户Dao
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<UserSystem, Integer> getUserSystemDao() throws SQLException {
		// Check-then-assign without locking: the first call asks ORMLite's getDao and stores the
		// result, and later calls return the stored instance. If getDao throws, the field stays
		// null and the next call tries again.
		if (userDao == null)
			userDao = getDao(UserSystem.class);
		return userDao;
	}

	/**
	 * 记忆纸条
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<MemoryJson, Integer> getMemoryJsonDao() throws SQLException {
		// Same caching pattern as getUserSystemDao.
		if (memoryDao == null)
			memoryDao = getDao(MemoryJson.class);
		return memoryDao;
	}

	public Dao<Messages, Integer> getMessagesDao() throws SQLException {
		// Called from the version-6 block of onUpgrade, so it has to work while the upgrade is
		// still in progress.
		if (messDao == null)
			messDao = getDao(Messages.class);
		return messDao;
	}

	/**
	 * 问答
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<SmAskQuestionJson, Integer> getSmAskQuestionJsonDao()
			throws SQLException {
		// Several onUpgrade blocks use this DAO to run their ALTER statements on
		// db_smaskquestionjson.
		if (askDao == null)
			askDao = getDao(SmAskQuestionJson.class);
		return askDao;
	}

	public Dao<SmAskReplyJson, Integer> getSmAskReplyJsonDao()
			throws SQLException {
		// Same caching pattern; onUpgrade uses it only for the version-6 column.
		if (replyDao == null)
			replyDao = getDao(SmAskReplyJson.class);
		return replyDao;
	}

	/**
	 * 适应黄历
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
		// Same lazy caching; onUpgrade never touches this table.
		if (syhcDao == null)
			syhcDao = getDao(Syhc.class);
		return syhcDao;
	}

	/**
	 * 备忘录
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<Todo, Integer> getTodoDao() throws SQLException {
		if (todoDao == null)
			todoDao = getDao(Todo.class);
		return todoDao;
	}

	public Dao<UserFriends, Integer> getUserFriendsDao() throws SQLException {
		// The braces make no difference to behavior; this getter caches like the ones without
		// braces.
		if (friendsDao == null) {
			friendsDao = getDao(UserFriends.class);
		}
		return friendsDao;
	}

	/**
	 * 虚拟商品表
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<VirtualGoodsGosn, Integer> getVirtualGoodsGosnDao()
			throws SQLException {
		if (virtualDao == null) {
			// Created once and kept for the life of the helper.
			virtualDao = getDao(VirtualGoodsGosn.class);
		}
		return virtualDao;
	}

	/**
	 * 老用户
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Dao<TheUser, Integer> getTheUserDao() throws SQLException {
		if (theuserDao == null) {
			// onUpgrade uses this DAO only for the theuser ALTER step.
			theuserDao = getDao(TheUser.class);
		}
		return theuserDao;
	}

	public Dao<Constellation, Integer> getConstellationDao() throws SQLException {
		// The table behind this DAO is emptied when upgrading from below version 9.
		if (constellationDao == null) {
			constellationDao = getDao(Constellation.class);
		}
		return constellationDao;
	}

	public Dao<ConstellationResultS, Integer> getConsResultSDao()
			throws SQLException {
		// Same caching pattern as the other constellation DAOs.
		if (consResultSDao == null)
			consResultSDao = getDao(ConstellationResultS.class);
		return consResultSDao;
	}

	public Dao<ConstellationResultD, Integer> getConsResultDDao()
			throws SQLException {
		// Same caching pattern as the other constellation DAOs.
		if (consResultDDao == null)
			consResultDDao = getDao(ConstellationResultD.class);
		return consResultDDao;
	}

	public Dao<ConstellationRelation, Integer> getConsRelationDao()
			throws SQLException {
		// The table behind this DAO is emptied when upgrading from below version 9, like the
		// Constellation table.
		if (consRelationDao == null)
			consRelationDao = getDao(ConstellationRelation.class);
		return consRelationDao;
	}

	public Dao<SmAskQuestionType, Integer> getSmAskQuestionTypeDao()
			throws SQLException {
		// The table behind this DAO is created by the version-5 block for older installs.
		if (askTypeDao == null)
			askTypeDao = getDao(SmAskQuestionType.class);
		return askTypeDao;
	}

	public Dao<TarotParaphrase, Integer> getTarotParapharaseDao()
			throws SQLException {
		// The table behind this DAO is created by the version-7 block for older installs.
		if (tarotDao == null)
			tarotDao = getDao(TarotParaphrase.class);
		return tarotDao;
	}

	public Dao<Account, Integer> getAccountDao() throws SQLException {
		// The table behind this DAO is created by the version-11 block for older installs.
		if (accountDao == null)
			accountDao = getDao(Account.class);
		return accountDao;
	}

	public Dao<Remind, Integer> getRemindDao() throws SQLException {
		if (remindDao == null)
			remindDao = getDao(Remind.class);
		return remindDao;
	}

}
