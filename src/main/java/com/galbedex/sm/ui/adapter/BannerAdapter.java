/*
 * Shows the Smmaintip list as one auto-playing image carousel inside a vlayout page. The adapter
 * reports a single row, so onBindItemViewHolder is the only place the data is used: it configures
 * the Banner from getData() and starts it, loading each image from its item's URL and handing
 * clicks to BannerClickListener with the same list.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.base.views.impl.BannerClickListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.Smmaintip;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerAdapter extends BaseVLayoutAdapter<Smmaintip>{

	private Activity activity;
	
	public BannerAdapter(Activity mActivity, List<Smmaintip> mItems) {
		activity = mActivity;
		// Stores the list in the base class, so the bind step reads it back through getData().
		setData(mItems);
	}

	@Override
	public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
		return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.vlayout_banner, parent, false);
		return new SparseArrayViewHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		SparseArrayViewHolder itemHolder = (SparseArrayViewHolder) holder;
		
		// Each bind reconfigures and restarts the same Banner: slides advance every 3000 ms with
		// the default transition and a centred indicator.
		Banner banner = (Banner) itemHolder.getView(R.id.vlayout_ad_banner);
		banner.setBannerStyle(1)
		.setImageLoader(new ImageLoader() {
			
			@Override
			public void displayImage(Context context, Object path, View imageView) {
				loadImage(context, path, (ImageView) imageView);
			}
			
			public void loadImage(Context context, Object path, ImageView imageView) {
				// The banner passes each element of the list given to setImages as path, so this
				// cast holds only while that list contains Smmaintip objects.
				Smmaintip adInfo = (Smmaintip) path;
				String adimgurl = adInfo.getImgurl();
				com.galbedex.net.loader.ImageLoader.getInstance().load(activity, adimgurl, imageView);
			}
		})
		.setImages(getData())
		.setOnBannerListener(new BannerClickListener(activity, getData()))
		.setBannerAnimation(Transformer.Default)
		.isAutoPlay(true)
		.setDelayTime(3000)
		.setIndicatorGravity(BannerConfig.CENTER)
		.start();
	}

	@Override
	public int getItemCount() {
		// Always one row, whatever the data size, because every item lives inside the single
		// banner.
		return 1;
	}

}
