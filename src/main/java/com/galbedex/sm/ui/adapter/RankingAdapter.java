/*
 * Fills rankinglist_item_layout rows from a TotalRank list, one SparseArrayViewHolder per row.
 * Binding shows the avatar, name, rank, total points, good rating, accept count and signature. The
 * avatar URL is resolved by HttpStringUtil.getImageRealUrl and then loaded through ImageLoader
 * against the stored fragment. The rating and accept strings are passed to SMTextUtils.getBuilder
 * with start indexes 6 and 5, which are the lengths of the prefixes "好评率 : " and "采纳 : ". Those
 * ranges therefore cover only the value part. The signature is cleaned by SMTextUtils.ToDBC and
 * then formatSign, or a fixed placeholder is shown in its place.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @ Description: 排名适配器
 */
public class RankingAdapter extends BaseRVAdapter<TotalRank> {
    /**
     * 传入的Fragment
     */
    private Fragment fragment;

    /**
     * 构造方法，初始化各成员变量
     *
     * @param fragment
     */
    public RankingAdapter(Fragment fragment) {
        // Used only as the fragment argument for the avatar image loads.
        this.fragment = fragment;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        //装载(init)视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rankinglist_item_layout, parent, false);
        //创建SparseArrayViewHolder实例
        SparseArrayViewHolder holder = new SparseArrayViewHolder(itemView);
        //返回视图holder
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        //获得数据及其它相关数据
        TotalRank ranking = getData().get(position);
        // The cast holds because onCreateItemViewHolder only creates SparseArrayViewHolder
        // instances.
        SparseArrayViewHolder itemViewHolder = (SparseArrayViewHolder) holder;
        // A null entry leaves every view untouched. Otherwise the rank text is built from the
        // position, so position 0 shows "NO.1" and the displayed rank follows list order rather
        // than any field of TotalRank.
        if (ranking != null) {
            String userHeadUrl = ranking.getUserHeadUrl();
            //获得用户头像
            ImageView mIvUser = (ImageView) itemViewHolder.getView(R.id.user_head);
            // The resolved URL is passed on even when the stored avatar URL is null.
            ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(userHeadUrl), mIvUser);
            //获得名字
            if (ranking.getFirstname() != null) {
                itemViewHolder.setText(R.id.ranking_name, ranking.getFirstname());
            } else {
                // A null name is written as an empty string, so a reused row does not keep the
                // previous user's name.
                itemViewHolder.setText(R.id.ranking_name, "");
            }
            //获得排名
            itemViewHolder.setText(R.id.rank_pm_text, "NO." + (position + 1));
            //获得总收入
            itemViewHolder.setText(R.id.ranking_gold, "总收入 : " + ranking.getTotalPoints() + " 金币");
            //获得好评率
            String hpl = "好评率 : " + ranking.getGoodOdds();
            ((TextView) itemViewHolder.getView(R.id.rank_hpl_txt)).setText(SMTextUtils.getBuilder(hpl, "#FF0200", 6, hpl.length()));
            //获得采纳次数
            String accept = "采纳 : " + ranking.getCnts();
            ((TextView) itemViewHolder.getView(R.id.ranking_accept)).setText(SMTextUtils.getBuilder(accept, "#FF0200", 5, accept.length()));
            /** 获得个性签名 */
            if (ranking.getFrameOfMind() != null && ranking.getFrameOfMind().length() > 0) {
                // The signature is trimmed before ToDBC, and formatSign trims again after removing
                // characters.
                String sign = SMTextUtils.ToDBC(ranking.getFrameOfMind().trim());
                itemViewHolder.setText(R.id.ranking_sign, formatSign(sign));
            } else {
                // Only null or empty reaches this placeholder. A whitespace-only signature takes
                // the branch above and ends up as an empty string after trimming.
                itemViewHolder.setText(R.id.ranking_sign, ("这位大师太忙了，一直没更新自己的状态！"));
            }
        }
    }

    /**
     * 格式化个性签名
     *
     * @param str 需要格式化的字符串
     * @return 格式化好的字符串
     * @throws PatternSyntaxException 正则表达式转换异常
     */
    private String formatSign(String str) throws PatternSyntaxException {
        //简单的转换
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");
        //用正则，去掉所有的『』
        String regex = "[『』]";
        // The pattern is a character class, so each 『 or 』 is removed on its own, paired or not.
        // After the earlier replacements, "【好】『心』！" becomes "[好]心!". The pattern is compiled again
        // on every call.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // The second trim is needed because removing brackets can expose spaces, for example "『 a
        // 』" becomes " a " and then "a".
        return m.replaceAll("").trim();
    }
}
