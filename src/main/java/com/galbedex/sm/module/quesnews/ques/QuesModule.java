package com.galbedex.sm.module.quesnews.ques;

/**
 * Description:问答模块
 */
public class QuesModule{
}
