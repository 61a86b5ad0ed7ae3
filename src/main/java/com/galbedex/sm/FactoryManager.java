/*
 * Lazily creates and caches one shared instance for each of the app's managers, DAOs and utility
 * helpers, all kept in one static map keyed by string. Every getter follows the same path: it
 * looks up its key and casts and returns the stored object if one is there. Otherwise it
 * constructs the implementation, stores it under that key and returns it. Calling destroyObject
 * empties the map, so the next call to any getter builds a fresh instance. Each key string must
 * stay distinct, because two getters sharing a key would cast each other's objects.
 */
package com.galbedex.sm;

import android.content.Context;

import com.galbedex.sm.dao.MemoryJsonDao;
import com.galbedex.sm.dao.MessagesDao;
import com.galbedex.sm.dao.SmAskQuestionJsonDao;
import com.galbedex.sm.dao.SmAskReplyJsonDao;
import com.galbedex.sm.dao.SyhcDao;
import com.galbedex.sm.dao.TarotParaphraseDao;
import com.galbedex.sm.dao.TodoDao;
import com.galbedex.sm.dao.UserFriendsDao;
import com.galbedex.sm.dao.UserSystemDao;
import com.galbedex.sm.dao.VirtualGoodsDao;
import com.galbedex.sm.dao.impl.MemoryJsonDaoImpl;
import com.galbedex.sm.dao.impl.MessagesDaoImpl;
import com.galbedex.sm.dao.impl.SmAskQuestionJsonDaoImpl;
import com.galbedex.sm.dao.impl.SmAskReplyJsonDaoImpl;
import com.galbedex.sm.dao.impl.SyhcDaoImpl;
import com.galbedex.sm.dao.impl.TarotParaphraseDaoImpl;
import com.galbedex.sm.dao.impl.TodoDaoImpl;
import com.galbedex.sm.dao.impl.UserFriendsDaoImpl;
import com.galbedex.sm.dao.impl.UserSystemDaoImpl;
import com.galbedex.sm.dao.impl.VirtualGoodsDaoImpl;
import com.galbedex.sm.gps.GPSutil;
import com.galbedex.sm.json.FromJsonUtil;
import com.galbedex.sm.json.ToJsonUtil;
import com.galbedex.sm.manager.AccountManager;
import com.galbedex.sm.manager.AppTjManager;
import com.galbedex.sm.manager.HtmlManager;
import com.galbedex.sm.manager.MasterAppraiseManager;
import com.galbedex.sm.manager.MemoryJsonManager;
import com.galbedex.sm.manager.MessagesManager;
import com.galbedex.sm.manager.MyFavoriteManager;
import com.galbedex.sm.manager.ParameterManager;
import com.galbedex.sm.manager.RemindManager;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.manager.SmFtJsonManager;
import com.galbedex.sm.manager.StarsignTarotManager;
import com.galbedex.sm.manager.TheUserManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.UsersShareManager;
import com.galbedex.sm.manager.VirtualGoodsManager;
import com.galbedex.sm.manager.impl.AccountManagerImpl;
import com.galbedex.sm.manager.impl.AppTjManagerImpl;
import com.galbedex.sm.manager.impl.HtmlManagerImpl;
import com.galbedex.sm.manager.impl.LotteryManager;
import com.galbedex.sm.manager.impl.MasterAppraiseManagerImpl;
import com.galbedex.sm.manager.impl.MemoryJsonManagerImpl;
import com.galbedex.sm.manager.impl.MessagesManagerImpl;
import com.galbedex.sm.manager.impl.MyFavoriteManagerImpl;
import com.galbedex.sm.manager.impl.ParameterManagerImpl;
import com.galbedex.sm.manager.impl.RemindManagerImpl;
import com.galbedex.sm.manager.impl.SearchManagerImpl;
import com.galbedex.sm.manager.impl.SmFtJsonManagerImpl;
import com.galbedex.sm.manager.impl.StarsignTarotManagerImpl;
import com.galbedex.sm.manager.impl.TheUserManagerImpl;
import com.galbedex.sm.manager.impl.UserManagerImpl;
import com.galbedex.sm.manager.impl.UsersShareManagerImpl;
import com.galbedex.sm.manager.impl.VirtualGoodsManagerImpl;
import com.galbedex.sm.net.FileHttpManager;
import com.galbedex.sm.net.GetObject;
import com.galbedex.sm.net.PostObject;
import com.galbedex.sm.net.base.HttpClientUtil;
import com.galbedex.sm.net.base.NetCheckUtil;
import com.galbedex.sm.net.impl.FileHttpManagerImpl;
import com.galbedex.sm.net.impl.GetObjectUtil;
import com.galbedex.sm.net.impl.PostObjectUtil;
import com.galbedex.sm.sf.SmsUtil;
import com.galbedex.sm.util.ObtainMail;

import java.util.HashMap;
import java.util.Map;

/**
 * 工程上面所有的对象管理类都在此处安全释放，void destroyObject()。
 */
public class FactoryManager {

	/**
	 * The string values, not the constant names, are the map keys. Each value must differ from
	 * every other constant's value. If two were equal, the second getter would find the first
	 * getter's object and fail with a ClassCastException on its cast.
	 */
	private static final String UsersShareManagerK = "UsersShareManager";
	private static final String RemindManagerK = "RemindManager";
	private static final String MASTERAPPRAISEK = "MasterAppraiseManager";
	private static final String AppTjManagerK = "AppTjManager";
	private static final String GetObjectK = "GetObject";
	private static final String PostObjectK = "PostObject";
	private static final String SyhcDaoK = "SyhcDao";
	private static final String UserFriendsDaoK = "UserFriendsDao";
	private static final String UserSystemDaoK = "UserSystemDao";
	private static final String TodoDaoK = "TodoDao";
	private static final String FileHttpManagerK = "FileHttpManager";
	private static final String FromJsonUtilK = "FromJsonUtil";
	private static final String ToJsonUtilK = "ToJsonUtil";
	private static final String GPSutilK = "GPSutil";
	private static final String HttpClientUtilK = "HttpClientUtil";
	private static final String SmsUtilK = "SmsUtil";
	private static final String ObtainMailK = "ObtainMail";
	private static final String NetCheckUtilK = "NetCheckUtil";
	private static final String USETMANAGER = "UserManager";
	private static final String ACCOUNTMANAGER = "AccountManager";
	private static final String ParameterManagerK = "ParameterManager";
	private static final String MessagesManagerK = "MessagesManager";
	private static final String MessagesDaoK = "MessagesDao";
	private static final String VirtualGoodsManagerK = "VirtualGoodsManager";
	private static final String VirtualGoodsDaoK = "VirtualGoodsDao";
	private static final String MemoryJsonDaoK = "MemoryJsonDao";
	private static final String MemoryJsonManagerK = "MemoryJsonManager";
	private static final String SmFtJsonManager = "SmFtJsonManager";
	private static final String SearchManager = "SearchManager";
	private static final String HtmlManagerK = "HtmlManager";
	private static final String THEUSERMANAGER = "TheUserManager";
	private static final String TarotParaphraseDaoK = "TarotParaphraseDao";
	private static final String LotteryManagerK = "LoggeryManager";
	private static final String SmAskQuestionJsonDaoK = "SmAskQuestionJsonDao";
	private static final String SmAskReplyJsonDaoK = "SmAskReplyJson";
	/**
	 * These two keys are public, so code outside the class can refer to them. The getters at the
	 * end of the class use them exactly like the private keys.
	 */
	public static final String MYFAVORITEMANAGER = "MyFavoriteManager";
	public static final String STARSIGNTAROTMANAGER = "StarsignTarotManager";
	
	/**
	 * Holds at most one object per key constant. It is filled only by the getters and emptied only
	 * by destroyObject. A missing key and a key that was cleared look the same: both make the next
	 * getter construct a new instance.
	 */
	private static final Map ObjectUtils = new HashMap();
	
	/**
	 * Trace of the shared pattern: on the first call get returns null, so a UsersShareManagerImpl
	 * is built, stored and returned. Later calls find it and return that same object until
	 * destroyObject clears the map.
	 */
	public static UsersShareManager getUsersShareManager() {
		Object ob = ObjectUtils.get(UsersShareManagerK);
		// A non-null result means the instance was already created. The getters never store null,
		// because each stores the object it has just constructed.
		if (ob != null) {
			return (UsersShareManager) ob;
		} else {
			UsersShareManager go = new UsersShareManagerImpl();
			ObjectUtils.put(UsersShareManagerK, go);
			return go;
		}
	}
	
	/**
	 * Same lookup-or-create pattern as above, returning the one RemindManagerImpl kept under
	 * RemindManagerK.
	 */
	public static RemindManager getRemindManager() {
		Object ob = ObjectUtils.get(RemindManagerK);
		if (ob != null) {
			return (RemindManager) ob;
		} else {
			RemindManager go = new RemindManagerImpl();
			ObjectUtils.put(RemindManagerK, go);
			return go;
		}
	}

	/**
	 * Caches one MasterAppraiseManagerImpl under MASTERAPPRAISEK and hands back that instance on
	 * later calls.
	 */
	public static MasterAppraiseManager getMasterAppraiseManager() {
		Object ob = ObjectUtils.get(MASTERAPPRAISEK);
		if (ob != null) {
			return (MasterAppraiseManager) ob;
		} else {
			MasterAppraiseManager go = new MasterAppraiseManagerImpl();
			ObjectUtils.put(MASTERAPPRAISEK, go);
			return go;
		}
	}

	/**
	 * Returns the shared AccountManagerImpl and builds it only when the ACCOUNTMANAGER key is
	 * absent.
	 */
	public static AccountManager getAccountManager() {
		Object ob = ObjectUtils.get(ACCOUNTMANAGER);
		if (ob != null) {
			return (AccountManager) ob;
		} else {
			AccountManager go = new AccountManagerImpl();
			ObjectUtils.put(ACCOUNTMANAGER, go);
			return go;
		}
	}

	/**
	 * Returns the cached AppTjManagerImpl, creating and storing it on first use.
	 */
	public static AppTjManager getAppTjManager() {
		Object ob = ObjectUtils.get(AppTjManagerK);
		if (ob != null) {
			return (AppTjManager) ob;
		} else {
			AppTjManager go = new AppTjManagerImpl();
			ObjectUtils.put(AppTjManagerK, go);
			return go;
		}
	}

	/**
	 * Returns the shared GetObjectUtil as a GetObject, constructed on the first call.
	 */
	public static GetObject getGetObject() {
		Object ob = ObjectUtils.get(GetObjectK);
		if (ob != null) {
			return (GetObject) ob;
		} else {
			GetObject go = new GetObjectUtil();
			ObjectUtils.put(GetObjectK, go);
			return go;
		}
	}
	/**
	 * Returns the shared SmAskQuestionJsonDaoImpl. The instance is built the first time its key is
	 * missing and reused afterwards.
	 */
	public static SmAskQuestionJsonDao getSmAskQuestionJsonDao(Context context) {
        Object ob = ObjectUtils.get(SmAskQuestionJsonDaoK);
        if (ob != null) {
            return (SmAskQuestionJsonDao) ob;
        } else {
        	SmAskQuestionJsonDao tdi = new SmAskQuestionJsonDaoImpl();
            ObjectUtils.put(SmAskQuestionJsonDaoK, tdi);
            return tdi;
        }
	}
	/**
	 * Same caching as the question DAO above, but under its own key, so the question DAO and the
	 * reply DAO remain separate objects.
	 */
	public static SmAskReplyJsonDao getSmAskReplyJsonDao(Context context) {
        Object ob = ObjectUtils.get(SmAskReplyJsonDaoK);
        if (ob != null) {
            return (SmAskReplyJsonDao) ob;
        } else {
        	SmAskReplyJsonDao tdi = new SmAskReplyJsonDaoImpl();
            ObjectUtils.put(SmAskReplyJsonDaoK, tdi);
            return tdi;
        }
	}

	/**
	 * Returns the shared PostObjectUtil as a PostObject, created on first use.
	 */
	public static PostObject getPostObject() {
		Object ob = ObjectUtils.get(PostObjectK);
		if (ob != null) {
			return (PostObject) ob;
		} else {
			PostObject po = new PostObjectUtil();
			ObjectUtils.put(PostObjectK, po);
			return po;
		}
	}
	/**
	 * Returns the one MessagesDaoImpl kept under MessagesDaoK, constructing it if absent.
	 */
	public static MessagesDao getMessagesDao(Context context) {
        Object ob = ObjectUtils.get(MessagesDaoK);
        if (ob != null) {
            return (MessagesDao) ob;
        } else {
        	MessagesDao tdi = new MessagesDaoImpl();
            ObjectUtils.put(MessagesDaoK, tdi);
            return tdi;
        }
	}
	/**
	 * Returns the cached SyhcDaoImpl and builds it only when the key is missing.
	 */
	public static SyhcDao getSyhcDao(Context context) {
        Object ob = ObjectUtils.get(SyhcDaoK);
        if (ob != null) {
            return (SyhcDao) ob;
        } else {
        	SyhcDao tdi = new SyhcDaoImpl();
            ObjectUtils.put(SyhcDaoK, tdi);
            return tdi;
        }
	}
	/**
	 * Returns the shared UserFriendsDaoImpl, created on the first call after startup or after
	 * destroyObject.
	 */
	public static UserFriendsDao getUserFriendsDao(Context context) {
        Object ob = ObjectUtils.get(UserFriendsDaoK);
        if (ob != null) {
            return (UserFriendsDao) ob;
        } else {
        	UserFriendsDao tdi = new UserFriendsDaoImpl();
            ObjectUtils.put(UserFriendsDaoK, tdi);
            return tdi;
        }
	}
	/**
	 * Returns the shared UserSystemDaoImpl through the same lookup-or-create steps.
	 */
	public static UserSystemDao getUserSystemDao(Context context) {
        Object ob = ObjectUtils.get(UserSystemDaoK);
        if (ob != null) {
            return (UserSystemDao) ob;
        } else {
        	UserSystemDao udi = new UserSystemDaoImpl();
            ObjectUtils.put(UserSystemDaoK, udi);
            return udi;
        }
	}
	public static TodoDao getTodoDao(Context context) {
        Object ob = ObjectUtils.get(TodoDaoK);
        if (ob != null) {
            return (TodoDao) ob;
        } else {
            TodoDao tdi = new TodoDaoImpl();
            ObjectUtils.put(TodoDaoK, tdi);
            return tdi;
        }
	}
	/**
	 * Returns the shared FileHttpManagerImpl as a FileHttpManager, created on first use.
	 */
	public static FileHttpManager getFileHttpManager() {
        Object ob = ObjectUtils.get(FileHttpManagerK);
        if (ob != null) {
            return (FileHttpManager) ob;
        } else {
            FileHttpManager fhm = new FileHttpManagerImpl();
            ObjectUtils.put(FileHttpManagerK, fhm);
            return fhm;
        }
	}
	/**
	 * Returns one FromJsonUtil for the whole app. It is created directly from the concrete class,
	 * because there is no interface for it.
	 */
	public static FromJsonUtil getFromJson() {
		Object ob = ObjectUtils.get(FromJsonUtilK);
		if (ob != null) {
			return (FromJsonUtil) ob;
		} else {
			FromJsonUtil fjm = new FromJsonUtil();
			ObjectUtils.put(FromJsonUtilK, fjm);
			return fjm;
		}
	}
	/**
	 * Returns the single cached ToJsonUtil, built on the first call.
	 */
	public static ToJsonUtil getToJson() {
		Object ob = ObjectUtils.get(ToJsonUtilK);
		if (ob != null) {
			return (ToJsonUtil) ob;
		} else {
			ToJsonUtil tjm = new ToJsonUtil();
			ObjectUtils.put(ToJsonUtilK, tjm);
			return tjm;
		}
	}
	/**
	 * Returns the cached GPSutil, constructing it when the GPSutilK key is absent.
	 */
	public static GPSutil getGPSutil() {
		Object ob = ObjectUtils.get(GPSutilK);
		if (ob != null) {
			return (GPSutil)ob;
		}else {
			GPSutil gps = new GPSutil();
			ObjectUtils.put(GPSutilK, gps);
			return gps;
		}
	}
	/**
	 * The context reaches the constructor only on the call that creates the instance. Later calls
	 * return the cached object whatever context they pass, so the HttpClientUtil keeps the first
	 * caller's context until destroyObject clears the map.
	 */
	public static HttpClientUtil getHttpClientUtil(Context context) {
		Object ob = ObjectUtils.get(HttpClientUtilK);
		if (ob != null) {
			return (HttpClientUtil)ob;
		}else {
			HttpClientUtil hcu = new HttpClientUtil(context);
			ObjectUtils.put(HttpClientUtilK, hcu);
			return hcu;
		}
	}
	/**
	 * Returns the shared SmsUtil, created on first use.
	 */
	public static SmsUtil getSmsUtil() {
		Object ob = ObjectUtils.get(SmsUtilK);
		if (ob != null) {
			return (SmsUtil)ob;
		}else {
			SmsUtil smsUtil = new SmsUtil();
			ObjectUtils.put(SmsUtilK, smsUtil);
			return smsUtil;
		}
	}
	/**
	 * Returns the cached ObtainMail, built the first time its key is missing.
	 */
	public static ObtainMail getObtainMail() {
		Object ob = ObjectUtils.get(ObtainMailK);
		if (ob!=null) {
			return (ObtainMail)ob;
		}else {
			ObtainMail obtainMail=new ObtainMail();
			ObjectUtils.put(ObtainMailK, obtainMail);
			return obtainMail;
		}
	}
	/**
	 * Returns the single NetCheckUtil, constructed on the first call.
	 */
	public static NetCheckUtil getNetCheckUtil() {
		Object ob=ObjectUtils.get(NetCheckUtilK);
		if (ob!=null) {
			return (NetCheckUtil)ob;
		}else {
			NetCheckUtil netCheck=new NetCheckUtil();
			ObjectUtils.put(NetCheckUtilK, netCheck);
			return netCheck;
		}
	}
	/**
	 * Returns the shared UserManagerImpl, stored under the USETMANAGER key string.
	 */
	public static UserManager getUserManager() {
		Object ob=ObjectUtils.get(USETMANAGER);
		if (ob!=null) {
			return (UserManager)ob;
		}else {
			UserManager ub=new UserManagerImpl();
			ObjectUtils.put(USETMANAGER, ub);
			return ub;
		}
	}
	/**
	 * Returns the cached ParameterManagerImpl, created on first use.
	 */
	public static ParameterManager getParameterManager() {
		Object ob=ObjectUtils.get(ParameterManagerK);
		if (ob!=null) {
			return (ParameterManager)ob;
		}else {
			ParameterManager pm=new ParameterManagerImpl();
			ObjectUtils.put(ParameterManagerK, pm);
			return pm;
		}
	}
	/**
	 * Returns the shared MessagesManagerImpl. It is a separate cached object from the MessagesDao
	 * kept under MessagesDaoK.
	 */
	public static MessagesManager getMessagesManager() {
		Object ob=ObjectUtils.get(MessagesManagerK);
		if (ob!=null) {
			return (MessagesManager)ob;
		}else {
			MessagesManager pm=new MessagesManagerImpl();
			ObjectUtils.put(MessagesManagerK, pm);
			return pm;
		}
	}
	/**
	 * Returns the cached VirtualGoodsManagerImpl, constructing it when absent.
	 */
	public static VirtualGoodsManager getVirtualGoodsManager() {
		Object ob=ObjectUtils.get(VirtualGoodsManagerK);
		if (ob!=null) {
			return (VirtualGoodsManager)ob;
		}else {
			VirtualGoodsManager pm=new VirtualGoodsManagerImpl();
			ObjectUtils.put(VirtualGoodsManagerK, pm);
			return pm;
		}
	}
	/**
	 * This variant keeps the result in a plain Object and casts once at the return. So a
	 * wrong-typed entry under this key would fail there rather than in the branch.
	 */
	public static VirtualGoodsDao getVirtualGoodsDao(Context context) {
        Object ob = ObjectUtils.get(VirtualGoodsDaoK);
        Object o ;
        if (ob != null) {
            o = (VirtualGoodsDao) ob;
        } else {
        	o = new VirtualGoodsDaoImpl();
            ObjectUtils.put(VirtualGoodsDaoK, o);
        }
        return (VirtualGoodsDao)o;
	}
	/**
	 * Same Object-then-cast variant as the VirtualGoodsDao getter, for the shared
	 * MemoryJsonDaoImpl.
	 */
	public static MemoryJsonDao getMemoryJsonDao(Context context) {
        Object ob = ObjectUtils.get(MemoryJsonDaoK);
        Object o ;
        if (ob != null) {
            o = (MemoryJsonDao) ob;
        } else {
        	o = new MemoryJsonDaoImpl();
            ObjectUtils.put(MemoryJsonDaoK, o);
        }
        return (MemoryJsonDao)o;
	}
	/**
	 * Returns the shared MemoryJsonManagerImpl, created on first use.
	 */
	public static MemoryJsonManager getMemoryJsonManager() {
		Object ob=ObjectUtils.get(MemoryJsonManagerK);
		if (ob!=null) {
			return (MemoryJsonManager)ob;
		}else {
			MemoryJsonManager pm=new MemoryJsonManagerImpl();
			ObjectUtils.put(MemoryJsonManagerK, pm);
			return pm;
		}
	}
	/**
	 * The key constant has the same name as the SmFtJsonManager interface. In the get and put
	 * arguments the simple name resolves to the String field, while in the declaration on the next
	 * lines it names the type.
	 */
	public static SmFtJsonManager getSmFtJsonManager() {
		Object ob=ObjectUtils.get(SmFtJsonManager);
		if (ob!=null) {
			return (SmFtJsonManager)ob;
		}else {
			SmFtJsonManager pm=new SmFtJsonManagerImpl();
			ObjectUtils.put(SmFtJsonManager, pm);
			return pm;
		}
	}
	
	/**
	 * Only drops the map's references. Objects already handed out stay usable, but the next call
	 * to a getter creates a new instance. A caller holding an old reference and one fetching a new
	 * one will then work with different objects.
	 */
	public static void destroyObject() {
		ObjectUtils.clear();
	}
	/**
	 * As with SmFtJsonManager, SearchManager in the get and put arguments is the String key field,
	 * and in the local variable declaration it is the interface type.
	 */
	public static SearchManager getSearchManager() {
		Object ob=ObjectUtils.get(SearchManager);
		if (ob!=null) {
			return (SearchManager)ob;
		}else {
			SearchManager pm=new SearchManagerImpl();
			ObjectUtils.put(SearchManager, pm);
			return pm;
		}
	}
	
	/**
	 * Returns the cached HtmlManagerImpl, built when its key is absent.
	 */
	public static HtmlManager getHtmlManager() {
		Object ob=ObjectUtils.get(HtmlManagerK);
		if (ob!=null) {
			return (HtmlManager)ob;
		}else {
			HtmlManager pm=new HtmlManagerImpl();
			ObjectUtils.put(HtmlManagerK, pm);
			return pm;
		}
	}
	/**
	 * Returns the shared TheUserManagerImpl. It is kept under its own key, separate from the
	 * UserManager entry.
	 */
	public static TheUserManager getTheUserManager() {
		Object ob=ObjectUtils.get(THEUSERMANAGER);
		if (ob!=null) {
			return (TheUserManager)ob;
		}else {
			TheUserManager pm=new TheUserManagerImpl();
			ObjectUtils.put(THEUSERMANAGER, pm);
			return pm;
		}
	}
	/**
	 * Returns the single TarotParaphraseDaoImpl. Unlike the other DAO getters, it takes no
	 * context.
	 */
	public static TarotParaphraseDao getTarotParaphraseDao() {
		Object ob=ObjectUtils.get(TarotParaphraseDaoK);
		if (ob!=null) {
			return (TarotParaphraseDao)ob;
		}else {
			TarotParaphraseDao pm=new TarotParaphraseDaoImpl();
			ObjectUtils.put(TarotParaphraseDaoK, pm);
			return pm;
		}
	}
	
	/**
	 * Inverted form of the same pattern: it creates and stores the instance only when it is
	 * missing, then uses one cast for both paths. LotteryManager is constructed directly, with no
	 * interface in between.
	 */
	public static LotteryManager getLotteryManager() {
		Object ob=ObjectUtils.get(LotteryManagerK);
		if (ob==null) {
			ob=new LotteryManager();
			ObjectUtils.put(LotteryManagerK, ob);
		}
 
		return (LotteryManager) ob;
	}
	/**
	 * Same create-if-missing form, keyed by the public STARSIGNTAROTMANAGER constant.
	 */
	public static StarsignTarotManager getStarsignTarotManager() {
		Object ob=ObjectUtils.get(STARSIGNTAROTMANAGER);
		if (ob==null) {
			ob=new StarsignTarotManagerImpl();
			ObjectUtils.put(STARSIGNTAROTMANAGER, ob);
		}
		return (StarsignTarotManager) ob;
	}
	/**
	 * Keyed by the public MYFAVORITEMANAGER constant. The else branch's cast leaves ob unchanged,
	 * so the real type check happens at the return.
	 */
	public static MyFavoriteManager getMyFavoriteManager() {
		Object ob=ObjectUtils.get(MYFAVORITEMANAGER);
		if (ob==null) {
			ob=new MyFavoriteManagerImpl();
			ObjectUtils.put(MYFAVORITEMANAGER, ob);
		}else{
			ob=(MyFavoriteManager) ob;
		}
		return (MyFavoriteManager) ob;
	}
	
}
