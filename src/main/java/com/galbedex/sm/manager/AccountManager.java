package com.galbedex.sm.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.db.entity.Account;

import java.sql.SQLException;
import java.util.List;

/**
 * 提现操作的接口类
 * 
 */
public interface AccountManager {
	/**
	 * 保存和用户绑定的银行卡信息
	 */
	public void addCashAccount(Context context, int user_id, int type,
			Account bank_code, AsyncHttpResponseHandler res);

	/**
	 * 获取用户关联的银行卡信息
	 */
	public void getCashAccount(Context context, int kinds,
			AsyncHttpResponseHandler res);

	/**
	 * 修改绑定成功的提现账户信息
	 */
	public void updateCashAccount(Context context, int id, int user_id,
			Account bank_code, AsyncHttpResponseHandler res);

	/**
	 * 删除绑定成功的提现账户信息
	 */
	public void deleteCashAccount(Context context, int id, int user_id,
			AsyncHttpResponseHandler res);

	/**
	 * 专家申请提现
	 */
	public void addCashOrder(Context context, int receive_acconut_id,
			int user_id, int price, AsyncHttpResponseHandler res);

	/**
	 * 用户查看指定用户提现记录
	 */
	public void getCashRecords(Context context, int user_id,
			AsyncHttpResponseHandler res);

	/**
	 * 获取收款账户类型信息
	 */
	public void getBankType(Context context, int type, AsyncHttpResponseHandler res);
	
	/**
	 * 解析服务器返回的用户本地账户信息
	 * 
	 * @throws SQLException
	 */
	public List<Account> JsonAccountData(Context context, String respString,
			Dao<Account, Integer> dao) throws SQLException;

	/**
	 * 获取当月提现总额
	 */
	public void getCashSumMonth(Context context, int user_id,
			AsyncHttpResponseHandler res);
	/**
	 * 删除本地数据库中的提现账户记录
	 */
	public void deleteCashRecord(Context context, Account account,
			Dao<Account, Integer> dao) throws SQLException;
	/**
	 * 从本地数据库中获取服务器返回的提现数据
	 */
	public List<Account> getAccountFromDao(Context context,
			Dao<Account, Integer> dao) throws SQLException;
}
