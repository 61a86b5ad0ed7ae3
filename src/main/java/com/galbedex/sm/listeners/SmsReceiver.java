package com.galbedex.sm.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.sf.SfPzG;
import com.galbedex.sm.ui.RuckActivity;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信收件箱观察者
 */
public class SmsReceiver extends ContentObserver {

	ContentResolver contentResolver;
	Handler handler;
	private Dao<Syhc, Integer> syhcDao;
	private SmDbOpenHelper dbopenHelper;
	private Context context;

	public SmsReceiver(ContentResolver contentResolver, Handler handle,
			Context context) {
		super(handle);
		this.contentResolver = contentResolver;
		this.handler = handle;
		this.context = context;
		// 获取数据库帮助类和缓存表Dao
		try {
			dbopenHelper = OpenHelperManager.getHelper(
					SmBackService.deskService, SmDbOpenHelper.class);
			syhcDao = dbopenHelper.getSyhcDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private List<String> list = new ArrayList<String>();

	@Override
	public void onChange(boolean selfChange) {
		if (list != null) {
			list.clear();
		}
		try {
			Cursor cursor = contentResolver.query(
					Uri.parse("content://sms/inbox"), null, null, null, null);
			if (SmBackService.deskService != null) {
				Syhc syhc = FactoryManager.getSyhcDao(
						SmBackService.deskService).selectByTableName(syhcDao,
						Configuration.smsnum);

				if (syhc != null) {
					String oldCount = syhc.getUpdateDate();
					int oldsmsCount = Integer.parseInt(oldCount);

					if (cursor.getCount() > oldsmsCount) {
						MonitorSearchMess(Uri.parse("content://sms/inbox"),
								cursor.getCount() - oldsmsCount);
					}
				}
				FactoryManager.getSyhcDao(SmBackService.deskService)
						.saveUpdateDate(syhcDao, Configuration.smsnum,
								cursor.getCount() + "");
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		super.onChange(selfChange);
	}

	// 监视信息的接收事件
	public void MonitorSearchMess(Uri uri, int smsNum) {
		Cursor myCursor = null;
		try {
			myCursor = contentResolver.query(uri, null, null, null,
					"date desc LIMIT 0," + smsNum);
			while (myCursor.moveToNext()) {
				String number = myCursor.getString(myCursor
						.getColumnIndex("address"));
				if (number != null && SmBackService.deskService != null) {
					Syhc syhc = FactoryManager.getSyhcDao(
							SmBackService.deskService).selectByTableName(
							syhcDao, Configuration.saveTel);
					Syhc sy = FactoryManager.getSyhcDao(
							SmBackService.deskService).selectByTableName(
							syhcDao, Configuration.saveSFPZG);
					if (sy != null) {
						String json = sy.getUpdateDate();
						List<SfPzG> data = FactoryManager.getFromJson()
								.fromJson(json, "SfPzG");
						if (data != null && data.size() > 0) {
							for (int i = 0; i < data.size(); i++) {
								if (number.equals(data.get(i).getItem1())) {
									if (syhc != null) {
										String aim = syhc.getUpdateDate();

										if (aim != null && aim.length() > 0) {
											// 开始上传
											try {
												Dao<UserSystem, Integer> userDao = null;
												SmDbOpenHelper dbopenHelper = OpenHelperManager
														.getHelper(
																SmBackService.deskService,
																SmDbOpenHelper.class);
												userDao = dbopenHelper
														.getDao(UserSystem.class);

												UserSystem date = FactoryManager
														.getUserManager()
														.getUserSystem(userDao,
																context);
												FactoryManager
														.getPostObject()
														.savePoint(
																SmBackService.deskService,
																aim,
																data.get(i)
																		.getPrice(),
																date);
												Toast.makeText(
														SmBackService.deskService,
														"短信充值成功",
														Toast.LENGTH_LONG)
														.show();

											} catch (BearException e) {
												String moneyInfo = aim + "#"
														+ data.get(i).getPrice();
												// 上传失败
												list.add(moneyInfo);
												// 判断网络错误
												if (e.getMessage()
														.equals("网络连接出错,请您检查网络!")) {
													FactoryManager
															.getSyhcDao(
																	SmBackService.deskService)
															.saveUpdateDate(
																	syhcDao,
																	Configuration.screenorNet,
																	"1");
												} else if (e
														.getMessage()
														.equals("数据异常,请您稍后再试!或联系管理员!")) {
													FactoryManager
															.getSyhcDao(
																	SmBackService.deskService)
															.saveUpdateDate(
																	syhcDao,
																	Configuration.screenorNet,
																	"2");
												}
												Toast.makeText(
														SmBackService.deskService,
														e.getMessage(),
														Toast.LENGTH_LONG)
														.show();
												e.printStackTrace();
											}
										}
									}
									// 本应用页面在前台时刷新
									String topName = SmBackService.deskService.activityManagerUtil
											.getTopAppName();
									if (topName != null
											&& topName
													.equals("com.galbedex.sm")
											&& SmBackService.deskService.isRuck == true
											&& RuckActivity.ruck != null) {
										RuckActivity.ruck.onResume();
									}
								}
							}
							if (list != null && list.size() > 0) {
								String s = FactoryManager.getToJson().toJson(
										list);
								FactoryManager
										.getSyhcDao(SmBackService.deskService)
										.saveUpdateDate(syhcDao,
												Configuration.saveCZ, s);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null) {
				try {
					myCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
