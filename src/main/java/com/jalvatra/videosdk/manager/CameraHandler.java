package com.jalvatra.videosdk.manager;

import android.view.MotionEvent;

/**
 * 相机的基本操作,切换方向和录制
 */
public interface CameraHandler {

    /**
     *设置相机的配置项
     */
    void setCameraConfig(CameraConfig config);

    /**
     * 相机预览(只做相机预览展示,不录制数据)
     */
    void startPreview();

    /**
     * 停止预览并释放相机(放弃正在录制的数据),startPreview 再次开启
     */
    void stopPreview();

    /**
     * Returns whether the touch was consumed, for example to drive focus handling.
     */
    public boolean onTouchEvent(MotionEvent event);

    /**
     * 切换相机,将其他摄像头切换成前置或者后置
     */
    void switchCamera();

    /**
     * 开始录制
     */
     void startRecode();

    /**
     * 停止录制
     */
     void stopRecode();

    /**
     *设置摄像机的朝向
     */
     void setCameraOrientation(float sensorOrientation);

}
