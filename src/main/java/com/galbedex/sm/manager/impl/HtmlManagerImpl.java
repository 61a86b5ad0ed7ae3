/*
 * Resolves a page URL to a locally cached HTML copy when one exists. The cache file name is the
 * MD5 of the URL plus ".html". A Syhc DAO records whether that file was refreshed today; if not, a
 * background thread downloads the page, writes the file and marks it updated. The method returns
 * at once with whatever is on disk, or else with the remote URL.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.MD5;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.manager.HtmlManager;
import com.galbedex.sm.util.SDCardUtil;

import java.sql.SQLException;

public class HtmlManagerImpl implements HtmlManager {
	SDCardUtil	sDCardUtil = new SDCardUtil();
	

	@Override
	public String getHtmlUrl(final Dao<Syhc, Integer> syhcDao, final String urlString,final Context context) throws SQLException {

		String fileName = MD5.getMD5(urlString) + ".html";

		SyhcDao dao = FactoryManager.getSyhcDao(context);
		boolean boo = dao.isUpdateToday(syhcDao, fileName);
		if (!boo) {
			final String s = urlString;
			// Refresh the cached copy in the background; the current call still uses what is on disk
			Runnable run = new Runnable() {

				@Override
				public void run() {
					try {
						String urlConten = FactoryManager.getGetObject().getHtml(context, s);
						if (urlConten!=null){
							String fileName = MD5.getMD5(s) + ".html";
							sDCardUtil.writeToFile(urlConten, fileName);
							FactoryManager.getSyhcDao(context).hadUpdate(syhcDao, fileName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}

		// This check runs right after the thread starts, so a first visit returns the remote URL
		// and later visits get the file path.
		if (sDCardUtil.hadFile(fileName)) {
			return "file:///"+sDCardUtil.getAppPath() + fileName;
		} else {
			return urlString;
		}
	}

}
