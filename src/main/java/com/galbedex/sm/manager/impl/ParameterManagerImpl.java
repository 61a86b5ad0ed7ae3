/*
 * Serves configuration lists and values from the server, caching each as text in a Syhc row keyed
 * by name through SyhcDao. Most values also track a second key that records whether they were
 * refreshed today. Readers return what is cached now (split on '#' when it is a list) or a
 * built-in default, and request a refresh whose newer value only later calls see. The background
 * refreshes use SmBackService.deskService as their context and do nothing while it is null.
 * getQzFl_LV1 writes the row that holds the two-level tags and getQzFl_LV2 reads it, so LV1 must
 * run first.
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.db.entity.MemoryJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.json.bean.SysparGosn;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParameterManagerImpl implements ParameterManager {

	public ParameterManagerImpl() {
	}
	
	@Override
	public String[] getAimPars(Context context,Dao<Syhc, Integer> dao) throws SQLException {
		SyhcDao sdao = FactoryManager.getSyhcDao(context); 
		String[] redStrings = new String[] { "找个附近的美女", "找个附近的帅哥", "找个美女一起旅游", "找个帅哥一起旅游",
				"找个帅哥一起吃饭", "找个美女一起吃饭" };
		// The row is read before any refresh starts, so even when today's refresh succeeds, this
		// call still returns the older cached list.
		Syhc syhc = sdao.selectByTableName(dao, "AimWords");
		if (!sdao.isUpdateToday(dao, "ParAimD")) {
			// 更新
			refreshFromServer(dao,"ParAimD","AimWords");
		}
		// With no cached row, the defaults above are returned and a refresh is requested; if the
		// day key is also stale, two refresh threads end up running.
		if (syhc != null&& syhc.getUpdateDate() != null) {
			redStrings = syhc.getUpdateDate().split("#");
		} else {
			refreshFromServer(dao,"ParAimD","AimWords");
		}
		return redStrings;
	}
	
	@Override
	public String[] getSmAskTypeNamePars(Context context,
			Dao<Syhc, Integer> dao) throws SQLException{
            SyhcDao sdao = FactoryManager.getSyhcDao(context); 
            String[] redStrings = new String[] { "八字紫微", "手相面相", "起名测名", "解梦改运", "风水布局", "星座塔罗" };
            Syhc syhc = sdao.selectByTableName(dao, "SmAskTypeNameTb");
            if (!sdao.isUpdateToday(dao, "SmAskTypeName")) {
                    // 更新
                    refreshFromServer(dao,"SmAskTypeName","SmAskTypeNameTb");
            }
            // Unlike getAimPars, a cached value of two characters or fewer counts as missing, so
            // the defaults are returned and a refresh is started.
            if (syhc != null && syhc.getUpdateDate() != null && syhc.getUpdateDate().length() > 2) {
                    redStrings = syhc.getUpdateDate().split("#");
            } else {
                    refreshFromServer(dao,"SmAskTypeName","SmAskTypeNameTb");
            }
            return redStrings;
        }
	
	/**
	 * Runs on a new thread so the caller is not blocked. It waits one second, fetches parKey's
	 * value, and only when the server returns non-null does it mark parDateKey as updated today
	 * and store the value under parKey. On null or any exception the day key stays stale, so the
	 * next read tries again.
	 */
	private void refreshFromServer(final Dao<Syhc, Integer> dao,final String parDateKey,final String parKey){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (SmBackService.deskService != null) {
						Thread.sleep(1000);
						SyhcDao sdao = FactoryManager.getSyhcDao(SmBackService.deskService);
						String newString = FactoryManager.getGetObject().getPars_String(SmBackService.deskService, parKey);
						if (newString != null) {
							// 服务器已有最新
							sdao.hadUpdate(dao, parDateKey);
							sdao.saveUpdateDate(dao, parKey, newString);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	
	
	@Override
	public List<String> getPhotoSearchKeys(Context context, Dao<Syhc, Integer> dao,String likeWord) throws SQLException {
		SyhcDao sdao = FactoryManager.getSyhcDao(context); 
		Syhc syhc = sdao.selectByTableName(dao, "ParPhotoKey");
		if (!sdao.isUpdateToday(dao, "ParPhotoKeyD")) {
			// 更新
			refreshFromServer(dao,"ParPhotoKeyD","ParPhotoKey");
		}
		
		// Matching is a case-sensitive substring test; when nothing is cached the method returns
		// null rather than an empty list.
		if (syhc != null && syhc.getUpdateDate() != null) {
			String[] redStrings = syhc.getUpdateDate().split("#");
			List<String> lis = new ArrayList<String>();
			for (int i = 0; i < redStrings.length; i++) {
				if(redStrings[i].contains(likeWord)){
					lis.add(redStrings[i]);
				}
			}
			return lis;
		} else {
			return null;
		}
	}

	@Override
	public List<String> getPiazzaSearchKeys(Context context, Dao<Syhc, Integer> dao,String likeWord) throws SQLException {
		SyhcDao sdao = FactoryManager.getSyhcDao(context);
		Syhc syhc = sdao.selectByTableName(dao, "ParPiazzaKey");
		if (!sdao.isUpdateToday(dao, "ParPiazzaKeyD")) {
			// 更新
			refreshFromServer(dao,"ParPiazzaKeyD","ParPiazzaKey");
		}

		if (syhc != null && syhc.getUpdateDate() != null) {
			String[] redStrings = syhc.getUpdateDate().split("#");
			List<String> lis = new ArrayList<String>();
			for (int i = 0; i < redStrings.length; i++) {
				// Only the cached entry is lowercased and likeWord is used as given, so an entry
				// "KTV" is matched by "ktv" but not by "KTV".
				if (redStrings[i].toLowerCase().contains(likeWord)) {
					lis.add(redStrings[i]);
				}
			}
			return lis;
		} else {
			return null;
		}
	}
	
	@Override
	public String[] getPiazzaSearchKeysTc(Context context, Dao<Syhc, Integer> dao) throws SQLException {
		SyhcDao sdao = FactoryManager.getSyhcDao(context);
		Syhc syhc = sdao.selectByTableName(dao, "ParPiazzaKeyQM");
		if (!sdao.isUpdateToday(dao, "ParPiazzaKeyQMD")) {
			// 更新
			refreshFromServer(dao,"ParPiazzaKeyQMD","ParPiazzaKeyQM");
		}
		// Falls back to a fixed list of ten place types when nothing is cached.
		if (syhc != null && syhc.getUpdateDate() != null) {
			return syhc.getUpdateDate().split("#");
		} else {
			return new String[] { "KTV", "桑拿水会", "旅游/郊游", "咖啡厅", "公园/景点", "足疗按摩", "酒吧", "夜总会",
					"美食/餐厅", "酒店" };
		}
	}
	
	//一级标签
	@Override
	public String[] getQzFl_LV1(Context context, Dao<Syhc, Integer> dao) {
		try {
			SyhcDao sdao = FactoryManager.getSyhcDao(context);
			StringBuffer lv1=new StringBuffer();
			// When the day key is stale, the tags are fetched synchronously on the calling thread
			// and stored in one row: the names joined by ',', then one '#'-prefixed default value
			// per name. For names A,B with defaults "x,y" and "z", the row holds "A,B#x,y#z" and
			// ["A","B"] is returned.
			if (!sdao.isUpdateToday(dao, "SysparGosnQzFl")) {
				// 更新
				List<SysparGosn> sGosns = FactoryManager.getGetObject().getPars_SysparGosn(context, "piazza_social_type");
				StringBuffer lv2=new StringBuffer();
				for (SysparGosn sg : sGosns) {
					lv1.append(",").append(sg.getName());
					lv2.append("#").append(sg.getDefaultValue());
				}
				// The day key is marked before the text is built. With an empty list, substring(1)
				// then throws, the exception is caught and null is returned, and no new row is
				// saved until the day key goes stale again.
				sdao.hadUpdate(dao, "SysparGosnQzFl");
				String lv1S=lv1.toString().substring(1);
				sdao.saveUpdateDate(dao, "SysparGosnQzFlV", lv1S+lv2.toString());
				return lv1S.split(",");
			}
			Syhc syhc = sdao.selectByTableName(dao, "SysparGosnQzFlV");
			if (syhc != null && syhc.getUpdateDate() != null) {
				String rs=syhc.getUpdateDate();
				// Only the names before the first '#' are returned; a stored value without '#'
				// makes substring throw, which ends in null.
				return rs.substring(0, rs.indexOf("#")).split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//二级标签
	@Override
	public String[] getQzFl_LV2(Context context, Dao<Syhc, Integer> dao,String lv1Key) throws SQLException {
		SyhcDao sdao = FactoryManager.getSyhcDao(context);
		Syhc syhc = sdao.selectByTableName(dao, "SysparGosnQzFlV");
		// Reads the row that getQzFl_LV1 stores and never fetches it, so this returns null until
		// LV1 has saved that row.
		if (syhc != null && syhc.getUpdateDate() != null) {
			String rs=syhc.getUpdateDate();
			String lv1r=rs.substring(0, rs.indexOf("#"));
			String lv2r=rs.substring(rs.indexOf("#")+1);
			String[] lv1s=lv1r.split(",");
			int item=-1;
			// The position of lv1Key among the names selects the same position among the
			// '#'-separated defaults; for example, "B" in "A,B#x,y#z" gives index 1 and returns
			// ["z"].
			for (int i=0;i<lv1s.length;i++) {
				if(lv1Key.equals(lv1s[i])){
					item=i;
					break;
				}
			}
			if(item!=-1){
				String[] lv2s=lv2r.split("#");
				// split drops trailing empty pieces, so for "A,B#x,y#" the pieces are just
				// ["x,y"]; "B" (index 1) then fails the bounds check and yields null, as does an
				// empty piece.
				if(item<lv2s.length&&lv2s[item].length()>0){
					return lv2s[item].split(",");
				}
			}
		}
		return null;
	}

	@Override
	public int getTwAndUser(Context context,
			Dao<MemoryJson, Integer> memoryDao) {
		// Returns 10 when the memory manager yields null or throws, or when the text is rejected
		// by Integer.parseInt, since that NumberFormatException is caught by the general catch.
		int data=10;
		try {
			String cokd=FactoryManager.getMemoryJsonManager().getFromMemoryByTaskString(context,memoryDao,
							"sm_and_user_count","http://api.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=sm_and_user_count");
			if(cokd!=null){
				data=Integer.parseInt(cokd);
			}
		} catch (BearException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String getBackString(Context context,
			Dao<MemoryJson, Integer> memoryDao) {
		// The built-in text is returned unless the memory manager yields a non-null value for the
		// sm_reply_back key.
		String data="您的宝贵意见是我们前进的动力，感谢您的支持！";
		try {
			String fromMemoryByTaskString = FactoryManager.getMemoryJsonManager().getFromMemoryByTaskString(context, memoryDao, "sm_reply_back", "http://api.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=sm_reply_back");
			if(fromMemoryByTaskString!=null){
				data=fromMemoryByTaskString;
			}
		} catch (BearException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Asynchronous counterpart of the method above: the raw server response goes straight to asyc
	 * and nothing is cached.
	 */
	@Override
	public void getBackString(Context context,AsyncHttpResponseHandler asyc) {
		String url = "http://api.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=sm_reply_back";
		HttpUtil.get(context, url, asyc);
	}
	
	@Override
	public void getBackNameString(Context context, AsyncHttpResponseHandler asyc) {
		String uri="http://api.example/sm/and_clt_syspar.html?doAction=getDefaultValue&pmky=login_getNames";
		HttpUtil.get(context, uri, asyc);
	}
	@Override
    public String getIsFree(Context context,Dao<Syhc, Integer> dao){
		try {
			SyhcDao sdao = FactoryManager.getSyhcDao(context); 
            // The cached row is read first, and a refresh thread starts on every call because no
            // day key is kept here. The result is the cached text, or "1" when none exists or the
            // query fails.
            Syhc syhc=sdao.selectByTableName(dao, "IsFreeTb");
            refreshIsFreeFromServer(dao,"IsFreeTb");
            if(syhc!=null){
            	if(syhc.getUpdateDate() != null){
            		return syhc.getUpdateDate();
                }
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}
        
        return "1";
    }
	
	/**
	 * Same one-second delayed background fetch as refreshFromServer, but it only saves the value
	 * and marks no day key.
	 */
	private void refreshIsFreeFromServer(final Dao<Syhc, Integer> dao,final String parKey){
         new Thread(new Runnable() {
                 @Override
                 public void run() {
                         try {
                                 if (SmBackService.deskService != null) {
                                         Thread.sleep(1000);
                                         SyhcDao sdao = FactoryManager.getSyhcDao(SmBackService.deskService);
                                         String newString = FactoryManager.getGetObject().getIsFree_String(SmBackService.deskService, parKey);
                                         if (newString != null) {
                                                 // 服务器已有最新
                                                 sdao.saveUpdateDate(dao, parKey, newString);
                                         }
                                 }
                         } catch (Exception e) {
                                 e.printStackTrace();
                         }
                         
                 }
         }).start();
 }

	@Override  //DynamicMessage
	public String getDynamicMessage(Context context, Dao<Syhc, Integer> dao) {
		try {
			SyhcDao sdao = FactoryManager.getSyhcDao(context); 
			Syhc syhc = sdao.selectByTableName(dao, "dynamicMessage");
			// A stale day key, a missing row and any exception each request a refresh, so one call
			// can request two.
			if (!sdao.isUpdateToday(dao, "DyMsgEveryday")) {
				refreshDynamicMessageFromServer(context,dao,"dynamicMessage");
			}
			if (syhc != null&& syhc.getUpdateDate() != null) {
				return syhc.getUpdateDate();
			} else {
				//没有数据时建议马上刷新一条
				refreshDynamicMessageFromServer(context,dao,"dynamicMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
			refreshDynamicMessageFromServer(context,dao,"dynamicMessage");
		}
		// "[]" is returned whenever no cached message could be returned.
		return "[]";
	}
	
	/**
	 * Starts no thread of its own: the request goes out through getTopDynamicMessage with the
	 * caller's context and the result arrives in the handler. Any body is stored, an empty one
	 * included, because new String never yields null. On failure nothing is stored and the day key
	 * stays stale, so a later call retries.
	 */
	private void refreshDynamicMessageFromServer(final Context context,final Dao<Syhc, Integer> dao,final String parKey){
		if (SmBackService.deskService != null) {
			FactoryManager.getGetObject().getTopDynamicMessage(context, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String content = new String(arg2);
						if(content!=null){
							// 成功返回最新的动态消息
							SyhcDao sdao = FactoryManager.getSyhcDao(SmBackService.deskService);
							sdao.hadUpdate(dao, "DyMsgEveryday");
							sdao.saveUpdateDate(dao, parKey, content);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
				}
			});
		}
	}

	/** 返回要参数的具体值，现在支持用于 questionPoint-提问分值 返回5
	 * @param context
	 * @param dao 本地数据存储dao
	 * @param pmky 唯一标识key
	 * @return 返回要参数的具体值，
	 */
	@Override
	public String getDefaultValueByPmky(Context context, Dao<Syhc, Integer> dao,String pmky) {
		try {
			SyhcDao sdao = FactoryManager.getSyhcDao(context); 
			// Values are cached under pmky + "Tb", for example "questionPointTb", and a refresh is
			// requested on every call.
			Syhc syhc = sdao.selectByTableName(dao, pmky+"Tb");
			refreshDefaultValueFromServer(dao,pmky+"Tb");
			if (syhc != null&& syhc.getUpdateDate() != null) {
				return syhc.getUpdateDate();
			} 
		} catch (Exception e) {
			e.printStackTrace();
			refreshDefaultValueFromServer(dao,pmky+"Tb");
		}
		//返回默认值
		return "questionPoint".equals(pmky) ? "5" : null;
	}
	
	/**
	 * Unlike refreshFromServer, this runs on the caller's thread, so the one-second sleep blocks
	 * the caller before the request is sent. Only a non-empty response is saved, and the same key
	 * serves as both the day key and the value key.
	 */
	private void refreshDefaultValueFromServer(final Dao<Syhc, Integer> dao,final String pmky){
		try {
			if (SmBackService.deskService != null) {
				Thread.sleep(1000);//停一秒，缓和
				FactoryManager.getGetObject().getDefaultValueByPmky(SmBackService.deskService, pmky, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String content = new String(arg2);
							if(!TextUtils.isEmpty(content)&&SmBackService.deskService!=null){
								SyhcDao sdao = FactoryManager.getSyhcDao(SmBackService.deskService);
								sdao.hadUpdate(dao, pmky);
								sdao.saveUpdateDate(dao, pmky, content);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getMasterAppraiseNews(Context context, AsyncHttpResponseHandler asyc) {
		String url = "http://api.example/sm/and_clt_userDo.html?doAction=getMasterAppraiseNews";
		RequestParams params = new RequestParams();
		// The post carries an empty parameter set.
		HttpUtil.post(context, url, params, asyc);
	}
}
