/*
 * Static helpers that read strings, string arrays, colours and the package name through the
 * context stored by HBBuild.init. They also convert between dp, sp and pixels using the display
 * metrics. Calling any of them before HBBuild.init throws a NullPointerException, because the
 * stored context is still null.
 */
package com.galbedex.hb;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {

    public static Context getContext(){
        return HBBuild.getContext();
    }

    /**
     * 获取application 中的Resources
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * 获取字符串资源
     * @param tb 字符串资源 id
     */

    public static String getString(int tb) {
        return getResources().getString(tb);
    }

    /**
     * 获取字符串数组
     */
    public static String[] getStringArray(int tb) {
        return getResources().getStringArray(tb);
    }



    /**
     * 获取资源中的颜色
     * @param color 颜色
     */
    public static int getColor(int color) {
        return getResources().getColor(color);
    }



    //获取包名
    public static String getPackageName() {
        return  getContext().getPackageName();
    }




    //根据手机的分辨率从 dp 的单位 转成为 px(像素) 也就是可用于安卓使用
    public static int dp2px( int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, which becomes 5 rather than 4.
        return (int) (dp * scale + 0.5f);
    }

    //根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2dp( int px) {
        final float scale = getResources().getDisplayMetrics().density;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        return (int) (px / scale + 0.5f);
    }

    //根据手机的分辨率px(像素) 的单位 转成为 sp
    public static int px2sp(float px) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so the result follows text scaling
        // as well as screen density. For example, 30 px at a scaledDensity of 2.0 gives 15.
        return (int) (px / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率 sp的单位 转成 px
     */
    public static int sp2px(float sp){
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return  (int) (sp * fontScale + 0.5f);
    }

}
