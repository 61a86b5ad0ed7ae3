/*
 * Keeps the Account table in step through an ORMLite Dao that the caller passes into each method,
 * casting the raw Dao and bean to Account types. insertOrUpdate picks insert or update from the
 * bean's _id. insertObject replaces the whole table: deleteAll reads every row through selectAll
 * and deletes them one by one, then each list item is inserted. Inserts store a field copy made by
 * getAccount, and select and deleteById do nothing.
 */
package com.galbedex.sm.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.dao.AccountDao;
import com.galbedex.sm.db.entity.Account;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class AccountDaoImpl implements AccountDao {

	@Override
	public Object insertOrUpdate(Dao simpleDao, Object bean) throws SQLException {
		Account ob = (Account) bean;
		// An _id of 0 means the row is not yet stored, so it is created. Any other id is updated
		// in place, and the same bean is returned either way.
		if(ob.get_id()==0){
			bean = insertInto(simpleDao,bean);
		}else{
			update(simpleDao,bean);
		}
		return bean;
	}
	
	/** 
	  * 将一个集合批量插入数据库 
	  *  
	  * @param simpleDao Dao 
	  * @param list List 
	  * @throws SQLException 
	 */ 
	//删除原有账户，添加服务器账户
	@Override
	public void insertObject(Dao simpleDao, List list) throws SQLException { 
		// The table is cleared first, so a null or empty list leaves it empty rather than
		// unchanged.
		deleteAll(simpleDao);
		if(list != null && list.size()>0){
			int size = list.size();
			for(int i=0;i<size;i++){
				insertInto(simpleDao,list.get(i));
			}
		}
	} 
	
	/** 
	  * 向数据库插一条数据 
	  * @param simpleDao 
	  * @param bean 
	  * @return 
	  * @throws SQLException 
	 */ 
	@Override 
	public Object insertInto(Dao simpleDao, Object bean) throws SQLException { 
		 Dao<Account, Integer> accountDao = (Dao<Account, Integer>) simpleDao; 
		 Account account = (Account)bean; 
		 // Stores a fresh copy holding only the listed fields; the id generated for the copy is put
		 // back on the caller's object.
		 Account copy = getAccount(account);
		 accountDao.create(copy);
		 account.set_id(copy.get_id());
		 return account; 
	} 
	/**
	 * Copies eleven business fields onto a new Account and leaves its id unset, so create assigns
	 * a new one. Any Account field not listed here is not stored on insert.
	 */
	private Account getAccount(Account account){
		Account ount = new Account();
		ount.setCashaccountId(account.getCashaccountId());
		ount.setAccountType(account.getAccountType());
		ount.setAccountTypeName(account.getAccountTypeName());
		ount.setBankType(account.getBankType());
		ount.setBankTypeName(account.getBankTypeName());
		ount.setBanknumber(account.getBanknumber());
		ount.setName(account.getName());
		ount.setIsdefault(account.getIsdefault());
		ount.setDeleted(account.getDeleted());
		ount.setPhonenumber(account.getPhonenumber());
		ount.setRemarks(account.getRemarks());
		return ount;
	}
	/** 
	  * 更新数据 
	  * @param simpleDao 
	  * @param bean 
	  * @throws SQLException 
	 */ 
	@Override 
	public void update(Dao simpleDao, Object bean) throws SQLException { 
		Dao<Account, Integer> accountDao = (Dao<Account, Integer>) simpleDao; 
		Account account = (Account)bean; 
		accountDao.update(account); 
	} 
	
	/** 
	  * 查询所有数据 
	  *  
	  * @param simpleDao 
	  * @return 
	  * @throws SQLException 
	 */ 
	@Override 
	public List selectAll(Dao simpleDao) throws SQLException { 
		
		 Dao<Account, Integer> accountDao = (Dao<Account, Integer>) simpleDao; 
		 List<Account> list = accountDao.queryForAll();
		 // An empty result is turned into null, so callers such as deleteAll must check for null
		 // rather than for an empty list.
		 if(list == null || list.size()<=0){
			 list = null;
		 }
		 return list; 
	}
	

	@Override
	public Object select(Dao simpleDao, int _id) throws SQLException {
		
		return null;
	}
	

	/** 
	  * 删除对象 
	  *  
	  * @param simpleDao 
	  * @param deleteBean 
	  * @return 
	  * @throws SQLException 
	 */ 
	@Override 
	public int delete(Dao simpleDao, Object deleteBean) throws SQLException { 
		 Dao<Account, Integer> accountDao = (Dao<Account, Integer>) simpleDao; 
		 Account user = (Account)deleteBean; 
		 accountDao.delete(user); 
		// Always returns 0, whatever the Dao call removed.
		return 0; 
	} 
	
	/** 
	  * 删除所有的记录 
	  *  
	  * @param simpleDao 
	  * @throws SQLException 
	 */ 
	@Override 
	public void deleteAll(Dao simpleDao) throws SQLException { 
		 Dao<Account, Integer> accountDao = (Dao<Account, Integer>) simpleDao; 
		 // Deletes row by row, one Dao call per stored Account.
		 List<Account> list = this.selectAll(accountDao); 
		 if(list!=null&&list.size()>0){ 
		 int size = list.size(); 
		 for(int i=0;i<size;i++){ 
		 this.delete(accountDao, list.get(i)); 
		   } 
		 } 
	} 
	
	@Override 
	public void deleteById(Dao simpleDao, int _id) throws SQLException {
	}
	
	/** 
	  * 删除与该账户cashaccountId相同的所有记录 
	  *  
	  * @param accountDao 
	  * @param account 
	  * @throws SQLException 
	 */ 
	@Override 
	public void DeleteByAccountId(Dao<Account, Integer> accountDao,Account account) throws SQLException{
		// The map key is the column name, and matching is exact equality on cashaccountId. Every
		// row with that id is deleted, including duplicates.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cashaccountId", account.getCashaccountId());
		List<Account> list = accountDao.queryForFieldValues(map);
		if(list!=null&&list.size()>0){ 
			 int size = list.size(); 
			 for(int i=0;i<size;i++){ 
			 this.delete(accountDao, list.get(i)); 
			   } 
			 }
	}

}
