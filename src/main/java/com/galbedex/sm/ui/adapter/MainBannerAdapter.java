/*
 * Shows one auto-playing image banner, built from the Smmaintip list, as a single full-width item
 * in a vlayout single layout. getItemCount reports one item when there is data and none otherwise.
 * Each bind rebuilds the banner's URL list, click listener and playback settings, then starts it.
 * Images load through the project's ImageLoader tied to the fragment given to the constructor,
 * which also supplies the Context for the click listener.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.base.views.impl.BannerClickListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Smmaintip;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainBannerAdapter extends BaseVLayoutAdapter<Smmaintip> {
    private Fragment fragment;
    public MainBannerAdapter(Fragment fragment){
        this.fragment=fragment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Banner banner = new Banner(parent.getContext());
        // Full width and 130dp high.
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(parent.getContext(), 130)));
        // The banner is the item view itself; the id lets the SparseArrayViewHolder find it again
        // in onBindItemViewHolder.
        banner.setId(R.id.list);
        return new SparseArrayViewHolder(banner);
    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data, the item is hidden and banner setup is skipped.
        if (getData() != null && !getData().isEmpty()) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        List<String> list = new ArrayList<>();

        // URLs are collected in data order, so page order matches the list the click listener
        // receives.
        for (Smmaintip tip : getData()) {
            list.add(tip.getImgurl());
        }

        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        Banner banner = (Banner) viewHolder.getView(R.id.list);
        banner.setBannerStyle(1).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadImage(context, path, (ImageView) imageView);
            }

            //自定义图片加载
            public void loadImage(Context context, Object path, ImageView imageView) {
                // The cast to String holds because setImages is given the URL strings collected
                // above.
                com.galbedex.net.loader.ImageLoader.getInstance().load(fragment, (String) path, imageView);
            }
        })
                .setImages(list)//图片列表
                .setOnBannerListener(new BannerClickListener(fragment.getContext(), getData()))
                .setBannerAnimation(Transformer.Default)//页面切换动画
                .isAutoPlay(true)//自动轮播
                .setDelayTime(3000)//切换时间
                .setIndicatorGravity(BannerConfig.RIGHT)//指示器位置
                .start();//开始加载

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // At most one item, since the single banner holds every image.
        return getData().isEmpty()?0:1;
    }

}
