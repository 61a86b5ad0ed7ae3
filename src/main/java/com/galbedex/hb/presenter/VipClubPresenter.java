package com.galbedex.hb.presenter;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.model.net.callback.SimpleSubscriber;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.hb.presenter.view.VipClubView;
import com.galbedex.sm.db.entity.HuangliJson;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SignInJson;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 有奖任务页面：签到、签到信息（日历、任务）、拆红包、领任务奖励、当天黄历
 */
public class VipClubPresenter extends BasePresenter<VipClubView> {

    public static final int TYPE_RED_PACKET = 0;
    public static final int TYPE_TASK = 1;

    /**
     * 先签到（今天已签到时服务器答 code 0），再取签到信息；今天刚签到的交给页面打开签到领红包
     */
    public void getSignInData(final int uid) {
        HttpManager.getGetModeImpl().signIn(uid, new SimpleSubscriber<String>(getView()) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                loadSignInInfo(uid, true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadSignInInfo(uid, false);
            }
        });
    }

    private void loadSignInInfo(int uid, final boolean openQd) {
        HttpManager.getPostModelImpl().getSignInInfo(uid, new ResultUICallback<SignInJson>(getView()) {
            @Override
            public void onNext(SignInJson signInJson) {
                super.onNext(signInJson);
                if (getView() != null) {
                    getView().onGetSignInDataResult(signInJson, openQd);
                }
            }
        });
    }

    /**
     * 当月黄历：本地有就用本地的，没有从服务器取（取到的存入本地）
     */
    public void getHuangli(int uid, final Date date) {
        Calendar month = Calendar.getInstance();
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        long begin = month.getTimeInMillis();
        month.add(Calendar.MONTH, 1);
        long end = month.getTimeInMillis() - 1;
        List<HuangliJson> local = null;
        try {
            local = HttpManager.getHuangliJsonManager().getMonthHuangli4Local(begin, end);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            HttpManager.getHuangliJsonManager().releaseHelper();
        }
        HuangliJson today = findDay(local, date);
        if (today != null) {
            if (getView() != null) {
                getView().onGetHuangliResult(today, local);
            }
            return;
        }
        String dateyue = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
        HttpManager.getPostModelImpl().getHuangLiData(uid, dateyue, new ResultListUICallback<List<HuangliJson>>(getView()) {
            @Override
            public void onNext(List<HuangliJson> huangliJsons) {
                super.onNext(huangliJsons);
                if (getView() != null) {
                    getView().onGetHuangliResult(findDay(huangliJsons, date), huangliJsons);
                }
            }
        }.unShowDefaultMessage());
    }

    private static HuangliJson findDay(List<HuangliJson> list, Date date) {
        if (list == null) {
            return null;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String wanted = day.format(date);
        for (HuangliJson json : list) {
            if (json.getDate() != null && wanted.equals(day.format(new Date(json.getDate())))) {
                return json;
            }
        }
        return null;
    }

    /**
     * 拆红包
     */
    public void receiveRedPacket(int uid) {
        HttpManager.getPostModelImpl().openRedPacket(uid, new ResultUICallback<ReturnJson>(getView(), true) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (getView() != null) {
                    getView().onPickupSuccess(returnJson.getContent(), TYPE_RED_PACKET);
                }
            }
        });
    }

    /**
     * 领取任务奖励
     */
    public void pickupTaskReward(int uid, int tid, int position) {
        HttpManager.getPostModelImpl().pickupReword(uid, tid, new ResultUICallback<ReturnJson>(getView(), true) {
            @Override
            public void onNext(ReturnJson returnJson) {
                super.onNext(returnJson);
                if (getView() != null) {
                    getView().onPickupSuccess(returnJson.getContent(), TYPE_TASK);
                }
            }
        });
    }
}
