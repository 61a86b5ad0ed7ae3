/*
 * Turns the shared coordinate in Configuration.Coordinate into a request suffix, and into a
 * BaiDuMap address object fetched from a remote geocoder and cached in Configuration.BaiDuMapB.
 * getBaiDuMap is the non-blocking entry point: it returns the cached object only when its status
 * is OK, and otherwise starts a background thread running setBaiDuMap, so a caller sees null until
 * a later call finds the refreshed cache.
 */
package com.galbedex.sm.util;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.galbedex.sm.Configuration;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.gps.BaiDuMap;

public class BaiDuMapUtil {

    private static FloatDeskApplication floatDeskApplication = null;

    public static void initCoordinate(Handler nHandler) {
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }

    public static String getCoordinateRequestUrl(boolean init) {
        String coor = "";
        if (Configuration.Coordinate != null
                && Configuration.Coordinate.length == 2) {
            // Only a two-element coordinate is used, e.g. {30.5, 114.3} gives
            // &latitude=30.5&longitude=114.3; otherwise the suffix is the empty string.
            coor = "&latitude=" + Configuration.Coordinate[0] + "&longitude="
                    + Configuration.Coordinate[1];
        } else {
            if (SmBackService.deskService != null && init)
                initCoordinate(null);
        }
        return coor;
    }
    
    public static void destroy() {
    }

    /**
     * 通过url 获取详细地址信息
     * 
     * @return BaiDuMap
     */
    public static BaiDuMap setBaiDuMap(double[] coordinate) {
        if (SmBackService.deskService == null)
            return null;
        try {
            // Runs the HTTP request on the calling thread with coordinate[0] and coordinate[1] as
            // the location pair, so the array needs two elements and the call belongs off the UI
            // thread.
            String jsson = FactoryManager.getHttpClientUtil(
                    SmBackService.deskService).getHtmlToString(
                    "http://api.map.baidu.com/geocoder?output=json&location="
                            + coordinate[0] + ",%20" + coordinate[1]
                            + "&key=YOUR_BAIDU_MAP_KEY",
                    FloatDeskApplication.getInstance());
            BaiDuMap currBaiDuMap = (BaiDuMap) FactoryManager.getFromJson()
                    .fromJsonIm(jsson, BaiDuMap.class);
            // The parsed result replaces the cache whatever its status; getBaiDuMap checks the
            // status before handing it out.
            Configuration.BaiDuMapB = currBaiDuMap;
            return currBaiDuMap;
        } catch (BearException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BaiDuMap getBaiDuMap() {
        BaiDuMap bbm = null;
        if (Configuration.Coordinate == null)
            BaiDuMapUtil.initCoordinate(null);
        else {

            if (Configuration.BaiDuMapB == null) {
                // Each call that finds no OK result starts another thread, so repeated calls can
                // run several requests at once.
                new Thread(new Runnable() {
                    public void run() {
                        BaiDuMapUtil.setBaiDuMap(Configuration.Coordinate);
                    }
                }).start();
            } else {
                if (Configuration.BaiDuMapB.getStatus() != null
                        && Configuration.BaiDuMapB.getStatus().equals("OK")) {
                    bbm = Configuration.BaiDuMapB;
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            BaiDuMapUtil
                                    .setBaiDuMap(Configuration.Coordinate);
                        }
                    }).start();
                }
            }
        }
        return bbm;
    }
}
