/*
 * Handles push broadcasts. On each intent it opens the ORMLite helper, loads the single logged-in
 * user and releases the helper. It then branches on the integer "action" extra. Action 10001
 * forwards a byte payload as text to MyPushMessageService, and action 10002 forwards the client id
 * to that service. The "what" extra (3, 2 or 1) tells the service which kind of data arrived.
 */
package com.galbedex.sm.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.db.base.SmDbOpenHelper;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.getui.MyPushMessageService;

import java.sql.SQLException;
import java.util.List;

public class GeTuiPushReceiver extends BroadcastReceiver{
	/**
	 * Set lazily by getHelper and cleared later in the same onReceive, so each broadcast acquires
	 * and releases the helper once.
	 */
	private SmDbOpenHelper dataHelper = null;
	private Dao<UserSystem, Integer> dao;
	private UserSystem user;
	public void onReceive(Context context, Intent intent) {
		
		try {
			// dao must be assigned before getUserSystem runs, because that method passes this
			// field to its query and delete calls.
			dao = getHelper(context).getUserSystemDao();
			user = getUserSystem(context);
			 
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// Released only after the user lookup is done; from here on the method uses only the
		// intent.
		if (dataHelper != null) {
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		Bundle bundle = intent.getExtras();
		System.out.println("进入GeTuiPushReceiver");
		// A missing "action" key reads as 0 and falls through to the default branch.
		switch (bundle.getInt("action")) {
		case 10001://透传信息
			
		    byte[] payload = bundle.getByteArray("payload");
		    System.out.println("透传信息");
		    if (payload != null) {
		        // Decoded with the platform default charset.
		        String data = new String(payload);
		        System.out.println("透传信息"+data);
		        // Payloads containing "pageGoto" go out as what=3 under customContentString; all
		        // others go out as what=2 under message.
		        if(data.contains("pageGoto")){
		        	Intent startIntent = new Intent(context, MyPushMessageService.class);
					startIntent.putExtra("what", 3);
					startIntent.putExtra("customContentString", data);
					context.startService(startIntent);
		        }else{
		        	Intent startIntent = new Intent(context, MyPushMessageService.class);
					startIntent.putExtra("what", 2);
					startIntent.putExtra("message", data);
					context.startService(startIntent);
		        }
		    }
		    
			break;

		case 10002://clientid
			
			// The client id is always forwarded. The stored getui id is logged only when a
			// logged-in user with a stored getui id exists.
			if (user != null && user.getGetuiId()!=null) {
				Log.e("GET_CLIENTID", "getuiId:"+user.getGetuiId());
			}

				String appid = bundle.getString("clientid");
				System.out.println("得到id"+appid);
				Intent startIntent = new Intent(context, MyPushMessageService.class);
				startIntent.putExtra("what", 1);
				startIntent.putExtra("user_id", appid);
				context.startService(startIntent);
		    break;
		default:
			System.out.println("进入默认--->"+bundle.getInt("action"));
			break;
		}
	}
	
	
	

    public SmDbOpenHelper getHelper(Context context) {
		if (dataHelper == null) {
			dataHelper = OpenHelperManager.getHelper(context , SmDbOpenHelper.class);
		}
		return dataHelper;
	}
    
    /**
     * Returns the first row whose logged-in flag is 1 and deletes every later such row, so only
     * one stays flagged. Returns null when no row matches or on SQLException.
     */
    protected UserSystem getUserSystem(Context context) {
		try {
			UserSystemDao userDao = FactoryManager.getUserSystemDao(context);
			List<UserSystem> userSystems = userDao.getByIsLoginUser(dao, 1);
			if (userSystems == null || userSystems.size() <= 0) {
				return null;
			}
			if(userSystems.size()>1){
				for(int i=1;i<userSystems.size();i++){
					userDao.delete(dao,userSystems.get(i));
				}
			}
			return userSystems.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
