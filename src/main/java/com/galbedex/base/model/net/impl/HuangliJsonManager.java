/*
 * Declares local storage for HuangliJson lists: a time-range read that can throw SQLException, a
 * bulk save returning a boolean, and helper release.
 */
package com.galbedex.base.model.net.impl;

import com.galbedex.sm.db.entity.HuangliJson;

import java.sql.SQLException;
import java.util.List;

public interface HuangliJsonManager {

    List<HuangliJson> getMonthHuangli4Local(long startTime, long endTime) throws SQLException;

    void releaseHelper();

    boolean saveHuangliData2Local(List<HuangliJson> huangliList);

}
