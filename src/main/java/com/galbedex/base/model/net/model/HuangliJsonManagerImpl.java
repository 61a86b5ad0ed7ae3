/*
 * Saves Huangli records to a local database table and reads them back by date range, through one
 * GenericDao kept in the session field. saveHuangliData2Local keys each record by its date and
 * passes it to createOrUpdateForFieldValues. That method inserts the record when no stored row has
 * that date, and overwrites the row when exactly one does. getMonthHuangli4Local widens the
 * requested window before querying it. releaseHelper closes the shared session, and the next call
 * to either data method opens a new one.
 */
package com.galbedex.base.model.net.model;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.galbedex.base.model.net.impl.HuangliJsonManager;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.HuangliJson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HuangliJsonManagerImpl implements HuangliJsonManager  {
	/**
	 * Both data methods create this on first use and reuse it afterwards. releaseHelper closes it
	 * and sets it to null, so a later call reopens it rather than using a closed DAO.
	 */
	private GenericDao<HuangliJson> session;

    /**
     * 保存皇历数据到本地
     */
    @Override
    public boolean saveHuangliData2Local(List<HuangliJson> lstJson)
    {

        int result = 0;
        Iterator<HuangliJson> json = lstJson.iterator();
        while (json.hasNext())
        {
            HuangliJson temp = json.next();

            // The filter holds only the date, so two records with the same date end up as a single
            // stored row; the later one overwrites the earlier.
            Map<String, Object> fields = new ArrayMap<String, Object>();
            fields.put("date", temp.getDate());

            try
            {
                int stu = createOrUpdateForFieldValues(temp, fields);
                // Each record adds 1 on success and -1 on failure. A thrown SQLException adds
                // nothing. Because no record can add more than 1, the sum equals the list size
                // only if every record succeeded. For example, three records with one failure give
                // 1 + 1 - 1 = 1, not 3, so the method returns false.
                result += stu;
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

        }

        // An empty list gives 0 == 0, so it returns true.
        return (result == lstJson.size()) ? true : false;
    }


    /**
     * Returns 1 after an insert that produced an id, or after updating the single row that
     * matched. It returns -1 when the insert left the id null, when more than one row matches, or
     * when the query or write throws; the exception is logged, not rethrown. It is synchronized so
     * two callers cannot both find no row and both insert.
     */
    public synchronized int createOrUpdateForFieldValues(HuangliJson json,
                                                         Map<String, Object> fieldValues) throws SQLException
    {
        if (session == null)
        {
            session = new GenericDao<HuangliJson>(HuangliJson.class);
        }
        try
        {

            List<HuangliJson> lst = session.queryByFields(fieldValues);
            int size = lst.size();

            if (size < 1)
            {
                HuangliJson hJson = session.insert(json);
                return hJson.getId() == null ? -1 : 1;

            }
            else if (size == 1)
            {
                // Copying the stored row's id onto the incoming object makes update overwrite that
                // row instead of adding a new one.
                json.setId(lst.get(0).getId());
                session.update(json);
                return 1;
            }

        }
        catch (SQLException e)
        {
            Log.e(null, null, e);

        }


        return -1;
    }

    /**
     * 获取本地参数列表
     * @throws java.sql.SQLException
     */
    @Override
    public List<HuangliJson> getMonthHuangli4Local(long beginTime, long endTime) throws SQLException
    {
        //前后各放宽一小时
        beginTime -= (3600 * 1000);
        // With the one-hour widening on each side, a request from 0 to 86400000 ms queries from
        // -3600000 to 90000000 ms.
        endTime += 3600 * 1000;


        if (session == null)
        {
            session = new GenericDao<HuangliJson>(HuangliJson.class);
        }
        List<HuangliJson> result = null;
        try
        {
            // Selects rows whose date column lies between the two widened bounds, sorted by date
            // ascending.
            result = session.queryPaged("date", beginTime, endTime, "date ASC");

        }
        catch (SQLException e)
        {
            Log.e(null, null, e);
            // On a query failure the caller gets an empty list rather than null, so the result can
            // be iterated without a null check.
            result = new ArrayList<HuangliJson>();
        }


        return result;
    }

    @Override
    public void releaseHelper()
    {
        if (session != null)
        {
            session.close();
            session = null;
        }
    }

}
