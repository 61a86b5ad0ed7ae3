package com.galbedex.sm.db.entity;

import java.io.Serializable;

/**
 * One BaZi match record of the user: through which channel the friend was invited (origin 0
 * contacts, 1 WeChat, 2 QQ, 3 Weibo, other: system), the result text and its page.
 */
public class HoroscopeHistory implements Serializable {
    private int origin;
    private String result;
    private String resulturl;

    public int getOrigin() {
        return origin;
    }

    public String getResult() {
        return result;
    }

    public String getResulturl() {
        return resulturl;
    }
}
