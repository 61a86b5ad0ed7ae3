/*
 * Defines one route string per screen. Every value is built the same way: BaseConfig.SM_SCHEME,
 * then the host route.app.example, then a slash path such as webview or myinfo/fans. Changing
 * SM_SCHEME therefore changes every route at once. Related screens share a first segment (myinfo,
 * test, qince, hb, me/earnmoney, qnt/horoscope, live), and several routes are text prefixes of
 * others. Constant names are only labels in the source; each route's identity is its text, so
 * renaming a constant leaves the route unchanged while editing a path changes it.
 */
package com.galbedex.base.config;

/**
 * 页面跳转路由器
 */
public class ActivityRouterConfig {

    public static final String WEBVIEW_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/webview";

    public static final String WELCOME_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/welcome";

    public static final String DAILY_ALMANAC_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/dailyalmanac";

    public static final String APPLY_TO_MASTER_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/apply2master";

    public static final String SIGN_IN_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/sign";

    public static final String ACTIVITY_REA_POCKET = BaseConfig.SM_SCHEME + "route.app.example/redpocket";

    /**
     * The main route is a text prefix of the two routes below, which add /sm1 and /sm6. Only a
     * full-string comparison tells the three apart.
     */
    public static final String MAIN_FRAGMENT_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/main";

    /**
     * Despite the SM8 in its name, this route's path ends in main/sm1. The next constant's SM6
     * does match its sm6 path.
     */
    public static final String MAIN_FRAGMENT_ACTIVITY_SM8 = BaseConfig.SM_SCHEME + "route.app.example/main/sm1";

    public static final String MAIN_FRAGMENT_ACTIVITY_SM6 = BaseConfig.SM_SCHEME + "route.app.example/main/sm6";

    /**
     * The settings route is a text prefix of ACTIVITY_SETTING_FLOAT and ACTIVITY_SETTING_IMAGE. It
     * is not a prefix of ACTIVITY_MASTER_SETTING, which lives under qince/setting.
     */
    public static final String SETTING_ACTIVITY = BaseConfig.SM_SCHEME + "route.app.example/setting";

    public static final String ACTIVITY_SETTING_FLOAT = BaseConfig.SM_SCHEME + "route.app.example/setting/float";

    public static final String ACTIVITY_SEARCH = BaseConfig.SM_SCHEME + "route.app.example/search";

    public static final String ACTIVITY_MORE_PAY_TEST = BaseConfig.SM_SCHEME + "route.app.example/more/paytest";

    public static final String ACTIVITY_BINDPHONE = BaseConfig.SM_SCHEME + "route.app.example/bindphone";

    /**
     * userdata is both a route and the parent segment of the email, introduction, nickname and
     * note routes that follow.
     */
    public static final String ACTIVITY_USER_DATA = BaseConfig.SM_SCHEME + "route.app.example/userdata";

    public static final String ACTIVITY_EMAIL = BaseConfig.SM_SCHEME + "route.app.example/userdata/email";

    public static final String ACTIVITY_INTRODUCTION = BaseConfig.SM_SCHEME + "route.app.example/userdata/introduction";

    public static final String ACTIVITY_NICKNAME = BaseConfig.SM_SCHEME + "route.app.example/userdata/nickname";

    public static final String ACTIVITY_NOTE = BaseConfig.SM_SCHEME + "route.app.example/userdata/note";

    public static final String ACTIVITY_INFORMAITION = BaseConfig.SM_SCHEME + "route.app.example/information";

    public static final String ACTIVITY_REPLY = BaseConfig.SM_SCHEME + "route.app.example/detailreply";

    public static final String ACTIVITY_SOCIAL_ADD = BaseConfig.SM_SCHEME + "route.app.example/social/addsocial";

    public static final String ACTIVITY_SOCIAL_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/social/socialdetail";

    public static final String ACTIVITY_SOCIAL_TOPPIC_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/social/topicdetail";

    public static final String ACTIVITY_SOCIAL_TOPPIC_LIST = BaseConfig.SM_SCHEME + "route.app.example/social/topiclist";

    public static final String ACTIVIT_VIDEO_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/videodetail";

    /**
     * The three login routes share the login segment, but only the other two carry LOGIN in their
     * constant names.
     */
    public static final String ACTIVITY_PHONE_FIND_REGISTER = BaseConfig.SM_SCHEME + "route.app.example/login/findregister";

    public static final String ACTIVITY_LOGIN_MAIN = BaseConfig.SM_SCHEME + "route.app.example/login/main";

    public static final String ACTIVITY_LOGIN_PHONE = BaseConfig.SM_SCHEME + "route.app.example/login/phone";

    public static final String ACTIVITY_ABOUT_US = BaseConfig.SM_SCHEME + "route.app.example/about";

    public static final String ACTIVITY_ADD_ACCOUNT = BaseConfig.SM_SCHEME + "route.app.example/myinfo/addaccount";

    public static final String ACTIVITY_CHECK_GOLD = BaseConfig.SM_SCHEME + "route.app.example/myinfo/checkgold";

    /**
     * The path is spelled evalution, and that text, not the constant name, is the route.
     * Correcting the spelling here would produce a different route.
     */
    public static final String ACTIVITY_EVALUTAION = BaseConfig.SM_SCHEME + "route.app.example/myinfo/evalution";

    public static final String ACTIVITY_FANS = BaseConfig.SM_SCHEME + "route.app.example/myinfo/fans";

    /**
     * Named GOLD_LIST, but the path is myinfo/charge.
     */
    public static final String ACTIVITY_GOLD_LIST = BaseConfig.SM_SCHEME + "route.app.example/myinfo/charge";

    /**
     * The path is spelled intagral, unlike the INTEGRAL in the constant name. Only the path text
     * counts.
     */
    public static final String ACTIVITY_INTEGRAL_HISTORY = BaseConfig.SM_SCHEME + "route.app.example/myinfo/intagral";

    /**
     * myinfo/mention is a text prefix of myinfo/mentionrecord because no slash separates them. A
     * prefix check on the shorter route would therefore also accept the record route.
     */
    public static final String ACTIVITY_MENTION = BaseConfig.SM_SCHEME + "route.app.example/myinfo/mention";

    public static final String ACTIVITY_MENTION_RECORD = BaseConfig.SM_SCHEME + "route.app.example/myinfo/mentionrecord";

    public static final String ACTIVITY_MY_FAVORITE = BaseConfig.SM_SCHEME + "route.app.example/myinfo/myfavorite";

    public static final String ACTIVITY_MY_FOOTER = BaseConfig.SM_SCHEME + "route.app.example/myinfo/footer";

    public static final String ACTIVITY_MY_PRATFORM_MESSAGE = BaseConfig.SM_SCHEME + "route.app.example/myinfo/platformmsg";

    public static final String ACTIVITY_MY_DRAFTBOX = BaseConfig.SM_SCHEME + "route.app.example/myinfo/draftbox";

    public static final String ACTIVITY_MY_PUBLIC_RECORD = BaseConfig.SM_SCHEME + "route.app.example/myinfo/publicrecord";

    public static final String ACTIVITY_MY_REPLY = BaseConfig.SM_SCHEME + "route.app.example/myinfo/myreply";

    public static final String ACTIVITY_MY_SOCIAL = BaseConfig.SM_SCHEME + "route.app.example/myinfo/social";

    /**
     * myinfo/public is likewise a text prefix of myinfo/publicrecord, declared above.
     */
    public static final String ACTIVITY_MY_PUBLIC = BaseConfig.SM_SCHEME + "route.app.example/myinfo/public";

    public static final String ACTIVITY_MY_RUCK = BaseConfig.SM_SCHEME + "route.app.example/myinfo/ruck";

    /**
     * Although declared among the myinfo routes, this path sits under setting, beside
     * setting/float.
     */
    public static final String ACTIVITY_SETTING_IMAGE = BaseConfig.SM_SCHEME + "route.app.example/setting/image";

    public static final String ACTIVITY_USER_INFO = BaseConfig.SM_SCHEME + "route.app.example/userinfo";

    public static final String ACTIVITY_QUES_ASK = BaseConfig.SM_SCHEME + "route.app.example/ques/ask";

    public static final String ACTIVITY_QUES_ASK_TYPE = BaseConfig.SM_SCHEME + "route.app.example/ques/type";

    public static final String ACTIVITY_QUES_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/ques/detail";

    public static final String ACTIVITY_QUES_LIST = BaseConfig.SM_SCHEME + "route.app.example/ques/list";

    /**
     * The test routes split into free ones (freeinput, freeresult, freemore), paid ones (payinput,
     * payresult, payhistory) and two others, fundetail and ring.
     */
    public static final String ACTIVITY_TEST_FREE_INPUT = BaseConfig.SM_SCHEME + "route.app.example/test/freeinput";

    public static final String ACTIVITY_TEST_FREE_RESULT = BaseConfig.SM_SCHEME + "route.app.example/test/freeresult";

    public static final String ACTIVITY_TEST_FREE_MORE = BaseConfig.SM_SCHEME + "route.app.example/test/freemore";

    public static final String ACTIVITY_TEST_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/test/fundetail";

    public static final String ACTIVITY_TEST_PAY_INPUT = BaseConfig.SM_SCHEME + "route.app.example/test/payinput";

    public static final String ACTIVITY_TEST_PAY_RESULT = BaseConfig.SM_SCHEME + "route.app.example/test/payresult";

    public static final String ACTIVITY_TEST_PAY_HISTORY = BaseConfig.SM_SCHEME + "route.app.example/test/payhistory";

    public static final String ACTIVITY_TEST_RING_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/test/ring";

    public static final String ACTIVITY_IMAGE_PAGE = BaseConfig.SM_SCHEME + "route.app.example/image/page";

    public static final String ACTIVITY_IMAGE_SHOWER = BaseConfig.SM_SCHEME + "route.app.example/image/shower";

    /**
     * The qince segment groups masterchat, orders, detail, setting and myservice.
     * ACTIVITY_QINCE_MY_SERVICE is declared after the im routes but shares this segment.
     */
    public static final String ACTIVITY_QINCE_MASTER_CHAT = BaseConfig.SM_SCHEME + "route.app.example/qince/masterchat";

    public static final String ACTIVITY_QINCE_ORDERS = BaseConfig.SM_SCHEME + "route.app.example/qince/orders";

    public static final String ACTIVITY_QINCE_DETAIL = BaseConfig.SM_SCHEME + "route.app.example/qince/detail";

    public static final String ACTIVITY_MASTER_SETTING = BaseConfig.SM_SCHEME + "route.app.example/qince/setting";

    public static final String ACTIVITY_IM_CONVERSATION = BaseConfig.SM_SCHEME + "route.app.example/im/conversation";

    public static final String ACTIVITY_IM_LIST = BaseConfig.SM_SCHEME + "route.app.example/im/list";

    public static final String ACTIVITY_QINCE_MY_SERVICE = BaseConfig.SM_SCHEME + "route.app.example/qince/myservice";

    /**
     * The hb routes cover record, more and sign. hb/sign is a different route from the top-level
     * sign path of SIGN_IN_ACTIVITY.
     */
    public static final String ACTIVITY_HB_RECORD = BaseConfig.SM_SCHEME + "route.app.example/hb/record";

    public static final String ACTIVITY_HB_MORE_RED_POCKET = BaseConfig.SM_SCHEME + "route.app.example/hb/more";

    public static final String ACTIVITY_HB_SIGN_TASK = BaseConfig.SM_SCHEME + "route.app.example/hb/sign";

    /**
     * me/earnmoney is both a route and the parent of history, deposit, share and rank, so its text
     * is a prefix of each.
     */
    public static final String ACTIVITY_ME_EARN_MONEY = BaseConfig.SM_SCHEME + "route.app.example/me/earnmoney";

    public static final String ACTIVITY_ME_EARN_MONEY_HISTORY = BaseConfig.SM_SCHEME + "route.app.example/me/earnmoney/history";

    public static final String ACTIVITY_ME_EARN_MONEY_DEPOSIT = BaseConfig.SM_SCHEME + "route.app.example/me/earnmoney/deposit";

    public static final String ACTIVITY_ME_EARN_MONEY_SHARE = BaseConfig.SM_SCHEME + "route.app.example/me/earnmoney/share";

    public static final String ACTIVITY_ME_EARN_MONEY_RANK = BaseConfig.SM_SCHEME + "route.app.example/me/earnmoney/rank";

    /**
     * The horoscope routes are nested two segments deep under qnt, and recode is the path text
     * exactly as written.
     */
    public static final String ACTIVITY_QNT_HOROSCOPE_EDIT = BaseConfig.SM_SCHEME + "route.app.example/qnt/horoscope/edit";

    public static final String ACTIVITY_QNT_HOROSCOPE_RECODE = BaseConfig.SM_SCHEME + "route.app.example/qnt/horoscope/recode";

    public static final String ACTIVITY_QNT_HOROSCOPE_FRIEND = BaseConfig.SM_SCHEME + "route.app.example/qnt/horoscope/friend";

    public static final String ACTIVITY_QNT_HOROSCOPE_HISTORY = BaseConfig.SM_SCHEME + "route.app.example/qnt/horoscope/history";

    public static final String ACTIVITY_CONTACTS = BaseConfig.SM_SCHEME + "route.app.example/contacts";

    /**
     * This route uses a three-segment path under me, outside the earnmoney group.
     */
    public static final String ACTIVITY_ME_MY_GLOBAL_MESSAGE = BaseConfig.SM_SCHEME + "route.app.example/me/global/message";

    public static final String ACTIVITY_LIVE_APPOINTMENT = BaseConfig.SM_SCHEME + "route.app.example/live/appointment";

    /**
     * The constant is named CHARROOM, but its path is live/chatroom. It shares the live segment
     * with appointment.
     */
    public static final String ACTIVITY_LIVE_CHARROOM = BaseConfig.SM_SCHEME + "route.app.example/live/chatroom";
}
