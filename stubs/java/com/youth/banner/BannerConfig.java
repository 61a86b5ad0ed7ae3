// Stand-in for com.youth.banner.BannerConfig (banner 1.4.x, not on Maven Central): the indicator style
// and the indicator places the app passes (5 left, 6 centre, 7 right).
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
