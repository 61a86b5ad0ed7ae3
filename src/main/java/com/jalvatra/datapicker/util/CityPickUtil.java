/*
 * Loads the province list from a string-array resource and builds, for each province, its city
 * list from a separate string-array resource. getCitiesByProvinces returns rows parallel to its
 * input, so row i holds the cities of entry i and can feed the second wheel of a two-level picker
 * directly. A province is matched when its name contains one of a fixed set of names, checked in
 * order, and the first match wins.
 */
package com.jalvatra.datapicker.util;

import android.content.Context;

import com.jalvatra.datapicker.R;

public class CityPickUtil {

    /**
     * 获取省级
     */
    public static String[] getCountryProvinces(Context context) {
        // The order comes from the resource, and the city rows built from it follow that same
        // order.
        return context.getResources().getStringArray(R.array.shengfen);
    }

    /**
     * 获取城市
     */
    public static String[][] getCitiesByProvinces(Context context, String[] countryPro) {
        // A null input yields an empty array instead of failing; individual entries must be
        // non-null for the contains checks below.
        if (countryPro == null) {
            return new String[0][0];
        }
        // One row is filled per province, so the outer length always equals the input length.
        String[][] country = new String[countryPro.length][];
        for (int i = 0; i < countryPro.length; i++) {
            String pro = countryPro[i];
            // contains rather than equals lets a name with extra characters, such as a suffix,
            // still match.
            if (pro.contains("河北")) {
                country[i] = context.getResources().getStringArray(R.array.hb);
            } else if (pro.contains("山西")) {
                country[i] = context.getResources().getStringArray(R.array.sx);
            } else if (pro.contains("台湾")) {
                country[i] = context.getResources().getStringArray(R.array.tw);
            } else if (pro.contains("辽宁")) {
                country[i] = context.getResources().getStringArray(R.array.ln);
            } else if (pro.contains("吉林")) {
                country[i] = context.getResources().getStringArray(R.array.jl);
            } else if (pro.contains("黑龙江")) {
                country[i] = context.getResources().getStringArray(R.array.hlj);
            } else if (pro.contains("江苏")) {
                country[i] = context.getResources().getStringArray(R.array.js);
            } else if (pro.contains("浙江")) {
                country[i] = context.getResources().getStringArray(R.array.zj);
            } else if (pro.contains("安徽")) {
                country[i] = context.getResources().getStringArray(R.array.aw);
            } else if (pro.contains("福建")) {
                country[i] = context.getResources().getStringArray(R.array.fj);
            } else if (pro.contains("江西")) {
                country[i] = context.getResources().getStringArray(R.array.jx);
            } else if (pro.contains("山东")) {
                country[i] = context.getResources().getStringArray(R.array.sd);
            } else if (pro.contains("河南")) {
                country[i] = context.getResources().getStringArray(R.array.henan);
            } else if (pro.contains("湖北")) {
                country[i] = context.getResources().getStringArray(R.array.hubei);
            } else if (pro.contains("湖南")) {
                country[i] = context.getResources().getStringArray(R.array.hunan);
            } else if (pro.contains("广东")) {
                country[i] = context.getResources().getStringArray(R.array.gd);
            } else if (pro.contains("甘肃")) {
                country[i] = context.getResources().getStringArray(R.array.gs);
            } else if (pro.contains("四川")) {
                country[i] = context.getResources().getStringArray(R.array.sc);
            } else if (pro.contains("贵州")) {
                country[i] = context.getResources().getStringArray(R.array.gz);
            } else if (pro.contains("海南")) {
                country[i] = context.getResources().getStringArray(R.array.hainan);
            } else if (pro.contains("云南")) {
                country[i] = context.getResources().getStringArray(R.array.yn);
            } else if (pro.contains("青海")) {
                country[i] = context.getResources().getStringArray(R.array.qh);
            } else if (pro.contains("陕西")) {
                country[i] = context.getResources().getStringArray(R.array.shanxi);
            } else if (pro.contains("广西")) {
                country[i] = context.getResources().getStringArray(R.array.gx);
            } else if (pro.contains("西藏")) {
                country[i] = context.getResources().getStringArray(R.array.xz);
            } else if (pro.contains("宁夏")) {
                country[i] = context.getResources().getStringArray(R.array.nx);
            } else if (pro.contains("新疆")) {
                country[i] = context.getResources().getStringArray(R.array.xj);
            } else if (pro.contains("内蒙古")) {
                country[i] = context.getResources().getStringArray(R.array.nmg);
            } else {
                country[i] = new String[]{""};
            }
        }

        return country;
    }
}
