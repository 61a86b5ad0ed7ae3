/*
 * Subclasses the Umeng share callback activity, adding no members of its own.
 */
package com.galbedex.thirdshare;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
