/*
 * Lazily creates one instance of each network helper and caches it in a shared static map, so
 * later calls to the same getter return that same object. Each getter looks up its key, builds the
 * concrete implementation the first time, stores it, and casts the stored object back to the
 * interface type. The keys are the public manager-name constants, private constants, or the simple
 * class name of PostModelImpl.
 */
package com.galbedex.base.model.net;

import android.support.v4.util.ArrayMap;

import com.galbedex.base.model.net.impl.GetModeImpl;
import com.galbedex.base.model.net.impl.GetModel;
import com.galbedex.base.model.net.impl.HuangliJsonManager;
import com.galbedex.base.model.net.impl.MyFavoriteManager;
import com.galbedex.base.model.net.impl.PostModel;
import com.galbedex.base.model.net.impl.PostModelImpl;
import com.galbedex.base.model.net.impl.PostObject;
import com.galbedex.base.model.net.impl.StarsignTarotManager;
import com.galbedex.base.model.net.impl.TestUserManager;
import com.galbedex.base.model.net.model.HuangliJsonManagerImpl;
import com.galbedex.base.model.net.model.MyFavoriteManagerImpl;
import com.galbedex.base.model.net.model.PostObjectUtil;
import com.galbedex.base.model.net.model.StarsignTarotManagerImpl;
import com.galbedex.base.model.net.model.TestUserManagerImpl;

import java.util.Map;

public class HttpManager {
    public static final String STARSIGNTAROTMANAGER = "StarsignTarotManager";
    public static final String MYFAVORITEMANAGER = "MyFavoriteManager";
    public static final String TESTUSERMANAGER = "TestUserManager";
    public static final String HUANGLIMANAGER = "HuangliManager";
    private static final String GetModeImplK = "getModeImpl";
    private static final String PostObjectK = "PostObject";
    private static final String FileHttpManagerK = "FileHttpManager";
    /**
     * Cache from key string to helper instance. Entries are only ever added, so a helper stays
     * cached for as long as this class is loaded. Each getter's cast relies on its key holding
     * only the object that getter stored; two getters sharing one key string would fail with
     * ClassCastException.
     */
    private static final Map ObjectUtils = new ArrayMap<>();


    /**
     * On the first call the lookup returns null, so a GetModel is built and stored; every later
     * call takes the first branch and returns that same GetModel.
     */
    public static GetModeImpl getGetModeImpl() {
        Object object = ObjectUtils.get(GetModeImplK);
        if (object != null) {
            return (GetModeImpl) object;
        } else {
            object = new GetModel();
            ObjectUtils.put(GetModeImplK, object);
            return (GetModeImpl) object;
        }

    }

    public static PostObject getPostObject() {
        Object object = ObjectUtils.get(PostObjectK);
        if (object != null) {
            return (PostObject) object;
        } else {
            object = new PostObjectUtil();
            ObjectUtils.put(PostObjectK, object);
            return (PostObject) object;
        }
    }


    /**
     * The key is PostModelImpl's simple name, "PostModelImpl", not a constant, so renaming that
     * interface changes the key.
     */
    public static PostModelImpl getPostModelImpl() {
        Object object = ObjectUtils.get(PostModelImpl.class.getSimpleName());
        if (object != null) {
            return (PostModelImpl) object;
        } else {
            object = new PostModel();
            ObjectUtils.put(PostModelImpl.class.getSimpleName(), object);
            return (PostModelImpl) object;
        }
    }


    /**
     * Same cache-or-create pattern in a shorter form: the null branch only creates and stores, and
     * the single return covers both the cached and the new case.
     */
    public static StarsignTarotManager getStarsignTarotManager() {
        Object object = ObjectUtils.get(STARSIGNTAROTMANAGER);
        if (object == null) {
            object = new StarsignTarotManagerImpl();
            ObjectUtils.put(STARSIGNTAROTMANAGER, object);
        }
        return (StarsignTarotManager) object;
    }


    public static MyFavoriteManager getMyFavoriteManager() {
        Object object = ObjectUtils.get(MYFAVORITEMANAGER);
        if (object == null) {
            object = new MyFavoriteManagerImpl();
            ObjectUtils.put(MYFAVORITEMANAGER, object);
        }
        return (MyFavoriteManager) object;
    }


    public static TestUserManager getTestUserManager() {

        Object object = ObjectUtils.get(TESTUSERMANAGER);
        if (object == null) {
            object = new TestUserManagerImpl();
            ObjectUtils.put(TESTUSERMANAGER, object);
        }
        return (TestUserManager) object;

    }


    public static HuangliJsonManager getHuangliJsonManager() {
        // The key "HuangliManager" differs from the returned type's name; it only has to be unique
        // within the map.
        Object object = ObjectUtils.get(HUANGLIMANAGER);
        if (object == null) {
            object = new HuangliJsonManagerImpl();
            ObjectUtils.put(HUANGLIMANAGER, object);
        }
        return (HuangliJsonManager) object;
    }


}
