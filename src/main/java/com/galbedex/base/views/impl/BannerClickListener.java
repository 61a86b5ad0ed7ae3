/*
 * Routes a tap on a banner or single promo item to the matching screen, using either a tip picked
 * by banner position or one fixed tip. A non-empty web URI wins: URIs containing the in-app host
 * marker go through the in-app router, any other opens a web view titled with the tip's title.
 * Without a URI, the mid value picks the target, with the question id as parameter; a null or
 * unmatched mid does nothing.
 */
package com.galbedex.base.views.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.sm.db.entity.Smmaintip;
import com.youth.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * banner 点击监听
 */

public class BannerClickListener implements View.OnClickListener, OnBannerListener {
    private List<Smmaintip> mData;
    private Context mContext;
    /**
     * Set only by the single-tip constructor; when present it overrides position lookup in mData.
     */
    private Smmaintip sigleTip;

    public BannerClickListener(Context context, List<Smmaintip> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    public BannerClickListener(Context context, Smmaintip tip) {
        this.sigleTip = tip;
        this.mContext = context;
    }

    @Override
    public void OnBannerClick(int position) {
        // In list mode position must be a valid index into mData.
        Smmaintip tip = sigleTip != null ? sigleTip : mData.get
                (position);
        if (!TextUtils.isEmpty(tip.getWeburi())) {
            if (tip.getWeburi().contains("app.example")) { // 站内链接
                ActivityRouter.startActivity(mContext, tip.getWeburi(), 0);
            } else { // 外部跳转
                ActivityRouter.startWebViewActivity(mContext, tip.getTitle(), tip.getWeburi(), null, 4);
            }
        } else if (null != tip.getMid() && tip.getMid() == 0) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("stId", String.valueOf(tip.getQuestionid()));
            stringMap.put("kind", String.valueOf(10));
            ActivityRouter.startActivity(mContext, ActivityRouterConfig.ACTIVITY_TEST_DETAIL, stringMap, false, 0);
        } else if (null != tip.getMid() && tip.getMid() == 1) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("stId", String.valueOf(tip.getQuestionid()));
            stringMap.put("kind", String.valueOf(11));
            ActivityRouter.startActivity(mContext, ActivityRouterConfig.ACTIVITY_TEST_DETAIL, stringMap, false, 0);
        } else if (null != tip.getMid() && tip.getMid() == 2) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("stId", String.valueOf(tip.getQuestionid()));
            stringMap.put("kind", String.valueOf(12));
            ActivityRouter.startActivity(mContext, ActivityRouterConfig.ACTIVITY_TEST_DETAIL, stringMap, false, 0);
        } else if (null != tip.getMid() && tip.getMid() == 3) {
            Map<String, String> stringMap = new HashMap<>();
            // Mid 3 opens payment input, with the question id passed as payid.
            stringMap.put("payid", String.valueOf(tip.getQuestionid()));
            ActivityRouter.startActivity(mContext, ActivityRouterConfig.ACTIVITY_TEST_PAY_INPUT,
                    stringMap, false, 0);
        } else if (null != tip.getMid() && tip.getMid() == 4) {
            Map<String, String> stringMap = new HashMap<>();
            // Mid 4 opens the information screen keyed by smAskQuestionId.
            stringMap.put("smAskQuestionId", String.valueOf(tip.getQuestionid()));
            ActivityRouter.startActivity(mContext, ActivityRouterConfig.ACTIVITY_INFORMAITION,
                    stringMap, false, 0);
        } else if (null != tip.getMid() && tip.getMid() == 5) {// 用户
            ActivityRouter.startUserInfoActivity(mContext, tip.getQuestionid());
        }
    }

    @Override
    public void onClick(View v) {
        // A plain view click acts as a banner click at position 0: the fixed tip in single-tip
        // mode, or the first list entry otherwise.
        OnBannerClick(0);
    }
}
