/*
 * Owns the app's SQLite schema through ORMLite. onCreate builds the tables for a fresh install,
 * and onUpgrade walks an existing database forward from its stored version. The getters hand out
 * ORMLite Dao objects for the entity classes. Raising databaseVersion makes Android call onUpgrade
 * with the old number. There each block guarded by a threshold on oldVersion runs in source order
 * within one pass, so a database several versions behind receives every later step.
 */
package com.galbedex.sm.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galbedex.sm.dao.entity.Remind;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.db.entity.AmountDescription;
import com.galbedex.sm.db.entity.Constellation;
import com.galbedex.sm.db.entity.ConstellationRelation;
import com.galbedex.sm.db.entity.ConstellationResultD;
import com.galbedex.sm.db.entity.ConstellationResultS;
import com.galbedex.sm.db.entity.CrashBean;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.LotteryRecord;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Messages;
import com.galbedex.sm.db.entity.ReplyTempBean;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.SmContactJson;
import com.galbedex.sm.db.entity.SmScreenAdvert;
import com.galbedex.sm.db.entity.Smmaintip;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.TarotParaphrase;
import com.galbedex.sm.db.entity.TestUser;
import com.galbedex.sm.db.entity.TheUser;
import com.galbedex.sm.db.entity.TurntablePrizeJson;
import com.galbedex.sm.db.entity.UserFriends;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.entity.VirtualGoodsGosn;

import java.sql.SQLException;

public class SmDbOpenHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Going from 39 to 40 matches no upgrade block, so only the stored version changes. A new
	 * schema step needs a new guarded block and a higher number here.
	 */
	public static int databaseVersion = 40;
	/**
	 * Name of the database file opened by the superclass; a different name opens a separate, empty
	 * database and runs onCreate on it.
	 */
	public static String databaseName = "db_float_desk";

	public SmDbOpenHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	/**
	 * Runs only when the database does not exist yet. createTable fails if the table is already
	 * there, while createTableIfNotExists skips it. A SQLException is printed and swallowed, so
	 * tables after the failing call are not created, yet the helper still opens.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Logger.i("创建数据库");
			TableUtils.createTable(connectionSource, UserSystem.class);// 用户系统信息
			TableUtils.createTable(connectionSource, MemoryJson.class);// 备忘录信息
			TableUtils.createTable(connectionSource, Messages.class);// 消息
			TableUtils.createTable(connectionSource, SmAskQuestionJson.class);// 提问信息
			TableUtils.createTable(connectionSource, SmAskReplyJson.class);// 回答信息
			TableUtils.createTable(connectionSource, Syhc.class);
			TableUtils.createTable(connectionSource, UserFriends.class);// 用户好友信息
			TableUtils.createTable(connectionSource, VirtualGoodsGosn.class);// 虚拟商品信息
			TableUtils.createTable(connectionSource, TheUser.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), TurntablePrizeJson.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), LotteryRecord.class);
			TableUtils.createTableIfNotExists(connectionSource, TestUser.class);// 测试用户信息
			TableUtils.createTableIfNotExists(connectionSource, HuangliJson.class);// 黄历信息
			TableUtils.createTableIfNotExists(connectionSource, Smmaintip.class);// 提示信息
			TableUtils.createTableIfNotExists(connectionSource, CrashBean.class);//异常
			TableUtils.createTable(connectionSource,ReplyTempBean.class);//自动回复记录表
			TableUtils.createTableIfNotExists(connectionSource, SmScreenAdvert.class);//开屏广告缓存
			TableUtils.createTableIfNotExists(connectionSource, AmountDescription.class);//金额明细表
			TableUtils.createTableIfNotExists(connectionSource, SmContactJson.class);
			TableUtils.createTableIfNotExists(connectionSource, SmAskQuestionType.class);
			TableUtils.createTableIfNotExists(connectionSource, Constellation.class);
			TableUtils.createTableIfNotExists(connectionSource, ConstellationResultS.class);
			TableUtils.createTableIfNotExists(connectionSource, ConstellationResultD.class);
			TableUtils.createTableIfNotExists(connectionSource, ConstellationRelation.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards compare only oldVersion, so every block whose bound exceeds it runs, in order.
	 * Example with oldVersion 30: the blocks for below 31, below 33, 29 to 33, below 36, below 37
	 * and below 39 run. The blocks for 33 to 34 and 31 to 37 are skipped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		Logger.i("数据库更新，之前数据库版本:" + oldVersion + ",当前数据库版本：" + newVersion);

		try {

			if (oldVersion < 5) {
				TableUtils.createTableIfNotExists(cs, TheUser.class);
				TableUtils.createTableIfNotExists(cs,SmAskQuestionType.class);
				Dao<UserFriends, Integer> dao = getUserFriendsDao();
				dao.executeRaw("ALTER TABLE db_user_friends ADD COLUMN appraiseType INTEGER;");
			}
			if (oldVersion < 6) {
				Dao<Messages, Integer> dao = getMessagesDao();
				dao.executeRaw("ALTER TABLE db_messages ADD COLUMN myUserId INTEGER;");
			}
			if (oldVersion < 7) {
				TableUtils.createTableIfNotExists(cs, Constellation.class);
				TableUtils.createTableIfNotExists(cs, ConstellationResultS.class);
				TableUtils.createTableIfNotExists(cs, ConstellationResultD.class);
				TableUtils.createTableIfNotExists(cs, ConstellationRelation.class);
			}
			if (oldVersion < 8) {
				Dao<UserFriends, Integer> dao = getUserFriendsDao();
				dao.executeRaw("ALTER TABLE db_user_friends ADD COLUMN userLevel INTEGER;");
				dao.executeRaw("ALTER TABLE db_user_friends ADD COLUMN acceptCount INTEGER;");
				dao.executeRaw("ALTER TABLE db_user_friends ADD COLUMN replyCount INTEGER;");
				dao.executeRaw("ALTER TABLE db_user_friends ADD COLUMN askCount INTEGER;");
			}
			if (oldVersion < 9) {
				// Removes all rows from both tables but keeps their table definitions.
				TableUtils.clearTable(cs, Constellation.class);
				TableUtils.clearTable(cs, ConstellationRelation.class);
			}
			// The lower bound excludes databases below 5, whose theuser table the first block has
			// just created from the entity class in this same pass.
			if (oldVersion >= 5 && oldVersion < 10) {
				Dao<TheUser, Integer> dao = getTheUserDao();
				dao.executeRaw("ALTER TABLE theuser ADD COLUMN userName VARCHAR;");
			}
			if (oldVersion < 15) {
				TableUtils.createTableIfNotExists(getConnectionSource(), TurntablePrizeJson.class);
				TableUtils.createTableIfNotExists(getConnectionSource(), LotteryRecord.class);
			}
			
			if(oldVersion < 19){
				TableUtils.createTableIfNotExists(cs, TestUser.class);
				Dao<SmAskQuestionJson, Integer> smAskQuestionJson = getSmAskQuestionJsonDao();
				smAskQuestionJson.executeRaw("ALTER TABLE db_smaskquestionjson ADD COLUMN testuserid INTEGER;");
			}
			
			if(oldVersion < 20){
				TableUtils.createTableIfNotExists(cs, HuangliJson.class);
			}
			if(oldVersion < 24){
				TableUtils.createTableIfNotExists(cs, CrashBean.class);
			}
			if(oldVersion < 28){
				Dao<SmAskReplyJson, Integer> dao = getSmAskReplyJsonDao();
				// Dropping and recreating discards every stored row of this table; it comes back
				// with the columns the entity class currently declares.
				dao.executeRaw("drop table if exists db_smaskreplyjson");
				TableUtils.createTableIfNotExists(cs, SmAskReplyJson.class);
			}
			if (oldVersion < 29){
				TableUtils.createTableIfNotExists(cs, ReplyTempBean.class);
			}
			if (oldVersion < 30){
				TableUtils.createTableIfNotExists(cs, SmScreenAdvert.class);
			}
			if (oldVersion < 31){
				Dao<Smmaintip, Integer> dao = getSmmaintipDao();
				dao.executeRaw("drop table if exists db_smmaintip");
				TableUtils.createTableIfNotExists(cs, Smmaintip.class);
			}
			if (oldVersion < 33){
				TableUtils.createTableIfNotExists(cs, AmountDescription.class);
				Dao<UserSystem, Integer> dao = getUserSystemDao();
				dao.executeRaw("ALTER TABLE db_user_system ADD COLUMN online INTEGER;");
				dao.executeRaw("ALTER TABLE db_user_system ADD COLUMN trial INTEGER;");
			}
			// The lower bound limits the ALTER to databases whose ReplyTempBean table existed
			// before this pass. Below 29, the earlier block creates that table from the entity
			// class instead.
			if (oldVersion < 34 && oldVersion >= 29){
				Dao<ReplyTempBean, Integer> dao = getReplyTempBeanDao();
				dao.executeRaw("ALTER TABLE ReplyTempBean ADD COLUMN appUserType INTEGER;");
			}
			// Below 33, the block above has just created db_amountdescription in this pass, so
			// only databases at 33 or 34 get the column added here.
			if (oldVersion < 35 && oldVersion >= 33){
				Dao<AmountDescription, Integer> dao = getAmountDescriptionDao();
				dao.executeRaw("ALTER TABLE db_amountdescription ADD COLUMN status INTEGER;");
			}
			if (oldVersion < 36){
				Dao<AmountDescription, Integer> dao = getAmountDescriptionDao();
				// executeRaw runs the given SQL as written, so the target table comes from the
				// statement text, not from the Dao it is called on.
				dao.executeRaw("ALTER TABLE db_smaskquestionjson ADD COLUMN shareurl INTEGER;");
				dao.executeRaw("ALTER TABLE db_smaskquestionjson ADD COLUMN shareimg INTEGER;");
			}
			if (oldVersion < 37){
				Dao<UserSystem, Integer> dao = getUserSystemDao();
				dao.executeRaw("ALTER TABLE db_user_system ADD COLUMN point INTEGER;");

				Dao<SmAskQuestionJson, Integer> smAskQuestionJson = getSmAskQuestionJsonDao();
				// Every stored row of db_smaskquestionjson is discarded, and the table is rebuilt
				// from the entity class.
				smAskQuestionJson.executeRaw("drop table if exists db_smaskquestionjson");
				TableUtils.createTableIfNotExists(cs, SmAskQuestionJson.class);
			}
			// Below 31, the block for version 31 rebuilt db_smmaintip from the entity class in
			// this pass, so only databases from 31 to 37 get this ALTER.
			if (oldVersion < 38 && oldVersion >= 31){
				Dao<Smmaintip, Integer> dao = getSmmaintipDao();
				dao.executeRaw("ALTER TABLE db_smmaintip ADD COLUMN timgurl VARCHAR;");
			}
			if (oldVersion < 39){
				TableUtils.createTableIfNotExists(cs, SmContactJson.class);
			}

		} catch (SQLException e) {
			// Unlike onCreate, a failed upgrade is rethrown. SQLiteOpenHelper runs onUpgrade
			// inside a transaction and stores the new version only on success, so the open fails
			// and the upgrade is attempted again on the next open.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The typed getters delegate to ORMLite's getDao, which caches one Dao per class. onUpgrade
	 * uses several of them only to run raw SQL.
	 */
	public Dao<UserSystem, Integer> getUserSystemDao() throws SQLException {
		return getDao(UserSystem.class);
	}

	public Dao<Messages, Integer> getMessagesDao() throws SQLException {
		return getDao(Messages.class);
	}

	public Dao<SmAskQuestionJson, Integer> getSmAskQuestionJsonDao() throws SQLException {
		return getDao(SmAskQuestionJson.class);
	}

	public Dao<SmAskReplyJson, Integer> getSmAskReplyJsonDao() throws SQLException {
		return getDao(SmAskReplyJson.class);
	}

	public Dao<UserFriends, Integer> getUserFriendsDao() throws  SQLException{
		return getDao(UserFriends.class);
	}

	public Dao<TheUser, Integer> getTheUserDao() throws SQLException {
		return getDao(TheUser.class);
	}
	
	public Dao<Smmaintip,Integer> getSmmaintipDao() throws SQLException{
		return getDao(Smmaintip.class);
	}
	public Dao<ReplyTempBean, Integer> getReplyTempBeanDao() throws SQLException {
		return getDao(ReplyTempBean.class);
	}
	public Dao<AmountDescription, Integer> getAmountDescriptionDao() throws SQLException {
		return getDao(AmountDescription.class);
	}
	/** The tables the older code (the old helper's getters) reads through this helper. */
	public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
		return getDao(Syhc.class);
	}
	public Dao<MemoryJson, Integer> getMemoryJsonDao() throws SQLException {
		return getDao(MemoryJson.class);
	}
	public Dao<VirtualGoodsGosn, Integer> getVirtualGoodsGosnDao() throws SQLException {
		return getDao(VirtualGoodsGosn.class);
	}
	public Dao<Constellation, Integer> getConstellationDao() throws SQLException {
		return getDao(Constellation.class);
	}
	public Dao<ConstellationResultS, Integer> getConsResultSDao() throws SQLException {
		return getDao(ConstellationResultS.class);
	}
	public Dao<ConstellationResultD, Integer> getConsResultDDao() throws SQLException {
		return getDao(ConstellationResultD.class);
	}
	public Dao<ConstellationRelation, Integer> getConsRelationDao() throws SQLException {
		return getDao(ConstellationRelation.class);
	}
	public Dao<TarotParaphrase, Integer> getTarotParapharaseDao() throws SQLException {
		return getDao(TarotParaphrase.class);
	}
	public Dao<Account, Integer> getAccountDao() throws SQLException {
		return getDao(Account.class);
	}
	public Dao<Remind, Integer> getRemindDao() throws SQLException {
		return getDao(Remind.class);
	}
	/**
	 * Untyped lookup for any entity class; the caller casts the raw Dao to its entity type.
	 */
	public Dao daoOf(Class<?> clazz) throws SQLException {
		return getDao(clazz);
	}
}
