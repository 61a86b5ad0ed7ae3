package com.galbedex.sm.ui.util;

/*****************************************************************************************
 * 移动动画监听器
 */
public interface MoveAnimationListener {


    /**
     * moving animation method
     * @param fromPoint
     * @param toPoint
     */
    void onMove( float fromPoint, float toPoint );


}
