/*
 * Declares the SmAskQuestionJson storage operations on top of BaseDao: save-and-reload, raw SQL
 * reads, and lookups or deletions by kind or by data type plus question id.
 */
package com.galbedex.sm.db.askquestion;

import com.galbedex.sm.db.base.BaseDao;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.sql.SQLException;
import java.util.List;

public interface AskQuestionJsonDao extends BaseDao {
	public SmAskQuestionJson saveAndReload(SmAskQuestionJson smAskQuestionJson);

	public List<SmAskQuestionJson> queryByDataTypeAndQuestionId(int dataType,
			int smAskQuestionId) throws SQLException;
	public List<SmAskQuestionJson> queryRaw2(String sql) throws SQLException;

	public void deleteByKind(int kind) throws SQLException;

	public List<SmAskQuestionJson> queryByKind(int kind) throws SQLException;
}
