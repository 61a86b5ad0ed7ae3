package org.velrodor.playamr;

/**
 * 接收器
 */

public class AmrDecodReceiver 
{
}
