package com.galbedex.sm.util;

import android.content.Context;

import com.galbedex.sm.db.entity.Syhc;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * The old screens' sound player: the base library's OpenLingUtil, built with the screen's settings
 * table at hand.
 */
public class OpenLingUtil {

    private final com.galbedex.base.util.OpenLingUtil ling;
    private final Dao<Syhc, Integer> syhcDao;

    public OpenLingUtil(Context context, int rawRes, Dao<Syhc, Integer> syhcDao) {
        this.ling = new com.galbedex.base.util.OpenLingUtil(context, rawRes);
        this.syhcDao = syhcDao;
    }

    public void openLing(Context context) throws SQLException {
        ling.openLing(context);
    }

    public void cloaseLing() throws SQLException {
        ling.cloaseLing();
    }
}
