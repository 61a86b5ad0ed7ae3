/*
 * Holds the string keys and int codes that screens use when passing values to one another, grouped
 * into one nested holder class per screen or feature, plus three shared members at the end. String
 * constants name entries in a key-value extras bundle, and int constants are values stored under
 * some of those keys or codes compared on return. Keys are matched by their text, not by which
 * constant supplied them. So two constants with the same text, even in different holders, address
 * the same entry.
 */
package com.galbedex.base.config;

/**
 * 页面跳转携带参数名称
 */
public class ActivityParamsConfig {

    /**
     * Keys for the reply screen. DATA here and in several other holders is the same text "data",
     * so one bundle can hold only one value under it.
     */
    public static class ReplyView {
        public static final String INTENT_TYPE_EXTRA_NAME = "intentType";
        public static final String ST_ID_EXTRA_NAME = "stId";
        public static final String DATA = "data";
        public static final String TOAPPUSER_EXTRA_NAME = "toappuser";
        public static final String APP_USER_ID_EXTRA_NAME = "appUserId";
        public static final String USER_NAME_EXTRA_NAME = "userName";
        public static final String PARENTS_ID_EXTRA_NAME = "parentsId";
        public static final String CONTENT_EXTRA_NAME = "content";
    }

    public static class InformationView {
        public static final String EXTRA_NAME_DATA = "data";
        public static final String EXTRA_SOCAIL_DID = "did";

        //咨询id
        public static final String EXTRA_NAME_QID = "smAskQuestionId";
        //回复内容id
        public static final String EXTRA_NAME_REPLY_CONTEN_ID = "replyid";
    }

    public static class QuesView {
        public static final String EXTRA_NAME_QID = "smAskQuestionId";

        //提问
        public static final String DATA_ASK_TYPE = "ask_type";
        /**
         * EXTRA_NAME_JSON and SMASKQUESTIONJSON_EXTRA_NAME both resolve to "SmAskQuestionJson", so
         * they are interchangeable. The capital S matters, because string keys only match when
         * equal character for character.
         */
        public static final String EXTRA_NAME_JSON = "SmAskQuestionJson";

        public static final String SMASKQUESTIONINDEX_EXTRA_NAME = "smAskQuestionIndex";
        public static final String SMASKQUESTIONID_EXTRA_NAME = "smAskQuestionId";
        public static final String SMASKQUESTIONJSON_EXTRA_NAME= "SmAskQuestionJson";
        /**
         * Despite its name this key is "replyid", the same text as
         * InformationView.EXTRA_NAME_REPLY_CONTEN_ID.
         */
        public static final String SMASKQUESTIONJSON_CONTENT = "replyid";
    }
    public static class PayView {
        public static final String EXTRA_NAME_JSON = "data";
        public static final String EXTRA_NAME_LIST = "list";
        public static final String EXTRA_NAME_BUNDLE = "bundle";


        public static final String  IS_SUC_RECHARGE_EXTRA_NAME= "isSucRecharge";
        public static final String DEPOSIT_TYPE_EXTRA_NAME="deposit_type";
        public static final String BUQIAN_DATE_EXTRA_NAME="buqian_date";
        public static final String NEED_REFRESH_EXTRA_NAME = "needRefresh";



        /**
         * NORMAL and FILL_CHECKIN are distinct values for how the payment screen is entered, per
         * the inline comments. A new mode needs a value other than 1 or 2.
         */
        public final static int NORMAL=1;//正常方式签到进入支付页面
        public final static int FILL_CHECKIN=2;//补签方式进入支付页面

        /**
         * 1314 and 1315 are adjacent but distinct, so a check against one of these codes never
         * matches the other.
         */
        public final static int RECHARGE_SUCCESS=1314;
        public final static int RECHARGE_RESULT=1315;


    }
    public static class QinceView{
        public static final String QINCE_PAY_NAME = "qince_pay";
        /**
         * The flag is text, so it must be compared as the string "1", not as an int.
         */
        public static final String QINCE_PAY_VALUE = "1";
        public static final String QINCE_MID_NAME = "qince_mid";
    }

    public static class ContactView{
        public static final String HOROSCOPE_DATA = "horoscope_data";
    }

    public static class WebView{
        public static final String SHARE_URL = "shareUrl";
        public static final String SHARE_IMAGE = "shareImage";
        public static final String SHARE_CONTENT = "shareContent";
        public static final String SHARE_KIND = "shareKind";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String FROM = "from";
        public static final String TO = "to";
        /**
         * TO_INTEGERAL_MALL and FROM_PRAY both equal 2, so the number alone cannot tell them
         * apart. Only the key it sits under, TO or FROM, separates them.
         */
        public static final int TO_INTEGERAL_MALL = 2;
        public static final int FROM_PRAY = 2;
        public static final int FROM_SHARE_OPEN = 3;
    }

    public static class MessageView{
        /**
         * This key is the upper-case "TYPE", unlike the lower-case keys elsewhere. The three type
         * codes 0 to 2 below are distinct values for it.
         */
        public static final String TYPE_NAME = "TYPE";
        public static final int TYPE_SYSTEM = 0;
        public static final int TYPE_MY_MESSAGE = 1;
        public static final int TYPE_HOROSCOPE = 2;
    }

    public static class MainView{
        public static String PAGE_1 = "page1";
        public static String PAGE_2 = "page2";
    }

    public static class LiveView{
        public static final String TARGET = "targetId";
        public static final String CHATROOM_ID = "chatroomid";
        public static final String CHATROOM_KIND = "kind";
        public static final String DATA = "data";
    }

    public static class HoroscopeTest{
        public static final String DATA_LIST = "data_list";
        public static final String EMPTY_RECODE = "is_empty_recode";
        public static final String DATA = "data";
        public static final String INVITE_FRIEND_NAME = "invite_friend";
        public static final String INVITE_FRIEND_STATUS = "invite_status";
        public static final String INVITE_FRIEND_URL_NAME = "invite_history_url";

        /**
         * Channel codes run 0 to 3, while the status codes below reuse 0 and 1. So
         * INVITE_FRIEND_FAILED equals INVITE_FRIEND_CONTACT, INVITE_FRIEND_SUCCESS equals
         * INVITE_FRIEND_WECHAT, and each is meaningful only with its own key.
         */
        public static final int INVITE_FRIEND_CONTACT = 0;
        public static final int INVITE_FRIEND_WECHAT = 1;
        public static final int INVITE_FRIEND_QQ = 2;
        public static final int INVITE_FRIEND_WEIBO = 3;

        public static final int INVITE_FRIEND_SUCCESS = 1;
        public static final int INVITE_FRIEND_FAILED = 0;
    }

    public static class MorPayTest{
        public static final String PAY_DATA = "pay_data";
        public static final String DATA = "data";
    }

    public static class PayTest{
        public static final String PAY_ID = "payid";

        public static final String DATA = "data";

        public static final int TYPE_CAUSE = 1;
        public static final int TYPE_FORTUNE = 2;
        public static final int TYPE_COMPANY_FENGSHUI = 3;
        public static final int TYPE_HOME_FENGSHUI = 4;
        public static final int TYPE_MARRAY = 5;
        public static final int TYPE_STADY = 6;
        public static final int TYPE_HEALTHY = 7;
        public static final int TYPE_MONEY = 8;
        public static final int TYPE_NAME_TEST = 9;

        /**
         * These start at 101, above the 1 to 9 test type range, so a free or paid marker never
         * equals a test type.
         */
        public static final int TEST_FREE = 101;
        public static final int TEST_PAY = 102;
    }

    public static class FunTest{
        /**
         * Codes here are 2 and 4 through 12, with 1 and 3 unassigned. A new entry must avoid the
         * numbers already taken rather than assume the list is contiguous.
         */
        public final static int STARSIGN_INFORMATION = 2;
        public final static int ACTIVITY_GIFTBAG = 4;
        public final static int STARSIGN_TOPIC = 5;
        public final static int STARSIGN_LOVE = 6;
        public final static int ZODIAC_FORTUNE = 7;
        public final static int STARSIGN_FORTUNE = 8;
        public final static int EXPERT_ANSWER = 9;
        public final static int TAROT_DIVINATION = 10;
        public final static int MENTAL_EXAM = 11;
        public final static int FOUR_DIVINATION = 12;

        public final static String STARSIGN_TAROT_KIND_EXTRA_NAME="kind";
        public static final String EXTRA_NAME_DATA = "data";
        //活动Id
        public final static String STID_EXTRA_NAME = "stId";


        public static final String FORTUNE_TYPE = "fortuneType"; //社交运势类型
        public static final String FORTUNE_TIME_TYPE = "fortuneTimeType"; //运势--时间类型
    }

    /**
     * The text "sm_bundle" differs from PayView.EXTRA_NAME_BUNDLE ("bundle"), so a value stored
     * under one is not found under the other.
     */
    public static final String INTENT_EXTRA_NAME_BUNDLE = "sm_bundle";
    /**
     * 10540 and 10541 lie well away from the 1314 and 1315 recharge codes, so checks against the
     * two pairs never overlap.
     */
    public static final int INTENT_PAY_REQUEST = 10540;
    public static final int INTENT_PAY_SUCCESS = 10541;

}
