/*
 * Adds no methods, so its contract is exactly that of BaseOrmDao.
 */
package com.galbedex.sm.dao;

import com.galbedex.sm.dao.base.BaseOrmDao;

public interface SmAskReplyJsonDao extends BaseOrmDao {

}
