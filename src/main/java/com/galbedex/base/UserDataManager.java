package com.galbedex.base;

import android.content.Context;

import com.galbedex.base.model.entity.SmGuiding;
import com.galbedex.base.model.entity.SmSystemSetting;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.sm.db.DbManager;
import com.galbedex.sm.db.GenericDao;
import com.galbedex.sm.db.entity.FloatJson;
import com.galbedex.sm.db.entity.SmAskQuestionType;
import com.galbedex.sm.db.entity.MasterQuestionType;
import com.galbedex.sm.db.entity.UserSystem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user (kept in the db_user_system table), the user's settings and guide flags,
 * and the type lists the server sends with the main pages.
 */
public class UserDataManager {

    public interface OnCheckUserDataCountResult {
        /** The user as the server has it now, or null when the request failed. */
        void onRemained(UserSystem user);
    }

    private static UserDataManager instance;

    private UserSystem userSystem;
    private SmSystemSetting userSetting;
    private SmGuiding smGuiding;
    private FloatJson floatJson;
    private List<SmAskQuestionType> askTypeJsons;
    private ArrayList<MasterQuestionType> masterQuestionTypes;

    /**
     * Reads the stored user again (after a sign-in wrote it) and the settings and guide flags.
     */
    public static synchronized void init(Context context) {
        DbManager.init(context);
        UserDataManager manager = new UserDataManager();
        manager.userSystem = manager.loadStored(UserSystem.class);
        manager.floatJson = manager.loadStored(FloatJson.class);
        if (instance != null) {
            manager.askTypeJsons = instance.askTypeJsons;
            manager.masterQuestionTypes = instance.masterQuestionTypes;
        }
        instance = manager;
    }

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    private <T> T loadStored(Class<T> clazz) {
        try {
            GenericDao<T> dao = new GenericDao<>(clazz);
            try {
                List<T> all = dao.queryAll();
                return all == null || all.isEmpty() ? null : all.get(0);
            } finally {
                dao.close();
            }
        } catch (SQLException | RuntimeException e) {
            return null;
        }
    }

    public UserSystem getUserSystem() {
        return userSystem;
    }

    /**
     * Keeps the user as the one signed in, in memory and in the database.
     */
    public void setUserSystem(UserSystem userSystem) {
        this.userSystem = userSystem;
        try {
            GenericDao<UserSystem> dao = new GenericDao<>(UserSystem.class);
            try {
                dao.removeAll(dao.queryAll());
                if (userSystem != null) {
                    dao.insert(userSystem);
                }
            } finally {
                dao.close();
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public SmSystemSetting getUserSetting() {
        if (userSetting == null) {
            userSetting = new SmSystemSetting();
        }
        return userSetting;
    }

    public SmGuiding getSmGuiding() {
        if (smGuiding == null) {
            smGuiding = new SmGuiding();
        }
        return smGuiding;
    }

    public FloatJson getFloatJson() {
        return floatJson;
    }

    /** The float ball's page (and picture), as the server's home data hands it on. */
    public void setFloatJson(FloatJson floatJson) {
        this.floatJson = floatJson;
    }

    public List<SmAskQuestionType> getAskTypeJsons() {
        return askTypeJsons;
    }

    public void setAskTypeJsons(List<SmAskQuestionType> askTypeJsons) {
        this.askTypeJsons = askTypeJsons;
    }

    public ArrayList<MasterQuestionType> getMasterQuestionTypes() {
        return masterQuestionTypes;
    }

    public void setMasterQuestionTypes(ArrayList<MasterQuestionType> masterQuestionTypes) {
        this.masterQuestionTypes = masterQuestionTypes;
    }

    public void checkUserRemainedData(IBaseView bindingLife, OnCheckUserDataCountResult result) {
        checkUserRemainedData(bindingLife, false, result);
    }

    /**
     * Fetches the signed-in user from the server (points, gold, VIP state), keeps it and hands it
     * to result; null goes to result when the request fails or nobody is signed in.
     *
     * @param refresh callers pass true where they need the server's figures; the request is made
     *                either way
     */
    public void checkUserRemainedData(final IBaseView bindingLife, final boolean refresh,
                                      final OnCheckUserDataCountResult result) {
        UserSystem user = getUserSystem();
        if (user == null) {
            if (result != null) {
                result.onRemained(null);
            }
            return;
        }
        HttpManager.getGetModeImpl().getUserById(user.getUserId(), new SimpleSubscriber<UserSystem>(bindingLife) {
            @Override
            public void onNext(UserSystem fresh) {
                if (fresh != null) {
                    setUserSystem(fresh);
                }
                if (result != null) {
                    result.onRemained(fresh);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (result != null) {
                    result.onRemained(null);
                }
            }
        });
    }

    /**
     * Forgets the signed-in user, then runs afterLogout.
     */
    public void logout(Runnable afterLogout) {
        setUserSystem(null);
        askTypeJsons = null;
        masterQuestionTypes = null;
        if (afterLogout != null) {
            afterLogout.run();
        }
    }
}
