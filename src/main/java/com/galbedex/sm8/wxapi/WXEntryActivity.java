package com.galbedex.sm8.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信授权回调作为跳板页面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
