/*
 * Connects the question-and-answer screens to the network, JSON parsing and the local database.
 * Request methods build a URL or POST through the factory's GET and POST helpers and return at
 * once, and the AsyncHttpResponseHandler receives the reply later. The JSON text from that reply
 * is then typically passed to one of the parse methods, which turn it into SmAskQuestionJson or
 * SmAskReplyJson objects. Local storage goes through the caller's ORMLite Dao, mostly by way of
 * the factory's SmAskQuestionJsonDao. Drafts are rows with kind -1, and the notice list is cached
 * as raw JSON in the Syhc table under "NoticeIndex".
 */
package com.galbedex.sm.manager.impl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.dao.SmAskQuestionJsonDao;
import com.galbedex.sm.db.entity.MasterEvaluation;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.Syhc;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.net.util.HttpUtil;
import com.galbedex.sm.util.BearException;
import com.galbedex.sm.util.Formater;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state; the only field is the share-page prefix, so methods can be called in
 * any order from any screen.
 */
public class SmAskQuestionManagerImpl implements SmAskQuestionManager {

    /**
     * Prefix that getFxUrl completes by appending the question id and ".html".
     */
    String fxurl = "http://a.app-net.example:8415/ask-actionfxPage-askQueId";


    @Override
    public ArrayList<SmAskQuestionJson> getForIndex(final Context context, final Dao<SmAskQuestionJson, Integer> askDao, String json) throws Exception {
        // The cast assumes the parser hands back an ArrayList. The parsed list is returned to the
        // caller straight away, before the background insert below has finished.
        ArrayList<SmAskQuestionJson> list = (ArrayList<SmAskQuestionJson>) FactoryManager.getFromJson()
                .fromJson(json, "SmAskQuestionJson");
        // 在后台线程中存入数据库
        final ArrayList<SmAskQuestionJson> list_inner = list;

        // Saving runs on a separate thread so the caller is not blocked on database writes; any
        // failure is only printed, so the caller never learns whether the rows were stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);
                    // A null or empty parse result skips the insert entirely, so nothing is
                    // written for an empty page.
                    if (list_inner != null && list_inner.size() > 0) {
                        dao.insertObject(askDao, list_inner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // May be null when the parser produced nothing; callers must check before iterating.
        return list;
    }

    @Override
    public List<List<SmAskQuestionJson>> getForNoticeIndex(
            final Context context, Dao<Syhc, Integer> dao, String json)
            throws Exception {
        // Parses the notice JSON into groups of questions, each inner list being one group.
        List<List<SmAskQuestionJson>> map = FactoryManager.getFromJson()
                .fromNoticeJson(json);
        // Only a non-empty parse stores the raw JSON under "NoticeIndex", so an empty or
        // unparseable reply leaves the previously cached copy in place for getForNoticeIndexBySql.
        if (map != null && map.size() > 0) {
            FactoryManager.getSyhcDao(context).saveUpdateDate(dao, "NoticeIndex", json);
        }
        return map;
    }

    @Override
    public List<List<SmAskQuestionJson>> getForNoticeIndex(Context context,
                                                           String json) throws BearException {
        // Parses without touching the cache; getForNoticeIndexBySql uses this overload to rebuild
        // the list from stored JSON without rewriting it.
        List<List<SmAskQuestionJson>> map = FactoryManager.getFromJson()
                .fromNoticeJson(json);
        return map;
    }


    @Override
    public void getForIndexJson(Context context, UserSystem us, int page, int ptype, AsyncHttpResponseHandler async) {
        // 网络请求
        String json = FactoryManager.getGetObject().getForIndexSm(context,
                page, ptype, us);
        // Asynchronous GET; the list arrives in the handler and is usually fed to getForIndex for
        // parsing and saving.
        HttpUtil.get(context, json, async);

    }

    @Override
    public void getForNoticeJson(Context context, String page, int ptype,
                                 int appUserId, AsyncHttpResponseHandler async) {
        // 网络请求
        String url = FactoryManager.getGetObject().forSmNotice(page, ptype,
                appUserId);
        // The page argument is a String here, unlike the int page used by the other list requests.
        HttpUtil.get(context, url, async);

    }


    @Override
    public void getForMaxJson(Context context, UserSystem us, int page, int ptype, AsyncHttpResponseHandler async) {
        // Builds its URL with getForIndex, whereas getForIndexJson uses getForIndexSm; otherwise
        // the two requests are handled the same way.
        String json = FactoryManager.getGetObject().getForIndex(context, page,
                ptype, us);
        HttpUtil.get(context, json, async);
    }


    @Override
    public ArrayList<SmAskQuestionJson> getForIndexBySql(Context context,
                                                         Dao<SmAskQuestionJson, Integer> askDao, int page, int kind,
                                                         int other) throws SQLException {
        ArrayList<SmAskQuestionJson> list = null;

        SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);

        // Filters stored questions by kind and other through getByPtype; the cast assumes the DAO
        // returns an ArrayList.
        list = (ArrayList<SmAskQuestionJson>) dao.getByPtype(askDao, kind,
                other);
        return list;
    }

    @Override
    public List<List<SmAskQuestionJson>> getForNoticeIndexBySql(Context context,
                                                                Dao<Syhc, Integer> dao) throws Exception {
        List<List<SmAskQuestionJson>> forNoticeIndex = null;
        // Reads the cached notice JSON written by getForNoticeIndex(context, dao, json).
        Syhc syhc = FactoryManager.getSyhcDao(context).selectByTableName(dao, "NoticeIndex");
        // A missing row or a null stored value yields an empty list rather than null, so the
        // screen can render with no cache.
        if (syhc != null && syhc.getUpdateDate() != null) {
            String json = syhc.getUpdateDate();
            forNoticeIndex = getForNoticeIndex(context, json);
        } else {
            forNoticeIndex = new ArrayList<List<SmAskQuestionJson>>();
        }
        return forNoticeIndex;
    }

    @Override
    public void getSearchJson(Context context, String typeName, String queDes,
                              String xqah, String status, int page, AsyncHttpResponseHandler async) {
        // The search is sent as a POST; results arrive in the handler and are parsed with
        // getSearchData.
        FactoryManager.getPostObject().search(context, typeName, queDes, xqah, status, page, async);
    }

    @Override
    public ArrayList<SmAskQuestionJson> getSearchData(String json)
            throws BearException {
        // Same parse as getSmAskQuesData, giving a list of SmAskQuestionJson from a search reply.
        ArrayList<SmAskQuestionJson> smAskQuesData = (ArrayList<SmAskQuestionJson>) FactoryManager
                .getFromJson()
                .fromJson(json, "SmAskQuestionJson");
        return smAskQuesData;
    }

    @Override
    public void add_editAsk(Context context, String smAskQuestionId,
                            String queDes, Integer appuserId, String voiceUrl, Integer voiceLength,
                            String videoUrl, String videoLength, String askUserName,
                            String askUserRq, String askUserSex, String photoUrl,
                            Integer payPoint, String typeName, String photoUrls,
                            String jsonUsers, Integer askTypeId, String city, int isFree, AsyncHttpResponseHandler async) {
        // One call serves both adding and editing; smAskQuestionId is passed through unchanged to
        // the POST helper along with every field.
        FactoryManager.getPostObject().addAsk(context, smAskQuestionId, queDes, appuserId, voiceUrl,
                voiceLength, videoUrl, videoLength, askUserName, askUserRq,
                askUserSex, photoUrl, payPoint, typeName, photoUrls, jsonUsers, askTypeId, city, isFree, async);
    }

    @Override
    public void add_myques(Context context, String smAskQuestionId,
                           String photoUrl, String photoUrls, String askUserName, AsyncHttpResponseHandler async) {
        // Sends only the photo fields and asker name for an existing question id.
        FactoryManager.getPostObject().add_myques(context, smAskQuestionId, photoUrl, photoUrls, askUserName, async);
    }

    @Override
    public void saveAskT(Context context, Dao<SmAskQuestionJson, Integer> dao,
                         String queDes, Integer appuserId, String voiceUrl,
                         Integer voiceLength, String videoUrl, String videoLength,
                         String askUserName, String askUserRq, String askUserSex,
                         String photoUrl, Integer payPoint, String typeName,
                         String photoUrls, String city) throws Exception {
        // Builds a local draft of a question from the form fields and inserts it as a new row.
        SmAskQuestionJson saq = new SmAskQuestionJson();
        /**
         * queDes,voiceUrl,videoUrl,
         * askUserName,askUserRq,askUserSex,photourl,payPoint,typeName
         */
        saq.setQueDes(queDes);
        saq.setAppuserId(appuserId);
        // Voice fields are filled only when a voice URL is given; otherwise they keep the entity's
        // defaults.
        if (voiceUrl != null) {
            saq.setVoiceUrl(voiceUrl);
            saq.setVoiceLength(voiceLength);
        }
        if (videoUrl != null) {
            saq.setVideoUrl(videoUrl);
            // videoLength is parsed with new Integer, so a non-numeric or null value throws
            // NumberFormatException out of this method, and a value such as "007" is stored as
            // "7".
            saq.setVideoLength(String.valueOf(new Integer(videoLength)));
        }
        saq.setAskUserName(askUserName);
        saq.setCity(city);
        saq.setAskUserRq(askUserRq);
        saq.setAskUserSex(askUserSex);
        saq.setPhotoUrl(photoUrl);
        saq.setPayPoint(payPoint);
        saq.setTypeName(typeName);
        saq.setPhotoUrls(photoUrls);
        Log.d("askques", photoUrl + "<_-->" + photoUrls);
        // kind -1 marks the row as a saved draft; getHistorySave queries getByPtype with -1, -1 to
        // find it again.
        saq.setKind((short) -1);
        // The draft's askTime is the current time formatted through Formater.
        saq.setAskTime(Formater.returnTime(Formater.returnNowTime()));
        SmAskQuestionJsonDao sajd = FactoryManager.getSmAskQuestionJsonDao(context);
        sajd.insertInto(dao, saq);
    }

    @Override
    public SmAskQuestionJson getHistorySave(Context context, Dao<SmAskQuestionJson, Integer> askDao) throws Exception {
        // Looks for draft rows using -1 for both the kind and the other filter.
        List<SmAskQuestionJson> sqjs = FactoryManager.getSmAskQuestionJsonDao(context)
                .getByPtype(askDao, -1, -1);
        // Returns the first draft found, or null when there is none or the DAO returned null.
        return sqjs != null && sqjs.size() > 0 ? sqjs.get(0) : null;
    }

    @Override
    public void delAsk(Context context, String smAskQuestionId, UserSystem us)
            throws BearException {
        // Unlike the other network methods, this one waits for the POST result as a string before
        // returning.
        String rs = FactoryManager.getPostObject().delAsk(context, smAskQuestionId, us);
        // "1" means success; any other non-null reply throws BearException, while a null reply
        // returns without error.
        if (rs != null
                && !rs.equals("1")) {
            throw new BearException("删除失败");
        }
    }

    @Override
    public String getTaobaokeUrl() {
        return "http://test.app-web.example/sm/and_clt_taobao.html?doAction=index";

    }

    @Override
    public List<SmAskReplyJson> getAllAskReplys(Context context, String json) throws BearException {
        List<SmAskReplyJson> list = null;
        // A null json gives null rather than an empty list.
        if (json != null) {
            list = FactoryManager.getFromJson().fromJson(json, "SmAskReplyJson");
        }
        return list;
    }

    @Override
    public void getAllAskReplysJson(Context context, String smAskQuestionId,
                                    int userId, int pageId, AsyncHttpResponseHandler async) {
        String url = FactoryManager.getGetObject().getAllAskReplys(context,
                smAskQuestionId, userId, pageId);
        // Replies come back in the handler and are parsed with getAllAskReplys or
        // getSmAskReplyData.
        HttpUtil.get(context, url, async);
    }

    @Override
    public void getAskStatus(Context context, Integer smAskQuestionId, AsyncHttpResponseHandler asyncHttp) {
        String url = FactoryManager.getGetObject().getAskStatus(context, smAskQuestionId);
        HttpUtil.get(context, url, asyncHttp);

    }

    /**
     * 获取提问信息和回复信息
     *
     * @param json
     * @return SmAskQuestionJson
     */
    @Override
    public SmAskQuestionJson getAskInfo_Replys(String json) {
        // Parses a single object, the question with its replies, rather than a list.
        SmAskQuestionJson smAskQuestion = (SmAskQuestionJson) FactoryManager
                .getFromJson().fromJsonIm(json, SmAskQuestionJson.class);
        return smAskQuestion;
    }

    @Override
    public String getFxUrl(Integer smAskQuestionId) {
        // Plain concatenation, so id 42 gives prefix + "42.html" and a null id gives prefix +
        // "null.html".
        return fxurl + smAskQuestionId + ".html";
    }

    @Override
    public ArrayList<SmAskQuestionJson> getSmAskQuesData(String json)
            throws BearException {
        ArrayList<SmAskQuestionJson> smAskQuesData = (ArrayList<SmAskQuestionJson>) FactoryManager
                .getFromJson()
                .fromJson(json, "SmAskQuestionJson");
        return smAskQuesData;
    }

    @Override
    public ArrayList<SmAskReplyJson> getSmAskReplyData(String json) throws BearException {
        // The cast assumes the parser hands back an ArrayList of replies.
        ArrayList<SmAskReplyJson> smAskReplyData = (ArrayList<SmAskReplyJson>) FactoryManager
                .getFromJson()
                .fromJson(json, "SmAskReplyJson");
        return smAskReplyData;
    }

    @Override
    public Integer getLastInsertId(Context context,
                                   Dao<SmAskQuestionJson, Integer> dao, Object bean) {
        // -1 is the failure value returned when anything below throws.
        Integer integer = -1;
        try {
            SmAskQuestionJsonDao sajd = FactoryManager
                    .getSmAskQuestionJsonDao(context);
            // Inserts the bean, then reads back the newest row with selectLast to learn its
            // generated _id.
            sajd.insertInto(dao, bean);
            SmAskQuestionJson entity = sajd.selectLast(dao, 100);
            integer = entity.get_id();
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when selectLast returns null, because calling get_id on it throws
            // NullPointerException, which this catch handles.
            integer = -1;
        }
        return integer;
    }

    @Override
    public boolean deleteAskById(Context context,
                                 Dao<SmAskQuestionJson, Integer> dao, int user_questionId) {
        boolean result = true;
        try {
            SmAskQuestionJsonDao sajd = FactoryManager.getSmAskQuestionJsonDao(context);
            // deleteById returns the number of rows removed; only exactly one counts as success,
            // so an unknown id returns false.
            int rs = dao.deleteById(user_questionId);
            if (rs == 1) {
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public List<SmAskQuestionJson> getAllAsk(Context context,
                                             Dao<SmAskQuestionJson, Integer> askDao) {
        List<SmAskQuestionJson> list = null;
        try {
            // Returns the rows whose kind is 100. On SQLException an empty list is returned;
            // otherwise the DAO's result is passed through and may be null.
            list = FactoryManager.getSmAskQuestionJsonDao(context).getByKind(
                    askDao, 100);
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<SmAskQuestionJson>();
        }

        return list;
    }

    @Override
    public boolean saveOneSmAskQuestionJson(Context context,
                                            Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson bean) {
        boolean result = true;
        try {
            // create returns the number of rows inserted; any count other than 1, or an exception,
            // gives false.
            int rs = dao.create(bean);
            if (rs == 1) {
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public ArrayList<SmAskQuestionJson> getAskByDataType(Context context,
                                                         Dao<SmAskQuestionJson, Integer> askDao, int datatype, int kind) {
        ArrayList<SmAskQuestionJson> list = null;
        try {
            SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);
            // This method never returns null: a null DAO result or any exception becomes an empty
            // list.
            list = (ArrayList<SmAskQuestionJson>) dao.getByDataType(askDao, datatype,
                    kind);
            if (list != null) {
                return list;
            } else {
                list = new ArrayList<SmAskQuestionJson>();
                return list;
            }
        } catch (Exception e) {
        }
        return new ArrayList<SmAskQuestionJson>();
    }

    @Override
    public void saveMyFavorite(Context context, int appuserId, int questionid, AsyncHttpResponseHandler async) {
        // Saves the favorite on the server only; the local copy is kept separately through
        // createOrUpdateFavoriteAsk.
        String url = FactoryManager.getGetObject().getForSaveFavorite(appuserId, questionid);
        HttpUtil.get(context, url, async);
    }

    /**
     * 获取收藏夹中的一条信息
     */
    @Override
    public SmAskQuestionJson getOneFavoriteAsk(Context context,
                                               Dao<SmAskQuestionJson, Integer> askDao, int qId) {
        try {
            SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);
            // dataType 1 selects favorites; the first row matching qId is returned, and null is
            // returned when there is no match or an exception occurs.
            ArrayList<SmAskQuestionJson> list = (ArrayList<SmAskQuestionJson>) dao
                    .getByDataTypeAndQid(askDao, 1, qId);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 访问网络获取收藏夹中的提问
     *
     * @param context
     * @param appuserId
     * @param page
     * @param kind
     * @param async
     * @throws BearException
     */
    @Override
    public void getFavoriteSmAskQuesData(Context context, int appuserId, int page, int kind, AsyncHttpResponseHandler async) throws BearException {
        // The favorites list arrives in the handler as JSON for the caller to parse.
        String url = FactoryManager.getGetObject().getForSelectFavorites(appuserId, page, kind);
        HttpUtil.get(context, url, async);

    }

    @Override
    public boolean createOrUpdateFavoriteAsk(Context context,
                                             Dao<SmAskQuestionJson, Integer> askDao, SmAskQuestionJson bean) {
        boolean re = false;
        try {
            SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);
            // re becomes true only when createOrUpdate returns without throwing; any exception
            // leaves it false.
            dao.createOrUpdate(askDao, bean);
            re = true;
        } catch (Exception e) {
        }
        return re;
    }

    /**
     * 删除网络收藏
     *
     * @param context
     * @param appuserId
     * @param qIds
     * @param async
     * @throws BearException
     */
    @Override
    public void deleteFavorites(Context context, int appuserId, String qIds,
                                AsyncHttpResponseHandler async) throws BearException {
        // qIds is passed as a single string so several favorites can be removed in one request.
        String url = FactoryManager.getGetObject().getForDeleteFavorites(appuserId, qIds);
        HttpUtil.get(context, url, async);
    }

    /**
     * 用户进行提前支付，提交支付点数
     *
     * @param context
     * @param userId
     * @param payPoint
     * @param res
     */
    @Override
    public void payInAdvance(Context context, int userId, int payPoint, AsyncHttpResponseHandler res) {
        // The payment result is reported only through the handler.
        FactoryManager.getPostObject().payInAdvance(context, userId, payPoint, res);
    }

    /**
     * 保存提问信息同时返回保存数据的id
     *
     * @param context
     * @param dao
     * @param bean
     * @return 保存数据的id，失败时为-1
     */
    @Override
    public Integer insertAndGetId(Context context,
                                  Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson bean) {
        try {
            SmAskQuestionJsonDao sajd = FactoryManager
                    .getSmAskQuestionJsonDao(context);
            // After inserting, the row is found again by its dataType and smAskQuestionId, and the
            // _id of the first match is returned.
            sajd.insertInto(dao, bean);
            List<SmAskQuestionJson> list = sajd.getByDataTypeAndQid(dao,
                    bean.getDataType(), bean.getSmAskQuestionId());
            if (list != null && list.size() > 0) {
                return list.get(0).get_id();
            }

        } catch (Exception e) {
        }
        // -1 covers both a thrown exception and a lookup that found no matching row.
        return -1;
    }

    @Override
    public void deleteAskByDataTypeAndKind(Context context, Dao<SmAskQuestionJson, Integer> askDao,
                                           int dataType, int kind) {
        try {
            SmAskQuestionJsonDao dao = FactoryManager.getSmAskQuestionJsonDao(context);
            // Exceptions are swallowed, so the caller cannot tell whether anything was deleted.
            dao.deleteAskByDataTypeAndKind(context, askDao, dataType, kind);
        } catch (Exception e) {
        }
    }

    /**
     * 获取问答排序
     *
     * @param context
     * @param pageId
     * @param kind
     * @param sortType
     * @param status
     * @param auid
     * @param handler
     */
    @Override
    public void askSortIndex(Context context, int pageId, int kind, int sortType, int status, int auid, AsyncHttpResponseHandler handler) {
        // The GET helper issues the request itself and hands it the handler, instead of returning
        // a URL for HttpUtil.
        FactoryManager.getGetObject().askSortIndex(context, pageId, kind, sortType, status, auid, handler);
    }

    /**
     * 进行大师评价信息
     *
     * @param context
     * @param evaluation
     * @param handler
     */
    @Override
    public void addMasterAppraise(Context context, MasterEvaluation evaluation, AsyncHttpResponseHandler handler) {
        // Flattens the evaluation into separate fields for the POST, so evaluation must be
        // non-null.
        FactoryManager.getPostObject().addMasterAppraise(context,
                evaluation.getMa_level(), evaluation.getMa_content(),
                evaluation.getSmAskQuestionId(), evaluation.getMaster_UserId(),
                evaluation.getReply_id(), evaluation.getReply_userId(), evaluation.getIsDefault(), handler);
    }

    @Override
    public List<SmAskQuestionJson> getSaveList(Context context, Dao<SmAskQuestionJson, Integer> dao, int kind) throws SQLException {
        List<SmAskQuestionJson> list = null;
        // Returns the stored rows for the given kind.
        list = FactoryManager.getSmAskQuestionJsonDao(context).getByKind(dao, kind);
        // An empty result becomes null, the opposite of getAllAsk, so callers of this method must
        // check for null rather than for size.
        if (list == null || list.size() <= 0) {
            list = null;
        }
        return list;
    }

    @Override
    public void DeleteSaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao, SmAskQuestionJson bean) throws SQLException {
        // Removes the given bean's row; SQLException propagates to the caller.
        FactoryManager.getSmAskQuestionJsonDao(context).delete(dao, bean);
    }

    @Override
    public void SaveTW(Context context, Dao<SmAskQuestionJson, Integer> dao,
                       SmAskQuestionJson saq) throws Exception {
        // Overwrites any kind and askTime already on saq, so the row is always stored as a draft
        // stamped with the current time.
        saq.setKind((short) -1);
        saq.setAskTime(Formater.returnTime(Formater.returnNowTime()));
        SmAskQuestionJsonDao sajd = FactoryManager.getSmAskQuestionJsonDao(context);
        // InOrUp is used instead of a plain insert, so saving an already stored draft can update
        // it.
        sajd.InOrUp(dao, saq);
    }

    /**
     * 获取app端活动
     *
     * @param context
     * @param page
     * @param appuserId
     * @param handler
     */
    @Override
    public void getAppActivitys(Context context, int page, int appuserId, AsyncHttpResponseHandler handler) {
        // The GET helper performs the request and delivers the activity list to the handler.
        FactoryManager.getGetObject().getAppActivitys(context, page, appuserId, handler);
    }

    /**
     * 客户端v4
     *
     * @param context
     * @param page
     * @param appuserId
     * @param status
     * @param handler
     */
    @Override
    public void getAppActivitysBy4Dot0(Context context, int page, int appuserId, int status, AsyncHttpResponseHandler handler) {
        // Same as getAppActivitys with an added status filter.
        FactoryManager.getGetObject().getAppActivitysBy4Dot0(context, page, appuserId, status, handler);
    }

    /**
     * 获取活动套餐
     *
     * @param context
     * @param appActivityId
     * @param appuserId
     * @param handler
     */
    @Override
    public void getActivePackages(Context context, int appActivityId, int appuserId, AsyncHttpResponseHandler handler) {
        // Packages for one activity are delivered asynchronously to the handler.
        FactoryManager.getGetObject().getActivePackages(context, appActivityId, appuserId, handler);
    }

    /**
     * 获取活动的热门信息
     *
     * @param context
     * @param appActivityId
     * @param appuserId
     * @param handler
     */
    @Override
    public void getHotPapar(Context context, int appActivityId, int appuserId, AsyncHttpResponseHandler handler) {
        // Hot items for one activity arrive in the handler; nothing is cached locally.
        FactoryManager.getGetObject().getHotPapar(context, appActivityId, appuserId, handler);
    }
}
