package com.galbedex.net.tool;

import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a request's failure into the message shown to the user.
 */
public class ExceptionUtl {

    public static String catchTheError(Throwable e) {
        if (e instanceof ReturnJsonCodeException) {
            return e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        return "服务器错误";
    }
}
