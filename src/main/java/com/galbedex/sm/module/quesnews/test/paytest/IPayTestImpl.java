/*
 * Contract for a paid-test input form: click hook, input check, request map.
 */
package com.galbedex.sm.module.quesnews.test.paytest;

import com.galbedex.sm.db.entity.SmPayTest;

import java.util.Map;

public interface IPayTestImpl {

    void onTestClick(SmPayTest test);

    boolean checkInput();

    Map<String, String> postInfo();
}
