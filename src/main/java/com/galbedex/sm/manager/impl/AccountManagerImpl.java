/*
 * Connects cash-account operations to the network and to the local Account table. Remote calls are
 * forwarded unchanged to the shared GET or POST objects from FactoryManager, with results arriving
 * later through the supplied handler. These cover listing accounts, bank types, monthly sums and
 * records, adding, updating and deleting accounts, and placing cash orders. On the local side, a
 * JSON response is parsed into Account rows and stored, the rows are read back, and one can be
 * deleted. Each local step goes through a fresh AccountDaoImpl over the caller's ORMLite Dao.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.AccountDao;
import com.galbedex.sm.db.entity.Account;
import com.galbedex.sm.dao.impl.AccountDaoImpl;
import com.galbedex.sm.manager.AccountManager;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.List;

public class AccountManagerImpl implements AccountManager {

	@Override
	public void getCashAccount(Context cotnext, int appuserId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getCashAccount(cotnext, appuserId, handler);
	}

	@Override
	public List<Account> JsonAccountData(Context context, String result, Dao<Account, Integer> accountDao) throws SQLException {

		try {
			// Parses the response as type "Account". A parse failure is printed and falls through
			// to return null, and an empty list also returns null without touching the table, so
			// callers cannot tell bad JSON from no accounts.
			List<Account> accountList = FactoryManager.getFromJson().fromJson(result, "Account");
			AccountDao dao = new AccountDaoImpl();
			if (accountList != null && accountList.size() > 0) {
				dao.insertObject(accountDao, accountList);
				return accountList;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Account> getAccountFromDao(Context context, Dao<Account, Integer> accountDao) throws SQLException {

		List<Account> lisAccounts = null;
		AccountDao dao = new AccountDaoImpl();
		// An empty table is normalised to null, so callers test for null rather than for size
		// zero.
		List<Account> lists = dao.selectAll(accountDao);
		if (lists != null && lists.size() > 0) {
			lisAccounts = lists;
		}

		return lisAccounts;
	}

	@Override
	public void addCashAccount(Context context, int appuserId, int banktypeId, Account account, AsyncHttpResponseHandler handler) {
		// Sends the account type in the slot where updateCashAccount sends the cash-account id;
		// the remaining fields follow in the same order in both calls.
		FactoryManager.getPostObject().addCashAccount(context, appuserId, account.getAccountType(), banktypeId, account.getBanknumber(), account.getName(), account.getIsdefault(),
				account.getPhonenumber(), account.getRemarks(), handler);
	}

	@Override
	public void getBankType(Context context, int appuserId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getBankType(context, appuserId, handler);
	}

	@Override
	public void addCashOrder(Context context, int appuserId, int cashaccountId, int consumegold, AsyncHttpResponseHandler handler) {
		FactoryManager.getPostObject().addCashOrder(context, appuserId, cashaccountId, consumegold, handler);
	}

	@Override
	public void updateCashAccount(Context context, int appuserId, int banktypeId, Account account, AsyncHttpResponseHandler handler) {
		FactoryManager.getPostObject().updateCashAccount(context, appuserId, account.getCashaccountId(), banktypeId, account.getBanknumber(), account.getName(), account.getIsdefault(),
				account.getPhonenumber(), account.getRemarks(), handler);
	}

	@Override
	public void getCashSumMonth(Context context, int appuserId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getCashSumMonth(context, appuserId, handler);

	}

	@Override
	public void getCashRecords(Context context, int appuserId, AsyncHttpResponseHandler handler) {
		FactoryManager.getGetObject().getCashRecords(context, appuserId, handler);
	}

	@Override
	public void deleteCashAccount(Context context, int appuserId, int cashaccountId, AsyncHttpResponseHandler handler) {
		FactoryManager.getPostObject().deleteCashAccount(context, appuserId, cashaccountId, handler);
	}

	@Override
	public void deleteCashRecord(Context context, Account account, Dao<Account, Integer> accountDao) throws SQLException {

		AccountDao dao = new AccountDaoImpl();
		// Removes the local Account row matched by this account's id; it acts on the Account
		// table, not on cash records.
		dao.DeleteByAccountId(accountDao, account);

	}

}
