/*
 * Holds on/off flags for four guide overlays and keeps each one in the "sm_guiding"
 * shared-preference file. Every setter first stores the value in its backing field, then hands
 * AppUtil a one-entry map of that flag's key and value. The init block reads all four keys in one
 * call and sets each flag through its setter, so building an instance also writes every loaded
 * value back. The id is not used by any flag.
 */
package com.galbedex.base.model.entity

import android.support.v4.util.ArrayMap
import android.text.TextUtils
import com.galbedex.base.SmApplication
import com.galbedex.comment.util.AppUtil

data class SmGuiding(var id: Int = 0) {

    private val SHAREPREFERENCE_SM_GUIDING = "sm_guiding"
    private val SHAREPREFERENCE_GUIDING_MAIN_ASK = "guiding_main_ask"// 主页提问引导
    private val SHAREPREFERENCE_GUIDING_FLOAT_VIEW = "guiding_float_view"// 悬浮框
    //问题详情见详标签
    private val SHAREPREFERENCE_GUIDING_QUES_DETAIL_TOP = "guiding_ques_top"
    //首页我的界面
    private val SHAREPREFERENCE_GUIDING_ME = "guiding_me_6.6.2";

    var isMainAskHasShowed = false//主页提问是否显示了，默认没有显示
        set(isShowed) {
            field = isShowed
            val map = ArrayMap<String, String>()
            map.put(SHAREPREFERENCE_GUIDING_MAIN_ASK, isShowed.toString())
            AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_GUIDING, map)
        }
    var isFloatViewGuidingShowed = false//折叠框的引导是有有显示，默认没有显示
        set(isShowed) {
            field = isShowed
            val map = ArrayMap<String, String>()
            map.put(SHAREPREFERENCE_GUIDING_FLOAT_VIEW, isShowed.toString())
            AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_GUIDING, map)
        }
    var isQuesTopShowed = false
        set(isShowed) {
            field = isShowed
            val map = ArrayMap<String, String>()
            map.put(SHAREPREFERENCE_GUIDING_QUES_DETAIL_TOP, isShowed.toString())
            AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_GUIDING, map)
        }
    //首页我的界面引导
    var isMeFragmentShowed = false
        set(booleanShowed) {
            field = booleanShowed

            val map = ArrayMap<String, String>();
            map.put(SHAREPREFERENCE_GUIDING_ME, booleanShowed.toString())

            AppUtil.saveToSharePreference(SmApplication.getInstance(), SHAREPREFERENCE_SM_GUIDING, map)
        }

    init {

        // All four keys are fetched together; a key that is missing or empty comes back as null or
        // "" and is treated as not shown.
        val values = AppUtil.getFromSharePreferences(SmApplication.getInstance(), SHAREPREFERENCE_SM_GUIDING, SHAREPREFERENCE_GUIDING_MAIN_ASK, SHAREPREFERENCE_GUIDING_FLOAT_VIEW, SHAREPREFERENCE_GUIDING_QUES_DETAIL_TOP, SHAREPREFERENCE_GUIDING_ME)
        val value = values[SHAREPREFERENCE_GUIDING_MAIN_ASK]
        // parseBoolean is true only for "true" in any letter case, so a stored "1" or "yes" reads
        // as false. Assigning here runs the custom setter and saves the value again.
        isMainAskHasShowed = if (TextUtils.isEmpty(value)) false else java.lang.Boolean.parseBoolean(value)

        val value1 = values[SHAREPREFERENCE_GUIDING_FLOAT_VIEW]
        isFloatViewGuidingShowed = if (TextUtils.isEmpty(value1)) false else java.lang.Boolean.parseBoolean(value1)

        val value2 = values[SHAREPREFERENCE_GUIDING_QUES_DETAIL_TOP]
        isQuesTopShowed = if (TextUtils.isEmpty(value2)) false else java.lang.Boolean.parseBoolean(value2)

        val value3 = values[SHAREPREFERENCE_GUIDING_ME]
        isMeFragmentShowed = if (TextUtils.isEmpty(value3)) false else java.lang.Boolean.parseBoolean(value3)

    }
}
